package com.ralviza.weme.ui.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.StringUtil;

/**
 * Small countdown and count-up animations on the main thread.
 */
public class TimerUtil {

    /**
     * Disables the button and shows format with the whole seconds left, starting at seconds - 1
     * (60 gives "稍后重试(59)" at once, then one less each second down to 0). After seconds
     * seconds the original text comes back and the button is enabled again.
     */
    public static void timer(final Button button, final String format, final int seconds) {
        final CharSequence text = button.getText();
        final Handler handler = new Handler(Looper.getMainLooper());
        button.setEnabled(false);
        new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                left--;
                if (left >= 0) {
                    button.setText(StringUtil.format(format, left));
                    handler.postDelayed(this, 1000);
                } else {
                    button.setText(text);
                    button.setEnabled(true);
                }
            }
        }.run();
    }

    /**
     * Shows from at once, then steps evenly spaced values over duration milliseconds; the last
     * one is exactly to.
     */
    public static void addto(final TextView textView, final String format, final double from,
                             final double to, long duration, final int steps) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long interval = steps > 0 ? duration / steps : 0;
        textView.setText(StringUtil.format(format, steps > 0 ? from : to));
        if (steps <= 0) {
            return;
        }
        handler.postDelayed(new Runnable() {
            private int step = 0;

            @Override
            public void run() {
                step++;
                double value = step >= steps ? to : from + (to - from) * step / steps;
                textView.setText(StringUtil.format(format, value));
                if (step < steps) {
                    handler.postDelayed(this, interval);
                }
            }
        }, interval);
    }
}
