/*
 * Shows a server page named by a PushInfo passed in the intent extra "data", in a WebView with
 * JavaScript enabled. The info's URL is made into a full server address by Env.getServerUrl, and
 * without the extra nothing is loaded. Leaving through the header destroys the WebView and
 * finishes.
 */
package com.ralviza.weme.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.common.model.PushInfo;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.widget.CommHeader;

public class PushActivity extends Activity implements CommHeader.OnBackListener {
	private CommHeader mHeader;
	private WebView wbCore;
	private PushInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_push);
		initialization();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialization() {
		wbCore = ViewUtil.find(this, R.id.wb_push_core);
		mHeader = ViewUtil.find(this, R.id.ch_push_header);

		info = (PushInfo) getIntent().getSerializableExtra("data");
		wbCore.getSettings().setJavaScriptEnabled(true);

		if (info != null) {
			String url = Env.getServerUrl(info.getUrl());
			wbCore.loadUrl(url);
		}
		mHeader.setOnBackListener(this);
	}

	@Override
	public boolean onBack() {
		wbCore.destroy();
		finish();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wbCore.destroy();
	}

}
