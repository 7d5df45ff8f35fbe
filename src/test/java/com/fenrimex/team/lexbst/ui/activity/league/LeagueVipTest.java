package com.fenrimex.team.lexbst.ui.activity.league;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The merchants' league screens, opened signed in with the API server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeagueVipTest {

    @Test
    public void theHomePageShowsThePriceAndTheMembers() {
        SignedIn.user("7001", "0");
        Activity home = SignedIn.open(LeagueVipHomeActivity.class);
        SignedIn.shows(home.getWindow().getDecorView(), R.id.normal_app_price, "现价99元(市场价299元)");
        SignedIn.shows(home.getWindow().getDecorView(), R.id.part_num, "已有2人参与");
    }
}
