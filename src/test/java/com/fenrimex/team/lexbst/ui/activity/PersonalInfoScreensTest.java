package com.fenrimex.team.lexbst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.StartApp;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.fragment.MyFragment_New;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The personal-information screens: what the app holds of the user and of the device, and the settings that change the name. */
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

    /** The settings, opened from the my tab, scroll to the name field; the name typed there is submitted and shown on the tab. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSettingsScrollToTheNameWhichIsChangedAndShownOnTheMyTab() throws Exception {
        MainActivity main = StartApp.logInBySms("13800000031");
        View my = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MyFragment_New).findFirst().get().getView();
        my.findViewById(R.id.ll_more).performClick();
        ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
        PersonSetActivity settings = Robolectric.buildActivity(PersonSetActivity.class, toSettings.intent).setup().get();
        EditText name = settings.findViewById(R.id.username);
        ScrollView page = (ScrollView) name.getParent().getParent();
        for (View row : new View[]{name, settings.findViewById(R.id.rl_shared_inventory)}) {
            page.scrollTo(0, row.getTop());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(row.getHeight() > 0 && row.getGlobalVisibleRect(new Rect()));
        }
        name.setText("新的名字");
        settings.findViewById(R.id.ll_more_right).performClick();
        TestServer.waitFor(settings::isFinishing);
        shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        TextView shown = my.findViewById(R.id.tv_user_name);
        TestServer.waitFor(() -> "新的名字".contentEquals(shown.getText()));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
