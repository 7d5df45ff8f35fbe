/*
 * Robolectric tests of the city car rides: the home list and its pull-to-refresh, a ride's detail
 * with its QR code, left versus upcoming rides, owners publishing and finishing rides, users
 * posting requests and seeing their records, an owner's papers, adding a car and paying its fee,
 * and opening a passed car. Each test signs a member in with AreaScreens.signIn, which returns the
 * server whose store is both changed and checked. A screen opened by another comes from open or
 * openNext, built from the intent the earlier activity started. shadowNext waits on that started
 * intent without consuming it, and fill writes a field's text directly.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar;

import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.oneRowOnTop;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.open;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.openNext;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.pickPicture;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.pull;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.rows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.shows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.signIn;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.wholeOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.CarInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.CarInfoShowActivity;
import com.fenrimex.team.lexbst.ui.activity.PersonalInfoScreensTest;
import com.fenrimex.team.lexbst.ui.activity.VehicleManagementActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarCarerPublishActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarOwnerCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserPublishActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CityCarHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.OwnerAuthorActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.StartRecordingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.List;

/** City car rides: the home list, an owner's authorisation, an owner publishing a ride, a user posting one, the owner's records and finishing one, a user's records. */
@RunWith(RobolectricTestRunner.class)
public class CityCarTest {

    @Test
    public void theHomeListsTheRidesFromTheChosenArea() {
        signIn("321");
        Activity home = open(CityCarHomeActivity.class, new Intent());
        RecyclerView rides = home.findViewById(R.id.rv_car);
        // The wait runs on the laid-out rows; once 城南 shows, the rest of that load is checked
        // without waiting.
        TestServer.waitFor(() -> shows(rows(rides), "城南"));
        assertTrue(shows(rides, "城东"));
        // the list leaves room on screen for 发布 below it
        assertTrue(home.findViewById(R.id.tv_publish).getGlobalVisibleRect(new Rect()) && shows(home.findViewById(R.id.tv_publish), "发布"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullingTheRideListReloadsItAndTheDestinationStripAsksForOne() {
        ShadowView.setUseRealDrawTraversals(true); // drawn frames end the spinner's animation, which asks for the reload
        // The draw-traversal switch is static, so finally turns it back off for later tests even
        // if this test fails.
        try {
            ApiServer server = signIn("321");
            Activity home = open(CityCarHomeActivity.class, new Intent());
            RecyclerView rides = home.findViewById(R.id.rv_car);
            TestServer.waitFor(() -> shows(rides, "城南"));
            TextView destination = home.findViewById(R.id.tv_destination);
            // Only a hint is shown, meaning no destination has been picked yet.
            assertEquals("请选择目的地", String.valueOf(destination.getHint()));
            assertTrue(destination.getGlobalVisibleRect(new Rect()));

            // a ride posted after the first load shows once the list is pulled
            JsonObject ride = server.store().byId("lift", "2").deepCopy();
            ride.remove("id");
            ride.addProperty("start_area", "城中");
            server.store().add("lift", ride);
            // pull must report that the pull went through before the reload is awaited.
            assertTrue(pull(rides));
            TestServer.waitFor(() -> shows(rides, "城中"));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRidesDetailShowsTheAreasCustomerServiceQrCodeAsAFixedSquareOnAPhonesScreen() {
        signIn("321");
        Activity home = open(CityCarHomeActivity.class, new Intent());
        RecyclerView rides = home.findViewById(R.id.rv_car);
        TestServer.waitFor(() -> shows(rides, "城南"));
        View ride = null;
        // The loop has no bound and stops at the first row that holds a time_tv, skipping rows
        // that are not rides.
        for (int i = 0; ride == null; i++) {
            ride = rides.getChildAt(i).findViewById(R.id.time_tv) != null ? rides.getChildAt(i) : null;
        }
        ride.performClick();
        Activity detail = openNext(home);
        assertTrue(detail instanceof CarUserDetailActivity);
        // the QR comes through a target of its own, at the picture's own pixels: the view sizes it
        ImageView code = detail.findViewById(R.id.iv_service_code);
        TestServer.waitFor(() -> code.getDrawable() != null && !code.isLayoutRequested());
        // 100dp in pixels; at xhdpi's density of 2 this comes to 200.
        int side = Math.round(100 * detail.getResources().getDisplayMetrics().density);
        assertEquals(side, code.getWidth());
        assertEquals(side, code.getHeight());
        assertTrue(wholeOnScreen(code));
        assertTrue(oneRowOnTop(detail.findViewById(R.id.ll_back)));
    }

    @Test
    public void aRideNotYetLeftShowsItsTimeAndOneThatLeftShowsItHasLeft() {
        ApiServer server = signIn("321");
        // Moving ride 1's start into the past makes it a ride that has left, while the seeded 2030
        // time keeps the other ride upcoming.
        server.store().byId("lift", "1").addProperty("start_time", "2020-01-02 08:00");
        Activity home = open(CityCarHomeActivity.class, new Intent());
        RecyclerView rides = home.findViewById(R.id.rv_car);
        TestServer.waitFor(() -> shows(rows(rides), "城东-城西") && shows(rides, "城南-城北"));
        for (int i = 0; i < rides.getChildCount(); i++) {
            View row = rides.getChildAt(i);
            // Rows without a time_tv are skipped by the continue below.
            if (row.findViewById(R.id.time_tv) == null) {
                continue; // not a ride's row
            }
            boolean left = shows(row, "城东-城西");
            // The left ride shows its past start time and the other ride its 2030 time.
            assertEquals(left ? "2020-01-02 08:00" : "2030-01-03 09:00", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
            assertEquals(left, row.findViewById(R.id.started).getVisibility() == View.VISIBLE);
            // the seed's 城南 rides are verified drivers', marked 已认证; each count follows its word
            assertEquals(!left, row.findViewById(R.id.authed).getVisibility() == View.VISIBLE);
            assertEquals("已认证", ((TextView) row.findViewById(R.id.authed)).getText().toString());
            ViewGroup count = (ViewGroup) row.findViewById(R.id.num_tv).getParent();
            // The ride-type word must sit directly before the count in their shared parent.
            assertEquals(count.indexOfChild(row.findViewById(R.id.num_tv)) - 1, count.indexOfChild(row.findViewById(R.id.tv_ride_type)));
        }
    }

    @Test
    public void anOwnerPublishesARideWithTheirCarAndSeesItsDetail() {
        ApiServer server = signIn("92");
        // identify 1 opens the centre as an owner.
        Activity centre = open(CarOwnerCenterActivity.class, new Intent().putExtra("identify", 1));
        assertTrue(oneRowOnTop(centre.findViewById(R.id.ll_back), centre.findViewById(R.id.title_text)));
        centre.findViewById(R.id.rela_car_release_order).performClick();
        // The click only records a start; the wait lets the centre's work finish before the intent
        // is taken.
        TestServer.waitFor(() -> shadowNext(centre));
        Activity publish = openNext(centre);
        assertTrue(publish instanceof CarCarerPublishActivity);
        assertTrue(oneRowOnTop(publish.findViewById(R.id.ll_back), publish.findViewById(R.id.title_text)));

        publish.findViewById(R.id.car_author_commit).performClick();
        // An empty form is refused first for its missing contact.
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        fillRide(publish);
        publish.findViewById(R.id.car_author_commit).performClick();
        TestServer.waitFor(() -> shadowNext(publish));
        // The new ride is found by the 机场 destination that fillRide set.
        List<JsonObject> rides = server.store().where("lift", r -> "机场".equals(r.get("end_area").getAsString()));
        assertEquals("皖A12345", rides.get(0).get("licence_plate").getAsString());

        // The publish screen starts the detail of the ride it just stored.
        Activity detail = openNext(publish);
        assertTrue(detail instanceof CarUserDetailActivity);
        TestServer.waitFor(() -> shows(detail, "城南 - 机场"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aUserPostsARideRequestThatIsKept() {
        ApiServer server = signIn("322");
        Activity publish = open(CarUserPublishActivity.class, new Intent().putExtra("cateType", 1));
        assertTrue(oneRowOnTop(publish.findViewById(R.id.ll_back), publish.findViewById(R.id.title_text)));
        // 发布 ends the form: on screen, below its every other control
        View commit = publish.findViewById(R.id.car_commit);
        ViewGroup form = (ViewGroup) commit.getParent();
        // Every sibling except the button must end at or above the button's top, so 发布 is the
        // form's last control.
        for (int i = 0; i < form.getChildCount(); i++) {
            assertTrue(form.getChildAt(i) == commit || form.getChildAt(i).getBottom() <= commit.getTop());
        }
        assertTrue(wholeOnScreen(commit));
        // the kinds group starts on 搭车, which names the count field
        assertTrue(shows(publish.findViewById(R.id.rg_type), "搭车") && shows(publish, "搭车人数") && shows(publish.findViewById(R.id.car_commit), "发布"));
        fill(publish, R.id.user_name, "小赵");
        fill(publish, R.id.car_time, "2030-03-01 07:30");
        fill(publish, R.id.startadd_tv, "城西");
        fill(publish, R.id.endadd_tv, "高铁站");
        fill(publish, R.id.car_people, "1");
        fill(publish, R.id.car_phone, "13800000322");
        publish.findViewById(R.id.car_commit).performClick();
        TestServer.waitFor(() -> shadowNext(publish));
        // The form closes after its post succeeds.
        assertTrue(publish.isFinishing());
        // The stored request is found by the poster's member id, 322.
        List<JsonObject> rides = server.store().where("lift", r -> "322".equals(r.get("mid").getAsString()));
        assertEquals("高铁站", rides.get(0).get("end_area").getAsString());
    }

    @Test
    public void anOwnerFinishesARunningRideFromTheRecords() {
        ApiServer server = signIn("92");
        Activity records = open(StartRecordingActivity.class, new Intent());
        RecyclerView list = records.findViewById(R.id.recycle_record_list);
        TestServer.waitFor(() -> shows(rows(list), "皖A12345"));
        View row = null;
        // When more than one row shows 城北, the last match is the one used.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "城北")) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.startrecord_stop).performClick();
        // The stop asks for confirmation first; only its OK sends the finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The finished ride is lift 3, whose stored status becomes "1".
        TestServer.waitFor(() -> "1".equals(server.store().byId("lift", "3").get("status").getAsString()));
    }

    @Test
    public void aRecordPickedBeforeAPublishIsNoLongerPickedForDeletingAfterIt() {
        signIn("92");
        Activity records = open(StartRecordingActivity.class, new Intent());
        RecyclerView list = records.findViewById(R.id.recycle_record_list);
        TestServer.waitFor(() -> shows(rows(list), "皖A12345"));
        TextView bottom = records.findViewById(R.id.delete_record);
        // picked in manage mode, then manage mode left and a ride published
        records.findViewById(R.id.tv_right).performClick();
        rows(list).getChildAt(0).performClick();
        // With a pick made, the bottom button offers 删除.
        assertEquals("删除", bottom.getText().toString());
        records.findViewById(R.id.tv_right).performClick();
        // Out of manage mode, the bottom button starts the publish screen.
        bottom.performClick();
        TestServer.waitFor(() -> shadowNext(records));
        Activity publish = openNext(records);
        fillRide(publish);
        publish.findViewById(R.id.car_author_commit).performClick();
        TestServer.waitFor(() -> shadowNext(publish));
        // the reloaded list shows nothing picked, and nothing is offered for deleting
        records.findViewById(R.id.tv_right).performClick();
        // After the publish and reload, manage mode shows 发布订单 rather than 删除, so the earlier pick
        // did not survive.
        assertEquals("发布订单", bottom.getText().toString());
    }

    /** An owner's ride from 城南 to 机场 in 皖A12345, all its fields filled. */
    private static void fillRide(Activity publish) {
        // Each field is set as text directly, skipping whatever pickers the screen would open on a
        // tap.
        fill(publish, R.id.edit_rela_name, "李师傅");
        fill(publish, R.id.tv_release_time, "2030-02-01 08:00");
        fill(publish, R.id.tv_car_name, "皖A12345");
        fill(publish, R.id.tv_origin, "城南");
        fill(publish, R.id.tv_destination, "机场");
        fill(publish, R.id.edit_man_number, "2");
        fill(publish, R.id.edit_telphone, "13800000002");
    }

    @Test
    public void aUsersRecordsListTheirRidePosts() {
        signIn("92");
        Activity records = open(CarUserRecordActivity.class, new Intent());
        RecyclerView list = records.findViewById(R.id.carinfo_rv);
        TestServer.waitFor(() -> shows(rows(list), "城西"));
        // The user's records must also show the refresh spinner when pulled.
        assertTrue("pulled, the list shows the refresh spinner", pull(list));
    }

    @Test
    public void anOwnersPapersShowOnceUploadedAndAreSentForCheckingAndTheFeeIsToPay() {
        ApiServer server = signIn("323");
        Activity author = open(OwnerAuthorActivity.class, new Intent());
        author.findViewById(R.id.car_author_commit).performClick();
        // With no photos, the form first asks for the ID card's portrait page.
        assertEquals("请上传身份照人像页", ShadowToast.getTextOfLatestToast());
        author.findViewById(R.id.img_identity_card).performClick();
        pickPicture(author);
        TestServer.waitFor(() -> author.findViewById(R.id.idify_ll).getVisibility() == View.VISIBLE);
        // Recognition fails, so the ID fields show for filling in by hand.
        assertEquals("识别失败,请手动填写", ShadowToast.getTextOfLatestToast());
        // each uploaded photo shows, from the image host that the form names
        TestServer.waitFor(() -> PersonalInfoScreensTest.pictureShown(author.findViewById(R.id.img_identity_card)));
        author.findViewById(R.id.img_drivers_license_font).performClick();
        pickPicture(author);
        TestServer.waitFor(() -> author.findViewById(R.id.img_drivers_license_font_llDelete).getVisibility() == View.VISIBLE);
        TestServer.waitFor(() -> PersonalInfoScreensTest.pictureShown(author.findViewById(R.id.img_drivers_license_font)));
        author.findViewById(R.id.img_identity_card_reserve).performClick();
        pickPicture(author);
        author.findViewById(R.id.img_hand_identity_card_font).performClick();
        pickPicture(author);
        fill(author, R.id.edit_rela_name, "周师傅");
        fill(author, R.id.edit_idcard_number, "340111199001011234");
        fill(author, R.id.tv_sex, "男");
        fill(author, R.id.edit_phone_number, "13800000323");

        author.findViewById(R.id.car_author_commit).performClick();
        TestServer.waitFor(() -> shadowNext(author));
        // The next started activity must be the fee's pay screen.
        assertEquals(AuthorPayActivity.class.getName(), org.robolectric.Shadows.shadowOf(author).getNextStartedActivity().getComponent().getClassName());
        JsonObject driver = server.store().first("driver", "mid", "323");
        assertEquals("周师傅", driver.get("real_name").getAsString());
        // A status of "0" marks the new driver as not yet checked.
        assertEquals("0", driver.get("status").getAsString());
        // Both uploaded photos are stored as non-empty values.
        assertTrue(!driver.get("hand_card_front").getAsString().isEmpty() && !driver.get("driving_licence").getAsString().isEmpty());
    }

    @Test
    public void anOwnerAddsACarWithItsPhotosFromTheVehicleListAndPaysItsFee() {
        ApiServer server = signIn("324");
        Activity cars = open(VehicleManagementActivity.class, new Intent());
        cars.findViewById(R.id.car_add_data).performClick();
        Activity info = openNext(cars);
        assertTrue(info instanceof CarInfoActivity);
        assertTrue(shows(info.findViewById(R.id.ll_back), "返回"));
        // The seat field's hint asks for a seat count.
        assertEquals("请输入座位数", ((TextView) info.findViewById(R.id.edit_by_count)).getHint().toString());
        // the photo slots show to be tapped
        assertTrue(info.findViewById(R.id.img_vehicle_license).getGlobalVisibleRect(new Rect()));
        info.findViewById(R.id.img_vehicle_license).performClick();
        pickPicture(info);
        TestServer.waitFor(() -> shows(info.findViewById(R.id.img_vehicle_license_llDelete), "删除"));
        fill(info, R.id.edit_rela_name, "吴师傅");
        fill(info, R.id.edit_self_id_nunmber, "340111199001011234");
        fill(info, R.id.edit_car_number, "皖A66666");
        fill(info, R.id.tv_car_type, "小型汽车");
        fill(info, R.id.edit_by_count, "5");
        // The car photo slot must be shown and laid out with a height before it is tapped.
        assertTrue(info.findViewById(R.id.img_vehicle_car).isShown() && info.findViewById(R.id.img_vehicle_car).getHeight() > 0);
        info.findViewById(R.id.img_vehicle_car).performClick();
        pickPicture(info);
        assertTrue(shows(info.findViewById(R.id.img_vehicle_car_llDelete), "删除"));
        info.findViewById(R.id.tv_car_commit).performClick();
        TestServer.waitFor(() -> shadowNext(info));
        // The seat count typed as "5" is stored as seats_num.
        assertEquals("5", server.store().first("car", "mid", "324").get("seats_num").getAsString());

        // the fee's pay screen offers WeChat pay by its word; picked, it is asked (not installed)
        Activity pay = openNext(info);
        assertTrue(pay instanceof AuthorPayActivity);
        assertTrue(shows(pay.findViewById(R.id.weixin_rela), "微信支付"));
        // WeChat is picked before the pay button is tapped.
        pay.findViewById(R.id.weixin_rela).performClick();
        pay.findViewById(R.id.btn_sure_pay).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
    }

    @Test
    public void anOwnersPassedCarOpensItsInfoWithItsCarType() {
        // Member 2001 is signed in as the owner whose car has passed.
        signIn("2001");
        Activity centre = open(CarOwnerCenterActivity.class, new Intent().putExtra("identify", 1));
        centre.findViewById(R.id.rela_car_info).performClick();
        Activity cars = openNext(centre);
        RecyclerView list = cars.findViewById(R.id.car_list_recycle);
        TestServer.waitFor(() -> shows(rows(list), "皖A12345"));
        // Every row showing the plate is clicked; each click records a start, and openNext opens
        // the one it finds.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "皖A12345")) {
                list.getChildAt(i).performClick();
            }
        }
        Activity info = openNext(cars);
        assertTrue(info instanceof CarInfoShowActivity);
        // The info screen loads asynchronously, so the plate is awaited before the car type is
        // checked.
        TestServer.waitFor(() -> "皖A12345".equals(((TextView) info.findViewById(R.id.edit_car_number)).getText().toString()));
        assertEquals("小型汽车", ((TextView) info.findViewById(R.id.tv_car_type)).getText().toString());
    }

    private static boolean shadowNext(Activity activity) {
        // peekNextStartedActivity leaves the intent in place, so openNext can still take it
        // afterwards.
        return org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null;
    }

    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
