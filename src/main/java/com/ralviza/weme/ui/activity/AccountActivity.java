/*
 * Account settings screen offering password reset and gesture setup. It loads the cached
 * "SyncUser" and builds a GestureUtil over that user's name and a DBManager held for the
 * activity's life. A tap on the gesture row opens CreateActivity when no gesture exists for that
 * user and ManagerActivity otherwise, and onDestroy closes the database.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.util.GestureUtil;
import com.ralviza.weme.ui.widget.CommHeader;

/**
 * 账号
 * 
 * 
 */
public class AccountActivity extends Activity implements View.OnClickListener, CommHeader.OnBackListener {

	private LinearLayout layoutGesture;
	private LinearLayout layoutPassword;
	private CommHeader mHeader;
	private DBManager dbManager;
	private GestureUtil gesture;
	private SimpleUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account);
		dbManager = new DBManager(this);
		initialization();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// User and GestureUtil are rebuilt on every resume, so the gesture check in onClick works
		// from the latest cached user.
		user = CacheUtil.getCache("SyncUser", SimpleUser.class);
		gesture = new GestureUtil(dbManager, user.getUserName());
	}

	private void initialization() {
		user = CacheUtil.getCache("SyncUser", SimpleUser.class);
		gesture = new GestureUtil(dbManager, user.getUserName());
		layoutGesture = ViewUtil.find(this, R.id.layout_account_gesture);
		layoutPassword = ViewUtil.find(this, R.id.layout_account_password);
		mHeader = ViewUtil.find(this, R.id.ch_account_header);
		layoutGesture.setOnClickListener(this);
		layoutPassword.setOnClickListener(this);
		mHeader.setOnBackListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for any other view, so taps outside the two rows start nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_account_password:
			intent = new Intent(this, RestPassActivity.class);
			break;
		case R.id.layout_account_gesture:
			if (!gesture.isExists()) {
				intent = new Intent(this, CreateActivity.class);
			} else {
				intent = new Intent(this, ManagerActivity.class);
			}
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbManager.IsOpen()) {
			dbManager.Close();
		}
	}

	@Override
	public boolean onBack() {
		// Leaving only closes this screen; onDestroy then releases the database.
		finish();
		return false;
	}

}
