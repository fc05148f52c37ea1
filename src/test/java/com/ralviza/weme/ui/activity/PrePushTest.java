/*
 * Tests PrePushActivity, the admin's preview of unpublished articles, reached by signing in with
 * the admin number. It covers the list contents, opening an article in DetailsActivity, the share
 * grid, WeChat answers and the confirmation on back. install, open, labels,
 * chooseWhileServerStalls, wechatAnswer and the share target constants come from BrowseTest. A
 * second test opens both screens with no cached user and no article.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.CacheUtil;
import com.ralviza.common.Env;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SimpleArticle;
import com.ralviza.weme.ui.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.ralviza.weme.ui.activity.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class PrePushTest {
	@Test
	public void adminPreviewsUnpublishedAndShares() throws Exception {
		install(true, false, false);
		Activity login = Host.firstLaunch();
		((TextView) login.findViewById(R.id.txt_login_name)).setText("10000000000");
		((TextView) login.findViewById(R.id.txt_login_pass)).setText("admin123");
		login.findViewById(R.id.layout_login_sign).performClick();
		Activity preview = Host.follow(login);
		final ListView list = preview.findViewById(R.id.xlv_pre_article);
		// Waits until more than one row is present; the list then holds 3 rows, with articles at
		// positions 1 and 2.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 1;
			}
		});
		assertEquals(3, list.getCount());
		assertEquals("Museum free week", ((SimpleArticle) list.getItemAtPosition(1)).getTitle());
		assertEquals("Bike lane opening", ((SimpleArticle) list.getItemAtPosition(2)).getTitle());

		// Position 1 opens its article, and the WebView loads the server's view page for that
		// article id.
		list.performItemClick(null, 1, 1);
		Activity details = Host.follow(preview);
		assertEquals(Env.getServerUrl("home/ViewArticle?articleID=8"),
				shadowOf((WebView) details.findViewById(R.id.wb_details_content)).getLastLoadedUrl());
		GridView grid = open(details, R.id.layout_details_forward);
		// The share grid offers exactly these five targets, in this order.
		assertEquals(Arrays.asList(WEIBO, MOMENTS, FRIEND, QZONE, QQ), labels(grid));
		// Confirmed WeChat shares end back on the preview: no MainActivity, as the admin has no user.
		for (String target : Arrays.asList(MOMENTS, FRIEND)) {
			chooseWhileServerStalls(open(details, R.id.layout_details_forward), target);
			// An answer code of 0 finishes the WeChat callback screen without starting another.
			Activity wx = wechatAnswer(details, 0);
			assertTrue(wx.isFinishing());
			assertNull(shadowOf(wx).getNextStartedActivity());
		}
		// Back asks first, in a dialog that shows its title.
		preview.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		TextView title = confirm.findViewById(android.R.id.title);
		assertTrue(title.isShown());
		assertEquals("提示", title.getText().toString());
		confirm.findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void opensWithoutUserOrArticle() {
		CacheUtil.remove("SyncUser");
		Robolectric.buildActivity(PrePushActivity.class).setup();
		// With no cached user, the pre-push screen's latest dialog is not showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Activity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
		details.findViewById(R.id.layout_details_forward).performClick();
		// With no article, the forward tap opens no share dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}
}
