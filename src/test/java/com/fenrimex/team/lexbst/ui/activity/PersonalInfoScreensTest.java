/*
 * Robolectric tests of the personal-information screens. The first two seed SharedPrefHelper
 * values and read each screen's views directly. The others log in by SMS, open the settings from
 * the my tab as an activity for result, submit, hand the result back to the main activity by hand,
 * and then wait for the tab, the settings or other screens to show the change.
 */
package com.fenrimex.team.lexbst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.StartApp;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.ColonyTest;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ReleaseColonyActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.fragment.MyFragment_New;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import java.time.Duration;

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
        // These preference keys are what the info screen reads; the values are set before the
        // activity is built.
        SharedPrefHelper.putString(context, "nickname_user", "李晓");
        SharedPrefHelper.putString(context, "sex_user", "2");
        SharedPrefHelper.putString(context, "user_userphone", "13900002001");
        SharedPrefHelper.putString(context, "user_is_bind_phone", "1");

        PersonalInfoActivity bound = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("李晓", text(bound, R.id.tv_nick_name));
        // Sex value "2" reads as 女 (female).
        assertEquals("女", text(bound, R.id.tv_sex));
        // The bound phone shows its first three and last four digits, with four asterisks between
        // them.
        assertEquals("139****2001", text(bound, R.id.tv_phone));

        // no bound phone: none is shown, and an unknown sex reads as such
        SharedPrefHelper.putString(context, "user_is_bind_phone", "0");
        SharedPrefHelper.putString(context, "sex_user", "");
        // A fresh screen is built so it reads the changed preferences.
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
        // The system version is prefixed with "Android" and no space.
        assertEquals("Android" + Build.VERSION.RELEASE, text(device, R.id.tv_operating_system_version));
        assertEquals(Build.MANUFACTURER, text(device, R.id.tv_phone_brand));
    }

    /** The settings, opened from the my tab, scroll to the name field; the name typed there is submitted and shown on the tab. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSettingsScrollToTheNameWhichIsChangedAndShownOnTheMyTab() throws Exception {
        MainActivity main = StartApp.logInBySms("13800000031");
        // The my tab is found among the main activity's fragments by its type; its root view is
        // used for the clicks and checks below.
        View my = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MyFragment_New).findFirst().get().getView();
        my.findViewById(R.id.ll_more).performClick();
        // Taken as started for result, so the settings' result can be passed back to main below.
        ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
        PersonSetActivity settings = Robolectric.buildActivity(PersonSetActivity.class, toSettings.intent).setup().get();
        EditText name = settings.findViewById(R.id.username);
        // The ScrollView is taken as the name field's grandparent, so the test depends on that
        // layout nesting.
        ScrollView page = (ScrollView) name.getParent().getParent();
        for (View row : new View[]{name, settings.findViewById(R.id.rl_shared_inventory)}) {
            page.scrollTo(0, row.getTop());
            // The looper must idle after scrolling so layout runs before visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // A row counts as reachable when it has height and some part of it lies inside the
            // visible area after scrolling to it.
            assertTrue(row.getHeight() > 0 && row.getGlobalVisibleRect(new Rect()));
        }
        name.setText("新的名字");
        settings.findViewById(R.id.ll_more_right).performClick();
        TestServer.waitFor(settings::isFinishing);
        // Robolectric does not return the result by itself; delivering it lets the my tab update
        // its shown name.
        shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        TextView shown = my.findViewById(R.id.tv_user_name);
        TestServer.waitFor(() -> "新的名字".contentEquals(shown.getText()));
    }

    /**
     * My avatar, picked in 设置 and submitted (its address the upload's path on the image host that
     * the settings name), shows on 设置 opened again, on 个人主页 and on the detail of a group I
     * then create.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myAvatarChangedInTheSettingsShowsThereOnMyHomePageAndOnTheDetailOfMyNewGroup() throws Exception {
        MainActivity main = StartApp.logInBySms("13800000032");
        View my = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MyFragment_New).findFirst().get().getView();
        my.findViewById(R.id.ll_more).performClick();
        ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
        PersonSetActivity settings = Robolectric.buildActivity(PersonSetActivity.class, toSettings.intent).setup().get();
        settings.findViewById(R.id.user_portrait_rl).performClick();
        AreaScreens.pickPicture(settings);
        settings.findViewById(R.id.ll_more_right).performClick();
        TestServer.waitFor(settings::isFinishing);
        shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // The stored head address becomes the upload's path on the image host once the submitted
        // upload has succeeded.
        TestServer.waitFor(() -> HUtils.getUsetHead().startsWith("http://images.appsite.example//uploads/"));
        // past the my tab's double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        my.findViewById(R.id.ll_more).performClick();
        PersonSetActivity again = Robolectric.buildActivity(PersonSetActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The reopened settings must load the new avatar, not just keep a picture from before.
        TestServer.waitFor(() -> pictureShown(again.findViewById(R.id.user_portrait)));

        my.findViewById(R.id.tv_user_personal).performClick();
        Activity home = Robolectric.buildActivity(PersonCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> pictureShown(home.findViewById(R.id.img_user_head)));

        Activity release = SignedIn.open(ReleaseColonyActivity.class);
        // ColonyTest.fill returns the control that submits the new group, which is then clicked.
        ColonyTest.fill(release, "我的头像群", "my_avatar", "看看群主的头像").performClick();
        TestServer.waitFor(release::isFinishing);
        // The group's detail is the activity that the finished release screen started.
        Activity detail = AreaScreens.openNext(release);
        TestServer.waitFor(() -> pictureShown(detail.findViewById(R.id.colony_group_lead_head)));
    }

    /** Whether Glide's request of the view (its picture from the address the screen gave) completed. */
    public static boolean pictureShown(ImageView view) {
        // A new target on the same view returns the request Glide attached to that view, or null
        // when no load was started on it.
        Request request = new DrawableImageViewTarget(view).getRequest();
        return request != null && request.isComplete();
    }

    /**
     * Throws when the id is missing or its view is not a TextView, failing the test at that point.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
