/*
 * Robolectric tests of the WeChat group screens against the test server's "group" rows, among them
 * info_id 1 (包河吃货群) and info_id 2 (宝妈交流群). Tests sign in by mid, open the list, detail, release
 * and 我发布的微信群 screens, act on them, and then check the screen or the store. The list tests wait
 * until the fragment manager holds three tab fragments and then read each tab's RecyclerView. Two
 * tests sign in as 901, under whom group 1 is listed as the user's own. fill, top and footer are
 * the shared helpers for filling the release form, reading a view's y on screen and reading the
 * load-more footer's state.
 */
package com.fenrimex.team.lexbst.ui.activity.colony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyListActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.MyReleaseGroupActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ReleaseColonyActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSetUpTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import apiserver.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The groups: the list, a group's details, releasing one, the user's own groups, editing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class ColonyTest {

    @Test
    public void theListAndAGroupsDetailsShowTheGroup() {
        SignedIn.user("7101", "0");
        // the tabs are the top-level industries (美食餐饮, 休闲娱乐, 生活服务), each group under its own
        FragmentActivity list = SignedIn.open(ColonyListActivity.class);
        assertEquals("搜索微信群", ((EditText) list.findViewById(R.id.edt_search_group)).getHint().toString());
        // The list is read only once three tab fragments exist; the lambda returns null until
        // then, so waitFor keeps polling.
        List<Fragment> tabs = TestServer.waitFor(() -> list.getSupportFragmentManager().getFragments().size() == 3
                ? list.getSupportFragmentManager().getFragments() : null);
        // Tab 0 is 美食餐饮, where the seed's 包河吃货群 is listed.
        RecyclerView food = tabs.get(0).getView().findViewById(R.id.rv_group);
        TestServer.waitFor(() -> AreaScreens.shows(AreaScreens.rows(food), "包河吃货群"));
        // Tapping the tab's text switches to 生活服务, the third fragment.
        AreaScreens.find(list.getWindow().getDecorView(), "生活服务").performClick();
        RecyclerView life = tabs.get(2).getView().findViewById(R.id.rv_group);
        TestServer.waitFor(() -> AreaScreens.shows(AreaScreens.rows(life), "宝妈交流群"));
        // infoId 2 opens 宝妈交流群's detail, which shows its owner's WeChat id.
        Activity detail = SignedIn.open(ColonyDetailActivity.class, new Intent().putExtra("infoId", "2"));
        SignedIn.shows(detail, "mei_mom");
        // its 我发布的微信群 leads to the user's own groups
        TextView mine = detail.findViewById(R.id.colony_person);
        assertEquals("我发布的微信群", mine.getText().toString());
        mine.performClick();
        // The link starts the user's own groups screen.
        assertEquals(MyReleaseGroupActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** A keyword typed a character at a time keeps the keyboard up, and the list follows it. */
    @Test
    public void aKeywordTypedIntoTheSearchKeepsTheKeyboardUp() {
        SignedIn.user("7106", "0");
        FragmentActivity list = SignedIn.open(ColonyListActivity.class);
        List<Fragment> tabs = TestServer.waitFor(() -> list.getSupportFragmentManager().getFragments().size() == 3
                ? list.getSupportFragmentManager().getFragments() : null);
        RecyclerView food = tabs.get(0).getView().findViewById(R.id.rv_group);
        TestServer.waitFor(() -> AreaScreens.shows(AreaScreens.rows(food), "包河吃货群"));
        EditText search = list.findViewById(R.id.edt_search_group);
        search.requestFocus();
        InputMethodManager keyboard = list.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(search, 0);
        // Appending one character at a time mimics typing, so each edit reaches the search's text
        // listener.
        search.getText().append("包");
        search.getText().append("河");
        // The keyboard must still be showing after the list is filtered.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // After filtering by 包河, the food tab still shows the matching group.
        TestServer.waitFor(() -> AreaScreens.shows(AreaScreens.rows(food), "包河吃货群"));
    }

    /** 本地群集 → a group's row: its detail has the title row (返回, 群集详情, 更多) on top, above the group. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aGroupsDetailHasItsTitleRowOnTop() {
        SignedIn.user("7105", "0");
        FragmentActivity list = SignedIn.open(ColonyListActivity.class);
        List<Fragment> tabs = TestServer.waitFor(() -> list.getSupportFragmentManager().getFragments().size() == 3
                ? list.getSupportFragmentManager().getFragments() : null);
        RecyclerView food = tabs.get(0).getView().findViewById(R.id.rv_group);
        TestServer.waitFor(() -> AreaScreens.shows(AreaScreens.rows(food), "包河吃货群"));
        // Tapping row 0 (包河吃货群) starts the detail, which openNext opens.
        Merchant.tap(food, 0);
        Activity detail = AreaScreens.openNext(list);
        SignedIn.shows(detail, "包河吃货群");
        int groupTop = top(detail.findViewById(R.id.group_name));
        for (int id : new int[] {R.id.ll_back, R.id.title_text, R.id.ll_more}) {
            View title = detail.findViewById(id);
            // Each title view must be wholly on screen, with its bottom at or above the group
            // name's top.
            assertTrue(AreaScreens.wholeOnScreen(title) && top(title) + title.getHeight() <= groupTop);
        }
    }

    /**
     * Takes the y half of the on-screen location.
     */
    private static int top(View view) {
        int[] place = new int[2];
        view.getLocationOnScreen(place);
        return place[1];
    }

    @Test
    public void aTabEndsItsListAfterAGoodPageAndOffersTheRetryOnlyAfterAFailedOne() {
        SignedIn.user("7103", "0");
        // 美食餐饮 has eleven groups: a full first page and one more
        JsonObject seeded = TestServer.start().store().first("group", "info_id", "1");
        // Ten copies with info_ids 101 to 110 join the seed's group 1 under 美食餐饮, eleven in all.
        for (int i = 1; i <= 10; i++) {
            JsonObject more = seeded.deepCopy();
            more.addProperty("info_id", String.valueOf(100 + i));
            more.addProperty("group_name", "包河吃货" + i + "群");
            TestServer.start().store().add("group", more);
        }
        FragmentActivity list = SignedIn.open(ColonyListActivity.class);
        List<Fragment> tabs = TestServer.waitFor(() -> list.getSupportFragmentManager().getFragments().size() == 3
                ? list.getSupportFragmentManager().getFragments() : null);
        RecyclerView food = tabs.get(0).getView().findViewById(R.id.rv_group);
        BaseQuickAdapter<?, ?> foods = (BaseQuickAdapter<?, ?>) food.getAdapter();
        // The first page loads ten, so one group is left for the next page.
        TestServer.waitFor(() -> foods.getData().size() == 10);

        // the next page can't be reached: the list offers the retry
        String host = Consts.APP_HOST;
        // Pointing the app host at an unreachable address makes the load-more request fail; the
        // real host is put back right after the failure shows.
        Consts.APP_HOST = "http://127.0.0.1:1/";
        TestServer.waitFor(() -> footer(food, R.id.load_more_load_fail_view));
        Consts.APP_HOST = host;
        // the footer speaks the list's language in each state
        View footer = (View) food.findViewById(R.id.load_more_load_fail_view).getParent();
        // The loading view's second child is its text, and its words, the failure's and the end's
        // are checked together.
        assertEquals("正在加载… 加载失败，点击重试 没有更多数据", String.join(" ",
                ((TextView) ((ViewGroup) footer.findViewById(R.id.load_more_loading_view)).getChildAt(1)).getText(),
                ((TextView) footer.findViewById(R.id.load_more_load_fail_view)).getText(),
                ((TextView) footer.findViewById(R.id.load_more_load_end_view)).getText()));
        // With the host back, tapping the failed footer retries and loads the eleventh group, and
        // the list then ends.
        footer.performClick();
        TestServer.waitFor(() -> footer(food, R.id.load_more_load_end_view));
        assertEquals(11, foods.getData().size());

        // 生活服务's one group fits one page: the list ends under it, with no retry
        AreaScreens.find(list.getWindow().getDecorView(), "生活服务").performClick();
        RecyclerView life = tabs.get(2).getView().findViewById(R.id.rv_group);
        TestServer.waitFor(() -> AreaScreens.shows(AreaScreens.rows(life), "宝妈交流群"));
        // A tab whose first page holds everything shows the end state without ever offering the
        // retry.
        assertTrue(footer(life, R.id.load_more_load_end_view));
        assertFalse(footer(life, R.id.load_more_load_fail_view));
    }

    /** Whether the list's footer, laid out, shows this state. */
    private static boolean footer(RecyclerView list, int state) {
        // The view can be missing when the footer isn't laid out, and a missing view counts as not
        // shown.
        View view = AreaScreens.rows(list).findViewById(state);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void theOwnerSeesTheGroupAndRenamesItButNotToNothing() {
        SignedIn.user("901", "0");
        // released without a thumbnail, which the release screen allows
        TestServer.start().store().first("group", "info_id", "1").add("group_thumb", new JsonArray());
        SignedIn.shows(SignedIn.open(MyReleaseGroupActivity.class), "包河吃货群");

        Activity edit = SignedIn.open(ReleaseColonyActivity.class, new Intent().putExtra("infoId", "1"));
        EditText name = edit.findViewById(R.id.edt_group_name);
        // The test waits for the loaded name, so clearing it can't be undone by the load.
        TestServer.waitFor(() -> name.getText().length() > 0);
        name.setText("");
        edit.findViewById(R.id.tv_sub).performClick();
        SignedIn.toasts("请输入群名称");
        name.setText("包河美食群");
        edit.findViewById(R.id.tv_sub).performClick();
        // The rename reaches the store only after a non-empty name, and the test polls until the
        // row has it.
        TestServer.waitFor(() -> "包河美食群".equals(Store.text(TestServer.start().store().first("group", "info_id", "1"), "group_name")));
    }

    @Test
    public void aNewGroupNeedsBothQrCodesAndOpensOnceReleasedWithItsQrCodesEndDate() throws Exception {
        SignedIn.user("7102", "0");
        Activity release = SignedIn.open(ReleaseColonyActivity.class);
        TextView kind = release.findViewById(R.id.tv_type);
        // The type text is filled in from the server, so the test waits for it before typing.
        TestServer.waitFor(() -> kind.getText().length() > 0);
        ((EditText) release.findViewById(R.id.edt_group_name)).setText("滨湖跑步群");
        ((EditText) release.findViewById(R.id.edt_group_owner_name)).setText("binhu_run");
        ((EditText) release.findViewById(R.id.edt_group_describe)).setText("每周六早上一起跑");
        View submit = release.findViewById(R.id.tv_sub);
        assertEquals("发布", ((TextView) submit).getText().toString());
        // the QR slot shows its upload picture to be tapped
        assertNotNull(((ImageView) release.findViewById(R.id.iv_group_qr)).getDrawable());
        release.findViewById(R.id.iv_group_qr).performClick();
        SignedIn.picksImage(release);
        SignedIn.toasts("上传成功");
        // One QR code alone leaves 发布 off; the group owner's QR is also needed.
        assertFalse(submit.isEnabled());
        release.findViewById(R.id.iv_group_owner_qr).performClick();
        SignedIn.picksImage(release);
        TestServer.waitFor(submit::isEnabled);
        submit.performClick();
        TestServer.waitFor(release::isFinishing);

        JsonObject group = TestServer.start().store().first("group", "group_name", "滨湖跑步群");
        assertEquals("7102", Store.text(group, "mid"));
        // The stored category name is the one the form showed.
        assertEquals(kind.getText().toString(), Store.text(group, "c_name"));
        SignedIn.shows(SignedIn.open(ColonyDetailActivity.class, new Intent().putExtra("infoId", Store.text(group, "info_id"))), "binhu_run");
        // 我发布的微信群: its QR code holds seven days
        SignedIn.shows(SignedIn.open(MyReleaseGroupActivity.class), "群二维码到期时间：" + LocalDate.now().plusDays(7));
    }

    /**
     * 本地群集 → 创建群 → 创建群: the form, all typed and both QR codes picked, scrolls to its thumbnail grid, where two
     * pictures are added, and on to 发布; the group's detail then shows both thumbnails.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFormScrollsToItsThumbnailsAndToReleaseAndTheDetailShowsTheThumbnails() throws Exception {
        SignedIn.user("7104", "0");
        FragmentActivity list = SignedIn.open(ColonyListActivity.class);
        // The test waits until 创建群 is found and then taps it, which opens the user's own groups
        // screen.
        TestServer.waitFor(() -> AreaScreens.find(list.getWindow().getDecorView(), "创建群")).performClick();
        Activity mine = AreaScreens.openNext(list);
        mine.findViewById(R.id.ll_create_group).performClick();
        Activity release = AreaScreens.openNext(mine);
        View submit = fill(release, "滨湖夜跑群", "binhu_night", "每周三晚上一起跑");

        RecyclerView thumbnails = release.findViewById(R.id.rv_thumbnail);
        // Before any pictures are added, the grid holds only its add slot.
        assertTrue("the thumbnail grid is reached", StoreSetUpTest.scrolledTo(thumbnails) && thumbnails.getChildCount() == 1);
        AreaScreens.tap(thumbnails, thumbnails.getChildAt(0));
        // The add slot starts the picture selector for a result, whose intent is read here.
        Intent picker = shadowOf(release).getNextStartedActivityForResult().intent;
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LocalMedia picture = new LocalMedia();
            picture.setPath(File.createTempFile("thumb", ".png").getPath());
            try (FileOutputStream out = new FileOutputStream(picture.getPath())) {
                // Each picked file is an 8×8 PNG written by Bitmap.compress, which the native
                // graphics mode lets produce real image data.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(picture);
        }
        // The picked list is sent back as the picker's OK result, in the form
        // PictureSelector.putIntentResult builds.
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        assertTrue("发布 is reached", StoreSetUpTest.scrolledTo(submit));
        submit.performClick();

        TestServer.waitFor(release::isFinishing);
        // Once released, the form opens the new group's detail.
        Activity detail = AreaScreens.openNext(release);
        RecyclerView shown = detail.findViewById(R.id.group_thumb_gv);
        // The check waits until both thumbnails have loaded and layout has settled, so the
        // on-screen test below reads final positions.
        TestServer.waitFor(() -> shown.getChildCount() == 2
                && HostLiveTest.loaded(shown.getChildAt(0).findViewById(R.id.group_thumb))
                && HostLiveTest.loaded(shown.getChildAt(1).findViewById(R.id.group_thumb)) && !shown.isLayoutRequested());
        assertTrue("both thumbnails show", AreaScreens.wholeOnScreen(shown.getChildAt(0)) && AreaScreens.wholeOnScreen(shown.getChildAt(1)));
    }

    @Test
    public void theOwnerDeletesTheOwnGroup() {
        SignedIn.user("901", "0");
        Activity mine = SignedIn.open(MyReleaseGroupActivity.class);
        SignedIn.shows(mine, "包河吃货群");
        ListView groups = mine.findViewById(R.id.lv_group);
        // The row view is built straight from the adapter for position 0, and its delete control
        // is clicked.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.tv_delete).performClick();
        // The delete is confirmed in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestServer.waitFor(() -> mine.findViewById(R.id.empty_rell).getVisibility() == View.VISIBLE);
        assertNull(TestServer.start().store().first("group", "info_id", "1"));
        // Only the deleted group leaves the store; group 2 stays.
        assertNotNull(TestServer.start().store().first("group", "info_id", "2"));
    }

    /** Fills the group form (name, owner's WeChat id, description, both QR codes uploaded); its 发布, once enabled. */
    public static View fill(Activity release, String name, String owner, String about) {
        // The test waits for the server-filled type before typing, as in the release test.
        TestServer.waitFor(() -> ((TextView) release.findViewById(R.id.tv_type)).getText().length() > 0);
        ((EditText) release.findViewById(R.id.edt_group_name)).setText(name);
        ((EditText) release.findViewById(R.id.edt_group_owner_name)).setText(owner);
        ((EditText) release.findViewById(R.id.edt_group_describe)).setText(about);
        release.findViewById(R.id.iv_group_qr).performClick();
        AreaScreens.pickPicture(release);
        // The upload toast is checked after the first QR only; the second pick is then awaited
        // through 发布 turning on.
        SignedIn.toasts("上传成功");
        release.findViewById(R.id.iv_group_owner_qr).performClick();
        AreaScreens.pickPicture(release);
        View submit = release.findViewById(R.id.tv_sub);
        TestServer.waitFor(submit::isEnabled);
        return submit;
    }
}
