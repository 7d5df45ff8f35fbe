package com.fenrimex.team.lexbst.ui.activity;

import static com.fenrimex.team.lexbst.ui.activity.TopScreens.shows;
import static com.fenrimex.team.lexbst.ui.activity.TopScreens.text;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.store.FansActivity;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A store's page: collecting it puts it in the user's collections and makes the user its fan, and undoing takes it out; a goods collected on its detail is in them too. */
@RunWith(RobolectricTestRunner.class)
public class StoreCollectScreensTest {

    @Before
    public void logIn() {
        TestServer.start();
        TopScreens.logIn("2001");
    }

    @Test
    public void collectedStoreIsListedInMyCollectionsUntilUncollected() {
        Intent store = new Intent().putExtra("type", "1").putExtra("shop_id", "2102");
        HomeStoreDetailActivity_New detail = Robolectric.buildActivity(HomeStoreDetailActivity_New.class, store).setup().get();
        TestServer.waitFor(() -> "万达烤肉".equals(text(detail, R.id.tv_store_name)) && "收藏".equals(text(detail, R.id.tv_collect_store)));

        detail.findViewById(R.id.tv_collect_store).performClick();
        TestServer.waitFor(() -> "已收藏".equals(text(detail, R.id.tv_collect_store)));
        MyCollectActivity collections = storeTab();
        TestServer.waitFor(() -> shows(collections, "万达烤肉"));

        // the page reloads its state, so the next click undoes the collection
        HomeStoreDetailActivity_New again = Robolectric.buildActivity(HomeStoreDetailActivity_New.class, store).setup().get();
        TestServer.waitFor(() -> "已收藏".equals(text(again, R.id.tv_collect_store)));
        again.findViewById(R.id.tv_collect_store).performClick();
        TestServer.waitFor(() -> "收藏".equals(text(again, R.id.tv_collect_store)));
        MyCollectActivity emptied = storeTab();
        TestServer.waitFor(() -> !shows(emptied, "万达烤肉") && shows(emptied, "收藏的商户"));
    }

    @Test
    public void aStoresCollectorsAreItsFans() {
        Intent store = new Intent().putExtra("type", "1").putExtra("shop_id", "1");
        HomeStoreDetailActivity_New detail = Robolectric.buildActivity(HomeStoreDetailActivity_New.class, store).setup().get();
        // its seeded fan
        TestServer.waitFor(() -> "老街面馆".equals(text(detail, R.id.tv_store_name)) && "粉丝 1".equals(text(detail, R.id.tv_fans)));

        detail.findViewById(R.id.tv_collect_store).performClick();
        TestServer.waitFor(() -> "已收藏".equals(text(detail, R.id.tv_collect_store)));
        HomeStoreDetailActivity_New again = Robolectric.buildActivity(HomeStoreDetailActivity_New.class, store).setup().get();
        TestServer.waitFor(() -> "粉丝 2".equals(text(again, R.id.tv_fans)));

        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
        TestServer.waitFor(() -> shows(fans, "李晓") && "2".equals(text(fans, R.id.tv_fans_count)));
    }

    @Test
    public void goodsCollectedOnItsDetailIsListedUnderCollectedGoods() {
        IntegraMallDetailActivity_W detail = Robolectric.buildActivity(IntegraMallDetailActivity_W.class,
                new Intent().putExtra("good_id", "5")).setup().get();
        TestServer.waitFor(() -> "黄山毛峰".equals(text(detail, R.id.goods_name)));
        detail.findViewById(R.id.ll_collection).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("收藏成功"));
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent().putExtra("mid", "2001")).setup().get();
        // 收藏的商品
        ((ViewPager) collections.findViewById(R.id.indent_vp)).setCurrentItem(2);
        TestServer.waitFor(() -> shows(collections, "黄山毛峰") && shows(collections, "¥88.00") && shows(collections, "还剩20"));
    }

    private static MyCollectActivity storeTab() {
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent().putExtra("mid", "2001")).setup().get();
        ((ViewPager) collections.findViewById(R.id.indent_vp)).setCurrentItem(1);
        return collections;
    }
}
