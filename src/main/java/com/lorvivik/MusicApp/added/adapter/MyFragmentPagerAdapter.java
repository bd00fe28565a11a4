package com.lorvivik.MusicApp.added.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * The search result tabs' pager. Its fragments (BaseFragment) also load on the visible hint, so
 * it is the same adapter.
 */
public class MyFragmentPagerAdapter extends MyLazyFragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm, String[] tabs, ArrayList<Fragment> fragments) {
        super(fm, tabs, fragments);
    }
}
