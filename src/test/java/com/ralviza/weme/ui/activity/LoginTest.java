/*
 * Drives LoginActivity through its sign-in form. A correct password stores the user locally and
 * opens main, and pressing Enter in the password field signs in once. A wrong password or bad
 * input only produces a toast and leaves the screen in place, and the admin number opens the
 * pre-push screen. Host.logged counts matching server log entries from a given index, so tests can
 * check what a single sign-in sent.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.ralviza.common.model.LocalUser;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class LoginTest {
	@Test
	public void rightPasswordStoresUserAndOpensMain() {
		String phone = Host.newUser("abc123");
		// Records the log size before signing in, so logged counts only the requests from this
		// sign-in onward.
		int from = Host.log().size();
		Activity main = Host.signIn(phone, "abc123");
		// The password goes in the form body, out of every address that a log keeps.
		assertEquals(1, Host.logged(from, "POST /api/P/UserLogin"));
		assertEquals(0, Host.logged(from, "abc123"));
		assertTrue(main instanceof MainActivity);
		LocalUser user = new DBManager(main).getLocalUser();
		assertEquals(phone, user.getName());
		// Reading the stored password back through LocalUser gives exactly what was typed.
		assertEquals("abc123", LocalUser.getPassword(user, true));
		// The token kept on the device is one the server still accepts.
		assertEquals("true", Host.ask("api/User/GetUserTokenCheck?token=" + user.getToken()));
	}

	@Test
	public void enterInThePasswordSignsInOnce() {
		String phone = Host.newUser("abc123");
		Activity login = Host.firstLaunch();
		Screens.type(login, R.id.txt_login_name, phone);
		Screens.type(login, R.id.txt_login_pass, "abc123");
		int from = Host.log().size();
		View pass = login.findViewById(R.id.txt_login_pass);
		pass.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Both the key-down and the key-up are sent; the count below shows that the pair causes
		// only one login request.
		pass.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(Host.follow(login) instanceof MainActivity);
		Host.drain();
		assertEquals(1, Host.logged(from, "/api/P/UserLogin"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		String phone = Host.newUser("abc123");
		Activity login = signIn(Host.firstLaunch(), phone, "abc124");
		assertEquals("用户名或密码错误！", Host.toaster());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused sign-in stores no local row for the phone.
		assertNull(new DBManager(login).getLocalUser(phone));
	}

	@Test
	public void adminNumberOpensPrePush() {
		assertTrue(Host.follow(signIn(Host.firstLaunch(), "10000000000", "admin123")) instanceof PrePushActivity);
	}

	@Test
	public void localChecksTellWhatIsWrong() {
		Activity login = Host.firstLaunch();
		signIn(login, "1381234567", "abc123");
		assertEquals("您填写的手机号格式好像不正确！", Host.toaster());
		signIn(login, "13812345678", "");
		assertEquals("密码不能为空！", Host.toaster());
		// The three-letter password "abc" gets the short message on the first three tries (i = 0,
		// 1, 2) and the longer 6-15 length hint on the fourth (i = 3).
		for (int i = 0; i < 4; i++) {
			signIn(login, "13812345678", "abc");
			assertEquals(i < 3 ? "密码格式不正确" : "请填写6-15长度的密码。\n可以包含数字、字母等特殊字符。", Host.toaster());
		}
		// None of the failed checks starts another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	private static Activity signIn(Activity login, String phone, String pass) {
		Screens.type(login, R.id.txt_login_name, phone);
		Screens.type(login, R.id.txt_login_pass, pass);
		// Returns whatever Screens.tap gives back after tapping the sign button; callers pass it
		// to Host.follow or ignore it.
		return Screens.tap(login, R.id.layout_login_sign);
	}
}
