/*
 * Presents a date picker in a full-width sheet at the bottom of the screen and hands the chosen
 * value to a listener when confirm is pressed. init and setOnConfirmListener return the dialog so
 * calls can be chained. The starting date is applied only in onCreate, so init must be called
 * before the first show. Both cancel and confirm close the dialog.
 */
package com.ralviza.weme.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.elrelin.toolkit.extent.util.StringUtil;
import com.ralviza.weme.R;

public class DatePickerDialog extends Dialog implements View.OnClickListener {

	private com.ralviza.weme.ui.widget.DatePicker mPicker;

	private Button btnCancel;
	private Button btnConfirm;

	private OnConfirmListener listener;

	private String initDay;

	private Context mContext;

	public interface OnConfirmListener {
		abstract void onConfirm(String day);
	}

	public DatePickerDialog(Context context) {
		super(context, R.style.NoTitleDialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_datepicker);

		Window window = getWindow();
		LayoutParams params = getWindow().getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.ConfirmDialog);

		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		initialization();
	}

	private void initialization() {
		btnCancel = (Button) findViewById(R.id.datepicker_cancel);
		btnConfirm = (Button) findViewById(R.id.datepicker_confirm);

		mPicker = (com.ralviza.weme.ui.widget.DatePicker) findViewById(R.id.datepicker_mpicker);
		// A null or empty starting date leaves the picker at its own default.
		if (!StringUtil.isNullOrEmpty(initDay)) {
			mPicker.init(initDay);
		}

		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only confirm has a case; cancel falls through to the dismiss below without notifying
		// anyone.
		case R.id.datepicker_confirm:
			if (listener != null) {
				// The listener receives the string from the picker's getValues at the moment of
				// the press.
				listener.onConfirm(mPicker.getValues());
			}
			break;
		}
		dismiss();
	}

	public DatePickerDialog init(String date) {
		initDay = date;
		return this;
	}

	public DatePickerDialog setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
		return this;
	}
}
