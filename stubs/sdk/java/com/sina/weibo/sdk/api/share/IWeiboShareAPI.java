// Stand-in of the Weibo SDK: the app's handle on the Weibo app (package com.sina.weibo).
// The constants name the Intent that sendRequest starts in Weibo and the extra Weibo puts in
// the Intent it sends back to the caller (received in onNewIntent), so a test can play Weibo.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    String WEIBO_PACKAGE = "com.sina.weibo";
    String ACTION_SHARE = "com.sina.weibo.sdk.stub.SHARE";
    // request extras (app -> Weibo)
    String EXTRA_APP_KEY = "wb_app_key";
    String EXTRA_CALLER_PACKAGE = "wb_caller_package";
    String EXTRA_TRANSACTION = "wb_transaction";
    String EXTRA_TEXT = "wb_text";
    String EXTRA_TITLE = "wb_title";
    String EXTRA_DESCRIPTION = "wb_description";
    String EXTRA_URL = "wb_url";
    String EXTRA_THUMB_DATA = "wb_thumb_data";
    // result extra (Weibo -> app)
    String EXTRA_ERR_CODE = "wb_err_code";

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);
}
