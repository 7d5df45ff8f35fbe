package com.fenrimex.team.lexbst.ui.fragment;

import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.lexbst.ui.activity.job.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The convenience directory's pages. */
@RunWith(RobolectricTestRunner.class)
public class ConvinceFragmentTest {

    /** A convenience category lists the area's entries of that category only. */
    @Test
    public void aCategoryListsTheAreasEntriesOfItsOwn() {
        Screens.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ConvinceFragment.getInstance("1", "")).commitNow();
        String shown = Screens.waitShown(host, "包河开锁换锁");
        assertFalse(shown, shown.contains("望湖家电维修") || shown.contains("瑶海管道疏通"));
    }
}
