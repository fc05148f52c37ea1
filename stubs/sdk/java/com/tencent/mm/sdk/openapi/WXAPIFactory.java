// Stand-in of the WeChat SDK: creates the IWXAPI that talks to the WeChat app through Intents
// (see IWXAPI for the action, package and extras).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredId = appId;

            public boolean registerApp(String id) {
                registeredId = id;
                return isWXAppInstalled();
            }

            public void unregisterApp() {
                registeredId = null;
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean isWXAppSupportAPI() {
                return context.getPackageManager().resolveActivity(request(), 0) != null;
            }

            public boolean sendReq(BaseReq req) {
                Intent i = request().putExtra(EXTRA_APP_ID, registeredId)
                        .putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName())
                        .putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                    i.putExtra(EXTRA_SCENE, r.scene);
                    if (r.message != null) {
                        i.putExtra(EXTRA_TITLE, r.message.title)
                                .putExtra(EXTRA_DESCRIPTION, r.message.description)
                                .putExtra(EXTRA_THUMB_DATA, r.message.thumbData);
                        if (r.message.mediaObject != null) {
                            i.putExtra(EXTRA_WEBPAGE_URL, r.message.mediaObject.webpageUrl);
                        }
                    }
                }
                if (!isWXAppInstalled() || context.getPackageManager().resolveActivity(i, 0) == null) {
                    return false;
                }
                if (!(context instanceof Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(i);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }

            private Intent request() {
                return new Intent(ACTION_SEND_REQ).setPackage(WECHAT_PACKAGE);
            }
        };
    }
}
