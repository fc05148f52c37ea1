/*
 * Shows the usage agreement text, read from the Agreement.txt asset, with a header back button and
 * a button to go on to registration.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.AssetsUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.widget.CommHeader;

/**
 * 使用协议
 * 
 *
 */
public class AgreementActivity extends Activity implements View.OnClickListener,CommHeader.OnBackListener {

	private Button btnNext;
	private AssetsUtil assets;
	private TextView txtAgreement;
	private CommHeader mHeader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_agreement);
		initialization();
	}

	private void initialization() {
		assets=new AssetsUtil(this);
		btnNext=ViewUtil.find(this, R.id.btn_agreement_next);
		txtAgreement=ViewUtil.find(this, R.id.txt_agreement_content);
		mHeader=ViewUtil.find(this,R.id.ch_agreement_header);
		// The whole asset is loaded into the TextView at creation.
		txtAgreement.setText(assets.getString("Agreement.txt"));
		btnNext.setOnClickListener(this);
		mHeader.setOnBackListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the next button sets an intent; other views fall through and do nothing.
		Intent intent=null;
		switch (v.getId()) {
		case R.id.btn_agreement_next:
			intent=new Intent(this, RegisterActivity.class);
		     break;
		default:break;
		}
		// Finishing after starting RegisterActivity drops this screen from the back stack, so back
		// from registration does not return to the agreement.
		if(intent!=null){
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}

}
