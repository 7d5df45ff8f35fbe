/*
 * Drives the account forms through Robolectric against the local API server. Each test builds a
 * screen, types into its fields and taps its controls. It then checks either the toast that a form
 * shows for missing input or the record that the server holds once the screen finishes. A @Before
 * step gives each test the seed records and logs in user 2001.
 */
package com.fenrimex.team.lexbst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user's forms: feedback, a report, an info post, a store's application, and binding the Alipay account that withdrawals are paid to. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormScreensTest {

    /**
     * This is set anew before each test, and its store is read directly to see what each form
     * sent.
     */
    private ApiServer server;

    @Before
    public void logIn() {
        server = TestServer.start();
        // This runs after start(), so the login goes against the freshly seeded records; 2001 is
        // the user whose record the settings and Alipay checks read back.
        TopScreens.logIn("2001");
    }

    @Test
    public void theSettingsSubmitANewNameByTheirSubmitControlAndOfferBindingAPhone() {
        PersonSetActivity settings = Robolectric.buildActivity(PersonSetActivity.class).setup().get();
        // 提交 and the bound phone stand in the controls the code listens on
        View submit = settings.findViewById(R.id.ll_more_right);
        assertSame(submit, settings.findViewById(R.id.tv_right).getParent());
        assertSame(settings.findViewById(R.id.user_bind), settings.findViewById(R.id.tv_user_bind).getParent());
        settings.findViewById(R.id.user_bind).performClick();
        // getNextStartedActivity pops the recorded intent, and the bind screen is built from that
        // same intent, so it gets exactly what settings sent.
        Intent bindIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        // the bind form's fields say what they take, and 确定 comes after them
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        assertEquals("请输入手机号", ((TextView) bind.findViewById(R.id.edit_phone)).getHint().toString());
        assertEquals("请输入图形验证码", ((TextView) bind.findViewById(R.id.edt_photo_code)).getHint().toString());
        assertEquals("请输入验证码", ((TextView) bind.findViewById(R.id.edit_yz_code)).getHint().toString());
        ViewGroup form = (ViewGroup) bind.findViewById(R.id.btn_sure).getParent();
        // The last-child index check keeps 确定 below every other view in its parent.
        assertEquals(form.getChildCount() - 1, form.indexOfChild(bind.findViewById(R.id.btn_sure)));
        ((EditText) settings.findViewById(R.id.username)).setText("李晓明");
        submit.performClick();
        // waitFor fails the test after 30 s of real time if the screen never finishes.
        TestServer.waitFor(settings::isFinishing);
        assertEquals("李晓明", Store.text(server.store().first("user", "mid", "2001"), "username"));
    }

    @Test
    public void feedbackIsSentOnlyWhenEveryFieldIsFilled() {
        FeedBackSuggestActivity feedback = Robolectric.buildActivity(FeedBackSuggestActivity.class).setup().get();
        assertTrue(AreaScreens.oneRowOnTop(feedback.findViewById(R.id.ll_back), feedback.findViewById(R.id.title_text)));
        type(feedback, R.id.edit_nick_name, "李晓");
        type(feedback, R.id.edit_phone, "13900002001");
        // With two of the three fields filled, the button stays disabled; it enables only once the
        // description is typed too.
        assertFalse(feedback.findViewById(R.id.btn_up_suggest).isEnabled());

        type(feedback, R.id.edit_suggest_introduce, "希望增加夜间模式");
        assertTrue(feedback.findViewById(R.id.btn_up_suggest).isEnabled());
        assertEquals("提交", ((TextView) feedback.findViewById(R.id.btn_up_suggest)).getText().toString());
        feedback.findViewById(R.id.btn_up_suggest).performClick();

        TestServer.waitFor(feedback::isFinishing);
        // This filters the feedback table by the description typed above; get(0) throws if nothing
        // was stored, so an empty result fails the test.
        List<JsonObject> sent = server.store().where("feedback", f -> "希望增加夜间模式".equals(Store.text(f, "dsc")));
        assertEquals("13900002001", Store.text(sent.get(0), "mobile"));
    }

    @Test
    public void aReportSwitchedToWordsIsSentWithItsPhone() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // Switching to words hides the phone card and shows the word card; a commit with nothing
        // typed must then stop on the phone toast.
        report.findViewById(R.id.rb_word).performClick();
        assertEquals(View.GONE, report.findViewById(R.id.cv_phone).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.cv_word).getVisibility());
        report.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());

        type(report, R.id.edt_phone, "13900002001");
        type(report, R.id.edt_content, "路边摊占道经营");
        report.findViewById(R.id.tv_commit).performClick();
        TestServer.waitFor(report::isFinishing);
        // first finds the report by the number typed above, and its content must be the words
        // typed into edt_content.
        assertEquals("路边摊占道经营", Store.text(server.store().first("minor_report", "mobile", "13900002001"), "content"));
    }

    @Test
    public void anInfoPostAsksForEachEmptyField() {
        Intent open = new Intent().putExtra("id", "1").putExtra("title", "招聘").putExtra("type", "local");
        ReleaseInfoActivity post = Robolectric.buildActivity(ReleaseInfoActivity.class, open).setup().get();
        post.findViewById(R.id.btn_release_info).performClick();
        // An empty title is reported before the description, and typing a title moves the toast on
        // to 请输入描述内容.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(post, R.id.edit_title, "招聘前台一名");
        post.findViewById(R.id.btn_release_info).performClick();
        assertEquals("请输入描述内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoresApplicationAsksForTheStoreName() {
        MerchantsInActivity apply = Robolectric.buildActivity(MerchantsInActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "美食餐饮")).setup().get();
        apply.findViewById(R.id.btn_in).performClick();
        // With nothing typed, tapping apply must toast for the store name.
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAccountIsBoundWithTheTextedCodeAndHandedBack() {
        ZFBAccountBindActivity bind = Robolectric.buildActivity(ZFBAccountBindActivity.class).setup().get();
        type(bind, R.id.edt_phone, "13900002001");
        bind.findViewById(R.id.tv_code).performClick();
        // waitFor returns the sms record as soon as first finds it non-null, so the code the
        // server generated can be typed back into the form.
        JsonObject sms = TestServer.waitFor(() -> server.store().first("sms", "phone", "13900002001"));

        type(bind, R.id.edt_account, "lixiao@example.com");
        type(bind, R.id.edt_name, "李晓");
        type(bind, R.id.edt_code, Store.text(sms, "code"));
        bind.findViewById(R.id.tv_submit).performClick();

        TestServer.waitFor(bind::isFinishing);
        // The result is read after the screen finishes: RESULT_OK and the account extra are what
        // the caller receives, and the user record must hold the same account.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("lixiao@example.com", shadowOf(bind).getResultIntent().getStringExtra("account"));
        assertEquals("lixiao@example.com", Store.text(server.store().byId("user", "2001"), "alipay_account"));
    }

    @Test
    public void alipayCodeNeedsAnElevenDigitPhone() {
        ZFBAccountBindActivity bind = Robolectric.buildActivity(ZFBAccountBindActivity.class).setup().get();
        type(bind, R.id.edt_phone, "1390000");
        // 1390000 has only seven digits, so the tap must end on the eleven-digit toast.
        bind.findViewById(R.id.tv_code).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * This casts to EditText, so an id that names another kind of view throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
