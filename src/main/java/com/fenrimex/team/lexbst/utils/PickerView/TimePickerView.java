/*
 * Collects its settings in fields and builds nothing until show(). show() then turns the Type into
 * six wheel flags and builds the library picker with the title, start date and range, making it a
 * dialog. The dialog's cancelable flag is set after build. Settings changed after show() reach
 * only the next show(). The listener is read when a date is picked, so a listener set later still
 * receives it.
 */
package com.fenrimex.team.lexbst.utils.PickerView;

import android.content.Context;

import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker dialog whose wheels follow the type; the select listener hears the date
 * picked. Built on {@link com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView}.
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private final String title;
    /**
     * startDate, endDate and date stay null unless setRange or setTime is called, and show()
     * passes them on as they are.
     */
    private Calendar startDate;
    private Calendar endDate;
    private Calendar date;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type, String title) {
        this.context = context;
        this.type = type;
        this.title = title;
    }

    /**
     * Offers the dates from startDay of startMonth in startYear to the end of endMonth in endYear
     * (months count from 0).
     */
    public void setRange(int startYear, int endYear, int startMonth, int endMonth, int startDay) {
        startDate = Calendar.getInstance();
        // Only the fields named are set; the milliseconds keep their value from the moment
        // getInstance() was called.
        startDate.set(startYear, startMonth, startDay, 0, 0, 0);
        endDate = Calendar.getInstance();
        // The day is set to 1 first, then raised to the month's real length. For endYear 2024 and
        // endMonth 1 this gives 29 February 23:59:59.
        endDate.set(endYear, endMonth, 1, 23, 59, 59);
        endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setTime(Date time) {
        date = Calendar.getInstance();
        date.setTime(time);
    }

    /**
     * The date wheels never wrap; taken for the callers.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        // True by default.
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The wheels keep their own text size; taken for the callers.
     */
    public void setTextSize(float textSize) {
    }

    public void show() {
        // Going by the type names, the six flags switch the year, month, day, hour, minute and
        // second wheels; no type turns the seconds wheel on.
        boolean[] wheels;
        switch (type) {
            case YEAR_MONTH_DAY:
                wheels = new boolean[]{true, true, true, false, false, false};
                break;
            case HOURS_MINS:
                wheels = new boolean[]{false, false, false, true, true, false};
                break;
            case MONTH_DAY_HOUR_MIN:
                wheels = new boolean[]{false, true, true, true, true, false};
                break;
            case YEAR_MONTH:
                wheels = new boolean[]{true, true, false, false, false, false};
                break;
            // Covers ALL, which shows every wheel except seconds.
            default:
                wheels = new boolean[]{true, true, true, true, true, false};
                break;
        }
        com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView picker = new TimePickerBuilder(context, (picked, v) -> {
            if (listener != null) {
                listener.onTimeSelect(picked);
            }
        })
                .setType(wheels)
                .isDialog(true)
                .setTitleText(title)
                .setDate(date)
                .setRangDate(startDate, endDate)
                .build();
        // Set on the built dialog, since the builder chain here does not set it.
        picker.getDialog().setCancelable(cancelable);
        picker.show();
    }
}
