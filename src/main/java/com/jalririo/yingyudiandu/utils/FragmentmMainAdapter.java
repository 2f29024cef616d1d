/*
 * Serves a fixed fragment list to a pager, page i being list item i.
 */
package com.jalririo.yingyudiandu.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a pager, one fragment each, in list order.
 */
public class FragmentmMainAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;

    public FragmentmMainAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        // With this behaviour only the visible page is resumed, while the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The caller's list is kept by reference, so later changes to it show up in getCount and
        // getItem.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
