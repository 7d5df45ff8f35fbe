package com.fenrimex.team.lexbst.widge.datapickview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The birthday field of the profile forms: the date picked fills the field, kept within range. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerViewTest {

    private TextView pick(Activity activity, int year, int month, int day, Calendar end) {
        TextView tv_birth = new TextView(activity);
        Calendar startDate = Calendar.getInstance();
        startDate.set(year, month, day);
        TimePickerView pvTime = new TimePickerBuilder(activity, (date, v) ->
                tv_birth.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText("选择生日")
                .setDate(startDate)
                .setRangDate(null, end)
                .build();
        pvTime.show();
        pvTime.getDialogContainerLayout().findViewWithTag("submit").performClick();
        return tv_birth;
    }

    @Test
    public void pickedDateFillsTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar end = Calendar.getInstance();
        end.set(2010, Calendar.JUNE, 30);

        assertEquals("1990-02-28", pick(activity, 1990, Calendar.FEBRUARY, 28, end).getText().toString());
        // A start date after the range's end is brought back to the end.
        assertEquals("2010-06-30", pick(activity, 2015, Calendar.MARCH, 1, end).getText().toString());
    }
}
