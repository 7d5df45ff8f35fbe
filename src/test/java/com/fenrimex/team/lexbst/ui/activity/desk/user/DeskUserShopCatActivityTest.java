/*
 * Feeds the diner's cart screen a list of picked goods parsed with Gson, taps the add and delete
 * buttons on its rows, and checks the total on the confirm button after each tap. The beans go in
 * and come back under the same Parcelable list key, selectGoods. The test therefore checks that
 * each returned bean keeps its local id and count, and that goods cut to zero are left out.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.desk.user.bean.DeskUserPlaceGoodsBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A diner's cart at a desk: the goods picked on the goods page come in as Parcelable extras, "+" and
 * "-" change them with the total (real prices) on the confirm button, and leaving hands back only
 * the goods still picked.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskUserShopCatActivityTest {

    /**
     * Two goods in one category: the first at a real price of 15.00 with count 2, the second at
     * 6.00 with count 1. The cart therefore starts at 2 x 15.00 + 6.00 = 36.00.
     */
    private static final String GOODS = "{\"info\":{\"table_name\":\"A1\",\"list\":[{\"cate_name\":\"招牌面\",\"list\":["
            + "{\"id\":\"1\",\"name\":\"牛肉面\",\"price\":\"18.00\",\"activity_price\":\"15.00\",\"real_price\":\"15.00\",\"is_active\":\"1\",\"number\":2},"
            + "{\"id\":\"3\",\"name\":\"拍黄瓜\",\"price\":\"6.00\",\"real_price\":\"6.00\",\"is_active\":\"0\",\"number\":1}]}]}}";

    @Test
    public void plusAndMinusRetotalAndLeavingReturnsThePickedGoods() {
        // Only the first category's list is taken, copied into an ArrayList so it can go into the
        // Intent.
        ArrayList<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> picked = new ArrayList<>(
                new Gson().fromJson(GOODS, DeskUserPlaceGoodsBean.class).getInfo().getList().get(0).getList());
        for (DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean bean : picked) {
            // Each bean's local id is its id joined to its category name, for example 1_招牌面. That
            // is the key checked on the way back.
            bean.setId_local(bean.getId() + "_招牌面");
        }
        Intent intent = new Intent().putParcelableArrayListExtra("selectGoods", picked);
        // The controller is kept only to reach the activity after setup has run its lifecycle.
        ActivityController<DeskUserShopCatActivity> controller = Robolectric.buildActivity(DeskUserShopCatActivity.class, intent).setup();
        DeskUserShopCatActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.goods_rv);
        TextView confirm = activity.findViewById(R.id.user_order);

        // Adding on row 0 makes it 3 x 15.00 + 6.00 = 51.00.
        click(list, 0, R.id.store_goods_buy_add);
        assertEquals("确认 ( ¥51.00 )", confirm.getText().toString());
        // Deleting on row 1 takes its only 6.00 off, leaving 45.00.
        click(list, 1, R.id.store_goods_buy_delete);
        assertEquals("确认 ( ¥45.00 )", confirm.getText().toString());
        // A second delete on row 1, whose count is now 0, leaves the total at 45.00, so the count
        // does not go below zero.
        click(list, 1, R.id.store_goods_buy_delete);
        assertEquals("确认 ( ¥45.00 )", confirm.getText().toString());

        // Confirming finishes with RESULT_OK and returns only the goods still picked: one bean,
        // 1_招牌面, with count 3.
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<DeskUserPlaceGoodsBean.InfoBean.ListBeanX.ListBean> back =
                shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectGoods");
        assertEquals(1, back.size());
        assertEquals("1_招牌面", back.get(0).getId_local());
        assertEquals(3, back.get(0).getNumber());
    }

    /**
     * Measures and lays out the list at a fixed 480 by 2000 px so its rows get view holders. It
     * runs pending main-thread work, taps the given view in the given row, then runs the work the
     * tap posted.
     */
    private static void click(RecyclerView list, int row, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Runs pending main-thread work so the layout has bound the rows before a holder is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(viewId).performClick();
        // Runs the work the tap posted, such as the new total, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
