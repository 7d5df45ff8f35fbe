/*
 * Robolectric tests that drive the micro-album activities the way their callers reach them, by
 * intents or by clicks through the home tab, and check the text they show, their layout and the
 * records they write to the signed-in server's store. Before each test the server reference is
 * taken fresh from sign-in; tests then seed its store, open screens and poll with
 * TestServer.waitFor until the store or a view reaches the expected state. Results that one
 * activity returns to another are handed over by hand through the shadows' receiveResult. Private
 * helpers read every shown text or hint in a view tree and share the path that opens and saves the
 * edit of entry 1.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumAddTextWaterActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumAddWaterMakeActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumKsrmActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumNewFansActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumPersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumPublishActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumQrcodeActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumShareDataActivity;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumVideoPlayActivity;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelectorActivity;
import com.fenrimex.team.lexbst.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

/** The micro-album's screens, opened as their callers open them, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {

    /**
     * Set before each test by signIn; tests read its store to confirm what a save wrote, and one
     * test seeds it before any screen opens.
     */
    private ApiServer server;

    @Before
    public void signIn() {
        // Runs before every test, so no test reads a server reference left by another.
        server = Screens.signIn();
    }

    @Test
    public void theHomeListsTheUsersEntriesNotYetShared() {
        Activity home = Screens.open(AlbumHomeActivity.class, new Intent());
        // waitShown returns the screen's shown text, so further checks can use contains on it.
        String shown = Screens.waitShown(home, "今日新品手擀面，欢迎品尝");
        assertTrue(shown.contains("备注:周末特价"));
        // 发布, 文章分享 and a picture open the article publisher, its title row on top
        home.findViewById(R.id.ll_publish).performClick();
        // The latest dialog is the chooser that ll_publish opened; its article item picks the
        // article form.
        ShadowDialog.getLatestDialog().findViewById(R.id.article).performClick();
        AreaScreens.pickPicture(home);
        // openNext returns the activity that home started after the picture was picked.
        Activity article = AreaScreens.openNext(home);
        assertTrue(AreaScreens.oneRowOnTop(article.findViewById(R.id.ll_back), article.findViewById(R.id.title_text), article.findViewById(R.id.commit)));
    }

    /**
     * 微相册 from the home tab's 发布: its 照片 form (相册动态) and its 文章 form (发布动态) each read 发布 once, which
     * publishes, and name their picker's button by what it picks; each field hints what it takes; the tag field and
     * its 确定 show only on 添加标签; 相册动态 reads 添加水印 once, and a touch on it opens the watermark screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void bothPublishFormsReadOnePublishHintEachFieldAndPublish() {
        // Stored before MainActivity is built, so the value is already there when the activity
        // starts.
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "user_is_bind_phone", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.v_send).performClick();
        Activity release = AreaScreens.openNext(main);
        RecyclerView market = release.findViewById(R.id.rv_market);
        // The market list fills after the activity opens, so the test polls until a tv_menu row
        // reads 微相册 before clicking.
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(market, R.id.tv_menu, "微相册"));
        ((View) AreaScreens.find(market, "微相册").getParent()).performClick();
        Activity home = AreaScreens.openNext(release);

        home.findViewById(R.id.ll_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        AreaScreens.pickPicture(home);
        Activity photos = AreaScreens.openNext(home);
        // The decor view spans the whole window, so words sees every view of the form.
        View form = photos.getWindow().getDecorView();
        List<String> words = words(form);
        // Counting exactly one catches a second 发布 anywhere on the form, not only its absence.
        assertEquals(1, Collections.frequency(words, "发布"));
        assertEquals(1, Collections.frequency(words, "添加水印"));
        assertTrue(words.containsAll(Arrays.asList("请输入内容", "请输入备注（选填）")));
        tagFieldShowsOnAddTag(form);
        opensThePicker(photos, "选择照片/视频");
        // The watermark row is reached with AreaScreens.touch, not performClick, and the assertion
        // then reads the activity it started for a result.
        AreaScreens.touch(photos.findViewById(R.id.water_tv));
        assertEquals(AlbumAddWaterMakeActivity.class.getName(), shadowOf(photos).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ((EditText) photos.findViewById(R.id.album_content)).setText("周末新品上架");
        AreaScreens.find(form, "发布").performClick();
        // Publishing is asynchronous; the poll ends once the store holds an album record with this
        // content.
        TestServer.waitFor(() -> server.store().first("album", "content", "周末新品上架"));

        // The same home activity is reused, so the chooser dialog opened here is the newest one.
        home.findViewById(R.id.ll_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.article).performClick();
        AreaScreens.pickPicture(home);
        Activity article = AreaScreens.openNext(home);
        form = article.getWindow().getDecorView();
        words = words(form);
        assertEquals(1, Collections.frequency(words, "发布"));
        // The article form's hints differ from the photo form's and include title and link fields.
        assertTrue(words.containsAll(Arrays.asList("请填写内容", "请填写标题", "请填写链接", "请填写备注（选填）")));
        tagFieldShowsOnAddTag(form);
        opensThePicker(article, "选择照片");
        ((EditText) article.findViewById(R.id.album_content)).setText("手擀面的做法");
        ((EditText) article.findViewById(R.id.album_title)).setText("老街面馆");
        ((EditText) article.findViewById(R.id.album_url)).setText("http://127.0.0.1/noodles");
        AreaScreens.find(form, "发布").performClick();
        TestServer.waitFor(() -> server.store().first("album", "title", "老街面馆"));
    }

    /** No tag field nor its 确定 until 添加标签; they show after a tap on it. */
    private static void tagFieldShowsOnAddTag(View form) {
        // Both words are checked before the tap; either one already shown fails the test.
        assertFalse(words(form).contains("请输入标签") || words(form).contains("确定"));
        AreaScreens.find(form, "添加标签").performClick();
        // After the tap the hidden fields count as shown, because words keeps only views whose
        // isShown holds.
        assertTrue(words(form).containsAll(Arrays.asList("请输入标签", "确定")));
    }

    /** A tap on the words opens the picture picker (a picture is picked already, so it opens at once). */
    private static void opensThePicker(Activity form, String words) {
        AreaScreens.find(form.getWindow().getDecorView(), words).performClick();
        // getNextStartedActivityForResult takes the most recent start from the shadow's queue, so
        // each call checks a new launch.
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** What each shown text view of the tree reads: its text, or its hint while it has none. */
    private static List<String> words(View root) {
        List<String> words = new ArrayList<>();
        // isShown needs the view and every ancestor to be visible and attached, so a hidden tag
        // field adds nothing here.
        if (root instanceof TextView && root.isShown()) {
            TextView view = (TextView) root;
            // An empty EditText hinting 请输入内容 yields 请输入内容; once set to 周末新品上架 it yields that
            // text; a view with neither text nor hint yields the string null.
            words.add(String.valueOf(view.getText().length() > 0 ? view.getText() : view.getHint()));
        }
        // The instanceof test in the loop condition stops leaf views at once; children are visited
        // in order, so words comes out depth first in layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            words.addAll(words(((ViewGroup) root).getChildAt(i)));
        }
        return words;
    }

    @Test
    public void publishingNeedsContentAndAPhotoAndAnEditIsKept() {
        AlbumPublishActivity publish = Screens.open(AlbumPublishActivity.class, new Intent());
        assertTrue(AreaScreens.oneRowOnTop(publish.findViewById(R.id.ll_back), publish.findViewById(R.id.title_text), publish.findViewById(R.id.commit)));
        publish.findViewById(R.id.commit).performClick();
        // Content is checked before the photo: with both missing, the toast asks for content.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.album_content)).setText("周末新品");
        publish.findViewById(R.id.commit).performClick();
        // With content set, the remaining check on an empty picture list raises this toast.
        assertEquals("请选择照片或视频", ShadowToast.getTextOfLatestToast());

        // An entry's stored photos come back as web addresses: the edit keeps them without uploading them again.
        AlbumPublishActivity edit = editEntryOne();
        // its two photos stand side by side in the strip
        RecyclerView photos = edit.findViewById(R.id.addimg_rv);
        // Polling for item count, laid-out children and no pending layout means the positions read
        // next are final.
        TestServer.waitFor(() -> photos.getAdapter().getItemCount() == 2 && photos.getChildCount() > 0 && !photos.isLayoutRequested());
        // A second child whose right edge is within the strip's width means both photos fit side
        // by side.
        assertTrue(photos.getChildCount() == 2 && photos.getChildAt(1).getRight() <= photos.getWidth());
        saveWithARemark(edit);
    }

    /** An edit preselects the entry's own tags only: its tag 12 brings no tag 1 along, and 12 alone is saved. */
    @Test
    public void anEditKeepsOnlyTheEntrysOwnTags() {
        // Seeds tag 12 under owner 1501, then links entry 1 to it, so the edit form has a stored
        // tag to preselect.
        JsonObject tag = new JsonObject();
        tag.addProperty("id", "12");
        tag.addProperty("mid", "1501");
        tag.addProperty("name", "招牌");
        server.store().add("album_tag", tag);
        server.store().byId("album", "1").addProperty("tag_id", "12");
        AlbumPublishActivity edit = editEntryOne();
        TagFlowLayout tags = edit.findViewById(R.id.album_tag);
        // The tag layout is polled until it holds three children before saving.
        TestServer.waitFor(() -> tags.getChildCount() == 3);
        saveWithARemark(edit);
        // The saved tag_id must be exactly 12; any extra tag brought along would change this
        // string.
        assertEquals("12", Store.text(server.store().byId("album", "1"), "tag_id"));
    }

    /** A local video whose frame can't be read for a cover is not published: the form tells so and stays open. */
    @Test
    public void aVideoWithoutAReadableFrameIsNotPublished() throws IOException {
        AlbumPublishActivity publish = Screens.open(AlbumPublishActivity.class, new Intent());
        ((EditText) publish.findViewById(R.id.album_content)).setText("后厨视频");
        publish.findViewById(R.id.tv_release_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.video).performClick();
        // createTempFile makes an empty file, so no video frame can be read from it for a cover.
        LocalMedia video = new LocalMedia(File.createTempFile("picked", ".mp4").getPath(), PictureMimeType.ofVideo(), "video/mp4");
        // The picker is never shown; its result is delivered straight to the form with the intent
        // the form started.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(video)));
        publish.findViewById(R.id.commit).performClick();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // isFinishing stays false, so the failed upload left the form open for another try.
        assertFalse(publish.isFinishing());
    }

    /** The edit of entry 1 (今日新品手擀面, the home list's second row), opened from the album's home. */
    private static AlbumPublishActivity editEntryOne() {
        Activity home = Screens.open(AlbumHomeActivity.class, new Intent());
        Screens.waitShown(home, "今日新品手擀面，欢迎品尝");
        // waitShown above ensures the list has rows, so the child at index 1 is the second shown
        // row.
        RecyclerView list = home.findViewById(R.id.dynamic_rv);
        list.getChildAt(1).findViewById(R.id.album_edit).performClick();
        // The intent home started carries the entry's data, and the edit screen is opened with
        // that very intent.
        return Screens.open(AlbumPublishActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Saves the edit of entry 1 with a new remark, and waits until the server has it. */
    private void saveWithARemark(AlbumPublishActivity edit) {
        ((EditText) edit.findViewById(R.id.edt_remarks)).setText("限量二十份");
        edit.findViewById(R.id.commit).performClick();
        // Polls the stored entry until its remark equals the new one, so callers may read the
        // store right after this returns.
        TestServer.waitFor(() -> "限量二十份".equals(Store.text(server.store().byId("album", "1"), "remark")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEntryWithATextWatermarkIsPublished() {
        AlbumPublishActivity publish = Screens.open(AlbumPublishActivity.class, new Intent());
        ((EditText) publish.findViewById(R.id.album_content)).setText("周末新品");
        publish.findViewById(R.id.tv_release_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        AreaScreens.pickPicture(publish);

        publish.findViewById(R.id.addwater_rl).performClick();
        // The intent for the watermark screen is kept so its result can be paired with it later.
        ShadowActivity.IntentForResult toWatermark = shadowOf(publish).getNextStartedActivityForResult();
        AlbumAddWaterMakeActivity watermark = Screens.open(AlbumAddWaterMakeActivity.class, toWatermark.intent);
        assertTrue(AreaScreens.oneRowOnTop(watermark.findViewById(R.id.ll_back), watermark.findViewById(R.id.complete)));
        watermark.findViewById(R.id.add_water).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult toText = shadowOf(watermark).getNextStartedActivityForResult();
        AlbumAddTextWaterActivity text = Screens.open(AlbumAddTextWaterActivity.class, toText.intent);
        ((EditText) text.findViewById(R.id.water_et)).setText("老街面馆");
        text.findViewById(R.id.complete).performClick();
        // Robolectric delivers no result between activities on its own; the text screen's code and
        // intent are passed back to the watermark screen here.
        shadowOf(watermark).receiveResult(toText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        watermark.findViewById(R.id.complete).performClick();
        // Results travel inward out: text to watermark first, then watermark to the publish form,
        // before the form is submitted.
        shadowOf(publish).receiveResult(toWatermark.intent, shadowOf(watermark).getResultCode(), shadowOf(watermark).getResultIntent());

        publish.findViewById(R.id.commit).performClick();
        JsonObject entry = TestServer.waitFor(() -> server.store().first("album", "content", "周末新品"));
        // The watermark text typed two screens away reaches the stored entry.
        assertEquals("老街面馆", Store.text(entry, "water_mark_content"));
        // decoding the text as a file path (isImageFile) left an empty file of that name here
        new File("老街面馆").delete();
    }

    @Test
    public void thePersonCentreShowsTheOwnersEntriesByDay() {
        // The centre is opened for owner 1501 through the mId extra.
        Activity centre = Screens.open(AlbumPersonCenterActivity.class, new Intent().putExtra("mId", "1501"));
        // the owner's name comes with its own reply, apart from the entries
        Screens.waitShown(centre, "王先生");
        String shown = Screens.waitShown(centre, "后厨揉面视频");
        assertTrue(shown.contains("王先生"));
        // The entries are grouped under a month heading, so 12月 must appear with them.
        assertTrue(shown.contains("12月"));
    }

    @Test
    public void fansListTheFollowersAndAddingAFriendSearchesByPhone() {
        // type 1 opens the followers list.
        Screens.waitShown(Screens.open(AlbumNewFansActivity.class, new Intent().putExtra("type", 1)), "李女士的相册");

        // type 0 opens the add-friend search over the same activity.
        AlbumNewFansActivity add = Screens.open(AlbumNewFansActivity.class, new Intent().putExtra("type", 0));
        EditText keyword = add.findViewById(R.id.edt_keyword);
        keyword.setText("13800000012");
        // The search runs on the keyboard's search action, not on each keystroke.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String shown = Screens.waitShown(add, "李女士的相册");
        // Only the album whose owner matches the phone is listed; another owner's album must not
        // show.
        assertFalse(shown.contains("王先生的相册"));
    }

    @Test
    public void shareDataListsWhoSharedTheEntry() {
        // The share list for entry 1 reads each sharer's time followed by 分享过.
        Screens.waitShown(Screens.open(AlbumShareDataActivity.class, new Intent().putExtra("id", "1")), "12-01 09:30分享过");
    }

    @Test
    public void theQrCodeScreenShowsTheAlbumsOwner() {
        // The QR code screen for owner 1501 must show the owner's name.
        Screens.waitShown(Screens.open(AlbumQrcodeActivity.class, new Intent().putExtra("mId", "1501")), "王先生");
    }

    @Test
    public void theQuickStartShowsTheServiceContacts() {
        Activity quick = Screens.open(AlbumKsrmActivity.class, new Intent());
        Screens.waitShown(quick, "0551-62880000");
        // The back button and share button must stand in one row at the top.
        assertTrue(AreaScreens.oneRowOnTop(quick.findViewById(R.id.ll_back), quick.findViewById(R.id.share)));
    }

    @Test
    public void theVideoPlayerPlaysTheEntrysVideoThroughTheCache() {
        AlbumVideoPlayActivity play = Screens.open(AlbumVideoPlayActivity.class, new Intent()
                .putExtra("videoUrl", "http://127.0.0.1/upYun/seed/album_video.mp4").putExtra("cover", ""));
        SmallVideoJzvd player = play.findViewById(R.id.smallVideoJzvd);
        // The player is checked only for the file name within its current URL, so a rewritten
        // address still passes when playing through the cache.
        assertTrue(String.valueOf(player.jzDataSource.getCurrentUrl()).contains("album_video.mp4"));
        play.findViewById(R.id.close_videodetail).performClick();
        // Closing the detail finishes the activity at once.
        assertTrue(play.isFinishing());
    }
}
