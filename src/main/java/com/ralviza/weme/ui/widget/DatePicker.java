/*
 * Offers a year, month and day picker built from three NumberPickers, bounded to the last 200
 * years and never past today. Its start date comes from an XML attribute in the yyyy年MM月dd日 form,
 * or is today. Changing year or month calls onValueChange, which recomputes the day range for that
 * month and caps month and day in the current year; setValues also calls it directly.
 */
package com.ralviza.weme.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.StringUtil;
import com.ralviza.weme.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
	/**
	 * These bounds are static, so the year limits set by initialization are shared by every
	 * instance.
	 */
	private static int MinYear = 1900;
	private static int MaxYear = 2999;
	private static int MinMonth = 1;
	private static int MaxMonth = 12;
	private static int MinDay = 1;
	private static int MaxDay = 31;

	private NumberPicker mYear;
	private NumberPicker mMonth;
	private NumberPicker mDay;
	private View mView;
	private Calendar calendar;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialization(context, attrs);
	}

	private void initialization(Context context, AttributeSet attrs) {
		calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		// If the current year is Y, the year picker spans Y - 200 to Y.
		MinYear = nowYear - 200;
		MaxYear = nowYear;
		mView = View.inflate(context, R.layout.v_datepicker, null);
		mYear = (NumberPicker) mView.findViewById(R.id.datepicker_year);
		mMonth = (NumberPicker) mView.findViewById(R.id.datepicker_month);
		mDay = (NumberPicker) mView.findViewById(R.id.datepicker_day);

		mYear.setMaxValue(MaxYear);
		mYear.setMinValue(MinYear);
		mMonth.setMaxValue(MaxMonth);
		mMonth.setMinValue(MinMonth);
		mDay.setMaxValue(MaxDay);
		mDay.setMinValue(MinDay);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DatePicker);
		String date = array.getString(0);
		if (StringUtil.isNullOrEmpty(date)) {
			setValues(nowYear, nowMonth, nowDay);
		} else {
			init(date);
		}
		mYear.setOnValueChangedListener(this);
		mMonth.setOnValueChangedListener(this);

		addView(mView);
		setPadding(0, 0, 0, 0);
		setGravity(Gravity.CENTER);
	}

	public void init(String date) {
		// An unparsable date is only logged, leaving the pickers unchanged.
		DateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar calendar = fmt.getCalendar();
		try {
			calendar.setTime(fmt.parse(date));
			setValues(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			LogUtil.e(e.getMessage());
		}
	}

	public void setValues(int year, int month, int day) {
		// The year is clamped to MaxYear first, then raised to MinYear if it is below it.
		mYear.setValue(year > MaxYear ? MaxYear : year);
		mYear.setValue(year < MinYear ? MinYear : mYear.getValue());
		mMonth.setMaxValue(MaxMonth);
		mDay.setMaxValue(MaxDay);
		mMonth.setValue(month);
		mDay.setValue(day);
		// Runs the range update directly, since NumberPicker.setValue does not fire the change
		// listener.
		onValueChange(mDay, day, day);
	}

	public String getValues() {
		int y = mYear.getValue();
		int m = mMonth.getValue();
		int d = mDay.getValue();
		return StringUtil.format("%s年%s月%s日", y, m, d);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		int y = mYear.getValue();
		int m = mMonth.getValue();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		mMonth.setMaxValue(MaxMonth);
		// The day range is reset for the chosen month before the current-year cap, so February of
		// a leap year allows 29.
		mDay.setMaxValue(getMaxDay(y, m));

		if (y == nowYear) {
			mMonth.setMaxValue(nowMonth);
			// A later month was just clamped to this one, so the month is read again.
			if (mMonth.getValue() == nowMonth) {
				mDay.setMaxValue(nowDay);
			}
		}
	}

	/**
	 * 获取指定月份的最后一天
	 */
	private static int getMaxDay(int year, int month) {
		// Setting day 1 and then rolling back one day wraps within the month to its last day, so
		// month 4 gives 30.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DAY_OF_MONTH, -1);

		return cal.get(Calendar.DAY_OF_MONTH);
	}

}
