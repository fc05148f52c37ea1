package com.ralviza.weme.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom tab bar of the main screen. It builds its four tabs itself (home, history, settings,
 * self); one is checked at a time, tab 0 at start.
 */
public class NavBarGroup extends LinearLayout implements View.OnClickListener {
	private static final String[] TABS = { "首页", "历史", "设置", "我的" };
	private static final int COLOR_CHECKED = 0xFF1E88E5;
	private static final int COLOR_NORMAL = 0xFF808080;

	private OnCheckedChangeListener listener;
	private int checkedIndex = -1;

	public NavBarGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (String text : TABS) {
			TextView tab = new TextView(context);
			tab.setText(text);
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		check(0);
	}

	/**
	 * Checks the tab at index; the listener hears only of a change.
	 */
	public void check(int index) {
		if (index == checkedIndex) {
			return;
		}
		checkedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? COLOR_CHECKED : COLOR_NORMAL);
		}
		if (listener != null) {
			listener.onCheckedChanged(this, index);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		listener = onCheckedChangeListener;
	}

	@Override
	public void onClick(View v) {
		check(indexOfChild(v));
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NavBarGroup group, int index);
	}

}
