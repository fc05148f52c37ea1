/*
 * Shows a toast-like message view added directly to the WindowManager at the top of the screen,
 * removed after a delay, on click, or by cancel. makeToaster builds and configures one, show adds
 * the view and schedules removal through a Handler, and removeView clears pending callbacks and
 * resets the flags. The shown flag is static, so while any Toaster is on screen, show on another
 * does nothing until it is removed.
 */
package com.ralviza.weme.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.ralviza.weme.R;

public class Toaster implements View.OnClickListener {
	public static final int LENGTH_SHORT = 2500;
	public static final int LENGTH_LONG = 3500;

	/**
	 * Delay in milliseconds before automatic removal; makeToaster overwrites it.
	 */
	private int duration = 1500;
	private View mView;
	private WindowManager manager;
	private Context mContext;
	private TextView txtMsg;
	private WindowManager.LayoutParams mParams;
	private Handler mHandler;
	private LinearLayout mContainer;
	private View.OnClickListener listener;
	private boolean isCanceled = false;

	private static boolean isShow = false;

	public Toaster(Context mContext) {
		this.mContext = mContext;
		initialization();
	}

	private void initialization() {
		manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams();
		mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.windowAnimations = R.style.Toaster;
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.gravity = Gravity.TOP;

		mHandler = new Handler();
		mView = View.inflate(mContext, R.layout.v_toaster, null);
		txtMsg = (TextView) mView.findViewById(R.id.toaster_content);
		mContainer = (LinearLayout) mView.findViewById(R.id.toaster_container);
		mParams.token = mView.getWindowToken();

		mView.setOnClickListener(this);
	}

	private View getView() {
		return mView;
	}

	public static Toaster makeToaster(Context context, final CharSequence text, int duration) {
		// Durations outside 0 to 10000 milliseconds throw, so LENGTH_LONG at 3500 passes.
		if (duration < 0 || duration > 10000) {
			throw new RuntimeException("duration must be between 0 and 10000.");
		}
		Toaster t = new Toaster(context);
		t.setContent(text);
		t.duration = duration;
		return t;
	}

	public static Toaster makeToaster(Context context, final int rId, int duration) {
		return makeToaster(context, context.getString(rId), duration);
	}

	/**
	 * The size setters change mParams only, so they take effect at the next addView.
	 */
	public Toaster setHeight(int height) {
		mParams.height = height;
		return this;
	}

	public Toaster setMinHeight(int height) {
		mContainer.setMinimumHeight(height);
		return this;
	}

	public Toaster setWidth(int width) {
		mParams.width = width;
		return this;
	}

	public Toaster setContent(CharSequence text) {
		txtMsg.setText(text);
		return this;
	}

	public Toaster setTextSize(float size) {
		txtMsg.setTextSize(size);
		return this;
	}

	public Toaster setGravity(int gravity) {
		mContainer.setGravity(gravity);
		return this;
	}

	public void show() {
		if (!isShow) {
			isShow = true;
			isCanceled = false;
			// The view is added at once, while its removal is posted on the Handler of the thread
			// that built this Toaster.
			manager.addView(mView, mParams);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Skips removal if a click or cancel already took the view down.
					if (!isCanceled) {
						removeView();
					}
				}
			}, duration);
		}
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		if (isShow) {
			removeView();
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
		// The user listener runs before the view is removed.
		cancel();
	}

	public void removeView() {
		// A timed removal still pending would otherwise close the next show early.
		mHandler.removeCallbacksAndMessages(null);
		// Removal errors, such as a view that is not attached, are only logged, and the finally
		// block still clears the flags so show can run again.
		try {
			manager.removeView(mView);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		} finally {
			isCanceled = true;
			isShow = false;
		}
	}

}
