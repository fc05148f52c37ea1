package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.widget.Toaster;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/** What the sign-in, sign-up and password tests do on the screens: typing, tapping, reading the app's Toaster. */
final class Screens {
	private Screens() {
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static Activity tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return activity;
	}

	/** Waits for the Toaster, gives its text and taps it away. */
	static String toaster() {
		final View[] toaster = new View[1];
		Host.await(new Callable<Boolean>() {
			public Boolean call() {
				ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
				for (View view : windows.getViews()) {
					if (view.findViewById(R.id.toaster_content) != null) {
						toaster[0] = view;
					}
				}
				return toaster[0] != null;
			}
		});
		String text = ((TextView) toaster[0].findViewById(R.id.toaster_content)).getText().toString().trim();
		toaster[0].performClick();
		return text;
	}

	/** A phone number nobody has registered. */
	static String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000) % 100000000);
	}
}
