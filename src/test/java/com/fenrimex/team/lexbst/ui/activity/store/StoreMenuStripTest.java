package com.fenrimex.team.lexbst.ui.activity.store;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_ActivityFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store page's 活动 menu: a sideways strip whose kinds stand side by side on a phone. */
@RunWith(RobolectricTestRunner.class)
public class StoreMenuStripTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theActivityTabsKindsStandSideBySide() {
        TestServer.start();
        Merchant.logIn(Merchant.BUYER, "902", "0");
        HomeStoreDetailActivity_New page = Robolectric.buildActivity(HomeStoreDetailActivity_New.class,
                new Intent().putExtra("type", "1").putExtra("shop_id", "1")).setup().get();
        ArrayList<View> tabs = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(tabs, "活动", View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        View tab = TestServer.waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StoreDetail_ActivityFragment).findFirst().get().getView());
        RecyclerView menu = tab.findViewById(R.id.rv_menu);
        TestServer.waitFor(() -> menu.getAdapter().getItemCount() > 1 && menu.getChildCount() > 0 && !menu.isLayoutRequested());
        assertTrue(menu.getChildCount() > 1 && menu.getChildAt(1).getRight() <= menu.getWidth());
    }
}
