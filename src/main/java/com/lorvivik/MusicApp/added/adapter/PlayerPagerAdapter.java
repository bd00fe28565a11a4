/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem attaches the view at a
 * position and returns that same view as its key. isViewFromObject matches the key by identity,
 * and destroyItem detaches the view again.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class PlayerPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The views are supplied by the caller and are reused, added and removed rather than
     * recreated.
     */
    private ArrayList<View> list;

    public PlayerPagerAdapter(Context context, ArrayList<View> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
