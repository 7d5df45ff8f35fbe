/*
 * Robolectric tests drive the tribe screens by clicking real views, then check what appears on
 * screen and the rows the test server's store holds afterwards. Most tests sign in a user with
 * SignedIn.user, open an activity, and use TestServer.waitFor to wait for asynchronous loads
 * before asserting on adapters, texts, toasts or store rows. The public static helpers
 * topsFor30Days, confirmsCommission and pays walk the top, red-envelope and pay sheets, and can be
 * called from other classes. pickPhotos answers the photo picker's for-result intent with
 * temporary files, and page finds a pager fragment once its view exists.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.store.StoreMenuStripTest;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.EditPostActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.ReleasePostActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.ReleasePostAddressActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeItem;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.fragment.TribeFragment;
import com.fenrimex.team.lexbst.ui.fragment.TribeSquareFragment;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.JsonObject;

import apiserver.Store;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Tribe posts: the square's and the follow page's lists, a post's details and likes, releasing and editing a post, and the user's own posts. */
@RunWith(RobolectricTestRunner.class)
public class TribePostTest {

    @Test
    public void aPostsDetailsShowItsTitle() {
        SignedIn.user("7301", "0");
        // Post 31 is chosen through the infoId extra, and the test passes once its title text is
        // on screen.
        SignedIn.shows(SignedIn.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31")), "包河公园的银杏黄了");
    }

    /** 我的帖子 shows my post, its 置顶 and 红包 readable; its 置顶 (30天) and 红包 (10 shares at ¥0.5, the sheet's 10% service fee) each open the pay sheet with that amount. */
    @Test
    public void theAuthorSeesTheOwnPostsAndPaysForATopAndARedEnvelope() {
        // User 901 is post 31's author, as the follow test's stored topic_mid shows, so 我的帖子 lists
        // that post.
        SignedIn.user("901", "0");
        PostActivity tribe = SignedIn.open(PostActivity.class);
        // The click starts another activity, and AreaScreens.openNext is then used to get that
        // started screen.
        tribe.findViewById(R.id.tv_my_post).performClick();
        Activity mine = AreaScreens.openNext(tribe);
        SignedIn.shows(mine, "包河公园的银杏黄了");
        // The first row of the list is the post, and it holds the 置顶 and 红包 buttons used below.
        View row = ((RecyclerView) mine.findViewById(R.id.rv_tribe)).getChildAt(0);
        // 置顶 and 红包, both off, read on their grey bars
        assertTrue(StoreMenuStripTest.contrast(row.findViewById(R.id.tv_top), row.findViewById(R.id.tv_top)) >= 4.5
                && StoreMenuStripTest.contrast(row.findViewById(R.id.tv_red), row.findViewById(R.id.tv_red)) >= 4.5);
        // With price "30" the option must read "30天  ¥30", and the pay sheet then shows the same
        // amount with two decimals, ¥30.00.
        topsFor30Days(row, "30");
        pays("¥30.00");
        row.findViewById(R.id.tv_red).performClick();
        // 10 shares at ¥0.5 come to ¥5 of commission, and 10% of that is ¥0.50, the amount the
        // next pay sheet must show.
        confirmsCommission("10", "0.5");
        pays("¥0.50");
    }

    /** A row's 置顶: the top sheet offers 30 days at the price, chosen and confirmed. */
    public static void topsFor30Days(View row, String price) {
        row.findViewById(R.id.tv_top).performClick();
        // SignedIn.sheet is given the id of a view inside the wanted sheet, here the 30-day
        // option.
        Dialog top = SignedIn.sheet(R.id.tv_top_month);
        // assertEquals compares the whole label, so the two spaces between 天 and ¥ must match
        // exactly.
        assertEquals("30天  ¥" + price, ((TextView) top.findViewById(R.id.tv_top_month)).getText().toString());
        // The month option is clicked before 确认, so the confirmation is sent with that choice
        // made.
        top.findViewById(R.id.tv_top_month).performClick();
        top.findViewById(R.id.tv_confirm).performClick();
    }

    /** In the red-envelope sheet, types the shares and each one's commission (in its field, open to typing) and confirms. */
    public static void confirmsCommission(String shares, String each) {
        // This sheet is found by its shares field, edt_exposure.
        Dialog red = SignedIn.sheet(R.id.edt_exposure);
        ((EditText) red.findViewById(R.id.edt_exposure)).setText(shares);
        EditText fee = red.findViewById(R.id.edt_exposure_count);
        // setText also fills a disabled EditText, so the enabled state is asserted on its own to
        // prove a user could type there.
        assertTrue(fee.isEnabled());
        fee.setText(each);
        red.findViewById(R.id.tv_confirm).performClick();
    }

    /** The pay sheet shows the amount and asks the pay stand-ins (WeChat's, not installed) to pay its order. */
    public static void pays(String amount) {
        // The pay sheet is found by its amount view, and every following lookup goes through that
        // same dialog.
        Dialog pay = SignedIn.sheet(R.id.pay_amount);
        assertEquals(amount, ((TextView) pay.findViewById(R.id.pay_amount)).getText().toString());
        // each mark stands beside its word, the choices above 确认支付 and 取消, and no spinner until paying
        TestServer.waitFor(() -> pay.findViewById(R.id.cancle).getHeight() > 0);
        // The vertical middles are taken in this order: WeChat mark, WeChat word, Alipay mark,
        // Alipay word, 确认支付, 取消.
        int[] at = {middle(pay, R.id.pay_type_iv_wechat), middle(pay, R.id.pay_wechat), middle(pay, R.id.pay_type_iv_ali), middle(pay, R.id.pay_ali),
                middle(pay, R.id.commit), middle(pay, R.id.cancle)};
        // Marks and words may differ by at most 1 pixel, so each pair counts as one row, and the
        // rows must run downward: WeChat, then Alipay, 确认支付 and 取消.
        assertTrue(Math.abs(at[0] - at[1]) <= 1 && Math.abs(at[2] - at[3]) <= 1 && at[1] < at[3] && at[3] < at[4] && at[4] < at[5]);
        assertFalse(pay.findViewById(R.id.progress_pay).isShown());
        // its panel draws white under the words, whatever another white (the 直播 tab's fading bar) does
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) pay.findViewById(R.id.pay_amount).getParent()).getBackground()).getColor());
        pay.findViewById(R.id.commit).performClick();
        // The spinner is expected right after 确认支付, before any toast comes back.
        assertTrue(pay.findViewById(R.id.progress_pay).isShown());
        SignedIn.toasts("没有安装微信,或版本太低");
        // The sheet is cancelled after the failed payment instead of being left open.
        pay.findViewById(R.id.cancle).performClick();
    }

    /** The height on the screen of the middle of the sheet's view. */
    private static int middle(Dialog sheet, int id) {
        // getLocationOnScreen writes x at index 0 and y at index 1.
        int[] at = new int[2];
        View view = sheet.findViewById(id);
        view.getLocationOnScreen(at);
        // A view whose top is at 200 and whose height is 40 gives 200 + 40 / 2 = 220.
        return at[1] + view.getHeight() / 2;
    }

    @Test
    public void theSquareListsTheAreasPostsTheOneOnTopFirstAndByTag() {
        SignedIn.user("7302", "0");
        PostActivity screen = SignedIn.open(PostActivity.class);
        View square = page(screen, TribeSquareFragment.class);
        BaseQuickAdapter<?, ?> posts = (BaseQuickAdapter<?, ?>) ((RecyclerView) square.findViewById(R.id.rv_tribe)).getAdapter();
        SignedIn.shows(screen, "周末亲子手工课还有名额");
        // Only two posts are listed, and their order is checked: 32, the topped post, comes before
        // 31.
        assertEquals(2, posts.getData().size());
        assertEquals("32", ((TribeItem) posts.getData().get(0)).getInfo_id());
        assertEquals("31", ((TribeItem) posts.getData().get(1)).getInfo_id());

        // the tag bar: all, then each tag; 同城生活 holds post 31 only
        BaseQuickAdapter<?, ?> tags = (BaseQuickAdapter<?, ?>) ((RecyclerView) square.findViewById(R.id.rv_type)).getAdapter();
        // The tags load on their own, and 5 entries are 全部 plus the four tags that the release
        // screen lists.
        TestServer.waitFor(() -> tags.getData().size() == 5);
        // Position 2 skips 全部 at 0 and the first tag at 1. The null view means the listener must
        // work without the clicked view.
        tags.getOnItemClickListener().onItemClick(tags, null, 2);
        // Filtering by tag replaces the list's data, so the list must shrink to exactly post 31.
        TestServer.waitFor(() -> posts.getData().size() == 1 && "31".equals(((TribeItem) posts.getData().get(0)).getInfo_id()));
    }

    @Test
    public void theFollowPageListsOnlyTheFollowedAuthorsPosts() {
        SignedIn.user("7305", "0");
        JsonObject follow = new JsonObject();
        follow.addProperty("mid", "7305");
        follow.addProperty("topic_mid", "902");
        // The follow row for author 902 is stored before the screen opens, so the first load of
        // the follow page already sees it.
        TestServer.start().store().add("topic_follow", follow);
        PostActivity screen = SignedIn.open(PostActivity.class);
        ((ViewPager) screen.findViewById(R.id.vp_trip)).setCurrentItem(0);
        View followed = page(screen, TribeFragment.class);
        BaseQuickAdapter<?, ?> posts = (BaseQuickAdapter<?, ?>) ((RecyclerView) followed.findViewById(R.id.rv_tribe)).getAdapter();
        TestServer.waitFor(() -> posts.getData().size() == 1);
        // Only post 32 is listed, so post 31, by author 901 whom 7305 does not follow, is filtered
        // out.
        assertEquals("32", ((TribeItem) posts.getData().get(0)).getInfo_id());
    }

    @Test
    public void aLikeIsCountedAndTakenBack() {
        SignedIn.user("7303", "0");
        Activity post = SignedIn.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31"));
        TextView praises = post.findViewById(R.id.tv_praise_bottom);
        // The like count starts at 3, loaded from the server.
        TestServer.waitFor(() -> "3".equals(praises.getText().toString()));
        post.findViewById(R.id.ll_praise).performClick();
        // One click raises both the shown count and the stored count by one.
        TestServer.waitFor(() -> "4".equals(praises.getText().toString()));
        // Reading the store shows that the like was saved on the server, not only drawn on screen.
        assertEquals("4", Store.text(TestServer.start().store().first("topic", "info_id", "31"), "praise_number"));
        post.findViewById(R.id.ll_praise).performClick();
        // A second click takes the like back, and the shown count returns to 3.
        TestServer.waitFor(() -> "3".equals(praises.getText().toString()));
        // Taking the like back deletes this user's praise row, so the lookup finds nothing.
        assertEquals(null, TestServer.start().store().first("topic_praise", "mid", "7303"));
    }

    /** Following a post's author toggles a kept follow that the post's detail reads back. */
    @Test
    public void theAuthorIsFollowedAndUnfollowedFromAPost() {
        SignedIn.user("7307", "0");
        PostInfoActivity post = SignedIn.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31"));
        SignedIn.shows(post, "包河公园的银杏黄了");
        TextView follow = post.findViewById(R.id.tv_follow);
        // The unfollowed label is remembered so that the test does not depend on its exact
        // wording.
        String toFollow = follow.getText().toString();
        follow.performClick();
        TestServer.waitFor(() -> post.getString(R.string.followed).equals(follow.getText().toString()));
        // Exactly one row must match this user and author 901, so a follow is never stored twice.
        assertEquals(1, TestServer.start().store().where("topic_follow", f -> "7307".equals(Store.text(f, "mid")) && "901".equals(Store.text(f, "topic_mid"))).size());

        // A second detail screen is opened, so its label can only come from the follow stored on
        // the server.
        PostInfoActivity again = SignedIn.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31"));
        TextView shown = again.findViewById(R.id.tv_follow);
        // Both activities share the same app resources, so the first screen's string can be used
        // here.
        TestServer.waitFor(() -> post.getString(R.string.followed).equals(shown.getText().toString()));
        shown.performClick();
        TestServer.waitFor(() -> toFollow.equals(shown.getText().toString()));
        // Unfollowing deletes the row, so no follow remains for user 7307.
        assertEquals(null, TestServer.start().store().first("topic_follow", "mid", "7307"));
    }

    /** A report of a post is kept with its type, reason and reporter. */
    @Test
    public void aPostIsReported() {
        SignedIn.user("7308", "0");
        PostInfoActivity post = SignedIn.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31"));
        SignedIn.shows(post, "包河公园的银杏黄了");
        post.findViewById(R.id.tv_report).performClick();
        // The report dialog is the latest one shown, and its decor view is searched because the
        // dialog has no known ids here.
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // The 确定 button is found by its text, and the click below takes the first match.
        dialog.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) edit(dialog)).setText("内容不实");
        found.get(0).performClick();
        // waitFor returns the stored report row once it exists.
        JsonObject kept = TestServer.waitFor(() -> TestServer.start().store().first("accusation", "topic_id", "31"));
        assertEquals("10", Store.text(kept, "type"));
        assertEquals("内容不实", Store.text(kept, "reason"));
        assertEquals("7308", Store.text(kept, "reporter_mid"));
    }

    private static View edit(View view) {
        // The search is depth first, and it returns the first EditText in child order, checking
        // the view itself before its children.
        if (view instanceof EditText) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop and gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The release screen shows the province, city and district of the user's area. */
    @Test
    public void theReleaseShowsTheUsersArea() {
        SignedIn.user("7309", "0");
        ReleasePostActivity release = SignedIn.open(ReleasePostActivity.class);
        // The three area names are checked one by one, so their order on screen does not matter.
        SignedIn.shows(release, "包河区");
        SignedIn.shows(release, "安徽省");
        SignedIn.shows(release, "合肥市");
    }

    /**
     * The qualifiers fix the screen at 360 by 640 dp at xhdpi, which is 720 by 1280 pixels, so the
     * fit checks below are repeatable.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPostIsReleasedWithTwoPicturesFromAPlaceChosenNearby() throws Exception {
        SignedIn.user("7304", "0");
        ReleasePostActivity release = SignedIn.open(ReleasePostActivity.class, new Intent().putExtra("list", "list"));
        BaseQuickAdapter<?, ?> tags = (BaseQuickAdapter<?, ?>) ((RecyclerView) release.findViewById(R.id.rv_type)).getAdapter();
        // The release screen lists four tags and no 全部 entry, and tag 0 turns out to be 美食.
        TestServer.waitFor(() -> tags.getData().size() == 4);

        // the place picker: the nearby places, searched by name
        release.findViewById(R.id.fl_address).performClick();
        // Clicking the place row starts a screen for result. The test opens that screen itself
        // with a copy of the started intent.
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        Activity places = SignedIn.open(ReleasePostAddressActivity.class, new Intent(pick));
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) ((RecyclerView) places.findViewById(R.id.rv_address)).getAdapter();
        // Four nearby places load first, and typing 万达 then narrows the list to one.
        TestServer.waitFor(() -> found.getData().size() == 4);
        ((EditText) places.findViewById(R.id.edt_search)).setText("万达");
        TestServer.waitFor(() -> found.getData().size() == 1);
        found.getOnItemClickListener().onItemClick(found, null, 0);
        // The picked place is handed back to the release screen as if the started screen had
        // returned RESULT_OK.
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals("万达广场", ((TextView) release.findViewById(R.id.tv_address)).getText().toString());

        ((EditText) release.findViewById(R.id.edt_content)).setText("万达广场新开了一家书店");
        assertEquals("发布", ((TextView) release.findViewById(R.id.tv_release)).getText().toString());
        release.findViewById(R.id.tv_release).performClick();
        // Text and a place are not enough: without pictures, releasing is refused with the 请上传内容
        // toast.
        SignedIn.toasts("请上传内容");

        release.findViewById(R.id.iv_add_photo).performClick();
        pickPhotos(release, 2);
        // the form scrolls, and the two pictures, side by side, and the row of the nearby places stand whole in it
        RecyclerView pictures = release.findViewById(R.id.rv_img);
        RecyclerView nearby = release.findViewById(R.id.rv_address);
        // The test waits until both lists have rows and the picture list has finished its layout,
        // because the checks read the sizes of laid-out views.
        TestServer.waitFor(() -> pictures.getChildCount() > 0 && nearby.getChildCount() > 0 && !pictures.isLayoutRequested());
        assertEquals(2, pictures.getChildCount());
        ((ScrollView) nearby.getParent().getParent()).scrollTo(0, nearby.getTop());
        for (View whole : new View[]{pictures.getChildAt(1), nearby.getChildAt(0)}) {
            View list = (View) whole.getParent();
            // A view stands whole if it has a height, its bottom is within its list's height and
            // its right edge is within the list's width. The second picture passing this check
            // shows the two fit side by side.
            assertTrue(whole.getHeight() > 0 && whole.getBottom() <= list.getHeight() && whole.getRight() <= list.getWidth());
        }
        // Tag 0 is chosen, and it is stored as 美食.
        tags.getOnItemClickListener().onItemClick(tags, null, 0);
        // with a share commission of 50 exposures: the switch shows, off, and opens the exposure fields
        ImageView commission = release.findViewById(R.id.iv_share_switch);
        assertTrue(commission.isShown() && commission.getDrawable() != null);
        // The exposure fields stay hidden until the switch is turned on.
        assertFalse(release.findViewById(R.id.edt_exposure).isShown());
        commission.performClick();
        assertTrue(release.findViewById(R.id.edt_exposure).isShown());
        ((EditText) release.findViewById(R.id.edt_exposure)).setText("50");
        ((EditText) release.findViewById(R.id.edt_exposure_count)).setText("0.1");
        release.findViewById(R.id.tv_release).performClick();
        // The typed content is stored as the post's title, so the new row is found by that text.
        JsonObject post = TestServer.waitFor(() -> TestServer.start().store().first("topic", "title", "万达广场新开了一家书店"));
        assertEquals("万达广场", Store.text(post, "position"));
        assertEquals("美食", Store.text(post, "tag_name"));
        assertEquals(2, post.getAsJsonArray("images").size());
        // After a release the screen finishes.
        TestServer.waitFor(release::isFinishing);
        // its details tell the shares left, not null
        SignedIn.shows(SignedIn.open(PostInfoActivity.class, new Intent().putExtra("infoId", Store.text(post, "info_id"))), "佣金仅剩余50份");
    }

    @Test
    public void aNationwidePostCostsTheFeeShownAndOpensThePayment() throws Exception {
        SignedIn.user("7306", "0");
        ReleasePostActivity release = SignedIn.open(ReleasePostActivity.class, new Intent().putExtra("list", "list"));
        BaseQuickAdapter<?, ?> tags = (BaseQuickAdapter<?, ?>) ((RecyclerView) release.findViewById(R.id.rv_type)).getAdapter();
        TestServer.waitFor(() -> tags.getData().size() == 4);
        // The nationwide fee shown here, 10元, is the same amount that later shows as ¥10.00 on the
        // pay sheet and as 10 on the stored order.
        assertEquals("(10元)", ((TextView) release.findViewById(R.id.tv_country_price)).getText().toString());
        ((EditText) release.findViewById(R.id.edt_content)).setText("全城寻找走失的橘猫");
        release.findViewById(R.id.iv_add_photo).performClick();
        pickPhotos(release, 1);
        tags.getOnItemClickListener().onItemClick(tags, null, 1);
        // Choosing nationwide makes releasing go through payment.
        release.findViewById(R.id.ll_nation).performClick();
        release.findViewById(R.id.tv_release).performClick();

        // This returns null until a dialog exists that holds a pay amount, so the wait lasts until
        // the pay sheet appears.
        TextView amount = TestServer.waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_amount));
        assertEquals("¥10.00", amount.getText().toString());
        JsonObject post = TestServer.start().store().first("topic", "title", "全城寻找走失的橘猫");
        // The post is already stored with nation set to "1" while the payment is still pending.
        assertEquals("1", Store.text(post, "nation"));
        assertEquals("10", Store.text(TestServer.start().store().first("topic_order", "info_id", Store.text(post, "info_id")), "amount"));
        // Because payment has not finished, the release screen stays open.
        assertFalse(release.isFinishing());
    }

    @Test
    public void theAuthorEditsAPostKeepingItsPictures() {
        SignedIn.user("901", "0");
        // The post id, area code and tag name are passed in as extras, and the content is loaded
        // from the server.
        Activity edit = SignedIn.open(EditPostActivity.class, new Intent().putExtra("info_id", "31")
                .putExtra("area", "340111").putExtra("tag_name", "同城生活"));
        EditText content = edit.findViewById(R.id.edt_content);
        TestServer.waitFor(() -> "包河公园的银杏黄了".equals(content.getText().toString()));
        content.setText("");
        edit.findViewById(R.id.tv_release).performClick();
        // Releasing with empty content is refused with the 请填写内容 toast.
        SignedIn.toasts("请填写内容");
        content.setText("包河公园的银杏全黄了");
        assertEquals("发布", ((TextView) edit.findViewById(R.id.tv_release)).getText().toString());
        edit.findViewById(R.id.tv_release).performClick();
        TestServer.waitFor(edit::isFinishing);
        JsonObject post = TestServer.start().store().first("topic", "info_id", "31");
        assertEquals("包河公园的银杏全黄了", Store.text(post, "title"));
        // No pictures were picked, so the two stored images are the ones the post already had.
        assertEquals(2, post.getAsJsonArray("images").size());
        // sent back as the addresses the detail gave, kept as paths
        assertTrue(Store.text(post, "images").contains("topic_31_1.png") && !Store.text(post, "images").contains("http"));
    }

    /** The view of the tribe screen's page of this kind, once made. */
    private static View page(PostActivity screen, Class<? extends Fragment> kind) {
        // The wait lasts until a fragment of this class has a view. Fragments whose views are not
        // yet made are skipped, and null keeps the wait going.
        return TestServer.waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> kind.isInstance(fragment) && fragment.getView() != null).map(Fragment::getView).findFirst().orElse(null));
    }

    /** Chooses photos in the kinds dialog (SelectDialog: a list above a cancel button) and picks that many (small files), as the picker would. */
    private static void pickPhotos(Activity screen, int count) throws Exception {
        // Child 0 of the dialog's content frame is its root layout, and child 0 of that root is
        // the list.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each file is a new temporary file, so every picked path exists and differs from the
            // others.
            File image = File.createTempFile("picked", ".png");
            // A few bytes are written so that each file is not empty.
            Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setPath(image.getAbsolutePath());
            picked.add(media);
        }
        // The photo choice started the picker for result, and its intent is answered the way the
        // picker would answer it.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }
}
