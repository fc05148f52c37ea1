/*
 * Covers the self tab on a 360x720 dp screen. It checks the masked phone, the balance, and
 * withdrawal, which leads to a warning screen until a name and payout account are set. It also
 * checks that sign-out clears the cached user, and that a missing cached user shows a dialog on
 * resume. Its public helpers serve other tests too; resume reaches the activity's Robolectric
 * controller through the shadow's private field to run pause, then resume.
 */
package com.ralviza.weme.ui.fragment;

import android.app.Activity;
import android.widget.TextView;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.activity.*;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SelfTest {
	@Test
	public void selfTab() {
		String phone = Host.newUser("abc123");
		final Activity main = selfTab(phone);
		String token = CacheUtil.getCache("SyncUser", SimpleUser.class).getUserToken();
		// Keeps the first three digits and the last three (from index 8), with five stars in
		// between.
		shows(main, phone.substring(0, 3) + "*****" + phone.substring(8));
		assertEquals("0.00", text(main, R.id.txt_self_money));
		main.findViewById(R.id.btn_self_extract).performClick();
		Activity warn = Host.follow(main);
		assertTrue(Host.texts(warn).contains("提现失败"));
		warn.findViewById(R.id.btn_warn_target).performClick();
		assertTrue(Host.follow(warn) instanceof ModifyActivity);
		assertTrue(warn.isFinishing());
		// Server-side changes: a name and payout account, then a forward of article 1 worth 5.00.
		Host.ask("api/User/UpdateUserInfo?UserToken=" + token + "&RealName=LiLei&ApplyPay=lilei@mail.com");
		Host.ask("api/User/UserForwardArticle?token=" + token + "&type=2&articleID=1");
		// Leaving the tab and coming back reloads the balance.
		Host.tab(main, 0);
		Host.tab(main, 3);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.txt_self_money).equals("5.00");
			}
		});
		// The name and account only show after the activity resumes.
		resume(main);
		shows(main, "LiLei", "l*****@mail.com");
		main.findViewById(R.id.btn_self_extract).performClick();
		assertTrue(Host.follow(main) instanceof PinkupActivity);
		// Signing out starts login, finishes main and drops the cached user.
		main.findViewById(R.id.link_self_out).performClick();
		assertTrue(Host.follow(main) instanceof LoginActivity);
		assertTrue(main.isFinishing());
		assertNull(CacheUtil.getCache("SyncUser"));
	}

	@Test
	public void missingCachedUserLeadsToLogin() {
		Activity main = Host.signIn(Host.newUser("abc123"), "abc123");
		Host.toaster();
		// With the cached user gone, the next resume shows the "logged in on another device"
		// dialog.
		CacheUtil.remove("SyncUser");
		resume(main);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("您的账户已在其他设备登陆，如有问题，请联系云帆客服!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void masks() {
		SelfFragment self = new SelfFragment();
		// 13912345678 gives 139*****678, while 12912345678 and null give an empty string; an email
		// keeps its first letter and the part from @, and text without @ gives an empty string.
		assertEquals("139*****678", self.getHidePhone("13912345678"));
		assertEquals("", self.getHidePhone("12912345678"));
		assertEquals("", self.getHidePhone(null));
		assertEquals("a*****@b.cn", self.getHideEmail("ann@b.cn"));
		assertEquals("", self.getHideEmail("ann.b.cn"));
	}

	/** Signs in, takes the greeting toast away and opens the self tab; gives MainActivity. */
	public static Activity selfTab(String phone) {
		// Uses the fixed password the tests register users with.
		Activity main = Host.signIn(phone, "abc123");
		Host.toaster();
		Host.tab(main, 3);
		return main;
	}

	/** Pauses and resumes the activity, as when a screen above it closes. */
	public static void resume(Activity activity) {
		((ActivityController<?>) ReflectionHelpers.getField(shadowOf(activity), "controller")).pause().resume();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the screen shows all these texts. */
	public static void shows(final Activity activity, final String... texts) {
		// containsAll, so the order doesn't matter and other texts may be on screen as well.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(activity).containsAll(java.util.Arrays.asList(texts));
			}
		});
	}
}
