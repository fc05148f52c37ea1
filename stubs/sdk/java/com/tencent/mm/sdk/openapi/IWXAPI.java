// Stand-in of the WeChat SDK: the app's handle on the WeChat app (package com.tencent.mm).
// The constants name the Intent that sendReq starts in WeChat and the extras WeChat puts back
// in the Intent that starts the caller's WXEntryActivity, so a test can play WeChat's part.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    String WECHAT_PACKAGE = "com.tencent.mm";
    String ACTION_SEND_REQ = "com.tencent.mm.sdk.stub.SEND_REQ";
    // request extras (app -> WeChat)
    String EXTRA_APP_ID = "wx_app_id";
    String EXTRA_CALLER_PACKAGE = "wx_caller_package";
    String EXTRA_SCENE = "wx_scene";
    String EXTRA_TITLE = "wx_title";
    String EXTRA_DESCRIPTION = "wx_description";
    String EXTRA_WEBPAGE_URL = "wx_webpage_url";
    String EXTRA_THUMB_DATA = "wx_thumb_data";
    // both ways: the request's transaction, handed back with the result
    String EXTRA_TRANSACTION = "wx_transaction";
    // result extra (WeChat -> app)
    String EXTRA_ERR_CODE = "wx_err_code";

    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
