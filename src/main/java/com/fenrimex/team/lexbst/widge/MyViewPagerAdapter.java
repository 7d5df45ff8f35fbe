/*
 * Serves one page per fragment in the given list, the page count being that list's size, and reads
 * each page title from a second list at the same index.
 */
package com.fenrimex.team.lexbst.widge;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments, each with its tab title.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> mFragments;
    private final List<String> mTitles;

    public MyViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages, so the pager asks for no items from it.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list, or a position past its end, gives a null title rather than an
        // exception; three fragments with two titles leave page 2 untitled.
        return mTitles == null || position >= mTitles.size() ? null : mTitles.get(position);
    }
}
