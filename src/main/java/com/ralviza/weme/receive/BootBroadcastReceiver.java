/*
 * Starts the push polling service when the device finishes booting, if the stored push setting
 * allows it.
 */
package com.ralviza.weme.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.ralviza.weme.service.PushService;

/**
 * 开机启动消息推送
 * 
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	
	private SharedPreferencesUtil sharedPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		sharedPreferences=new SharedPreferencesUtil(context);
        // The setting defaults to true, so a device where it was never saved still starts the
        // service.
        if ("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(intent.getAction())&&sharedPreferences.getBoolean("settings.push.enable", true)) 
        {
        	context.startService(new Intent(context,PushService.class));
        } 
	}
}
