/*
 * Shows two playlist pages, favorites and a second list, in a ViewPager with matching tabs, and
 * routes the bottom-bar song actions to whichever page is visible. onCreate builds both fragments
 * and keeps references to them, so the click handlers and updataUi can call into them directly.
 * Each action (add to play list, play next, delete) switches on the pager's current index. Index 0
 * must therefore stay the favorites fragment and index 1 the other one. Selecting a page hides the
 * bottom action bar and asks that page's fragment to refresh.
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
import com.lorvivik.MusicApp.added.adapter.AllMusicAdapter;
import com.lorvivik.MusicApp.added.adapter.MyLazyFragmentPagerAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayListAdapter;
import com.lorvivik.MusicApp.added.fragment.FavoriteFragment;
import com.lorvivik.MusicApp.added.fragment.MuziklandFragment;

import java.util.ArrayList;

public class PlayListActivity extends BaseActivity {
    private TabLayout tab;
    private ViewPager pager;
    private RelativeLayout back;
    private RelativeLayout to_home;
    private RelativeLayout mLlMycollectionBottomDialog;
    private FavoriteFragment favoriteFragment;
    private MuziklandFragment muziklandFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.playlist_activity);
        initView();
        // The activity's own support FragmentManager hosts the pager's fragments.
        FragmentManager childFragmentManager = getSupportFragmentManager();
        ArrayList<Fragment> list = new ArrayList<>();
        favoriteFragment = new FavoriteFragment();
        muziklandFragment = new MuziklandFragment();
        // List order fixes the page indices: favoriteFragment is page 0 and muziklandFragment is
        // page 1. The switch statements in onPageSelected, addPlayListBtn, laterPlayerBtn and
        // deleteBtn rely on this order.
        list.add(favoriteFragment);
        list.add(muziklandFragment);
        // Titles are listed in the same order as the fragment list, so tab 0 is labelled
        // my_favorite and tab 1 muzikland.
        String[] strings = new String[]{getResources().getString(R.string.my_favorite),
                getResources().getString(R.string.muzikland)};
        MyLazyFragmentPagerAdapter adapter = new MyLazyFragmentPagerAdapter(childFragmentManager, strings, list);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);//跳到index位的内容
        // Must follow setAdapter, because the TabLayout builds its tabs from the adapter currently
        // attached to the pager, one tab per page.
        tab.setupWithViewPager(pager);//将TabLayout与ViewPager关联
    }

    private void initView() {
        tab = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        mLlMycollectionBottomDialog = (RelativeLayout) findViewById(R.id.ll_mycollection_bottom_dialog);
        back.setOnClickListener(PlayListActivity.this);
        to_home.setOnClickListener(PlayListActivity.this);
        pager.addOnPageChangeListener(onPageChangeListener);
    }


    /**
     * On each page change, resets the shared bottom UI and refreshes only the newly selected
     * fragment.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The bottom action bar is closed and the play column and floating button are restored
            // on every switch. A song-action bar opened on one page therefore never stays visible
            // on the other.
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    // The favorites page reloads its data first and then runs invisibleUpdate; the
                    // other page only runs invisibleUpdate.
                    favoriteFragment.getFavoriteMusic();
                    favoriteFragment.invisibleUpdate();
                    break;
                case 1:
                    muziklandFragment.invisibleUpdate();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first, so ids it handles are processed before the cases
        // below. An id that matches no case here has no further effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                PlayListActivity.this.finish();
                break;
            case R.id.favorite://跳到喜爱列表里面显示对应的数据
                Intent intentFavorite = new Intent(PlayListActivity.this, MusicActivity.class);
                // MusicActivity reads idFlag; 5 is the value this screen sends for the favorites
                // list, so both sides must agree on it.
                intentFavorite.putExtra("idFlag", 5);
                startActivity(intentFavorite);
                break;
            case R.id.to_home:
                startActivity(new Intent(PlayListActivity.this, MainActivity.class));
                break;
            case R.id.add_playlist://添加到播放列表
                addPlayListBtn();
                break;
            case R.id.later_player://下一首播放
                laterPlayerBtn();
                break;
            case R.id.btn_delete://删除
                deleteBtn();
                break;
        }
    }

    //对应位置实现将此歌曲添加到播放列表里
    private void addPlayListBtn() {
        // Dispatches to the fragment on the visible page. For example, with page 1 showing, the
        // song is added through muziklandFragment; any other index does nothing.
        switch (pager.getCurrentItem()) {
            case 0:
                //将我收藏的歌曲添加到当前的播放列表中
                favoriteFragment.addToPlayList();
                break;
            case 1:
                //将木糍乐里面的歌曲添加到当前的播放列表中，调用自己的fragment方法
                muziklandFragment.addToPlayList();
                break;
        }
    }
    //对应位置实现将歌曲添加为下一首播放
    private void laterPlayerBtn() {
        switch (pager.getCurrentItem()) {
            case 0:
                favoriteFragment.laterPlayer();
                break;
            case 1:
                muziklandFragment.laterPlayer();
                break;
        }
    }
    //对应位置实现删除歌曲功能
    private void deleteBtn() {
        switch (pager.getCurrentItem()) {
            case 0:
                favoriteFragment.deleteVideo();
                break;
            case 1:
                muziklandFragment.deleteVideo();
                break;
        }
    }

    /**
     * Redraws both fragments' adapters, not just the visible one, so changes show on both pages.
     * Any fragment or adapter that is still null is skipped.
     */
    @Override
    public void updataUi() {
        super.updataUi();
        if (favoriteFragment != null) {
            AllMusicAdapter favoriteAdapter = favoriteFragment.getFavoriteAdapter();
            if (favoriteAdapter != null) {
                //刷新adapter
                favoriteAdapter.notifyDataSetChanged();
            }
        }
        if (muziklandFragment != null) {
            PlayListAdapter playListAdapter = muziklandFragment.getPlayListAdapter();
            if (playListAdapter != null) {
                playListAdapter.notifyDataSetChanged();
            }
        }
    }

}
