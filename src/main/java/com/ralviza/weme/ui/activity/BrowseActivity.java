/*
 * Shows one article, passed as a serialized extra, in a WebView and lets the user forward it to
 * Weibo, WeChat chats or Moments, QQ or QZone. Tapping the forward layout opens a ShareDialog, and
 * the chosen channel comes back through onChoice, which records it in pendingShareTo and starts
 * the matching SDK share. Weibo results arrive through onNewIntent and onResponse, and QQ and
 * QZone results arrive through onActivityResult and qqShareListener. After a successful Weibo or
 * QZone share, the share is reported to the server; if the reply is no local error, Env.LeftCount
 * is decremented and MainActivity is started before this screen closes. When Env.preSina is set at
 * creation, nothing is initialized and onResume finishes the activity at once.
 */
package com.ralviza.weme.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.extent.util.ToastUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.share.weibo.wbShare;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.http.ImageTask;
import com.ralviza.weme.model.ShareFlag;
import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.core.Constants;
import com.ralviza.weme.ui.core.ICallBack;
import com.ralviza.weme.ui.core.ShareArticle;
import com.ralviza.weme.ui.dialog.ShareDialog;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 查看文章
 */
public class BrowseActivity extends Activity implements View.OnClickListener,
		ShareDialog.OnChoiceListener, CommHeader.OnBackListener, ICallBack, IWeiboHandler.Response {
	private int position;
	private int position2;
	/** WebView 控件 */
	private WebView mWeb;
	/** CommHeader 控件 */
	private CommHeader mHeader;
	/** 转发按钮所在父控件 */
	private LinearLayout mLayout;
	/** Article 实体 */
	private SimpleArticle mArticle;
	/** SimpleUser 实体 */
	private SimpleUser mUser;
	/** 分享实体类 */
	private ShareArticle mShare;

	/** 微博分享 */
	private wbShare weiboShare;

	/**
	 * Weibo share result, handed over by handleWeiboResponse in onNewIntent. On success the
	 * forward is reported with type 0, the user token and the article ID. A reply that is no local
	 * error then decrements Env.LeftCount and opens MainActivity with a "key" bundle whose
	 * leftCount is one below the article's, for example 3 becomes 2, before onBack closes this
	 * screen. A local error only shows the network toast, and the activity stays open.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0 表示微博分享成功
		if (baseResp.errCode == 0) {
			new HttpGetTaskBuilder(Env.getServerUrl("api/User/UserForwardArticle"))
			.setAfterRequestListener(new AfterRequestListener() {
				
				@Override
				public void afterExecute(HttpTaskResult resultSet) {
					LogUtil.i(resultSet.toString());
					if (HttpTaskUtil.isLocalError(resultSet)) {
						Toaster.makeToaster(BrowseActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();
					} else {
						// Env.LeftCount was copied from the article in initialization, but the
						// article object keeps its old count, so the bundle subtracts one
						// explicitly.
						Env.LeftCount --;
						Intent intent = new Intent(BrowseActivity.this, MainActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isShared", true);
						bundle.putInt("leftCount", mArticle.getLeftCount()-1);
						intent.putExtra("key", bundle);
						startActivity(intent);
						
						BrowseActivity.this.onBack();
					}
				}
			}).execute(new BasicNameValuePair("token", mUser.getUserToken()),
					new BasicNameValuePair("type",StringUtil.valueOf(0)),
					new BasicNameValuePair("articleID",StringUtil.valueOf(mArticle.getArticleID())));
		}
	}

	/**
	 * setIntent makes getIntent return this new intent from now on. The intent is then given to
	 * wbShare, with this activity as the IWeiboHandler.Response.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		weiboShare.handleWeiboResponse(intent, this);
	}

	/** 微信接口 */
	private IWXAPI iwxapi;

	/** 腾讯QQ 接口 */
	private Tencent mTencent;

	/**
	 * Used by shareToQQ, shareToQzone and Tencent.onActivityResultData. It reads pendingShareTo,
	 * which onChoice sets before the share starts, to tell a QZone share from a QQ one. Cancel and
	 * error do nothing, so the activity stays open in those cases.
	 */
	IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			response.toString();
			// Only QZone counts against the quota here: it is reported with type 1 and, as with
			// Weibo, decrements Env.LeftCount when the reply is no local error.
			if (pendingShareTo == Constants.ShareTo.QZone) {
				// 分享到QQ空间成功, 上报转发记录
				new HttpGetTaskBuilder(Env.getServerUrl("api/User/UserForwardArticle"))
				.setAfterRequestListener(new AfterRequestListener() {
					
					@Override
					public void afterExecute(HttpTaskResult resultSet) {
						LogUtil.i(resultSet.toString());
						if (HttpTaskUtil.isLocalError(resultSet)) {
							Toaster.makeToaster(BrowseActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();
						} else {
							Env.LeftCount --;
							Intent intent = new Intent(BrowseActivity.this, MainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isShared", true);
							bundle.putInt("leftCount", mArticle.getLeftCount()-1);
							intent.putExtra("key", bundle);
							startActivity(intent);
							
							BrowseActivity.this.onBack();
						}
					}
				}).execute(new BasicNameValuePair("token", mUser.getUserToken()),
						new BasicNameValuePair("type",StringUtil.valueOf(1)),
						new BasicNameValuePair("articleID",StringUtil.valueOf(mArticle.getArticleID())));
			}else{
				// QQ share: nothing is reported and leftCount is passed on unchanged.
				Intent intent = new Intent(BrowseActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShared", true);
				bundle.putInt("leftCount", mArticle.getLeftCount());
				intent.putExtra("key", bundle);
				startActivity(intent);
				
				BrowseActivity.this.onBack();
			}
		}

		@Override
		public void onError(UiError e) {
		}

	};

	private static final String App_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Must run before onClick, which asks iwxapi whether WeChat is installed, and before any
	 * WeChat share in onChoice.
	 */
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		iwxapi = WXAPIFactory.createWXAPI(this, App_ID, false);
		// 将AppId注册到微信
		iwxapi.registerApp(App_ID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With Env.preSina set, no layout, SDK client or field is set up; onResume then clears the
		// flag and finishes.
		if(!Env.preSina){
			setContentView(R.layout.ac_browse);
			initialization();

			weiboShare = new wbShare(this, getIntent(), this);
			regToWx();
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());

			// Main-thread disk and network access is only logged. The VM policy below also logs,
			// and additionally kills the process when a SQLite object or closeable object is
			// leaked.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build();
			StrictMode.setThreadPolicy(policy);

			StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.detectLeakedClosableObjects().penaltyLog()
					.penaltyDeath().build();
			StrictMode.setVmPolicy(vmpolicy);
		}
		
	}

	/**
	 * Tencent.onActivityResultData hands QQ and QZone share results to qqShareListener. Everything
	 * after it only logs the request code, the result code and the intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ分享回调
		Tencent.onActivityResultData(requestCode, resultCode, data,
				qqShareListener);

		LogUtil.i("------------- onActivity Begin -------------");
		LogUtil.i("requestCode: " + requestCode);
		LogUtil.i("resultCode: " + resultCode);
		LogUtil.i("--- data begin ---");
		if (data != null) {
			LogUtil.i(data.toString());
		}
		LogUtil.i("--- data end ---");
		LogUtil.i("------------- onActivity End -------------");

		switch (requestCode) {
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialization() {
		mUser = Env.DBData.getSimpleUser();
		mArticle = (SimpleArticle) getIntent().getSerializableExtra("data");
		Env.LeftCount = mArticle.getLeftCount();
		position2 = getIntent().getIntExtra("pos", 0);
		mShare = new ShareArticle(this, mArticle, mUser.getUserCode());
		mWeb = ViewUtil.find(this, R.id.wb_browse_content);
		mLayout = ViewUtil.find(this,
				R.id.layout_forward_forward);
		mHeader = ViewUtil.find(this, R.id.ch_browse_header);

		WebSettings mSetting = mWeb.getSettings();
		mSetting.setJavaScriptEnabled(true);
		if (mArticle != null) {
			// The page path carries an {articleID} placeholder, and formatValueOfKey receives it
			// together with the article's ID. Env.getServerUrl then turns the result into the full
			// address that the WebView loads.
			String url = "home/ViewArticle";
			url = StringUtil.concat(url, "?articleID={articleID}");
			url = StringUtil.formatValueOfKey(url, new BasicNameValuePair(
					"articleID", StringUtil.valueOf(mArticle.getArticleID())));
			url = Env.getServerUrl(url);
			mWeb.loadUrl(url);
			ViewUtil.click(this, mLayout);
			// The forward layout gets its click listener first and is then disabled for any status
			// other than 3, so only articles with status 3 can open the share dialog.
			if (mArticle.getStatus() != 3) {
				ViewUtil.enable(false, mLayout);
			}
			mHeader.setOnBackListener(this);
		}
	}

	/**
	 * Checked on each tap: WeChat counts as available only when it is installed and its API is
	 * supported, and Weibo likewise from the flags on wbShare. These, together with the article's
	 * per-channel flags and left count, go into the ShareFlag the dialog uses, and the choice
	 * returns through onChoice.
	 */
	@Override
	public void onClick(View v) {
		boolean isShowWx;
		boolean isWeiboAvailable;
		isShowWx = iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();
		isWeiboAvailable = (weiboShare.IsInstalledWeibo && weiboShare.IsSupportApi);

		new ShareDialog(this, new ShareFlag(mArticle.isShareQZone(),
				mArticle.isShareSina(), mArticle.isShareMoments(),
				mArticle.getLeftCount(), isShowWx, isWeiboAvailable))
				.setOnChoiceListener(this).show();
	}

	private Constants.ShareTo pendingShareTo;
	
	/**
	 * Runs for the channel picked in ShareDialog. pendingShareTo is set first because
	 * qqShareListener reads it later. With a left count of zero or less, Moments, Weibo and QZone
	 * only show a notice that cannot be cancelled and quotes the user's daily maximum. Wechat and
	 * QQ skip this check, so a count of 0 with Wechat still shares. The branches test distinct
	 * channels, so at most one of them runs.
	 */
	@Override
	public void onChoice(int position, final Constants.ShareTo shareTo) {
		pendingShareTo = shareTo;
		if(mArticle.getLeftCount()<=0&&(shareTo==Constants.ShareTo.Moments||shareTo==Constants.ShareTo.Weibo||shareTo==Constants.ShareTo.QZone)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您今日在朋友圈,新浪微博，QQ空间转发次数已达"+mUser.getMaxDayForward()+"次上限!但仍可转发给好友!");
		    builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		    builder.create();
		    builder.setCancelable(false);
		    builder.show();
		}
		else{
			Env.isInShare = true;
			if (shareTo == Constants.ShareTo.Weibo) {
				// The thumbnail comes off the UI thread. A failed download, a non-200 answer or data
				// that is no image gives null, and ic_launc stands in.
				new ImageTask().setOnCompleteListener(new ImageTask.OnCompleteListener() {
					@Override
					public void onComplete(ImageTask.Bundle bundle) {
						Bitmap thumb = bundle.getBitmap() != null ? bundle.getBitmap()
								: BitmapFactory.decodeResource(getResources(), R.drawable.ic_launc);
						// The Weibo link ends in the article's random code, the user's code and
						// _3, the same tag that Moments uses.
						weiboShare
								.WbPageShareClient(
										mArticle.getArticleID(),
										mArticle.getTitle(),
										mArticle.getText(),
										"http://www.article-share.example/home/ReadArticle?articleID="
												+ mArticle.getRandomCode().trim() + "_"
												+ mUser.getUserCode().trim() + "_3",
										thumb, BrowseActivity.this);
					}
				}).execute(Env.getServerUrl(mArticle.getImage()));
			} else if (shareTo == Constants.ShareTo.Wechat) {
				WXWebpageObject webpage = new WXWebpageObject();
				// Wechat links end in _4, while QQ and QZone use _2 and Weibo and Moments use _3.
				webpage.webpageUrl = "http://www.article-share.example/home/ReadArticle?articleID="
						+ mArticle.getRandomCode().trim()
						+ "_"
						+ mUser.getUserCode().trim() + "_4"; // 访问文章网页地址
				final WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = mArticle.getTitle(); // 文章标题
				msg.description = mArticle.getText(); // 文章摘要

				// The thumbnail is fetched first; the request is built and sent only in the
				// callback, once thumbData has been set.
				new ImageTask().setOnCompleteListener(new ImageTask.OnCompleteListener() {
					@Override
					public void onComplete(ImageTask.Bundle bundle) {
						// The article list may show the same cached bitmap, so it is not recycled.
						msg.thumbData = bmpToByteArray(bundle.getBitmap() != null ? bundle.getBitmap()
								: BitmapFactory.decodeResource(getResources(), R.drawable.ic_launc), false);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The transaction is friend_<left count>_<article ID>, for example
						// friend_2_42 for 2 shares left on article 42. WXSceneSession sends the
						// message to a single chat.
						req.transaction = buildTransaction("friend"+"_"+mArticle.getLeftCount()+"_"+mArticle.getArticleID());
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;
						iwxapi.sendReq(req);
					}
				}).execute(Env.getServerUrl(mArticle.getImage()));
			} else if (shareTo == Constants.ShareTo.QZone) {
				// QZone gets the title as both title and summary, plus a list holding one image
				// address. The result comes to qqShareListener, which reports it as a forward.
				Bundle bundle = new Bundle();
				bundle.putInt("req_type", 1);
				bundle.putString("title",
						mArticle.getTitle());
				bundle.putString("summary",
						mArticle.getTitle());
				bundle.putString("targetUrl",
						"http://www.article-share.example/home/ReadArticle?articleID="
								+ mArticle.getRandomCode().trim()
								+ "_"
								+ mUser.getUserCode().trim()
								+ "_2");
				ArrayList<String> imgUrls = new ArrayList<String>();
				imgUrls.add(Env.getServerUrl(mArticle.getImage()));
				bundle.putStringArrayList("imageUrl",
						imgUrls);

				mTencent.shareToQzone(this, bundle, qqShareListener);

			}
			if (shareTo == Constants.ShareTo.Moments) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.article-share.example/home/ReadArticle?articleID="
						+ mArticle.getRandomCode().trim()
						+ "_"
						+ mUser.getUserCode().trim() + "_3"; // 访问文章网页地址
				final WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = mArticle.getTitle(); // 文章标题
				msg.description = mArticle.getText(); // 文章摘要

				// Same flow as Wechat, but with a moments_ transaction and WXSceneTimeline to post
				// to Moments; the bitmap again stays unrecycled.
				new ImageTask().setOnCompleteListener(new ImageTask.OnCompleteListener() {
					@Override
					public void onComplete(ImageTask.Bundle bundle) {
						msg.thumbData = bmpToByteArray(bundle.getBitmap() != null ? bundle.getBitmap()
								: BitmapFactory.decodeResource(getResources(), R.drawable.ic_launc), false);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("moments"+"_"+mArticle.getLeftCount()+"_"+mArticle.getArticleID());
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						iwxapi.sendReq(req);
					}
				}).execute(Env.getServerUrl(mArticle.getImage()));
			}
			if (shareTo == Constants.ShareTo.QQ) {
				// QQ takes the image as a single address instead of a list, plus an app name. Its
				// result reaches qqShareListener, which returns to MainActivity without reporting.
				String SHARE_APP_NAME = "微媒在线";// 应用名
				Bundle params = new Bundle();
				final String imgUrl = Env.getServerUrl(mArticle.getImage());
				params.putString(
						"targetUrl",
						"http://www.article-share.example/home/ReadArticle?articleID="
								+ mArticle.getRandomCode().trim()
								+ "_"
								+ mUser.getUserCode().trim()
								+ "_2");
				params.putString("title",
						mArticle.getTitle());
				params.putString("imageUrl", imgUrl);
				params.putString("summary",
						mArticle.getTitle());
				params.putString("appName", SHARE_APP_NAME);
				mTencent.shareToQQ(this, params, qqShareListener);
			}
		}
	}

	/**
	 * Posts a task to the main handler. Only when InitActivity.mTencent is non-null does that task
	 * post a second one, which shares params to QZone with this activity's mTencent and
	 * qqShareListener.
	 */
	private void doPublishToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (InitActivity.mTencent != null) {
					ThreadManager.getMainHandler().post(new Runnable() {
						public void run() {
							mTencent.shareToQzone(BrowseActivity.this, params,
									qqShareListener);
						}
					});
				}
			}
		});
	}

	/**
	 * A null type falls back to the current time in milliseconds as text; any other value is
	 * returned as is.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type;
	}

	/**
	 * 下载图片数据
	 * 
	 * @param path 图片地址
	 * @return 图片字节, 响应码不是 200 时为 null
	 * @throws Exception
	 */
	public static byte[] getImage(final String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url
				.openConnection();
		// Disconnecting closes the connection's streams on every path, a failed read included.
		try {
			httpURLconnection.setRequestMethod("GET");
			// The read timeout is 6 seconds (6 * 1000 ms), and readStream holds the whole body in
			// memory.
			httpURLconnection.setReadTimeout(6 * 1000);
			if (httpURLconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = httpURLconnection.getInputStream();
				byte[] data = readStream(in);
				in.close();
				return data;
			}
			return null;
		} finally {
			httpURLconnection.disconnect();
		}
	}

	/**
	 * Copies the stream in reads of at most 1024 bytes until read returns -1; for example, 2500
	 * bytes may arrive as 1024, 1024 and 452. It closes the input stream itself, so the caller's
	 * stream is already closed on return.
	 */
	public static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		in.close();
		return outputStream.toByteArray();
	}
	/**
	 * Encodes as PNG, so the quality argument of 100 does not change the size. The bitmap is
	 * recycled only when needRecycle is true, and only after compress has read it. A failure while
	 * closing the output stream is just printed, because the bytes have already been copied.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp , final boolean needRecycle ){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG , 100 , output);
        if(needRecycle){
            bmp.recycle();
        }
         
        byte[] result = output.toByteArray();
        try{
            output.close();
            } catch (Exception e){
            e.printStackTrace();
        }
         
        return result;
    }

	/**
	 * Called by the header's back button and by the share callbacks after MainActivity is started.
	 * It destroys the WebView before finishing.
	 */
	@Override
	public boolean onBack() {
		mWeb.destroy();
		finish();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate 在 Env.preSina 时不初始化这些对象
		if (iwxapi != null) {
			iwxapi.unregisterApp();
		}
		if (mTencent != null) {
			mTencent.releaseResource();
		}
		if (mWeb != null) {
			mWeb.destroy();
		}
	}

	/**
	 * Only shows a short toast, whatever the channel or action.
	 */
	@Override
	public void callBack(Constants.ShareTo shareTo, ICallBack.Action action, Object message) {
		ToastUtil.showShort(this, "接受到回调！");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onCreate: when Env.preSina is set, the flag is cleared and this screen closes
		// on its first resume.
		if (Env.preSina) {
			Env.preSina = false;
			finish();
		}
	}

}
