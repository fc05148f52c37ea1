/*
 * Shows a full-width loading bar near the top of the screen with an optional message. The message
 * is read only once, in onCreate when the dialog is first shown, so a setMessage call after that
 * leaves the displayed text unchanged.
 */
package com.ralviza.weme.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.weme.R;

public class LoadingDialog extends Dialog {

	private CharSequence mText;
	private TextView mTextView;

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, CharSequence text) {
		super(context);
		mText = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);

		Window window = getWindow();
		LayoutParams params = getWindow().getAttributes();
		window.setGravity(Gravity.TOP);
		window.setWindowAnimations(R.style.LoadingDialog);

		// With TOP gravity, y is an offset down from the top edge, here 100 pixels.
		params.y = 100;
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		initialization();
	}

	private void initialization() {
		mTextView = ViewUtil.find(this, R.id.txt_loading);
		// Without a message, the layout's own text stays.
		if (mText != null) {
			mTextView.setText(mText);
		}
	}

	public LoadingDialog setMessage(CharSequence text) {
		this.mText = text;
		return this;
	}
}
