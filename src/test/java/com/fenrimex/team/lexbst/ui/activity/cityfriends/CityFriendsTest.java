package com.fenrimex.team.lexbst.ui.activity.cityfriends;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityFLikeActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_EditPersonPageActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_friendsDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** City friends: the home page's list, a friend's page liked, the likes, and editing one's page. */
@RunWith(RobolectricTestRunner.class)
public class CityFriendsTest {

    /** A signed-in user with a person page (a man's), as creating one leaves it. */
    private static void withPage(String mid, String name) {
        SignedIn.user(mid, "0");
        JsonObject page = TestServer.start().store().first("couple", "mid", "901").deepCopy();
        page.remove("id");
        page.addProperty("mid", mid);
        page.addProperty("cp_name", name);
        page.addProperty("likes", "0");
        TestServer.start().store().add("couple", page);
    }

    @Test
    public void theHomePageListsOthersAndAFriendsPageIsLikedThenShownAmongTheLikes() {
        withPage("7201", "小林");
        SignedIn.shows(SignedIn.open(CityF_HomePageActivity.class), "阿梅");

        Activity friend = SignedIn.open(CityF_friendsDetailActivity.class, new Intent().putExtra("mid", "902"));
        SignedIn.shows(friend, "阿梅");
        friend.findViewById(R.id.cityf_otherdetail_like_tv).performClick();
        assertNotNull(TestServer.waitFor(() -> TestServer.start().store().first("couple_like", "mid", "7201")));

        JsonObject likesMe = new JsonObject();
        likesMe.addProperty("mid", "902");
        likesMe.addProperty("like_mid", "7201");
        TestServer.start().store().add("couple_like", likesMe);
        SignedIn.shows(SignedIn.open(CityFLikeActivity.class), "阿梅");
    }

    @Test
    public void theOwnPageOpensToEditAndANameIsRequired() {
        withPage("7202", "小赵");
        Activity edit = SignedIn.open(CityF_EditPersonPageActivity.class);
        EditText name = edit.findViewById(R.id.tv_user_name);
        TestServer.waitFor(() -> "小赵".equals(name.getText().toString()));
        name.setText("");
        edit.findViewById(R.id.complete_tv).performClick();
        SignedIn.toasts("请输入昵称");
    }
}
