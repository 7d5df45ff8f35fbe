/*
 * Parses a coupon page reply with Gson and binds its data to CouponAdapter in a RecyclerView laid
 * out by hand. It then reads the text and visibility of views in each row. The three coupons
 * differ in type, support, isReceive, amount and status, and each assertion checks the label that
 * one of those values produces.
 */
package com.fenrimex.team.lexbst.ui.activity.modify;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.adapter.CouponAdapter;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.QueryCouponsBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page of coupons as MyCouponFragment reads it, in its CouponAdapter rows. */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

    @Test
    public void eachCouponShowsItsOfferAndWhetherItCanBeReceivedOrUsed() {
        // Row 0 has type "1" and isReceive "0". Row 1 has type "2", support "0" and status 0. Row
        // 2 has an amount, a fractional discount and status 1.
        String reply = "{\"code\":0,\"info\":{\"data\":["
                + "{\"id\":\"7\",\"type\":\"1\",\"title\":\"面馆\",\"discount\":\"5\",\"support\":\"1\",\"start_time\":\"12.01\",\"end_time\":\"12.31\",\"isReceive\":\"0\"},"
                + "{\"id\":\"8\",\"type\":\"2\",\"title\":\"面馆\",\"discount\":\"9\",\"support\":\"0\",\"start_time\":\"12.01\",\"end_time\":\"12.31\",\"status\":0},"
                + "{\"id\":\"-2\",\"type\":\"2\",\"title\":\"城南烘焙\",\"amount\":\"100\",\"discount\":\"8.5\",\"status\":1}]}}";
        // The anonymous TypeToken subclass keeps the generic type, so Gson fills info as a
        // QueryCouponsBean instead of a plain map.
        BaseBean<QueryCouponsBean> page = new Gson().fromJson(reply, new TypeToken<BaseBean<QueryCouponsBean>>() {
        }.getType());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        CouponAdapter adapter = new CouponAdapter();
        adapter.bindToRecyclerView(list);
        adapter.setNewData(page.getInfo().getData());
        // A 4000-pixel height lays out all three rows at once, so getChildAt(0), (1) and (2) match
        // adapter positions 0, 1 and 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        assertEquals("店铺现金券", text(list.getChildAt(0), R.id.tv_coupon_type));
        assertEquals("领取", text(list.getChildAt(0), R.id.tv_receive));
        assertEquals("面馆·暂不支持优惠买单", text(list.getChildAt(1), R.id.tv_describe));
        assertEquals("去使用", text(list.getChildAt(1), R.id.tv_receive));
        // The description joins the title and an offer built from amount and discount. Amount 100
        // and discount 8.5 give the text asserted here.
        assertEquals("城南烘焙·满100打8.5折券", text(list.getChildAt(2), R.id.tv_describe));
        assertEquals("联盟商家会员优惠活动", text(list.getChildAt(2), R.id.tv_time));
        // Only the row with status 1 is checked for a visible status view.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_status).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
