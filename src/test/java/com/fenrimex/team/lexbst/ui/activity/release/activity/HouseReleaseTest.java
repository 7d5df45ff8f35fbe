package com.fenrimex.team.lexbst.ui.activity.release.activity;

import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.open;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.rows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.shows;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.signIn;
import static com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** House release: choosing the kind of house post, and editing one's post (loaded, its contact required). */
@RunWith(RobolectricTestRunner.class)
public class HouseReleaseTest {

    @Test
    public void theKindsOfTheHouseCategoryOpenItsForm() {
        signIn("91");
        Activity kinds = open(HouseReleaseCateActivity.class, new Intent().putExtra("id", "6"));
        RecyclerView list = kinds.findViewById(R.id.rv_type);
        TestServer.waitFor(() -> shows(rows(list), "房屋出租"));
        list.getChildAt(0).performClick();
        Intent form = shadowOf(kinds).getNextStartedActivity();
        assertEquals(HouseReleaseActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("7", form.getStringExtra("id"));
    }

    @Test
    public void editingOnesHouseShowsItAndNeedsAContact() {
        signIn("91");
        Activity edit = open(HouseReleaseEditActivity.class, new Intent().putExtra("info_id", "1"));
        TestServer.waitFor(() -> text(edit.getWindow().getDecorView(), R.id.edt_title).equals("城东两室一厅出租"));
        ((EditText) edit.findViewById(R.id.edt_name)).setText("");
        edit.findViewById(R.id.btn_release_info).performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
    }
}
