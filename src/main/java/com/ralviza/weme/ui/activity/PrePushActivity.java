/*
 * Shows the cached "SyncUser"'s articles that are waiting to be published, and asks for
 * confirmation before the screen is left. Setup reads the user, wires the list, header and
 * dialogs, opens the loading dialog and calls refresh(false). The GET reply's parsed articles
 * either replace the adapter or are announced to the existing one, and the loading dialog is
 * closed once the reply is handled. The header back button and the hardware Back key open the same
 * confirm dialog, whose confirm button finishes the activity. Tapping a row opens DetailsActivity
 * with that article.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.http.AfterRequestListener;
import com.elrelin.toolkit.http.HttpGetTaskBuilder;
import com.elrelin.toolkit.http.HttpTaskResult;
import com.elrelin.toolkit.http.HttpTaskUtil;
import com.elrelin.toolkit.widget.util.ViewUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.R;
import com.ralviza.weme.adapter.ArticleAdapter;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.dialog.ConfirmDialog;
import com.ralviza.weme.ui.dialog.LoadingDialog;
import com.ralviza.weme.ui.widget.CommHeader;
import com.ralviza.weme.ui.widget.Toaster;

import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.message.BasicNameValuePair;

public class PrePushActivity extends Activity implements
		XListView.IXListViewListener, CommHeader.OnBackListener, AdapterView.OnItemClickListener {
	private CommHeader headCore;
	private XListView xListView;

	private ArticleAdapter adapter;
	private LoadingDialog dialog;
	private ConfirmDialog confirmDialog;
	/**
	 * Latest list parsed from a reply; onItemClick reads rows from it, and it stays null until a
	 * reply has been parsed.
	 */
	private List<SimpleArticle> articles;
	private SimpleUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_preview);
		initialization();
	}

	private void initialization() {
		// Null when no user is cached, in which case refresh only closes the loading dialog.
		user = CacheUtil.getCache("SyncUser", SimpleUser.class);
		headCore = ViewUtil.find(this, R.id.ch_pre_header);
		xListView = ViewUtil.find(this, R.id.xlv_pre_article);
		headCore.setOnBackListener(this);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);

		dialog = new LoadingDialog(this);
		dialog.show();
		
		confirmDialog=new ConfirmDialog(this, "退出预览？", "提示");
		// Only the confirm button acts here: the dialog is dismissed before finish() closes the
		// screen.
		confirmDialog.setOnDismissListener(new ConfirmDialog.OnDismissListener() {
			@Override
			public void onClick(int value) {
				if (value == ConfirmDialog.BUTTON_CONFIRM) {
					confirmDialog.dismiss();
					finish();
				}
			}
		});
		refresh(false);
	}

	public void refresh(final boolean hasNext) {
		// Without a cached user there is no token to ask with, as on the record screen.
		if (user == null) {
			dialog.dismiss();
			return;
		}
		new HttpGetTaskBuilder(Env.getServerUrl("api/User/GetArticleInfoPrePublsih"))
				.setAfterRequestListener(new AfterRequestListener() {
					@Override
					public void afterExecute(HttpTaskResult resultSet) {
						// On a local error the list keeps its old contents and only the
						// pull-to-refresh indicator is stopped.
						if (HttpTaskUtil.isLocalError(resultSet)) {
							Toaster.makeToaster(PrePushActivity.this,
									R.string.toast_network, Toaster.LENGTH_LONG).show();
							xListView.stopRefresh();
						} else {
							articles = JsonHelper.getArticles(resultSet.Result);
							// With hasNext the adapter already set is only notified and load-more
							// is stopped; otherwise a new ArticleAdapter is built on the parsed
							// list and replaces any earlier one.
							if (hasNext) {
								adapter.notifyDataSetChanged();
								xListView.stopLoadMore();
							} else {
								adapter = new ArticleAdapter(
										PrePushActivity.this, articles, true);
								xListView.setAdapter(adapter);
								xListView.stopRefresh();
							}
						}
						// Checked because only setup opens this dialog, so later pull refreshes
						// arrive here with it already closed.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}).execute(new BasicNameValuePair("token", user.getUserToken()));
	}

	@Override
	public void onRefresh() {
		refresh(false);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public boolean onBack() {
		// 提示
		confirmDialog.show();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		// Returning true consumes Back, so the default finish does not run and leaving happens
		// only through the confirm dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmDialog.show();
			isExit = true;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is not an article, so an article at index i sits at position i+1; position 3 opens
		// articles.get(2), and position articles.size()+1 or more is ignored.
		if (position <= 0 || articles == null || position>articles.size()) {
			return;
		}
		startActivity(new Intent(this, DetailsActivity.class).putExtra("data",
				articles.get(position - 1)));
	}

}
