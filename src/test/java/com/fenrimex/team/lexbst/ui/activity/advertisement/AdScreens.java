/*
 * Shared helpers for the advertising tests: sign in against the test server by writing login
 * preferences, host fragments in a bare activity, and find views and rows by id and text, waiting
 * for the server's reply to reach a list where needed. The token written is ad- plus the id, the
 * same form the advertising tests pass directly, e.g. ad-1301 for mid 1301.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** What the area's tests share: the server with a user signed in, fragments hosted, rows found. */
public final class AdScreens {

    private AdScreens() {
    }

    static ApiServer signIn(String mid) {
        ApiServer server = TestServer.start();
        // Written after the server starts; for mid 1301 this leaves isLogin true, mid_user 1301
        // and token_user ad-1301.
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", mid);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "ad-" + mid);
        return server;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static View host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously to the resumed host, so its view exists when
        // it is returned just after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** Waits until a row of the list shows the text in the view of that id, and gives the row. */
    public static View row(RecyclerView list, int id, String text) {
        // Waits first so the loop below can find the row; the loop then needs the text to be
        // equal, not merely contained.
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(list, id, text));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // Rows without a view of this id are skipped; null comes back if no laid-out row
            // matches.
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static RecyclerView list(View root, int id) {
        return ((ViewGroup) root).findViewById(id);
    }

    /** The text of the screen's own view of that id, not of a list row's. */
    static String own(View root, int id) {
        if (root.getId() == id) {
            return ((TextView) root).getText().toString();
        }
        // RecyclerViews are not entered, so when an id is used both on the screen and in list
        // rows, the screen's own view is the one found.
        if (root instanceof ViewGroup && !(root instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String text = own(((ViewGroup) root).getChildAt(i), id);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
