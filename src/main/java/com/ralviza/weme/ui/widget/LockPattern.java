/*
 * Draws a 3x3 grid of rings in a square view and turns a touch gesture into an ordered list of
 * cells. onTouchEvent clears the grid on down and passes every historical and current point to
 * addAlong. addAlong walks the path, records newly hit cells and fires the start and cell-added
 * callbacks. The finished list is reported on up. The pattern list and the selected matrix are
 * cleared and filled together, and onDraw reads them with displayMode to color the chosen rings
 * and the lines between them.
 */
package com.ralviza.weme.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 pattern lock. A finger dragged across the grid adds each cell it passes once, in order, and
 * lifting it reports the pattern. While input is disabled touches do nothing.
 */
public class LockPattern extends View {
	private static final int COLOR_NORMAL = 0xFFB0B0B0;
	private static final int COLOR_CORRECT = 0xFF1E88E5;
	private static final int COLOR_WRONG = 0xFFE53935;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Cell> pattern = new ArrayList<Cell>();
	/**
	 * The selected matrix mirrors pattern as a lookup, so each cell is added at most once per
	 * gesture.
	 */
	private final boolean[][] selected = new boolean[3][3];
	private OnPatternListener listener;
	/**
	 * Only Wrong changes the drawing; any other mode uses COLOR_CORRECT for selected rings and
	 * lines.
	 */
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	/**
	 * Set from the first added cell until up or a clear; while it is set, onDraw draws a trailing
	 * line from the last cell to the finger.
	 */
	private boolean inProgress = false;
	private float lastX, lastY;

	public LockPattern(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		listener = onPatternListener;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	/**
	 * Empties the grid and returns to the Correct mode without notifying the listener.
	 */
	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : selected) {
			Arrays.fill(row, false);
		}
		displayMode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Squares the view on its smaller side, e.g. 600 by 900 becomes 600 by 600.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		// Centres the three-cell square in the view: at width 600 a cell is 200, so column 1 is at
		// 0 + 200 * 1.5 = 300.
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
	}

	/**
	 * A point hits a cell within 0.35 of a cell's size from its centre.
	 */
	private Cell hitCell(float x, float y) {
		float size = cellSize();
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// The hit radius of 0.35 is a little wider than the 0.3 ring drawn, and two
				// neighbours' circles can't overlap since 0.7 < 1, so at most one cell matches.
				if (Math.hypot(x - centerX(column), y - centerY(row)) <= size * 0.35f) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	/**
	 * Samples the segment from the last point to (x, y), so cells passed between two touch events
	 * are added too.
	 */
	private void addAlong(float x, float y) {
		// Samples every eighth of a cell. Before layout the step is 0, and only the last point is
		// updated.
		float step = cellSize() / 8;
		if (step > 0) {
			// At least one sample is taken, so a still tap tests its own point. With 200-pixel
			// cells the step is 25, so a 100-pixel move gives 4 samples.
			int count = Math.max(1, (int) (Math.hypot(x - lastX, y - lastY) / step));
			for (int i = 1; i <= count; i++) {
				Cell cell = hitCell(lastX + (x - lastX) * i / count, lastY + (y - lastY) * i / count);
				if (cell != null && !selected[cell.row][cell.column]) {
					selected[cell.row][cell.column] = true;
					pattern.add(cell);
					// The first hit cell starts the pattern, not the down event, so a drag that
					// begins between cells starts when it reaches one.
					if (pattern.size() == 1) {
						inProgress = true;
						if (listener != null) listener.onPatternStart();
					}
					if (listener != null) listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
				}
			}
		}
		lastX = x;
		lastY = y;
	}

	/**
	 * Clears the grid, telling the listener only when a pattern was wiped.
	 */
	private void reset() {
		boolean had = !pattern.isEmpty();
		clearPattern();
		if (had && listener != null) listener.onPatternCleared();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Refusing the down event here means the rest of that gesture is not delivered to this
		// view.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts from an empty grid and discards the pattern left by the previous
			// one.
			reset();
			lastX = x;
			lastY = y;
			addAlong(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Batched historical points are walked first, in order, so a fast swipe keeps its real
			// path.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addAlong(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addAlong(x, y);
			break;
		case MotionEvent.ACTION_UP:
			addAlong(x, y);
			// The grid is not cleared on up, so the pattern stays drawn until the next down,
			// clearPattern or a cancel.
			inProgress = false;
			if (!pattern.isEmpty() && listener != null) listener.onPatternDetected(new ArrayList<Cell>(pattern));
			break;
		case MotionEvent.ACTION_CANCEL:
			reset();
			break;
		}
		invalidate();
		// Returning true for down keeps the move and up events coming here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(size / 30);
				paint.setColor(selected[row][column] ? color : COLOR_NORMAL);
				canvas.drawCircle(centerX(column), centerY(row), size * 0.3f, paint);
				if (selected[row][column]) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(column), centerY(row), size * 0.1f, paint);
				}
			}
		}
		paint.setStrokeWidth(size / 15);
		paint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
		}
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, paint);
		}
	}

	/**
	 * One grid position; of(row, column) always returns the same instance.
	 */
	public static class Cell {
		/**
		 * All nine cells are built once in the static block, so cells can be compared with ==.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 3; column++) {
					CELLS[row][column] = new Cell(row, column);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

}
