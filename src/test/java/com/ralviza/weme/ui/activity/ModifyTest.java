/*
 * Tests ModifyActivity, reached from the self tab. It covers choosing gender, birthday, region and
 * industry through dialogs, saving name and payout account to the server, and the checks that keep
 * bad or refused changes out of the server and the cache. open() makes a new user, opens the self
 * tab, taps the modify link and keeps the main activity in a field so editProfile can resume it
 * later. pick walks the two lists of a dictionary dialog, while shows, selfTab, resume and text
 * come from SelfTest. The qualifiers give every test a 360 by 720 dp screen.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.elrelin.toolkit.extent.util.CacheUtil;
import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.model.SimpleUser;
import com.ralviza.weme.model.SysDict;
import com.ralviza.weme.ui.widget.DatePicker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import java.util.Calendar;
import static com.ralviza.weme.ui.fragment.SelfTest.*;
import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
@Config(qualifiers = "w360dp-h720dp")
public class ModifyTest {
	/**
	 * Set by open() and read after the modify screen closes, to check the self tab.
	 */
	private Activity main;

	@Test
	public void editProfile() {
		Activity modify = open();
		String token = CacheUtil.getCache("SyncUser", SimpleUser.class).getUserToken();
		modify.findViewById(R.id.layout_modify_gender).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_gender_female).performClick();
		modify.findViewById(R.id.layout_modify_birthday).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		DatePicker picker = (DatePicker) date.findViewById(R.id.datepicker_mpicker);
		int[] ids = { R.id.datepicker_year, R.id.datepicker_month, R.id.datepicker_day }, values = { 1990, 5, 17 };
		for (int i = 0; i < 3; i++) { // as a user turns each wheel
			((NumberPicker) date.findViewById(ids[i])).setValue(values[i]);
			// NumberPicker.setValue does not notify listeners, so the change is passed to the
			// picker by hand.
			picker.onValueChange((NumberPicker) date.findViewById(ids[i]), 0, values[i]);
		}
		date.findViewById(R.id.datepicker_confirm).performClick();
		// Reopening the birthday dialog shows the confirmed date, proving it was kept.
		modify.findViewById(R.id.layout_modify_birthday).performClick();
		date = ShadowDialog.getLatestDialog();
		assertEquals("1990年5月17日", ((DatePicker) date.findViewById(R.id.datepicker_mpicker)).getValues());
		date.findViewById(R.id.datepicker_cancel).performClick();
		pick(modify, R.id.layout_modify_region, "广东省", "深圳市");
		pick(modify, R.id.layout_modify_industry, "金融", "教育");
		((TextView) modify.findViewById(R.id.txt_modify_name)).setText("韩梅梅");
		((TextView) modify.findViewById(R.id.txt_modify_apply)).setText("13912345678");
		// The rows show the chosen gender and date, with region and industry pairs joined by a
		// space.
		shows(modify, "女", "1990年5月17日", "广东省 深圳市", "金融 教育");
		modify.findViewById(R.id.layout_modify_save).performClick();
		assertEquals("修改成功！", Host.toaster());
		String user = Host.ask("api/User/GetCurrentUserInfo?token=" + token);
		// Each fragment must appear in the server's user JSON; the dictionary choices arrive there
		// as ids, not names.
		for (String field : new String[] { "\"Sex\":1,", "\"RealName\":\"韩梅梅\"", "\"Birthday\":\"1990年5月17日\"",
				"\"ApplyPay\":\"13912345678\"", "\"Industry1\":902,", "\"Industry2\":903,", "\"Province\":3,", "\"City\":302," }) {
			assertTrue(field, user.contains(field));
		}
		modify.findViewById(R.id.v_top_back_container).performClick();
		assertTrue(modify.isFinishing());
		resume(main);
		// After resuming, the self tab shows the payout account masked in the middle: 13912345678
		// shows as 139*****678.
		shows(main, "韩梅梅", "广东省 深圳市", "金融 教育", "139*****678");
	}

	@Test
	public void inputChecks() {
		Activity modify = open();
		pick(modify, R.id.layout_modify_industry, "金融", "金融");
		assertEquals("请勿重复选择！", Host.toaster());
		// A refused duplicate choice leaves the industry row showing a single space.
		assertEquals(" ", text(modify, R.id.txt_modify_industry));
		((TextView) modify.findViewById(R.id.txt_modify_name)).setText("韩");
		modify.findViewById(R.id.layout_modify_save).performClick();
		assertEquals("请正确填写您的姓名！", Host.toaster());
		((TextView) modify.findViewById(R.id.txt_modify_name)).setText("韩梅梅");
		((TextView) modify.findViewById(R.id.txt_modify_apply)).setText("han@mail");
		modify.findViewById(R.id.layout_modify_save).performClick();
		assertEquals("支付宝账号格式不正确！", Host.toaster());
		String token = CacheUtil.getCache("SyncUser", SimpleUser.class).getUserToken();
		// None of the refused saves reached the server, since RealName there is still empty.
		assertTrue(Host.ask("api/User/GetCurrentUserInfo?token=" + token).contains("\"RealName\":\"\""));
		// A change that the server refuses, here as a sign-in elsewhere replaced the token, stays out of the cache.
		Host.ask("api/P/UserLogin?userName=" + CacheUtil.getCache("SyncUser", SimpleUser.class).getUserName() + "&pass=abc123");
		((TextView) modify.findViewById(R.id.txt_modify_apply)).setText("");
		modify.findViewById(R.id.layout_modify_save).performClick();
		assertEquals("修改失败！", Host.toaster());
		// The refused save leaves the cached user's RealName empty as well.
		assertEquals("", CacheUtil.getCache("SyncUser", SimpleUser.class).getRealName());
		// On 15 June, November of a past year turns into June of this one: days after the 15th go.
		modify.findViewById(R.id.layout_modify_birthday).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		DatePicker picker = (DatePicker) date.findViewById(R.id.datepicker_mpicker);
		Calendar today = Calendar.getInstance();
		today.set(today.get(Calendar.YEAR), Calendar.JUNE, 15);
		// Puts 15 June of the current year into the picker's calendar field, so the limits below
		// do not depend on the real date.
		ReflectionHelpers.setField(picker, "calendar", today);
		// Sets the year to 1990, then month 11, then moves the year to the current one, which
		// clamps the month to at most 6 and the day to at most 15.
		int[] ids = { R.id.datepicker_year, R.id.datepicker_month, R.id.datepicker_year }, values = { 1990, 11, today.get(Calendar.YEAR) };
		for (int i = 0; i < 3; i++) {
			((NumberPicker) date.findViewById(ids[i])).setValue(values[i]);
			picker.onValueChange((NumberPicker) date.findViewById(ids[i]), 0, values[i]);
		}
		assertEquals(6, ((NumberPicker) date.findViewById(R.id.datepicker_month)).getMaxValue());
		assertEquals(15, ((NumberPicker) date.findViewById(R.id.datepicker_day)).getMaxValue());
	}

	/** A new user's self tab, then its 修改资料 link; gives ModifyActivity. */
	private Activity open() {
		main = selfTab(Host.newUser("abc123"));
		main.findViewById(R.id.link_self_modify).performClick();
		return Host.follow(main);
	}

	/** Opens a dictionary dialog by its row and taps the named entries on its two pages. */
	private static void pick(Activity modify, int row, String first, String second) {
		// Tapping the row opens the dialog, which is then the latest dialog.
		modify.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] lists = { R.id.sysdict_dict1, R.id.sysdict_dict2 };
		String[] names = { first, second };
		for (int i = 0; i < 2; i++) {
			ListView list = (ListView) dialog.findViewById(lists[i]);
			// Clicks the first entry whose SysDict name matches, using a view built by the
			// adapter; if no name matches, that list is left untouched.
			for (int p = 0; p < list.getCount(); p++) {
				if (((SysDict) list.getItemAtPosition(p)).getName().equals(names[i])) {
					list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
					break;
				}
			}
		}
	}
}
