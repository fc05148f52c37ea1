package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;
import com.ralviza.weme.ui.widget.Toaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class FeedbackTest {
	@Test
	public void listRefusesEmptyAndShowsSent() throws Exception {
		String phone = Host.newUser("abc123");
		Object server = Host.server();
		server.getClass().getMethod("reply", String.class, String.class).invoke(server, phone, "Welcome aboard");
		Activity main = Host.signIn(phone, "abc123");
		((ViewGroup) main.findViewById(R.id.nbar_main_radios)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout_settings_feedback).performClick();
		Activity feedback = Host.follow(main);
		Host.await(shows(feedback, "客服", "Welcome aboard"));
		// one Toaster at a time, by a static flag: the greeting's, or one left by an earlier test, would hide ours
		Field shown = Toaster.class.getDeclaredField("isShow");
		shown.setAccessible(true);
		shown.set(null, false);
		TextView input = (TextView) feedback.findViewById(R.id.txt_feedback_core);
		input.setText("  ");
		feedback.findViewById(R.id.layout_feedback_submit).performClick();
		Host.await(toast(feedback, "意见反馈不能为空！"));
		input.setText("More articles please");
		feedback.findViewById(R.id.layout_feedback_submit).performClick();
		Host.await(shows(feedback, "我", "More articles please"));
		Host.await(toast(feedback, "意见反馈提交成功！"));
	}

	private static Callable<Boolean> shows(final Activity activity, final String from, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(activity).containsAll(Arrays.asList(from, text));
			}
		};
	}

	/** Holds once a Toaster shows the text; taps it away, as a user may. */
	private static Callable<Boolean> toast(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
				for (View view : windows.getViews()) {
					TextView message = (TextView) view.findViewById(R.id.toaster_content);
					if (message != null && message.getText().toString().equals(text)) {
						view.performClick();
						return true;
					}
				}
				return false;
			}
		};
	}
}
