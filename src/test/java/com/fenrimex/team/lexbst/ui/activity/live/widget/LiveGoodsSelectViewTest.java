/*
 * Opens the goods dialog with two goods parsed from a server reply, once as a viewer and once as
 * the anchor, and clicks parts of its rows. In the viewer case, the buy button must report the
 * tapped row's id with its is_active and have_spec strings, and the delete control must be hidden.
 * In the anchor case, a delete tap must report id and position, and delGoods must remove rows
 * until the dialog reports empty. The calls list records each callback as a string in arrival
 * order.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyCarryGoods;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The goods a live carries: a viewer buys one, the anchor takes one off the list. */
@RunWith(RobolectricTestRunner.class)
public class LiveGoodsSelectViewTest {

    /**
     * The two goods differ in is_active and have_spec so the buy callback shows which row's flags
     * were passed. Row 1 gives "buy 12 1 1"; row 0 would give "buy 11 0 0".
     */
    private static final String REPLY = "{\"code\":0,\"message\":\"成功\",\"info\":{\"list\":["
            + "{\"id\":\"11\",\"name\":\"土蜂蜜\",\"price\":\"39.90\",\"images\":[\"upYun/seed/g11.png\"],\"stock\":\"20\",\"is_active\":\"0\",\"have_spec\":\"0\"},"
            + "{\"id\":\"12\",\"name\":\"山核桃\",\"price\":\"59.00\",\"images\":[\"upYun/seed/g12.png\"],\"stock\":\"8\",\"is_active\":\"1\",\"have_spec\":\"1\"}]}}";

    /**
     * Being an instance field, the list starts empty in each test, because JUnit makes a new
     * instance per test method.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void aViewerBuysTheTappedGoodsWithItsActivityAndSpecFlags() {
        LiveGoodsSelectView goods = open(false);
        goods.setOnAddShoppingCartListener(new LiveGoodsSelectView.onAddShoppingCartListener() {
            public void addShoppingCart(String gid) {
                calls.add("cart " + gid);
            }

            public void toBuy(String gid, String is_active, String have_spec) {
                calls.add("buy " + gid + " " + is_active + " " + have_spec);
            }

            public void toShoppingCart() {
                calls.add("cart");
            }

            public void toShoppingInfo(String gid, String is_active, String have_spec) {
                calls.add("info " + gid);
            }
        });
        // Position 1 is the second good, id 12, whose flags are both "1".
        tap(1, R.id.tv_to_buy);
        assertEquals(List.of("buy 12 1 1"), calls);
        // With anchor false, the delete control on a row is GONE.
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_del).getVisibility());
    }

    @Test
    public void theAnchorDeletesARowAndTheListShrinks() {
        LiveGoodsSelectView goods = open(true);
        goods.setOnAddGoodsListener(new LiveGoodsSelectView.OnAddAndDelGoodsListener() {
            public void addGoods() {
                calls.add("add");
            }

            public void delGoods(String gid, int position) {
                calls.add("del " + gid + " " + position);
                // The test's listener removes the row itself through delGoods, and the size checks
                // below depend on that call.
                goods.delGoods(position);
            }
        });
        tap(0, R.id.tv_del);
        assertEquals(List.of("del 11 0"), calls);
        assertEquals(1, goods.getData().size());
        assertEquals("12", goods.getData().get(0).getId());
        // Deleting index 0 again removes the remaining good, id 12, which leaves the list empty.
        goods.delGoods(0);
        assertTrue(goods.isEmpty());
    }

    private static LiveGoodsSelectView open(boolean anchor) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveGoodsSelectView goods = new LiveGoodsSelectView(activity, anchor);
        // Only info.list of the parsed reply is handed to the view.
        goods.setData(new Gson().fromJson(REPLY, LiveMyCarryGoods.class).getInfo().getList());
        goods.show();
        // Idling runs any work queued on the main looper by show(), before rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return goods;
    }

    private static View row(int position) {
        // The list lives inside a dialog, so it is found through the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_live_goods_select);
        // Measuring and laying out by hand makes the RecyclerView create view holders. Without it,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(int position, int part) {
        row(position).findViewById(part).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
