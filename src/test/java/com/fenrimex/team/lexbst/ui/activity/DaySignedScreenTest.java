package com.fenrimex.team.lexbst.ui.activity;

import static com.fenrimex.team.lexbst.ui.activity.TopScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Daily sign-in: signing counts the day and its points; a day already signed is not signed again. */
@RunWith(RobolectricTestRunner.class)
public class DaySignedScreenTest {

    @Test
    public void signingCountsTheDayAndItsPointsOnce() {
        ApiServer server = TestServer.start();
        TopScreens.logIn("2003");
        JsonObject user = server.store().byId("user", "2003");
        int points = Integer.parseInt(Store.text(user, "point"));
        DaySignedActivity screen = Robolectric.buildActivity(DaySignedActivity.class,
                new Intent().putExtra("signStatus", "0")).setup().get();
        TestServer.waitFor(() -> "0天".equals(text(screen, R.id.tv_sign_time)));

        screen.findViewById(R.id.tv_sign).performClick();
        TestServer.waitFor(() -> "1天".equals(text(screen, R.id.tv_sign_time)));
        assertEquals(points + 5, Integer.parseInt(Store.text(user, "point")));

        screen.findViewById(R.id.tv_sign).performClick();
        TestServer.waitFor(() -> true);
        assertEquals(1, server.store().where("sign", sign -> "2003".equals(Store.text(sign, "mid"))).size());
    }
}
