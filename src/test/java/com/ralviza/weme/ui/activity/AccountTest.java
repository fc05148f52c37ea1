/*
 * Robolectric tests of the change-password screen, reached from the settings tab's account row
 * after signing in a new user. The change helper types the three fields, taps confirm and returns
 * the toast, so each assertion names one outcome. One test checks the server's answer to a wrong
 * and a right old password; the other checks the order of the local field checks.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.view.View;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class AccountTest {
	private String phone;
	/**
	 * The password screen left open by setUp, which change types into.
	 */
	private Activity password;

	/** Signs in, opens the settings tab's account row, then its password row. */
	@Before
	public void setUp() throws Exception {
		phone = Host.newUser("abc123");
		final Activity main = Host.signIn(phone, "abc123");
		Host.toaster();
		Host.tab(main, 2);
		// The settings tab fills in asynchronously; the account row must exist before it can be
		// tapped.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.layout_settings_account) != null;
			}
		});
		Activity account = Host.follow(Screens.tap(main, R.id.layout_settings_account));
		password = Host.follow(Screens.tap(account, R.id.layout_account_password));
	}

	@Test
	public void wrongOldPasswordIsRefusedRightOneChangesIt() {
		// Signed in, the screen shows the old-password row; ForgetTest checks that it is hidden on
		// reset.
		assertEquals(View.VISIBLE, password.findViewById(R.id.layout_password_no).getVisibility());
		int from = Host.log().size();
		assertEquals("旧密码不正确！", change("abc999", "xyz789", "xyz789"));
		assertEquals("密码修改修改成功！", change("abc123", "xyz789", "xyz789"));
		// None of the three passwords may appear in log lines written since the changes began.
		assertEquals(0, Host.logged(from, "abc999") + Host.logged(from, "abc123") + Host.logged(from, "xyz789"));
		// The server now refuses the old password with token -1 and accepts the new one.
		assertTrue(Host.ask("api/P/UserLogin?userName=" + phone + "&pass=abc123").contains("\"UserToken\":\"-1\""));
		assertFalse(Host.ask("api/P/UserLogin?userName=" + phone + "&pass=xyz789").contains("\"UserToken\":\"-1\""));
		assertTrue(InitTest.launch() instanceof MainActivity);
	}

	@Test
	public void localChecksTellWhatIsWrong() {
		// Checks run in field order: old password missing, then its format ("abc" is too short),
		// then the new and the verify fields, then their match.
		assertEquals("请填写旧密码！", change("", "", ""));
		assertEquals("密码格式不正确", change("abc", "", ""));
		assertEquals("请填写新密码！", change("abc123", "", ""));
		assertEquals("密码格式不正确", change("abc123", "xyz", ""));
		assertEquals("请填写确认密码！", change("abc123", "xyz789", ""));
		assertEquals("新密码和确认密码两次输入不一致！", change("abc123", "xyz789", "xyz788"));
	}

	private String change(String old, String pass, String verify) {
		Screens.type(password, R.id.txt_password_old, old);
		Screens.type(password, R.id.txt_password_new, pass);
		Screens.type(password, R.id.txt_password_verify, verify);
		Screens.tap(password, R.id.btn_password_confirm);
		return Host.toaster();
	}
}
