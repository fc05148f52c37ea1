/*
 * Shows a screen with one button that leads to GestureActivity, plus a header whose back action
 * finishes this activity. onCreate sets the layout before initialization looks up both views and
 * attaches their listeners.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.widget.CommHeader;

/**
 * 设置手势密码
 */
public class CreateActivity extends Activity implements View.OnClickListener,
		CommHeader.OnBackListener {

	/**
	 * 选择{@code btnCreate} 控件
	 */
	private Button btnCreate;

	/**
	 * 页头 {@code mHeader} 控件
	 */
	private CommHeader mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_create);
		initialization();
	}

	private void initialization() {
		btnCreate = ViewUtil.find(this, R.id.btn_create_gesture);

		mHeader = ViewUtil.find(this, R.id.ch_create_header);
		ViewUtil.click(this, btnCreate);
		mHeader.setOnBackListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_gesture:
			// Calling finish after starting GestureActivity removes this screen from the back
			// stack, so going back from the gesture screen does not return here.
			startActivity(new Intent(this, GestureActivity.class));
			finish();
			break;
		}
	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}
}
