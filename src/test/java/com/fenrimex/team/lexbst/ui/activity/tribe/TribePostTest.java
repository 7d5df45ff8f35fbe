package com.fenrimex.team.lexbst.ui.activity.tribe;

import android.content.Intent;

import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.MyPostActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tribe posts: a post's details, and the user's own posts. */
@RunWith(RobolectricTestRunner.class)
public class TribePostTest {

    @Test
    public void aPostsDetailsShowItsTitle() {
        SignedIn.user("7301", "0");
        SignedIn.shows(SignedIn.open(PostInfoActivity.class, new Intent().putExtra("infoId", "31")), "包河公园的银杏黄了");
    }

    @Test
    public void theAuthorSeesTheOwnPosts() {
        SignedIn.user("901", "0");
        SignedIn.shows(SignedIn.open(MyPostActivity.class), "包河公园的银杏黄了");
    }
}
