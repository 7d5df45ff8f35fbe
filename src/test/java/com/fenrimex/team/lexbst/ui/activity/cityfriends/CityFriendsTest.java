/*
 * Robolectric tests that drive the city friends screens against a local test server, whose store
 * holds seeded "couple", "couple_like" and "cp" rows. Each test signs a user in by mid, opens
 * activities with SignedIn.open, and clicks views. It then polls with TestServer.waitFor until the
 * store or the screen shows the result. withPage and cpSignUp set up the starting state: withPage
 * gives a new mid a page cloned from mid 901's seeded page, and cpSignUp walks from the home
 * page's 报名 to the CP form. Most tests sign in with a mid of their own and then look up the rows
 * they add by that mid.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.CPEnterActivity;
import com.fenrimex.team.lexbst.ui.activity.CPPairSucActivity;
import com.fenrimex.team.lexbst.ui.activity.CPWriteInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.PersonalInfoScreensTest;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityFLikeActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_CreatePersonPage_SecondActivty;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_EditPersonPageActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_friendsDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSetUpTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.google.gson.JsonObject;

import apiserver.Store;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** City friends: the home page's list, a friend's page liked, the likes, creating and editing one's page, the chat page, the CP sign-up from 报名. */
@RunWith(RobolectricTestRunner.class)
public class CityFriendsTest {

    /** A signed-in user with a person page (a man's), as creating one leaves it. */
    private static void withPage(String mid, String name) {
        SignedIn.user(mid, "0");
        // deepCopy clones the seeded row, so the changes below touch only the new page and not
        // 901's.
        JsonObject page = TestServer.start().store().first("couple", "mid", "901").deepCopy();
        // Without this removal the new row would also carry the seed row's id.
        page.remove("id");
        page.addProperty("mid", mid);
        page.addProperty("cp_name", name);
        // The clone starts with no likes, whatever count the seed page holds.
        page.addProperty("likes", "0");
        TestServer.start().store().add("couple", page);
    }

    @Test
    public void theHomePageListsOthersAndAFriendsPageIsLikedThenShownAmongTheLikes() {
        withPage("7201", "小林");
        // 7201 has a page of its own, and the list shows another user's page (阿梅's).
        CityF_HomePageActivity home = SignedIn.open(CityF_HomePageActivity.class);
        SignedIn.shows(home, "阿梅");
        assertTrue("pulled, the list shows the refresh spinner", AreaScreens.pull(home.findViewById(R.id.friends_rv)));

        // The detail screen is opened straight from an intent whose "mid" extra names 902's page,
        // without tapping a row.
        Activity friend = SignedIn.open(CityF_friendsDetailActivity.class, new Intent().putExtra("mid", "902"));
        SignedIn.shows(friend, "阿梅");
        assertTrue(AreaScreens.oneRowOnTop(friend.findViewById(R.id.ll_back), friend.findViewById(R.id.title_text),
                friend.findViewById(R.id.report_ll), friend.findViewById(R.id.ll_more)));
        friend.findViewById(R.id.cityf_otherdetail_like_tv).performClick();
        // Tapping like should store a couple_like row from 7201; waitFor polls the store until
        // that row appears.
        assertNotNull(TestServer.waitFor(() -> TestServer.start().store().first("couple_like", "mid", "7201")));

        // This row says that 902 likes 7201, so the likes screen opened below has 阿梅 to list.
        JsonObject likesMe = new JsonObject();
        likesMe.addProperty("mid", "902");
        likesMe.addProperty("like_mid", "7201");
        TestServer.start().store().add("couple_like", likesMe);
        SignedIn.shows(SignedIn.open(CityFLikeActivity.class), "阿梅");
    }

    @Test
    public void aSeededPageOpensToEditFromMyPageNeedsANameAndSavesWithItsTags() {
        // Signs in as 901, who owns the seeded page, so the third tab shows that page and not the
        // creation form.
        SignedIn.user("901", "0");
        CityF_HomePageActivity home = SignedIn.open(CityF_HomePageActivity.class);
        ViewPager pages = home.findViewById(R.id.cityf_vp);
        // setCurrentItem only has pages to move to once the pager's adapter is set, so the test
        // waits for the adapter first.
        TestServer.waitFor(() -> pages.getAdapter() != null);
        pages.setCurrentItem(2);
        SignedIn.shows(home, "喜欢跑步和做饭");
        home.findViewById(R.id.edit_mypage).performClick();
        // The edit screen is opened with the intent the home page started, so it gets whatever
        // extras 我的 passed.
        Activity edit = SignedIn.open(CityF_EditPersonPageActivity.class, shadowOf(home).getNextStartedActivity());
        EditText name = edit.findViewById(R.id.tv_user_name);
        // Waiting for the loaded name 小周 keeps the later load from overwriting the text cleared
        // below.
        TestServer.waitFor(() -> "小周".equals(name.getText().toString()));
        name.setText("");
        edit.findViewById(R.id.complete_tv).performClick();
        // An empty name is refused with a toast, before anything is saved.
        SignedIn.toasts("请输入昵称");

        name.setText("周小跑");
        edit.findViewById(R.id.complete_tv).performClick();
        SignedIn.toasts("修改成功");
        JsonObject page = TestServer.start().store().first("couple", "mid", "901");
        assertEquals("周小跑", Store.text(page, "cp_name"));
        // The edit keeps the seeded tags (幽默 and 跑步、美食) in qa, while the name changes.
        assertTrue(Store.text(page, "qa").contains("幽默") && Store.text(page, "qa").contains("跑步、美食"));
    }

    @Test
    public void aPageIsCreatedWithALifePhotoAndATagForEachQuestion() throws Exception {
        // 7203 has no page, so the third tab shows the creation form, and its next step refuses to
        // go on without an avatar.
        SignedIn.user("7203", "0");
        CityF_HomePageActivity home = SignedIn.open(CityF_HomePageActivity.class);
        ViewPager pages = home.findViewById(R.id.cityf_vp);
        TestServer.waitFor(() -> pages.getAdapter() != null);
        pages.setCurrentItem(2);
        home.findViewById(R.id.next_tv).performClick();
        SignedIn.toasts("请上传头像");

        File avatar = File.createTempFile("avatar", ".png");
        // The temp .png gets only the PNG signature bytes, enough to give the avatar extra a real
        // file path.
        Files.write(avatar.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // what the first page (CityF_CreatePersonPageFragment) sends on: the form and the questions' reply
        Activity second = SignedIn.open(CityF_CreatePersonPage_SecondActivty.class, new Intent()
                .putExtra("avatar", avatar.getAbsolutePath()).putExtra("username", "小陈").putExtra("address", "包河区")
                .putExtra("job", "设计师").putExtra("sex", "女").putExtra("area_code", "340111")
                .putExtra("lat", "31.79").putExtra("lng", "117.30").putExtra("year", "1995").putExtra("month", "6").putExtra("day", "1")
                .putExtra("ocTagData", questions()));
        second.findViewById(R.id.complete_tv).performClick();
        // Without a life photo, completion is refused first.
        SignedIn.toasts("请上传生活照");

        RecyclerView photos = second.findViewById(R.id.addimg_rv);
        // The add slot is tapped only once it is laid out with a width, because tapping an unsized
        // view would miss it; waitFor returns that child.
        View add = TestServer.waitFor(() -> photos.getChildCount() > 0 && photos.getChildAt(0).getWidth() > 0 ? photos.getChildAt(0) : null);
        AreaScreens.tap(photos, add);
        SignedIn.picksImage(second);

        RecyclerView questions = second.findViewById(R.id.tag_rv);
        // One row per question from the questions() reply; two rows are expected.
        TestServer.waitFor(() -> questions.getChildCount() == 2);
        ((ViewGroup) questions.getChildAt(0).findViewById(R.id.my_exclusive_tag)).getChildAt(0).performClick();
        second.findViewById(R.id.complete_tv).performClick();
        // After only the first question is answered, completion still asks for tags, so every
        // question needs a tag.
        SignedIn.toasts("请选择你的专属标签");
        ((ViewGroup) questions.getChildAt(1).findViewById(R.id.my_exclusive_tag)).getChildAt(1).performClick();
        second.findViewById(R.id.complete_tv).performClick();

        JsonObject page = TestServer.waitFor(() -> TestServer.start().store().first("couple", "mid", "7203"));
        assertEquals("小陈", Store.text(page, "cp_name"));
        // The form's 女 is stored as "2".
        assertEquals("2", Store.text(page, "sex"));
        // The one life photo picked above becomes the page's single image.
        assertEquals(1, page.getAsJsonArray("images").size());
        assertTrue(Store.text(page, "qa").contains("开朗") && Store.text(page, "qa").contains("美食"));
        // After saving, the screen closes itself.
        TestServer.waitFor(second::isFinishing);
    }

    @Test
    public void theChatPageOpensTheLikes() {
        withPage("7204", "小吴");
        CityF_HomePageActivity home = SignedIn.open(CityF_HomePageActivity.class);
        ViewPager pages = home.findViewById(R.id.cityf_vp);
        TestServer.waitFor(() -> pages.getAdapter() != null);
        // Page 1 is the chat page, which the 同城聊聊 text confirms.
        pages.setCurrentItem(1);
        SignedIn.shows(home, "同城聊聊");
        home.findViewById(R.id.to_like_a).performClick();
        // to_like_a starts the likes screen; getNextStartedActivity takes the intent the click
        // started.
        assertEquals(CityFLikeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTitleBarStandsAboveThePagesAndNamesTheTabTapped() {
        withPage("7205", "小郑");
        CityF_HomePageActivity home = SignedIn.open(CityF_HomePageActivity.class);
        ViewPager pages = home.findViewById(R.id.cityf_vp);
        TestServer.waitFor(() -> pages.getAdapter() != null);
        int[] title = new int[2];
        int[] pager = new int[2];
        home.findViewById(R.id.title_text).getLocationOnScreen(title);
        pages.getLocationOnScreen(pager);
        // Index 1 of each location is the y coordinate, so a smaller value means higher on screen;
        // the back button must also be visible.
        assertTrue(title[1] < pager[1] && home.findViewById(R.id.ll_back).getGlobalVisibleRect(new Rect()));
        SignedIn.shows(home, "同城交友");

        View tab = AreaScreens.find(home.findViewById(R.id.cityf_bm_magic), "聊天");
        // The found view is the tab's text, so the loop climbs parents to the clickable tab that
        // holds it.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        SignedIn.shows(home, "同城聊聊");
        // Tapping 聊天 moves the pager to page 1.
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCpSignUpIsSubmittedWithALifePhotoPickedByTappingItsSlotAndTheHopedCityChosenThenPairedWithTheSeedsWomanWhosePairScreenShowsBothPhotos() {
        // 7206 starts as a new CP user, and the sign-up leaves the form open.
        CPWriteInfoActivity form = cpSignUp("7206");

        nameAndSex(form);
        // the birthday row holds its value: a touch on that opens the date picker
        AreaScreens.touch(form.findViewById(R.id.tv_birth));
        // The date picker's confirm button is found by its "submit" tag in the latest dialog.
        View submit = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit");
        assertNotNull("the date picker opens", submit);
        submit.performClick();
        form.findViewById(R.id.ll_province).performClick();
        // The province and city popups are confirmed as they open, which accepts their default
        // picks.
        AreaScreens.find(shadowOf(form.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        form.findViewById(R.id.ll_city).performClick();
        AreaScreens.find(shadowOf(form.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        form.findViewById(R.id.ll_hope_sex).performClick();
        choose("异性").performClick();
        form.findViewById(R.id.ll_hope_city).performClick();
        // The choice's parent holds every offered option, so its children give the full list in
        // order.
        ViewGroup choices = (ViewGroup) choose("同城").getParent();
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < choices.getChildCount(); i++) {
            offered.append(((TextView) choices.getChildAt(i)).getText()).append(' ');
        }
        // Each option is followed by a space, hence the trailing one.
        assertEquals("同城 同省 都可以 ", offered.toString());
        choose("同省").performClick();

        View slot = form.findViewById(R.id.riv_head);
        // The check on scrolling waits until layout has settled, because positions are stale while
        // a layout is pending.
        TestServer.waitFor(() -> !slot.isLayoutRequested());
        assertTrue("the life photo's slot is on the screen to tap", StoreSetUpTest.scrolledTo(slot));
        slot.performClick();
        AreaScreens.pickPicture(form);
        form.findViewById(R.id.tv_commit).performClick();

        JsonObject cp = TestServer.waitFor(() -> TestServer.start().store().first("cp", "m_id", "7206"));
        // The picked photo is stored as an uploaded .png under the image host's uploads path.
        assertTrue(Store.text(cp, "photos_url").startsWith("http://images.photohost.example//uploads/")
                && Store.text(cp, "photos_url").endsWith(".png"));
        assertEquals("2", Store.text(cp, "cp_from"));
        TestServer.waitFor(form::isFinishing);

        // a man hoping for 异性 is paired with the seed's 小雨 (a woman hoping for 异性): 报名 opens the pair
        // screen, with my photo and hers; 再次进CP房 opens the form again, with my photo
        CityF_HomePageActivity home = SignedIn.open(CityF_HomePageActivity.class);
        TestServer.waitFor(() -> home.<View>findViewById(R.id.tv_sign_up)).performClick();
        // peekNextStartedActivity leaves the intent in place, so openNext below can still take it.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity());
        Activity pair = AreaScreens.openNext(home);
        assertEquals(CPPairSucActivity.class, pair.getClass());
        // The pair screen shows the partner's WeChat id from the seed.
        SignedIn.shows(pair, "她的微信 : xiaoyu_2101");
        TestServer.waitFor(() -> PersonalInfoScreensTest.pictureShown(pair.findViewById(R.id.user_portrait_man))
                && PersonalInfoScreensTest.pictureShown(pair.findViewById(R.id.user_portrait_woman)));
        assertTrue(AreaScreens.oneRowOnTop(pair.findViewById(R.id.ll_back)));
        // 再次进CP房 starts the form again, and that form shows the photo already uploaded.
        pair.findViewById(R.id.revoke_enter).performClick();
        Activity again = AreaScreens.openNext(pair);
        TestServer.waitFor(() -> PersonalInfoScreensTest.pictureShown(again.findViewById(R.id.riv_head)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCpFormsHopedForRowsSaySoAndItsDeleteShowsOnlyOnceAPhotoIsPicked() {
        CPWriteInfoActivity form = cpSignUp("7207");
        // Each hoped-for row carries its own label, 期望性别 or 期望城市.
        assertTrue(AreaScreens.shows(form.findViewById(R.id.ll_hope_sex), "期望性别"));
        assertTrue(AreaScreens.shows(form.findViewById(R.id.ll_hope_city), "期望城市"));
        View delete = form.findViewById(R.id.ll_del);
        // The delete control stays hidden until a photo is picked, and hides again once that photo
        // is deleted.
        assertFalse(delete.isShown());
        form.findViewById(R.id.riv_head).performClick();
        AreaScreens.pickPicture(form);
        assertTrue(delete.isShown());
        delete.performClick();
        assertFalse(delete.isShown());
    }

    /** The CP form's submit turns on once its last required field, the birthday, is picked. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCpFormsSubmitTurnsOnWhenTheBirthdayIsPickedLast() {
        CPWriteInfoActivity form = cpSignUp("7208");
        nameAndSex(form);
        form.findViewById(R.id.ll_province).performClick();
        AreaScreens.find(shadowOf(form.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        form.findViewById(R.id.ll_city).performClick();
        AreaScreens.find(shadowOf(form.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
        form.findViewById(R.id.ll_hope_sex).performClick();
        choose("异性").performClick();
        form.findViewById(R.id.ll_hope_city).performClick();
        choose("同城").performClick();
        View submit = form.findViewById(R.id.tv_commit);
        // With every field filled but the birthday, submit is still off.
        assertFalse(submit.isEnabled());
        AreaScreens.touch(form.findViewById(R.id.tv_birth));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertTrue(submit.isEnabled());
    }

    /** A new user's CP sign-up form, opened from 报名 on the city friends' home and then 注册. */
    /** The CP form's nick name, WeChat and sex (男) filled in. */
    private static void nameAndSex(CPWriteInfoActivity form) {
        ((EditText) form.findViewById(R.id.edt_nick_name)).setText("小何");
        ((EditText) form.findViewById(R.id.edt_wechat)).setText("xiaohe01");
        // The sex row opens a dialog, and choose taps 男 in it.
        form.findViewById(R.id.ll_sex).performClick();
        choose("男").performClick();
    }

    /**
     * Signs mid in, taps 报名 on the home page, then 注册 on the CP entry screen, and returns the form
     * this opens; getNextStartedActivity takes each started intent in turn.
     */
    private static CPWriteInfoActivity cpSignUp(String mid) {
        SignedIn.user(mid, "0");
        CityF_HomePageActivity home = SignedIn.open(CityF_HomePageActivity.class);
        TestServer.waitFor(() -> home.<View>findViewById(R.id.tv_sign_up)).performClick();
        Intent enter = TestServer.waitFor(() -> shadowOf(home).getNextStartedActivity());
        Activity sign = SignedIn.open(CPEnterActivity.class, enter);
        sign.findViewById(R.id.tv_register_now).performClick();
        return SignedIn.open(CPWriteInfoActivity.class, shadowOf(sign).getNextStartedActivity());
    }

    /** The shown choice of the latest dialog that reads the text. */
    private static TextView choose(String text) {
        // Running the main looper's pending tasks lets the dialog opened by the previous click
        // show before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        return AreaScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The occupations and questions as couple/couple/question answers them. */
    private static String questions() throws Exception {
        // The request has the form the app's endpoint reads, a "param" field holding JSON with the
        // token.
        FormBody form = new FormBody.Builder().add("param", "{\"token\":\"token-7203\"}").build();
        Request request = new Request.Builder().post(form).url(TestServer.start().appHost() + "couple/couple/question").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // try-with-resources closes the response after the body is read as a string and
            // returned raw, to be passed on as the ocTagData extra.
            return response.body().string();
        }
    }
}
