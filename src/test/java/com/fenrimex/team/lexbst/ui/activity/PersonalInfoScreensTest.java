package com.fenrimex.team.lexbst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal-information screens: what the app holds of the user and of the device. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoScreensTest {

    @Test
    public void personalInfoShowsTheUserWithTheBoundPhoneMasked() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefHelper.putString(context, "nickname_user", "李晓");
        SharedPrefHelper.putString(context, "sex_user", "2");
        SharedPrefHelper.putString(context, "user_userphone", "13900002001");
        SharedPrefHelper.putString(context, "user_is_bind_phone", "1");

        PersonalInfoActivity bound = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("李晓", text(bound, R.id.tv_nick_name));
        assertEquals("女", text(bound, R.id.tv_sex));
        assertEquals("139****2001", text(bound, R.id.tv_phone));

        // no bound phone: none is shown, and an unknown sex reads as such
        SharedPrefHelper.putString(context, "user_is_bind_phone", "0");
        SharedPrefHelper.putString(context, "sex_user", "");
        PersonalInfoActivity unbound = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("未获取", text(unbound, R.id.tv_phone));
        assertEquals("未知", text(unbound, R.id.tv_sex));
    }

    @Test
    public void collectedListOpensTheDeviceInfoOfThisDevice() {
        PersonalInfoCollectedActivity list = Robolectric.buildActivity(PersonalInfoCollectedActivity.class).setup().get();
        list.findViewById(R.id.cl_devices).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DevicesInfoActivity.class.getName(), opened.getComponent().getClassName());

        DevicesInfoActivity device = Robolectric.buildActivity(DevicesInfoActivity.class, opened).setup().get();
        assertEquals(Build.MODEL, text(device, R.id.tv_equipment_model));
        assertEquals("Android" + Build.VERSION.RELEASE, text(device, R.id.tv_operating_system_version));
        assertEquals(Build.MANUFACTURER, text(device, R.id.tv_phone_brand));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
