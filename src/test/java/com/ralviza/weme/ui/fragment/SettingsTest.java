/*
 * Opens the settings tab and taps six rows in turn. Each row must start its own screen, and the
 * rule screen must show the Rule.txt asset word for word.
 */
package com.ralviza.weme.ui.fragment;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class SettingsTest {
	@Test
	public void rowsOpenTheirScreens() throws Exception {
		Activity main = Host.signIn(Host.newUser("abc123"), "abc123");
		Host.tab(main, 2);
		// Idling lets the tab's fragment create its views before any row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		int[] rows = { R.id.layout_settings_rule, R.id.layout_settings_account, R.id.layout_settings_push,
				R.id.layout_settings_version, R.id.layout_settings_feedback, R.id.layout_settings_contacts };
		Class<?>[] screens = { RuleActivity.class, AccountActivity.class, MessageActivity.class,
				VersionActivity.class, FeedbackActivity.class, ContactsActivity.class };
		// rows and screens pair by index.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Activity screen = Host.follow(main);
			assertEquals(screens[i], screen.getClass());
			if (i == 0) {
				// The \A delimiter makes the whole asset one token, so next() returns the full
				// file.
				String rule = new Scanner(main.getAssets().open("Rule.txt"), "UTF-8").useDelimiter("\\A").next();
				assertEquals(rule, ((TextView) screen.findViewById(R.id.txt_rule_content)).getText().toString());
			}
		}
	}
}
