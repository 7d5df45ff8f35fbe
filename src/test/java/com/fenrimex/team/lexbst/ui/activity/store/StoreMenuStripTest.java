/*
 * Checks the layout of the customer-facing store page and the readability of its selectable tiles
 * under Robolectric. Two tests open HomeStoreDetailActivity_New at a 360dp-wide phone size and
 * compare on-screen positions, read through top, of the title row, the store header, the tab
 * indicator and the menu strips. The third test needs no activity. It binds each tile adapter to a
 * detached RecyclerView through list, lays the rows out by hand and passes each row's text colour
 * and background to the contrast overloads. Those overloads go from a text view, to a colour and
 * tile, to two colours. They are public static so other tests can reuse them.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobScreenAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.ui.activity.life.adapter.MoneyAdapter;
import com.fenrimex.team.lexbst.ui.activity.life.bean.PrepaidRefillBean;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.StoreActivityMenuAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityTypeBean;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.adepter.ReleaseColumnAdapter;
import com.fenrimex.team.lexbst.ui.bean.ChildCateItemBean;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_ActivityFragment;
import com.fenrimex.team.lexbst.ui.fragment.MerchantTabTest;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_GoodsWithGate_Fragment;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The store page: its title row on top and its goods groups under its header; its 活动 menu, a
 * sideways strip whose kinds stand side by side on a phone; its tiles, like the other
 * chosen/unchosen tiles, keep their words readable.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreMenuStripTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theActivityTabsKindsStandSideBySide() {
        // A buyer's login is enough here, since the page is only viewed.
        TestServer.start();
        Merchant.logIn(Merchant.BUYER, "902", "0");
        HomeStoreDetailActivity_New page = Robolectric.buildActivity(HomeStoreDetailActivity_New.class,
                new Intent().putExtra("type", "1").putExtra("shop_id", "1")).setup().get();
        ArrayList<View> tabs = new ArrayList<>();
        // Views are searched by their visible text 活动, and the first match is taken as the tab to
        // click.
        page.getWindow().getDecorView().findViewsWithText(tabs, "活动", View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        // The activity fragment is only attached once the tab is chosen, so its view is awaited
        // from the fragment manager.
        View tab = TestServer.waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StoreDetail_ActivityFragment).findFirst().get().getView());
        RecyclerView menu = tab.findViewById(R.id.rv_menu);
        // Waits for at least two kinds in the adapter, children already laid out and no layout
        // still pending, so the measured edges below are final.
        TestServer.waitFor(() -> menu.getAdapter().getItemCount() > 1 && menu.getChildCount() > 0 && !menu.isLayoutRequested());
        // The second kind's right edge must lie within the strip's width: at 360dp it sits beside
        // the first kind and is not pushed past the edge.
        assertTrue(menu.getChildCount() > 1 && menu.getChildAt(1).getRight() <= menu.getWidth());
    }

    /**
     * 商家 → 老街面馆: the page's title row (返回 and its name) is on top, above the store's header, and the goods
     * groups' chips come right under the header and the page's tabs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStorePageHasItsTitleRowOnTopAndItsGoodsGroupsUnderItsHeader() {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View shop = MerchantTabTest.shopRow(MerchantTabTest.merchantTab(main), "老街面馆");
        // The shop row is tapped through its parent list, as a real selection would be.
        AreaScreens.tap((RecyclerView) shop.getParent(), shop);
        // Running the queued main-thread work lets the click start the store page, which openNext
        // then builds.
        shadowOf(Looper.getMainLooper()).idle();
        Activity page = AreaScreens.openNext(main);
        TextView title = page.findViewById(R.id.title_text);
        // The title is filled from the server reply, so positions are measured only after 老街面馆
        // appears.
        TestServer.waitFor(() -> "老街面馆".equals(title.getText().toString()));
        View back = page.findViewById(R.id.ll_back);
        // The top of the store picture marks where the header starts. The back row and the title
        // must end at or above it, and both must be entirely on screen.
        int headerTop = top(page.findViewById(R.id.riv_store));
        assertTrue(AreaScreens.wholeOnScreen(back) && top(back) + back.getHeight() <= headerTop
                && AreaScreens.wholeOnScreen(title) && top(title) + title.getHeight() <= headerTop);

        View goods = ((FragmentActivity) page).getSupportFragmentManager().getFragments().stream()
                .filter(StoreDetail_GoodsWithGate_Fragment.class::isInstance).findFirst().get().getView();
        RecyclerView chips = goods.findViewById(R.id.rv_menu);
        TestServer.waitFor(() -> chips.getChildCount() > 0 && !chips.isLayoutRequested());
        View header = page.findViewById(R.id.tv_forward);
        View tabs = page.findViewById(R.id.magic_indicator);
        // The header's bottom must equal the tab indicator's top, and the indicator's bottom must
        // equal the chips' top. These exact equalities rule out any gap or overlap between the
        // three.
        assertEquals(top(header) + header.getHeight(), top(tabs));
        assertEquals(top(tabs) + tabs.getHeight(), top(chips));
        assertTrue(AreaScreens.wholeOnScreen(chips.getChildAt(0)));
    }

    /**
     * The view's on-screen y coordinate: getLocationOnScreen fills x at index 0 and y at index 1.
     */
    private static int top(View view) {
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        return place[1];
    }

    @Test
    public void chosenAndUnchosenTilesKeepTheirWordsReadable() {
        // each list's first row chosen: the store's 活动 menu (its goods menu takes the same tiles),
        // the merchant's 栏目, the phone top-up's amounts and the job list's filters
        RecyclerView menu = list(new StoreActivityMenuAdapter(), "[{type:0,name:'优惠券'},{type:1,name:'联盟券'}]",
                StoreActivityTypeBean[].class);
        RecyclerView columns = list(new ReleaseColumnAdapter(), "[{name:'美食',sel:true},{name:'酒店'}]",
                ChildCateItemBean[].class);
        RecyclerView amounts = list(new MoneyAdapter(), "[{amount:'50',choose:true},{amount:'100'}]",
                PrepaidRefillBean[].class);
        RecyclerView filters = list(new JobScreenAdapter(), "[{name:'厨师',select:true},{name:'服务员'}]",
                RecommendJobBean[].class);
        // Two rows per list: row 0 tests the chosen look and row 1 the unchosen look.
        for (int row = 0; row < 2; row++) {
            TextView title = menu.getChildAt(row).findViewById(R.id.tv_title);
            View column = columns.getChildAt(row);
            View amount = amounts.getChildAt(row);
            TextView filter = filters.getChildAt(row).findViewById(R.id.tv_title);
            // The menu and filter titles are measured against their own backgrounds. The column
            // name and both amount texts are measured against the row view's background.
            for (double ratio : new double[] {contrast(title, title), contrast(column.findViewById(R.id.tv_column), column),
                    contrast(amount.findViewById(R.id.amount), amount), contrast(amount.findViewById(R.id.discount_price), amount),
                    contrast(filter, filter)}) {
                // 3 is the lowest ratio accepted. The message names the row and ratio that failed.
                assertTrue("row " + row + ": " + ratio, ratio >= 3);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView list(BaseQuickAdapter adapter, String rows, Class<? extends Object[]> type) {
        // A bare RecyclerView with no activity. It is measured at exactly 480 by 2000 pixels and
        // laid out by hand, so the adapter creates real child views that getChildAt can return.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        adapter.bindToRecyclerView(list);
        // Gson parses the JSON into an array of the given bean type. The result is copied into an
        // ArrayList so the adapter gets a resizable list.
        adapter.setNewData(new ArrayList<>(Arrays.asList(new Gson().fromJson(rows, type))));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The WCAG contrast of a text's colour with the middle of the tile's art behind it (3 or more reads). */
    public static double contrast(View text, View tile) {
        // The text must be a TextView, otherwise the cast throws; its current colour already
        // reflects the chosen or unchosen state.
        return contrast(((TextView) text).getCurrentTextColor(), tile);
    }

    public static double contrast(int textColour, View tile) {
        // The tile's background must be a BitmapDrawable, otherwise the cast throws. One pixel at
        // the bitmap's centre, at (width/2, height/2), is taken as the colour behind the text.
        Bitmap art = ((BitmapDrawable) tile.getBackground()).getBitmap();
        return contrast(textColour, art.getPixel(art.getWidth() / 2, art.getHeight() / 2));
    }

    /** The WCAG contrast of two colours. */
    public static double contrast(int one, int other) {
        float a = Color.luminance(one);
        float b = Color.luminance(other);
        // Lighter luminance plus 0.05 over darker plus 0.05, so the order of the two colours does
        // not matter. For example, white (1.0) on black (0.0) gives 1.05/0.05 = 21, and two equal
        // colours give exactly 1.
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }
}
