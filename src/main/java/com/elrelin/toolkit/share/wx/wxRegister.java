/*
 * Broadcast receiver that, on every broadcast it gets, creates a WeChat API object and registers
 * the app id with it.
 */
package com.elrelin.toolkit.share.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class wxRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context content, Intent intent) {
		//注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(content, null);
		api.registerApp("YOUR_WX_APP_ID");  
	}

}
