/*
 * Shows the music library as four tabs in a ViewPager: all songs, artists, albums and genres. The
 * bottom-bar actions (edit, select all, add to playlist, play later, delete) go to whichever of
 * the four fragments is on the current page. The audio list is loaded into mMediaWrapper on a
 * background thread, and an EventBus MUSIC_COUNT_MES then lets the main-thread subscriber show the
 * track count. A DELETE_MES reloads that list and refreshes or prunes every tab except the visible
 * one. pos tracks the visible page and is set to -1 while paused, so a refresh during that time
 * covers all four tabs.
 */
package com.lorvivik.MusicApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvivik.MusicApp.added.activity.BaseActivity;
import com.lorvivik.MusicApp.added.adapter.AlbumAdapter;
import com.lorvivik.MusicApp.added.adapter.AllMusicAdapter;
import com.lorvivik.MusicApp.added.adapter.ArtistAdapter;
import com.lorvivik.MusicApp.added.adapter.GenretAdapter;
import com.lorvivik.MusicApp.added.adapter.MyLazyFragmentPagerAdapter;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.added.fragment.AlbumFragment;
import com.lorvivik.MusicApp.added.fragment.AllSongFragment;
import com.lorvivik.MusicApp.added.fragment.ArtistFragment;
import com.lorvivik.MusicApp.added.fragment.GenreFragment;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Strings;
import com.lorvivik.medialibrary.media.Album;
import com.lorvivik.medialibrary.media.Artist;
import com.lorvivik.medialibrary.media.Genre;
import com.lorvivik.medialibrary.media.MediaWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clicks from all bottom-bar and header views are routed to this activity, because initView passes
 * this to setOnClickListener, and are handled in onClick.
 */
public class PlayerActivity extends  BaseActivity{


    /**
     * Action string built by Strings.buildPkgString from "gui.ShowPlayer"; messageReceiver returns
     * early when it receives this action.
     */
    public static final String ACTION_SHOW_PLAYER = Strings.buildPkgString("gui.ShowPlayer");

    private TabLayout tab;
    private ViewPager pager;
    private RelativeLayout back;
    private RelativeLayout to_home;
    private ArrayList<Fragment> fragments;
    private LinearLayout mBtnDelete;
    private LinearLayout addPlaylist;
    private LinearLayout laterPlayer;
    public TextView mBtnEditor;
    public TextView mSelectAll;
    public ImageView mBtnEditorImage;
    public ImageView mSelectAllImage;
    public ImageView mSelectUncheckImage;
    public TextView count_text;
    public RelativeLayout loading_layout;
    public RelativeLayout playColumn;
    public LinearLayout mBtnEditorLayout;
    public LinearLayout mSelectAllLayout;
    public RelativeLayout mLlMycollectionBottomDialog;//选中后的底部操作对话框
    public ImageView fabImage;
    public ImageView list_grid_mode;
    /**
     * Page selected before the latest onPageSelected call. It starts at 0 to match
     * setCurrentItem(0), so the first page change notifies the all-songs fragment.
     */
    private int prePosition = 0;
    /**
     * Static, so the edit-mode flag is shared by every instance and outlives a recreated activity.
     * compile() flips it, and select() reads it to choose between select-all and shuffle play.
     */
    public static boolean isCompileStatusBtn = false;
    /**
     * Index of the visible page, or -1 while paused; refresh() skips the tab whose index equals
     * pos.
     */
    private int  pos=0;
    /**
     * Holds pos across a pause so that onResume can restore it after onPause sets pos to -1.
     */
    private int savePos=0;
    /**
     * EventBus message strings; Event compares incoming messages against them with equals.
     */
    public static final String DELETE_MES = "delete message";
    public static final String MUSIC_COUNT_MES = "music count message";
    /**
     * Written by the background task in getaMediaWrapper and read by shufflePlay and by the
     * MUSIC_COUNT_MES handler. It stays null until the first load finishes.
     */
    private MediaWrapper[] mMediaWrapper;



    /**
     * 4个Fragment
     */
    private AllSongFragment allSongFragment;
    private ArtistFragment artistFragment;
    private AlbumFragment albumFragment;
    private GenreFragment genreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.player);
        // Registered before getaMediaWrapper is called below, so the MUSIC_COUNT_MES posted by the
        // background load has a subscriber when it arrives.
        EventBus.getDefault().register(this);
        FragmentManager fm = getSupportFragmentManager();
        fragments = new ArrayList<>();
        allSongFragment = new AllSongFragment();
        artistFragment = new ArtistFragment();
        albumFragment = new AlbumFragment();
        genreFragment = new GenreFragment();
        // Must run before pager.setAdapter, because initView is what assigns the pager and tab
        // fields.
        initView();
        // The order of this list fixes the page indices 0 to 3 that every switch in this class
        // relies on: songs, artists, albums, genres.
        fragments.add(allSongFragment);
        fragments.add(artistFragment);
        fragments.add(albumFragment);
        fragments.add(genreFragment);
        // Titles are listed in the same order as the fragments, so each tab label matches its
        // page.
        String[] titles = {getString(R.string.single), getString(R.string.artist), getString(R.string.album), getString(R.string.genre)};
        MyLazyFragmentPagerAdapter adapter = new MyLazyFragmentPagerAdapter(fm, titles, fragments);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // Called after setAdapter so the TabLayout can build its tabs from the adapter's pages.
        tab.setupWithViewPager(pager);
        getaMediaWrapper();
    }

    /**
     * 找控件
     */
    public void initView() {
        tab = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        back =  findViewById(R.id.back);
        to_home =  findViewById(R.id.to_home);
        mBtnDelete = findViewById(R.id.btn_delete);
        laterPlayer = findViewById(R.id.later_player);
        addPlaylist = findViewById(R.id.add_playlist);
        mSelectAll = findViewById(R.id.select_all);
        mBtnEditor = findViewById(R.id.btn_editor);
        count_text = findViewById(R.id.count_text);
        mSelectAllImage = findViewById(R.id.select_down_image);
        mSelectUncheckImage = findViewById(R.id.select_uncheck_image);
        mSelectAllLayout = findViewById(R.id.select_all_layout);
        mBtnEditorLayout = findViewById(R.id.btn_editor_layout);
        list_grid_mode = findViewById(R.id.list_grid_mode);
        mBtnEditorImage = findViewById(R.id.btn_editor_image);
        mLlMycollectionBottomDialog = findViewById(R.id.ll_mycollection_bottom_dialog);//选中后的底部操作对话框
        playColumn = findViewById(R.id.play_column);
        fabImage = findViewById(R.id.fab_image);
        back.setOnClickListener(this);
        addPlaylist.setOnClickListener(this);
        laterPlayer.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        to_home.setOnClickListener(this);
        mSelectAllLayout.setOnClickListener(this);
        mBtnEditorLayout.setOnClickListener(this);
        // Keeps pos, prePosition and the visibility of the grid-mode toggle in step with page
        // swipes.
        pager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * 响应控件
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click first; the cases below only cover this screen's own
        // view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.to_home://返回主页
                // Opens MainActivity without calling finish(), so this screen stays on the back
                // stack.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_delete:
                deleteBtn();
                break;
            case R.id.later_player:
                laterPlayerBtn();
                break;
            case R.id.add_playlist:
                addPlayListBtn();
                break;
            case R.id.select_all_layout://全选
                select();
                break;
            case R.id.btn_editor_layout://编辑
                compile();
                break;
        }
    }


    /**
     * 编辑按钮
     */
    private void compile() {
        // The flag is flipped before it is passed on, so the current page gets the new state. For
        // example, false becomes true and only the visible fragment enters edit mode; the other
        // three are not told.
        isCompileStatusBtn = !isCompileStatusBtn;
        switch (pager.getCurrentItem()) {
            case 0:
                /**全部歌曲*/
                allSongFragment.updataEditMode(isCompileStatusBtn);
                break;
            case 1:
                /**歌手*/
                artistFragment.updataEditMode(isCompileStatusBtn);
                break;
            case 2:
                /**专辑*/
                albumFragment.updataEditMode(isCompileStatusBtn);
                break;
            case 3:
                /**风格*/
                genreFragment.updataEditMode(isCompileStatusBtn);
                break;
        }
    }

    /**
     * 全选按钮
     */
    private void select(){
        // In edit mode the button selects everything on the current page. Otherwise it starts
        // shuffled playback of the whole audio library.
        if (isCompileStatusBtn) {
            switch (pager.getCurrentItem()) {
                case 0:
                    allSongFragment.selectAllMain();
                    break;
                case 1:
                    artistFragment.selectAllMain();
                    break;
                case 2:
                    albumFragment.selectAllMain();
                    break;
                case 3:
                    genreFragment.selectAllMain();
                    break;
            }
        } else {
            shufflePlay();
        }
    }

    private void getaMediaWrapper() {
        // getAudio runs off the main thread, so the result is announced through EventBus rather
        // than by touching views here. Event then receives it on the main thread.
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                mMediaWrapper = VLCApplication.getMLInstance().getAudio();
                EventBus.getDefault().post(new MessageEvent(MUSIC_COUNT_MES));
            }
        });
    }

    /**
     * 随机播放
     */
    private void shufflePlay() {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the library has not loaded yet or holds no tracks; this also
                // keeps nextInt from receiving 0, which would throw.
                if (mMediaWrapper == null || mMediaWrapper.length == 0) {
                    return;
                }
                Random rand = new Random();

                // Picks the start track uniformly from 0 to length-1. For example, with 5 tracks
                // the start index is one of 0 to 4.
                int position = rand.nextInt(mMediaWrapper.length);
                MainActivity.mService.load(mMediaWrapper, position);
                // The stored "playerMode" preference defaults to 1. When it is not 2, shuffle is
                // switched on if it is off, the repeat type is set to 2 if it differs, and 2 is
                // saved. When it is already 2, the list is only loaded.
                int modePos = (int) SpUtils.get(PlayerActivity.this, "playerMode", 1);
                if (modePos != 2) {
                    int currentRepeatType = MainActivity.mService.getRepeatType();
                    if (!MainActivity.mService.isShuffling()) {
                        MainActivity.mService.shuffle();
                    }
                    if (currentRepeatType != 2) {
                        MainActivity.mService.setRepeatType(2);
                    }
                    SpUtils.put(PlayerActivity.this, "playerMode" ,2);
                }
            }
        });
    }

    /**
     * 添加到播放列表
     */
    private void addPlayListBtn() {
        // Each of the action methods below uses the same dispatch on the current page index; an
        // index outside 0 to 3 matches no case and does nothing.
        switch (pager.getCurrentItem()) {
            case 0:
                /**全部音乐*/
                allSongFragment.addToPlayList();
                break;
            case 1:
                /**歌手*/
                artistFragment.addToPlayList();
                break;
            case 2:
                /**专辑*/
                albumFragment.addToPlayList();
                break;
            case 3:
                /**风格*/
                genreFragment.addToPlayList();
                break;
        }
    }

    /**
     * 稍后播放
     */
    private void laterPlayerBtn() {
        switch (pager.getCurrentItem()) {
            case 0:
                /**全部音乐*/
                allSongFragment.laterPlayer();
                break;
            case 1:
                /**歌手*/
                artistFragment.laterPlayer();
                break;
            case 2:
                /**专辑*/
                albumFragment.laterPlayer();
                break;
            case 3:
                /**风格*/
                genreFragment.laterPlayer();
                break;
        }
    }

    /**
     * 删除
     */
    private void deleteBtn() {
        switch (pager.getCurrentItem()) {
            case 0:
                /**全部音乐*/
                allSongFragment.deleteVideo();
                break;
            case 1:
                /**歌手*/
                artistFragment.deleteVideo();
                break;
            case 2:
                /**专辑*/
                albumFragment.deleteVideo();
                break;
            case 3:
                /**风格*/
                genreFragment.deleteVideo();
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // This method runs on the main thread (ThreadMode.MAIN), so it may update views directly.
        String message = event.getMessage();
        if (message.equals(DELETE_MES)) {
            // The reload is asynchronous and refresh() runs at once. The new count therefore
            // arrives later, when the reload posts MUSIC_COUNT_MES back to this method.
            getaMediaWrapper();
            refresh();
        }
        if (message.equals(MUSIC_COUNT_MES)) {
            // Builds the label as in_all + count + piece; for example, with 120 tracks the number
            // 120 sits between the two resource strings.
            count_text.setText(getResources().getString(R.string.in_all) + mMediaWrapper.length + getResources().getString(R.string.piece));
        }
    }

    /**
     * 更新
     */
    public void refresh() {
        System.out.println("pos : " + pos);
        if (allSongFragment != null) {
            // The visible tab is skipped. For example, with pos 1 (artists), songs, albums and
            // genres are refreshed but artists is not. The all-songs tab is reloaded only once its
            // adapter exists.
            if (pos != 0) {
                if (allSongFragment.getAllMusicAdapter() != null) {
                    allSongFragment.initData();
                }
            }
        }
        if (artistFragment != null) {
            if (pos != 1) {
                final ArtistAdapter artistAdapter = artistFragment.getArtistAdapter();
                if (artistAdapter != null) {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Empty artists are gathered into a separate list so that the live
                            // list is not changed while the loop walks it.
                            final List<Object> emptyArtists = new ArrayList<>();
                            for (int i = 0; i < artistAdapter.getMyLiveList().size(); i++) {
                                // The cast assumes the adapter's list holds only Artist objects.
                                // For example, given [A with 3 tracks, B with 0], only B is queued
                                // for removal.
                                if (((Artist) artistAdapter.getMyLiveList().get(i)).getTracks().length == 0) {
                                    emptyArtists.add(artistAdapter.getMyLiveList().get(i));
                                }
                            }
                            // The removal and notifyDataSetChanged must run on the main thread, so
                            // they are posted back after the background search.
                            VLCApplication.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    artistAdapter.getMyLiveList().removeAll(emptyArtists);
                                    artistAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }
        }
        if (albumFragment != null) {
            if (pos != 2) {
                final AlbumAdapter albumAdapter = albumFragment.getAlbumAdapter();
                if (albumAdapter != null) {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Same collect-then-remove pattern as for artists, applied to albums
                            // that have no tracks left.
                            final List<Object> emptyAlbums = new ArrayList<>();
                            for (int i = 0; i < albumAdapter.getMyLiveList().size(); i++) {
                                if (((Album) albumAdapter.getMyLiveList().get(i)).getTracks().length == 0) {
                                    emptyAlbums.add(albumAdapter.getMyLiveList().get(i));
                                }
                            }
                            VLCApplication.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // removeAll and the adapter notification run together on the
                                    // main thread, so the list and its view change in one step.
                                    albumAdapter.getMyLiveList().removeAll(emptyAlbums);
                                    albumAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                     }
            }
        }
        if(genreFragment!=null) {
            if (pos != 3) {
            final GenretAdapter genreAdapter = genreFragment.getGenreAdapter();
            if (genreAdapter != null) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Same collect-then-remove pattern, applied to genres that have no tracks;
                        // the cast assumes the list holds only Genre objects.
                        final List<Object> emptyGenres = new ArrayList<>();
                        for (int i = 0; i < genreAdapter.getMyLiveList().size(); i++) {
                            if (((Genre)genreAdapter.getMyLiveList().get(i)).getTracks().length == 0) {
                                emptyGenres.add(genreAdapter.getMyLiveList().get(i));
                            }
                        }
                        VLCApplication.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                genreAdapter.getMyLiveList().removeAll(emptyGenres);
                                genreAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the page index saved in onPause, so refresh() again spares the visible tab.
        pos=savePos;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // EventBus stays registered until onDestroy, so delete events can still arrive while
        // paused. With pos at -1, no index matches, so refresh() covers all four tabs. For
        // example, pausing on artists saves 1 and sets pos to -1; resuming sets pos back to 1.
        savePos=pos;
        pos=-1;



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ViewPager的选中事件监听
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int i) {
            // Records the new page first, so refresh() skips it from this point on.
            pos = i;
            // The list/grid toggle is shown only on the album page (index 2).
            if (i == 2) {
                list_grid_mode.setVisibility(View.VISIBLE);
            } else
                list_grid_mode.setVisibility(View.GONE);
            // Calls invisibleUpdate(true) on the page being left, then records the new page as
            // prePosition. For example, swiping from songs (0) to albums (2) notifies the
            // all-songs fragment and sets prePosition to 2.
            switch (prePosition) {
                case 0://全部歌曲
                    allSongFragment.invisibleUpdate(true);
                    prePosition = i;
                    break;
                case 1://歌手
                    artistFragment.invisibleUpdate(true);
                    prePosition = i;
                    break;
                case 2://专辑
                    albumFragment.invisibleUpdate(true);
                    prePosition = i;
                    break;
                case 3://风格
                    genreFragment.invisibleUpdate(true);
                    prePosition = i;
                    break;
            }
        }
        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };


    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SHOW_PLAYER.equals(action)) {
                return;
            }
            switch (action) {
                //停止服务
                case "action_service_ended":
                    break;
                //新建服务
                case "action_service_started":
                    break;
                //新存储
                case "action_new_storage":
                    break;
                case "action_progress":
                    System.out.println("ACTION_PROGRESS" + intent.getStringExtra("action_progress_text"));
                    System.out.println("ACTION_PROGRESS" + intent.getStringExtra("action_progress_value"));
                    break;
            }
        }

    };
    @Override
    public void updataUi(){
        super.updataUi();
        VLCApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            if (allSongFragment!=null){
                AllMusicAdapter allMusicAdapter = allSongFragment.getAllMusicAdapter();
                if (allMusicAdapter!=null) {

                    allMusicAdapter.notifyDataSetChanged();
                }
            }
            if (artistFragment!=null){
                ArtistAdapter artistAdapter = artistFragment.getArtistAdapter();
                if (artistAdapter!=null) {
                    artistAdapter.notifyDataSetChanged();
                }
            }
            if (albumFragment!=null){
                AlbumAdapter albumAdapter = albumFragment.getAlbumAdapter();
                if (albumAdapter!=null) {
                    albumAdapter.notifyDataSetChanged();
                }
            }
            if (genreFragment!=null){
                GenretAdapter genreAdapter = genreFragment.getGenreAdapter();
                if (genreAdapter!=null) {
                    genreAdapter.notifyDataSetChanged();
                }
            }
        }
        });
    }

}
