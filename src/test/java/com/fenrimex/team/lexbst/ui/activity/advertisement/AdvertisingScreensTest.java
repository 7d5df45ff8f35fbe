package com.fenrimex.team.lexbst.ui.activity.advertisement;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.MyAdInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.ReceivingOrdersInfoActivity;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

/** Advertising: the advertiser's order as the server keeps it, and its line taken by the team's customer service. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingScreensTest {

    private static void signIn(String token) {
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", token);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theAdvertiserSeesHisOrderAndTheCustomerServiceTakesItsLine() {
        ApiServer server = TestServer.start();
        signIn("ad-1301");
        MyAdInfoActivity order = Robolectric.buildActivity(MyAdInfoActivity.class,
                new Intent().putExtra("order_id", "1")).setup().get();
        TestServer.waitFor(() -> "老街面馆周年庆，全场八折".equals(text(order, R.id.tv_ad_content)));
        assertEquals("接单中", text(order, R.id.tv_status));

        signIn("ad-1302");
        ReceivingOrdersInfoActivity line = Robolectric.buildActivity(ReceivingOrdersInfoActivity.class,
                new Intent().putExtra("order_id", "1")).setup().get();
        View confirm = line.findViewById(R.id.tv_confirm_order);
        TestServer.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        TestServer.waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
        Store store = server.store();
        assertEquals("1", Store.text(store.byId("ad_line", "1"), "push_status"));
        // its only line taken, the order waits for the advertiser's comment
        assertEquals("3", Store.text(store.byId("ad_order", "1"), "status"));
    }
}
