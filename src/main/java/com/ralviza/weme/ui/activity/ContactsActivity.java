/*
 * Shows the contacts layout with a header whose back action finishes the activity. initialization
 * runs after setContentView because the header can only be found once the layout is set.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.widget.CommHeader;

/**
 * 联系人
 */
public class ContactsActivity extends Activity implements CommHeader.OnBackListener {

	/**
	 * 页头 {@code mHeader} 控件
	 */
	private CommHeader mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_contacts);
		initialization();
	}

	private void initialization() {
		mHeader = ViewUtil.find(this, R.id.ch_contacts_header);
		mHeader.setOnBackListener(this);
	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}
}
