/*
 * Serves a fixed list of fragments to a ViewPager. The page count comes from the fragment list,
 * and each tab title is the name of the entry at the same index in a parallel list.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;

import java.util.List;

public class ColonyViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<IndustryInBean> mList;

    public ColonyViewPagerAdapter(FragmentManager fm, List<Fragment> mFragments, List<IndustryInBean> list) {
        super(fm);
        this.mFragments = mFragments;
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // This uses the same position as the fragments, so the list must hold at least as many
        // entries as there are fragments.
        return mList.get(position).getName();
    }

    public List<IndustryInBean> getmList() {
        return mList;
    }

}
