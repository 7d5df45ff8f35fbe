/*
 * Robolectric tests that open screens against the local TestServer and check the figures each
 * prints from its reply: a store order's amount, a desk's dish count and time, an ad line's
 * discount, a new user's registration time, goods commissions and an evaluation date. Each test
 * first starts the server or signs in through Screens. It then opens the screen with the extras
 * its caller would pass. It polls with waitFor or waitShown until the expected text is there, and
 * only then asserts, so no check runs against a layout whose reply has not arrived.
 */
package com.fenrimex.team.lexbst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.MyAdInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.store.StageDeskActivity;
import com.fenrimex.team.lexbst.ui.activity.evaluation.activity.EvaluateDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.store.BrandOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.video.ReleaseVideoChoiceActivity;
import com.fenrimex.team.lexbst.utils.CodeUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The figures that screens print from their replies: each is shown, none as "null". */
@RunWith(RobolectricTestRunner.class)
public class ShownFiguresScreensTest {

    @Test
    public void aStoresOrderShowsItsCommissionsAndItsDesksTheirDishes() {
        TestServer.start();
        // The order and desk screens below are opened under this merchant session, so their
        // replies are the merchant's.
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        // waitShown keeps polling until the screen's text contains the order number, then returns
        // the whole shown text, so every later check reads a loaded reply and not the bare layout.
        String order = Screens.waitShown(Screens.open(BrandOrderDetailActivity.class, new Intent().putExtra("order_id", "1")), "M17000000001");
        // The shown text is the failure message, so a failing run prints exactly what the screen
        // displayed.
        assertFalse(order, order.contains("null"));
        assertTrue(order, order.contains("¥41.00"));

        StageDeskActivity desks = Screens.open(StageDeskActivity.class, new Intent());
        GridView grid = desks.findViewById(R.id.gridview);
        // The test waits for at least three desks before reading position 1, so getView is never
        // called on an adapter that has not been filled yet.
        TestServer.waitFor(() -> grid.getAdapter().getCount() >= 3);
        // getView with a null convertView builds a fresh row off-screen, so the desk's text is
        // read without scrolling or laying out the grid.
        String desk = Screens.shown(grid.getAdapter().getView(1, null, grid));
        // The labels are matched with their exact spacing and colons, so a change in the row's
        // format fails here as well as a missing value.
        assertTrue(desk, desk.contains("菜品数  ：2") && desk.contains("时间： 2026-12-13 12:00:00"));
    }

    @Test
    public void anAdOrderShowsItsLinesDiscount() {
        TestServer.start();
        Merchant.logIn("ad-1301", "1301", "0");
        MyAdInfoActivity order = Screens.open(MyAdInfoActivity.class, new Intent().putExtra("order_id", "1"));
        RecyclerView lines = order.findViewById(R.id.rv_area);
        // The adapter is read only once it has a line, because binding position 0 of an empty
        // adapter would fail.
        TestServer.waitFor(() -> lines.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = lines.getAdapter();
        // The holder is created and bound by hand, so row 0's text does not depend on the
        // RecyclerView having laid out any child.
        RecyclerView.ViewHolder line = adapter.createViewHolder(lines, adapter.getItemViewType(0));
        adapter.bindViewHolder(line, 0);
        assertEquals("10折", ((TextView) line.itemView.findViewById(R.id.tv_discount)).getText().toString());
    }

    @Test
    public void aNewUsersPageShowsWhenTheyRegistered() {
        Store store = TestServer.start().store();
        NewLoginActivity login = Screens.open(NewLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800005678");
        ((EditText) login.findViewById(R.id.edt_photo_code)).setText(CodeUtils.getInstance().getCode());
        // The code request goes out only with a phone number and the picture code CodeUtils
        // currently holds already typed.
        login.findViewById(R.id.tv_get_code).performClick();
        // waitFor returns the server's stored SMS record for this phone once it exists, and its
        // code is typed back as the user would.
        JsonObject sms = TestServer.waitFor(() -> store.first("sms", "phone", "13800005678"));
        ((EditText) login.findViewById(R.id.edt_code)).setText(sms.get("code").getAsString());
        login.findViewById(R.id.tv_login).performClick();
        // The user record appears only after the login click registers the phone, and its mid is
        // what the person page is opened with.
        JsonObject user = TestServer.waitFor(() -> store.first("user", "mobile", "13800005678"));
        // Waiting for the label followed by "2" requires a year-like figure to be printed after
        // it, not an empty field or the word null.
        String page = Screens.waitShown(Screens.open(PersonCenterActivity.class,
                new Intent().putExtra("type", "0").putExtra("mid", Store.text(user, "mid"))), "注册时间 :2");
        assertFalse(page, page.contains("null"));
    }

    @Test
    public void theLiveGoodsChooserShowsEachGoodsCommission() {
        Screens.signIn();
        // The goods name appearing marks the chooser's list as loaded before the null check runs.
        String shown = Screens.waitShown(Screens.open(ReleaseVideoChoiceActivity.class, new Intent()), "笋干");
        assertFalse(shown, shown.contains("null"));
    }

    @Test
    public void anEvaluationsDetailShowsADate() {
        Screens.signIn();
        // The detail gets its comment fields from extras, with an empty image list under "imags",
        // so only the date has to come from the server.
        EvaluateDetailActivity detail = Screens.open(EvaluateDetailActivity.class, new Intent().putExtra("comment_id", "87")
                .putExtra("goods_id", "61").putExtra("content", "不错").putExtra("star", "5").putExtra("commentator", "用户331")
                .putStringArrayListExtra("imags", new ArrayList<>()));
        // Returning null while the view is empty keeps waitFor polling until the time text has
        // been set.
        String time = TestServer.waitFor(() -> {
            String shown = ((TextView) detail.findViewById(R.id.time_tv)).getText().toString();
            return shown.isEmpty() ? null : shown;
        });
        // The pattern requires a four-digit year, month, day, hours and minutes, with no seconds.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }
}
