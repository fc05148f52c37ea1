/*
 * Shows the rules text read from the bundled asset "Rule.txt" in one TextView, under a CommHeader
 * whose back action finishes the screen.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.AssetsUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.widget.CommHeader;

public class RuleActivity extends Activity implements CommHeader.OnBackListener {

	private CommHeader mHeader;
	private TextView txtContent;
	
	private AssetsUtil assets;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rule);
		initialization();
	}
	
	private void initialization() {
		assets = new AssetsUtil(this);
		txtContent = ViewUtil.find(this, R.id.txt_rule_content);
		mHeader = ViewUtil.find(this, R.id.ch_rule_header);
		// getString returns the whole text, so the asset is read synchronously in onCreate before
		// the screen first draws.
		txtContent.setText(assets.getString("Rule.txt"));
		mHeader.setOnBackListener(this);
	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}
}
