package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;

/**
 * Welcome screen, opened by InitActivity on the first run and after a version change. Its button
 * records that the first-run import is done and the current version, then opens LoginActivity.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

	private Button btnStart;
	private SharedPreferencesUtil sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_welcome);
		initialization();
	}

	private void initialization() {
		sharedPreferences = new SharedPreferencesUtil(this);
		btnStart = ViewUtil.find(this, R.id.btn_welcome_start);
		btnStart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The version is built as InitActivity builds it, e.g. "1.1".
		sharedPreferences.putBoolean(Env.KEY.InitKey, false);
		sharedPreferences.putString(Env.KEY.VersionKey, StringUtil.concat(
				Env.Settings.MajorVersion, ".", Env.Settings.MinorVersion));
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
