/*
 * Robolectric tests that drive the points mall's goods detail and the declaration form against a
 * local test API server, then check both the screens and the rows the server stored. Before each
 * test, a fresh server is started and login preferences for member 1301 are written, so every
 * activity built afterwards runs as that signed-in user. Each test taps through a screen, waits
 * for its asynchronous loads or posts to land, and then asserts on the stored rows and on the text
 * the screens show.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement;

import static com.fenrimex.team.lexbst.ui.activity.advertisement.AdScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.DeclarationFormStatisticsActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.GoodsInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.InputReportActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

import com.google.gson.JsonObject;

/** The points mall's goods put in the cart, and a declaration form counted in the company statistics. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallAndDeclarationTest {

    /**
     * Replaced before every test; tests read its store to see what the screens actually sent.
     */
    private ApiServer server;

    @Before
    public void signIn() {
        // Started before the preferences are written, so the server exists before any activity is
        // built and begins calling it.
        server = TestServer.start();
        // These three values mark member 1301 as signed in with its token; they must be in place
        // before buildActivity, because the screens read them as they set up.
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", "1301");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "ad-1301");
    }

    @Test
    public void goodsShowTheirPointsAndGoIntoTheCart() {
        GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("good_id", "2")).setup().get();
        // The goods load asynchronously, so the name has to arrive before the points text can be
        // checked.
        TestServer.waitFor(() -> "不锈钢保温杯".equals(text(goods, R.id.tv_goods_name)));
        assertTrue(text(goods, R.id.tv_integral).contains("800"));
        goods.findViewById(R.id.tv_add_cache).performClick();
        // Yields null while user 1301 has no cart line and the found lines once one exists; the
        // wait hands those lines back.
        List<JsonObject> cart = TestServer.waitFor(() -> {
            List<JsonObject> lines = server.store().where("mall_cart", line -> "1301".equals(Store.text(line, "user_id")));
            return lines.isEmpty() ? null : lines;
        });
        // The line's goods_id matches the good_id "2" that the screen was opened with.
        assertEquals("2", Store.text(cart.get(0), "goods_id"));
    }

    @Test
    public void aSavedFormCountsForItsCompanyInTheMonthStatistics() {
        // Dates come from the current month because the statistics screen shows a month's totals;
        // for example, the form runs from the month's 1st to its last day.
        YearMonth month = YearMonth.now();
        InputReportActivity form = Robolectric.buildActivity(InputReportActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.edt_content)).setText("面馆开业推广");
        ((TextView) form.findViewById(R.id.tv_start_time)).setText(month.atDay(1).toString());
        ((TextView) form.findViewById(R.id.tv_end_time)).setText(month.atEndOfMonth().toString());
        ((TextView) form.findViewById(R.id.edt_payment_method)).setText("微信");
        ((TextView) form.findViewById(R.id.edt_amount_collected)).setText("500");
        ((TextView) form.findViewById(R.id.edt_name)).setText("王先生");
        ((TextView) form.findViewById(R.id.edt_phone)).setText("13800000011");
        // a tap within a second of an earlier one (ClickUtils) is dropped: tapped until one sends
        View confirm = form.findViewById(R.id.tv_confirm);
        // The wait ends once a tap has gone through, because the sending form disables its confirm
        // button.
        TestServer.waitFor(() -> {
            confirm.performClick();
            return !confirm.isEnabled();
        });
        TestServer.waitFor(form::isFinishing);
        // The form has no company field, yet the saved row is expected to name 合肥分公司.
        JsonObject saved = server.store().first("report_form", "customer_phone", "13800000011");
        assertEquals("合肥分公司", Store.text(saved, "company_name"));

        Activity statistics = Robolectric.buildActivity(DeclarationFormStatisticsActivity.class).setup().get();
        // every tab has its own totals (the pager may hold them in any order): the month's is shown
        TestServer.waitFor(() -> AreaScreens.shows(statistics.getWindow().getDecorView(), "合计金额：500.00元"));
        // One saved form of 500 gives both totals: 500.00 yuan and a count of 1.
        assertTrue(AreaScreens.shows(statistics.getWindow().getDecorView(), "合计单数：1"));
    }
}
