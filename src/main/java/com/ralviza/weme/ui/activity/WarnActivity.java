/*
 * Builds a message screen from its launching Intent's extras. A button tap starts the activity
 * class passed in the "class" extra and then finishes this screen. The header's back action just
 * finishes it.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.widget.CommHeader;

/**
 * Warning screen. The extras give the header title, the information text, the button label
 * ("target") and the activity class ("class") the button opens before this screen closes.
 */
public class WarnActivity extends Activity implements View.OnClickListener, CommHeader.OnBackListener {

	private CommHeader mHeader;
	private TextView txtInformation;
	private Button btnTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_warn);
		initialization();
	}

	private void initialization() {
		mHeader = ViewUtil.find(this, R.id.ch_warn_header);
		txtInformation = ViewUtil.find(this, R.id.txt_warn_information);
		btnTarget = ViewUtil.find(this, R.id.btn_warn_target);
		Intent intent = getIntent();
		mHeader.setTitle(intent.getStringExtra("title"));
		txtInformation.setText(intent.getStringExtra("information"));
		btnTarget.setText(intent.getStringExtra("target"));
		btnTarget.setOnClickListener(this);
		mHeader.setOnBackListener(this);
	}

	@Override
	public void onClick(View v) {
		// The "class" extra must hold a Class object put as a Serializable extra, or this cast
		// fails.
		startActivity(new Intent(this, (Class<?>) getIntent().getSerializableExtra("class")));
		finish();
	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}
}
