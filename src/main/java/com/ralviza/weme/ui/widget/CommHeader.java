/*
 * Provides a header bar inflated from a layout, showing a title and an optional back area. A click
 * on that area runs an OnBackListener first and otherwise finishes the hosting Activity. The title
 * and back visibility come from the CommHeader styleable attributes when the view is built from
 * XML.
 */
package com.ralviza.weme.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviza.weme.R;

public class CommHeader extends LinearLayout implements View.OnClickListener {
	private TextView btnBack;
	private View view;
	private TextView txtTitle;
	private OnBackListener listener;
	private LinearLayout layout;
	private boolean enableBack = true;

	public CommHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization(context, attrs);
	}

	private void initialization(Context context, AttributeSet attrs) {
		view = LayoutInflater.from(context).inflate(R.layout.v_header, null, true);
		btnBack = (TextView) view.findViewById(R.id.v_top_back);
		txtTitle = (TextView) view.findViewById(R.id.v_top_title);
		layout = (LinearLayout) view.findViewById(R.id.v_top_back_container);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommHeader);
		setTitle(array.getString(0));
		// The back area is hidden unless the attribute at index 1 is set to true.
		allowBack(array.getBoolean(1, false));
		layout.setOnClickListener(this);
		addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(final CharSequence text) {
		if (text != null) {
			txtTitle.setText(text);
		}
	}

	public void setTitle(final int rId) {
		txtTitle.setText(getContext().getString(rId));
	}

	public void allowBack(final boolean allow) {
		// INVISIBLE keeps the back area's space in the layout even while it is hidden.
		layout.setVisibility(allow ? VISIBLE : INVISIBLE);
		btnBack.setEnabled(allow);
	}

	public void setOnBackListener(final OnBackListener onBackListener) {
		listener = onBackListener;
	}

	public void enableBack(final boolean enable) {
		enableBack = enable;
	}

	@Override
	public void onClick(View v) {
		// A listener returning true consumes the click; otherwise the Activity finishes only if
		// enableBack is set and the context is an Activity.
		if (listener == null || !listener.onBack()) {
			if (enableBack) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		}
	}

	public interface OnBackListener {
		boolean onBack();
	};

}
