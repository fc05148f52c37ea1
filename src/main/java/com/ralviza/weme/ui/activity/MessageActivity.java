/*
 * Screen for the message-push setting. Toggling the checkbox, or tapping its row, only shows a
 * notice. The choice is applied in onDestroy, which starts or stops PushService and saves
 * "settings.push.enable", the key MainActivity reads at startup.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.service.PushService;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

/**
 * 消息管理
 * 
 */
public class MessageActivity extends Activity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener,CommHeader.OnBackListener {
 
	private CheckBox			cbxPush;//消息推送开关
	private SharedPreferencesUtil sharedPreferences;								//缓存配置
	private CommHeader			mHeader;
	private RelativeLayout layoutPush;	  //推送消息点击布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_message);
		initialization();
	}

	private void initialization(){
		sharedPreferences = new SharedPreferencesUtil(this);
		cbxPush  = ViewUtil.find(this, R.id.cbx_message_core);
		layoutPush = ViewUtil.find(this,R.id.layout_message_push);
		mHeader    = ViewUtil.find(this, R.id.ch_message_header);
		// The stored value is applied before the change listener is set, so restoring it shows no
		// toast.
		cbxPush.setChecked(sharedPreferences.getBoolean("settings.push.enable", true));
		ViewUtil.click(this, layoutPush);
		ViewUtil.CompoundButton.change(this, cbxPush);
		mHeader.setOnBackListener(this);		
		// 默认值为true
	}
		
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Nothing is saved here; the state is read and applied when the screen is destroyed.
		Toaster.makeToaster(this, "修改已保存，返回即生效！", Toaster.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// The box's final state decides everything: the service is started or stopped and the
		// preference written before the superclass teardown.
		boolean isPush = cbxPush.isChecked();
		if(isPush){
			startService(new Intent(MessageActivity.this, PushService.class));
		}else{
			stopService(new Intent(MessageActivity.this, PushService.class));
		}
		sharedPreferences.putBoolean("settings.push.enable", isPush);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Flipping the box here runs onCheckedChanged as well, so a row tap shows the same notice.
		cbxPush.setChecked(!cbxPush.isChecked());
	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}
}
