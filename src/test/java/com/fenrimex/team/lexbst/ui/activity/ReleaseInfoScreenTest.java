package com.fenrimex.team.lexbst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.AdScreens;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.home.fragment.HomeRecommendFragment;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.store.StoreMenuStripTest;
import com.fenrimex.team.lexbst.ui.activity.tribe.TribePostTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Releasing an info post from its category: what it costs, locally or to the whole country; editing one's post from my posts; my post's photos; its top and red envelope paid for. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseInfoScreenTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPlainPostGoesOutWithoutTheVipFee() {
        ApiServer server = TestServer.start();
        TopScreens.logIn("2001");
        Activity cate = Robolectric.buildActivity(ReleaseInfoCateActivity.class,
                new Intent().putExtra("id", "81").putExtra("title", "家政保洁")).setup().get();
        cate.findViewById(R.id.rl_local).performClick();
        ReleaseInfoActivity form = Robolectric.buildActivity(ReleaseInfoActivity.class,
                shadowOf(cate).getNextStartedActivity()).setup().get();
        // the area's VIP offer has come, switched off, and the top prices, which the form asks for once its
        // category has come (a post sent before then goes without its category and is refused)
        TestServer.waitFor(() -> TopScreens.shows(form, "（¥30/月）") && TopScreens.shows(form, "¥150"));
        ((TextView) form.findViewById(R.id.edit_title)).setText("上门保洁，当天可约");
        ((TextView) form.findViewById(R.id.edit_store_introduce)).setText("两小时起约，自带工具");
        ((TextView) form.findViewById(R.id.edit_link_man)).setText("王阿姨");
        ((TextView) form.findViewById(R.id.edit_phone)).setText("13800000021");
        form.onActivityResult(0, 0, new Intent().putExtra("area_code", "340111")
                .putExtra("lat", 31.8).putExtra("lon", 117.3).putExtra("addr", "包河区老街"));
        TextView release = form.findViewById(R.id.btn_release_info);
        assertEquals("发布", release.getText().toString());
        // 返回 stands above the form's title field; 发布 ends the fields it sends, scrolled to on the screen
        int[] back = new int[2];
        int[] title = new int[2];
        form.findViewById(R.id.ll_back).getLocationOnScreen(back);
        form.findViewById(R.id.edit_title).getLocationOnScreen(title);
        assertTrue(back[1] < title[1]);
        ViewGroup fields = (ViewGroup) release.getParent();
        assertEquals(release, fields.getChildAt(fields.getChildCount() - 1));
        ((View) fields.getParent()).scrollTo(0, release.getTop());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(release.getGlobalVisibleRect(new Rect()));
        release.performClick();
        TestServer.waitFor(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ReleaseSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertNull(server.store().first("pay_order", "title", "信息发布 上门保洁，当天可约"));
        // the success page's list of posts leaves 返回首页 on screen below it, which opens the home page, and its 返回 heads it, which closes it
        Activity success = Robolectric.buildActivity(ReleaseSuccessActivity.class, next).setup().get();
        TestServer.waitFor(() -> ((RecyclerView) success.findViewById(R.id.info_recycle)).getChildCount() > 0);
        closeSharePrompt();
        TextView backIndex = AreaScreens.find(success.getWindow().getDecorView(), "返回首页");
        assertTrue(backIndex.getGlobalVisibleRect(new Rect()));
        AreaScreens.touch(backIndex);
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());
        Activity again = Robolectric.buildActivity(ReleaseSuccessActivity.class, next).setup().get();
        closeSharePrompt();
        TextView close = AreaScreens.find(again.getWindow().getDecorView(), "返回");
        assertTrue(close.getId() == R.id.ll_back && AreaScreens.oneRowOnTop(close));
        AreaScreens.touch(close);
        assertTrue(again.isFinishing() && shadowOf(again).getNextStartedActivity() == null);
    }

    /** The success page's share prompt (分享信息，提示热度), shown once its list has come, closed by its 取消. */
    private static void closeSharePrompt() {
        Dialog prompt = TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AreaScreens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享信息，提示热度") ? ShadowDialog.getLatestDialog() : null);
        AreaScreens.touch(AreaScreens.find(prompt.getWindow().getDecorView(), "取消"));
        assertFalse(prompt.isShowing());
    }

    /** User 2003 logged in: 我的发布's first post, 家政保洁上门服务, opened by its 编辑. */
    private static Activity editMyFirstPost() {
        TopScreens.logIn("2003");
        Activity mine = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rv_info);
        TestServer.waitFor(() -> TopScreens.shows(mine, "家政保洁上门服务"));
        list.getChildAt(0).findViewById(R.id.tv_edt).performClick();
        Activity edit = Robolectric.buildActivity(ReleaseInfolEditActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        return edit;
    }

    @Test
    public void myPostEditedFromMyPostsKeepsItsCategoryAndOpensWithItsNewTitle() {
        ApiServer server = TestServer.start();
        Activity edit = editMyFirstPost();
        TextView title = edit.findViewById(R.id.edit_title);
        TestServer.waitFor(() -> "家政保洁上门服务".equals(title.getText().toString()));
        title.setText("家政保洁，周末可约");
        edit.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(edit::isFinishing);
        Intent opened = shadowOf(edit).getNextStartedActivity();
        assertEquals("2202", opened.getStringExtra("id"));
        assertEquals("81", server.store().byId("info", "2202").get("cate_id").getAsString());
        Activity detail = Robolectric.buildActivity(InfoDetailActivity.class, opened).setup().get();
        TestServer.waitFor(() -> TopScreens.shows(detail, "家政保洁，周末可约"));
    }

    /** My post stored without a place (no lat or lng): its edit form still takes the photo picked for it. */
    @Test
    public void myPostWithoutAPlaceTakesThePhotoPickedInItsEdit() {
        ApiServer server = TestServer.start();
        server.store().byId("info", "2202").remove("lat");
        server.store().byId("info", "2202").remove("lng");
        Activity edit = editMyFirstPost();
        TestServer.waitFor(() -> "家政保洁上门服务".equals(TopScreens.text(edit, R.id.edit_title)));
        edit.findViewById(R.id.tv_release_photo).performClick();
        LocalMedia photo = new LocalMedia();
        photo.setPath(server.web("upYun/seed/placeholder.png"));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(java.util.Collections.singletonList(photo)));
        RecyclerView photos = edit.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> photos.getChildCount() == 1);
    }

    /**
     * 我发布的信息 → my post of two photos: its row's picture a small square, and on its detail both photos the
     * width of the screen and 200dp high, loaded (Glide had loaded them at the placeholder's 24dp).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myPostOfTwoPhotosShowsBothAcrossItsDetail() {
        ApiServer server = TestServer.start();
        TopScreens.logIn("2003");
        JsonArray photos = new JsonArray();
        photos.add("upYun/seed/info_2202_1.png");
        photos.add("upYun/seed/info_2202_2.png");
        server.store().byId("info", "2202").add("images", photos);
        Activity mine = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        float dp = mine.getResources().getDisplayMetrics().density;
        RecyclerView list = mine.findViewById(R.id.rv_info);
        View row = TestServer.waitFor(() -> list.getChildCount() > 0 && TopScreens.shows(list.getChildAt(0), "家政保洁上门服务") ? list.getChildAt(0) : null);
        ImageView picture = row.findViewById(R.id.img_user_head);
        TestServer.waitFor(() -> HostLiveTest.loaded(picture) && !picture.isLayoutRequested());
        assertEquals(Math.round(80 * dp), picture.getWidth());
        assertEquals(Math.round(80 * dp), picture.getHeight());

        row.performClick();
        Activity detail = Robolectric.buildActivity(InfoDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        RecyclerView shown = TestServer.waitFor(() -> {
            RecyclerView images = detail.findViewById(R.id.rv_images);
            if (images == null || images.getChildCount() != 2 || images.isLayoutRequested()) {
                return null;
            }
            for (int i = 0; i < 2; i++) {
                ImageView photo = images.getChildAt(i).findViewById(R.id.img_icon);
                if (!HostLiveTest.loaded(photo) || photo.isLayoutRequested()) {
                    return null;
                }
            }
            return images;
        });
        for (int i = 0; i < 2; i++) {
            ImageView photo = shown.getChildAt(i).findViewById(R.id.img_icon);
            assertEquals(shown.getWidth(), photo.getWidth());
            assertEquals(Math.round(360 * dp), photo.getWidth());
            assertEquals(Math.round(200 * dp), photo.getHeight());
        }
    }

    /** 我发布的信息 (its back control reads 返回) → my post with a video: its row reads 置顶 and 红包 (the adapter sets only their colours), readable on their bars, its detail has 关闭 on top, above the video. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myPostsRowReadsTopAndRedAndItsVideoDetailHasItsCloseOnTop() {
        ApiServer server = TestServer.start();
        TopScreens.logIn("2003");
        server.store().byId("info", "2202").addProperty("video", "upYun/seed/video_1.mp4");
        Activity mine = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rv_info);
        View row = TestServer.waitFor(() -> list.getChildCount() > 0 && TopScreens.shows(list.getChildAt(0), "家政保洁上门服务") ? list.getChildAt(0) : null);
        assertTrue(TopScreens.shows(mine.findViewById(R.id.ll_back), "返回"));
        TextView top = row.findViewById(R.id.tv_top);
        TextView red = row.findViewById(R.id.tv_red);
        assertTrue(top.isShown() && red.isShown());
        assertEquals("置顶", top.getText().toString());
        assertEquals("红包", red.getText().toString());
        assertTrue(StoreMenuStripTest.contrast(top, top) >= 4.5 && StoreMenuStripTest.contrast(red, red) >= 4.5);

        row.performClick();
        Activity detail = Robolectric.buildActivity(InfoDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        View close = TestServer.waitFor(() -> TopScreens.shows(detail, "家政保洁上门服务") ? detail.findViewById(R.id.fl_close) : null);
        assertTrue(AreaScreens.oneRowOnTop(close));
    }

    /** My post with a video kept without its place (no address, lat or lng): 导航 → 高德地图 says the place is missing. */
    @Test
    public void navigatingToAVideoPostWithoutItsPlaceSaysThePlaceIsMissing() {
        ApiServer server = TestServer.start();
        TopScreens.logIn("2003");
        JsonObject post = server.store().byId("info", "2202");
        post.addProperty("video", "upYun/seed/video_1.mp4");
        for (String field : new String[]{"address", "lat", "lng"}) {
            post.addProperty(field, "");
        }
        Activity detail = Robolectric.buildActivity(InfoDetailActivity.class, new Intent().putExtra("id", "2202")).setup().get();
        View navigation = TestServer.waitFor(() -> TopScreens.shows(detail, "家政保洁上门服务") ? detail.findViewById(R.id.tv_navigation) : null);
        navigation.performClick();
        AreaScreens.find(TestServer.waitFor(() -> ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "高德地图").performClick();
        assertEquals("当前地点不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** 我发布的信息: my post's 置顶 shows my area's prices and 30天 opens the pay sheet at its price; 红包's 10 shares at ¥1 (10% service fee) open it at ¥1.00. */
    @Test
    public void myPostsTopAndRedEnvelopeOpenThePaySheetWithTheirAmounts() {
        ApiServer server = TestServer.start();
        TopScreens.logIn("2003");
        server.store().add("top_price", JsonParser.parseString("{\"area_code\": \"340111\", \"prices\": [40, 200, 360, 3]}").getAsJsonObject());
        Activity mine = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rv_info);
        View row = TestServer.waitFor(() -> list.getChildCount() > 0 && TopScreens.shows(list.getChildAt(0), "家政保洁上门服务") ? list.getChildAt(0) : null);
        TribePostTest.topsFor30Days(row, "40");
        TribePostTest.pays("¥40.00");
        row.findViewById(R.id.tv_red).performClick();
        TribePostTest.confirmsCommission("10", "1");
        TribePostTest.pays("¥1.00");
    }

    /**
     * 发布 → 二手闲置: 本地交易 with no top is out at once, and one with 置顶 30天 left at its pay screen is out without
     * its top; 全国交易 with no top shows 全国发布 (100元) and opens the pay screen at that fee, and left there unpaid is
     * in 我发布的信息 but not in the home tab's 全国推荐; its edit from 我发布的信息, with no new top, is saved without
     * being charged the fee again.
     */
    @Test
    public void aSecondHandPostToTheWholeCountryIsChargedItsFeeOnceAndListedOnlyWhenPaidAndALocalOneGoesOutAtOnce() {
        ReleaseActivity release = ReleaseMenusTest.publishScreen("2004", "0", R.id.rv_convenient, "二手闲置");
        ApiServer server = TestServer.start();
        ((View) AreaScreens.find(release.findViewById(R.id.rv_convenient), "二手闲置").getParent()).performClick();
        Activity types = AreaScreens.openNext(release);
        types.findViewById(R.id.rl_local).performClick();
        Activity local = secondHandPost(types, "旧书一箱转让", false);
        TestServer.waitFor(local::isFinishing);
        assertEquals(ReleaseSuccessActivity.class.getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
        types.findViewById(R.id.rl_local).performClick();
        Activity topped = secondHandPost(types, "儿童自行车转让", true);
        Robolectric.buildActivity(PayOrderActivity.class, TestServer.waitFor(() -> shadowOf(topped).getNextStartedActivity()))
                .setup().get().findViewById(R.id.ll_back).performClick();

        types.findViewById(R.id.rl_whole_country).performClick();
        Activity whole = secondHandPost(types, "九成新相机转让", false);
        Intent pay = TestServer.waitFor(() -> shadowOf(whole).getNextStartedActivity());
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("100000", server.store().byId("info", pay.getStringExtra("info_id")).get("area_code").getAsString());
        Activity payment = Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
        assertEquals("确认支付 ¥ 100.00", TopScreens.text(payment, R.id.btn_sure_pay));
        payment.findViewById(R.id.ll_back).performClick();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeRecommendFragment feed = HomeRecommendFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView posts = feed.getView().findViewById(R.id.rv_recommend);
        HomeFeedAndNewsTest.shows(posts, R.id.tv_title, ""); // lays out the list, whose header holds the tabs
        posts.findViewById(R.id.rb_whole_recommend).performClick();
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(posts, R.id.tv_title, "旧书一箱转让"));
        assertFalse(AdScreens.row(posts, R.id.tv_title, "儿童自行车转让").findViewById(R.id.img_top).isShown());
        assertFalse(HomeFeedAndNewsTest.shows(posts, R.id.tv_title, "九成新相机转让"));

        Activity mine = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rv_info);
        View row = TestServer.waitFor(() -> list.getChildCount() > 0 && TopScreens.shows(list.getChildAt(0), "九成新相机转让") ? list.getChildAt(0) : null);
        row.findViewById(R.id.tv_edt).performClick();
        Activity edit = Robolectric.buildActivity(ReleaseInfolEditActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> "九成新相机转让".equals(TopScreens.text(edit, R.id.edit_title)) && "¥30".equals(TopScreens.text(edit, R.id.tv_day_money)));
        edit.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(edit::isFinishing);
        assertEquals(InfoDetailActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    /** The second-hand form that the type screen opened, once its fee and top prices show, filled in with the title (and 置顶 30天 if top) and sent by 发布. */
    private static Activity secondHandPost(Activity types, String title, boolean top) {
        Activity form = AreaScreens.openNext(types);
        TestServer.waitFor(() -> TopScreens.shows(form, "¥150") && TopScreens.text(form, R.id.tv_country_price).equals("(100元)"));
        ((TextView) form.findViewById(R.id.edit_title)).setText(title);
        ((TextView) form.findViewById(R.id.edit_store_introduce)).setText("自提，可面交");
        ((TextView) form.findViewById(R.id.edit_link_man)).setText("陈先生");
        ((TextView) form.findViewById(R.id.edit_phone)).setText("13800000021");
        if (top) {
            form.findViewById(R.id.first_rela).performClick();
        }
        form.findViewById(R.id.btn_release_info).performClick();
        return form;
    }

    /**
     * 我发布的信息 → 编辑 → 置顶 30天 with a new title opens the pay screen at its amount; left there by 返回, the post is
     * listed in 便民服务 with its new title and still without 置顶.
     */
    @Test
    public void anEditBuyingMoreTopOpensThePayScreenWithItsAmountAndLeftUnpaidIsListedWithoutIt() {
        ApiServer server = TestServer.start();
        TopScreens.logIn("2003");
        Activity mine = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        TestServer.waitFor(() -> TopScreens.shows(mine, "家政保洁上门服务"));
        ((RecyclerView) mine.findViewById(R.id.rv_info)).getChildAt(0).findViewById(R.id.tv_edt).performClick();
        Activity edit = Robolectric.buildActivity(ReleaseInfolEditActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> "家政保洁上门服务".equals(TopScreens.text(edit, R.id.edit_title)) && "¥30".equals(TopScreens.text(edit, R.id.tv_day_money)));
        ((TextView) edit.findViewById(R.id.edit_title)).setText("家政保洁，周末可约");
        // 30 days more on top
        edit.findViewById(R.id.first_rela).performClick();
        edit.findViewById(R.id.btn_release_info).performClick();
        Intent pay = TestServer.waitFor(() -> shadowOf(edit).getNextStartedActivity());
        assertEquals("30.00", server.store().byId("pay_order", pay.getStringExtra("orderId")).get("amount").getAsString());
        Activity payment = Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
        assertEquals("确认支付 ¥ 30.00", TopScreens.text(payment, R.id.btn_sure_pay));
        payment.findViewById(R.id.ll_back).performClick();
        Activity services = Robolectric.buildActivity(RecruitmentActivity.class, new Intent().putExtra("id", "8").putExtra("title", "便民服务")).setup().get();
        RecyclerView rows = services.findViewById(R.id.recyclerView);
        assertFalse(AdScreens.row(rows, R.id.tv_title, "家政保洁，周末可约").findViewById(R.id.img_top).isShown());
    }
}
