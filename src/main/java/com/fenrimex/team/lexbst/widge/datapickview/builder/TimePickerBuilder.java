/*
 * Gathers the settings of a date and time picker in public fields for TimePickerView, which
 * receives the whole builder in build(). The select listener is fixed at construction. Every other
 * setter stores its value and returns the builder, so calls chain. The dates are stored as given,
 * not copied. Changing a Calendar after passing it in changes what the builder holds.
 */
package com.fenrimex.team.lexbst.widge.datapickview.builder;

import android.content.Context;
import android.graphics.Color;

import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.lexbst.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    /**
     * The order is year, month, day, hour, minute, second. The default shows only year, month and
     * day.
     */
    public boolean[] type = {true, true, true, false, false, false};
    /**
     * False by default; BasePickerView then lays the picker over the activity's content instead of
     * using a dialog.
     */
    public boolean isDialog;
    public String titleText = "";
    public int titleColor = Color.BLACK;
    public int titleSize = 18;
    /**
     * The cancel and submit colours both default to the same blue, parsed when the builder is
     * created.
     */
    public int cancelColor = Color.parseColor("#057dff");
    public int submitColor = Color.parseColor("#057dff");
    public int titleBgColor = Color.parseColor("#f5f5f5");
    public int bgColor = Color.WHITE;
    /**
     * Null until setDate is called.
     */
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        this.timeSelectChangeListener = listener;
        return this;
    }

    /**
     * @param type which of year, month, day, hour, minute and second show
     */
    public TimePickerBuilder setType(boolean[] type) {
        // The array is kept by reference, not copied.
        this.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public TimePickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public TimePickerBuilder setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public TimePickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    /**
     * @param date the date the wheels start on
     */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * @param startDate the earliest date offered, or null for no bound
     * @param endDate the latest date offered, or null for no bound
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        // Either bound can be set alone by passing null for the other.
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        // Each call makes a new view from the builder's current fields.
        return new TimePickerView(this);
    }
}
