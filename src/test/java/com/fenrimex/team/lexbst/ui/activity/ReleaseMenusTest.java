package com.fenrimex.team.lexbst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.PromotionalActivitiesActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CityCarHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.MyReleaseGroupActivity;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.job.activity.ReleaseJobCateActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.marketing.MarketingDouyinLanVActivity;
import com.fenrimex.team.lexbst.ui.activity.marketing.MarketingLanvOpenActivity;
import com.fenrimex.team.lexbst.ui.activity.release.activity.HouseReleaseCateActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.TribePostTest;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.ReleasePostActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumHomeActivity;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The publish screen (ReleaseActivity, from the home tab's 发布): each category one may post in
 * and each marketing icon that opens a screen of its own opens it, and 店铺 opens 选择行业; a shop's
 * 店铺红包 is paid for.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseMenusTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachCategoryAndMarketingIconOfThePublishScreenOpensItsScreen() throws Exception {
        TestServer.start();
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "home-1502");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", "1502");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "user_is_bind_phone", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.v_send).performClick();
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        Map<String, Class<?>> categories = new LinkedHashMap<>();
        categories.put("招聘求职", ReleaseJobCateActivity.class);
        categories.put("便民服务", ReleaseInfoCateActivity.class);
        categories.put("二手闲置", ReleaseInfoCateActivity.class);
        categories.put("城际搭车", CityCarHomeActivity.class);
        categories.put("本地推广", ReleasePostActivity.class);
        categories.put("同城交友", CityF_HomePageActivity.class);
        categories.put("本地活动", PromotionalActivitiesActivity.class);
        categories.put("房屋租售", HouseReleaseCateActivity.class);
        RecyclerView convenient = release.findViewById(R.id.rv_convenient);
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(convenient, R.id.tv_menu, "本地活动"));
        assertEquals(categories, opened(release, convenient, categories));

        // the icons that need a store of one's own ask for it first; these open at once
        Map<String, Class<?>> icons = new LinkedHashMap<>();
        icons.put("营销工具", PropsShopsActivity.class);
        icons.put("联盟卡券", LeagueVipHomeActivity.class);
        icons.put("收银系统", MarketingLanvOpenActivity.class);
        icons.put("抖音蓝V", MarketingDouyinLanVActivity.class);
        icons.put("企业彩铃", MarketingDouyinLanVActivity.class);
        icons.put("微相册", AlbumHomeActivity.class);
        icons.put("发布群集", MyReleaseGroupActivity.class);
        RecyclerView market = release.findViewById(R.id.rv_market);
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(market, R.id.tv_menu, "微相册"));
        assertEquals(icons, opened(release, market, icons));

        // 店铺, for a user without a store, opens 选择行业: its industries come below 返回 and its title
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "shop_id_user", "0");
        release.findViewById(R.id.ll_store).performClick();
        Activity industries = AreaScreens.openNext(release);
        TestServer.waitFor(() -> AreaScreens.shows(industries, "美食餐饮"));
        assertTrue(AreaScreens.oneRowOnTop(industries.findViewById(R.id.ll_back), industries.findViewById(R.id.title_text)));
        // the first industry's icon, loaded, and its name whole on the first screen; a tap on it goes on
        View first = ((RecyclerView) industries.findViewById(R.id.industry_recycle)).getChildAt(0);
        TestServer.waitFor(() -> HostLiveTest.loaded(first.findViewById(R.id.icon_head)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AreaScreens.wholeOnScreen(first.findViewById(R.id.icon_head)) && AreaScreens.wholeOnScreen(first.findViewById(R.id.tv_title_name)));
        first.performClick();
        assertEquals(MerchantsInActivity.class.getName(), shadowOf(industries).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A shop keeper's publish screen has 返回, the area and 更多 in one row on top and scrolls as one page down to
     * 店铺红包, which opens the commission sheet; 10 shares at ¥0.5 confirmed there (10% service fee) open the pay sheet,
     * its panel white though the start made the 直播 tab, whose bar fades its own white.
     */
    @Test
    public void aShopsRedEnvelopeOpensThePaySheetWithItsServiceFee() {
        ReleaseActivity release = publishScreen("2004", "2101", R.id.rv_market, "店铺红包");
        RecyclerView market = release.findViewById(R.id.rv_market);
        market.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AreaScreens.oneRowOnTop(release.findViewById(R.id.ll_back), release.findViewById(R.id.tv_local_area),
                release.findViewById(R.id.ll_more_right)));
        View red = (View) AreaScreens.find(market, "店铺红包").getParent();
        assertFalse(AreaScreens.wholeOnScreen(red)); // below Robolectric's 320x470dp screen
        ((NestedScrollView) market.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AreaScreens.wholeOnScreen(red));
        AreaScreens.tap(market, red);
        shadowOf(Looper.getMainLooper()).idle();
        TribePostTest.confirmsCommission("10", "0.5");
        TribePostTest.pays("¥0.50");
    }

    /** 二手闲置's type screen: 返回 and its title on top, then two tabs, each its icon and word (本地交易, 全国交易) once, opening its form. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSecondHandTypeScreenShowsEachChoiceOnceAndOpensItsForm() {
        ReleaseActivity release = publishScreen("2004", "0", R.id.rv_convenient, "二手闲置");
        RecyclerView convenient = release.findViewById(R.id.rv_convenient);
        ((View) AreaScreens.find(convenient, "二手闲置").getParent()).performClick();
        Activity types = AreaScreens.openNext(release);
        assertTrue(AreaScreens.oneRowOnTop(types.findViewById(R.id.ll_back), types.findViewById(R.id.title_text)));
        assertNull(AreaScreens.find(types.getWindow().getDecorView(), "本地"));
        assertNull(AreaScreens.find(types.getWindow().getDecorView(), "全国"));
        Object[][] tabs = {{R.id.rl_local, R.id.tv_local_type, "本地交易", "local"}, {R.id.rl_whole_country, R.id.tv_whole_country_type, "全国交易", "whole"}};
        for (Object[] tab : tabs) {
            View choice = types.findViewById((int) tab[0]);
            assertTrue(choice.findViewById((int) tab[1]).isShown() && AreaScreens.find(choice, (String) tab[2]) != null);
            choice.performClick();
            Intent form = shadowOf(types).getNextStartedActivity();
            assertEquals(ReleaseInfoActivity.class.getName(), form.getComponent().getClassName());
            assertEquals(tab[3], form.getStringExtra("type"));
        }
    }

    /** A shop keeper's store row reads only 我有店铺，编辑店铺信息, and a touch on those words opens 编辑店铺 for the shop. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStoreRowsWordsOpenTheStoreEdit() {
        ReleaseActivity release = publishScreen("2004", "2101", R.id.rv_market, "店铺红包");
        View row = release.findViewById(R.id.ll_store);
        assertTrue(AreaScreens.shows(row, "我有店铺，编辑店铺信息"));
        assertNull(AreaScreens.find(release.getWindow().getDecorView(), "店铺"));
        AreaScreens.touch(release.findViewById(R.id.tv_store));
        Intent edit = shadowOf(release).getNextStartedActivity();
        assertEquals(EditStroreDataActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("2101", edit.getStringExtra("shop_id"));
    }

    /** Taps each row of the grid named in screens and gives the screen each opened. */
    private static Map<String, Class<?>> opened(ReleaseActivity release, RecyclerView grid,
            Map<String, Class<?>> screens) throws Exception {
        Map<String, Class<?>> opened = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            HomeFeedAndNewsTest.shows(grid, R.id.tv_menu, ""); // lays every row out again
            String name = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_menu)).getText().toString();
            if (screens.containsKey(name)) {
                grid.getChildAt(i).performClick();
                Intent started = TestServer.waitFor(() -> shadowOf(release).getNextStartedActivity());
                opened.put(name, Class.forName(started.getComponent().getClassName()));
            }
        }
        return opened;
    }

    /** The publish screen that the home tab's 发布 opens for the user with the shop, once its grid lists the menu. */
    static ReleaseActivity publishScreen(String mid, String shopId, int grid, String menu) {
        SignedIn.user(mid, shopId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.v_send).performClick();
        ReleaseActivity release = (ReleaseActivity) AreaScreens.openNext(main);
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(release.findViewById(grid), R.id.tv_menu, menu));
        return release;
    }
}
