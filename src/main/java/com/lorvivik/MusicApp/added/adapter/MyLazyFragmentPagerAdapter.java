package com.lorvivik.MusicApp.added.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of tab fragments with their titles, for TabLayout.setupWithViewPager.
 * The fragments (BaseLazyFragment) load only on setUserVisibleHint(true), so the adapter keeps
 * the behaviour that still delivers that hint; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT every
 * tab would stay blank.
 */
public class MyLazyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final ArrayList<Fragment> fragments;

    public MyLazyFragmentPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
