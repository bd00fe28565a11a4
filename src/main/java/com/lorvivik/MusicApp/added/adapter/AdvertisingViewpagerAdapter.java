/*
 * Feeds a ViewPager from a caller-supplied list of ImageViews, one page per list entry, attaching
 * each view to the container when the pager asks for its page and detaching it when the pager
 * drops it.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AdvertisingViewpagerAdapter extends PagerAdapter {

    private Context context;
    private List<ImageView> images;


    public AdvertisingViewpagerAdapter(Context context, List<ImageView> images) {
        this.context = context;
        this.images = images;

    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        container.addView(images.get(position));
        // Returning the view itself as the page key lets isViewFromObject match pages by identity.
        return images.get(position);
    }

}
