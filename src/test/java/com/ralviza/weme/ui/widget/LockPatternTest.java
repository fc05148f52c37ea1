package com.ralviza.weme.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.ralviza.weme.ui.util.GestureUtil;
import org.junit.Test;
import com.ralviza.weme.Host;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.*;

@RunWith(Host.Runner.class)
public class LockPatternTest {
	private final List<String> heard = new ArrayList<String>();

	/** A touch at a cell's centre (index row * 3 + column) of the 300 px square grid; -1 is the gap left of cell 0. */
	private static MotionEvent at(int action, int cell) {
		float x = cell < 0 ? 5 : 50 + cell % 3 * 100, y = cell < 0 ? 50 : 50 + cell / 3 * 100;
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Dot colours drawn (filled) and ring colours of the nine cells. */
	private static List<Integer> colours(LockPattern view, final Paint.Style style) {
		final List<Integer> colours = new ArrayList<Integer>();
		view.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				if (paint.getStyle() == style) colours.add(paint.getColor());
			}
		});
		return colours;
	}

	@Test
	public void cellsPassedOnceInOrderDisabledInputAndWrongMode() {
		LockPattern view = new LockPattern(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 300, 300);
		view.setOnPatternListener(new LockPattern.OnPatternListener() {
			public void onPatternStart() { heard.add("start"); }
			public void onPatternCleared() { heard.add("cleared"); }
			public void onPatternCellAdded(List<LockPattern.Cell> pattern) { heard.add("+" + pattern.size()); }
			public void onPatternDetected(List<LockPattern.Cell> pattern) { heard.add(GestureUtil.parseToString(pattern)); }
		});
		// From the gap over 0 to 2 (passing 1), to 8 (passing 5), back over 4 to 0 again; a batched move adds its history too.
		assertTrue(view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, -1)));
		view.dispatchTouchEvent(at(MotionEvent.ACTION_MOVE, 2));
		view.dispatchTouchEvent(at(MotionEvent.ACTION_MOVE, 8));
		view.dispatchTouchEvent(at(MotionEvent.ACTION_MOVE, 0));
		MotionEvent batch = at(MotionEvent.ACTION_MOVE, 3);
		batch.addBatch(SystemClock.uptimeMillis(), 50, 250, 1, 1, 0);
		view.dispatchTouchEvent(batch);
		view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 6));
		assertEquals("[start, +1, +2, +3, +4, +5, +6, +7, +8, [0, 1, 2, 5, 8, 4, 3, 6]]", heard.toString());
		assertEquals(heard.get(9), GestureUtil.parseToString(GestureUtil.parseToPattern(heard.get(9))));
		List<Integer> dots = colours(view, Paint.Style.FILL);
		assertEquals(8, dots.size());
		assertEquals(0xFF1E88E5, (int) dots.get(0));
		view.setDisplayMode(LockPattern.DisplayMode.Wrong);
		for (int colour : colours(view, Paint.Style.FILL)) assertEquals(0xFFE53935, colour);
		view.clearPattern();
		assertTrue(colours(view, Paint.Style.FILL).isEmpty());

		// One cell is reported too; a touch in a gap clears the last drawing and reports nothing.
		heard.clear();
		view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 4));
		view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 4));
		view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, -1));
		view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, -1));
		assertEquals("[start, +1, [4], cleared]", heard.toString());
		assertTrue(colours(view, Paint.Style.FILL).isEmpty());

		// Disabled input, or a disabled view, ignores touches until enabled again.
		heard.clear();
		view.disableInput();
		assertFalse(view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0)));
		view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 0));
		view.enableInput();
		view.setEnabled(false);
		view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0));
		view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 0));
		assertTrue(heard.isEmpty());
		view.setEnabled(true);
		view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0));
		view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 0));
		assertEquals("[start, +1, [0]]", heard.toString());
	}
}
