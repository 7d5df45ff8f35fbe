package com.fenrimex.team.lexbst.ui.activity.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.StartApp;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.BstStoreAuthActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueMoreCoponActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueMoreShopActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeaguePayRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueQRCodeShowActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipAppActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipCoponSelActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipCouponSetActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipPayActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.store.NewAddGoodsActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSetUpTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_GoodsWithGate_Fragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.JsonObject;

import apiserver.Store;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Config;

/** The merchants' league screens, opened signed in with the API server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeagueVipTest {

    @Test
    public void theHomePageShowsThePriceAndTheMembers() {
        SignedIn.user("7001", "0");
        Activity home = SignedIn.open(LeagueVipHomeActivity.class);
        SignedIn.shows(home, "现价99元(市场价299元)");
        SignedIn.shows(home, "已有2人参与");
        // the phone not located yet (no area sent): every area's league shops are listed
        SignedIn.shows(home, "巢湖路烧烤");
        assertEquals(2, ((GridView) home.findViewById(R.id.shop_gv)).getCount());
    }

    @Test
    public void anApplicationNeedsARightPhoneThenMakesAMembershipToPay() {
        SignedIn.user("7002", "0");
        Activity apply = SignedIn.open(LeagueVipAppActivity.class, new Intent().putExtra("isshop", false));
        SignedIn.shows(apply, "99");
        assertTrue(AreaScreens.oneRowOnTop(apply.findViewById(R.id.ll_back)));
        ((EditText) apply.findViewById(R.id.user_name)).setText("王五");
        ((EditText) apply.findViewById(R.id.user_phone)).setText("1380");
        apply.findViewById(R.id.commit).performClick();
        SignedIn.toasts("请输入正确的手机号");

        ((EditText) apply.findViewById(R.id.user_phone)).setText("13800001111");
        apply.findViewById(R.id.commit).performClick();
        List<JsonObject> members = TestServer.waitFor(() -> {
            List<JsonObject> found = TestServer.start().store().where("league_member", m -> "7002".equals(Store.text(m, "mid")));
            return found.isEmpty() ? null : found;
        });
        assertEquals("王五", Store.text(members.get(0), "real_name"));
        assertEquals("0", Store.text(members.get(0), "status"));
        paysThroughTheSheet();
    }

    @Test
    public void aShopAppliesFromTheHomeWithItsAddressUnderWordedFieldsAndControls() {
        SignedIn.user("7008", "13");
        Activity home = SignedIn.open(LeagueVipHomeActivity.class);
        home.findViewById(R.id.open_shop).performClick();
        Activity apply = SignedIn.open(LeagueVipAppActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        SignedIn.shows(apply, "99");
        assertEquals("请输入姓名", ((EditText) apply.findViewById(R.id.user_name)).getHint().toString());
        assertEquals("请输入手机号", ((EditText) apply.findViewById(R.id.user_phone)).getHint().toString());
        assertEquals("请选择所在地区", ((TextView) apply.findViewById(R.id.select_area_tv)).getHint().toString());
        EditText address = apply.findViewById(R.id.user_address);
        assertEquals("请输入详细地址", address.getHint().toString());
        TextView commit = apply.findViewById(R.id.commit);
        assertEquals("立即入盟", commit.getText().toString());
        ((EditText) apply.findViewById(R.id.user_name)).setText("赵六");
        ((EditText) apply.findViewById(R.id.user_phone)).setText("13800002222");
        commit.performClick();
        SignedIn.toasts("请输入详细地址");

        address.setText("包河区芜湖路1号");
        commit.performClick();
        TestServer.waitFor(() -> TestServer.start().store().first("league_member", "mid", "7008"));
        paysThroughTheSheet();
    }

    /**
     * A shop owner's 商家入驻 on 联盟商家 (the home menu's): the licence screen, which sends the licence of the shop the profile
     * holds (shop 1, whose mid is another keeper's) and then shows it under review, until the platform verifies it; then the goods form,
     * whose 商品类型 value opens the type choice.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aShopOwnersEntryOpensTheLicenceScreenUntilTheShopIsVerifiedThenTheGoodsForm() throws Exception {
        Activity home = leagueHomeOf("13800000011");
        Activity licence = entry(home);
        assertTrue(licence instanceof BstStoreAuthActivity);
        // filled once the shop's (empty) licence came: not a food shop, no hygiene permit asked
        TestServer.waitFor(() -> !licence.findViewById(R.id.food_cate_tv).isShown());
        ((EditText) licence.findViewById(R.id.auth_name_et)).setText("王先生");
        ((EditText) licence.findViewById(R.id.gs_name_et)).setText("老街面馆餐饮有限公司");
        licence.findViewById(R.id.auth_add_img).performClick();
        AreaScreens.pickPicture(licence);
        licence.findViewById(R.id.auth_commit).performClick();
        SignedIn.toasts("提交成功，请等待审核");
        assertTrue(licence.isFinishing());
        Activity review = entry(home);
        assertTrue(review instanceof BstStoreAuthActivity);
        TestServer.waitFor(() -> review.findViewById(R.id.tv_state).isShown());
        // the platform verifies it
        TestServer.start().store().first("licence", "shop_id", "1").addProperty("status", "1");
        Activity add = entry(home);
        assertTrue(add instanceof NewAddGoodsActivity);
        StoreSetUpTest.typeChoiceFromItsValue(add);
    }

    /**
     * A food shop's owner whose licence was sent back: 商家入驻 opens the licence screen with the
     * hygiene permit on record; a new licence picture is sent together with that permit.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFoodShopsNewLicenceIsSentWithTheHygienePermitOnRecord() throws Exception {
        JsonObject record = TestServer.start().store().first("licence", "shop_id", "2101");
        record.addProperty("status", "2");
        Activity licence = entry(leagueHomeOf("13900002004"));
        assertTrue(licence instanceof BstStoreAuthActivity);
        TestServer.waitFor(() -> licence.findViewById(R.id.auth_img_del_ws).isShown());
        licence.findViewById(R.id.auth_img_del).performClick();
        licence.findViewById(R.id.auth_add_img).performClick();
        AreaScreens.pickPicture(licence);
        licence.findViewById(R.id.auth_commit).performClick();
        SignedIn.toasts("提交成功，请等待审核");
        // the permit's address as the licence's reply gave it
        assertTrue(Store.text(record, "hygienic").endsWith("upYun/seed/hygienic_2101.png"));
    }

    /**
     * The seeded verified shop's owner: 商家入驻 opens the goods form (返回 and its title one row on top, each chosen category and
     * unit beside its label, 确认添加 below its other fields), and the goods saved there is listed on the shop's page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aVerifiedShopsOwnerAddsAGoodsFromTheEntryWhichTheShopsPageLists() throws Exception {
        Activity add = entry(leagueHomeOf("13900002004"));
        assertTrue(add instanceof NewAddGoodsActivity);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(AreaScreens.oneRowOnTop(add.findViewById(R.id.ll_back), add.findViewById(R.id.title_text)));
        ((EditText) add.findViewById(R.id.edit_goods_name)).setText("珍珠奶茶");
        ((EditText) add.findViewById(R.id.edit_goods_price)).setText("9");
        TestServer.waitFor(() -> {
            add.findViewById(R.id.choice_goods_type_ll).performClick();
            return Shadows.shadowOf(add.getApplication()).getLatestPopupWindow() != null;
        });
        Shadows.shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        add.findViewById(R.id.choice_goods_unit_ll).performClick();
        Shadows.shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(besideItsLabel(add.findViewById(R.id.tv_goods_classfication), add.findViewById(R.id.choice_goods_type_ll)));
        assertTrue(besideItsLabel(add.findViewById(R.id.tv_goods_unit), add.findViewById(R.id.choice_goods_unit_ll)));
        add.findViewById(R.id.tv_release_photo).performClick();
        AreaScreens.pickPicture(add);
        ((EditText) add.findViewById(R.id.edit_goods_common_describle)).setText("招牌奶茶");
        View save = add.findViewById(R.id.tv_confirm_goods_add);
        assertTrue(StoreSetUpTest.scrolledTo(save));
        assertTrue(belowTheOtherFields(save));
        save.performClick();
        TestServer.waitFor(() -> TestServer.start().store().first("shop_goods", "name", "珍珠奶茶"));
        HomeStoreDetailActivity_New page = SignedIn.open(HomeStoreDetailActivity_New.class, new Intent().putExtra("type", "1").putExtra("shop_id", "2101"));
        TestServer.waitFor(() -> page.getSupportFragmentManager().getFragments().stream().filter(StoreDetail_GoodsWithGate_Fragment.class::isInstance)
                .anyMatch(goods -> goods.getView() != null && AreaScreens.shows(goods.getView().findViewById(R.id.rv_goods), "珍珠奶茶")));
    }

    /** 商品添加 opens with no commission field and 商品类型's value, beside its word, hinting until a type is chosen (a touch on it opens the choice); the common goods' commission switch shows, and its tap shows its field; the snap goods' switch shows only on a snap goods' form. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theGoodsFormsCommissionSwitchShowsOnFirstOpenAndItsTapShowsTheCommissionField() throws Exception {
        Activity add = entry(leagueHomeOf("13900002004"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View commission = add.findViewById(R.id.iv_common_help);
        assertTrue(StoreSetUpTest.scrolledTo(commission) && commission.getWidth() > 0);
        View field = add.findViewById(R.id.common_edit_cent_commission_mode);
        assertFalse(field.isShown() || add.findViewById(R.id.edit_cent_commission_mode).isShown());
        commission.performClick();
        assertTrue(field.isShown());
        // the snap goods' commission switch is not on it; chosen 抢购商品, its form shows it and its tap its field
        View rush = add.findViewById(R.id.iv_rush_help);
        assertFalse(rush.isShown());
        // 商品类型's value hints what it takes until a type is chosen
        TextView type = add.findViewById(R.id.tv_goods_type);
        assertTrue(StoreSetUpTest.scrolledTo(type) && type.getText().length() == 0);
        assertEquals("请选择商品类型", String.valueOf(type.getHint()));
        // its word and value one row, a touch on the value opening the type choice
        StoreSetUpTest.typeChoiceFromItsValue(add).findViewById(R.id.tv_snap_goods).performClick();
        assertEquals("抢购商品", type.getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(StoreSetUpTest.scrolledTo((View) rush.getParent()) && rush.getGlobalVisibleRect(new Rect()));
        rush.performClick();
        assertTrue(add.findViewById(R.id.edit_cent_commission_mode).isShown());
    }

    /** Whether the chosen value shows at the right of its label, their middles level. */
    private static boolean besideItsLabel(TextView value, View label) {
        return value.isShown() && value.getText().length() > 0 && rightOfAndLevel(value, label);
    }

    /** Whether the view stands on the screen at the right of the other, their middles level. */
    public static boolean rightOfAndLevel(View view, View other) {
        int[] at = new int[2];
        int[] otherAt = new int[2];
        view.getLocationOnScreen(at);
        other.getLocationOnScreen(otherAt);
        return at[0] >= otherAt[0] + other.getWidth() && Math.abs(at[1] + view.getHeight() / 2 - otherAt[1] - other.getHeight() / 2) <= 1;
    }

    /** Whether the control stands below every other shown field of its form. */
    private static boolean belowTheOtherFields(View control) {
        ViewGroup form = (ViewGroup) control.getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            View field = form.getChildAt(i);
            if (field != control && field.isShown() && field.getBottom() > control.getTop()) {
                return false;
            }
        }
        return true;
    }

    /** The league's home that 联盟商家 on the home tab's menu opens for the phone's user, logged in by SMS. */
    private static Activity leagueHomeOf(String phone) throws Exception {
        MainActivity main = StartApp.logInBySms(phone);
        main.findViewById(R.id.info_rl).performClick();
        tapItem(main.findViewById(R.id.hf_mv), "联盟商家");
        return SignedIn.open(LeagueVipHomeActivity.class, TestServer.waitFor(() -> Shadows.shadowOf(main).getNextStartedActivity()));
    }

    /** The screen that 商家入驻 on the league's home opens. */
    private static Activity entry(Activity home) {
        tapItem(home.getWindow().getDecorView(), "商家入驻");
        TestServer.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity());
        return AreaScreens.openNext(home);
    }

    /** Taps the item of a grid that shows the text. */
    private static void tapItem(View root, String text) {
        View item = TestServer.waitFor(() -> AreaScreens.find(root, text));
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        int at = grid.getPositionForView(item);
        grid.performItemClick(item, at, grid.getItemIdAtPosition(at));
    }

    /** The pay sheet shown asks WeChat (its stand-in, not installed) to pay the order. */
    private static void paysThroughTheSheet() {
        Dialog sheet = SignedIn.sheet(R.id.pay_amount);
        sheet.findViewById(R.id.commit).performClick();
        SignedIn.toasts("没有安装微信,或版本太低");
    }

    @Test
    public void aMemberPaysAtALeagueShopFromItsStorePageWithItsSteppingDiscountAndItsRecordsShowTheNextDiscount() throws Exception {
        // the seeded member logs in by SMS; the "my" tab keeps the membership
        StartApp.logInBySms("13800000901");
        TestServer.waitFor(() -> "1".equals(HUtils.getIs_league()));
        // located in 包河区, whose league shops the home lists
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "area_code_loc_current", "340111");
        // the league home's second shop opens its store page, whose 联盟 button opens the payment
        Activity home = SignedIn.open(LeagueVipHomeActivity.class);
        GridView shops = home.findViewById(R.id.shop_gv);
        TestServer.waitFor(() -> shops.getCount() == 2);
        shops.performItemClick(null, 1, 1);
        Activity store = SignedIn.open(HomeStoreDetailActivity_New.class, Shadows.shadowOf(home).getNextStartedActivity());
        // the store shares a commission: what is left of it shows as a count, once its details came
        // (联盟 shows from the start, so it tells nothing of them)
        TestServer.waitFor(() -> "佣金仅剩余20份".equals(((TextView) store.findViewById(R.id.tv_commission_left)).getText().toString()));
        assertEquals(View.VISIBLE, store.findViewById(R.id.is_league).getVisibility());
        // its tabs (商品, 活动, ...) stand whole on its first screen, above their pages
        View tabs = store.findViewById(R.id.magic_indicator);
        Rect onScreen = new Rect();
        assertTrue(tabs.getGlobalVisibleRect(onScreen) && onScreen.height() == tabs.getHeight());
        // 联盟 shows (a picture), to be tapped
        assertTrue(store.findViewById(R.id.is_league).getWidth() > 0);
        store.findViewById(R.id.is_league).performClick();
        Activity pay = SignedIn.open(LeagueVipPayActivity.class, Shadows.shadowOf(store).getNextStartedActivity());
        SignedIn.shows(pay, "9.5折");
        ((EditText) pay.findViewById(R.id.edt_pay_num)).setText("100");
        pay.findViewById(R.id.tv_sure_pay).performClick();
        JsonObject order = TestServer.waitFor(() -> TestServer.start().store().first("league_order", "mid", "901"));
        assertEquals("2301", Store.text(order, "shop_id"));
        assertEquals("95.00", Store.text(order, "amount"));
        paysThroughTheSheet();
        // 消费记录 hands the record screen the discount the next payment gets (nothing is paid yet)
        pay.findViewById(R.id.ll_more_right).performClick();
        Activity records = SignedIn.open(LeaguePayRecordActivity.class, Shadows.shadowOf(pay).getNextStartedActivity());
        SignedIn.shows(records, "¥95.00");
        assertTrue(AreaScreens.oneRowOnTop(records.findViewById(R.id.ll_back), records.findViewById(R.id.title_text)));
        assertEquals("9.5折", ((TextView) records.findViewById(R.id.tv_next_discount)).getText().toString());
    }

    /**
     * The league's home: its coupons' and its shops' logos small squares (48dp), the coupon's gift picture an 80dp
     * square, and 更多 lists the shops with their logos at 48dp, each loaded.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHomesCouponsAndShopsAndTheMoreShopsShowTheirPicturesAtTheirSize() {
        SignedIn.user("7005", "0");
        Activity home = SignedIn.open(LeagueVipHomeActivity.class);
        int logo = Math.round(48 * home.getResources().getDisplayMetrics().density);
        RecyclerView coupons = home.findViewById(R.id.league_copon_rv);
        ImageView couponLogo = loaded(() -> coupons.getChildCount() > 0 ? coupons.getChildAt(0).findViewById(R.id.shop_logo_copon) : null);
        assertEquals(logo, couponLogo.getWidth());
        assertEquals(logo, couponLogo.getHeight());
        ImageView gift = loaded(() -> coupons.getChildAt(0).findViewById(R.id.riv_bg));
        assertEquals(Math.round(80 * home.getResources().getDisplayMetrics().density), gift.getHeight());
        GridView shops = home.findViewById(R.id.shop_gv);
        ImageView shopLogo = loaded(() -> shops.getChildCount() > 0 ? shops.getChildAt(0).findViewById(R.id.shop_logo) : null);
        assertEquals(logo, shopLogo.getWidth());
        assertEquals(logo, shopLogo.getHeight());

        home.findViewById(R.id.shop_more).performClick();
        Activity more = SignedIn.open(LeagueMoreShopActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        RecyclerView listed = more.findViewById(R.id.shop_rv);
        ImageView listedLogo = loaded(() -> listed.getChildCount() > 0 ? listed.getChildAt(0).findViewById(R.id.img_icon) : null);
        assertEquals(logo, listedLogo.getWidth());
        assertEquals(logo, listedLogo.getHeight());
    }

    /** The picture view, once it shows a loaded picture and the screen has laid it out. */
    private static ImageView loaded(Supplier<ImageView> picture) {
        return TestServer.waitFor(() -> {
            ImageView view = picture.get();
            return view != null && view.isShown() && HostLiveTest.loaded(view) && !view.isLayoutRequested() ? view : null;
        });
    }

    @Test
    public void theMoreShopsAndTheOwnCouponsAreListed() {
        SignedIn.user("7004", "1");
        SignedIn.shows(SignedIn.open(LeagueMoreShopActivity.class), "巢湖路烧烤");
        SignedIn.shows(SignedIn.open(LeagueVipCoponSelActivity.class), "消费满50减10");
    }

    @Test
    public void aMoreShopsSearchThatFindsNoShopClearsTheListedShops() {
        SignedIn.user("7004", "1");
        Activity more = SignedIn.open(LeagueMoreShopActivity.class);
        SignedIn.shows(more, "巢湖路烧烤");
        ((EditText) more.findViewById(R.id.search_et)).setText("没有这家店");
        SignedIn.shows(more, "暂无内容");
        assertTrue(((BaseQuickAdapter<?, ?>) ((RecyclerView) more.findViewById(R.id.shop_rv)).getAdapter()).getData().isEmpty());
    }

    @Test
    public void aMemberClaimsAGiftFromTheMoreCouponsGiftsPageOutOfItsStock() {
        SignedIn.user("901", "0");
        Activity more = SignedIn.open(LeagueMoreCoponActivity.class);
        SignedIn.shows(more, "消费满50减10");
        ((ViewPager) more.findViewById(R.id.vp_coupon)).setCurrentItem(1);
        SignedIn.shows(more, "招牌牛肉面");
        RecyclerView gifts = more.findViewById(R.id.lift_rv);
        gifts.getChildAt(0).findViewById(R.id.tv_receive).performClick();
        TestServer.waitFor(() -> TestServer.start().store().first("league_material_log", "mid", "901"));
        assertEquals("11", Store.text(TestServer.start().store().byId("league_material", "1"), "stock"));
    }

    @Test
    public void theQrCodeShowsOnceTheShopHasACouponAndIsSavedElseTheWayToSetOne() {
        SignedIn.user("7005", "1");
        Activity code = SignedIn.open(LeagueQRCodeShowActivity.class);
        TestServer.waitFor(() -> ((ImageView) code.findViewById(R.id.qrcode_iv)).getDrawable() != null);
        TextView save = code.findViewById(R.id.save_qrcode);
        assertTrue(save.isShown());
        assertEquals("保存二维码", save.getText().toString());
        // the frame after the reply lays the code out, as a user sees it before tapping
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        save.performClick();
        SignedIn.toasts("已保存到本地相册");
        SignedIn.user("7006", "13");
        Activity none = SignedIn.open(LeagueQRCodeShowActivity.class);
        TestServer.waitFor(() -> none.findViewById(R.id.v_noqrcode).getVisibility() == View.VISIBLE
                && none.findViewById(R.id.qrcode_iv).getVisibility() == View.GONE);
        assertTrue(none.findViewById(R.id.setcode_tv).isShown());
        assertTrue(!none.findViewById(R.id.save_qrcode).isShown());
    }

    @Test
    public void aShopWithoutACouponSetsAFullReductionFromTheQrCodeScreen() {
        SignedIn.user("7009", "13");
        Activity none = SignedIn.open(LeagueQRCodeShowActivity.class);
        TestServer.waitFor(() -> none.findViewById(R.id.setcode_tv).isShown());
        none.findViewById(R.id.setcode_tv).performClick();
        Activity set = SignedIn.open(LeagueVipCouponSetActivity.class, Shadows.shadowOf(none).getNextStartedActivityForResult().intent);
        // the gift's fields stand in their own group, hidden while a reduction is set
        set.findViewById(R.id.type_lift).performClick();
        assertTrue(set.findViewById(R.id.lift_title_et).isShown() && set.findViewById(R.id.pic_lift).isShown());
        TextView reduction = set.findViewById(R.id.type_mj);
        assertEquals("满减优惠", reduction.getText().toString());
        reduction.performClick();
        assertTrue(!set.findViewById(R.id.lift_title_et).isShown() && set.findViewById(R.id.user_condition_et).isShown());
        ((EditText) set.findViewById(R.id.user_condition_et)).setText("100");
        ((EditText) set.findViewById(R.id.user_copon_et)).setText("10");
        TextView commit = set.findViewById(R.id.commit_tv);
        assertEquals("提交", commit.getText().toString());
        commit.performClick();
        JsonObject coupon = TestServer.waitFor(() -> TestServer.start().store().first("league_coupon", "shop_id", "13"));
        assertEquals("10", Store.text(coupon, "discount"));
        assertTrue(AreaScreens.oneRowOnTop(set.findViewById(R.id.ll_back), set.findViewById(R.id.title_text)));
    }
}
