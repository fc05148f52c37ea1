/*
 * Wraps the support ViewPager so swiping works only when enableSlide is true, a value read from
 * XML that is off by default.
 */
package com.ralviza.weme.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralviza.weme.R;

public class ViewPager extends android.support.v4.view.ViewPager {
	private boolean enableSlide = false;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewPager);
		setEnableSlide(array.getBoolean(0, false));
	}

	public void setEnableSlide(boolean enable) {
		enableSlide = enable;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When sliding is off, touches are neither intercepted nor consumed, so child views still
		// receive them.
		return enableSlide && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableSlide && super.onTouchEvent(ev);
	}
	
}
