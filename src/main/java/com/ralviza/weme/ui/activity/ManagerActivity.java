/*
 * Screen for the gesture-lock settings. A checkbox backed by the "settings.gesture.enable"
 * preference, true by default, decides whether the modify row is shown, and the modify button
 * opens VerifyActivity. The cached "SyncUser" supplies the user name for GestureUtil.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.util.GestureUtil;
import com.ralviza.weme.ui.widget.CommHeader;

/**
 * 授权管理
 * 
 */
public class ManagerActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,CommHeader.OnBackListener {
	private CheckBox cbxCore;			// 开启核心功能开关
	private Button   btnModify;			// 手势修改管理按钮

	private ViewGroup layoutCore;		// 开启核心功能点击布局
	private ViewGroup layoutModify;		// 手势修改管理按钮布局

	private SimpleUser 		user;		// 登录用户
	private SharedPreferencesUtil sharedPreferences;	//缓存配置
	private DBManager dbManager;		// 数据库管理
	private GestureUtil gesture;		// 手势操作工具
	private CommHeader		mHeader;	//公共标题头
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_manager);
		// Opened before initialization, which passes it to GestureUtil; closed in onDestroy.
		dbManager = new DBManager(this);
		initialization();
	}
	
	
	private void initialization(){
		user = CacheUtil.getCache("SyncUser", SimpleUser.class);
		sharedPreferences = new SharedPreferencesUtil(this);
		// Expects a "SyncUser" entry in the cache, because its user name is read here without a
		// null check.
		gesture = new GestureUtil(dbManager, user.getUserName());
		cbxCore   = ViewUtil.find(this, R.id.cbx_manager_core);
		btnModify = ViewUtil.find(this, R.id.btn_manager_modify);
		layoutCore = ViewUtil.find(this,R.id.layout_gesture_manager);
		layoutModify = ViewUtil.find(this,R.id.layout_manger_modify);
		mHeader    = ViewUtil.find(this, R.id.ch_manager_header);
		
		ViewUtil.CompoundButton.change(this, cbxCore);		// 联动物件
		ViewUtil.click(this, btnModify,layoutCore,layoutModify);				// 点击事件
		mHeader.setOnBackListener(this);
		// The change listener is already set, so restoring a saved value that changes the box runs
		// onCheckedChanged, which writes the preference and sets the modify row's visibility.
		cbxCore.setChecked(sharedPreferences.getBoolean("settings.gesture.enable", true));
	}
	
	@Override
	public void onClick(View v) {
		    switch(v.getId()){
		    case R.id.layout_gesture_manager:
		    	// Tapping the row flips the checkbox, which then goes through onCheckedChanged.
		    	cbxCore.setChecked(!cbxCore.isChecked());
		    	break;
		    case R.id.btn_manager_modify:
		    	// The boolean "data" extra tells VerifyActivity it was opened to modify the
		    	// gesture.
		    	startActivity(new Intent(ManagerActivity.this, VerifyActivity.class).putExtra("data", true));
		    	break;
		    }
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	     // Each change is saved at once, unlike the push setting in MessageActivity.
	     sharedPreferences.putBoolean("settings.gesture.enable", isChecked);	
	     layoutModify.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dbManager.IsOpen()){
			dbManager.Close();
		}
	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}
}
