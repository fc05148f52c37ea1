/*
 * Runs TimerUtil's counting helpers on bare views and advances the paused main looper by hand to
 * read every step.
 */
package com.ralviza.weme.ui.common;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import com.ralviza.weme.Host;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(Host.Runner.class)
public class TimerUtilTest {
	@Test
	public void addtoEndsExactlyOnTo() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		// From 0 to 0.1 over 300 ms in 3 steps: one step every 100 ms, each adding 0.1/3, with the
		// last step showing exactly 0.1 rather than a rounded sum.
		TimerUtil.addto(view, "%s", 0, 0.1, 300, 3);
		assertEquals("0.0", view.getText().toString());
		String[] seen = new String[3];
		for (int i = 0; i < 3; i++) {
			later(100);
			seen[i] = view.getText().toString();
		}
		assertArrayEquals(new String[] { "0.03333333333333333", "0.06666666666666667", "0.1" }, seen);
		// With zero steps the end value is written at once and nothing changes afterwards.
		TimerUtil.addto(view, "%.2f", 0, 7, 300, 0);
		assertEquals("7.00", view.getText().toString());
		later(1000);
		assertEquals("7.00", view.getText().toString());
	}

	@Test
	public void timerCountsDownAndRestores() {
		Button button = new Button(RuntimeEnvironment.getApplication());
		button.setText("获取验证码");
		// A 3-second countdown shows 2 at once and disables the button; once the count is past 0,
		// the original text and enabled state come back.
		TimerUtil.timer(button, "稍后重试(%s)", 3);
		String[] seen = new String[4];
		for (int i = 0; i < 4; i++) {
			seen[i] = button.getText() + (button.isEnabled() ? "+" : "-");
			later(1000);
		}
		assertArrayEquals(new String[] { "稍后重试(2)-", "稍后重试(1)-", "稍后重试(0)-", "获取验证码+" }, seen);
	}

	/**
	 * Moves the looper clock forward by ms and runs every task due by then.
	 */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
