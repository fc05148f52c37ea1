/*
 * Robolectric tests of PushService through the signed-in app. One test runs the service that
 * sign-in started and waits for its two notifications, then opens each notification's saved intent
 * and checks that PushActivity loads the notice page for that title. The other toggles the push
 * row on the message screen and checks that the service is stopped or started, and that a boot
 * broadcast restarts it only while push is on.
 */
package com.ralviza.weme.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.activity.MessageActivity;
import com.ralviza.weme.ui.activity.PushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class PushServiceTest {
	@Test
	public void noticesPostedAndOpenTheirPage() {
		Activity main = Host.signIn(Host.newUser("abc123"), "abc123");
		// Sign-in queues a start of PushService, which is taken here for its intent.
		Intent start = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records started services, so the service is built and given its start
		// command by hand.
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts its notices asynchronously; the wait ends at exactly two.
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).size() == 2;
			}
		});
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		for (Notification n : posted) {
			// Opens the intent wrapped in the notification's PendingIntent, as tapping it would.
			Activity page = Host.start(shadowOf(n.contentIntent).getSavedIntent());
			assertEquals(PushActivity.class, page.getClass());
			// The notice titled Welcome is expected as noticeID 1 and any other as 2.
			String id = shadowOf(n).getContentTitle().equals("Welcome") ? "1" : "2";
			assertEquals("http://" + System.getProperty("weme.server") + "/home/ViewNotice?noticeID=" + id,
					shadowOf((WebView) page.findViewById(R.id.wb_push_core)).getLastLoadedUrl());
		}
		// Two different titles prove the loop checked both notice ids.
		assertNotEquals(shadowOf(posted.get(0)).getContentTitle(), shadowOf(posted.get(1)).getContentTitle());
	}

	@Test
	public void switchAndBootFollowTheSetting() {
		Activity main = Host.signIn(Host.newUser("abc123"), "abc123");
		ShadowApplication app = shadowOf(main.getApplication());
		// Drops the start queued by sign-in, so the queue holds only what the switch below causes.
		app.clearStartedServices();
		Host.tab(main, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Push starts on: the first pass turns it off, the second back on.
		for (boolean on : new boolean[] { false, true }) {
			main.findViewById(R.id.layout_settings_push).performClick();
			ActivityController<MessageActivity> message = Robolectric.buildActivity(MessageActivity.class,
					shadowOf(main).getNextStartedActivity()).setup();
			message.get().findViewById(R.id.layout_message_push).performClick();
			assertEquals(on, ((CheckBox) message.get().findViewById(R.id.cbx_message_core)).isChecked());
			message.destroy();
			// Turning push off stops PushService and turning it on starts it.
			Intent changed = on ? app.getNextStartedService() : app.getNextStoppedService();
			assertEquals(PushService.class.getName(), changed.getComponent().getClassName());
			main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			shadowOf(Looper.getMainLooper()).idle();
			// After boot, a start is queued only while push is on.
			assertEquals(on, app.getNextStartedService() != null);
		}
	}
}
