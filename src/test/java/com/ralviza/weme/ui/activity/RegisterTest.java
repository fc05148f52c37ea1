/*
 * Tests RegisterActivity, reached in setUp from login through the agreement screen. It covers
 * requesting an SMS code, signing up and landing in main, refusals for a taken phone or a wrong
 * code, the contact message when SMS sending fails, and the order of the form's local checks.
 * requestCode types the phone, taps for a code and waits until Host holds the code and the button
 * is disabled. fill types all four fields, and check fills them, taps register and returns the
 * latest toast.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.extent.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class RegisterTest {
	private Activity register;

	@Before
	public void setUp() throws Exception {
		// Each test starts on a new register screen: login, its register link, then the
		// agreement's next button.
		Activity agreement = Host.follow(Screens.tap(Host.firstLaunch(), R.id.link_login_register));
		register = Host.follow(Screens.tap(agreement, R.id.btn_agreement_next));
	}

	@Test
	public void smsCodeSignsUpAndInToMain() {
		String phone = Screens.newPhone();
		fill(phone, requestCode(phone), "abc123", "abc123");
		int from = Host.log().size();
		Screens.tap(register, R.id.layout_register_register);
		// The register button is already disabled right after the tap.
		assertFalse(register.findViewById(R.id.layout_register_register).isEnabled());
		Activity main = Host.follow(register);
		// The password appears in none of the requests logged from the sign-up on.
		assertEquals(0, Host.logged(from, "abc123"));
		assertTrue(main instanceof MainActivity);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, new DBManager(main).getLocalUser(phone).getName());
		// The new account can log in on the server, and the reply does not carry a UserToken of
		// -1.
		assertFalse(Host.ask("api/P/UserLogin?userName=" + phone + "&pass=abc123").contains("\"UserToken\":\"-1\""));
	}

	@Test
	public void takenPhoneAndWrongCodeAreRefused() {
		Screens.type(register, R.id.txt_register_name, Host.newUser("abc123"));
		Screens.tap(register, R.id.btn_register_vercode);
		assertEquals("您填写的手机号码已经被注册，换一个试试！", Host.toaster());
		String phone = Screens.newPhone();
		requestCode(phone);
		assertEquals("验证码错误！", check(phone, "wrong", "abc123", "abc123"));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void failedCodeRequestAsksToContactUs() {
		// Typing, tapping and waiting for the dialog all happen inside the runnable passed to
		// smsDown.
		Host.smsDown(new Runnable() {
			public void run() {
				Screens.type(register, R.id.txt_register_name, Screens.newPhone());
				Screens.tap(register, R.id.btn_register_vercode);
				Host.await(new Callable<Boolean>() {
					public Boolean call() {
						return ShadowAlertDialog.getLatestAlertDialog() != null;
					}
				});
			}
		});
		assertEquals("\n遇到问题，请联系我们！\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void localChecksTellWhatIsWrong() {
		// Each case fills every earlier field, so the next check in order is the one reported:
		// empty phone, 10-digit phone, missing code, missing password, short password, then
		// missing and mismatched confirmation.
		assertEquals("请填写您的手机号码！", check("", "", "", ""));
		assertEquals("填写的手机号码格式不正确！", check("1381234567", "", "", ""));
		assertEquals("请填写验证码！", check("13812345678", "", "", ""));
		assertEquals("请填写密码！", check("13812345678", "123456", "", ""));
		assertEquals("密码格式不正确", check("13812345678", "123456", "abc", ""));
		assertEquals("请填写确认密码！", check("13812345678", "123456", "abc123", ""));
		assertEquals("密码与确认密码不一致！", check("13812345678", "123456", "abc123", "abc124"));
	}

	private String requestCode(final String phone) {
		Screens.type(register, R.id.txt_register_name, phone);
		Screens.tap(register, R.id.btn_register_vercode);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return Host.code(phone) != null && !register.findViewById(R.id.btn_register_vercode).isEnabled();
			}
		});
		// Returns the code that Host recorded for this phone, so tests can type it in as a user
		// would.
		return Host.code(phone);
	}

	private void fill(String phone, String code, String pass, String verify) {
		Screens.type(register, R.id.txt_register_name, phone);
		Screens.type(register, R.id.txt_register_vercode, code);
		Screens.type(register, R.id.txt_register_password, pass);
		Screens.type(register, R.id.txt_register_verpass, verify);
	}

	private String check(String phone, String code, String pass, String verify) {
		fill(phone, code, pass, verify);
		Screens.tap(register, R.id.layout_register_register);
		return Host.toaster();
	}
}
