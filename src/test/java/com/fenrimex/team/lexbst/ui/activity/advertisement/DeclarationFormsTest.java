/*
 * Robolectric tests drive the advertisement declaration screens against the ApiServer that
 * AdScreens.signIn returns, seeding "report_form" records by copying the stored form with id "1"
 * and letting the store give each copy the next id. Each test hosts a fragment or builds an
 * activity, then uses TestServer.waitFor until the asynchronously loaded views or adapter reach
 * the expected state. The polling tests hold the store's monitor so the server's answers wait
 * while the test arranges scrolling, hiding or time. Releasing the monitor then lets those answers
 * arrive in a chosen order.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.DeclarationFormStatisticsActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.DeclarationSearchActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.InputReportActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.RankingListActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.TeamDetailsActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.DeclarationSystemAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationSearchBean;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.BranchPerformanceSummaryFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.DailyDeclarationFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.DeclarationFormTotalRankingFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.DeclarationSystemFragment;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer;

import com.google.gson.JsonObject;

/** Declaration forms: the day's forms, the rankings, the search, the teams and the companies' months. */
@RunWith(RobolectricTestRunner.class)
public class DeclarationFormsTest {

    /** A form of the signed-in advertiser's company declared at that time. */
    private static ApiServer declared(Date time) {
        // Every seeding helper signs in the same way, and the returned server's store is changed
        // directly by the tests.
        ApiServer server = AdScreens.signIn("1301");
        // The deep copy leaves the stored template untouched, and removing "id" lets the store
        // number the copy; the id lists asserted below depend on that numbering.
        JsonObject form = server.store().byId("report_form", "1").deepCopy();
        form.remove("id");
        // The timestamp is written to the second in the default time zone, so a time one day back
        // lands on yesterday's date.
        form.addProperty("_timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time));
        server.store().add("report_form", form);
        return server;
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDailyDeclarationCountsYesterdaysFormsByCompany() {
        // 24 * 3600 * 1000L is 86,400,000 ms, one day, so the seeded form counts as yesterday's.
        declared(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        View daily = AdScreens.host(DailyDeclarationFragment.getInstance(2));
        // The total is waited for because the list loads asynchronously; once it shows, the count
        // and the company row are read without further waiting.
        TestServer.waitFor(() -> "合计金额：300.00元".equals(AdScreens.own(daily, R.id.tv_total_amount)));
        assertEquals("合计单数：1", AdScreens.own(daily, R.id.tv_total_singular));
        View company = AdScreens.row(AdScreens.list(daily, R.id.rv_report), R.id.tv_branch_office, "合肥分公司");
        assertEquals("1", text(company, R.id.tv_singular_number));
    }

    @Test
    public void theCompanyStatisticsListYesterdaysFormsUnderTheirTeam() {
        declared(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        Activity statistics = Robolectric.buildActivity(DeclarationFormStatisticsActivity.class).setup().get();
        // Clicking the view found by its text switches the screen to the company's own statistics.
        AreaScreens.find(statistics.getWindow().getDecorView(), "本公司业绩统计").performClick();
        TestServer.waitFor(() -> AreaScreens.shows(statistics, "包河组客服（1）"));
    }

    @Test
    public void theMonthRankingListsWhoDeclaredMost() {
        // Declared now, so the form falls in the current period the ranking counts.
        declared(new Date());
        View ranking = AdScreens.host(DeclarationFormTotalRankingFragment.getInstance(5));
        View first = AdScreens.row(AdScreens.list(ranking, R.id.rv_rank), R.id.tv_customer_service_name, "周广告");
        assertEquals("300.00", text(first, R.id.tv_amount));
        assertEquals("1", text(first, R.id.tv_ranking));
    }

    @Test
    public void theRatingRankingPlacesTheRatedAndNotTheUser() {
        AdScreens.signIn("1301");
        RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        View best = AdScreens.row(ranking.findViewById(R.id.rv_rank), R.id.tv_user_name, "吴客服");
        assertEquals("90", text(best, R.id.tv_fraction));
        // The signed-in user's own line loads separately from the list, so it is waited for before
        // its rank is read.
        TestServer.waitFor(() -> "周广告".equals(AdScreens.text(ranking, R.id.tv_user_name)));
        assertEquals("-", AdScreens.text(ranking, R.id.tv_ranking));
    }

    @Test
    public void aNewFormPolledWhileOlderFormsLoadGoesLastAndTheOlderFirst() {
        ApiServer server = AdScreens.signIn("1301");
        // Twelve iterations add copies numbered 3 to 14 beside the stored forms 1 and 2.
        for (int i = 3; i <= 14; i++) {
            JsonObject form = server.store().byId("report_form", "1").deepCopy();
            form.remove("id");
            server.store().add("report_form", form);
        }
        View system = AdScreens.host(DeclarationSystemFragment.getInstance());
        RecyclerView list = AdScreens.list(system, R.id.rv_record);
        DeclarationSystemAdapter forms = (DeclarationSystemAdapter) list.getAdapter();
        TestServer.waitFor(() -> forms.getData().size() == 10); // forms 5 to 14, the newest last
        JsonObject form = server.store().byId("report_form", "1").deepCopy();
        form.remove("id");
        // This copy takes id 15, the newer form the poll should find.
        server.store().add("report_form", form);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out at its bottom
        // the poll for newer forms is answered only after the user has brought the list to its top
        synchronized (server.store()) {
            // Three seconds of main-looper time let the poll for newer forms fire; its answer
            // stays held by the monitor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            list.smoothScrollToPosition(0);
            // until it rests there and shows its header, which says older forms are loading
            for (int i = 0; i < 200 && !loadingOlder(list); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(300)); // past the wait before older forms are asked for
        }
        // Fifteen means ten first shown, plus older forms 1 to 4, plus the polled form 15.
        TestServer.waitFor(() -> forms.getData().size() == 15);
        List<String> ids = new ArrayList<>();
        for (DeclarationSearchBean shown : forms.getData()) {
            ids.add(shown.getId());
        }
        // The older page is put in front and the polled form at the end, with neither duplicated.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"), ids);
    }

    @Test
    public void aPollAnsweredAfterTheFeedIsHiddenAsksForNoMore() {
        ApiServer server = AdScreens.signIn("1301");
        DeclarationSystemFragment system = DeclarationSystemFragment.getInstance();
        DeclarationSystemAdapter forms = (DeclarationSystemAdapter) AdScreens.list(AdScreens.host(system), R.id.rv_record).getAdapter();
        // Only stored forms 1 and 2 exist at first.
        TestServer.waitFor(() -> forms.getData().size() == 2);
        synchronized (server.store()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // a poll is on its way
            // commitNow hides the feed at once, while the poll sent before it is still waiting for
            // its answer.
            system.getParentFragmentManager().beginTransaction().hide(system).commitNow();
            // Form 3 is stored before the held poll is answered, so that answer carries it.
            server.store().add("report_form", newForm(server));
        }
        // The answer that arrives after hiding is still applied to the list.
        TestServer.waitFor(() -> forms.getData().size() == 3);
        // Form 4 can only reach the list through another poll.
        server.store().add("report_form", newForm(server));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past when the next poll would go
        // Waiting one more second of clock time gives any further request time to be answered
        // before the size is read.
        long answered = System.currentTimeMillis() + 1000;
        TestServer.waitFor(() -> System.currentTimeMillis() > answered);
        // Still three: form 4 was never fetched, so no poll followed the hidden feed's answer.
        assertEquals(3, forms.getData().size());
    }

    @Test
    public void twoPollsFromTheSameFormShowItsNewerFormsOnce() {
        ApiServer server = AdScreens.signIn("1301");
        DeclarationSystemFragment system = DeclarationSystemFragment.getInstance();
        DeclarationSystemAdapter forms = (DeclarationSystemAdapter) AdScreens.list(AdScreens.host(system), R.id.rv_record).getAdapter();
        TestServer.waitFor(() -> forms.getData().size() == 2);
        synchronized (server.store()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // a poll is on its way
            system.getParentFragmentManager().beginTransaction().hide(system).commitNow();
            // Showing the feed again starts a second poll while the first is still held, both
            // asking after form 2.
            system.getParentFragmentManager().beginTransaction().show(system).commitNow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // and another, after the same form
            // Form 3 is stored while both polls are held, so both answers contain it.
            server.store().add("report_form", newForm(server));
        }
        // At least three, so that a duplicated form 3 would not stall the wait; the id list below
        // catches it.
        TestServer.waitFor(() -> forms.getData().size() >= 3);
        long answered = System.currentTimeMillis() + 1000; // both
        TestServer.waitFor(() -> System.currentTimeMillis() > answered);
        List<String> ids = new ArrayList<>();
        for (DeclarationSearchBean shown : forms.getData()) {
            ids.add(shown.getId());
        }
        assertEquals(Arrays.asList("1", "2", "3"), ids);
    }

    /**
     * Same copy as in declared, without a timestamp.
     */
    private static JsonObject newForm(ApiServer server) {
        JsonObject form = server.store().byId("report_form", "1").deepCopy();
        form.remove("id");
        return form;
    }

    private static boolean loadingOlder(RecyclerView list) {
        // The holder at position 0 exists only while that row is laid out, so a null means the
        // list is not at its top.
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
        // The row's first child is the header whose visibility is checked; the cast assumes the
        // item view is a ViewGroup.
        return top != null && ((ViewGroup) top.itemView).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theSearchFindsFormsByTheirContent() {
        AdScreens.signIn("1301");
        DeclarationSearchActivity search = Robolectric.buildActivity(DeclarationSearchActivity.class).setup().get();
        RecyclerView forms = search.findViewById(R.id.rv_form);
        AdScreens.row(forms, R.id.tv_user_name, "周广告");
        SmartRefreshLayout loading = search.findViewById(R.id.refreshLayout);
        // Waiting for the first refresh to end keeps the initial load from mixing with the keyword
        // search.
        TestServer.waitFor(() -> !loading.isRefreshing());
        ((TextView) search.findViewById(R.id.edt_keyword)).setText("门店");
        search.findViewById(R.id.ll_more).performClick();
        // The wait ends only when no row shows the first user, so the other row is from the search
        // result.
        TestServer.waitFor(() -> !HomeFeedAndNewsTest.shows(forms, R.id.tv_user_name, "周广告"));
        AdScreens.row(forms, R.id.tv_user_name, "吴客服");
    }

    @Test
    public void aCustomerServicePickedInTheTeamGoesBackToTheAreas() {
        AdScreens.signIn("1301");
        // The extras are the ones the activity reads for the team, the position and the service.
        TeamDetailsActivity team = Robolectric.buildActivity(TeamDetailsActivity.class, new Intent()
                .putExtra("team_id", "1").putExtra("position", 0).putExtra("service_id", "")).setup().get();
        AdScreens.row(team.findViewById(R.id.rv_team_members), R.id.tv_customer_name, "客服：吴客服").performClick();
        team.findViewById(R.id.tv_confirm).performClick();
        // The activity's result is read from its shadow after confirm, with no launching activity
        // needed.
        Intent picked = org.robolectric.Shadows.shadowOf(team).getResultIntent();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(team).getResultCode());
        // The picked row's customer service id and name come back in the result intent.
        assertEquals("1", picked.getStringExtra("customer_service_id"));
        assertEquals("吴客服", picked.getStringExtra("customer_service_name"));
    }

    @Test
    public void theBranchSummaryTotalsEachCompanyOverThePickedMonths() {
        declared(new Date());
        View summary = AdScreens.host(BranchPerformanceSummaryFragment.getInstance(8));
        // Each time field opens a picker dialog, and the view tagged "submit" accepts its default
        // choice.
        for (int id : new int[]{R.id.tv_start_time, R.id.tv_end_time}) {
            summary.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        }
        // The end field is expected to show the current month, so the default choice covers the
        // seeded form.
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        assertEquals(month, text(summary, R.id.tv_end_time));
        View company = AdScreens.row(AdScreens.list(summary, R.id.rv_report), R.id.tv_company_name, "合肥分公司");
        // The single seeded form's amount is the company's whole total.
        assertEquals("300.00", text(company, R.id.tv_summary));
    }

    @Test
    public void aCustomersFormIsNotSavedWithoutThePhone() {
        AdScreens.signIn("1301");
        InputReportActivity form = Robolectric.buildActivity(InputReportActivity.class).setup().get();
        // fields and values are parallel arrays, and index i pairs each view with its text.
        int[] fields = {R.id.edt_content, R.id.tv_start_time, R.id.tv_end_time, R.id.edt_payment_method,
                R.id.edt_amount_collected, R.id.edt_name};
        String[] values = {"面馆开业推广", "开始", "结束", "微信", "500", "王先生"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) form.findViewById(fields[i])).setText(values[i]);
        }
        // With every other field filled, confirm stays disabled while the phone is empty.
        assertFalse(form.findViewById(R.id.tv_confirm).isEnabled());
        ((TextView) form.findViewById(R.id.edt_phone)).setText("13800000011");
        // Confirm becomes enabled as soon as the phone is set, so enablement follows the text as
        // it changes.
        assertTrue(form.findViewById(R.id.tv_confirm).isEnabled());
    }
}
