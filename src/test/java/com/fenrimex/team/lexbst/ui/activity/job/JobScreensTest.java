/*
 * Opens the job section's screens with the extras their callers pass, against the API server
 * returned by Screens.signIn, and checks what each screen shows or what the server's store keeps
 * afterwards. A test often seeds or changes store rows first, then waits for the screen's reply
 * with Screens.waitShown, whose returned text serves further contains checks. Flows across screens
 * are followed by building each next activity from the intent the previous one started. fill,
 * click and wheels are shared helpers for the release form, dialogs and pickers.
 */
package com.fenrimex.team.lexbst.ui.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.MyCollectActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.AdScreens;
import com.fenrimex.team.lexbst.ui.activity.PayOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.home.fragment.HomeRecommendFragment;
import com.fenrimex.team.lexbst.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.HotJobActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.JobAllPositionActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.JobSearchResultActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.MyJobCollectActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.NearFreeJobActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.PostJobMainActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.ReleaseJobActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.ReleaseJobCateActivity;
import com.fenrimex.team.lexbst.ui.activity.job.activity.ReleaseJobEditActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import apiserver.Store;

/** The job section's screens, opened as their callers open them, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobScreensTest {

    /**
     * Set before each test by signIn; tests read and change the server's rows through its store().
     */
    private ApiServer server;

    @Before
    public void signIn() {
        server = Screens.signIn();
    }

    @Test
    public void hotJobsListTheAreasRecruiting() {
        // The returned shown text is reused for the contains checks below, so they read the same
        // loaded screen.
        String shown = Screens.waitShown(Screens.open(HotJobActivity.class, new Intent()), "诚聘川菜厨师");
        assertTrue(shown.contains("招聘服务员两名"));
        // A job of another district must be absent, so the list holds only the user's area.
        assertFalse(shown.contains("招聘销售代表")); // another district's
    }

    @Test
    public void partTimeJobsAreOnlyThoseOfPartTimeCategories() {
        String shown = Screens.waitShown(Screens.open(NearFreeJobActivity.class, new Intent().putExtra("type", "2")), "闲时兼职");
        // The assertion reads only the text of this second screen opened with type 2, which must
        // show the job-seeking post and no full-time cook job.
        shown = Screens.waitShown(Screens.open(NearFreeJobActivity.class, new Intent().putExtra("type", "2")), "求职商场导购");
        assertFalse(shown.contains("诚聘川菜厨师"));
    }

    @Test
    public void aCategoryOfAllPositionsOpensItsSearchResults() {
        // comeType 1 and cate_id 2 are passed as the caller passes them; the menu's first row, 餐饮,
        // then fills the child list with 厨师.
        Activity positions = Screens.open(JobAllPositionActivity.class, new Intent().putExtra("comeType", "1").putExtra("cate_id", "2"));
        Screens.waitShown(positions, "餐饮");
        RecyclerView menu = positions.findViewById(R.id.rv_menu);
        menu.getChildAt(0).performClick();
        Screens.waitShown(positions, "厨师");
        ((RecyclerView) positions.findViewById(R.id.rv_child)).getChildAt(1).performClick();

        // The second child row starts the search with job_cate_id 4; that intent opens the results
        // screen, which lists the cook job but not the waiter job.
        Intent search = shadowOf(positions).getNextStartedActivity();
        assertEquals("4", search.getStringExtra("job_cate_id"));
        String shown = Screens.waitShown(Screens.open(JobSearchResultActivity.class, search), "诚聘川菜厨师");
        assertFalse(shown.contains("招聘服务员两名"));
    }

    @Test
    public void searchingByKeywordListsTheMatchingJobs() {
        Activity search = Screens.open(JobSearchResultActivity.class, new Intent().putExtra("cate_id", "2"));
        ((EditText) search.findViewById(R.id.search_et)).setText("服务员");
        // Setting the keyword text alone brings the matching jobs; no button is pressed.
        String shown = Screens.waitShown(search, "招聘服务员两名");
        assertFalse(shown.contains("诚聘川菜厨师"));
    }

    @Test
    public void aJobsDetailShowsItsTitleContactWelfareAndTheAreasCustomerService() {
        // info_id 1 is the waiter job that most tests below use.
        Activity detail = Screens.open(Job_JobDetailActivity.class, new Intent().putExtra("info_id", "1"));
        String shown = Screens.waitShown(detail, "招聘服务员两名");
        assertTrue(shown.contains("王先生"));
        assertTrue(shown.contains("包住"));
        // the customer service of the user's area, a reply of its own
        Screens.waitShown(detail, "0551-62880111");
    }

    /** A job kept without its spot (no lat/lng): 导航到这儿去 → 高德地图 says the place is missing. */
    @Test
    public void navigatingToAJobWithoutItsSpotSaysThePlaceIsMissing() {
        // Blanking lat in the stored job makes the detail load a job without a spot.
        server.store().byId("job", "1").addProperty("lat", "");
        Job_JobDetailActivity detail = Screens.open(Job_JobDetailActivity.class, new Intent().putExtra("info_id", "1"));
        Screens.waitShown(detail, "招聘服务员两名");
        detail.findViewById(R.id.tv_guide).performClick();
        // The map choice comes as a dialog; clicking its 高德地图 entry ends in the toast.
        click(TestServer.waitFor(() -> ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "高德地图");
        assertEquals("当前地点不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorOpensTheJobsEditorByTheDetailsEditControl() {
        Job_JobDetailActivity detail = Screens.open(Job_JobDetailActivity.class, new Intent().putExtra("info_id", "1"));
        Screens.waitShown(detail, "招聘服务员两名");
        ImageView edit = detail.findViewById(R.id.iv_job_edit);
        // The edit control must be shown and carry an image for the job's author before it is
        // clicked.
        assertTrue(edit.isShown() && edit.getDrawable() != null);
        edit.performClick();
        assertEquals(ReleaseJobEditActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aJobWithCommissionShowsTheSharesLeftAndTheirDescription() {
        // as a release with commission keeps it
        JsonObject job = server.store().byId("job", "1");
        // Commission on with 30 shares makes the detail show the shares left; no null may appear
        // anywhere in the shown text.
        job.addProperty("open_commission", "1");
        job.addProperty("share_number", "30");
        String shown = Screens.waitShown(Screens.open(Job_JobDetailActivity.class, new Intent().putExtra("info_id", "1")), "佣金仅剩余：30份");
        assertFalse(shown.contains("null"));
        // The detail also opens a dialog with the commission description, read from the latest
        // dialog's window.
        assertTrue(Screens.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("开启佣金后，转发者按曝光量获得佣金"));
    }

    /**
     * A fixed phone-size screen gives the whole-on-screen checks a known size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aJobsContactAndCollectStandOnAPhonesScreenAndWork() {
        // the chat needs the user's message signature, which a login keeps
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "usersign_user", "sig-1501");
        Job_JobDetailActivity detail = Screens.open(Job_JobDetailActivity.class, new Intent().putExtra("info_id", "1"));
        Screens.waitShown(detail, "招聘服务员两名");
        // 返回 and the job's title head the screen
        assertTrue(AreaScreens.oneRowOnTop(detail.findViewById(R.id.ll_back), detail.findViewById(R.id.tv_title)));
        // Both the contact and the collect control must lie wholly on screen before they are
        // clicked.
        for (int id : new int[] {R.id.tv_contact, R.id.fl_collection}) {
            assertTrue(AreaScreens.wholeOnScreen(detail.findViewById(id)));
        }
        detail.findViewById(R.id.tv_contact).performClick();
        // Contact opens the chat screen.
        assertEquals(MessageActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.fl_collection).performClick();
        // Collecting writes a follow row with info_id 1 to the server.
        TestServer.waitFor(() -> server.store().first("follow", "info_id", "1"));
    }

    @Test
    public void theHomeFeedsJobPostOpensItsOwnDetail() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeRecommendFragment feed = HomeRecommendFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // The feed loads on refreshData, called once the fragment is attached.
        feed.refreshData();
        RecyclerView list = feed.getView().findViewById(R.id.rv_recommend);
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(list, R.id.tv_title, "招聘前台一名"));
        // Every laid-out row showing the post is clicked; the next started intent opens the
        // detail, whose description confirms it is the same job.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.shown(list.getChildAt(i)).contains("招聘前台一名")) {
                list.getChildAt(i).performClick();
            }
        }
        Screens.waitShown(Screens.open(Job_JobDetailActivity.class, shadowOf(host).getNextStartedActivity()), "包吃住，周末双休");
    }

    @Test
    public void myCollectionListsTheCollectedJobs() {
        // The collection holds the job-seeking post and not job 1.
        String shown = Screens.waitShown(Screens.open(MyJobCollectActivity.class, new Intent()), "求职商场导购");
        assertFalse(shown.contains("招聘服务员两名"));
    }

    @Test
    public void aJobCollectedFromItsDetailIsListedInMyCollectionsAndOpensItsDetail() {
        // Job info_id 5 is 招聘前台一名, described as 包吃住，周末双休.
        Job_JobDetailActivity detail = Screens.open(Job_JobDetailActivity.class, new Intent().putExtra("info_id", "5"));
        Screens.waitShown(detail, "包吃住，周末双休");
        detail.findViewById(R.id.fl_collection).performClick();
        TestServer.waitFor(() -> server.store().first("follow", "info_id", "5"));

        // info 5 is another post (周末二手书市集)
        MyCollectActivity collections = Screens.open(MyCollectActivity.class, new Intent().putExtra("mid", "1501"));
        // Only the job must be listed, not the other post that shares its info id.
        assertFalse(Screens.waitShown(collections, "招聘前台一名").contains("周末二手书市集"));
        RecyclerView list = collections.findViewById(R.id.collect_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.shown(list.getChildAt(i)).contains("招聘前台一名")) {
                list.getChildAt(i).performClick();
            }
        }
        Screens.waitShown(Screens.open(Job_JobDetailActivity.class, shadowOf(collections).getNextStartedActivity()), "包吃住，周末双休");
    }

    @Test
    public void postingAJobNeedsATitleThenKeepsItOnTheShelf() {
        ReleaseJobActivity release = Screens.open(ReleaseJobActivity.class, new Intent().putExtra("job_type", "1"));
        Screens.waitShown(release, "发布");
        // An empty form is refused with the title toast.
        release.findViewById(R.id.btn_release_info).performClick();
        assertEquals("请输入招聘标题", ShadowToast.getTextOfLatestToast());

        fill(release, "招聘洗碗工", "晚班，包吃", "张师傅", "13800000099");
        release.findViewById(R.id.btn_release_info).performClick();

        JsonObject job = TestServer.waitFor(() -> server.store().first("job", "title", "招聘洗碗工"));
        // job_cate_id 3 is the value fill feeds back as the picked job; mid 1501 is the signed-in
        // user; status 1 is the value the take-down test turns to 0.
        assertEquals("3", Store.text(job, "job_cate_id"));
        assertEquals("1501", Store.text(job, "mid"));
        assertEquals("1", Store.text(job, "status"));
        // a full-time job: no part-time mark, and its welfare (不限 by default) as tags
        Job_JobDetailActivity detail = Screens.open(Job_JobDetailActivity.class, TestServer.waitFor(() -> shadowOf(release).getNextStartedActivity()));
        String shown = Screens.waitShown(detail, "招聘洗碗工");
        assertFalse(shown.contains("(兼职)"));
        assertTrue(shown.contains("|不限|"));
        // the defaults: 面议, and 不限 for the years and the education, on the detail and the edit
        assertEquals("面议", ((TextView) detail.findViewById(R.id.tv_salary)).getText().toString());
        assertEquals("不限", ((TextView) detail.findViewById(R.id.tv_work_time)).getText().toString());
        assertEquals("不限", ((TextView) detail.findViewById(R.id.tv_education)).getText().toString());
        detail.findViewById(R.id.iv_job_edit).performClick();
        ReleaseJobEditActivity edit = Screens.open(ReleaseJobEditActivity.class, shadowOf(detail).getNextStartedActivity());
        Screens.waitShown(edit, "招聘洗碗工");
        assertEquals("不限", ((TextView) edit.findViewById(R.id.tv_job_fixed_number_of_year)).getText().toString());
        assertEquals("不限", ((TextView) edit.findViewById(R.id.tv_education_background)).getText().toString());
    }

    /** 招聘 → 发布 → 本地招聘: a job posted without a top opens its detail and closes the form and the kinds, so 返回 leads back to 招聘. */
    @Test
    public void aJobPostedWithoutATopClosesItsFormSoItsDetailGoesBackToTheJobs() {
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "user_is_bind_phone", "1");
        PostJobMainActivity main = Screens.open(PostJobMainActivity.class, new Intent());
        main.findViewById(R.id.ll_release).performClick();
        Activity kinds = Screens.open(ReleaseJobCateActivity.class, shadowOf(main).getNextStartedActivity());
        kinds.findViewById(R.id.ll_local_recruit).performClick();
        ReleaseJobActivity release = Screens.open(ReleaseJobActivity.class, shadowOf(kinds).getNextStartedActivity());
        fill(release, "招聘传菜员", "午班，包吃", "王经理", "13800000097");
        release.findViewById(R.id.btn_release_info).performClick();

        Job_JobDetailActivity detail = Screens.open(Job_JobDetailActivity.class, TestServer.waitFor(() -> shadowOf(release).getNextStartedActivity()));
        Screens.waitShown(detail, "招聘传菜员");
        // The form and the kinds screen both finish once the detail starts, so back from the
        // detail lands on the main job screen, which stays open.
        assertTrue(release.isFinishing() && kinds.isFinishing());
        detail.findViewById(R.id.ll_back).performClick();
        assertTrue(detail.isFinishing() && !main.isFinishing());
    }

    /**
     * 发布招聘 → 本地招聘: a job posted with 置顶 30天 opens the pay screen (a job's, type 20) at that price; left
     * there by 返回, unpaid, the job is listed in 招聘 without 置顶. Its edit (the row, the detail's edit control) with a
     * new title and 置顶 30天, left at its pay screen so, is listed by the new title, still without 置顶.
     */
    @Test
    public void aJobPostedOrEditedWithATopOpensThePayScreenAtItsPriceAndLeftUnpaidIsListedWithoutIt() {
        Activity kinds = Screens.open(ReleaseJobCateActivity.class, new Intent());
        kinds.findViewById(R.id.ll_local_recruit).performClick();
        ReleaseJobActivity release = Screens.open(ReleaseJobActivity.class, shadowOf(kinds).getNextStartedActivity());
        // The 30-day top price comes in its own reply; waiting for ¥30 ensures it is set before
        // the top is picked.
        TestServer.waitFor(() -> "¥30".equals(((TextView) release.findViewById(R.id.tv_day_money)).getText().toString()));
        fill(release, "招聘收银员", "白班，包午餐", "刘店长", "13800000098");
        // first_rela picks the first top option, shown at ¥30.
        release.findViewById(R.id.first_rela).performClick();
        release.findViewById(R.id.btn_release_info).performClick();

        Intent pay = TestServer.waitFor(() -> shadowOf(release).getNextStartedActivity());
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20", pay.getStringExtra("type"));
        // The pay order the server created for this release holds amount 30.00, the same sum as
        // the button text.
        assertEquals("30.00", Store.text(server.store().byId("pay_order", pay.getStringExtra("orderId")), "amount"));
        Activity payment = Screens.open(PayOrderActivity.class, pay);
        assertEquals("确认支付 ¥ 30.00", ((TextView) payment.findViewById(R.id.btn_sure_pay)).getText().toString());

        // Leaving by back leaves the order unpaid.
        payment.findViewById(R.id.ll_back).performClick();
        PostJobMainActivity main = Screens.open(PostJobMainActivity.class, new Intent());
        View row = AdScreens.row(main.findViewById(R.id.rv_recruit), R.id.tv_work_name, "招聘收银员");
        assertFalse(row.findViewById(R.id.img_top).isShown());

        row.performClick();
        Job_JobDetailActivity detail = Screens.open(Job_JobDetailActivity.class, shadowOf(main).getNextStartedActivity());
        Screens.waitShown(detail, "招聘收银员");
        detail.findViewById(R.id.iv_job_edit).performClick();
        ReleaseJobEditActivity edit = Screens.open(ReleaseJobEditActivity.class, shadowOf(detail).getNextStartedActivity());
        // The edit screen also waits for its ¥30 price before the top is picked again.
        TestServer.waitFor(() -> "¥30".equals(((TextView) edit.findViewById(R.id.tv_day_money)).getText().toString()));
        Screens.waitShown(edit, "招聘收银员");
        ((EditText) edit.findViewById(R.id.input_release_title)).setText("招聘收银员两名");
        edit.findViewById(R.id.first_rela).performClick();
        edit.findViewById(R.id.btn_release_info).performClick();
        // The edit's pay screen is likewise left by back, unpaid.
        Screens.open(PayOrderActivity.class, TestServer.waitFor(() -> shadowOf(edit).getNextStartedActivity())).findViewById(R.id.ll_back).performClick();
        RecyclerView jobs = Screens.open(PostJobMainActivity.class, new Intent()).findViewById(R.id.rv_recruit);
        assertFalse(AdScreens.row(jobs, R.id.tv_work_name, "招聘收银员两名").findViewById(R.id.img_top).isShown());
    }

    /** 本地招聘 with 瑶海区 picked in the address row (the user is in 包河区): the job is posted in 瑶海区, at its centre. */
    @Test
    public void aJobPostedWithAnotherPickedDistrictIsPostedInThatDistrict() {
        // 瑶海区's top costs more, so its price shows once the picked district's centre came
        JsonObject price = new JsonObject();
        // A top price row for area 340102; its first price, 40, is what tv_day_money shows once
        // that district is picked, against ¥30 for the user's own district.
        price.add("prices", JsonParser.parseString("[40, 160, 290, 2]"));
        price.addProperty("area_code", "340102");
        server.store().add("top_price", price);
        ReleaseJobActivity release = Screens.open(ReleaseJobActivity.class, new Intent().putExtra("job_type", "1"));
        // Reads the private district field by reflection; 包河区 there means the user's own district
        // is in place before another one is picked.
        TestServer.waitFor(() -> "包河区".equals(ReflectionHelpers.getField(release, "district")));
        fill(release, "招聘保洁员", "早班", "陈阿姨", "13800000096");
        release.findViewById(R.id.rl_address).performClick();
        View picker = shadowOf(release.getApplication()).getLatestPopupWindow().getContentView();
        // The third wheel of the address popup holds districts; it is set to the index of 瑶海区
        // among its displayed values.
        NumberPicker districts = wheels(picker).get(2);
        districts.setValue(Arrays.asList(districts.getDisplayedValues()).indexOf("瑶海区"));
        click(picker, "确定");
        // ¥40 shows only after the picked district's price has arrived.
        TestServer.waitFor(() -> "¥40".equals(((TextView) release.findViewById(R.id.tv_day_money)).getText().toString()));
        release.findViewById(R.id.btn_release_info).performClick();

        JsonObject job = TestServer.waitFor(() -> server.store().first("job", "title", "招聘保洁员"));
        // The job keeps the picked district's code and latitude 31.86, from that district's
        // centre.
        assertEquals("340102", Store.text(job, "area"));
        assertEquals("31.86", Store.text(job, "lat"));
    }

    /** 求职 → 我的 logged out asks for a login; 我的 tapped again once logged in opens the user's posts. */
    @Test
    public void theMineTabTappedAgainAfterALoginOpensTheUsersPosts() {
        // Logged out first, so the first tap on 我的 asks for a login and does not turn the page.
        SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "isLogin", false);
        PostJobMainActivity main = Screens.open(PostJobMainActivity.class, new Intent().putExtra("type", 1));
        main.findViewById(R.id.rb_my).performClick();
        SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "isLogin", true);
        main.findViewById(R.id.rb_my).performClick();
        // With the login set, the second tap turns to page index 2, the user's posts.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    private static List<NumberPicker> wheels(View view) {
        // Collects every NumberPicker in the tree in depth-first order without looking inside a
        // picker, so list indexes follow the wheels' order in the layout.
        List<NumberPicker> found = new ArrayList<>();
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(wheels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static void click(View view, String text) {
        // Clicks every TextView whose whole text equals the given text, anywhere in the tree, so
        // each duplicate is clicked too; other leaf views are ignored.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The job form filled in: its title, the job 服务员 picked from the job list, the description, the contact and the phone. */
    private static void fill(ReleaseJobActivity release, String title, String describe, String contact, String phone) {
        ((EditText) release.findViewById(R.id.input_release_title)).setText(title);
        // The job picker is started for a result; instead of running it, the result is fed back
        // with name 服务员 and job_cate_id 3.
        release.findViewById(R.id.choice_job_rela).performClick();
        Intent pick = shadowOf(release).getNextStartedActivity();
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "服务员").putExtra("job_cate_id", "3"));
        ((EditText) release.findViewById(R.id.input_release_describle)).setText(describe);
        ((EditText) release.findViewById(R.id.input_release_link_name)).setText(contact);
        ((EditText) release.findViewById(R.id.input_job_phone)).setText(phone);
    }

    @Test
    public void editingAJobShowsItsCategoryAndChangesWhatTheServerKeeps() {
        // info_id 2 is the cook job, whose category shows as 厨师.
        ReleaseJobEditActivity edit = Screens.open(ReleaseJobEditActivity.class, new Intent().putExtra("info_id", "2"));
        Screens.waitShown(edit, "诚聘川菜厨师");
        assertEquals("厨师", ((TextView) edit.findViewById(R.id.tv_job_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.input_release_link_name)).setText("赵师傅");
        edit.findViewById(R.id.btn_release_info).performClick();

        // The edited contact reaches the server as the contacts field of job 2.
        TestServer.waitFor(() -> "赵师傅".equals(Store.text(server.store().byId("job", "2"), "contacts")));
        // After saving, the edit starts another screen and finishes itself.
        assertTrue(TestServer.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null) && edit.isFinishing());
    }

    @Test
    public void theJobSeekingTabListsTheAreasApplicants() {
        PostJobMainActivity main = Screens.open(PostJobMainActivity.class, new Intent());
        main.findViewById(R.id.rb_job_hunt).performClick();
        RecyclerView seeking = main.findViewById(R.id.rv_hunt);
        TestServer.waitFor(() -> {
            // Reading the whole window's text lays the screen out, so the hunt list has child rows
            // to read.
            Screens.shown(main.getWindow().getDecorView()); // lays the screen out
            String shown = Screens.shown(seeking);
            return shown.contains("求职商场导购") && !shown.contains("招聘服务员两名");
        });
    }

    @Test
    public void myPostsListTheUsersJobsAndAChosenOneIsTakenDown() {
        PostJobMainActivity main = Screens.open(PostJobMainActivity.class, new Intent());
        main.findViewById(R.id.rb_my).performClick();
        // the recruitment page beside it shows the same job: wait for the user's own list, the
        // oldest job at its end
        RecyclerView mine = main.findViewById(R.id.data_list_recycle);
        TestServer.waitFor(() -> {
            // Each check scrolls to the last item, so the oldest job, job 1, is among the laid-out
            // rows.
            mine.scrollToPosition(mine.getAdapter().getItemCount() - 1);
            return Screens.shown(mine).contains("招聘服务员两名");
        });

        // Edit mode comes first, so that the row click below selects job 1 for the take-down.
        main.findViewById(R.id.tv_edit).performClick();
        for (int i = 0; i < mine.getChildCount(); i++) {
            if (Screens.shown(mine.getChildAt(i)).contains("招聘服务员两名")) {
                mine.getChildAt(i).performClick();
            }
        }
        // Take-down asks for confirmation in a dialog; its OK sets job 1's status to 0 on the
        // server.
        main.findViewById(R.id.tv_shelves).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        TestServer.waitFor(() -> "0".equals(Store.text(server.store().byId("job", "1"), "status")));
    }
}
