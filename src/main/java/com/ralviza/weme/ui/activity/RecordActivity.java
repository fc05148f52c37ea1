/*
 * Lists the cached "SyncUser"'s withdraw records, fetched by a token GET on create and on each
 * pull-to-refresh. Each successful reply builds a new RecordAdapter and sets it, so the list shows
 * that reply in full. A local error leaves the list as it was and shows a network toast. The
 * loading dialog opened at setup closes a configured delay after the first reply, or at once when
 * no user is cached.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.adapter.RecordAdapter;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.model.WithdrawRecord;
import com.ralviza.weme.ui.dialog.LoadingDialog;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class RecordActivity extends Activity implements XListView.IXListViewListener,
		CommHeader.OnBackListener {

	private XListView xListView;
	private CommHeader mHeader;
	private BaseAdapter mAdapter;
	private List<WithdrawRecord> records;

	private Handler handler;
	private LoadingDialog dialog;
	private SimpleUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_record);
		initialization();
	}

	private void initialization() {
		handler = new Handler();
		user = CacheUtil.getCache("SyncUser", SimpleUser.class);
		xListView = ViewUtil.find(this, R.id.xlv_record_main);
		mHeader = ViewUtil.find(this, R.id.ch_record_header);
		xListView.setXListViewListener(this);
		mHeader.setOnBackListener(this);

		dialog = new LoadingDialog(this);
		dialog.show();
		refresh();
	}

	public void refresh() {
		if (user != null) {
			new HttpGetTaskBuilder(Env
					.getServerUrl("api/User/GetWithdrawRecord"))
					.setAfterRequestListener(new AfterRequestListener() {
						@Override
						public void afterExecute(HttpTaskResult resultSet) {
							if (HttpTaskUtil.isLocalError(resultSet)) {
								Toaster.makeToaster(RecordActivity.this, R.string.toast_network, Toaster.LENGTH_LONG).show();
							} else {
								records = JsonHelper.getRecords(resultSet.Result);
								mAdapter = new RecordAdapter(RecordActivity.this,
										records);
								xListView.setAdapter(mAdapter);
							}
							// Stopped in both branches so the pull indicator does not keep
							// spinning after any reply.
							xListView.stopRefresh();

							if (dialog.isShowing()) {
								// The dismissal is posted on the handler made in setup and runs
								// Env.getPostDelayed() later, not at once.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										dialog.dismiss();
									}
								}, Env.getPostDelayed());
							}
						}
					}).execute(new BasicNameValuePair("token", user.getUserToken()));

		} else {
			// With no token to send, only the dialog is closed and the list stays empty.
			dialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public boolean onBack() {
		finish();
		return false;
	}

}
