/*
 * Tests TimePickerView, built by TimePickerBuilder in dialog mode with only year, month and day
 * wheels. The pick helper builds a picker with a given start date and range end, shows it, and
 * presses the view tagged "submit". That passes the chosen date to a callback, which formats it as
 * yyyy-MM-dd into a new TextView. The first test goes through the profile form's own birthday row
 * instead.
 */
package com.fenrimex.team.lexbst.widge.datapickview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_EditPersonPageActivity;
import com.fenrimex.team.lexbst.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.lexbst.widge.datapickview.view.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The birthday field of the profile forms: the date picked fills the field, kept within range. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerViewTest {

    /**
     * month is Calendar's zero-based month. startDate keeps the current time of day, which the
     * date-only format drops.
     */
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
        // In dialog mode the picker's views sit under getDialogContainerLayout, and the confirm
        // button is found by its tag, not by id.
        pvTime.getDialogContainerLayout().findViewWithTag("submit").performClick();
        return tv_birth;
    }

    @Test
    public void pickedDateFillsTheField() {
        // the city-friends profile form: its birthday picker starts today, the end of its range
        CityF_EditPersonPageActivity form = Robolectric.buildActivity(CityF_EditPersonPageActivity.class).setup().get();
        form.findViewById(R.id.birth_fl).performClick();
        // The test holds no reference to the form's picker, so it reaches it through the latest
        // shown dialog's decor view.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                ((TextView) form.findViewById(R.id.birth_tv)).getText().toString());

        Calendar end = Calendar.getInstance();
        end.set(2010, Calendar.JUNE, 30);
        // A start date after the range's end is brought back to the end.
        assertEquals("2010-06-30", pick(form, 2015, Calendar.MARCH, 1, end).getText().toString());
    }
}
