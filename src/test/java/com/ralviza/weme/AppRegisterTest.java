/*
 * Checks that the refresh broadcast resolves to exactly two receivers, AppRegister and wxRegister,
 * and that delivering it to both throws nothing.
 */
package com.ralviza.weme;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.elrelin.toolkit.share.wx.wxRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class AppRegisterTest {
	@Test
	public void weChatRefreshReachesBothRegisters() {
		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		Set<Class<?>> receivers = new HashSet<Class<?>>();
		// Receiver classes are collected into a set, so the order of registration does not matter.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(refresh)) {
			receivers.add(receiver.getClass());
		}
		assertEquals(new HashSet<Class<?>>(java.util.Arrays.<Class<?>>asList(AppRegister.class, wxRegister.class)), receivers);
		// Idling the main looper runs both receivers; the test fails only if either one throws.
		app.sendBroadcast(refresh);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
