/*
 * Exercises the local-activity screens against the test API server. Each test signs in a seeded
 * user with AreaScreens.signIn, opens a screen with an intent, waits with TestServer.waitFor until
 * the server's reply reaches the views, drives clicks and dialogs, then checks both what the
 * screen shows and what the server's store kept. Two tests switch user part way by signing in
 * again, so a later screen is read as the second user while the store is queried for what the
 * first one wrote. The fill helper sets text straight onto the posting form's fields, time and
 * address ones included.
 */
package com.fenrimex.team.lexbst.ui.activity.activities;

import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.oneRowOnTop;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.open;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.pickPicture;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.pull;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.rows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.shows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.AcMyMessageActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.AcMyacActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.ActivitiesJoinMoreActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.PersonCenter_LocalActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.PromotionalActivitiesActivity;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Local activities: the person centre, a detail (joining one, its owner deleting it), the joiners, my lists, messages and posting one. */
@RunWith(RobolectricTestRunner.class)
public class LocalActivitiesTest {

    @Test
    public void thePersonCentreListsTheAreasActivities() {
        signIn("311");
        // The area code is passed empty next to the area name; the test only needs the centre's
        // list to show the seeded activity's title.
        Activity centre = open(PersonCenter_LocalActivity.class, new Intent().putExtra("area_code", "").putExtra("area_name", "合肥"));
        // Passes once any row of the list shows the title, so the reply has been bound into the
        // list and not only received.
        TestServer.waitFor(() -> shows(rows(centre.findViewById(R.id.rv_activity)), "周末徒步"));
    }

    @Test
    public void joiningAsksForAPhoneThenIsKeptAndCounted() {
        ApiServer server = signIn("312");
        Activity detail = open(LocalActivitiesDetailActivity.class, new Intent().putExtra("detailId", "1"));
        // The head count appears only after the detail's reply, so the apply button is clicked
        // only once it shows.
        TestServer.waitFor(() -> shows(detail, "活动人数：20人"));
        detail.findViewById(R.id.tv_apply_activities).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edt_nick_name)).setText("小周");
        ((EditText) form.findViewById(R.id.edt_phone)).setText("");
        // First submit with an empty phone: the form must refuse it, leaving the phone prompt as
        // the latest toast.
        form.findViewById(R.id.tv_apply_sign_up).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edt_phone)).setText("13800000312");
        ((EditText) form.findViewById(R.id.edt_num)).setText("2");
        form.findViewById(R.id.tv_apply_sign_up).performClick();
        // After a valid sign-up the detail's joiner count reads one person while the kept take
        // records the number typed, 2, so the count is of joiners and not of places taken.
        TestServer.waitFor(() -> shows(detail, "(1人)"));
        // Filters the store's local_take records to those with mid 312; the first match must carry
        // the take_number typed into the form.
        List<JsonObject> takes = server.store().where("local_take", t -> "312".equals(t.get("mid").getAsString()));
        assertEquals("2", takes.get(0).get("take_number").getAsString());
    }

    @Test
    public void theOwnerSeesDeleteOnTheDetailAndTheActivityGoes() {
        ApiServer server = signIn("90");
        Activity detail = open(LocalActivitiesDetailActivity.class, new Intent().putExtra("detailId", "3"));
        // the layout shows 删除 until the detail's reply says whose activity it is
        TestServer.waitFor(() -> shows(detail, "夜跑打卡"));
        // Checked only after the title shows, because user 90 is known to own activity 3 only from
        // the loaded reply.
        assertTrue(detail.findViewById(R.id.tv_delete_activities).isShown());
        detail.findViewById(R.id.tv_delete_activities).performClick();
        // Deleting asks for confirmation; tv_ok in the latest dialog confirms, after which the
        // detail finishes and the store no longer holds record 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestServer.waitFor(detail::isFinishing);
        assertNull(server.store().byId("local_activity", "3"));
    }

    @Test
    public void theJoinersOfAnActivityAreListed() {
        signIn("311");
        Activity joiners = open(ActivitiesJoinMoreActivity.class, new Intent().putExtra("activity_id", "2")
                .putExtra("isneedmobliephone", "1").putExtra("isshow", "1"));
        RecyclerView list = joiners.findViewById(R.id.take_recycleView);
        // The adapter's data size, not the child count, tells that exactly the one seeded joiner
        // has been loaded.
        TestServer.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertTrue(shows(rows(list), "小李"));
        assertTrue("pulled, the list shows the refresh spinner", pull(list));
    }

    @Test
    public void myJoinedActivitiesAreListed() {
        signIn("92");
        Activity mine = open(AcMyacActivity.class, new Intent().putExtra("title", "参与活动"));
        TestServer.waitFor(() -> shows(mine, "亲子手工课"));
        // The back button and the title must share one row at the top of the screen.
        assertTrue(oneRowOnTop(mine.findViewById(R.id.ll_back), mine.findViewById(R.id.title_text)));
        assertTrue("pulled, the list shows the refresh spinner", pull(mine.findViewById(R.id.ac_rv)));
    }

    @Test
    public void aCollectedActivityIsListedInMyCollections() {
        ApiServer server = signIn("313");
        Activity detail = open(LocalActivitiesDetailActivity.class, new Intent().putExtra("detailId", "1"));
        TestServer.waitFor(() -> shows(detail, "活动人数：20人"));
        // Collecting writes a follow record for user 313; the collections list is opened only once
        // that record exists, so it is never read before the collect reached the server.
        detail.findViewById(R.id.ll_collect).performClick();
        TestServer.waitFor(() -> server.store().first("follow", "mid", "313") != null);
        Activity collected = open(AcMyacActivity.class, new Intent().putExtra("title", "活动收藏"));
        TestServer.waitFor(() -> shows(collected, "周末徒步"));
    }

    @Test
    public void aCommentOnMyActivityIsAMessageThatOpeningMarksRead() {
        ApiServer server = signIn("92");
        // Set before the detail opens, so commenting runs with the user marked as having a bound
        // phone.
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "user_is_bind_phone", "1");
        Activity detail = open(LocalActivitiesDetailActivity.class, new Intent().putExtra("detailId", "2"));
        TestServer.waitFor(() -> shows(detail, "亲子手工课"));
        detail.findViewById(R.id.fl_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("可以带两个孩子吗？");
        dialog.findViewById(R.id.text_ok).performClick();
        TestServer.waitFor(() -> server.store().first("video_comment", "content", "可以带两个孩子吗？") != null);

        // Signing in as user 90 switches to the activity's owner, whose messages must list user
        // 92's new comment.
        signIn("90");
        Activity messages = open(AcMyMessageActivity.class, new Intent());
        ListView list = messages.findViewById(R.id.browse_recycle);
        TestServer.waitFor(() -> shows(rows(list), "可以带两个孩子吗？"));
        // A second seeded comment is listed too, so the list holds more than the one just written.
        assertTrue(shows(list, "几点集合？"));
        // Clicking the first row marks it read; the check is that the stored comment's JSON text
        // then contains 90 between commas.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestServer.waitFor(() -> server.store().first("video_comment", "content", "可以带两个孩子吗？").toString().contains(",90,"));
    }

    @Test
    public void postingOffersTheKindsAndRefusesATooShortTitle() {
        signIn("311");
        Activity post = open(PromotionalActivitiesActivity.class, new Intent());
        RecyclerView kinds = post.findViewById(R.id.rv_cate);
        // The kinds list gets an adapter only from its reply, so both the null case and the count
        // of 3 are checked.
        TestServer.waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getItemCount() == 3);
        ((EditText) post.findViewById(R.id.edt_activity_title)).setText("徒步");
        post.findViewById(R.id.btn_release_info).performClick();
        // Two characters fall below the 4 to 18 range the toast names; the latest toast's text is
        // also the failure message, so a mismatch shows what appeared instead.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), "活动标题内容只限4-18个字".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPostedActivityIsKeptAndItsDetailOpens() {
        ApiServer server = signIn("313");
        Activity post = open(PromotionalActivitiesActivity.class, new Intent());
        RecyclerView kinds = post.findViewById(R.id.rv_cate);
        TestServer.waitFor(() -> kinds.getAdapter() != null && kinds.getAdapter().getItemCount() == 3);
        // Clicks the first kind's row to choose the activity's category.
        rows(kinds).getChildAt(0).performClick();
        // A day a week ahead, so the start lies in the future whenever the test runs;
        // LocalDate.toString gives yyyy-MM-dd, and the fields read that date followed by 09:00 or
        // 11:00.
        String day = LocalDate.now().plusDays(7).toString();
        fill(post, R.id.edt_activity_title, "周日读书会");
        fill(post, R.id.tv_start_time, day + " 09:00");
        fill(post, R.id.tv_end_time, day + " 11:00");
        fill(post, R.id.tv_address, "市图书馆");
        fill(post, R.id.edt_number, "15");
        fill(post, R.id.edt_phone, "13800000313");
        post.findViewById(R.id.ll_free).performClick();
        fill(post, R.id.edt_introduce, "一起读一本书，交流读后感，欢迎爱读书的朋友参加");
        post.findViewById(R.id.tv_release_photo).performClick();
        // Opens the photo picker and hands it one picture, which the kept record later shows as
        // one image.
        pickPicture(post);

        post.findViewById(R.id.btn_release_info).performClick();
        // A started activity means the release was answered, so the store is read only after this.
        TestServer.waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
        JsonObject kept = server.store().first("local_activity", "mid", "313");
        assertEquals(day + " 09:00", kept.get("start_time").getAsString());
        assertEquals(1, kept.getAsJsonArray("images").size());
        Intent detail = shadowOf(post).getNextStartedActivity();
        assertEquals(LocalActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent must open the detail screen with the id the server gave the new
        // record.
        assertEquals(kept.get("id").getAsString(), detail.getStringExtra("detailId"));
    }

    /**
     * Sets text on any TextView, so time and address fields are filled without going through their
     * pickers.
     */
    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
