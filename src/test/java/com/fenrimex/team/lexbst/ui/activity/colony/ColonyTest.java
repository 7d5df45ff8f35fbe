package com.fenrimex.team.lexbst.ui.activity.colony;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.MyReleaseGroupActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ReleaseColonyActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.fragment.ColonyListFragment;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;

import apiserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The groups: the list, a group's details, the user's own groups and editing one. */
@RunWith(RobolectricTestRunner.class)
public class ColonyTest {

    @Test
    public void theListAndAGroupsDetailsShowTheGroup() {
        SignedIn.user("7101", "0");
        // ColonyListActivity's tabs come from the kinds of industry/lists, whose stand-in has no
        // kinds under pid "0" yet: its page of all kinds is opened as the screen opens its pages.
        FragmentActivity list = SignedIn.open(FragmentActivity.class);
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ColonyListFragment.getInstance("0")).commitNow();
        SignedIn.shows(list, "宝妈交流群");
        Activity detail = SignedIn.open(ColonyDetailActivity.class, new Intent().putExtra("infoId", "2"));
        SignedIn.shows(detail, "mei_mom");
    }

    @Test
    public void theOwnerSeesTheGroupAndRenamesItButNotToNothing() {
        SignedIn.user("901", "0");
        SignedIn.shows(SignedIn.open(MyReleaseGroupActivity.class), "包河吃货群");

        Activity edit = SignedIn.open(ReleaseColonyActivity.class, new Intent().putExtra("infoId", "1"));
        EditText name = edit.findViewById(R.id.edt_group_name);
        TestServer.waitFor(() -> name.getText().length() > 0);
        name.setText("");
        edit.findViewById(R.id.tv_sub).performClick();
        SignedIn.toasts("请输入群名称");
        name.setText("包河美食群");
        edit.findViewById(R.id.tv_sub).performClick();
        TestServer.waitFor(() -> "包河美食群".equals(Store.text(TestServer.start().store().first("group", "info_id", "1"), "group_name")));
    }
}
