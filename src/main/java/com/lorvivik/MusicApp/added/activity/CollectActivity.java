/*
 * Shows collected songs and albums as two tabs over the base frame: a ViewPager backed by
 * MyLazyFragmentPagerAdapter holds a CollectMusicFragment and a CollectAlbumFragment, with
 * TabLayout titles taken from string resources. Taps on the shared bottom action bar are forwarded
 * to the songs fragment, and each playback refresh also redraws that fragment's list.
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
import com.lorvivik.MusicApp.added.adapter.CollectMusicAdapter;
import com.lorvivik.MusicApp.added.adapter.MyLazyFragmentPagerAdapter;
import com.lorvivik.MusicApp.added.fragment.CollectAlbumFragment;
import com.lorvivik.MusicApp.added.fragment.CollectMusicFragment;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity {

    private CollectMusicFragment collectMusicFragment;
    private CollectAlbumFragment collectAlbumFragment;

    private TabLayout tab;
    private ViewPager pager;
    private RelativeLayout back, to_home;
    private RelativeLayout mLlMycollectionBottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must be inflated into fill before initView, since the tabs, pager
        // and buttons are found in that layout.
        baseSetContentView(R.layout.collect_activity);
        initView();
        FragmentManager fm = getSupportFragmentManager();
        ArrayList<Fragment> fragments = new ArrayList<>();
        collectMusicFragment = new CollectMusicFragment();
        collectAlbumFragment = new CollectAlbumFragment();
        // List order sets the tab order, so index 0 is songs and index 1 is albums, matching the
        // titles array below.
        fragments.add(collectMusicFragment);
        fragments.add(collectAlbumFragment);
        String[] titles = {getResources().getString(R.string.single), getResources().getString(R.string.album)};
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

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any tab change closes the bottom selection panel and brings back the play bar and
            // floating button; only the songs tab gets a refresh, through invisibleUpdate.
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    collectMusicFragment.invisibleUpdate();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Labels on the shared bottom action bar are set on each resume to this screen's actions.
        add_playlist_text.setText(R.string.append_player);
        btn_delete_text.setText(R.string.delete);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first so the play bar and floating button keep their base behaviour.
        // The three action-bar buttons always go to the songs fragment, whichever tab is showing.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.to_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_delete:
                collectMusicFragment.delete();
                break;
            case R.id.later_player:
                collectMusicFragment.laterPlayer();
                break;
            case R.id.add_playlist:
                collectMusicFragment.appendPlayer();
                break;
            default:
                break;
        }
    }

    @Override
    public void updataUi() {
        // After the base refresh the songs adapter is redrawn as well; the null checks cover calls
        // before the fragment or its adapter exist.
        super.updataUi();
        // 刷新收藏的歌单
        if (collectMusicFragment != null) {
            CollectMusicAdapter adapter = collectMusicFragment.getCollectMusicAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

    }
}
