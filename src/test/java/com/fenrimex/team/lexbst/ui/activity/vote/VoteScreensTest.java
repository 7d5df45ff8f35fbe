/*
 * Exercises the vote screens against the ApiServer that AreaScreens.signIn starts; each test signs
 * in with a mid, which creates that user in the store when missing and records the session in
 * shared preferences. Screens are built with AreaScreens.open, and a screen another one started is
 * built from that intent with openNext. A player's page is checked through a chain of helpers:
 * playersPage opens it from a hall row, playersPageReachesItsCommentsAndGifts taps through the
 * pager's shown page and returns its 生成海报 view, and posterShowsAPicture taps that and measures the
 * poster dialog. Layout tests pin a 360x640dp xhdpi screen and tap with AreaScreens.touch, which
 * sends the touch through the window so only the view really on top receives it.
 */
package com.fenrimex.team.lexbst.ui.activity.vote;

import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.open;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.openNext;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.pickPicture;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.pull;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.rows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.shows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.signIn;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.tap;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.bean.RankBean;
import com.fenrimex.team.lexbst.ui.activity.store.StoreMenuStripTest;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.NewActivityChoiceDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteActActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteDetailNewBestActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteFegistrationActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteHomeHollActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteInstructionsActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteRankingActivity;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The votes: the list, a hall and its players, registering and editing it, voting, the ranking, gifts, instructions and comments. */
@RunWith(RobolectricTestRunner.class)
public class VoteScreensTest {

    /**
     * compete_id picks the vote_player row by id, as the vote test reads row 2 after opening
     * player 2.
     */
    private static Intent player(String competeId) {
        return new Intent().putExtra("compete_id", competeId).putExtra("start_time", "1700000000");
    }

    /**
     * Passes once any shown text view contains 同城最美评选.
     */
    @Test
    public void theListShowsTheAreasVotes() {
        signIn("301");
        Activity list = open(VoteActActivity.class, new Intent());
        TestServer.waitFor(() -> shows(list, "同城最美评选"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aHallListsItsPlayersAndOpensTheChosenOnesPage() {
        signIn("301");
        // vote_id 1 is the hall whose players these tests read.
        VoteHomeHollActivity hall = open(VoteHomeHollActivity.class, new Intent().putExtra("vote_id", "1"));
        RecyclerView players = hall.findViewById(R.id.player_rv);
        // Four children: the three players' rows and the list's end view.
        TestServer.waitFor(() -> players.getChildCount() == 4);
        // the hall's details (its times, which the player's page gets) come in another reply
        TestServer.waitFor(() -> shows(hall, "开始时间: "));
        // (the second by votes: 小雨, whose picture is the poster's)
        Activity page = playersPage(hall, "小雨");
        // 号选手 is only part of the number label, so any player number passes.
        assertTrue(shows(page, "号选手"));
        // The 生成海报 view the helper returns is handed straight to the poster check on the same
        // page.
        posterShowsAPicture(page, playersPageReachesItsCommentsAndGifts(page));
    }

    /** The page a tap on the player's row in the hall opens, loaded. */
    private static Activity playersPage(VoteHomeHollActivity hall, String name) {
        // touch lands at the name's on-screen middle through the window, so the row beneath
        // handles it as a finger's tap.
        AreaScreens.touch(AreaScreens.find(hall.getWindow().getDecorView(), name));
        Activity page = openNext(hall);
        // A hall row opens NewActivityChoiceDetailActivity, not VoteDetailNewBestActivity, which
        // other tests open directly.
        assertTrue(page instanceof NewActivityChoiceDetailActivity);
        // The title bar reading the player's name marks this player's detail as loaded.
        TestServer.waitFor(() -> name.equals(text(page.getWindow().getDecorView(), R.id.title_text)));
        return page;
    }

    /**
     * A player's page (from the hall): its title bar and its bottom bar each one row; its page in the pager scrolls to
     * 礼物贡献榜, 热门评论 and 写评论, each tapped where it shows, doing what it reads; the page's 生成海报, to tap.
     */
    private static View playersPageReachesItsCommentsAndGifts(Activity page) {
        // oneRowOnTop: each shown, nonzero height, top within the first 48dp, and vertical middles
        // no more than 1px apart.
        assertTrue(AreaScreens.oneRowOnTop(page.findViewById(R.id.ll_back), page.findViewById(R.id.title_text), page.findViewById(R.id.ll_more)));
        // Each bottom-bar control must show at full height with its middle within 1px of the vote
        // button's.
        int[] foot = {R.id.music_iv, R.id.tv_main_index, R.id.activity_introduce_rela, R.id.tv_send_gift, R.id.img_vote};
        for (int id : foot) {
            View view = page.findViewById(id);
            assertTrue(AreaScreens.wholeOnScreen(view) && Math.abs(middle(view) - middle(page.findViewById(R.id.img_vote))) <= 1);
        }
        // (the pager holds every player's page: the one it shows)
        ViewPager pager = page.findViewById(R.id.vote_detali_viewpager);
        // The shown page is the child whose left edge equals the pager's scroll offset; the loop
        // keeps the last match and leaves null if none matches.
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : shown;
        }
        // 礼物贡献榜 switches the page to the gift list, which hides 写评论.
        tapWhereItShows(AreaScreens.find(shown, "礼物贡献榜"));
        assertTrue(shown.findViewById(R.id.gift_recycle).isShown() && AreaScreens.find(shown, "写评论") == null);
        // 热门评论 switches back: gift list hidden, 写评论 present.
        tapWhereItShows(AreaScreens.find(shown, "热门评论"));
        assertTrue(!shown.findViewById(R.id.gift_recycle).isShown() && AreaScreens.find(shown, "写评论") != null);
        // (写评论 stands under the comments: their rows, or the empty list's word, come in first)
        RecyclerView comments = shown.findViewById(R.id.comment_recycle);
        TestServer.waitFor(() -> comments.getChildCount() > 0);
        tapWhereItShows(AreaScreens.find(shown, "写评论"));
        // The comment box is taken as the newest dialog, so no other dialog may open between the
        // tap and this line.
        Dialog comment = ShadowDialog.getLatestDialog();
        assertTrue(comment.isShowing() && comment.findViewById(R.id.edit_content).isShown());
        ((EditText) comment.findViewById(R.id.edit_content)).setText("加油");
        comment.findViewById(R.id.send_message_img_ok).performClick();
        // These two run in this order because the reply goes to the comment just sent, expected as
        // the first row.
        commentShowsNoDeleteAndItsLikeHoldsItsMarkAndCount(comments);
        itsRepliesShowNoDelete(comments);
        return AreaScreens.find(shown, "生成海报");
    }

    /** The comment 加油 just sent, listed: no 删除 shows in its row, and its 点赞 holds its mark and count, which a tap on it raises. */
    private static void commentShowsNoDeleteAndItsLikeHoldsItsMarkAndCount(RecyclerView comments) {
        // Returns the first row once it holds 加油, the new comment listed on top.
        View row = TestServer.waitFor(() -> comments.getChildCount() > 0 && shows(comments.getChildAt(0), "加油") ? comments.getChildAt(0) : null);
        assertEquals(null, AreaScreens.find(row, "删除"));
        // A fresh comment shows 0 likes; after the tap the count is read again from getChildAt(0),
        // since the list may rebind and give a new view.
        assertEquals("0", text(row, R.id.zan_num_tv));
        tapWhereItShows(AreaScreens.find(row, "点赞"));
        TestServer.waitFor(() -> "1".equals(text(comments.getChildAt(0), R.id.zan_num_tv)));
        View like = AreaScreens.find(comments.getChildAt(0), "点赞");
        // The 点赞 label's parent must be like_ll, and both its icon and its count must show whole
        // inside that control.
        View control = (View) like.getParent();
        assertTrue(control.getId() == R.id.like_ll && inside(control, control.findViewById(R.id.zan_img))
                && inside(control, control.findViewById(R.id.zan_num_tv)));
    }

    /** The comment 加油 answered through its 回复 (谢谢), its replies shown by 查看更多回复: none shows 删除. */
    private static void itsRepliesShowNoDelete(RecyclerView comments) {
        // 回复 on the first row opens the reply box as the newest dialog.
        tapWhereItShows(AreaScreens.find(comments.getChildAt(0), "回复"));
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.edit_content)).setText("谢谢");
        reply.findViewById(R.id.send_message_img_ok).performClick();
        // 查看更多回复 is awaited, as it is only found once the reply is listed.
        tapWhereItShows(TestServer.waitFor(() -> AreaScreens.find(comments.getChildAt(0), "查看更多回复")));
        // The replies list is found again from the first row on each poll, as the row may be
        // rebound, and is returned once it shows 谢谢.
        RecyclerView replies = TestServer.waitFor(() -> shows(comments.getChildAt(0).findViewById(R.id.response_recycle), "谢谢")
                ? (RecyclerView) comments.getChildAt(0).findViewById(R.id.response_recycle) : null);
        // times counts only shown views whose text equals 删除 exactly, so zero means none is
        // visible.
        assertEquals(0, AreaScreens.times(replies, "删除"));
    }

    /** Whether the part shows whole within the view on the screen. */
    private static boolean inside(View view, View part) {
        Rect whole = new Rect();
        Rect shown = new Rect();
        // The part must show with nonzero width, its visible rectangle inside the view's and equal
        // to its full size, so clipping at any edge fails.
        return view.getGlobalVisibleRect(whole) && part.isShown() && part.getGlobalVisibleRect(shown) && part.getWidth() > 0
                && whole.contains(shown) && shown.width() == part.getWidth() && shown.height() == part.getHeight();
    }

    /**
     * Screen top plus half the height, in whole pixels: top 1200 and height 45 give 1222.
     */
    private static int middle(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1] + view.getHeight() / 2;
    }

    private static void tapWhereItShows(View view) {
        AreaScreens.touch(view);
        // The view must still show whole after the touch, so a tap on a view left partly off
        // screen fails here.
        assertTrue(AreaScreens.wholeOnScreen(view));
    }

    /**
     * 生成海报 (tapped where it shows) on a player's page: the poster dialog opens with the player's picture loaded (not
     * 加载失败), the poster whole on the screen at its fixed size, the dialog as wide as it and it wider than its words.
     */
    private static void posterShowsAPicture(Activity page, View poster) {
        tapWhereItShows(poster);
        // Waits for either outcome, the 加载失败 toast or a showing dialog holding poster_img, so a
        // failed load ends the wait and the next assertion reports it.
        TestServer.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()) || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.poster_img) != null);
        assertNotEquals("加载失败", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = dialog.findViewById(R.id.poster_img);
        // The loaded picture must be a BitmapDrawable, not some other drawable.
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        // Lets the dialog finish layout before sizes are compared.
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        View window = dialog.getWindow().getDecorView();
        View words = dialog.findViewById(R.id.img_download);
        // The poster must show whole at exactly its layout params' width and height; the dialog
        // window must fit within the page, be exactly as wide as the poster, and the poster wider
        // than img_download.
        assertTrue("the poster whole on the screen at its fixed size, the window as wide, wider than its words",
                picture.getGlobalVisibleRect(shown) && shown.width() == picture.getWidth() && shown.height() == picture.getHeight()
                && window.getWidth() <= page.getWindow().getDecorView().getWidth() && window.getHeight() <= page.getWindow().getDecorView().getHeight()
                && picture.getWidth() == picture.getLayoutParams().width && picture.getHeight() == picture.getLayoutParams().height
                && window.getWidth() == picture.getWidth() && picture.getWidth() > words.getWidth());
        // its root is the layout's, not a word 回复
        assertTrue(((View) picture.getParent()).getId() == R.id.root && AreaScreens.times(window, "回复") == 0);
    }

    @Test
    public void aVoteCountsOnceForAPlayerAndASecondIsRefused() {
        // Mid 302 signs in nowhere else in these tests, so this user starts with no vote for
        // player 2.
        ApiServer server = signIn("302");
        Activity page = open(VoteDetailNewBestActivity.class, player("2"));
        // The count is parsed only once it is non-empty, so parseInt never meets a blank text.
        TestServer.waitFor(() -> !text(page.getWindow().getDecorView(), R.id.tv_ticket_num).isEmpty());
        int before = Integer.parseInt(text(page.getWindow().getDecorView(), R.id.tv_ticket_num));

        // the vote button shows its picture
        assertNotNull(((ImageView) page.findViewById(R.id.img_vote)).getDrawable());
        page.findViewById(R.id.img_vote).performClick();
        // Both the shown count and the stored vote_num must rise by exactly one.
        TestServer.waitFor(() -> text(page.getWindow().getDecorView(), R.id.tv_ticket_num).equals(String.valueOf(before + 1)));
        assertEquals(String.valueOf(before + 1), server.store().byId("vote_player", "2").get("vote_num").getAsString());

        // A second vote by the same user must be refused with this toast.
        page.findViewById(R.id.img_vote).performClick();
        TestServer.waitFor(() -> "您已为该选手投过票了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPlayersPageHasItsBackTitleAndVoteButtonOnTheScreen() {
        signIn("301");
        // player("1") opens the page directly, without going through a hall.
        Activity page = open(VoteDetailNewBestActivity.class, player("1"));
        TestServer.waitFor(() -> !text(page.getWindow().getDecorView(), R.id.title_text).isEmpty());
        for (int id : new int[] {R.id.ll_back, R.id.title_text, R.id.img_vote}) {
            assertTrue(AreaScreens.wholeOnScreen(page.findViewById(id)));
        }
        page.findViewById(R.id.ll_back).performClick();
        // Back must finish the page at once, with no wait.
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHallScrollsBelowItsPlayersToTheRankingWhichOpensIt() {
        signIn("301");
        VoteHomeHollActivity hall = open(VoteHomeHollActivity.class, new Intent().putExtra("vote_id", "1"));
        RecyclerView players = hall.findViewById(R.id.player_rv);
        // its three players and the list's end, all laid out in the page
        TestServer.waitFor(() -> players.getChildCount() == 4);
        View ranking = hall.findViewById(R.id.ranking_rela);
        // Before scrolling the entry must be at least partly off screen, so the later check proves
        // the page scrolled.
        assertFalse(AreaScreens.wholeOnScreen(ranking));
        // Asks the parents to scroll the whole entry into view at once; idling then applies the
        // scroll.
        ranking.requestRectangleOnScreen(new Rect(0, 0, ranking.getWidth(), ranking.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Both the entry and the back control must show whole afterwards, so the scroll may not
        // push the back control off screen.
        assertTrue(AreaScreens.wholeOnScreen(ranking) && AreaScreens.wholeOnScreen(hall.findViewById(R.id.ll_back)));
        ranking.performClick();
        // Only the started intent's class is checked; the ranking screen is not built.
        assertEquals(VoteRankingActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHallShowsItsBannersPictureAndItsPlayersCountsAndVoteButtonsRead() {
        signIn("301");
        VoteHomeHollActivity hall = open(VoteHomeHollActivity.class, new Intent().putExtra("vote_id", "1"));
        // The banner's first child is its ViewPager; its first page must come to hold a
        // BitmapDrawable, the loaded picture.
        ViewPager banner = (ViewPager) ((ViewGroup) hall.findViewById(R.id.vote_holl_banner)).getChildAt(0);
        TestServer.waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        RecyclerView players = hall.findViewById(R.id.player_rv);
        TestServer.waitFor(() -> players.getChildCount() == 4);
        // The window background must be a ColorDrawable; its colour is what each count's text
        // colour is compared with.
        int page = ((ColorDrawable) hall.getWindow().getDecorView().getBackground()).getColor();
        for (int i = 0; i < 3; i++) {
            View row = players.getChildAt(i);
            assertTrue(row.findViewById(R.id.vote).isShown());
            assertEquals("投票", text(row, R.id.vote));
            // Each of the first three rows must show 投票, and StoreMenuStripTest.contrast of the
            // count's text colour against the page colour must be at least 3.
            assertTrue("player " + i, StoreMenuStripTest.contrast(((TextView) row.findViewById(R.id.player_votenum)).getCurrentTextColor(), page) >= 3);
        }
    }

    @Test
    public void theRankingListsPlayersByVotes() {
        signIn("301");
        Activity ranking = open(VoteRankingActivity.class, new Intent().putExtra("vote_id", "1"));
        RecyclerView lines = ranking.findViewById(R.id.ranking_recycle);
        // Waits on the adapter's item count, not on laid-out rows.
        TestServer.waitFor(() -> lines.getAdapter().getItemCount() > 0);
        assertTrue(shows(ranking, "阿杰"));
        assertTrue(AreaScreens.oneRowOnTop(ranking.findViewById(R.id.ll_back), ranking.findViewById(R.id.title_text)));
        // pull returns true only when its drag started the spinner; it returns false if the
        // spinner was already going or the list's parent is not a SwipeRefreshLayout.
        assertTrue("pulled, the list shows the refresh spinner", pull(lines));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theGiftsToGiveAreListedWithTheirVotes() {
        // (on the default small screen the page's lines leave its gift list a few pixels, none once
        // the player's picture comes from Glide's memory, which outlives a test)
        signIn("301");
        Activity page = open(VoteDetailNewBestActivity.class, player("1"));
        TestServer.waitFor(() -> !text(page.getWindow().getDecorView(), R.id.title_text).isEmpty());
        page.findViewById(R.id.tv_send_gift).performClick();
        // tv_send_gift starts the gift screen, built here from that intent.
        Activity gifts = openNext(page);
        TestServer.waitFor(() -> shows(gifts, "鲜花"));
        // The gift screen must show both 鲜花 and 1=10票.
        assertTrue(shows(gifts, "1=10票"));
        // with its gifts listed, 返回 and its title head the page
        assertTrue(AreaScreens.oneRowOnTop(gifts.findViewById(R.id.ll_back), gifts.findViewById(R.id.title_text)));
        // each gift is one cell holding its picture, price and name, with no word of its own; a tapped one takes the chosen border
        RecyclerView list = gifts.findViewById(R.id.gift_recycle);
        View cell = list.getChildAt(0);
        // The first cell must itself be the root view, with img_card and tv_vote_gift_name inside
        // it.
        assertTrue(cell.getId() == R.id.root && cell.findViewById(R.id.img_card) != null && cell.findViewById(R.id.tv_vote_gift_name) != null);
        assertFalse(shows(gifts, "回复"));
        // tap sends down and up at the first cell's middle, in the list's coordinates.
        tap(list, cell);
        shadowOf(Looper.getMainLooper()).idle();
        // getCreatedFromResId gives the drawable resource each background came from: the tapped
        // cell's must be the selected border and the second cell's the plain one.
        assertEquals(R.drawable.gift_border_select_bg, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.gift_border_bg, shadowOf(list.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theInstructionsOpenTheHallsPage() {
        signIn("301");
        Activity page = open(VoteInstructionsActivity.class, new Intent().putExtra("vote_id", "1"));
        WebView web = page.findViewById(R.id.baseweb_webview);
        TestServer.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The instructions go into the WebView as HTML data, so the last loaded URL starts with
        // data:text/html.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("data:text/html"));
    }

    @Test
    public void aCommentOnAPlayerIsKeptAndListedAndAnEmptyOneIsRefused() {
        ApiServer server = signIn("303");
        Activity page = open(VoteDetailNewBestActivity.class, player("3"));
        TestServer.waitFor(() -> page.findViewById(R.id.comment_ll) != null);
        page.findViewById(R.id.comment_ll).performClick();
        // The same newest dialog is used for both sends.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.send_message_img_ok).performClick();
        // An empty send must be refused with this toast; the store count below then shows nothing
        // was kept for it.
        assertEquals("请先填写内容!", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edit_content)).setText("加油");
        dialog.findViewById(R.id.send_message_img_ok).performClick();
        TestServer.waitFor(() -> shows(page, "加油"));
        // Exactly one local_comment row targets joiner:3, the player opened with compete_id 3.
        assertEquals(1, server.store().where("local_comment", c -> "joiner:3".equals(c.get("target").getAsString())).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRegistrationWithAPictureIsKeptAndOpensThePlayersPage() {
        ApiServer server = signIn("304");
        VoteHomeHollActivity hall = open(VoteHomeHollActivity.class, new Intent().putExtra("vote_id", "1"));
        TestServer.waitFor(() -> shows(hall, "开始时间: "));
        // the hall's banner leaves room for 我要报名 below it
        assertTrue(hall.findViewById(R.id.idenroll_tv).getHeight() > 0 && shows(hall, "我要报名"));
        hall.findViewById(R.id.idenroll_tv).performClick();
        Activity form = openNext(hall);
        assertTrue(form instanceof VoteFegistrationActivity);
        ((EditText) form.findViewById(R.id.edit_player_name)).setText("小林");
        ((EditText) form.findViewById(R.id.edit_phone_number)).setText("13800000304");
        ((EditText) form.findViewById(R.id.edit_play_declaration)).setText("请投我一票");
        // Name, phone and declaration alone leave the submit button disabled; a picture is still
        // required.
        assertFalse(form.findViewById(R.id.btn_release_info).isEnabled());
        // rows lays the picture grid out 720px wide so its first cell has a position to tap.
        RecyclerView pictures = rows((RecyclerView) form.findViewById(R.id.recycler_view));
        tap(pictures, pictures.getChildAt(0));
        // pickPicture answers the picker the tap started with one 8x8 PNG file.
        pickPicture(form);
        assertTrue(form.findViewById(R.id.btn_release_info).isEnabled());

        form.findViewById(R.id.btn_release_info).performClick();
        // Waits until the form has started the next activity, after the save.
        TestServer.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The registration is found by mid 304, the mid signed in for this test.
        JsonObject player = server.store().first("vote_player", "mid", "304");
        assertEquals("小林", player.get("name").getAsString());
        // One stored picture, matching the single one picked.
        assertEquals(1, player.getAsJsonArray("images").size());
        // its card takes its hall's colour
        assertEquals(Store.text(server.store().byId("vote", "1"), "bgcolor"), Store.text(player, "color"));
        // The page the form starts receives the new row's id as compete_id.
        assertEquals(player.get("id").getAsString(), shadowOf(form).peekNextStartedActivity().getStringExtra("compete_id"));
        Activity page = openNext(form);
        TestServer.waitFor(() -> !text(page.getWindow().getDecorView(), R.id.title_text).isEmpty());
        // The new player's 生成海报 is found in the window and checked straight away, before any
        // comment or gift taps.
        posterShowsAPicture(page, AreaScreens.find(page.getWindow().getDecorView(), "生成海报"));
        // its row in the hall opens its page there
        VoteHomeHollActivity again = open(VoteHomeHollActivity.class, new Intent().putExtra("vote_id", "1"));
        // A fresh hall must list 小林 once its details have loaded as well.
        TestServer.waitFor(() -> shows(again, "开始时间: ") && shows(again, "小林"));
        Activity hallsPage = playersPage(again, "小林");
        // The same page, comment and poster checks run on the page reached from the hall's row.
        posterShowsAPicture(hallsPage, playersPageReachesItsCommentsAndGifts(hallsPage));
    }

    /** Player 1's (小雨's) registration opened for its edit, filled in from the stand-in. */
    private static Activity editForm() {
        // type 11111 with vote_id 1 opens the form as an edit; callers sign in first, with mid 91
        // in every test here.
        Activity form = open(VoteFegistrationActivity.class, new Intent().putExtra("vote_id", "1").putExtra("type", "11111"));
        // Waits until the name field is filled with 小雨, so the edit starts from the loaded
        // registration.
        TestServer.waitFor(() -> text(form.getWindow().getDecorView(), R.id.edit_player_name).equals("小雨"));
        return form;
    }

    @Test
    public void aPlayersEditShowsTheRegistrationAndKeepsTheChange() {
        ApiServer server = signIn("91");
        Activity form = editForm();
        ((EditText) form.findViewById(R.id.edit_play_declaration)).setText("感谢支持");
        form.findViewById(R.id.btn_release_info).performClick();
        // The form finishing marks the save as complete before the store is read.
        TestServer.waitFor(form::isFinishing);
        JsonObject player = server.store().byId("vote_player", "1");
        assertEquals("感谢支持", player.get("proclaim").getAsString());
        // The edit keeps one picture, the same count the registration had.
        assertEquals(1, player.getAsJsonArray("images").size());
        // sent back as the address the detail gave, kept as a path
        assertTrue(Store.text(player, "images").contains("vote_player_1.png") && !Store.text(player, "images").contains("http"));
    }

    @Test
    public void aPlayersEditWithAVideoKeepsItsVideoAndCover() {
        ApiServer server = signIn("91");
        // (as a registration with a video keeps them: the addresses its uploads gave)
        JsonObject player = server.store().byId("vote_player", "1");
        // video and cover are set to the full addresses server.web returns for these seeded paths.
        player.addProperty("video", server.web("upYun/seed/video_1.mp4"));
        player.addProperty("cover", server.web("upYun/seed/vote_player_1.png"));
        player.addProperty("verify", "3");
        Activity form = editForm();
        form.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(form::isFinishing);
        // Only the endings are compared, so a full address or a bare path both pass.
        assertTrue(Store.text(player, "video").endsWith("upYun/seed/video_1.mp4") && Store.text(player, "cover").endsWith("upYun/seed/vote_player_1.png"));
    }

    @Test
    public void theRankingReloadsFromItsTopAfterAnEditWithNoPlayerTwice() {
        ApiServer server = signIn("91");
        // (eight players more, ahead by votes, so the ranking has a second page: 晓晓 alone)
        for (int i = 1; i <= 8; i++) {
            // Each added player joins hall 1 with mids 901 to 908 and 101 to 108 votes.
            JsonObject player = new JsonObject();
            player.addProperty("vote_id", "1");
            player.addProperty("mid", String.valueOf(900 + i));
            player.addProperty("name", "选手" + i);
            player.addProperty("vote_num", String.valueOf(100 + i));
            server.store().add("vote_player", player);
        }
        Activity ranking = open(VoteRankingActivity.class, new Intent().putExtra("vote_id", "1"));
        RecyclerView lines = ranking.findViewById(R.id.ranking_recycle);
        BaseQuickAdapter<?, ?> listed = (BaseQuickAdapter<?, ?>) lines.getAdapter();
        // The first page holds ten lines.
        TestServer.waitFor(() -> listed.getData().size() == 10);
        // Scrolling to position 10 reaches the list's end; the wait then needs the second page,
        // eleven lines in all.
        lines.scrollToPosition(10);
        TestServer.waitFor(() -> listed.getData().size() == 11);

        // Player 1 is renamed 小雨儿 while the ranking screen stays open.
        Activity form = editForm();
        ((EditText) form.findViewById(R.id.edit_player_name)).setText("小雨儿");
        form.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(form::isFinishing);
        Set<String> names = new HashSet<>();
        // Each poll rebuilds the name set from the adapter's data and stops once the new name
        // shows or the list grows past eleven lines.
        TestServer.waitFor(() -> {
            names.clear();
            for (Object line : listed.getData()) {
                names.add(((RankBean.InfoBean.ListsBean) line).getName());
            }
            return names.contains("小雨儿") || listed.getData().size() > 11;
        });
        // Duplicate names would leave the set smaller than the line count, e.g. 12 lines with one
        // repeat give 11 names, so no player may be listed twice.
        assertTrue(names.contains("小雨儿") && names.size() == listed.getData().size());
    }
}
