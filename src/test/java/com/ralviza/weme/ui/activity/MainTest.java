/*
 * Tests MainActivity after sign-in: the earnings toast, the four tab titles, the self tab's
 * balance refreshed from the server, swiping controlled by the pager's enableSlide, the
 * share-result toast on a new intent, a double back press to exit, and the forced logout when the
 * account signs in elsewhere. The helpers read the header title, switch tabs and dispatch touch
 * drags, and call idle after each tab switch and drag. idle passes Host.await a condition that is
 * true at once. The exit check installs a SecurityManager that records System.exit's status and
 * throws, and removes it in finally.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.elrelin.toolkit.extent.util.SharedPreferencesUtil;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.ui.fragment.SelfTest;
import com.ralviza.weme.ui.widget.ViewPager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import java.security.Permission;
import java.util.concurrent.Callable;
import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class MainTest {
	private static String title(Activity main) {
		return ((TextView) main.findViewById(R.id.ch_main_header).findViewById(R.id.v_top_title)).getText().toString();
	}

	private static void tab(Activity main, int index) {
		Host.tab(main, index);
		idle();
	}

	private static void idle() {
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	/** A finger dragged across the window from the middle of view by dx in five moves. */
	private static void drag(Activity activity, View view, int dx) {
		// Takes window coordinates so the drag starts at the view's centre, in the same space the
		// decor view dispatches in.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Sends seven events 10 ms apart: i = 0 is the down, 1 to 5 are moves and 6 is the up.
		// Math.min keeps the up at the last move's point, so with dx = 200 the moves land at x+40,
		// +80, +120, +160 and +200, and the up also at +200.
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, x + dx * Math.min(i, 5) / 5f, y, 0));
		}
		idle();
	}

	private static String token() {
		// Reads the token the app holds in the SyncUser cache after its own sign-in.
		return CacheUtil.getCache("SyncUser", SimpleUser.class).getUserToken();
	}

	@Test
	public void tabsGreetingShareToastAndBackTwice() throws Exception {
		String phone = Host.newUser("abc123");
		// A direct server login gives a token for making a share before the app itself signs in.
		String token = new JSONObject(Host.ask("api/P/UserLogin?userName=" + phone + "&pass=abc123")).getString("UserToken");
		assertEquals("true", Host.ask("api/User/UserForwardArticle?token=" + token + "&type=2&articleID=2"));
		final Activity main = Host.signIn(phone, "abc123");
		// The toast reports what the share made above earned since the last login.
		assertEquals("距离上次登录挣了1.5元", Host.toaster());

		String[] titles = { "首页", "历史记录", "设置", "个人中心" };
		// Tabs 0 to 3 set the header title to the matching entry in titles.
		for (int i = 0; i < 4; i++) {
			tab(main, i);
			assertEquals(titles[i], title(main));
		}
		// The self tab shows the balance the server has now: a share made elsewhere since sign-in.
		assertEquals("true", Host.ask("api/User/UserForwardArticle?token=" + token() + "&type=0&articleID=2"));
		// Leaving tab 3 and coming back is what brings the newer balance awaited below.
		tab(main, 2);
		tab(main, 3);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) main.findViewById(R.id.txt_self_money)).getText().toString().equals("3.00");
			}
		});
		// Swiping follows enableSlide: the layout leaves it off.
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager_main_pages);
		drag(main, main.findViewById(R.id.txt_self_money), 200);
		// With sliding off, a 200 px drag to the right leaves the pager on item 3.
		assertEquals(3, pager.getCurrentItem());
		pager.setEnableSlide(true);
		drag(main, main.findViewById(R.id.txt_self_money), 200);
		// With sliding on, the same drag moves back one page, from 3 to 2.
		assertEquals(2, pager.getCurrentItem());
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				// The screen's frames, as drawn, end the pager's scroll and show the new page.
				main.getWindow().getDecorView().draw(new android.graphics.Canvas());
				return title(main).equals("设置");
			}
		});

		Bundle shared = new Bundle();
		shared.putBoolean("isShared", true);
		shared.putInt("leftCount", 4);
		// The bundle goes under the extra "key"; isShared with a leftCount of 4 produces a toast
		// that names the remaining count.
		Activity back = Host.start(new Intent(main, MainActivity.class).putExtra("key", shared));
		assertEquals("转发成功，剩余转发次数4。", Host.toaster());

		// Holds the status passed to System.exit; -1 means exit was never called.
		final int[] exit = { -1 };
		System.setSecurityManager(new SecurityManager() {
			// An empty permission check lets every other operation through, so only exit is
			// intercepted.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				// Throwing stops the exit from ending the test JVM; the status has already been
				// stored.
				throw new SecurityException();
			}
		});
		try {
			back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			// The first back press only warns with a toast and keeps the activity alive.
			assertFalse(back.isFinishing());
			back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} finally {
			// Removing the manager in finally restores normal exits even when an assertion above
			// fails.
			System.setSecurityManager(null);
		}
		assertTrue(back.isFinishing());
		// The second back press finishes the activity and calls System.exit(1).
		assertEquals(1, exit[0]);
	}

	@Test
	public void signedInElsewhereForcesLogout() {
		String phone = Host.newUser("abc123");
		Activity main = Host.signIn(phone, "abc123");
		assertEquals("距离上次登录没有收益！", Host.toaster());
		// Logging in again on the server replaces the token the app holds.
		Host.ask("api/P/UserLogin?userName=" + phone + "&pass=abc123");
		// The tabs check the token as the main screen resumes, as when a screen above it closes.
		SelfTest.resume(main);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账户已在其他设备登陆，如有问题，请联系云帆客服!", Shadows.shadowOf(dialog).getMessage().toString());
		// The dialog cannot be cancelled, so the positive button is the only way past it.
		assertFalse(Shadows.shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.follow(main) instanceof LoginActivity);
		assertTrue(main.isFinishing());
		assertNull(CacheUtil.getCache("SyncUser"));
		// The read defaults to true, so this passes only if logout stored SignIn as false.
		assertFalse(new SharedPreferencesUtil(main).getBoolean("SignIn", true));
	}
}
