/*
 * Composes a text post about an article and hands it to the Sina Weibo client through the Weibo
 * share SDK. The article arrives as the Serializable extra "data", and its title, wrapped in 【】,
 * pre-fills the editor, while a TextWatcher shows how many of 120 characters are left. Send wraps
 * the current text in a WeiboMultiMessage request and launches the Weibo client. When that client
 * returns to this activity, onNewIntent passes the intent to the SDK, which calls onResponse, and
 * onResponse only logs the reply. Cancel finishes with RESULT_CANCELED.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.LogUtil;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.dialog.LoadingDialog;

/**
 * 新浪微博分享页
 *
 */
public class ShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {
    private EditText txtContent;
    private TextView txtNumber;

    private TextView btnCancel;
    private TextView btnSend;

    private SimpleUser mUser;
    private SimpleArticle mArticle;
    private String mImageUrl;
    private String mShareUrl;
    private IWeiboShareAPI mWeiboShareAPI = null;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share);
        btnSend = (TextView) findViewById(R.id.btn_share_send);
        btnCancel = (TextView) findViewById(R.id.btn_share_cancel);
        txtContent = (EditText) findViewById(R.id.txt_share_message);
        txtNumber = (TextView) findViewById(R.id.txt_share_number);

        initialization();
    }

    protected void initialization() {
        // The share API is created and registered here, before any send or onNewIntent, because
        // both of those use mWeiboShareAPI.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();		//注册应用到微博客户端
        mDialog = new LoadingDialog(this, "发送中...");

        btnSend.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The watcher is attached before the title is set at the end of this method, so that
        // setText already updates the remaining-character count.
        txtContent.addTextChangedListener(watcher);
        mUser = CacheUtil.getCache("SyncUser", SimpleUser.class);

        mImageUrl = getIntent().getStringExtra("ImageUrl");
        mShareUrl = getIntent().getStringExtra("ShareUrl");
        mArticle = (SimpleArticle) getIntent().getSerializableExtra("data");
        // Without an article the method stops here and the editor stays empty; the dialog's only
        // button finishes the activity.
        if (null == mArticle) {
            new AlertDialog.Builder(this)
                    .setTitle("错误")
                    .setMessage("参数不正确！")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
            return;
        }

        // For a 10-character title the text becomes 12 characters with the brackets, and the
        // watcher shows 108 left.
        txtContent.setText("【"+mArticle.getTitle()+"】");
        txtContent.requestFocus();
        // Moves the cursor after the closing bracket so the user types after the title.
        txtContent.setSelection(txtContent.length());
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 显示剩余可输入字数
            txtNumber.setText(String.valueOf(120 - txtContent.length()));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_cancel:
                // Only this path sets a result, so a caller that used startActivityForResult sees
                // RESULT_CANCELED here.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_share_send:
                shareSinaWeibo();
                break;

            default:
                break;
        }
    }

    /**
     * @see {@link Activity#onNewIntent}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，微博客户端会通过这个方法的Intent参数回传数据信息，
        // SDK接收到数据信息后会调用onResponse方法来进行处理
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    private void shareSinaWeibo() {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // The text is sent as the user left it, title included.
        textObject.text = txtContent.getText().toString();
        weiboMessage.textObject = textObject;

        // 用transaction唯一标识一个请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request);
    }

    /**
     * @see {@link IWeiboHandler.Response#onResponse}
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // The reply is only logged; the screen stays open and no result is set, whatever the
        // outcome.
        LogUtil.i(baseResp.toString());
    }
}
