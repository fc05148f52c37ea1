/*
 * Records a new unlock gesture in two phases. The user draws a pattern of at least four cells and
 * presses Next to fix it, then draws it again to confirm. A matching redraw enables Next, which
 * saves the first pattern through GestureUtil for the current user and shows a success dialog that
 * closes the screen. isFinish marks the confirmation phase. isInput marks that a drawing is on the
 * board and switches the retry button between clearing it and leaving. The "data" intent extra
 * picks the modify or create title and wording. The DBManager opened in onCreate is closed in
 * onDestroy.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.util.GestureUtil;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.LockPattern;

import java.util.List;

public class GestureActivity extends Activity implements View.OnClickListener,
	LockPattern.OnPatternListener, CommHeader.OnBackListener {
	
	/**
	 * True after any pattern is detected, and false again after retry or the first Next.
	 * clickReTry uses it to decide between clearing the board and finishing.
	 */
	private boolean isInput = false;
	/**
	 * False while drawing the first pattern and true once the first Next is pressed. Nothing here
	 * sets it back to false, so a retry during confirmation stays in confirmation.
	 */
	private boolean isFinish = false;
	/**
	 * latestGesture holds the latest drawing. firstGesture holds the accepted first pattern,
	 * copied in on the first Next.
	 */
	private String latestGesture = "", firstGesture = "";

	private LockPattern lockPattern;
	private TextView txtPrompt;
	private Button btnNext, btnReTry;
	private CommHeader mHeader;
	private DBManager dbManager;
	private SimpleUser user;
	private GestureUtil gestureUtil;
	
	//是否为修改操作
	private boolean isModify = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_gesture);
		// Must exist before initialization, which hands it to GestureUtil.
		this.dbManager = new DBManager(this);
		this.initialization();
	}


	private void initialization() {
		// Comes from Env.DBData, and its user name scopes the gesture that GestureUtil saves.
		this.user = Env.DBData.getSimpleUser();
		this.gestureUtil = new GestureUtil(this.dbManager, this.user.getUserName());
		this.lockPattern = ViewUtil.find(this, R.id.lock_gesture_core);
		this.txtPrompt = ViewUtil.find(this, R.id.txt_gesture_prompt);
		this.btnNext = ViewUtil.find(this, R.id.btn_gesture_next);
		this.btnReTry = ViewUtil.find(this, R.id.btn_gesture_retry);
		this.mHeader = ViewUtil.find(this, R.id.ch_gesture_header);
		
		ViewUtil.click(this, this.btnNext, this.btnReTry);
		this.lockPattern.setOnPatternListener(this);
		
		this.isModify = this.getIntent().getBooleanExtra("data", false);
		this.mHeader.setTitle(this.isModify ? R.string.gesture_modify : R.string.gesture_create);
		this.mHeader.setOnBackListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gesture_retry:
			this.clickReTry();
			break;
		case R.id.btn_gesture_next:
			this.clickNext();
			break;
		}
	}
	
	
	/**
	 * With a drawing on the board, this re-enables input, which an accepted first pattern had
	 * locked, and clears the board. It then disables Next and turns the button back into cancel.
	 * The prompt shown matches the current phase. With nothing drawn, the same button acts as
	 * cancel and closes the screen.
	 */
	private void clickReTry() {
		if (this.isInput) {
			this.lockPattern.enableInput();
			this.lockPattern.clearPattern();
			this.btnNext.setEnabled(this.isInput = false);
			this.btnReTry.setText(R.string.lockpattern_cancel_button_text);
			this.txtPrompt.setText(this.isFinish ? R.string.lockpattern_need_to_confirm : R.string.lockpattern_recording_intro_header);
		} else {
			this.finish();
		}
	}
	
	
	/**
	 * In the confirmation phase, Next is enabled only after a matching redraw, so reaching the
	 * save means firstGesture was confirmed.
	 */
	private void clickNext() {
		if (this.isFinish) {
			this.gestureUtil.saveGesture(this.firstGesture);
			// The message reads "修改成功！" when modifying and "设置成功！" when creating. Confirming
			// dismisses the dialog and closes the activity.
			new AlertDialog.Builder(GestureActivity.this).setTitle(R.string.prop).setMessage(
					StringUtil.concat(this.isModify ? "修改" : "设置", "成功！")).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							GestureActivity.this.finish();
						}
					}).show();
		} else {
			// Moves to confirmation: the board is cleared and unlocked, and Next stays disabled
			// until a redraw matches.
			this.isInput = false;
			this.isFinish = true;
			this.lockPattern.enableInput();
			this.lockPattern.clearPattern();
			// latestGesture still holds the first pattern here, and copying it fixes it as the
			// reference for confirmation.
			this.firstGesture = this.latestGesture;
			this.btnNext.setEnabled(this.isInput);
			this.btnNext.setText(R.string.lockpattern_confirm_button_text);
			this.btnReTry.setText(R.string.lockpattern_cancel_button_text);
			// isFinish was just set to true, so this always shows the need-to-confirm prompt.
			this.txtPrompt.setText(this.isFinish ? R.string.lockpattern_need_to_confirm : R.string.lockpattern_recording_intro_header);
		}
	}
	

	@Override
	public void onPatternStart() {
		this.txtPrompt.setText(R.string.lockpattern_recording_inprogress);
		ViewUtil.enable(false, this.btnNext, this.btnReTry);
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPattern.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPattern.Cell> pattern) {
		ViewUtil.enable(true, this.btnNext, this.btnReTry);
		
		// Patterns are compared as strings through GestureUtil.equals.
		this.latestGesture = GestureUtil.parseToString(pattern);
		// When confirming, Next follows the match result. A mismatch shows the Wrong display mode,
		// but input stays enabled so the user can redraw at once.
		if (this.isFinish) {
			boolean isTrue = GestureUtil.equals(this.latestGesture, this.firstGesture);
			if (isTrue) {
				this.txtPrompt.setText(R.string.lockpattern_pattern_confirmed_header);
			} else {
				this.txtPrompt.setText(R.string.lockpattern_need_to_unlock_wrong);
				this.lockPattern.setDisplayMode(LockPattern.DisplayMode.Wrong);
			}
			this.btnNext.setEnabled(isTrue);
		} else {
			// A first pattern of fewer than four cells, say three, is marked Wrong with Next
			// disabled. Four or more is accepted, and the board is locked until Retry or Next.
			// Either way isInput becomes true, so the retry button clears the board.
			if (pattern.size() < 4) {
				this.btnNext.setEnabled(false);
				this.lockPattern.setDisplayMode(LockPattern.DisplayMode.Wrong);
				this.txtPrompt.setText(R.string.lockpattern_recording_incorrect_too_short);
			} else {
				this.btnNext.setEnabled(true);
				this.lockPattern.disableInput();
				this.txtPrompt.setText(R.string.lockpattern_pattern_entered_header);
			}
			this.isInput = true;
			this.btnReTry.setText(R.string.lockpattern_retry_button_text);
		}

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.dbManager.IsOpen()) {
			this.dbManager.Close();
		}
	}


	@Override
	public boolean onBack() {
		this.finish();
		return false;
	}
}
