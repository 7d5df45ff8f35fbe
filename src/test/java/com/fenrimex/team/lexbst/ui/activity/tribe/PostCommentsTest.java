package com.fenrimex.team.lexbst.ui.activity.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.MyPostActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.adepter.CommentAdapter;
import com.fenrimex.team.lexbst.ui.bean.InfoCommentBean;
import com.fenrimex.team.lexbst.ui.fragment.TribeSquareFragment;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import apiserver.ApiServer;
import apiserver.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/** A post's comments: listed newest first with their replies, a new one sent and shown, a like counted, one's own deleted; on screen below a post opened from the square, scrolled with the post as one page down to the last, and reloaded by a pull. */
@RunWith(RobolectricTestRunner.class)
public class PostCommentsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void commentsAreListedSentLikedAndDeleted() {
        ApiServer server = TestServer.start();
        server.store().first("user", "mid", "1501").addProperty("token", "token-1501");
        Context context = ApplicationUtil.getContext();
        SharedPrefHelper.putString(context, "token_user", "token-1501");
        SharedPrefHelper.putString(context, "mid_user", "1501");
        SharedPrefHelper.putString(context, "user_is_bind_phone", "1");
        SharedPrefHelper.putBoolean(context, "isLogin", true);
        PostInfoActivity post = Robolectric.buildActivity(PostInfoActivity.class,
                new Intent(context, PostInfoActivity.class).putExtra("infoId", "31")).setup().get();
        RecyclerView list = post.findViewById(R.id.rv_comment);
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        List<InfoCommentBean> comments = TestServer.waitFor(() -> adapter.getData().size() == 2 ? adapter.getData() : null);
        assertEquals("周末带孩子去看看", comments.get(0).getContent());
        assertEquals("银杏真好看", comments.get(1).getContent());
        assertEquals("同感，明天就去", comments.get(1).getList().get(0).getContent());

        // the screen's 评论 (a reply row, now laid out, holds a view of the same id)
        AreaScreens.find(post.getWindow().getDecorView(), "评论").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("落叶铺满了小路");
        dialog.findViewById(R.id.text_ok).performClick();
        TestServer.waitFor(() -> adapter.getData().size() == 3);
        assertEquals("落叶铺满了小路", adapter.getData().get(0).getContent());
        assertEquals("1501", Store.text(server.store().first("video_comment", "content", "落叶铺满了小路"), "mid"));

        // the seeded comment liked once by another user: a like makes two, pressing again one.
        // (item_post_info_comment's ll_zan is a sizeless View that fills the row, so the press goes
        // to the screen's row listener as the adapter would send it.)
        View zan = new View(post);
        zan.setId(R.id.ll_zan);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, zan, 2);
        TestServer.waitFor(() -> "2".equals(adapter.getData().get(2).getPraise()));
        assertEquals("1", adapter.getData().get(2).getIsPraise());
        assertEquals("2", Store.text(server.store().byId("video_comment", "101"), "praise"));
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, zan, 2);
        TestServer.waitFor(() -> "1".equals(adapter.getData().get(2).getPraise()));
        assertEquals("1", Store.text(server.store().byId("video_comment", "101"), "praise"));

        // the user deletes the own comment
        View delete = new View(post);
        delete.setId(R.id.tv_delete);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, delete, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestServer.waitFor(() -> server.store().first("video_comment", "content", "落叶铺满了小路") == null);
        // the delete reloads the list through a refresh: pulled once that has ended, it refreshes again
        TestServer.waitFor(() -> adapter.getData().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("pulled, the post's page shows the refresh spinner", AreaScreens.pull((View) list.getParent().getParent()));
    }

    /**
     * From 我的帖子, my post given three comments reads 全部评论(3) opened again from the list, and 全部评论(2) once I
     * delete one and open it again; the list, opened again, counts two on its row.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPostsCommentCountFollowsItsCommentsOpenedAgain() {
        SignedIn.user("902", "0");
        PostActivity tribe = SignedIn.open(PostActivity.class);
        RecyclerView mine = myPosts(tribe);
        PostInfoActivity post = openPost(mine, "全部评论(0)");
        // its comments' first load answered (none: the list's empty view set), so its answer can't replace a comment sent
        TestServer.waitFor(() -> ((CommentAdapter) ((RecyclerView) post.findViewById(R.id.rv_comment)).getAdapter()).getEmptyView() != null);
        for (int i = 1; i <= 3; i++) {
            AreaScreens.find(post.getWindow().getDecorView(), "评论").performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_content)).setText("第" + i + "条评论");
            dialog.findViewById(R.id.text_ok).performClick();
            int sent = i;
            TestServer.waitFor(() -> ((CommentAdapter) ((RecyclerView) post.findViewById(R.id.rv_comment)).getAdapter()).getData().size() == sent);
        }
        post.findViewById(R.id.ll_back).performClick();

        PostInfoActivity again = openPost(mine, "全部评论(3)");
        RecyclerView comments = again.findViewById(R.id.rv_comment);
        View newest = TestServer.waitFor(() -> {
            RecyclerView.ViewHolder row = comments.findViewHolderForAdapterPosition(0);
            return row == null ? null : row.itemView.findViewById(R.id.tv_delete);
        });
        newest.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestServer.waitFor(() -> "全部评论(2)".equals(AreaScreens.text(again.getWindow().getDecorView(), R.id.tv_all_comment)));
        again.findViewById(R.id.ll_back).performClick();
        openPost(mine, "全部评论(2)");

        ((Activity) mine.getContext()).findViewById(R.id.ll_back).performClick();
        RecyclerView list = myPosts(tribe);
        assertEquals("2", AreaScreens.text(list.getChildAt(0), R.id.tv_comment_num));
    }

    /** From 我的帖子, my post of text only with a share link: its 更多's 分享 opens the share sheet. */
    @Test
    public void aPostWithoutPicturesIsSharedFromMyPosts() {
        SignedIn.user("902", "0");
        JsonObject mine = TestServer.start().store().first("topic", "info_id", "32");
        mine.addProperty("share_url", "https://share.example/topic/32");
        mine.add("images", new JsonArray());
        RecyclerView list = myPosts(SignedIn.open(PostActivity.class));
        list.getChildAt(0).findViewById(R.id.tv_more_open).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share).performClick();
        assertTrue(SignedIn.sheet(R.id.share_douyin).findViewById(R.id.share_douyin).isShown());
    }

    /** 我的帖子 tapped on the tribe screen: its list, once its row has come. */
    private static RecyclerView myPosts(PostActivity tribe) {
        tribe.findViewById(R.id.tv_my_post).performClick();
        RecyclerView list = ((MyPostActivity) AreaScreens.openNext(tribe)).findViewById(R.id.rv_tribe);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** My post, the list's first row, tapped: its screen once its details show the comment count. */
    private static PostInfoActivity openPost(RecyclerView mine, String count) {
        mine.getChildAt(0).performClick();
        PostInfoActivity post = (PostInfoActivity) AreaScreens.openNext((Activity) mine.getContext());
        TestServer.waitFor(() -> count.equals(AreaScreens.text(post.getWindow().getDecorView(), R.id.tv_all_comment)));
        return post;
    }

    /** A post of two pictures and three comments: its comment rows take their content's height, so more than one shows at once. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostsCommentsShowMoreThanOneAtOnce() {
        SignedIn.user("7312", "0");
        addNewestComment();
        PostInfoActivity post = SignedIn.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31"));
        RecyclerView comments = post.findViewById(R.id.rv_comment);
        TestServer.waitFor(() -> ((CommentAdapter) comments.getAdapter()).getData().size() == 3 && !comments.isLayoutRequested());
        assertTrue("two comments show whole", comments.getChildCount() > 1
                && AreaScreens.wholeOnScreen(comments.getChildAt(0)) && AreaScreens.wholeOnScreen(comments.getChildAt(1))
                && AreaScreens.shows(comments.getChildAt(0), "湖边的也黄了") && AreaScreens.shows(comments.getChildAt(1), "周末带孩子去看看"));
    }

    /**
     * From the home menu's 本地推广, a tap on the square's post of two pictures: its poster's avatar is small, so its
     * pictures and its comments have the screen's room, and a pull on the comments reloads them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostOfTheSquareShowsItsPicturesAndItsCommentsBelowASmallAvatarAndAPullReloadsThem() {
        ShadowView.setUseRealDrawTraversals(true); // drawn frames end the spinner's animation, which asks for the reload
        try {
            SignedIn.user("7311", "0");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View entry = TestServer.waitFor(() -> AreaScreens.find(main.findViewById(R.id.hf_mv), "本地推广"));
            while (!(entry.getParent() instanceof GridView)) {
                entry = (View) entry.getParent();
            }
            GridView menu = (GridView) entry.getParent();
            int at = menu.getPositionForView(entry);
            menu.performItemClick(entry, at, menu.getItemIdAtPosition(at));
            PostActivity square = (PostActivity) AreaScreens.openNext(main);
            RecyclerView posts = TestServer.waitFor(() -> square.getSupportFragmentManager().getFragments().stream()
                    .filter(page -> page instanceof TribeSquareFragment && page.getView() != null).findFirst()
                    .map(page -> (RecyclerView) page.getView().findViewById(R.id.rv_tribe)).orElse(null));
            // the square's second post, 31, of two pictures, scrolled to
            TestServer.waitFor(() -> posts.getAdapter().getItemCount() > 1);
            posts.scrollToPosition(1);
            View row = TestServer.waitFor(() -> {
                RecyclerView.ViewHolder shown = posts.findViewHolderForAdapterPosition(1);
                return shown != null && AreaScreens.shows(shown.itemView, "包河公园的银杏黄了") ? shown.itemView : null;
            });
            row.performClick();
            PostInfoActivity post = (PostInfoActivity) AreaScreens.openNext(square);

            ImageView avatar = post.findViewById(R.id.civ_avatar);
            RecyclerView pictures = post.findViewById(R.id.rv_img);
            RecyclerView comments = post.findViewById(R.id.rv_comment);
            // the avatar's picture and the comments come, and the screen is laid out with them
            TestServer.waitFor(() -> HostLiveTest.loaded(avatar) && ((CommentAdapter) comments.getAdapter()).getData().size() == 2
                    && !avatar.isLayoutRequested() && !comments.isLayoutRequested());
            assertTrue("the avatar is small", avatar.getHeight() > 0 && avatar.getHeight() <= 100 * post.getResources().getDisplayMetrics().density);
            assertTrue("both pictures show", pictures.getHeight() > 0 && pictures.getChildCount() == 2
                    && AreaScreens.wholeOnScreen(pictures.getChildAt(0)) && AreaScreens.wholeOnScreen(pictures.getChildAt(1)));
            assertTrue("the newest comment shows", comments.getChildCount() > 0 && comments.getChildAt(0).getGlobalVisibleRect(new Rect())
                    && AreaScreens.shows(comments.getChildAt(0), "周末带孩子去看看"));

            // a comment sent meanwhile shows once the comments are pulled
            addNewestComment();
            assertTrue("pulled, the post's page shows the refresh spinner", AreaScreens.pull((View) comments.getParent().getParent()));
            TestServer.waitFor(() -> AreaScreens.shows(comments, "湖边的也黄了"));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /**
     * A post of nine pictures and five comments, sent as the app sends them: the post, its pictures and its comments
     * scroll as one page, so swiped up it brings its last (first sent) comment wholly on the screen; swiped back to its
     * top and pulled, it asks the server again and shows a comment sent meanwhile.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostOfNinePicturesScrollsToItsLastCommentAndAPullReloadsIt() throws Exception {
        ShadowView.setUseRealDrawTraversals(true); // drawn frames end the spinner's animation, which asks for the reload
        try {
            SignedIn.user("7313", "0");
            JsonObject release = new JsonObject();
            release.addProperty("token", "token-7313");
            release.addProperty("title", "老街口的九张照片");
            release.addProperty("tag_id", "2");
            JsonArray images = new JsonArray();
            for (int i = 0; i < 9; i++) {
                images.add("upYun/seed/topic_31_" + (i % 2 + 1) + ".png");
            }
            release.add("images", images);
            send("topic/topic/insert", release);
            String infoId = Store.text(TestServer.start().store().first("topic", "title", "老街口的九张照片"), "info_id");
            for (int i = 1; i <= 5; i++) {
                comment(infoId, "第" + i + "条评论");
            }
            PostInfoActivity post = SignedIn.open(PostInfoActivity.class, new Intent().putExtra("infoId", infoId));
            RecyclerView pictures = post.findViewById(R.id.rv_img);
            RecyclerView comments = post.findViewById(R.id.rv_comment);
            TestServer.waitFor(() -> pictures.getChildCount() == 9 && ((CommentAdapter) comments.getAdapter()).getData().size() == 5
                    && !pictures.isLayoutRequested() && !comments.isLayoutRequested());
            View page = (View) comments.getParent().getParent();

            swipe(page, -1);
            RecyclerView.ViewHolder last = comments.findViewHolderForAdapterPosition(4);
            assertTrue("swiped up, the last comment shows whole", last != null && AreaScreens.wholeOnScreen(last.itemView)
                    && AreaScreens.shows(last.itemView, "第1条评论"));

            swipe(page, 1);
            comment(infoId, "第6条评论");
            assertTrue("pulled at its top, the post's page shows the refresh spinner", AreaScreens.pull(page));
            TestServer.waitFor(() -> ((CommentAdapter) comments.getAdapter()).getData().size() == 6
                    && AreaScreens.shows(comments, "第6条评论"));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** Swipes the page (up for -1, down for 1) through the window, slowly, each swipe let go once the page's end shows, until it shows. */
    private static void swipe(View page, int direction) {
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float x = at[0] + page.getWidth() / 2f;
        float from = direction < 0 ? at[1] + page.getHeight() - 40 : at[1] + 40;
        float to = direction < 0 ? at[1] + 40 : at[1] + page.getHeight() - 40;
        View window = page.getRootView();
        for (int swipe = 0; swipe < 20 && page.canScrollVertically(-direction); swipe++) {
            long now = SystemClock.uptimeMillis();
            float y = from;
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 20 && page.canScrollVertically(-direction); step++) {
                y = from + (to - from) * step / 20;
                window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 100, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 2100, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** A comment on the post sent to the server's comment/insert as the user 7313. */
    private static void comment(String infoId, String content) throws Exception {
        JsonObject comment = new JsonObject();
        comment.addProperty("token", "token-7313");
        comment.addProperty("info_id", infoId);
        comment.addProperty("content", content);
        send("comment/insert", comment);
    }

    /** Posts the request's JSON (param) to the server's route, as the app's client does. */
    private static void send(String path, JsonObject param) throws Exception {
        FormBody form = new FormBody.Builder().add("param", param.toString()).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().post(form).url(TestServer.start().appHost() + path).build()).execute()) {
            assertTrue(response.body().string().contains("\"code\":0"));
        }
    }

    /** A comment on post 31, 湖边的也黄了, newer than its seeded ones, added to the stand-in's records. */
    private static void addNewestComment() {
        Store store = TestServer.start().store();
        JsonObject comment = store.byId("video_comment", "103").deepCopy();
        comment.remove("id");
        comment.addProperty("content", "湖边的也黄了");
        comment.addProperty("create_time", "2026-12-03 08:00:00");
        store.add("video_comment", comment);
    }
}
