/*
 * Opens the short-video screens through the intents and extras they read, and checks what they
 * show and what they write to the ApiServer's store. The @Before method signs in through
 * Screens.signIn and keeps the returned server, so each test can seed or change store rows (video
 * 1, video_comment, video_watch) before opening a screen and read them after a tap. A screen that
 * another one starts is built from its started intent with AreaScreens.openNext. Share sheets are
 * found among ShadowDialog's shown dialogs by shownSheet. Tests that measure layout pin a
 * 360x640dp xhdpi screen.
 */
package com.fenrimex.team.lexbst.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.live.activity.WatchLiveTest;
import com.fenrimex.team.lexbst.ui.activity.video.Model.LookVideoBean;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.CTools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import apiserver.ApiServer;
import apiserver.Store;

/** The short videos' screens, opened as their callers open them, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /**
     * Replaced before each test by signIn; tests use its store both to seed rows and to check the
     * writes a screen makes.
     */
    private ApiServer server;

    @Before
    public void signIn() {
        server = Screens.signIn();
    }

    private HomeVideoDetailActivity_JZ openMyVideos() {
        // This static list is reset before opening, so a list an earlier test left there does not
        // decide what the screen shows.
        CTools.mVideoDatas = new ArrayList<>();
        HomeVideoDetailActivity_JZ detail = Screens.open(HomeVideoDetailActivity_JZ.class, myVideos());
        // Returns only once video 1's title shows, so callers get a loaded screen.
        Screens.waitShown(detail, "老街面馆的手擀面");
        return detail;
    }

    private static Intent myVideos() {
        // Request type 1 with mid 1501 and page 1; mid 1501 is also the mid the tutorial test
        // records its watch under.
        return new Intent().putExtra("request_type", 1).putExtra("mid", "1501").putExtra("page", 1);
    }

    /**
     * The second opening comes after openMyVideos has already run once with the reset
     * CTools.mVideoDatas, so this one must still reach video 1's title by loading it.
     */
    @Test
    public void myVideosOpenedAgainAfterTheFirstOpeningTookTheHandedOverListLoadFromTheServer() {
        openMyVideos();
        Screens.waitShown(Screens.open(HomeVideoDetailActivity_JZ.class, myVideos()), "老街面馆的手擀面");
    }

    @Test
    public void theVideoDetailsPageThroughVideosAndALikeIsCounted() {
        HomeVideoDetailActivity_JZ detail = openMyVideos();
        JsonObject video = server.store().byId("video", "1");
        // The count is read before the tap so the wait can require exactly one more, e.g. 12 must
        // become 13; no change or a double count never matches.
        int likes = Integer.parseInt(Store.text(video, "like_num"));
        detail.findViewById(R.id.video_zan).performClick();
        // The stored row is polled, not the screen, so the like must have reached the server.
        TestServer.waitFor(() -> Integer.parseInt(Store.text(video, "like_num")) == likes + 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theGoodsAVideoHelpsSellOpensItsDetailWithItsPictureAndOrderControlsOnAPhonesScreen() {
        // the video helps sell 阳春面 (no panic buy): its goods row opens the goods' detail
        server.store().byId("video", "1").addProperty("good_id", "2");
        HomeVideoDetailActivity_JZ video = openMyVideos();
        video.findViewById(R.id.gg_store_ll).performClick();
        Activity detail = AreaScreens.openNext(video);
        Screens.waitShown(detail, "阳春面");
        ImageView picture = detail.findViewById(R.id.goods_iv);
        // Both the picture's load and a finished layout are awaited, because the whole-on-screen
        // checks below depend on the final sizes.
        TestServer.waitFor(() -> HostLiveTest.loaded(picture) && !picture.isLayoutRequested());
        // Picture, order button and back control must each show at full height on the 360x640dp
        // screen.
        for (int id : new int[]{R.id.goods_iv, R.id.commit_order_tv, R.id.ll_back}) {
            assertTrue(AreaScreens.wholeOnScreen(detail.findViewById(id)));
        }
    }

    @Test
    public void aVideoOpenedByIdShowsItsTitleAndLatestComment() {
        // videoId goes in as an int extra; the shown text returned by the wait must also hold the
        // latest comment.
        String shown = Screens.waitShown(Screens.open(HomeVideoDetail_one_Activity.class, new Intent().putExtra("videoId", 1)), "老街面馆的手擀面");
        assertTrue(shown.contains("看着就好吃"));
    }

    @Test
    public void commentsAreListedAndAnEmptyOneIsRefused() {
        HomeVideoDetailActivity_JZ detail = openMyVideos();
        detail.findViewById(R.id.video_comment).performClick();
        // another dialog (a loading one) may have been shown after the comments' sheet
        Dialog sheet = TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.isShowing() && Screens.shown(shown.getWindow().getDecorView()).contains("看着就好吃"))
                .findFirst().orElse(null));
        // Sending with the edit box still empty must only raise the toast.
        sheet.findViewById(R.id.send_message_img_ok).performClick();
        assertEquals("输入的评论信息不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) sheet.findViewById(R.id.edit_content)).setText("周末去尝尝");
        sheet.findViewById(R.id.send_message_img_ok).performClick();
        // The stored comment is found by its content and must belong to video 1, the video being
        // shown.
        JsonObject comment = TestServer.waitFor(() -> server.store().first("video_comment", "content", "周末去尝尝"));
        assertEquals("1", Store.text(comment, "video_id"));
    }

    @Test
    public void tutorialsListTheirChaptersWithWhatTheUserWatched() {
        // A watch record for tutorial 3 with status 2 under mid 1501 is added before the main
        // screen is built, so it is in the store when the tutorial list loads; the list is then
        // expected to show (已完成).
        JsonObject watched = new JsonObject();
        watched.addProperty("mid", "1501");
        watched.addProperty("tid", "3");
        watched.addProperty("status", "2");
        server.store().add("video_watch", watched);
        // 使用教程, tapped on the my tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.person_rl).performClick();
        // Runs the work the tab click posted before the tutorial entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fl_use_tutoral).performClick();
        // The tutorial screen is the activity MainActivity started, built from that intent.
        Activity tutorials = AreaScreens.openNext(main);
        String shown = Screens.waitShown(tutorials, "发布与带货");
        assertTrue(shown.contains("认识短视频"));
        assertTrue(shown.contains("(已完成)"));
        // its chapters come below its title row: 返回, 教程 and 更多
        assertTrue(AreaScreens.oneRowOnTop(tutorials.findViewById(R.id.ll_back), tutorials.findViewById(R.id.toolbar),
                tutorials.findViewById(R.id.ll_more)));
        // its 更多 shares the course: a plain sheet, neither 举报 nor 删除
        tutorials.findViewById(R.id.ll_more).performClick();
        View sheet = shownSheet();
        // The two counts are summed, so one zero check fails if either word shows.
        assertEquals(0, AreaScreens.times(sheet, "举报") + AreaScreens.times(sheet, "删除"));
    }

    @Test
    public void aTutorialLessonPlaysInItsSectionsPager() {
        // As the tutorial list hands over a section's lessons (a chapter's data) and the tapped one.
        ArrayList<LookVideoBean.InfoBean.DataBean> lessons = new Gson().fromJson("[{\"id\":\"1\",\"name\":\"拍一段好视频\","
                + "\"src\":\"upYun/seed/course_shoot.mp4\",\"length\":\"95\"},{\"id\":\"2\",\"name\":\"剪辑与配乐\","
                + "\"src\":\"upYun/seed/course_edit.mp4\",\"length\":\"130\"}]",
                new TypeToken<ArrayList<LookVideoBean.InfoBean.DataBean>>() {
                }.getType());
        // position 1 picks the second lesson, so its name 剪辑与配乐 must show; mDatas carries the
        // whole ArrayList.
        Screens.waitShown(Screens.open(HomeSimpleVideoDetailActivity.class, new Intent()
                .putExtra("position", 1).putExtra("mDatas", lessons)), "剪辑与配乐");
    }

    /** The share sheet shown last (its 分享 or 更多 tapped). */
    private static View shownSheet() {
        // The main looper is idled first so a sheet the click posted is shown before the dialogs
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Only showing dialogs that hold share_report count; reduce keeps the last of them, so the
        // newest wins when several match, and the result is null while none is shown.
        return TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.isShowing() && shown.findViewById(R.id.share_report) != null)
                .reduce((first, last) -> last).map(shown -> shown.getWindow().getDecorView()).orElse(null));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myVideosShareSheetDeletesItByItsMarkedWord() {
        // The row is fetched up front so that its status can be polled after the delete.
        JsonObject video = server.store().byId("video", "1");
        My_Video_Activity mine = Screens.open(My_Video_Activity.class, new Intent());
        Screens.waitShown(mine, "老街面馆的手擀面");
        View row = AreaScreens.find(mine.getWindow().getDecorView(), "老街面馆的手擀面");
        // Climbs from the title text to the RecyclerView's direct child, the row the adapter
        // bound.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // rows lays the list out 720px wide so the row has a position; tap then sends down and up
        // at the row's middle in the list's coordinates.
        AreaScreens.tap(AreaScreens.rows((View) row.getParent()), row);
        // Runs the click's posted work so the detail has been started before openNext reads its
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        Activity detail = AreaScreens.openNext(mine);
        detail.findViewById(R.id.video_share).performClick();
        View sheet = shownSheet();
        // One 删除 and no 举报: the sheet offered for the user's own video.
        assertEquals(1, AreaScreens.times(sheet, "删除"));
        assertEquals(0, AreaScreens.times(sheet, "举报"));
        ImageView mark = sheet.findViewById(R.id.iv_report);
        // The mark must show with a drawable and sit directly inside share_report.
        assertTrue(mark.isShown() && mark.getDrawable() != null && mark.getParent() == sheet.findViewById(R.id.share_report));
        // on the sheet's white panel, not on the video behind it
        Bitmap under = WatchLiveTest.drawnUnder(AreaScreens.find(sheet, "删除"));
        // The pixel in the middle of what is drawn under 删除 must be pure white; drawing pixels
        // needs the native graphics mode set on this test.
        assertEquals(Color.WHITE, under.getPixel(under.getWidth() / 2, under.getHeight() / 2));

        // touch taps through the sheet window's root, so whatever view lies over 删除's middle
        // receives the tap.
        AreaScreens.touch(AreaScreens.find(sheet, "删除"));
        // The confirm dialog is the latest one shown; its tv_ok is awaited, and 确定 is then
        // searched from that view's root.
        View ok = TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        AreaScreens.touch(AreaScreens.find(ok.getRootView(), "确定"));
        // The delete shows in the store as status -1, and the detail screen finishes afterwards.
        TestServer.waitFor(() -> "-1".equals(Store.text(video, "status")));
        TestServer.waitFor(detail::isFinishing);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anothersVideosShareSheetReportsItOnce() {
        HomeVideoDetailActivity_JZ detail = openMyVideos();
        // swiped on to the area's next video, another's
        ((ViewPager) detail.findViewById(R.id.verticalviewpager)).setCurrentItem(1);
        // After the page change, the next video's title is found in the whole window.
        View page = AreaScreens.find(detail.getWindow().getDecorView(), "鲜果超市上新");
        // Climbs to the pager's direct child, so video_share is taken from this page and not from
        // another loaded page holding the same id.
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.video_share).performClick();
        View sheet = shownSheet();
        // One 举报 and no 删除: the sheet offered for another user's video.
        assertEquals(1, AreaScreens.times(sheet, "举报"));
        assertEquals(0, AreaScreens.times(sheet, "删除"));
    }

    @Test
    public void myVideosListTheUsersOwn() {
        String shown = Screens.waitShown(Screens.open(My_Video_Activity.class, new Intent()), "老街面馆的手擀面");
        // Another user's video title must not appear in the user's own list.
        assertFalse(shown.contains("鲜果超市上新"));
    }

    @Test
    public void myVideoIsEditedFromItsPopWithTheGoodsItHelpsSell() {
        JsonObject video = server.store().byId("video", "1");
        // good_id 1 links the video to a good, so the edit screen must show 牛肉面 as the good it
        // helps sell.
        video.addProperty("good_id", "1");
        My_Video_Activity mine = Screens.open(My_Video_Activity.class, new Intent());
        Screens.waitShown(mine, "老街面馆的手擀面");
        mine.findViewById(R.id.iv_edit).performClick();
        // The edit entry lives in the popup that iv_edit shows; the application shadow's latest
        // popup gives its content view.
        shadowOf(mine.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_video_ll).performClick();
        // The release screen is built from the intent My_Video_Activity started from the popup.
        ReleaseVideoActivity edit = Screens.open(ReleaseVideoActivity.class, shadowOf(mine).getNextStartedActivity());
        assertEquals("老街面馆的手擀面", ((EditText) edit.findViewById(R.id.edit_title)).getText().toString());
        assertEquals("牛肉面", ((TextView) edit.findViewById(R.id.gg_store_name)).getText().toString());

        ((EditText) edit.findViewById(R.id.edit_title)).setText("手擀面和牛肉面");
        edit.findViewById(R.id.tv_release_goods).performClick();
        // The new title is polled in the store; good_id must still be 1, so the edit has to send
        // the good back unchanged.
        TestServer.waitFor(() -> "手擀面和牛肉面".equals(Store.text(video, "title")));
        assertEquals("1", Store.text(video, "good_id"));
        TestServer.waitFor(edit::isFinishing);
    }

    @Test
    public void releasingAVideoOffersTheGoodsToHelpSellAndOnlyPromotersMay() {
        // The goods choice list must show both 笋干 and 黄山毛峰.
        String shown = Screens.waitShown(Screens.open(ReleaseVideoChoiceActivity.class, new Intent()), "笋干");
        assertTrue(shown.contains("黄山毛峰"));

        // add 1 opens the release screen for a new video; tapping the goods row must be refused
        // with the toast checked below.
        ReleaseVideoActivity release = Screens.open(ReleaseVideoActivity.class, new Intent().putExtra("add", "1"));
        release.findViewById(R.id.gg_store_ll).performClick();
        assertEquals("您不是推广员,您没有帮卖权限", ShadowToast.getTextOfLatestToast());
    }
}
