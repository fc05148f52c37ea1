/*
 * Shows a message with confirm and cancel buttons as a full-width sheet anchored to the bottom of
 * the screen, and reports which button was pressed before closing. The constructors only store the
 * text, optional title and context. Views are looked up and filled in onCreate, which runs when
 * the dialog is first shown, so the public text field can still be changed until then. A button
 * press becomes BUTTON_CONFIRM or BUTTON_CANCEL for the registered listener, and the dialog then
 * dismisses itself.
 */
package com.ralviza.weme.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.StringUtil;
import com.ralviza.weme.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private WindowManager manager;

	private TextView txtContent;
	private Button btnConfirm;
	private Button btnCancel;

	private String title;

	public CharSequence text;

	private OnDismissListener listener;

	public static final int BUTTON_CANCEL = -1;
	public static final int BUTTON_CONFIRM = 0;

	public Context context;

	/**
	 * Called only from the two buttons; closing with back or by touching outside dismisses without
	 * calling it.
	 */
	public interface OnDismissListener {
		abstract void onClick(int which);
	}

	public ConfirmDialog(Context context, CharSequence text) {
		super(context);
		initialization(context, text, null);
	}

	/**
	 * The app's theme takes the title bar from plain dialogs, so this one takes the platform's
	 * dialog theme, which keeps it.
	 */
	public ConfirmDialog(Context context, CharSequence text, String title) {
		super(context, android.R.style.Theme_Dialog);
		initialization(context, text, title);
	}

	private void initialization(Context context, CharSequence text, String title) {
		this.text = text;
		this.title = title;
		this.context = context;
		this.manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws once
		// content has been added. The title bar is dropped only when there is no title to show.
		if (StringUtil.isNullOrEmpty(title)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(title);
		}
		setContentView(R.layout.dialog_confirm);

		Window window = getWindow();
		// The attributes are edited in place and then passed back through setAttributes, which is
		// what makes the window apply the new size.
		LayoutParams params = getWindow().getAttributes();
		window.setGravity(Gravity.BOTTOM);
		// Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.ConfirmDialog);

		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		txtContent = (TextView) findViewById(R.id.txt_dialog_content);
		btnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
		btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);

		txtContent.setText(text);

		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Any clicked view other than the confirm button counts as cancel.
			listener.onClick(v.getId() == R.id.btn_dialog_confirm ? BUTTON_CONFIRM
					: BUTTON_CANCEL);
		}
		dismiss();
	}

	/**
	 * Takes this class's own listener type, so it overloads Dialog's setOnDismissListener rather
	 * than replacing it.
	 */
	public void setOnDismissListener(OnDismissListener listener) {
		this.listener = listener;
	}
}
