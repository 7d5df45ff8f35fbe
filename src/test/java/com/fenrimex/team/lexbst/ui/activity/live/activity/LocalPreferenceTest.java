package com.fenrimex.team.lexbst.ui.activity.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.DelicacyAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LimitRushAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LocalPreferenceAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.ReturnCommissionAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.ZtkAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.HomeLiveFragment;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.LocalPreferenceFragment;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local preference: the home tab's sections, a category's goods with their sort, Taobao price bands. */
@RunWith(RobolectricTestRunner.class)
public class LocalPreferenceTest {

    @Before
    public void logIn() {
        TestServer.start();
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "live-viewer");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", "9002");
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
    }

    @Test
    public void theHomeTabShowsTheSectionsAndTheTaobaoGoods() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeLiveFragment home = HomeLiveFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View view = home.getView();

        LimitRushAdapter rush = (LimitRushAdapter) this.<RecyclerView>find(view, R.id.rv_limit_rush).getAdapter();
        TestServer.waitFor(() -> !rush.getData().isEmpty());
        assertEquals("明前龙井", rush.getData().get(0).getName());
        DelicacyAdapter delicacy = (DelicacyAdapter) this.<RecyclerView>find(view, R.id.rv_delicacy).getAdapter();
        assertEquals("美食天地", delicacy.getData().get(0).getName());
        assertEquals("好物特惠", delicacy.getData().get(1).getName());
        // 美食天地's goods card: its activity price beside the struck price, nothing left null
        View food = AreaScreens.rows(this.<RecyclerView>find(view, R.id.rv_delicacy)).getChildAt(0);
        assertEquals("¥36.00", AreaScreens.text(food, R.id.tv_present_price));
        assertFalse(AreaScreens.shows(food, "null"));

        ZtkAdapter bands = (ZtkAdapter) this.<RecyclerView>find(view, R.id.rv_ztk).getAdapter();
        TestServer.waitFor(() -> bands.getData().size() == 2);
        assertEquals("纯棉洗脸巾", bands.getData().get(0).getList().get(0).getJianjie());
        ReturnCommissionAdapter grid = (ReturnCommissionAdapter) this.<RecyclerView>find(view, R.id.rv_return).getAdapter();
        TestServer.waitFor(() -> grid.getData().size() == 3);
    }

    @Test
    public void aCategoryListsItsAndItsSubCategoriesGoodsAndSortsThemByPrice() {
        LocalPreferenceActivity preference = Robolectric.buildActivity(LocalPreferenceActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        LocalPreferenceFragment tea = TestServer.waitFor(() -> preference.getSupportFragmentManager().getFragments().isEmpty()
                ? null : (LocalPreferenceFragment) preference.getSupportFragmentManager().getFragments().get(0));
        LocalPreferenceAdapter goods = (LocalPreferenceAdapter) this.<RecyclerView>find(tea.getView(), R.id.rv_local).getAdapter();
        TestServer.waitFor(() -> goods.getData().size() == 2);
        assertEquals("明前龙井", goods.getData().get(0).getName());

        tea.setSort("2");
        tea.refreshData();

        TestServer.waitFor(() -> "高山云雾茶".equals(goods.getData().get(0).getName()));
    }

    @Test
    public void aTaobaoBandShowsOnlyTheGoodsInItsPriceRange() {
        ZTKLocalPreferenceActivity preference = Robolectric.buildActivity(ZTKLocalPreferenceActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        RecyclerView page = TestServer.waitFor(() -> preference.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::getUserVisibleHint).map(shown -> this.<RecyclerView>find(shown.getView(), R.id.rv_local))
                .filter(list -> list != null).findFirst().orElse(null));
        ReturnCommissionAdapter goods = (ReturnCommissionAdapter) page.getAdapter();
        TestServer.waitFor(() -> !goods.getData().isEmpty());
        assertEquals(1, goods.getData().size());
        assertEquals("15.90", goods.getData().get(0).getQuanhou_jiage());
    }

    private <T extends View> T find(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
