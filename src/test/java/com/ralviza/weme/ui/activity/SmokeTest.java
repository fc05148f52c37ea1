package com.ralviza.weme.ui.activity;

import android.app.Activity;
import com.ralviza.weme.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void signIn() {
		String phone = Host.newUser("abc123");
		Activity main = Host.signIn(phone, "abc123");
		assertTrue(main instanceof MainActivity);
	}
}
