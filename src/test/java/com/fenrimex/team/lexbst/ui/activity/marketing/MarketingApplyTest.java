/*
 * Starts the test API server and stores a user token in shared preferences. It then opens the
 * apply activity with a fee of "600" and type "1" in its intent, fills the name, phone and WeChat
 * fields, and clicks pay. The stored application is found by the WeChat account typed in. Its
 * order_id then leads to the payment order, whose amount must equal the fee from the intent.
 */
package com.fenrimex.team.lexbst.ui.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;

import com.google.gson.JsonObject;

/** Applying for the Douyin blue V: the application is kept with an order to pay for its fee. */
@RunWith(RobolectricTestRunner.class)
public class MarketingApplyTest {

    @Test
    public void anApplicationIsKeptWithAnOrderForTheFee() {
        ApiServer server = TestServer.start();
        // The token is written before the activity is built, so it is already there when the
        // activity starts.
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "home-1502");
        MarketingLanvOpenActivity apply = Robolectric.buildActivity(MarketingLanvOpenActivity.class,
                new Intent().putExtra("fee", "600").putExtra("type", "1")).setup().get();
        assertTrue(AreaScreens.oneRowOnTop(apply.findViewById(R.id.ll_back)));
        ((TextView) apply.findViewById(R.id.name)).setText("李女士");
        ((TextView) apply.findViewById(R.id.phone)).setText("13800000012");
        ((TextView) apply.findViewById(R.id.wechat)).setText("li_wechat");
        apply.findViewById(R.id.pay).performClick();
        // The lookup keys on the WeChat value typed above, so it finds this application and not
        // another row in the same table.
        JsonObject kept = TestServer.waitFor(() -> server.store().first("marketing_apply", "wechat_account", "li_wechat"));
        // The fee never goes through a field on screen; it reaches the order only through the
        // intent extra, so "600" here proves the extra was carried into the order.
        assertEquals("600", Store.text(server.store().byId("pay_order", Store.text(kept, "order_id")), "amount"));
    }
}
