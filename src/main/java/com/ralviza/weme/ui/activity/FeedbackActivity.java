/*
 * Lists the signed-in user's feedback messages and lets them send a new one. The user comes from
 * the "SyncUser" cache, and its token goes with both requests. refresh fetches
 * api/User/GetMessages and replaces the list adapter. The submit button validates the text, sends
 * it to api/User/Feedback and, on success, clears the box and refreshes. A loading dialog shown at
 * start is dismissed after the first load, and changeState swaps the submit label for a progress
 * bar while a send runs.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.adapter.FeedbackAdapter;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.FeedbackMsg;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.dialog.LoadingDialog;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class FeedbackActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener, CommHeader.OnBackListener {
	
	private XListView xListView;
	private TextView txtCore;
	private RelativeLayout layoutSubmit;
	private TextView txtSubmit;
	private ProgressBar psbSubmit;
	private SimpleUser user;
	private CommHeader mHeader;
	private LoadingDialog dialog;
	private Handler handler;
	private FeedbackAdapter mAdapter;
	private List<FeedbackMsg> mMsgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		initialization();
	}

	/**
	 * The cached user must exist, since both requests read its token. The dialog is shown before
	 * the first refresh so that refresh's callback finds it showing and schedules its dismissal.
	 */
	private void initialization() {
		handler = new Handler();
		user = CacheUtil.getCache("SyncUser", SimpleUser.class);
		txtCore = ViewUtil.find(this, R.id.txt_feedback_core);
		xListView = ViewUtil.find(this, R.id.lv_feedback_core);
		layoutSubmit = ViewUtil.find(this, R.id.layout_feedback_submit);
		psbSubmit = ViewUtil.find(this, R.id.psb_feedback_submit);
		txtSubmit = ViewUtil.find(this, R.id.txt_feedback_submit);
		mHeader = ViewUtil.find(this, R.id.ch_feedback_header);
		xListView.setXListViewListener(this);
		ViewUtil.click(this, layoutSubmit);
		mHeader.setOnBackListener(this);
		dialog = new LoadingDialog(this);
		dialog.show();
		refresh();
	}

	/**
	 * IXListViewListener
	 */
	@Override
	public void onRefresh() {
		refresh();
	}

	/**
	 * IXListViewListener
	 */
	@Override
	public void onLoadMore() {
		// Load-more does nothing; each refresh fetches the whole list.
		;
	}

	public void refresh() {
		new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetMessages"))
				.setAfterRequestListener(new AfterRequestListener() {

					@Override
					public void afterExecute(HttpTaskResult resultSet) {
						if (HttpTaskUtil.isLocalError(resultSet)) {
							Toaster.makeToaster(FeedbackActivity.this,
									R.string.toast_network,
									Toaster.LENGTH_LONG).show();
						} else {
							// Each success builds a new adapter over the parsed list rather than
							// updating the old one.
							mMsgs = JsonHelper.getMessages(resultSet.Result);
							mAdapter = new FeedbackAdapter(FeedbackActivity.this, mMsgs);
							xListView.setAdapter(mAdapter);
						}
						// Runs on error and success alike, so the pull-to-refresh header always
						// stops.
						xListView.stopRefresh();
						// Only initialization ever shows the dialog, so after the first load this
						// does nothing. The dismissal waits Env.getPostDelayed milliseconds.
						if (dialog.isShowing()) {
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
								}
							}, Env.getPostDelayed());
						}
					}
				}).execute(
						new BasicNameValuePair("token",
								user.getUserToken()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_feedback_submit:
			if (isValidate()) {
				submitFeedback();
			}
			break;

		default:
			break;
		}
	}

	public boolean isValidate() {
		boolean b = true;
		String msg = txtCore.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty and shows a toast
		// instead of sending.
		if (StringUtil.isNullOrWhiteSpace(msg)) {
			Toaster.makeToaster(FeedbackActivity.this,
					"意见反馈不能为空！", Toaster.LENGTH_SHORT)
					.show();
			b = false;
		}
		return b;
	}

	private void submitFeedback() {
		String msg = txtCore.getText().toString().trim();
		new HttpGetTaskBuilder(Env.getServerUrl("api/User/Feedback"),
				"UTF-8").setAfterRequestListener(
				new AfterRequestListener() {

					@Override
					public void afterExecute(HttpTaskResult resultSet) {
						if (HttpTaskUtil.isLocalError(resultSet)) {
							Toaster.makeToaster(FeedbackActivity.this,
									R.string.toast_network,
									Toaster.LENGTH_LONG).show();
						} else {
							// parseBoolean is true only for "true" in any letter case; a body such
							// as "false", or any other text, shows the failure toast.
							boolean b = Boolean.parseBoolean(resultSet.Result);
							if (b) {
								complete();
							} else {
								Toaster.makeToaster(FeedbackActivity.this,
										"意见反馈失败，请联系我们！",
										Toaster.LENGTH_LONG).show();
							}
						}
						changeState(false);
					}
				}).execute(new BasicNameValuePair("token",
				user.getUserToken()), new BasicNameValuePair("message",
				msg));
		// Runs once execute returns; the listener turns the button back on with changeState(false)
		// on every outcome.
		changeState(true);
	}

	/**
	 * A state of true hides the label, shows the progress bar and disables the button; false
	 * reverses all three.
	 */
	private void changeState(boolean state) {
		ViewUtil.visibility((state) ? View.INVISIBLE : View.VISIBLE, txtSubmit);
		ViewUtil.visibility((state) ? View.VISIBLE : View.INVISIBLE, psbSubmit);
		ViewUtil.enable(!state, layoutSubmit);
	}

	private void complete() {
		Toaster.makeToaster(FeedbackActivity.this,
				"意见反馈提交成功！", Toaster.LENGTH_SHORT)
				.show();
		// The box is reset to the space string resource, and then the list reloads.
		txtCore.setText(R.string.space);
		changeState(false);
		refresh();
	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}
}
