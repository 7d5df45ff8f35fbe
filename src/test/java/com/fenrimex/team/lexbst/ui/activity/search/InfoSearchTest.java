package com.fenrimex.team.lexbst.ui.activity.search;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.search.activity.InfoSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The info search: a keyword typed in the search sheet lists the area's posts that hold it. */
@RunWith(RobolectricTestRunner.class)
public class InfoSearchTest {

    @Test
    public void aKeywordListsTheMatchingPosts() {
        TestServer.start();
        InfoSearchActivity screen = Robolectric.buildActivity(InfoSearchActivity.class).setup().get();
        screen.findViewById(R.id.search_tv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView results = sheet.findViewById(R.id.rv_info);
        // the search box is in the list's header
        HomeFeedAndNewsTest.shows(results, R.id.tv_title, "");
        EditText keyword = results.findViewById(R.id.edt_search);
        keyword.setText("面馆");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(results, R.id.tv_title, "老街面馆开业转发有奖"));
    }
}
