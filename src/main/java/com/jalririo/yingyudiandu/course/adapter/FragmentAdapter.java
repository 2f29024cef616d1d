/*
 * Pager adapter for a course's tab pages, built from parallel lists of fragments, titles, video
 * ids and purchase flags. getItem attaches arguments to the first two pages before returning them,
 * and every later page is returned unchanged. The lists must stay index-aligned, because one
 * position indexes all of them.
 */
package com.jalririo.yingyudiandu.course.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalririo.yingyudiandu.course.ui.ListFragment;
import com.jalririo.yingyudiandu.course.ui.ListFragment2;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;
    private List<String> vId;
    private List<String> mis_buy;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments,
                           List<String> titles, List<String> vId, List<String> mis_buy) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
        this.vId = vId;
        this.mis_buy = mis_buy;

    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 must hold a ListFragment and position 1 a ListFragment2, otherwise the casts
        // throw. vId needs entries for both positions, and mis_buy needs one for position 0.
        if (position == 0) {
            ListFragment fragment = (ListFragment) mFragments.get(position);
            Bundle bundle = new Bundle();
            // Concatenating with "" turns a null list entry into the string "null" rather than
            // passing null.
            bundle.putString("vid", "" + vId.get(position));
            bundle.putString("is_buy", "" + mis_buy.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }else if(position==1){
            ListFragment2 fragment = (ListFragment2) mFragments.get(position);
            Bundle bundle = new Bundle();
            // The second page gets only the video id; no purchase flag is passed to it.
            bundle.putString("vid", "" + vId.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, so titles must have at least as many
        // entries.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
