// Stand-in of the Weibo SDK: creates the IWeiboShareAPI that talks to the Weibo app through
// Intents (see IWeiboShareAPI for the action, package and extras).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResponse(resp);
                return true;
            }

            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean isWeiboAppSupportAPI() {
                return context.getPackageManager().resolveActivity(share(), 0) != null;
            }

            public boolean sendRequest(Activity activity, BaseRequest request) {
                Intent i = share().putExtra(EXTRA_APP_KEY, appKey)
                        .putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName())
                        .putExtra(EXTRA_TRANSACTION, request.transaction);
                request.putInto(i);
                if (!isWeiboAppInstalled() || activity.getPackageManager().resolveActivity(i, 0) == null) {
                    return false;
                }
                activity.startActivity(i);
                return true;
            }

            private Intent share() {
                return new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
            }
        };
    }
}
