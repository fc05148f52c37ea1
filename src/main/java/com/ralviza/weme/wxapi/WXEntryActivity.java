/*
 * Handles the result callbacks that the WeChat SDK sends after a share, then returns the user to
 * the main screen with a shared flag and a remaining count. onCreate and onNewIntent hand the
 * incoming intent to the SDK, which calls back into onResp. onResp parses the transaction string
 * and, for non-friend shares, reports the forward to the server before navigating. The article ID
 * is kept in a field so the asynchronous request can send it.
 */
package com.ralviza.weme.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.activity.MainActivity;
import com.ralviza.weme.ui.widget.Toaster;

import org.apache.http.message.BasicNameValuePair;

public class WXEntryActivity extends ActionBarActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Set only on the friend path, from the second part of the transaction.
     */
    private int leftCount = 0;
    /**
     * Loaded from cache before the intent is handled; its token authenticates the forward request.
     */
    private SimpleUser mUser;
    private int articleID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        setTitle("");
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
        api.registerApp("WECHAT_APP_ID");
        mUser = CacheUtil.getCache("SyncUser", SimpleUser.class);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only a default branch exists, so every incoming request is ignored.
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // A code of 0 means success; any other code just closes the activity.
        if (resp.errCode == 0) {
            // A transaction of "pre" closes the activity without parsing or reporting.
            if (!"pre".equals(resp.transaction)) {
                String transaction = resp.transaction;
                // Example: "friend_3_42" splits into three parts, giving articleID 42 and
                // leftCount 3; fewer than three parts or a non-numeric part throws here.
                String[] s = transaction.split("_");
                articleID = Integer.parseInt(s[2]);
                // A plain substring match: any transaction containing "friend" takes this path.
                // This path never calls the server or changes Env.LeftCount; it sends back the count
                // that the transaction carries.
                if (transaction.contains("friend")) {//微信好友分享成功
                    leftCount = Integer.parseInt(s[1]);
                    Intent intent = new Intent(this, MainActivity.class);
                    Bundle b = new Bundle();
                    b.putBoolean("isShared", true);
                    b.putInt("leftCount", leftCount);
                    intent.putExtra("key", b);
                    startActivity(intent);
                    finish();
                } else {//微信朋友圈分享成功

                    // Reports the forward with type 2; navigation waits for the response.
                    new HttpGetTaskBuilder(Env.getServerUrl("api/User/UserForwardArticle")).setAfterRequestListener(new AfterRequestListener() {
                        @Override
                        public void afterExecute(HttpTaskResult resultSet) {
                            LogUtil.i(resultSet.toString());
                            // On a local error only a toast shows and the activity stays open.
                            if (HttpTaskUtil.isLocalError(resultSet)) {
                                Toaster.makeToaster(WXEntryActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();
                            } else {
                                // Decrements the shared static counter, then passes its new value
                                // to MainActivity.
                                Env.LeftCount--;
                                Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                                Bundle b = new Bundle();
                                b.putBoolean("isShared", true);
                                b.putInt("leftCount", Env.LeftCount);
                                intent.putExtra("key", b);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }).execute(new BasicNameValuePair("token", mUser.getUserToken()),
                            new BasicNameValuePair("type", StringUtil.valueOf(2)),
                            new BasicNameValuePair("articleID", StringUtil.valueOf(articleID)));
                }
            } else {
                finish();
            }
        } else {
            //分享返回
            finish();
        }
        // Runs right after the request starts, before its callback fires.
        api.unregisterApp();
    }
}
