/*
 * Robolectric tests of the top-level list screens and the flows reached from them, each opened
 * with the intent its caller would send and run against TestServer's seeded records. One
 * table-driven test opens about two dozen screens and polls each until its seeded text shows. The
 * others cover opening records from the props screen, a pull after an empty first load, a refused
 * later page, a refused location, the manage button, title rows and levels in the ranking. The
 * rest cover writing a comment, buying a prop and working out the order total. Tests that need a
 * failing request swap the static Consts.APP_HOST and restore it in finally, because every request
 * reads that shared value.
 */
package com.fenrimex.team.lexbst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.StartRecordingActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.MarketCatActivity;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.marketing.MarketingDouyinLanVActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.LeagueGrantActivity;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The top-level list screens, opened as their callers open them, show the records the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class TopListScreensTest {

    @Test
    public void eachListScreenShowsItsSeededRecord() throws InterruptedException {
        TestServer.start();
        // Each row holds the screen class, the intent it is opened with, and a text from the
        // seeded records that it must show.
        Object[][] cases = {
                {MyPropsActivity.class, new Intent(), "会员卡"},
                {CustomerRecordActivity.class, new Intent(), "会员卡 x3"},
                {MyOrderActivity.class, new Intent(), "会员卡 x3"},
                {UseRecordActivity.class, new Intent(), "使用地域扫描点"},
                {PropsShopsActivity.class, new Intent(), "全景卡"},
                {VehicleManagementActivity.class, new Intent(), "皖A12345"},
                {DriverManagerActivity.class, new Intent(), "李晓"},
                {SystemNotifyActivity.class, new Intent(), "您发布的信息已通过审核"},
                {BrowseToRemindActivity.class, new Intent(), "合肥-芜湖"},
                {MessageNotifyActivity.class, new Intent(), "请问还招人吗"},
                {PromoterListActivity.class, new Intent(), "小王"},
                {PromoterGoodsActivity.class, new Intent(), "黄山毛峰"},
                {RequestPeopleActivity.class, new Intent(), "小周"},
                {PartnerOrderDetailActivity.class, new Intent(), "信息置顶"},
                {WithdrawalRecordActivity.class, new Intent().putExtra("type", 0), "合伙人提现"},
                {TaskRankActivity.class, new Intent(), "李晓"},
                {AllLuckStoreActivity.class, new Intent(), "幸运奶茶"},
                {BrandTradAreaActivity.class, new Intent(), "万达商圈"},
                {SelectCityActivity.class, new Intent(), "芜湖市"},
                {SelectIndustryActivity.class, new Intent(), "美食餐饮"},
                {ReportActivity.class, new Intent(), "12355"},
                {ReleaseActivity.class, new Intent(), "抢购商品"},
                {InfoDetailActivity.class, new Intent().putExtra("id", "1"), "招聘前台一名"},
                {PropsIntroduceActivity.class, new Intent().putExtra("type", "0").putExtra("tid", "2"), "在所选区域插播您的店铺"},
        };
        for (Object[] screen : cases) {
            // Logging in again before each screen keeps every one opened under user 2001.
            TopScreens.logIn("2001");
            // The row's element is an Object, so the cast to an activity class is unchecked.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], (Intent) screen[1]).setup().get();
            boolean shown = false;
            // Up to 50 rounds of 100 ms of main-looper time, with a 10 ms real sleep each, give
            // background replies time to be posted before the screen counts as failing.
            for (int i = 0; i < 50 && !shown; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                shown = TopScreens.shows(activity, (String) screen[2]);
            }
            // The message names the screen and the text it was expected to show.
            assertTrue(((Class<?>) screen[0]).getSimpleName() + " shows " + screen[2], shown);
            if (activity instanceof MyOrderActivity) {
                // 消费记录's title bar (返回) stands above its records
                int[] back = new int[2];
                int[] records = new int[2];
                // getLocationOnScreen fills x and y, and comparing the y values checks that the
                // back row sits above the record list.
                activity.findViewById(R.id.ll_back).getLocationOnScreen(back);
                activity.findViewById(R.id.order_recycle).getLocationOnScreen(records);
                assertTrue(back[1] < records[1]);
            }
            if (activity instanceof BrandTradAreaActivity) {
                // On this screen the back button, the search field and the more button must share
                // one row at the top.
                assertTrue(AreaScreens.oneRowOnTop(activity.findViewById(R.id.ll_back), activity.findViewById(R.id.edt_search), activity.findViewById(R.id.ll_more)));
            }
        }
    }

    /** 我的道具's 购买记录 row opens the spend record and its 使用记录 row the use record. */
    @Test
    public void eachRecordRowOfThePropsOpensItsOwnRecord() {
        TestServer.start();
        TopScreens.logIn("2001");
        Activity props = Robolectric.buildActivity(MyPropsActivity.class).setup().get();
        props.findViewById(R.id.customer_record_line).performClick();
        // getNextStartedActivity consumes the started intent, so the second read sees only the
        // start made by the second row.
        assertEquals(CustomerRecordActivity.class.getName(), shadowOf(props).getNextStartedActivity().getComponent().getClassName());
        props.findViewById(R.id.use_record_line).performClick();
        assertEquals(UseRecordActivity.class.getName(), shadowOf(props).getNextStartedActivity().getComponent().getClassName());
    }

    /** 消息通知 opened while the user has no comment shows it empty; a comment come since shows on the pull, the empty view gone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentComeAfterAnEmptyFirstLoadShowsOnThePull() {
        Store store = TestServer.start().store();
        TopScreens.logIn("2001");
        JsonObject comment = store.first("comment_notice", "mid", "2001");
        // The user's one notice is removed and kept, so the first load comes back empty and the
        // same record can be added back later.
        store.remove("comment_notice", Store.text(comment, "id"));
        ShadowView.setUseRealDrawTraversals(true); // drawn frames end the spinner's animation, which asks for the reload
        try {
            Activity notices = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
            View list = notices.findViewById(R.id.browse_recycle);
            // The empty view is shown in place of the list, not on top of it.
            TestServer.waitFor(() -> notices.findViewById(R.id.empty_rell).isShown() && !list.isShown());
            // The notice is added back only after the empty state is shown, so only the pull can
            // bring it in.
            store.add("comment_notice", comment);
            assertTrue("pulled, the list shows the refresh spinner", AreaScreens.pull(list));
            // The spinner stopping marks the pulled reload as done before visibility is checked.
            TestServer.waitFor(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
            assertTrue(list.isShown());
            // The pulled page must both show the list and hide the empty view, not just add rows
            // behind it.
            assertFalse(notices.findViewById(R.id.empty_rell).isShown());
            TestServer.waitFor(() -> TopScreens.shows(list, "请问还招人吗"));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** A later page of 消息通知 that the server refuses leaves the list shown, and the next load-more asks that page again. */
    @Test
    public void aRefusedLaterPageOfTheNoticesKeepsTheListAndIsAskedAgain() {
        Store store = TestServer.start().store();
        TopScreens.logIn("2001");
        JsonObject comment = store.first("comment_notice", "mid", "2001");
        // Ten copies plus the original give 11 notices, a full first page of 10 and one record for
        // a later page.
        for (int i = 0; i < 10; i++) {
            JsonObject more = comment.deepCopy();
            // Each copy's id is removed, so no copy carries the original's id.
            more.remove("id");
            store.add("comment_notice", more);
        }
        Activity notices = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.browse_recycle);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 10);
        // The load-more state belongs to the list's parent SmartRefreshLayout, which receives the
        // scroll.
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // asked where the server has no such path, the page comes back refused (code 404)
        String host = Consts.APP_HOST;
        Consts.APP_HOST = host + "gone/";
        try {
            // An unconsumed 40-pixel downward nested scroll drives the refresh layout's load-more
            // as a user's over-scroll would, and the host is restored as soon as the call returns.
            refresh.onNestedScroll(list, 0, 0, 0, 40, ViewCompat.TYPE_TOUCH, new int[2]);
        } finally {
            Consts.APP_HOST = host;
        }
        // The refused page must end the loading state before the list is checked.
        TestServer.waitFor(() -> !refresh.isLoading());
        assertTrue(list.isShown());
        assertFalse(notices.findViewById(R.id.empty_rell).isShown());
        // The same scroll with the real host must ask for the refused page again and add the
        // eleventh notice.
        refresh.onNestedScroll(list, 0, 0, 0, 40, ViewCompat.TYPE_TOUCH, new int[2]);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 11);
    }

    /** A location refused before the city list has come shows 定位失败 in the list's first row. */
    @Test
    public void aLocationRefusedBeforeTheCitiesComeShowsThatLocatingFailed() {
        String host = Consts.APP_HOST;
        // The screen is built while the host is unreachable, so its city list never arrives.
        Consts.APP_HOST = "http://127.0.0.1:1/";
        SelectCityActivity cities;
        try {
            cities = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        } finally {
            Consts.APP_HOST = host;
        }
        // Calling the denial callback directly simulates the user refusing fine location.
        cities.onDenied(Arrays.asList(android.Manifest.permission.ACCESS_FINE_LOCATION), false);
        RecyclerView list = cities.findViewById(R.id.cp_city_recyclerview);
        // The failure must appear in the city list even though the list's data never loaded.
        TestServer.waitFor(() -> TopScreens.shows(list, "定位失败"));
    }

    /** Each list's title bar shows one button, 管理 (no word of its own beside it), which a tap turns into 完成; each has it in one row on top with 返回 and the title. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachListsManageButtonTurnsIntoDoneOnATap() {
        TestServer.start();
        TopScreens.logIn("2001");
        for (Class<? extends Activity> screen : Arrays.asList(MarketCatActivity.class, CarUserRecordActivity.class,
                StartRecordingActivity.class, DriverManagerActivity.class, VehicleManagementActivity.class)) {
            // Each screen is opened with mid 2001, the logged-in user.
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("mid", "2001")).setup().get();
            // The button is found by its text anywhere in the window, then checked for where it
            // sits.
            TextView manage = AreaScreens.find(activity.getWindow().getDecorView(), "管理");
            View bar = activity.findViewById(R.id.ll_more_right);
            // Its parent being the bar itself means no other text shares a wrapper beside it.
            assertTrue(screen.getSimpleName(), bar == manage.getParent());
            assertTrue(screen.getSimpleName(), AreaScreens.oneRowOnTop(activity.findViewById(R.id.ll_back), activity.findViewById(R.id.title_text), bar));
            AreaScreens.tap(bar, manage);
            // Idling runs the work the tap posted, so the label has changed before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getSimpleName(), "完成", manage.getText().toString());
        }
    }

    /** 实物礼品发放记录, 抖音蓝V and a driver's form to mend, opened as their callers open them, have their title row on top. */
    @Test
    public void theGrantLanVAndDriverFormScreensHaveTheirTitleRowOnTop() {
        TestServer.start();
        TopScreens.logIn("2001");
        // The third element is the view that must share the top row with the back button.
        Object[][] screens = {
                {LeagueGrantActivity.class, new Intent(), R.id.title_text},
                {MarketingDouyinLanVActivity.class, new Intent().putExtra("type", "1"), R.id.ll_more},
                {OwnerAuthorEditActivity.class, new Intent().putExtra("id", "1"), R.id.title_text},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], (Intent) screen[1]).setup().get();
            assertTrue(activity.getClass().getSimpleName(),
                    AreaScreens.oneRowOnTop(activity.findViewById(R.id.ll_back), activity.findViewById((int) screen[2])));
        }
    }

    @Test
    public void usersWithoutALevelAreRankedAtTheFirstLevel() {
        TestServer.start();
        TopScreens.logIn("2001");
        // The ranking is built after login, and waitShown returns its text once the seeded user
        // without a level appears.
        Activity rank = Robolectric.buildActivity(TaskRankActivity.class).setup().get();
        // 王先生 (seed user 1501) has no level
        String shown = Screens.waitShown(rank, "王先生");
        // A missing level must not be printed as "Lvnull" next to the user's name.
        assertFalse(shown, shown.contains("Lvnull"));
    }

    @Test
    public void aCommentWrittenFromAnInfosAnswerCountShowsInItsDetail() {
        Store store = TestServer.start().store();
        TopScreens.logIn("2001");
        // The value "1" is stored under user_is_bind_phone before the detail opens.
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "user_is_bind_phone", "1");
        // The info is found by its title, so the test does not depend on a fixed seed id.
        String id = Store.text(store.first("info", "title", "出租两室一厅"), "id");
        Activity detail = Robolectric.buildActivity(InfoDetailActivity.class, new Intent().putExtra("id", id)).setup().get();

        // the info is shown (its comments loaded with it) before the user answers
        TestServer.waitFor(() -> TopScreens.shows(detail, "出租两室一厅") && detail.findViewById(R.id.tv_answer) != null);
        // Tapping the answer count opens the comments sheet as a dialog, read next as the latest
        // one.
        detail.findViewById(R.id.tv_answer).performClick();
        // the sheet of an info without comments shows its empty row, none of a comment row's controls
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.rv_comment);
        // The wait holds until the sheet's first row is bound, because before that the absent
        // controls would prove nothing.
        TestServer.waitFor(() -> Merchant.row(rows, 0));
        for (int control : new int[]{R.id.ll_zan, R.id.lookallrecomment, R.id.lv_report, R.id.tv_delete}) {
            // None of a comment row's controls may be inside the sheet when it lists no comments.
            assertNull(sheet.findViewById(control));
        }
        // The sheet's comment bar opens a second dialog, which is now the latest one.
        sheet.findViewById(R.id.ll_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_content)).setText("还在出租吗？");
        input.findViewById(R.id.text_ok).performClick();

        // The written comment must show on the detail screen, not only inside the sheet.
        TestServer.waitFor(() -> TopScreens.shows(detail, "还在出租吗？"));
    }

    @Test
    public void aPropBoughtFromTheShopIsPaidByTheChosenWay() {
        TestServer.start();
        TopScreens.logIn("2001");
        Activity shop = Robolectric.buildActivity(PropsShopsActivity.class).setup().get();
        RecyclerView props = shop.findViewById(R.id.recycle);
        TestServer.waitFor(() -> TopScreens.shows(shop, "全景卡"));
        // The prop is found by its text rather than a fixed position, and the loop stops at the
        // first row that matches.
        for (int i = 0; i < props.getAdapter().getItemCount(); i++) {
            if (TopScreens.shows(Merchant.row(props, i), "全景卡")) {
                Merchant.tap(props, i);
                break;
            }
        }
        // The prop screen is built from the intent the shop started, so it gets the same type and
        // tid the shop sent.
        Activity prop = Robolectric.buildActivity(PropsIntroduceActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> TopScreens.shows(prop, "全景卡") && !TopScreens.text(prop, R.id.tv_money).isEmpty());
        // the prop's picture, loaded, at an icon's size (80dp), not the screen's
        ImageView icon = TestServer.waitFor(() -> HostLiveTest.loaded(prop.findViewById(R.id.image_icon)) ? prop.findViewById(R.id.image_icon) : null);
        // Idling finishes the layout that loading the picture asked for, so the height read next
        // is final.
        shadowOf(Looper.getMainLooper()).idle();
        // The allowed difference of 1 pixel absorbs rounding of 80dp times the density.
        assertEquals(80 * prop.getResources().getDisplayMetrics().density, icon.getHeight(), 1);
        assertTrue(AreaScreens.oneRowOnTop(prop.findViewById(R.id.ll_back), prop.findViewById(R.id.title_text)));
        // its stars (全景卡's 5), each whole and no more: the bar as wide as 5 of its stars, within the screen
        RatingBar stars = prop.findViewById(R.id.rb_props);
        assertEquals(5, stars.getNumStars());
        // The bar's inner width, its width less left and right padding, must equal exactly 5 star
        // widths, so there is no partial or extra star.
        assertEquals(5 * stars.getProgressDrawable().getIntrinsicWidth(), stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight());
        assertTrue(AreaScreens.wholeOnScreen(stars) && stars.getRight() <= prop.getWindow().getDecorView().getWidth());
        prop.findViewById(R.id.tv_immediately_buy).performClick();

        // the pay screen shows its ways to pay by their words; confirming without one asks for it
        Activity pay = Robolectric.buildActivity(CustomerChoiceActivity.class,
                TestServer.waitFor(() -> shadowOf(prop).getNextStartedActivity())).setup().get();
        // Confirming before choosing a way to pay must only raise the toast asking for one.
        pay.findViewById(R.id.btn_sure_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.findViewById(R.id.weixin_rela).isShown() && TopScreens.shows(pay.findViewById(R.id.weixin_rela), "微信支付"));
        pay.findViewById(R.id.weixin_rela).performClick();
        pay.findViewById(R.id.btn_sure_pay).performClick();
        // The chosen way's app is not installed on the test device, so this toast ends the flow as
        // expected.
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
    }

    /** Three 地域扫描点 at ¥9.90: the order goes out for the ¥29.70 shown, and the pay screen opens with it. */
    @Test
    public void threePropsAtNinePointNineAreOrderedForTheTotalShown() {
        TestServer.start();
        TopScreens.logIn("2001");
        Activity prop = Robolectric.buildActivity(PropsIntroduceActivity.class,
                new Intent().putExtra("type", "0").putExtra("tid", "3")).setup().get();
        // Both the name and a non-empty price must show before the quantity is changed.
        TestServer.waitFor(() -> TopScreens.shows(prop, "地域扫描点") && !TopScreens.text(prop, R.id.tv_money).isEmpty());
        // The amount view's third child is the plus button, so two taps take the quantity from 1
        // to 3.
        View plus = ((android.view.ViewGroup) prop.findViewById(R.id.amount_view)).getChildAt(2);
        plus.performClick();
        plus.performClick();
        // The total is 3 × ¥9.90 = ¥29.70.
        assertEquals("¥29.70", TopScreens.text(prop, R.id.tv_money));
        prop.findViewById(R.id.tv_immediately_buy).performClick();
        Intent pay = TestServer.waitFor(() -> shadowOf(prop).getNextStartedActivity());
        assertEquals(CustomerChoiceActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the total as text without the currency sign.
        assertEquals("29.70", pay.getStringExtra("amount"));
    }

    /** An amount typed past what a number can hold comes down to the most on sale (99) when the field is left. */
    @Test
    public void anAmountTypedPastAnyNumberComesDownToTheMostOnSale() {
        Activity prop = shopProp("3");
        // The amount view's second child is the typed field.
        EditText typed = (EditText) ((android.view.ViewGroup) prop.findViewById(R.id.amount_view)).getChildAt(1);
        typed.requestFocus();
        // 99999999999 is larger than Java's int maximum of 2147483647, so this case checks that an
        // overflowing amount is clamped rather than failing.
        typed.setText("99999999999");
        // The amount is checked on focus loss, so clearing the focus applies the limit.
        typed.clearFocus();
        assertEquals("99", typed.getText().toString());
        // Clamped to 99, the total is 99 × ¥9.90 = ¥980.10.
        assertEquals("¥980.10", TopScreens.text(prop, R.id.tv_money));
    }

    /** The shop's prop of the id, for a signed-in user, with its price shown. */
    private static Activity shopProp(String tid) {
        TestServer.start();
        TopScreens.logIn("2001");
        // The prop is opened with type "0" and the given tid, the same extras the order-total test
        // uses for tid "3".
        Activity prop = Robolectric.buildActivity(PropsIntroduceActivity.class,
                new Intent().putExtra("type", "0").putExtra("tid", tid)).setup().get();
        // The helper returns only once the price has been shown, so callers can change the
        // quantity at once.
        TestServer.waitFor(() -> !TopScreens.text(prop, R.id.tv_money).isEmpty());
        return prop;
    }
}
