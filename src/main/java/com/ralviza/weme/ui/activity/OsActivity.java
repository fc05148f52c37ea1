/*
 * Shows the device model and Android release as two centred lines of large text, with a layout
 * built in code instead of a resource.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

/**
 * [测试Activity]
 *
 */
public class OsActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialization();
	}

	private void initialization(){
		LinearLayout layRoot = new LinearLayout(this);
		layRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layRoot.setOrientation(LinearLayout.VERTICAL);
		layRoot.setGravity(Gravity.CENTER);

		TextView txtMode = new TextView(this);
		TextView txtRelease = new TextView(this);
		// setTextSize(float) uses scaled pixels, so 25 follows the user's font-size setting.
		txtMode.setTextSize(25);
		txtRelease.setTextSize(25);
		txtMode.setGravity(Gravity.CENTER);
		txtRelease.setGravity(Gravity.CENTER);
		txtMode.setText("手机型号: " + Build.MODEL);
		txtRelease.setText("手机版本: " + Build.VERSION.RELEASE);
		layRoot.addView(txtMode, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layRoot.addView(txtRelease, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The root becomes the content only after both lines are added, and it fills the window so
		// the centre gravity applies.
		setContentView(layRoot);
	}
}
