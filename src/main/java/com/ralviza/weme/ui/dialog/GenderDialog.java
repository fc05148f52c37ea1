/*
 * Shows a two-choice sheet at the bottom of the screen. onCreate removes the title, anchors a
 * full-width window to the bottom and wires both text views to onClick. onClick maps the male view
 * to 0 and any other view to 1, tells the listener if one is set, then dismisses. The listener is
 * read only at tap time, so it may be set before or after show.
 */
package com.ralviza.weme.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ralviza.weme.R;

/**
 * Bottom-anchored choice of 男 (position 0) or 女 (position 1). A tap reports the position through
 * OnItemClickListener and closes the dialog.
 */
public class GenderDialog extends Dialog implements View.OnClickListener {

	private TextView txtMale;
	private TextView txtFemale;

	private OnItemClickListener listener;

	public interface OnItemClickListener {
		abstract void OnItemClick(int position);
	}

	public GenderDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gender);

		Window window = getWindow();
		LayoutParams params = getWindow().getAttributes();
		window.setGravity(Gravity.BOTTOM);
		// Removing the decor padding lets the MATCH_PARENT content reach both screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.ConfirmDialog);

		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		txtMale = (TextView) findViewById(R.id.txt_gender_male);
		txtFemale = (TextView) findViewById(R.id.txt_gender_female);

		txtMale.setOnClickListener(this);
		txtFemale.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.OnItemClick(v.getId() == R.id.txt_gender_male ? 0 : 1);
		}
		dismiss();
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public GenderDialog setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		return this;
	}
}
