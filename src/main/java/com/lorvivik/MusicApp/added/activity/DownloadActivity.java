/*
 * Presents two tabs over the base frame, a HaveDownloadedFragment and a DownloadingFragment, using
 * the same ViewPager, MyLazyFragmentPagerAdapter and TabLayout setup as the collection screen.
 * Delete and add-to-playlist taps on the shared bottom action bar are forwarded to the
 * HaveDownloadedFragment.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.MyLazyFragmentPagerAdapter;
import com.lorvivik.MusicApp.added.fragment.DownloadingFragment;
import com.lorvivik.MusicApp.added.fragment.HaveDownloadedFragment;

import java.util.ArrayList;

public class DownloadActivity extends BaseActivity {

    private HaveDownloadedFragment haveDownloadedFragment;
    private DownloadingFragment downloadingFragment;

    private TabLayout tab;
    private ViewPager pager;
    private RelativeLayout back, to_home;
    private RelativeLayout mLlMycollectionBottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated into fill before initView because the tabs, pager and buttons are found in this
        // layout.
        baseSetContentView(R.layout.download_activity);
        initView();
        FragmentManager fm = getSupportFragmentManager();
        ArrayList<Fragment> fragments = new ArrayList<>();
        haveDownloadedFragment = new HaveDownloadedFragment();
        downloadingFragment = new DownloadingFragment();
        // Index 0 is the HaveDownloadedFragment and index 1 the DownloadingFragment, matching the
        // order of the titles array.
        fragments.add(haveDownloadedFragment);
        fragments.add(downloadingFragment);
        String[] titles = {getResources().getString(R.string.have_download), getResources().getString(R.string.downloading)};
        MyLazyFragmentPagerAdapter adapter = new MyLazyFragmentPagerAdapter(fm, titles, fragments);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        tab.setupWithViewPager(pager);
    }


    private void initView() {
        tab = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        back = findViewById(R.id.back);
        to_home = findViewById(R.id.to_home);
        mLlMycollectionBottomDialog = findViewById(R.id.ll_mycollection_bottom_dialog);

        back.setOnClickListener(this);
        to_home.setOnClickListener(this);

        pager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onClick(View view) {
        // Base handling of the play bar and floating button runs first. later_player has no case
        // here and falls to default. Both handled action-bar buttons target haveDownloadedFragment
        // whichever tab is selected.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.to_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_delete:
                haveDownloadedFragment.delete();
                break;
            case R.id.add_playlist:
                haveDownloadedFragment.appendPlayer();
                break;
            default:
                break;
        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any tab change hides the bottom selection panel and restores the play bar and
            // floating button; no tab-specific work follows.
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);
            switch (position) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
