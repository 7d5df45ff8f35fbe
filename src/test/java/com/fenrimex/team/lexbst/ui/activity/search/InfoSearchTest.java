package com.fenrimex.team.lexbst.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.ReleaseMenusTest;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.search.activity.InfoSearchActivity;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_GoodsWithGate_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The info search: a keyword typed in the search sheet lists the area's posts, or merchants, that hold it. */
@RunWith(RobolectricTestRunner.class)
public class InfoSearchTest {

    @Test
    public void aKeywordListsTheMatchingPosts() {
        TestServer.start();
        InfoSearchActivity screen = Robolectric.buildActivity(InfoSearchActivity.class).setup().get();
        screen.findViewById(R.id.search_tv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView results = sheet.findViewById(R.id.rv_info);
        // the search box is in the list's header
        HomeFeedAndNewsTest.shows(results, R.id.tv_title, "");
        EditText keyword = results.findViewById(R.id.edt_search);
        keyword.setText("面馆");
        // the keyboard's action key (the code searches on IME_ACTION_SEARCH alone)
        keyword.onEditorAction(keyword.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        TestServer.waitFor(() -> first(AreaScreens.rows(results), R.id.tv_title, "老街面馆开业转发有奖"));
    }

    @Test
    public void aMerchantSearchByNameFindsTheShopWhosePageShowsItsGoods() {
        TestServer.start();
        InfoSearchActivity screen = Robolectric.buildActivity(InfoSearchActivity.class, new Intent().putExtra("type", 2)).setup().get();
        screen.findViewById(R.id.search_tv).performClick();
        RecyclerView results = ShadowDialog.getLatestDialog().findViewById(R.id.rv_info);
        HomeFeedAndNewsTest.shows(results, R.id.tv_title, "");
        EditText keyword = results.findViewById(R.id.edt_search);
        keyword.setText("老街");
        // the default sort, 最新
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the list of all shops, shown before, holds it too: the search's own list holds no other
        TestServer.waitFor(() -> Screens.shown(AreaScreens.rows(results)).contains("|老街面馆|")
                && !Screens.shown(AreaScreens.rows(results)).contains("|万达烤肉|"));
        Merchant.tap(results, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        HomeStoreDetailActivity_New store = Screens.open(HomeStoreDetailActivity_New.class, page);
        RecyclerView goods = store.getSupportFragmentManager().getFragments().stream()
                .filter(StoreDetail_GoodsWithGate_Fragment.class::isInstance).findFirst().get().getView().findViewById(R.id.rv_goods);
        TestServer.waitFor(() -> {
            View row = goods.getAdapter().getItemCount() > 0 ? Merchant.row(goods, 0) : null;
            return row != null && Screens.shown(row).contains("牛肉面");
        });
        TestServer.waitFor(() -> "粉丝 1".equals(AreaScreens.text(store.getWindow().getDecorView(), R.id.tv_fans))); // its seeded fan, 李四
        assertEquals("转发次数 0", AreaScreens.text(store.getWindow().getDecorView(), R.id.tv_forward));
        // a store with neither panorama nor video keeps no media block
        assertEquals(View.GONE, store.findViewById(R.id.fl_media).getVisibility());
    }

    /** Each filter of the search sheet (its place, 便民信息, its order) holds its word and mark: a touch on the word opens it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTouchOnAFiltersWordOpensIt() {
        TestServer.start();
        InfoSearchActivity screen = Robolectric.buildActivity(InfoSearchActivity.class).setup().get();
        screen.findViewById(R.id.search_tv).performClick();
        RecyclerView results = ShadowDialog.getLatestDialog().findViewById(R.id.rv_info);
        HomeFeedAndNewsTest.shows(results, R.id.tv_title, "");
        int[][] filters = {{R.id.ll_address, R.id.tv_address, R.id.iv_address}, {R.id.ll_info, R.id.tv_info, R.id.iv_info},
                {R.id.ll_recommend, R.id.tv_recommend, R.id.iv_recommend}};
        for (int[] filter : filters) {
            TextView word = results.findViewById(filter[1]);
            View mark = results.findViewById(filter[2]);
            assertTrue(word.isShown() && word.getText().length() > 0 && mark.isShown());
            assertTrue(word.getParent() == results.findViewById(filter[0]) && mark.getParent() == word.getParent());
            PopupWindow before = shadowOf(screen.getApplication()).getLatestPopupWindow();
            AreaScreens.touch(word);
            PopupWindow opened = shadowOf(screen.getApplication()).getLatestPopupWindow();
            assertNotSame(before, opened);
            assertTrue(opened.isShowing());
            opened.dismiss();
        }
    }

    /**
     * The info search's sheet, its posts under 便民信息: newest first under 最新, the most viewed first under 最热. Under
     * the list stand no stray words 分享, 电话 or 修改 (the rows' own ids, with no listener): the list reaches its foot. The
     * keyword field under the filters shows its hint 请输入关键词.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void thePostsListNewestFirstUnderNewestAndMostViewedFirstUnderHottest() {
        RecyclerView results = searchFromHome();
        assertEquals("便民信息", AreaScreens.text(results, R.id.tv_info));
        String[] newest = {"家政保洁上门服务", "闲置婴儿推车转让", "出租两室一厅", "招聘前台一名", "老街面馆开业转发有奖"};
        TestServer.waitFor(() -> first(results, R.id.tv_title, newest));
        for (String word : new String[]{"分享", "电话", "修改"}) {
            assertEquals(word, 0, AreaScreens.times(results.getRootView(), word));
        }
        assertEquals(((View) results.getParent()).getHeight(), results.getBottom());
        EditText keyword = results.findViewById(R.id.edt_search);
        assertTrue(AreaScreens.wholeOnScreen(keyword) && keyword.length() == 0 && "请输入关键词".equals(String.valueOf(keyword.getHint())));
        choose(results, R.id.tv_recommend, "最热");
        TestServer.waitFor(() -> first(results, R.id.tv_message_count, "88", "30", "16", "12", "9"));
        assertTrue(first(results, R.id.tv_title, "老街面馆开业转发有奖", "出租两室一厅", "闲置婴儿推车转让", "招聘前台一名", "家政保洁上门服务"));
        choose(results, R.id.tv_recommend, "最新");
        TestServer.waitFor(() -> first(results, R.id.tv_title, newest));
    }

    /** With 商户 chosen, 最热 lists the shops most viewed first (the seed's view: 860, 300, 120, the rest none), 最新 newest first as before. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theShopsListMostViewedFirstUnderHottest() {
        RecyclerView results = searchFromHome();
        TestServer.waitFor(() -> first(results, R.id.tv_title, "家政保洁上门服务"));
        choose(results, R.id.tv_info, "商户");
        String[] newest = {"万达烤肉", "幸运奶茶", "滨湖健身馆"};
        TestServer.waitFor(() -> first(results, R.id.tv_store_name, newest));
        choose(results, R.id.tv_recommend, "最热");
        TestServer.waitFor(() -> first(results, R.id.tv_store_name, "巢湖路烧烤", "滨湖健身馆", "包河花店"));
        choose(results, R.id.tv_recommend, "最新");
        TestServer.waitFor(() -> first(results, R.id.tv_store_name, newest));
    }

    /** 电话大全: an entry kept with its address but without its place (no lat): 地址 → 高德地图 says the place is missing. */
    @Test
    public void navigatingToAnEntryWithoutItsPlaceSaysThePlaceIsMissing() {
        TestServer.start().store().first("convenience", "name", "包河开锁换锁").addProperty("lat", "");
        InfoSearchActivity screen = Robolectric.buildActivity(InfoSearchActivity.class).setup().get();
        screen.findViewById(R.id.search_tv).performClick();
        RecyclerView results = ShadowDialog.getLatestDialog().findViewById(R.id.rv_info);
        HomeFeedAndNewsTest.shows(results, R.id.tv_title, "");
        choose(results, R.id.tv_info, "电话大全");
        TestServer.waitFor(() -> AreaScreens.find(results, "包河区徽州大道66号")).performClick();
        TestServer.waitFor(() -> AreaScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图")).performClick();
        assertEquals("当前地点不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Home's 搜索 touched where it shows: the info search opens with its sheet, whose list this is. */
    private static RecyclerView searchFromHome() {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AreaScreens.touch(main.findViewById(R.id.ll_search));
        AreaScreens.openNext(main);
        return ShadowDialog.getLatestDialog().findViewById(R.id.rv_info);
    }

    /** Touches the sheet's filter word, then the choice of its drop-down that reads so. */
    private static void choose(RecyclerView results, int filter, String choice) {
        AreaScreens.touch(results.findViewById(filter));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AreaScreens.touch(TestServer.waitFor(() -> AreaScreens.find(popup, choice)));
    }

    /** Whether the list's first rows (under its header) read the texts, top down, in the view of this id. */
    private static boolean first(RecyclerView results, int id, String... texts) {
        List<String> read = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            TextView text = row.findViewById(R.id.edt_search) == null ? row.findViewById(id) : null;
            if (text != null && text.isShown()) {
                read.add(text.getText().toString());
            }
        }
        return read.size() >= texts.length && read.subList(0, texts.length).equals(Arrays.asList(texts));
    }
}
