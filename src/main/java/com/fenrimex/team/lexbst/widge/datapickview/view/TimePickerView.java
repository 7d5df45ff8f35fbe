/*
 * Shows up to six number wheels, one per date field from year to second, and keeps them within a
 * start and end date. setDate clamps a date into that range, narrows each wheel's bounds to what
 * stays reachable and turns the wheels to it, while readWheels builds a date back from the wheel
 * values. Every wheel change runs readWheels and then setDate, so the bounds follow the choice and
 * an out-of-range pick snaps back, and only then is the change listener told.
 */
package com.fenrimex.team.lexbst.widge.datapickview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month, day, hour, minute and second wheels (those the type shows), kept within the range
 * dates; "确定" reports the date to the select listener.
 */
public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener mSelectListener;
    private final OnTimeSelectChangeListener mChangeListener;
    private final Calendar mStart;
    private final Calendar mEnd;
    /**
     * Wheel i shows field FIELDS[i] and is shown only when builder.type[i] is true, so all three
     * arrays share one order.
     */
    private final NumberPicker[] mWheels = new NumberPicker[6];
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.isDialog, builder.bgColor);
        mSelectListener = builder.timeSelectListener;
        mChangeListener = builder.timeSelectChangeListener;
        // The bounds are cloned so later changes to the builder's calendars do not move the range;
        // with none given, the range runs from the first second of 1900 to the last second of
        // 2100.
        mStart = builder.startDate != null ? (Calendar) builder.startDate.clone() : defaultBound(1900, Calendar.JANUARY, 1, 0, 0, 0);
        mEnd = builder.endDate != null ? (Calendar) builder.endDate.clone() : defaultBound(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        setTitleText(builder.titleText);
        setTitleColor(builder.titleColor);
        setTitleSize(builder.titleSize);
        setTitleBarColors(builder.cancelColor, builder.submitColor, builder.titleBgColor);
        for (int i = 0; i < mWheels.length; i++) {
            mWheels[i] = addWheel();
            mWheels[i].setWrapSelectorWheel(false);
            mWheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            // Hidden wheels also get this listener. The wheels are read a second time because
            // setDate may have clamped and re-ranged them, so the listener gets the date as now
            // shown.
            mWheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                Calendar date = readWheels();
                setDate(date);
                if (mChangeListener != null) {
                    mChangeListener.onTimeSelectChanged(readWheels().getTime());
                }
            });
        }
        // This call must come after the wheels exist, since setDate sets their bounds and values;
        // with no builder date, the wheels start at the current time, clamped to the range.
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    private static Calendar defaultBound(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    /**
     * Turns the wheels to the date, kept within the range.
     */
    public void setDate(Calendar date) {
        // Works on a copy so the caller's calendar keeps its value.
        Calendar value = (Calendar) date.clone();
        if (value.before(mStart)) {
            value = (Calendar) mStart.clone();
        } else if (value.after(mEnd)) {
            value = (Calendar) mEnd.clone();
        }
        for (int i = 0; i < FIELDS.length; i++) {
            // The bounds start as the field's natural range for this date, such as day 1 to 28 for
            // February in a non-leap year, and then tighten only where the date shares every
            // earlier field with an end of the range.
            int min = value.getActualMinimum(FIELDS[i]);
            int max = value.getActualMaximum(FIELDS[i]);
            if (i == 0) {
                min = mStart.get(Calendar.YEAR);
                max = mEnd.get(Calendar.YEAR);
            } else if (sameUpTo(value, mStart, i)) {
                min = mStart.get(FIELDS[i]);
            }
            // Checked apart from the start, so when the start and end share the earlier fields,
            // both bounds tighten together.
            if (i > 0 && sameUpTo(value, mEnd, i)) {
                max = mEnd.get(FIELDS[i]);
            }
            // Month wheels show 1 to 12.
            int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            mWheels[i].setMinValue(min + offset);
            mWheels[i].setMaxValue(max + offset);
            mWheels[i].setValue(value.get(FIELDS[i]) + offset);
        }
    }

    /**
     * @return whether a and b agree in every field before field index i
     */
    private static boolean sameUpTo(Calendar a, Calendar b, int i) {
        for (int j = 0; j < i; j++) {
            if (a.get(FIELDS[j]) != b.get(FIELDS[j])) {
                return false;
            }
        }
        return true;
    }

    private Calendar readWheels() {
        // clear() zeroes every field, milliseconds included, so only the six wheel values shape
        // the result.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        int year = mWheels[0].getValue();
        int month = mWheels[1].getValue() - 1;
        calendar.set(year, month, 1);
        // The day is clamped to the month's length, which is read after setting day 1. A day wheel
        // on 31 with the month turned to April gives 30, instead of a lenient roll into May.
        int day = Math.min(mWheels[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(year, month, day, mWheels[3].getValue(), mWheels[4].getValue(), mWheels[5].getValue());
        return calendar;
    }

    @Override
    public void returnData() {
        if (mSelectListener != null) {
            mSelectListener.onTimeSelect(readWheels().getTime(), null);
        }
    }
}
