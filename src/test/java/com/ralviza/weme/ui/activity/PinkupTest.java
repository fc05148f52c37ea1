/*
 * Tests PinkupActivity, the withdrawal screen opened from the self tab's extract button. It covers
 * amount checks, a wrong and then a right password, the balance after a payout, the history list,
 * and that neither password appears in the server log. open(forwards) prepares a new user directly
 * on the server, with a name, a payout account and that many forwards, then opens the self tab and
 * follows the button. withdraw types an amount, picks the first payout choice and confirms with a
 * password. main keeps the self tab so it can be reopened after a withdrawal.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SimpleUser;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import static com.ralviza.weme.ui.fragment.SelfTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
@Config(qualifiers = "w360dp-h720dp")
public class PinkupTest {
	private Activity main;

	@Test
	public void withdraw() {
		// Three forwards give the 15.00 balance checked below.
		Activity pinkup = open(3);
		int from = Host.log().size();
		shows(pinkup, "15.00");
		withdraw(pinkup, "10", "wrong1");
		assertEquals("提现失败，密码错误！", Host.toaster());
		withdraw(pinkup, "10", "abc123");
		// Waits for both the success dialog and a cached balance of 5, which is 15 minus the 10
		// withdrawn.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return "提现成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
						&& CacheUtil.getCache("SyncUser", SimpleUser.class).getBalance() == 5;
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the dialog click, after which the screen
		// is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pinkup.isFinishing());
		main.findViewById(R.id.btn_self_extract).performClick();
		pinkup = Host.follow(main);
		shows(pinkup, "5.00");
		pinkup.findViewById(R.id.btn_pinkup_history).performClick();
		shows(Host.follow(pinkup), "10 元", "支付宝", "审核中");
		// Neither password appears anywhere in the requests logged since open.
		assertEquals(0, Host.logged(from, "wrong1") + Host.logged(from, "abc123"));
	}

	@Test
	public void amountChecks() {
		Activity pinkup = open(1);
		// An empty amount and "." both count as no amount. 20 is more than the 5.00 that one
		// forward gives. 5 is not a multiple of 10.
		String[][] cases = { { "", "请输入金额！" }, { ".", "请输入金额！" }, { "20", "您当前的金额不够了！" }, { "5", "提现金额必须是10的倍数！" } };
		for (String[] c : cases) {
			((TextView) pinkup.findViewById(R.id.txt_pinkup_money)).setText(c[0]);
			pinkup.findViewById(R.id.btn_pinkup_pink).performClick();
			assertEquals(c[1], Host.toaster());
		}
		// None of these cases got as far as the payout choice dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A whole amount written with decimals goes on to the password.
		((TextView) pinkup.findViewById(R.id.txt_pinkup_money)).setText("0.0");
		pinkup.findViewById(R.id.btn_pinkup_pink).performClick();
		// After "0.0" passes the checks, item 0 leads to the password dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_dialog_pass));
	}

	/** A new user with a name, a payout account and forwards (5 points each), withdrawing from the self tab. */
	private Activity open(int forwards) {
		String phone = Host.newUser("abc123");
		Matcher m = Pattern.compile("\"UserToken\":\"(\\w+)\"").matcher(Host.ask("api/P/UserLogin?userName=" + phone + "&pass=abc123"));
		// group(1) below works only if find() matched a token in the reply.
		m.find();
		Host.ask("api/User/UpdateUserInfo?UserToken=" + m.group(1) + "&RealName=HanMeimei&ApplyPay=han@mail.com");
		// Makes forwards with types 0 up to forwards - 1, all on article 1.
		for (int type = 0; type < forwards; type++) {
			Host.ask("api/User/UserForwardArticle?token=" + m.group(1) + "&type=" + type + "&articleID=1");
		}
		main = selfTab(phone);
		main.findViewById(R.id.btn_self_extract).performClick();
		return Host.follow(main);
	}

	/** Asks to withdraw the amount by Alipay and confirms with the password. */
	private static void withdraw(Activity pinkup, String amount, String pass) {
		((TextView) pinkup.findViewById(R.id.txt_pinkup_money)).setText(amount);
		pinkup.findViewById(R.id.btn_pinkup_pink).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// After item 0 is chosen, the latest dialog is the password prompt.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.txt_dialog_pass)).setText(pass);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
