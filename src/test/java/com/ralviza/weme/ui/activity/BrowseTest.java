package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ralviza.common.Env;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.JsonHelper;
import com.ralviza.weme.ui.dialog.ShareDialog;
import com.ralviza.weme.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class BrowseTest {
	/**
	 * Target labels as the share dialog shows them.
	 */
	static final String WEIBO = "新浪微博", MOMENTS = "朋友圈", FRIEND = "微信好友", QZONE = "QQ空间", QQ = "QQ";
	/**
	 * Set by signIn; balance and left need it.
	 */
	private String token;

	@Test
	public void confirmedSharesReportAndEarn() throws Exception {
		install(true, true, true);
		Activity main = signIn(Host.newUser("abc123"));
		Activity browse = browse(main, 1);
		// With all three apps installed, every target is offered, in this order.
		assertEquals(Arrays.asList(WEIBO, MOMENTS, FRIEND, QZONE, QQ), labels(open(browse, R.id.layout_forward_forward)));
		// Scene 1 is what the Moments target sends to WeChat.
		wechat(browse, MOMENTS, 1);
		// Error code 0 is a completed share: the count drops from 5 to 4.
		main = assertBack(wechatAnswer(browse, 0), 4);
		// One confirmed share earns 5.0.
		assertEquals(5.0, balance(), 0.001);

		browse = browse(main, 1);
		// QQ answers through onActivityResult; RESULT_OK for QZone counts, leaving 3.
		shadowOf(browse).receiveResult(qq(browse, QZONE, Tencent.REQUEST_QZONE_SHARE), Activity.RESULT_OK, new Intent());
		main = assertBack(browse, 3);

		browse = browse(main, 1);
		choose(open(browse, R.id.layout_forward_forward), WEIBO);
		assertEquals("Spring garden show", started(browse).getStringExtra(IWeiboShareAPI.EXTRA_TITLE));
		// Weibo answers through onNewIntent with error code 0.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(browse,
				new Intent(browse, BrowseActivity.class).putExtra(IWeiboShareAPI.EXTRA_ERR_CODE, 0));
		assertBack(browse, 2);
		// Three confirmed shares earn 15.0, 5.0 each, and 2 shares are left.
		assertEquals(15.0, balance(), 0.001);
		assertEquals(2, left());
	}

	@Test
	public void friendSharesAndCancelsReportNothing() throws Exception {
		install(true, true, false);
		Activity main = signIn(Host.newUser("abc123"));
		Activity browse = browse(main, 1);
		wechat(browse, FRIEND, 0);
		// A friend share returns to MainActivity but uses no count: 5 stay left.
		main = assertBack(wechatAnswer(browse, 0), 5);

		browse = browse(main, 1);
		wechat(browse, MOMENTS, 1);
		// Error code -2 is taken as a cancel: the entry screen finishes and starts nothing.
		Activity wx = wechatAnswer(browse, -2);
		assertTrue(wx.isFinishing());
		assertNull(shadowOf(wx).getNextStartedActivity());

		// A QQ friend share also leaves 5, and the day ends with no earnings.
		shadowOf(browse).receiveResult(qq(browse, QQ, Tencent.REQUEST_QQ_SHARE), Activity.RESULT_OK, new Intent());
		assertBack(browse, 5);
		assertEquals(0.0, balance(), 0.001);
		assertEquals(5, left());
	}

	@Test
	public void dialogFollowsAppsAndArticle() throws Exception {
		String phone = Host.newUser("abc123");
		// A type-2 forward of article 1 reported before sign-in.
		forward(phone, 1, 2);
		Activity main = signIn(phone);
		Activity browse = browse(main, 1);
		// With no app installed only the QQ targets are offered.
		assertEquals(Arrays.asList(QZONE, QQ), labels(open(browse, R.id.layout_forward_forward)));
		install(true, true, false);
		GridView grid = open(browse, R.id.layout_forward_forward);
		assertEquals(Arrays.asList(MOMENTS, FRIEND, QZONE, QQ), labels(grid));
		// After that reported forward, Moments shows its _d icon and choosing it starts nothing.
		assertEquals(String.valueOf(R.drawable.logo_wechatmoments_d), ((NameValuePair) grid.getAdapter().getItem(0)).getValue());
		choose(grid, MOMENTS);
		assertNull(shadowOf(browse).getNextStartedActivity());
		qq(browse, QZONE, Tencent.REQUEST_QZONE_SHARE);

		// For row 4 the share button opens no new dialog: the latest one stays the same.
		Activity later = browse(main, 4);
		Dialog latest = ShadowDialog.getLatestDialog();
		tap(later.findViewById(R.id.layout_forward_forward));
		assertSame(latest, ShadowDialog.getLatestDialog());
	}

	@Test
	public void limitDialogWhenNoneLeft() throws Exception {
		install(true, true, false);
		String phone = Host.newUser("abc123");
		// i = 0..4 gives articles 1, 1, 1, 2, 2 with types 0, 1, 2, 0, 1, five counted forwards
		// across two articles.
		for (int i = 0; i < 5; i++) {
			forward(phone, 1 + i / 3, i % 3);
		}
		Activity browse = browse(signIn(phone), 2);
		// The day's limit shows a dialog instead of starting WeChat, while a QQ friend share still
		// goes through.
		choose(open(browse, R.id.layout_forward_forward), MOMENTS);
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(limit);
		assertEquals("您今日在朋友圈,新浪微博，QQ空间转发次数已达5次上限!但仍可转发给好友!",
				shadowOf(limit).getMessage().toString());
		assertNull(shadowOf(browse).getNextStartedActivity());
		qq(browse, QQ, Tencent.REQUEST_QQ_SHARE);
		assertEquals(18.0, balance(), 0.001);
	}

	/**
	 * For each wanted app, registers an activity named package + ".Entry" answering that SDK's
	 * action, so intent queries find the app.
	 */
	static void install(boolean wechat, boolean qq, boolean weibo) throws Exception {
		String[][] apps = { { IWXAPI.WECHAT_PACKAGE, IWXAPI.ACTION_SEND_REQ }, { Tencent.QQ_PACKAGE, Tencent.ACTION_SHARE },
				{ IWeiboShareAPI.WEIBO_PACKAGE, IWeiboShareAPI.ACTION_SHARE } };
		boolean[] wanted = { wechat, qq, weibo };
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (int i = 0; i < apps.length; i++) {
			// Apps not wanted are left as they are, not removed.
			if (wanted[i]) {
				ComponentName app = new ComponentName(apps[i][0], apps[i][0] + ".Entry");
				pm.addActivityIfNotPresent(app);
				pm.addIntentFilterForActivity(app, new IntentFilter(apps[i][1]));
			}
		}
	}

	private Activity signIn(String phone) {
		Activity main = Host.signIn(phone, "abc123");
		token = Env.DBData.getSimpleUser().getUserToken();
		return main;
	}

	/** Taps the home tab's row; gives the BrowseActivity it opens. */
	private static Activity browse(Activity main, final int row) {
		// Rows load asynchronously, so the wait needs more than row entries before tapping.
		final ListView list = main.findViewById(R.id.xlv_home_article);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > row;
			}
		});
		list.performItemClick(null, row, row);
		return Host.follow(main);
	}

	/** Taps the share button; gives the share dialog's grid. */
	static GridView open(Activity activity, int button) {
		tap(activity.findViewById(button));
		// The dialog is the latest one shown, cast to ShareDialog.
		return (GridView) ((ShareDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.gv_content);
	}

	static List<String> labels(GridView grid) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each grid item is a NameValuePair whose name is the label and whose value is the
			// icon id.
			labels.add(((NameValuePair) grid.getAdapter().getItem(i)).getName());
		}
		return labels;
	}

	static void choose(GridView grid, String label) {
		// The position comes from the label, so the tests do not depend on which targets are
		// offered.
		int i = labels(grid).indexOf(label);
		grid.performItemClick(null, i, i);
	}

	/** Chooses the target while the server stalls, as on a slow network: the screen answers at once all the same. */
	static void chooseWhileServerStalls(GridView grid, String label) {
		// Holding the server object's lock stalls it; the tap must still return within 3000 ms.
		synchronized (Host.server()) {
			long start = System.currentTimeMillis();
			choose(grid, label);
			assertTrue(System.currentTimeMillis() - start < 3000);
		}
	}

	/** Shares to a WeChat target and checks the request WeChat gets. */
	private static void wechat(final Activity browse, String label, int scene) {
		chooseWhileServerStalls(open(browse, R.id.layout_forward_forward), label);
		// Peeks rather than takes, so the request stays queued for started to read its
		// transaction.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(browse).peekNextStartedActivity() != null;
			}
		});
		Intent request = shadowOf(browse).peekNextStartedActivity();
		assertEquals(IWXAPI.WECHAT_PACKAGE, request.getPackage());
		assertEquals(scene, request.getIntExtra(IWXAPI.EXTRA_SCENE, -1));
	}

	/** Shares to a QQ target and checks QQ is started for its result; gives QQ's request. */
	private static Intent qq(Activity browse, String label, int requestCode) {
		choose(open(browse, R.id.layout_forward_forward), label);
		assertEquals(requestCode, shadowOf(browse).getNextStartedActivityForResult().requestCode);
		return shadowOf(browse).getNextStartedActivity();
	}

	/** WeChat's answer to the request the activity sent, delivered to WXEntryActivity; gives it. */
	static Activity wechatAnswer(Activity from, int errCode) {
		// Copies the transaction id from the request that was sent into the answer.
		return Host.start(new Intent(from, WXEntryActivity.class).putExtra(IWXAPI.EXTRA_ERR_CODE, errCode)
				.putExtra(IWXAPI.EXTRA_TRANSACTION, started(from).getStringExtra(IWXAPI.EXTRA_TRANSACTION)));
	}

	static Intent started(final Activity activity) {
		// A one-slot array lets the anonymous Callable hand the taken intent out.
		final Intent[] next = new Intent[1];
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
			}
		});
		return next[0];
	}

	/** The activity goes back to MainActivity with the share flag and the day's count left; gives it. */
	private static Activity assertBack(Activity activity, int left) {
		Intent main = started(activity);
		// MainActivity's extras travel in the bundle under "key".
		Bundle key = main.getBundleExtra("key");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(key.getBoolean("isShared"));
		assertEquals(left, key.getInt("leftCount"));
		assertTrue(activity.isFinishing());
		// Starts the MainActivity the screen asked for, so the next share begins from it.
		return Host.start(main);
	}

	private double balance() {
		return JsonHelper.getUser(Host.ask("api/User/GetCurrentUserInfo?token=" + token)).getBalance();
	}

	private int left() {
		// The server's count left for the first article of the list.
		return JsonHelper.getArticles(Host.ask("api/User/GetArticleInfo?token=" + token)).get(0).getLeftCount();
	}

	/** A forward of the article reported from another device. */
	public static void forward(String phone, int article, int type) {
		// Signs in through the API on its own, so the forward is made with a token the app does
		// not hold.
		String user = Host.ask("api/P/UserLogin?userName=" + phone + "&pass=abc123");
		assertEquals("true", Host.ask("api/User/UserForwardArticle?type=" + type + "&articleID=" + article + "&token="
				+ JsonHelper.getUser(user).getUserToken()));
	}

	/** A finger's tap on the view, as touch events. */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up at (1,1), 50 ms apart, take the click path through touch handling rather
		// than performClick.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}
}
