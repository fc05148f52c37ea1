package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.widget.TextView;

/** What the sign-in, sign-up and password tests do on the screens: typing and tapping. */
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

	/** A phone number nobody has registered. */
	static String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000) % 100000000);
	}
}
