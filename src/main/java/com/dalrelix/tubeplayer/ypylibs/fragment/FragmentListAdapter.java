/*
 * Feeds a ViewPager from a caller-supplied list of fragments: getItem returns the fragment at the
 * page index, and getCount returns the list size, or zero for a null list.
 */
package com.dalrelix.tubeplayer.ypylibs.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
