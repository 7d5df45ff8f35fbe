/*
 * Drives the house-post screens under Robolectric against the local test server, signed in as
 * member 91. Each test opens a screen with AreaScreens.open and waits with TestServer.waitFor for
 * the content the server sends. It then clicks views and reads the intent that the shadow of the
 * launching activity recorded, opening the next screen from that intent. In this way the kinds
 * page leads to the form, the form to pay or success, and my posts to the edit. Results are
 * checked on screen (toasts, texts, visibility, layout bounds) and in the server store's house and
 * pay_order records.
 */
package com.fenrimex.team.lexbst.ui.activity.release.activity;

import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.find;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.oneRowOnTop;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.open;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.rows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.shows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.signIn;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.tap;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.MyInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.PayOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseSuccessActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSetUpTest;
import com.fenrimex.team.lexbst.widge.flowlayout.TagView;

import apiserver.ApiServer;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** House release: choosing the kind of house post, posting one with or without a top (paid for, or out at once), editing one's post (loaded, its contact required, kept with its photos, its top's days and its tags, opened from my posts), and the map's navigation. */
@RunWith(RobolectricTestRunner.class)
public class HouseReleaseTest {

    @Test
    public void theKindsOfTheHouseCategoryOpenItsFormWithItsRoomTypes() {
        signIn("91");
        // Category id 6 opens the kinds page. Its first row is the rental kind, whose id 7 the row
        // click passes on to the form, as checked below.
        Activity kinds = open(HouseReleaseCateActivity.class, new Intent().putExtra("id", "6"));
        RecyclerView list = kinds.findViewById(R.id.rv_type);
        // Rows arrive from the server asynchronously. Clicking child 0 before a row shows 出租 would
        // call performClick on a null child.
        TestServer.waitFor(() -> shows(rows(list), "出租"));
        list.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them. getNextStartedActivity
        // pops the recorded intent, so the test opens the form itself from it.
        Intent form = shadowOf(kinds).getNextStartedActivity();
        assertEquals(HouseReleaseActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("7", form.getStringExtra("id"));
        // the seeded kind is one the form knows: a rental, whose room types show
        RadioButton whole = open(HouseReleaseActivity.class, form).findViewById(R.id.rb_whole);
        assertTrue(whole.isShown());
        assertEquals("整套出租", whole.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHouseFormScrollsToItsReleaseWhichChecksTheForm() {
        signIn("91");
        Activity form = open(HouseReleaseActivity.class, new Intent().putExtra("id", "7").putExtra("name", "出租"));
        View release = form.findViewById(R.id.btn_release_info);
        // The release button's grandparent is taken to be the page's ScrollView. The cast fails if
        // the layout nests the button differently.
        ScrollView page = (ScrollView) release.getParent().getParent();
        page.scrollTo(0, release.getTop());
        // Idling the main looper lets the scroll and layout pass run, so the visibility and bounds
        // checks see the scrolled page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(release.isShown() && release.getHeight() > 0 && release.getGlobalVisibleRect(new Rect()));
        release.performClick();
        // With the title left empty the form stops at its first field and toasts 请输入标题.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theVideoSlotShowsItsPictureAndItsDeleteOnlyOnceAVideoIsPicked() throws Exception {
        signIn("91");
        Activity form = open(HouseReleaseActivity.class, new Intent().putExtra("id", "7").putExtra("name", "出租"));
        View slot = form.findViewById(R.id.iv_video);
        View delete = form.findViewById(R.id.fl_video_del);
        // Before any pick, the slot already has a laid-out size while its delete control stays
        // hidden.
        assertTrue(slot.getWidth() > 0 && slot.getHeight() > 0 && !delete.isShown());
        slot.performClick();
        // pickVideo answers the picker that the slot's click just started, so it must follow that
        // click.
        StoreSetUpTest.pickVideo(form);
        assertTrue(delete.isShown());
        delete.performClick();
        assertFalse(delete.isShown());
    }

    @Test
    public void aNationalReleaseIsChosenOnTheKindsPageAndARentalOffersOneRoomTypeAtATime() {
        signIn("91");
        Activity kinds = open(HouseReleaseCateActivity.class, new Intent().putExtra("id", "6"));
        RecyclerView list = kinds.findViewById(R.id.rv_type);
        TestServer.waitFor(() -> shows(rows(list), "出租"));
        // 全国发布 is clicked before the row, so the started intent carries range 1. getIntExtra falls
        // back to 0 when the extra is absent.
        find(kinds.getWindow().getDecorView(), "全国发布").performClick();
        list.getChildAt(0).performClick();
        Intent national = shadowOf(kinds).getNextStartedActivity();
        assertEquals(1, national.getIntExtra("range", 0));
        Activity form = open(HouseReleaseActivity.class, national);
        assertTrue(form.findViewById(R.id.tv_country_price).isShown());
        RadioButton single = form.findViewById(R.id.rb_single);
        assertEquals("单间出租", single.getText().toString());
        single.performClick();
        // The two room types act as one radio group, so checking 单间出租 unchecks 整套出租.
        assertFalse(((RadioButton) form.findViewById(R.id.rb_whole)).isChecked());
    }

    /** 出租's form: a house posted with 置顶 30天 opens the pay screen at that price, where WeChat pay is asked for it; one with no top is out at once. */
    @Test
    public void aHousePostedWithATopOpensThePayScreenAtItsPriceAndOneWithoutIsOutAtOnce() {
        ApiServer server = signIn("91");
        Activity kinds = open(HouseReleaseCateActivity.class, new Intent().putExtra("id", "6"));
        RecyclerView list = kinds.findViewById(R.id.rv_type);
        TestServer.waitFor(() -> shows(rows(list), "出租"));
        list.getChildAt(0).performClick();
        // houseForm pops the next started activity, so it must come straight after the row click
        // that started the form.
        Activity topped = houseForm(kinds, "城南一室户出租");
        // first_rela picks the first top option, which the test's javadoc calls 置顶 30天 and which
        // costs ¥20 on this form.
        topped.findViewById(R.id.first_rela).performClick();
        topped.findViewById(R.id.btn_release_info).performClick();
        // waitFor returns the lambda's value once it is non-null. The pay intent appears only
        // after the server has answered the release.
        Intent pay = TestServer.waitFor(() -> shadowOf(topped).getNextStartedActivity());
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The orderId extra keys the pay_order record. Its amount 20.00 matches the ¥20 that
        // houseForm waited for.
        assertEquals("20.00", server.store().byId("pay_order", pay.getStringExtra("orderId")).get("amount").getAsString());
        Activity payment = open(PayOrderActivity.class, pay);
        assertEquals("确认支付 ¥ 20.00", text(payment.getWindow().getDecorView(), R.id.btn_sure_pay));
        payment.findViewById(R.id.weixin_rela).performClick();
        payment.findViewById(R.id.btn_sure_pay).performClick();
        // Pay through the weixin_rela row is chosen and confirmed. In the test environment the
        // screen answers only with this toast.
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));

        // The same kinds page is reused. The pay intent was already popped, so the next started
        // activity is the second form.
        list.getChildAt(0).performClick();
        Activity plain = houseForm(kinds, "城北两室出租");
        plain.findViewById(R.id.btn_release_info).performClick();
        // After a release with no top, the form finishes and starts ReleaseSuccessActivity, with
        // no pay screen.
        TestServer.waitFor(plain::isFinishing);
        assertEquals(ReleaseSuccessActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
    }

    /** The house form the kinds page opened, once its top prices show, filled in with the title. */
    private static Activity houseForm(Activity kinds, String title) {
        Activity form = open(HouseReleaseActivity.class, shadowOf(kinds).getNextStartedActivity());
        // Waiting for ¥20 makes sure the top prices have loaded before the fields are filled and
        // first_rela can be chosen.
        TestServer.waitFor(() -> "¥20".equals(text(form.getWindow().getDecorView(), R.id.tv_day_money)));
        ((EditText) form.findViewById(R.id.edt_title)).setText(title);
        ((EditText) form.findViewById(R.id.edt_introduce)).setText("近地铁，拎包入住");
        ((EditText) form.findViewById(R.id.edt_name)).setText("孙先生");
        ((EditText) form.findViewById(R.id.edt_phone)).setText("13800000031");
        return form;
    }

    @Test
    public void editingOnesHouseShowsItAndNeedsAContact() {
        signIn("91");
        // info_id 7001 is the seeded house record that the edit loads and later tests read back
        // from the store.
        Activity edit = open(HouseReleaseEditActivity.class, new Intent().putExtra("info_id", "7001"));
        // Waiting for the loaded title keeps a late load from refilling the contact name after it
        // is cleared.
        TestServer.waitFor(() -> text(edit.getWindow().getDecorView(), R.id.edt_title).equals("城东两室一厅出租"));
        ((EditText) edit.findViewById(R.id.edt_name)).setText("");
        edit.findViewById(R.id.btn_release_info).performClick();
        // With the contact name empty, release toasts 请输入联系人 and sends nothing.
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingTheEditKeepsItInItsNewPlaceAndShowsTheSuccessPage() {
        ApiServer server = signIn("91");
        // a photo uploaded with the post: the edit sends back its address and it is kept as the path it was stored at
        JsonArray photos = new JsonArray();
        photos.add("/uploads/20261201/house_1.png");
        // This replaces the seeded images with one stored path. The final assertion checks that
        // the save keeps that path unchanged.
        server.store().byId("house", "7001").add("images", photos);
        Activity edit = open(HouseReleaseEditActivity.class, new Intent().putExtra("info_id", "7001"));
        TestServer.waitFor(() -> text(edit.getWindow().getDecorView(), R.id.edt_title).equals("城东两室一厅出租"));
        // the commission's rate is set, shown once its switch opens it
        TestServer.waitFor(() -> shows(edit, "¥20") && text(edit.getWindow().getDecorView(), R.id.tv_commission_instruction).equals("曝光服务费（10%）："));
        ((EditText) edit.findViewById(R.id.edt_title)).setText("城东两室一厅出租，可短租");
        // the place chosen on the map: moving the post there costs nothing more, so it is taken
        ((HouseReleaseEditActivity) edit).onActivityResult(0, 0, new Intent().putExtra("area_code", "340111")
                .putExtra("lat", 31.8).putExtra("lon", 117.3).putExtra("addr", "包河区老街"));
        // The map result was handed straight to onActivityResult with request and result codes 0.
        // Waiting for the address to show proves it was applied before release.
        TestServer.waitFor(() -> shows(edit, "包河区老街"));
        edit.findViewById(R.id.btn_release_info).performClick();
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still pop
        // it.
        TestServer.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(ReleaseSuccessActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("城东两室一厅出租，可短租", server.store().byId("house", "7001").get("title").getAsString());
        // The store's area takes the area_code 340111 from the map result.
        assertEquals("340111", server.store().byId("house", "7001").get("area").getAsString());
        assertEquals("/uploads/20261201/house_1.png", server.store().byId("house", "7001").getAsJsonArray("images").get(0).getAsString());
    }

    @Test
    public void theEditShowsTheTopsDaysLeftAndKeepsBothChosenDecorations() {
        ApiServer server = signIn("91");
        Activity edit = open(HouseReleaseEditActivity.class, new Intent().putExtra("info_id", "7001"));
        TestServer.waitFor(() -> text(edit.getWindow().getDecorView(), R.id.edt_title).equals("城东两室一厅出租"));
        // The days-left line comes from the seeded top record of house 7001.
        assertEquals("你的置顶仅剩12天,试试续费置顶功能吧!", text(edit.getWindow().getDecorView(), R.id.tv_top));
        // 精装 is checked from the seed. Clicking 简装 adds a second tag rather than replacing the
        // first.
        assertTrue(tag(edit, "精装").isChecked() && !tag(edit, "简装").isChecked());
        tag(edit, "简装").performClick();
        edit.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);

        // Reopening reloads the house from the server, so the tags shown are the saved ones. tag
        // returns null until the load lands, hence the wait.
        Activity again = open(HouseReleaseEditActivity.class, new Intent().putExtra("info_id", "7001"));
        TestServer.waitFor(() -> tag(again, "精装") != null);
        assertTrue(tag(again, "精装").isChecked() && tag(again, "简装").isChecked() && !tag(again, "毛坯").isChecked());
        // decoration is stored as a comma-separated string, so two chosen tags split into two
        // parts.
        assertEquals(2, server.store().byId("house", "7001").get("decoration").getAsString().split(",").length);
    }

    /** The tag of the edit's tag row that reads the name, or null before the house is loaded. */
    private static TagView tag(Activity edit, String name) {
        // find matches the tag text inside tfl_tag. The TagView is that text's grandparent.
        TextView tag = find(edit.findViewById(R.id.tfl_tag), name);
        return tag == null ? null : (TagView) tag.getParent().getParent();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myPostsOpenTheHousesEditWhoseTitleIsScrolledToAndSavedByTheReleaseAtTheFoot() {
        ApiServer server = signIn("91");
        Activity mine = open(MyInfoActivity.class, new Intent());
        RecyclerView list = mine.findViewById(R.id.rv_info);
        TestServer.waitFor(() -> shows(rows(list), "城东两室一厅出租"));
        // its title row: 返回 and 我的发布 level, apart
        Rect back = new Rect();
        Rect heading = new Rect();
        mine.findViewById(R.id.ll_back).getGlobalVisibleRect(back);
        mine.findViewById(R.id.title_text).getGlobalVisibleRect(heading);
        // oneRowOnTop checks that both views share the top row. back.right < heading.left also
        // rules out overlap.
        assertTrue(oneRowOnTop(mine.findViewById(R.id.ll_back), mine.findViewById(R.id.title_text)) && back.right < heading.left);
        // tv_edt is the edit control of the first post's row, which opens that house's edit.
        list.getChildAt(0).findViewById(R.id.tv_edt).performClick();
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(HouseReleaseEditActivity.class.getName(), opened.getComponent().getClassName());
        Activity edit = open(HouseReleaseEditActivity.class, opened);
        EditText title = edit.findViewById(R.id.edt_title);
        TestServer.waitFor(() -> title.getText().toString().equals("城东两室一厅出租"));
        // a house with no video: its slot shows the add-video picture to tap, with no 删除视频
        View slot = edit.findViewById(R.id.iv_video);
        assertTrue(slot.getWidth() > 0 && slot.getHeight() > 0 && !edit.findViewById(R.id.fl_video_del).isShown());
        // scrolledTo checks that the loaded title sits scrolled into view on the edit page.
        assertTrue(StoreSetUpTest.scrolledTo(title));
        title.setText("城东两室一厅出租，可短租");
        View release = edit.findViewById(R.id.btn_release_info);
        assertTrue(release.getGlobalVisibleRect(new Rect()) && release.getHeight() > 0);
        release.performClick();
        // The save is confirmed only through the store, where the house's title changes once the
        // request completes.
        TestServer.waitFor(() -> "城东两室一厅出租，可短租".equals(server.store().byId("house", "7001").get("title").getAsString()));
    }

    @Test
    public void theMapNavigatesToTheHouseWithTheChosenMapApp() throws Exception {
        // A map app's activity is registered with a VIEW filter for the amapuri scheme. This lets
        // the package manager resolve it, so the dialog offers that app.
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.map.Main");
        IntentFilter route = new IntentFilter(Intent.ACTION_VIEW);
        route.addCategory(Intent.CATEGORY_DEFAULT);
        route.addDataScheme("amapuri");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(amap);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(amap, route);
        // lat and lng are passed as strings, and they come back as dlat and dlon in the navigation
        // URI.
        Activity map = open(HouseReleaseMapActivity.class, new Intent().putExtra("lat", "31.8").putExtra("lng", "117.3")
                .putExtra("address", "城东小区"));
        // the title bar's one button, 导航 (no 管理 beside it), in one row on top with 返回 and the title, opens the choice of map apps on a tap
        TextView navigate = find(map.getWindow().getDecorView(), "导航");
        assertTrue(oneRowOnTop(map.findViewById(R.id.ll_back), map.findViewById(R.id.title_text), (View) navigate.getParent()));
        assertFalse(shows(map, "管理"));
        // The tap lands on the parent at the text's place, since the bar's button is the parent
        // and not the TextView.
        tap((View) navigate.getParent(), navigate);
        // Idling lets the choice dialog show before ShadowDialog.getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图").performClick();
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        // The destination comes from the extras: 31.8 and 117.3 become dlat=31.8&dlon=117.3.
        assertTrue(navigation.getDataString().contains("dlat=31.8&dlon=117.3"));
    }
}
