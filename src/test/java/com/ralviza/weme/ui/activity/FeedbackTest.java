package com.ralviza.weme.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ralviza.weme.Host;
import com.ralviza.weme.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class FeedbackTest {
	@Test
	public void listRefusesEmptyAndShowsSent() throws Exception {
		String phone = Host.newUser("abc123");
		Object server = Host.server();
		// The server object's class is not visible here, so its reply method is found and called
		// by reflection.
		server.getClass().getMethod("reply", String.class, String.class).invoke(server, phone, "Welcome aboard");
		Activity main = Host.signIn(phone, "abc123");
		Host.toaster();
		Host.tab(main, 2);
		// Runs the main looper's queue so the tab switch is done before the row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout_settings_feedback).performClick();
		Activity feedback = Host.follow(main);
		Host.await(shows(feedback, "客服", "Welcome aboard"));
		TextView input = (TextView) feedback.findViewById(R.id.txt_feedback_core);
		// Spaces alone count as empty.
		input.setText("  ");
		feedback.findViewById(R.id.layout_feedback_submit).performClick();
		assertEquals("意见反馈不能为空！", Host.toaster());
		input.setText("More articles please");
		feedback.findViewById(R.id.layout_feedback_submit).performClick();
		Host.await(shows(feedback, "我", "More articles please"));
		assertEquals("意见反馈提交成功！", Host.toaster());
	}

	/**
	 * Done once the screen's texts hold both the sender label and the message.
	 */
	private static Callable<Boolean> shows(final Activity activity, final String from, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(activity).containsAll(Arrays.asList(from, text));
			}
		};
	}
}
