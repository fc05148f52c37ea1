/*
 * Checks the version screen reached from the settings tab. It shows 1.1 as the current version and
 * compares the server's major and minor numbers with it. The update button enqueues a
 * DownloadManager request and keeps the request id in the weme_settings preferences. The first
 * test plays the download manager itself: it fetches the archive from the test server, marks the
 * request successful and broadcasts completion. The second rewrites the server's version fields by
 * reflection and puts back 1.2 afterwards.
 */
package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class VersionTest {
	@Test
	public void newerVersionDownloadsButForeignArchiveIsNotInstalled() throws Exception {
		// Points the public storage directory at the emulated external storage, so a download
		// destination under it is a path the test can write to.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		Activity version = Host.follow(settingsRow(Host.signIn(Host.newUser("abc123"), "abc123")));
		assertTrue(Host.texts(version).contains("当前版本：1.1"));
		state(version, "发现新版本：1.2\nBug fixes and a faster article list.");
		version.findViewById(R.id.btn_version_update).performClick();
		// The button is disabled while the download runs, so a second tap can't enqueue another
		// request.
		assertFalse(version.findViewById(R.id.btn_version_update).isEnabled());
		// The kept request id; -1 stands for no download pending.
		long id = version.getSharedPreferences("weme_settings", 0).getLong("settings.download.local", -1);
		ShadowDownloadManager.ShadowRequest request = shadowOf(((ShadowDownloadManager) shadowOf(
				(DownloadManager) version.getSystemService(Context.DOWNLOAD_SERVICE))).getRequest(id));
		String apk = "http://" + System.getProperty("weme.server") + "/download/ralviza.apk";
		assertEquals(apk, request.getUri().toString());
		// The shadow download manager never fetches anything, so the test writes the file at the
		// request's destination itself.
		File file = new File(request.getDestination().getPath());
		file.getParentFile().mkdirs();
		Files.copy(new URL(apk).openStream(), file.toPath());
		// The status is set before the broadcast, so anything that queries the request on
		// completion sees success.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		version.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		// After completion the kept id is removed, leaving the -1 default.
		assertEquals(-1, version.getSharedPreferences("weme_settings", 0).getLong("settings.download.local", -1));
		// The downloaded archive leads to no started activity.
		assertNull(shadowOf(version.getApplication()).getNextStartedActivity());
	}

	@Test
	public void newerOnlyByMajorThenMinor() throws Exception {
		Activity main = Host.signIn(Host.newUser("abc123"), "abc123");
		Object server = Host.server();
		Field major = server.getClass().getDeclaredField("major"), minor = server.getClass().getDeclaredField("minor");
		major.setAccessible(true);
		minor.setAccessible(true);
		try {
			// Pairs of major and minor versions: 1.1 equals the app's version, 0.5 is older and
			// 2.0 is newer by major; only 2.0 should offer the update button.
			int[][] cases = { { 1, 1 }, { 0, 5 }, { 2, 0 } };
			for (int[] c : cases) {
				major.setInt(server, c[0]);
				minor.setInt(server, c[1]);
				Activity version = Host.follow(settingsRow(main));
				state(version, c[0] == 2 ? "发现新版本：2.0\nBug fixes and a faster article list." : "已是最新版本");
				assertEquals(c[0] == 2, version.findViewById(R.id.btn_version_update).isShown());
			}
		} finally {
			// Puts back 1.2, which the first test expects as the newer version, even when an
			// assertion fails.
			major.setInt(server, 1);
			minor.setInt(server, 2);
		}
	}

	/**
	 * Tab 2 is settings; idling lets the tab's views exist before the version row is clicked.
	 * Returns main, which started the version screen.
	 */
	private static Activity settingsRow(Activity main) {
		Host.tab(main, 2);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout_settings_version).performClick();
		return main;
	}

	/**
	 * Waits through Host.await until the state label shows exactly this text, since the version
	 * answer does not arrive at once.
	 */
	private static void state(final Activity version, final String text) {
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) version.findViewById(R.id.txt_version_state)).getText().toString());
			}
		});
	}
}
