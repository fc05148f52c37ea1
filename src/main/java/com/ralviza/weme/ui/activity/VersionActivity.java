package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.util.DownloadUtil;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version screen: shows the current version and asks the server for the newest one. A newer
 * version can be downloaded through DownloadUtil.
 */
public class VersionActivity extends Activity implements View.OnClickListener, CommHeader.OnBackListener {

	private CommHeader mHeader;
	private TextView txtCurrent, txtState;
	private Button btnUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_version);
		initialization();
	}

	private void initialization() {
		mHeader = ViewUtil.find(this, R.id.ch_version_header);
		txtCurrent = ViewUtil.find(this, R.id.txt_version_current);
		txtState = ViewUtil.find(this, R.id.txt_version_state);
		btnUpdate = ViewUtil.find(this, R.id.btn_version_update);
		txtCurrent.setText(StringUtil.format("当前版本：%s.%s", Env.Settings.MajorVersion, Env.Settings.MinorVersion));
		btnUpdate.setOnClickListener(this);
		mHeader.setOnBackListener(this);
		checkUpdate();
	}

	/**
	 * The reply is a JSON object with Major, Minor and Intro; it is newer when its major number is
	 * higher, or equal with a higher minor number.
	 */
	private void checkUpdate() {
		new HttpGetTaskBuilder(Env.getServerUrl(Env.API.Other.VersionCheck))
				.setAfterRequestListener(new AfterRequestListener() {
					@Override
					public void afterExecute(HttpTaskResult resultSet) {
						if (HttpTaskUtil.isLocalError(resultSet)) {
							txtState.setText("检查更新失败");
							Toaster.makeToaster(VersionActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();
							return;
						}
						try {
							JSONObject object = new JSONObject(resultSet.Result);
							int major = object.getInt("Major"), minor = object.getInt("Minor");
							if (major > Env.Settings.MajorVersion
									|| (major == Env.Settings.MajorVersion && minor > Env.Settings.MinorVersion)) {
								txtState.setText(StringUtil.format("发现新版本：%s.%s\n%s", major, minor, object.optString("Intro")));
								btnUpdate.setVisibility(View.VISIBLE);
							} else {
								txtState.setText("已是最新版本");
							}
						} catch (JSONException e) {
							txtState.setText("检查更新失败");
						}
					}
				}).execute();
	}

	@Override
	public void onClick(View v) {
		// The application context keeps the completion receiver alive after this screen closes.
		new DownloadUtil(getApplicationContext(), Env.getServerUrl(Env.Res.Web.APK), "版本更新", "正在下载新版本").execute();
		btnUpdate.setEnabled(false);
		txtState.setText("正在下载，完成后将提示安装");
	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}
}
