// Stand-in of the QQ SDK: shares to QQ / QZone by starting the QQ app (package
// com.tencent.mobileqq) for a result; the caller passes that result to onActivityResultData.
// A test plays QQ's part with the constants below: QQ answers RESULT_OK (shared),
// RESULT_CANCELED (cancelled) or a result carrying EXTRA_ERROR_CODE (failed).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.stub.SHARE";
    public static final int REQUEST_QQ_SHARE = 7101;
    public static final int REQUEST_QZONE_SHARE = 7102;
    // request extras besides the caller's share Bundle
    public static final String EXTRA_APP_ID = "qq_app_id";
    // result extras (QQ -> app)
    public static final String EXTRA_ERROR_CODE = "qq_error_code";
    public static final String EXTRA_ERROR_MESSAGE = "qq_error_message";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        Intent i = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra(EXTRA_APP_ID, appId);
        if (activity.getPackageManager().resolveActivity(i, 0) == null) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ is not installed"));
            }
            return;
        }
        activity.startActivityForResult(i, requestCode);
    }

    public void releaseResource() {
        // this stand-in holds nothing to release
    }

    /** Turns QQ's answer to a share into a listener call; false when the result is not a share's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if ((requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) || listener == null) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(EXTRA_ERROR_MESSAGE)));
        } else if (resultCode == Activity.RESULT_OK) {
            // the response is QQ's result extras as JSON (empty when QQ sent none)
            JSONObject response = new JSONObject();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    try {
                        response.put(key, JSONObject.wrap(extras.get(key)));
                    } catch (JSONException e) {
                        // a value JSON cannot hold is left out
                    }
                }
            }
            listener.onComplete(response);
        } else {
            listener.onCancel();
        }
        return true;
    }
}
