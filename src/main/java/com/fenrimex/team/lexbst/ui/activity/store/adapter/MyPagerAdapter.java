/*
 * Serves a caller-supplied list of fragments to a pager. The page count equals the list size and
 * every page title is empty.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenrimex.team.lexbst.ui.fragment.ConvinceFragment;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFagments;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFagments = fragments;
    }


    @Override
    public int getCount() {
        return mFagments.size();
    }

    @Override
    public Fragment getItem(int position) {

        // With an empty list getCount returns zero, so this fallback only matters if a position is
        // requested anyway.
        return mFagments.size() > 0 ? mFagments.get(position) : ConvinceFragment.getInstance("", "");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
