/*
 * Shows one article in a WebView and shares it to five targets. onCreate builds the Weibo, WeChat
 * and Tencent clients and sets StrictMode policies. It then calls initialization, which reads the
 * SimpleArticle from the launching intent's "data" extra, derives the image, reading and share
 * URLs, and loads the reading page. A tap on the forward layout opens a single reused ShareDialog,
 * and its onChoice callback picks the target. The WeChat, Moments and Weibo paths first fetch a
 * thumbnail through ImageTask and send from its completion callback, while QZone and QQ pass the
 * image URL directly.
 */
package com.ralviza.weme.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.extent.util.ToastUtil;
import com.elrelin.toolkit.share.weibo.wbShare;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.http.ImageTask;
import com.ralviza.weme.model.ShareFlag;
import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.ui.core.Constants;
import com.ralviza.weme.ui.dialog.ShareDialog;
import com.ralviza.weme.ui.widget.CommHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own header back listener, click listener, share-dialog listener and Weibo response
 * handler.
 */
public class DetailsActivity extends Activity implements CommHeader.OnBackListener,
		View.OnClickListener,ShareDialog.OnChoiceListener,IWeiboHandler.Response{
	private LinearLayout mLayout;
	private SimpleArticle mArticle;
	private WebView wbContent;
	private CommHeader mHeader;
	private String readUrl;
	private String imageUrl;
	private String shareUrl;
	private Tencent mTencent;
	private ShareDialog dialog;
	private wbShare weiboShare;
	private  IWXAPI iwxapi;
	/**
	 * The same ID both creates the API object and registers the app, so the two calls always
	 * agree.
	 */
	private static final String App_ID="YOUR_WECHAT_APP_ID";
	/**
	 * Must run before any share path calls iwxapi.sendReq; onCreate calls it before the dialog can
	 * ever appear, so iwxapi is set by then.
	 */
	private void regToWx(){
		iwxapi=WXAPIFactory.createWXAPI(this, App_ID, false);
		iwxapi.registerApp(App_ID);
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_details);
		weiboShare=new wbShare(this,getIntent(),this);
		regToWx();
		mTencent=Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		// The thread policy only logs disk and network access on this thread. The VM policy logs
		// leaked SQLite objects and unclosed Closeable objects, and penaltyDeath then ends the
		// process.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();   
		StrictMode.setThreadPolicy(policy);   
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
		.detectLeakedSqlLiteObjects()  
		.detectLeakedClosableObjects()  
		.penaltyLog()  
		.penaltyDeath()  
		.build()); 
		// Runs last so the share clients already exist when the header and forward button get
		// their listeners.
		initialization();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initialization(){
		Intent intent=getIntent();
		// Null when the extra is missing; then no URLs are set, the WebView loads nothing, and
		// onClick ignores taps.
		mArticle=	(SimpleArticle)intent.getSerializableExtra("data");
		mLayout=ViewUtil.find(this, R.id.layout_details_forward);
		wbContent=ViewUtil.find(this, R.id.wb_details_content);
		mHeader=ViewUtil.find(this, R.id.ch_details_header);
		// Enabled before loadUrl so the page's scripts can run from the first load.
		wbContent.getSettings().setJavaScriptEnabled(true);
		if(mArticle!=null){			
			// Falls back to the launcher icon on the server when the article has no image; for
			// example, an image path of "" gives the server URL for res/img/ic_launc.png.
			imageUrl=(StringUtil.isNullOrEmpty(mArticle.getImage()))?Env.getServerUrl("res/img/ic_launc.png"):
				Env.getServerUrl(mArticle.getImage());
			// The template "home/ViewArticle?articleID={articleID}" is paired with the article ID
			// as a string and then made absolute with Env.getServerUrl.
			readUrl=Env.getServerUrl(StringUtil.formatValueOfKey(
					StringUtil.concat("home/ViewArticle","?articleID={articleID}"),
					new BasicNameValuePair("articleID", StringUtil.valueOf(mArticle.getArticleID()))));
			// Only articleID is paired here, and no value is given for the template's {userCode}
			// key. The share branches in onChoice build their own links from getRandomCode
			// instead.
			shareUrl=Env.getServerUrl(StringUtil.formatValueOfKey(
					StringUtil.concat("home/ReadArticle2","?articleID={articleID}&userCode={userCode}"),new BasicNameValuePair("articleID", StringUtil
							.valueOf(mArticle.getArticleID()))));
			wbContent.loadUrl(readUrl);
		}
		mHeader.setOnBackListener(this);
		ViewUtil.click(this, mLayout);
	}
	/**
	 * Destroys the WebView before finishing; onDestroy also calls destroy on it as the activity
	 * goes away.
	 */
	@Override
	public boolean onBack() {
		wbContent.destroy();
		finish();
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wbContent.destroy();
	}
	@Override
	public void onClick(View v) {
		// Without an article there is nothing to share.
		if(mArticle==null){
			return;
		}
		ShareFlag flag=new ShareFlag();
		flag.setIsShowWeibo(true);
		flag.setIsShowWx(true);
		flag.setShareMoments(true);
		flag.setShareQZone(true);
		flag.setShareSina(true);
		// Built once and kept, so the flag and listener apply only from the first tap. The
		// isShowing check stops a second tap from showing it twice.
		if(dialog==null){
		dialog=new ShareDialog(this, flag);
		dialog.setOnChoiceListener(this);
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	/**
	 * Blocks the calling thread until the response is read. Returns the body only for HTTP 200 and
	 * null for any other status. Only the read timeout, 6 seconds, is set. The connection is
	 * disconnected on every path, which closes its streams.
	 */
	public static byte[] getImage(String path) throws Exception{
		URL url = new URL(path);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection();
		try {
			httpURLconnection.setRequestMethod("GET");
			httpURLconnection.setReadTimeout(6*1000);  
			if (httpURLconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = httpURLconnection.getInputStream();    
			byte[] data=readStream(in);
			in.close();
			return data;
			}
			return null;
		} finally {
			httpURLconnection.disconnect();
		}
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1, so it blocks until the end of the stream;
	 * for example, 2500 bytes arrive as 1024, 1024 and 452. It closes the input stream itself.
	 */
	public static byte[] readStream(InputStream in) throws Exception{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while((len=in.read(buffer)) != -1){
		outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		in.close();
		return outputStream.toByteArray();
		}
	/**
	 * PNG is lossless, so the quality of 100 has no effect. Recycling happens only after compress
	 * has written the bytes, and a failing close is only printed because the result is already
	 * taken.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
        	bmp.recycle();
        }
        
        byte[] result = output.toByteArray();
        try {
        	output.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return result;
	}	
	@Override
	public void onChoice(int position, Constants.ShareTo to) {
		if(to==Constants.ShareTo.Weibo){
			// The thumbnail comes off the UI thread. A failed download, a non-200 answer or data
			// that is no image gives null, and the launcher icon stands in.
			new ImageTask().setOnCompleteListener(new ImageTask.OnCompleteListener() {
				@Override
				public void onComplete(ImageTask.Bundle bundle) {
					Bitmap bmp=bundle.getBitmap()!=null?bundle.getBitmap():BitmapFactory.decodeResource(getResources(), R.drawable.ic_launc);
					try {
						// Raised just before the share call; in this class only the catch below
						// lowers it.
						Env.preSina=true;
						weiboShare.WbPageShareClient(mArticle.getArticleID(), 
								mArticle.getTitle()
								,mArticle.getText(), 
								"http://www.share-site.example/home/ReadArticle2?articleID="+mArticle.getRandomCode().trim()
								, bmp,DetailsActivity.this);
					} catch (Exception e) {
						// The share did not go out, so nothing is pending.
						Env.preSina=false;
						ToastUtil.showShort(DetailsActivity.this, "分享失败！");
					}
				}
			}).execute(Env.getServerUrl(mArticle.getImage()));
		}else if(to==Constants.ShareTo.Wechat){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.share-site.example/home/ReadArticle2?articleID="+mArticle.getRandomCode().trim();
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mArticle.getTitle();
			msg.description = mArticle.getText();
			new ImageTask().setOnCompleteListener(new ImageTask.OnCompleteListener() {
				@Override
				public void onComplete(ImageTask.Bundle bundle) {
					// The preview list may show the same cached bitmap, so it is not recycled.
					msg.thumbData= bmpToByteArray(bundle.getBitmap()!=null?bundle.getBitmap():BitmapFactory.decodeResource(getResources(), R.drawable.ic_launc),false);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The admin's preview reports no share, so like Moments it takes the fixed "pre".
					req.transaction = "pre";
					req.message = msg;
					req.scene=SendMessageToWX.Req.WXSceneSession;
					iwxapi.sendReq(req);
				}
			}).execute(Env.getServerUrl(mArticle.getImage()));
		}else if(to==Constants.ShareTo.QZone){
			Bundle bundle=new Bundle();
			// Request type 1 with the title, a summary that repeats the title, the target link and
			// a one-item image URL list, handed to the Tencent client with qqShareListener.
			bundle.putInt("req_type", 1);
			bundle.putString("title", mArticle.getTitle());
			bundle.putString("summary", mArticle.getTitle());
			bundle.putString("targetUrl", 
					"http://www.share-site.example/home/ReadArticle2?articleID="+mArticle.getRandomCode().trim());
			ArrayList<String> imgUrls=new ArrayList<String>();
			imgUrls.add(Env.getServerUrl(mArticle.getImage()));
			bundle.putStringArrayList("imageUrl", imgUrls);
			mTencent.shareToQzone(DetailsActivity.this, bundle, qqShareListener);
		}
		// Builds the same message as the Wechat branch but sends it with WXSceneTimeline instead
		// of WXSceneSession.
		if(to==Constants.ShareTo.Moments){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.share-site.example/home/ReadArticle2?articleID="+mArticle.getRandomCode().trim();
			final WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mArticle.getTitle();
			msg.description = mArticle.getText();
			new ImageTask().setOnCompleteListener(new ImageTask.OnCompleteListener() {
				@Override
				public void onComplete(ImageTask.Bundle bundle) {
					msg.thumbData= bmpToByteArray(bundle.getBitmap()!=null?bundle.getBitmap():BitmapFactory.decodeResource(getResources(), R.drawable.ic_launc),false);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = "pre";
					req.message = msg;
					req.scene=SendMessageToWX.Req.WXSceneTimeline;
					iwxapi.sendReq(req);
				}
			}).execute(Env.getServerUrl(mArticle.getImage()));
		}
		if(to==Constants.ShareTo.QQ){
			Bundle bundle = new Bundle();
			bundle.putString("targetUrl", "http://www.share-site.example/home/ReadArticle2?articleID="+mArticle.getRandomCode().trim());
			bundle.putString("title", mArticle.getTitle());
			// QQ takes a single image URL string, where QZone takes a list.
			bundle.putString("imageUrl", Env.getServerUrl(mArticle.getImage()));
			bundle.putString("summary", mArticle.getTitle());
			bundle.putString("appName", "示例阅读");
			mTencent.shareToQQ(DetailsActivity.this, bundle, qqShareListener);
		}
	}
	/**
	 * All three callbacks are empty, so the outcome of a QQ or QZone share, whether completed,
	 * cancelled or failed, is never shown to the user.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
			}
		};
	/**
	 * Weibo responses arrive here and are ignored.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
	}
}
