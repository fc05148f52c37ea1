package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class ForgetTest {
	/**
	 * The login screen and the forget screen opened from its link; the reset test signs in on the
	 * login screen after the reset.
	 */
	private Activity login, forget;

	@Before
	public void setUp() throws Exception {
		login = Host.firstLaunch();
		forget = Host.follow(Screens.tap(login, R.id.link_login_forget));
	}

	@Test
	public void smsCodeResetsThePasswordAndTheNewOneSignsIn() {
		String phone = Host.newUser("abc123");
		Screens.type(forget, R.id.txt_forget_code, requestCode(phone));
		Activity reset = Host.follow(Screens.tap(forget, R.id.layout_forget_next));
		// In reset mode the old-password row is hidden.
		assertEquals(View.GONE, reset.findViewById(R.id.layout_password_no).getVisibility());
		Screens.type(reset, R.id.txt_password_new, "xyz789");
		Screens.type(reset, R.id.txt_password_verify, "xyz789");
		Screens.tap(reset, R.id.btn_password_confirm);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("密码重置成功，现在就去登录试试？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued work, so the reset screen is finishing before the login screen is used.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reset.isFinishing());
		Screens.type(login, R.id.txt_login_name, phone);
		Screens.type(login, R.id.txt_login_pass, "xyz789");
		assertTrue(Host.follow(Screens.tap(login, R.id.layout_login_sign)) instanceof MainActivity);
	}

	@Test
	public void unknownPhoneAndWrongCodeAreRefused() {
		// A fresh number not registered on the server is refused with this toast.
		Screens.type(forget, R.id.txt_forget_name, Screens.newPhone());
		Screens.tap(forget, R.id.btn_forget_code);
		assertEquals("所指定的号码格式不正确！", Host.toaster());
		// A real code request first, so the wrong code is refused as a mismatch.
		requestCode(Host.newUser("abc123"));
		Screens.type(forget, R.id.txt_forget_code, "wrong");
		Screens.tap(forget, R.id.layout_forget_next);
		assertEquals("验证码错误！", Host.toaster());
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	@Test
	public void failedCodeRequestAsksToContactUsAndTheNextOneGoes() {
		final String phone = Host.newUser("abc123");
		// While SMS is down the request fails, and the screen answers with an alert.
		Host.smsDown(new Runnable() {
			public void run() {
				Screens.type(forget, R.id.txt_forget_name, phone);
				Screens.tap(forget, R.id.btn_forget_code);
				Host.await(new Callable<Boolean>() {
					public Boolean call() {
						return ShadowAlertDialog.getLatestAlertDialog() != null;
					}
				});
			}
		});
		assertEquals("\n遇到问题，请联系我们！\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The next request after SMS comes back yields a code.
		assertNotNull(requestCode(phone));
	}

	@Test
	public void localChecksTellWhatIsWrong() {
		assertEquals("请填写您的手机号码！", check("", R.id.btn_forget_code));
		// Ten digits fail the phone format; eleven pass on to the code check.
		assertEquals("填写的手机号码格式不正确！", check("1381234567", R.id.btn_forget_code));
		assertEquals("请填写验证码！", check("13812345678", R.id.layout_forget_next));
	}

	private String requestCode(final String phone) {
		Screens.type(forget, R.id.txt_forget_name, phone);
		Screens.tap(forget, R.id.btn_forget_code);
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				// Both are needed: a code issued and the code button disabled.
				return Host.code(phone) != null && !forget.findViewById(R.id.btn_forget_code).isEnabled();
			}
		});
		return Host.code(phone);
	}

	private String check(String phone, int button) {
		Screens.type(forget, R.id.txt_forget_name, phone);
		Screens.tap(forget, button);
		return Host.toaster();
	}
}
