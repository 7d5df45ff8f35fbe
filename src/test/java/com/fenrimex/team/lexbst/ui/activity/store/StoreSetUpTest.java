package com.fenrimex.team.lexbst.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.StartApp;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.BstStoreAuthActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.MerchantEntryActivity;
import com.fenrimex.team.lexbst.ui.activity.MerchantsInActivity;
import com.fenrimex.team.lexbst.ui.activity.league.LeagueVipTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelectorActivity;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelectorTest;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Setting a store up: applying for one, its manager and goods entry, editing it, adding goods. */
@RunWith(RobolectricTestRunner.class)
public class StoreSetUpTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        Merchant.logIn(Merchant.BUYER, "902", "0");
    }

    @Test
    public void aNewlyAppliedStoreOpensItsManagerAndItsGoodsEntry() {
        MerchantsInActivity apply = applyForm();
        fill(apply);
        // the optional accounts open under 更多
        assertFalse(apply.findViewById(R.id.wechat_et).isShown());
        apply.findViewById(R.id.ll_open_more).performClick();
        assertTrue(apply.findViewById(R.id.wechat_et).isShown());
        apply.findViewById(R.id.btn_in).performClick();
        Intent page = TestServer.waitFor(() -> shadowOf(apply).getNextStartedActivity());
        assertEquals(HomeStoreDetailActivity_New.class.getName(), page.getComponent().getClassName());
        String shopId = HUtils.getShop_id();
        assertEquals(Store.text(server.store().first("shop", "name", "巷口馄饨"), "id"), shopId);

        BusinessManagerActivity manager = Robolectric.buildActivity(BusinessManagerActivity.class).setup().get();
        TextView name = manager.findViewById(R.id.tv_bussniss_name);
        TestServer.waitFor(() -> name.getText().toString().equals("巷口馄饨"));
        assertEquals("未认证", ((TextView) manager.findViewById(R.id.bst_auth_iv)).getText().toString());

        MyStoreGoodsActivity goods = Robolectric.buildActivity(MyStoreGoodsActivity.class).setup().get();
        Intent verify = TestServer.waitFor(() -> {
            goods.findViewById(R.id.tv_enter_product).performClick();
            return shadowOf(goods).getNextStartedActivity();
        });
        assertEquals(BstStoreAuthActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(shopId, verify.getStringExtra("shopId"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theApplicationFormScrollsToItsSubmitWhichChecksTheForm() {
        MerchantsInActivity apply = applyForm();
        View in = apply.findViewById(R.id.btn_in);
        // 返回 stands above the category list, whose row shows whole; 入驻 comes after the agreement
        RecyclerView kinds = apply.findViewById(R.id.store_cate_rv);
        View kind = TestServer.waitFor(() -> kinds.getChildAt(0));
        int[] back = new int[2];
        int[] list = new int[2];
        apply.findViewById(R.id.ll_back).getLocationOnScreen(back);
        kinds.getLocationOnScreen(list);
        Rect shown = new Rect();
        assertTrue(back[1] < list[1] && kind.getGlobalVisibleRect(shown) && shown.height() == kind.getHeight());
        assertTrue(in.getTop() > apply.findViewById(R.id.agree_cb).getTop());
        assertTrue(scrolledTo(in));
        in.performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVideosDeleteShowsOnlyOnceAVideoIsPicked() throws IOException {
        MerchantsInActivity apply = applyForm();
        View delete = apply.findViewById(R.id.fl_video_del);
        assertFalse(delete.isShown());
        apply.findViewById(R.id.iv_video).performClick();
        pickVideo(apply);
        assertTrue(delete.isShown());
        delete.performClick();
        assertFalse(delete.isShown());
    }

    /** 发布 → 商户 → 美食餐饮's form: its top prices; the logo's 删除 as wide as its word; the chosen top sent. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theApplicationFormFromThePublishScreenShowsTheTopPricesAndSendsTheChosenOne() {
        server.store().first("user", "mid", "902").addProperty("is_bind", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the my tab's reply has told the app that the phone is bound (else 发布 asks to bind it)
        TestServer.waitFor(HUtils::isBindPhone);
        main.findViewById(R.id.v_send).performClick();
        Activity release = AreaScreens.openNext(main);
        release.findViewById(R.id.ll_store).performClick();
        MerchantsInActivity apply = (MerchantsInActivity) AreaScreens.openNext(firstKind(AreaScreens.openNext(release)));
        TestServer.waitFor(() -> topPrices(apply).equals("¥30 ¥150 ¥280 ¥2"));
        // a logo picked, a touch beside its 删除 on the band under it keeps the logo, one on the word deletes it
        apply.findViewById(R.id.img_store_logo).performClick();
        AreaScreens.pickPicture(apply);
        View delete = apply.findViewById(R.id.img_store_logo_llDelete);
        assertTrue(scrolledTo(delete));
        logosDeleteIsAsWideAsItsWord(delete);
        apply.findViewById(R.id.first_rela).performClick();
        fill(apply);
        apply.findViewById(R.id.btn_in).performClick();
        assertEquals("30.00", TestServer.waitFor(() -> shadowOf(apply).getNextStartedActivity()).getStringExtra("amount"));
    }

    @Test
    public void aPresetStoreIAddUnderMerchantEntryShowsUnclaimedAndOpensItsCode() {
        server.store().first("user", "mid", "902").addProperty("is_bind", "1");
        MerchantEntryActivity entry = StoreBuyingTest.fromMyTab(R.id.fl_enter_merchant, MerchantEntryActivity.class);
        entry.findViewById(R.id.fl_add).performClick();
        MerchantsInActivity apply = (MerchantsInActivity) AreaScreens.openNext(firstKind(AreaScreens.openNext(entry)));
        fill(apply);
        apply.findViewById(R.id.btn_in).performClick();
        RecyclerView rows = entry.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_receipt);
        View row = TestServer.waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty() ? null : Merchant.row(rows, 0));
        assertEquals("巷口馄饨", AreaScreens.text(row, R.id.tv_name));
        assertEquals("推荐人：李四", AreaScreens.text(row, R.id.tv_recommend));
        assertEquals("入驻时间：" + Store.text(server.store().first("shop", "name", "巷口馄饨"), "create_time"), AreaScreens.text(row, R.id.tv_time));
        Merchant.tap(rows, 0);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing() && ((ImageView) code.findViewById(R.id.iv_code)).getDrawable() != null);
        // the search field, right under the title, says what it searches; a name not among mine lists none
        EditText keyword = entry.findViewById(R.id.edit_keyword);
        View title = entry.findViewById(R.id.title_text);
        int[] titleAt = new int[2];
        int[] keywordAt = new int[2];
        title.getLocationOnScreen(titleAt);
        keyword.getLocationOnScreen(keywordAt);
        assertEquals(titleAt[1] + title.getHeight(), keywordAt[1]);
        assertEquals("搜索店铺名称", keyword.getHint().toString());
        keyword.setText("面馆");
        TestServer.waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        keyword.setText("馄饨");
        TestServer.waitFor(() -> !((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
    }

    /** 选择分类 with its first kind (美食餐饮) tapped once listed, to open its store form. */
    private static Activity firstKind(Activity kinds) {
        RecyclerView grid = kinds.findViewById(R.id.industry_recycle);
        TestServer.waitFor(() -> Merchant.row(grid, 0));
        Merchant.tap(grid, 0);
        return kinds;
    }

    /** The four top prices that a store form shows (30天, 6个月, 1年, a day). */
    private static String topPrices(Activity form) {
        StringBuilder prices = new StringBuilder();
        for (int id : new int[]{R.id.tv_day_money, R.id.tv_second_money, R.id.tv_third_money, R.id.tv_four_money}) {
            prices.append(prices.length() > 0 ? " " : "").append(((TextView) form.findViewById(id)).getText());
        }
        return prices.toString();
    }

    /** Fills what the application form needs for 巷口馄饨, its three pictures picked, and agrees. */
    private static void fill(MerchantsInActivity apply) {
        ((EditText) apply.findViewById(R.id.edit_store_name)).setText("巷口馄饨");
        ((TextView) apply.findViewById(R.id.tv_store_address)).setText("安徽省合肥市包河区");
        ((EditText) apply.findViewById(R.id.store_phone_et)).setText("13800000012");
        ((EditText) apply.findViewById(R.id.edit_store_introduce)).setText("鲜肉馄饨，现包现煮");
        for (int picture : new int[]{R.id.img_store_logo, R.id.fl_banner, R.id.fl_album}) {
            apply.findViewById(picture).performClick();
            AreaScreens.pickPicture(apply);
        }
        ((CheckBox) apply.findViewById(R.id.agree_cb)).setChecked(true);
    }

    /** The application form for a store of the 美食餐饮 kind. */
    private static MerchantsInActivity applyForm() {
        return Robolectric.buildActivity(MerchantsInActivity.class,
                new Intent().putExtra("id", "101").putExtra("title", "美食餐饮")).setup().get();
    }

    /** Picks a video, one whose first frame can be read, in the picker the screen opened. */
    public static void pickVideo(Activity screen) throws IOException {
        File video = File.createTempFile("picked", ".mp4");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(media)));
    }

    /** Scrolls the form, laid out as it now stands, to the control; whether the control is then shown on the screen. */
    public static boolean scrolledTo(View control) {
        View page = control;
        while (page != null && !(page instanceof ScrollView)) {
            page = page.getParent() instanceof View ? (View) page.getParent() : null;
        }
        assertTrue("the form scrolls", page != null);
        shadowOf(Looper.getMainLooper()).idle();
        page.scrollTo(0, control.getTop());
        shadowOf(Looper.getMainLooper()).idle();
        return control.isShown() && control.getHeight() > 0 && control.getGlobalVisibleRect(new Rect());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBusinessHoursSheetShowsItsConfirmWhichSetsTheHours() {
        MerchantsInActivity apply = applyForm();
        TextView hours = apply.findViewById(R.id.tv_store_begin_time);
        hours.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View sure = sheet.findViewById(R.id.sure);
        Rect shown = new Rect();
        assertTrue(sure.getGlobalVisibleRect(shown) && shown.height() == sure.getHeight()
                && shown.bottom <= apply.getResources().getDisplayMetrics().heightPixels);
        sure.performClick();
        assertEquals("09:00-22:00", hours.getText().toString());
        assertFalse(sheet.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void editingTheStoreKeepsItsPicturesAndSaves() throws IOException {
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        // the store as the app applied for it: its pictures are the paths their uploads were saved at
        JsonObject shop = server.store().byId("shop", "1");
        String[][] fields = {{"description", "手擀面"}, {"logo", "/uploads/20261201/logo.png"}, {"thumb", "/uploads/20261201/logo.png"}};
        for (String[] field : fields) {
            shop.addProperty(field[0], field[1]);
        }
        JsonArray album = new JsonArray();
        album.add("/uploads/20261201/images.png");
        shop.add("images", album);
        JsonArray stored = shop.getAsJsonArray("shop_banner").deepCopy();
        BusinessManagerActivity manager = Robolectric.buildActivity(BusinessManagerActivity.class).setup().get();
        TestServer.waitFor(() -> ((TextView) manager.findViewById(R.id.tv_bussniss_name)).getText().length() > 0);
        manager.findViewById(R.id.tv_store_index).performClick();
        Activity edit = AreaScreens.openNext(manager);
        EditText about = edit.findViewById(R.id.edit_store_introduce);
        TestServer.waitFor(() -> about.getText().toString().equals("手擀面") && topPrices(edit).equals("¥30 ¥150 ¥280 ¥2"));
        // the form, its pictures' rows come, has 返回 and its title on top
        assertTrue(((RecyclerView) edit.findViewById(R.id.recycler_view_banner)).getAdapter().getItemCount() > 0);
        assertTrue(AreaScreens.oneRowOnTop(edit.findViewById(R.id.ll_back), edit.findViewById(R.id.title_text)));
        // each add button stands right over its list: 横幅 over the banners, 相册 over the album
        for (int[] add : new int[][]{{R.id.fl_banner, R.id.recycler_view_banner}, {R.id.fl_album, R.id.recycler_view_album}}) {
            View button = edit.findViewById(add[0]);
            View list = edit.findViewById(add[1]);
            assertTrue(button.getParent() == list.getParent() && button.getBottom() == list.getTop());
        }
        // a banner picked there on the device, besides shop 1's two stored ones, is uploaded and saved
        View banner = edit.findViewById(R.id.fl_banner);
        assertTrue(scrolledTo(banner));
        banner.performClick();
        pickOnTheDevice(edit);
        about.setText("手擀面，骨汤现熬");
        edit.findViewById(R.id.first_rela).performClick();
        ((CheckBox) edit.findViewById(R.id.agree_cb)).setChecked(true);
        TextView save = edit.findViewById(R.id.btn_in);
        assertEquals("提交", save.getText().toString());
        // 提交 ends the form, below its last field
        ViewGroup form = (ViewGroup) save.getParent();
        assertEquals(save, form.getChildAt(form.getChildCount() - 1));
        assertTrue(scrolledTo(save));
        save.performClick();
        TestServer.waitFor(() -> "手擀面，骨汤现熬".equals(Store.text(shop, "description")));
        // the 30天 top chosen is sent with its price, to pay
        assertEquals("30.00", TestServer.waitFor(() -> shadowOf(edit).getNextStartedActivity()).getStringExtra("amount"));
        // sent back as the addresses the detail gave, they are kept as the paths they were stored at
        assertEquals("/uploads/20261201/logo.png", Store.text(shop, "logo"));
        // the two stored banners are kept, and the picked one follows them as its upload's path
        JsonArray banners = shop.getAsJsonArray("shop_banner");
        assertTrue(banners.toString(), banners.size() == 3 && banners.get(2).getAsString().matches("/uploads/\\d+/\\w+\\.png"));
        assertEquals("/uploads/20261201/images.png", shop.getAsJsonArray("images").get(0).getAsString());
        // reopened, 编辑店铺 shows the two stored banners and the new one, in that order
        manager.findViewById(R.id.tv_store_index).performClick();
        Activity again = AreaScreens.openNext(manager);
        RecyclerView shown = again.findViewById(R.id.recycler_view_banner);
        stored.add(banners.get(2));
        List<String> addresses = new ArrayList<>();
        for (JsonElement picture : stored) {
            addresses.add(server.web(picture.getAsString()));
        }
        TestServer.waitFor(() -> ((BaseQuickAdapter<?, ?>) shown.getAdapter()).getData().equals(addresses));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shown.getChildCount());
    }

    /** 编辑店铺 as the phone's keeper reaches it from a signed-out start: logged in by SMS, 我的 → 商户 (its manager) → 编辑店铺. */
    private static Activity storeEditBySms(String phone) throws Exception {
        Activity manager = storeManagerBySms(phone);
        manager.findViewById(R.id.tv_store_index).performClick();
        return AreaScreens.openNext(manager);
    }

    /** The store's manager as the phone's keeper reaches it from a signed-out start: logged in by SMS, 我的 → 商户, its shop's name come. */
    private static Activity storeManagerBySms(String phone) throws Exception {
        HUtils.clearLoginInfo(); // signed out, as the app starts for a new phone
        MainActivity main = StartApp.logInBySms(phone);
        main.findViewById(R.id.person_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_user_merchant).performClick();
        Activity manager = AreaScreens.openNext(main);
        assertTrue(manager instanceof BusinessManagerActivity);
        TestServer.waitFor(() -> ((TextView) manager.findViewById(R.id.tv_bussniss_name)).getText().length() > 0);
        return manager;
    }

    /** Shop 1's keeper's 商品添加 from its manager: 我发布的商品 → 录入商品; there 商品类型's value stands beside its word, and a touch on it opens the type choice. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theKeepersGoodsFormFromItsGoodsOpensTheTypeChoiceFromTheTypesValue() throws Exception {
        Activity manager = storeManagerBySms("13800000009");
        AreaScreens.find(manager.getWindow().getDecorView(), "我发布的商品").performClick();
        Activity goods = AreaScreens.openNext(manager);
        Activity add = AreaScreens.openNext(TestServer.waitFor(() -> {
            AreaScreens.find(goods.getWindow().getDecorView(), "录入商品").performClick();
            return shadowOf(goods).peekNextStartedActivity() != null ? goods : null;
        }));
        assertTrue(add instanceof NewAddGoodsActivity);
        typeChoiceFromItsValue(add);
    }

    /** 商品添加's 商品类型: its word and its value one row (the value right of the word, their middles level); a touch on the value opens the type choice, returned. */
    public static Dialog typeChoiceFromItsValue(Activity add) {
        TextView value = add.findViewById(R.id.tv_goods_type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(scrolledTo(value));
        TextView word = AreaScreens.find(add.findViewById(R.id.type_choose_ll), "商品类型");
        assertTrue("商品类型's value beside its word", LeagueVipTest.rightOfAndLevel(value, word));
        AreaScreens.touch(value);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue("the type choice open", choice != null && choice.isShowing() && choice.findViewById(R.id.tv_snap_goods) != null);
        return choice;
    }

    /** Taps the device's one picture in the picker the screen opened, then 完成, and hands the picker's answer back. */
    private static void pickOnTheDevice(Activity screen) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        PictureSelectorTest.deviceImage = File.createTempFile("device", ".png");
        try (FileOutputStream out = new FileOutputStream(PictureSelectorTest.deviceImage)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(PictureSelectorTest.MediaStoreProvider.class));
        ActivityController<PictureSelectorActivity> picking = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent).setup();
        PictureSelectorActivity picker = picking.get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        root.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        picking.pause().stop().destroy();
    }

    /** 13800000011 holds shop 1 by the shop_id of its profile (the shop's mid is another keeper's): its 编辑店铺 saves, and the shop's page shows the change. */
    @Test
    public void aShopIdHoldersEditSavesAndTheShopsPageShowsIt() throws Exception {
        Activity edit = storeEditBySms("13800000011");
        EditText name = edit.findViewById(R.id.edit_store_name);
        // the form once all of it has come, as the editing test waits for it (its top prices come by a request of their own)
        TestServer.waitFor(() -> name.getText().toString().equals("老街面馆") && topPrices(edit).equals("¥30 ¥150 ¥280 ¥2"));
        name.setText("老街手擀面馆");
        ((EditText) edit.findViewById(R.id.edit_store_introduce)).setText("手擀面");
        assertTrue(scrolledTo(edit.findViewById(R.id.fl_album)));
        edit.findViewById(R.id.fl_album).performClick();
        AreaScreens.pickPicture(edit);
        ((CheckBox) edit.findViewById(R.id.agree_cb)).setChecked(true);
        assertTrue(scrolledTo(edit.findViewById(R.id.btn_in)));
        edit.findViewById(R.id.btn_in).performClick();
        TestServer.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity page = AreaScreens.openNext(edit);
        assertTrue(page instanceof HomeStoreDetailActivity_New);
        TestServer.waitFor(() -> AreaScreens.shows(page.getWindow().getDecorView(), "老街手擀面馆"));
    }

    @Test
    public void aGoodsIsSavedWithAUnitAndACategoryFromTheEditorsLists() {
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        NewAddGoodsActivity add = Robolectric.buildActivity(NewAddGoodsActivity.class,
                new Intent().putExtra("type_goods", "1")).setup().get();
        // a common goods' form: its stock, not a panic buy's price and count
        assertTrue(add.findViewById(R.id.edit_common_goods_acount).isShown());
        assertFalse(add.findViewById(R.id.edit_goods_snap_price).isShown() || add.findViewById(R.id.edit_goods_count).isShown());
        ((EditText) add.findViewById(R.id.edit_goods_name)).setText("酸辣粉");
        ((EditText) add.findViewById(R.id.edit_goods_price)).setText("12");
        TestServer.waitFor(() -> {
            add.findViewById(R.id.choice_goods_type_ll).performClick();
            return shadowOf(add.getApplication()).getLatestPopupWindow() != null;
        });
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        add.findViewById(R.id.choice_goods_unit_ll).performClick();
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("件", ((TextView) add.findViewById(R.id.tv_goods_unit)).getText().toString());
        add.findViewById(R.id.tv_release_photo).performClick();
        AreaScreens.pickPicture(add);
        ((EditText) add.findViewById(R.id.edit_goods_common_describle)).setText("酸辣爽口");
        add.findViewById(R.id.tv_confirm_goods_add).performClick();
        JsonObject goods = TestServer.waitFor(() -> server.store().first("shop_goods", "name", "酸辣粉"));
        assertEquals("1", Store.text(goods, "cate_id"));
        assertEquals("件", Store.text(goods, "unit"));
    }

    @Test
    public void aGoodsDeliveredFirstThatMayBePickedUpKeepsItsFreightTemplate() {
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        NewAddGoodsActivity add = Robolectric.buildActivity(NewAddGoodsActivity.class,
                new Intent().putExtra("type_goods", "1")).setup().get();
        ((EditText) add.findViewById(R.id.edit_goods_name)).setText("凉皮");
        ((EditText) add.findViewById(R.id.edit_goods_price)).setText("9");
        TestServer.waitFor(() -> {
            add.findViewById(R.id.choice_goods_type_ll).performClick();
            return shadowOf(add.getApplication()).getLatestPopupWindow() != null;
        });
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        add.findViewById(R.id.choice_goods_unit_ll).performClick();
        shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        add.findViewById(R.id.tv_release_photo).performClick();
        AreaScreens.pickPicture(add);
        ((EditText) add.findViewById(R.id.edit_goods_common_describle)).setText("爽滑筋道");
        // 优先配送也可到店使用, then the store's template 同城配送
        add.findViewById(R.id.tv_distribution_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first_delivery).performClick();
        add.findViewById(R.id.template_rela).performClick();
        TextView template = ShadowDialog.getLatestDialog().findViewById(R.id.tv_template_content);
        TestServer.waitFor(() -> template.getText().toString().equals("同城配送"));
        template.performClick();
        add.findViewById(R.id.tv_confirm_goods_add).performClick();
        JsonObject goods = TestServer.waitFor(() -> server.store().first("shop_goods", "name", "凉皮"));
        assertEquals("4", Store.text(goods, "delivery_type"));
        assertEquals("1", Store.text(goods, "templet_id"));
    }

    /** 13800000009's 编辑店铺 on first open: each list as tall as its rows, shop 1's banners whole with their 删除, the logo at the shop's page's size with its 删除 under it as wide as its word, the address field's hint. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStoreEditShowsEachListAsTallAsItsRowsAndTheLogoAtTheShopsPageSize() throws Exception {
        Activity edit = storeEditBySms("13800000009");
        int banners = server.store().byId("shop", "1").getAsJsonArray("shop_banner").size();
        RecyclerView bannerList = edit.findViewById(R.id.recycler_view_banner);
        TestServer.waitFor(() -> topPrices(edit).equals("¥30 ¥150 ¥280 ¥2") && bannerList.getAdapter().getItemCount() == banners);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banners > 0 && bannerList.getChildCount() == banners);
        for (int i = 0; i < banners; i++) {
            View row = bannerList.getChildAt(i);
            TextView delete = row.findViewById(R.id.ll_delete);
            assertTrue("banner " + i + "'s 删除 whole within its list", delete.isShown() && row.getTop() + delete.getBottom() <= bannerList.getHeight()
                    && delete.getHeight() >= delete.getLineHeight() + delete.getPaddingTop() + delete.getPaddingBottom());
        }
        for (int id : new int[]{R.id.recycler_view_banner, R.id.recycler_view_album, R.id.vip_recycle}) {
            RecyclerView list = edit.findViewById(id);
            int rows = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                rows = Math.max(rows, list.getChildAt(i).getBottom());
            }
            assertEquals(edit.getResources().getResourceEntryName(id) + " as tall as its rows", rows, list.getHeight());
        }
        // the logo as on the shop's page: 40dp, 80 px here
        View logo = edit.findViewById(R.id.img_store_logo);
        assertTrue("the logo 80x80 px", logo.getWidth() == 80 && logo.getHeight() == 80);
        // its 删除 right under it; the detailed address hints what it takes
        View delete = edit.findViewById(R.id.img_store_logo_llDelete);
        assertTrue(delete.isShown() && delete.getTop() == logo.getBottom());
        assertEquals("请输入详细地址", String.valueOf(((EditText) edit.findViewById(R.id.edit_detail_address)).getHint()));
        logosDeleteIsAsWideAsItsWord(delete);
    }

    /** The logo's 删除 as wide as its word: a touch beside it on the band under the logo keeps the logo, one on the word deletes it. */
    private static void logosDeleteIsAsWideAsItsWord(View delete) {
        ViewGroup form = (ViewGroup) delete.getParent();
        AreaScreens.tapAt(form, form.getWidth() - 40, delete.getTop() + delete.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delete.isShown());
        AreaScreens.touch(AreaScreens.find(delete, "删除"));
        assertFalse(delete.isShown());
    }
}
