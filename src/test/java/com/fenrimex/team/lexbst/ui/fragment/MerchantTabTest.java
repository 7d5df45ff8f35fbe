package com.fenrimex.team.lexbst.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.StartApp;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.PersonalInfoScreensTest;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.google.gson.JsonObject;

import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The merchant tab of MainActivity: its pull-to-refresh loads the preferred merchants of the chosen
 * area page by page as the list reaches its end, a title switches the pager, a row opens its shop.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantTabTest {

    @Test
    public void refreshLoadsPagesToTheEndTitlesSwitchAndARowOpensItsShop() {
        Store store = TestServer.start().store();
        for (int i = 1; i <= 12; i++) {
            JsonObject shop = new JsonObject();
            shop.addProperty("area_code", "340199");
            shop.addProperty("name", "测试店" + i);
            shop.addProperty("is_top", i == 12 ? "1" : "0");
            shop.addProperty("level", "1");
            store.add("shop", shop);
        }
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "area_code_loc_select", "340199");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = merchantTab(main);
        ViewPager pager = tab.findViewById(R.id.shop_vp);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.shop_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();

        // the refresh asks for page 1 (10 rows, a top merchant first), scrolling to the end for page 2
        TestServer.waitFor(() -> adapter.getData().size() == 10);
        SmartRefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        TestServer.waitFor(() -> !refresh.isRefreshing());
        TestServer.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 720, list.getMeasuredHeight());
            return adapter.getData().size() == 12;
        });

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeStoreDetailActivity_New.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("type"));
        assertEquals("测试店12", store.byId("shop", detail.getStringExtra("shop_id")).get("name").getAsString());

        MagicIndicator titles = tab.findViewById(R.id.mic_brand);
        TextView nearby = findText(titles, "附近商家");
        nearby.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * From the tab: 美食餐饮's merchants show the industry's banner pictures under their title row, 老街面馆's row its picture
     * and its page its own banner pictures, and its 简介's 名片 and 海报 the card's two pictures and the poster.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anIndustrysMerchantsAndAStoresPageShowTheirBannerPicturesAndItsCardAndPoster() {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = merchantTab(main);
        ViewPager industries = tab.findViewById(R.id.viewpager);
        GridView grid = TestServer.waitFor(() -> industries.getChildCount() > 0
                && ((GridView) industries.getChildAt(0)).getChildCount() > 0 ? (GridView) industries.getChildAt(0) : null);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (findText(grid.getChildAt(i), "美食餐饮") != null) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            }
        }
        Activity food = AreaScreens.openNext(main);
        TestServer.waitFor(() -> StartApp.showsPictures(food.findViewById(R.id.recruitment_banner)));
        // its title row on top: 返回, the title, 分享 and 我要入驻 side by side
        assertTrue(AreaScreens.oneRowOnTop(food.findViewById(R.id.ll_back), food.findViewById(R.id.title_text),
                food.findViewById(R.id.ll_more), food.findViewById(R.id.ll_release)));

        // 老街面馆 (a logo, no cover) shows its logo on its row
        TestServer.waitFor(() -> PersonalInfoScreensTest.pictureShown(shopRow(tab, "老街面馆").findViewById(R.id.img_icon)));
        shopRow(tab, "老街面馆").performClick();
        Activity store = AreaScreens.openNext(main);
        RecyclerView banners = store.findViewById(R.id.rv_store);
        // the store's two banners side by side, each loaded
        TestServer.waitFor(() -> banners.getChildCount() == 2 && banners.getChildAt(1).getLeft() >= banners.getChildAt(0).getRight()
                && banners.getChildAt(1).getRight() <= banners.getWidth() && IntStream
                .range(0, 2).allMatch(i -> HostLiveTest.loaded(banners.getChildAt(i).findViewById(R.id.store_img))));

        AreaScreens.find(store.findViewById(R.id.magic_indicator), "简介").performClick();
        store.findViewById(R.id.fl_card).performClick();
        Dialog card = SignedIn.sheet(R.id.poster_img);
        TestServer.waitFor(() -> HostLiveTest.loaded(card.findViewById(R.id.poster_img)) && HostLiveTest.loaded(card.findViewById(R.id.poster_img_back)));
        // both pictures at a card's width (300dp), whole on the screen, whatever the pictures' own size
        shadowOf(Looper.getMainLooper()).idle();
        float dp = store.getResources().getDisplayMetrics().density;
        for (int id : new int[]{R.id.poster_img, R.id.poster_img_back}) {
            assertEquals(300 * dp, card.findViewById(id).getWidth(), 1);
            assertTrue(AreaScreens.wholeOnScreen(card.findViewById(id)));
        }
        card.onBackPressed();
        store.findViewById(R.id.fl_poster).performClick();
        Dialog poster = TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(shown -> shown.isShowing()
                && shown.findViewById(R.id.img_haibao) != null && HostLiveTest.loaded(shown.findViewById(R.id.img_haibao))).findFirst().orElse(null));
        // the poster at a poster's size (270x480dp), not the 64 px picture's
        shadowOf(Looper.getMainLooper()).idle();
        View picture = poster.findViewById(R.id.img_haibao);
        assertTrue(picture.getWidth() == Math.round(270 * dp) && picture.getHeight() == Math.round(480 * dp) && AreaScreens.wholeOnScreen(picture));
    }

    /** The merchant tab, switched to on the main screen. */
    public static View merchantTab(MainActivity main) {
        main.findViewById(R.id.brand_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BrandFragment_New).findFirst().get().getView();
    }

    /** The row of the named shop in the tab's first list, once loaded. */
    public static View shopRow(View tab, String name) {
        RecyclerView list = ((ViewPager) tab.findViewById(R.id.shop_vp)).getChildAt(0).findViewById(R.id.shop_rv);
        return TestServer.waitFor(() -> {
            AreaScreens.rows(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), name) != null) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
