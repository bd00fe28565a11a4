/*
 * Shows a list of audio tracks, either the tracks of one media-library playlist (idFlag 1) or
 * every audio item marked favorite (idFlag 2), sorted by pinyin, with a letter side bar for
 * jumping through the list. Loading runs on a background thread through
 * VLCApplication.runBackground, and results reach the main thread as handler messages: message 0
 * binds the sorted list and attaches all click listeners, message 1 hides the side bar, and
 * message 2 finishes a delete. The editor button switches the list into a selection mode in which
 * index counts the selected items; add-to-playlist, add-to-favorites, play-later and delete each
 * act on the selected items of the adapter's live list and then call invisibleUpdate to leave
 * selection mode. The side bar appears while the list flings and is hidden again after about two
 * seconds without activity. The activity is registered with EventBus in onCreate, refreshes its
 * count on a "delete message" event, and unregisters in onDestroy.
 */
package com.lorvivik.MusicApp.added.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.adapter.AllMusicAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.added.util.PinyinComparator;
import com.lorvivik.MusicApp.added.util.PinyinUtils;
import com.lorvivik.MusicApp.added.view.SideBar;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicActivity extends BaseActivity {

    private RelativeLayout back, to_home;
    private Playlist playlist;
    /**
     * Selects what the screen lists: 1 loads a playlist's tracks, 2 loads favorites; any other
     * value loads nothing. It also decides what a delete does to each item.
     */
    private long idFlag;
    private TextView music_title, mSelectAll, mBtnEditor, count_text, dialog;
    /**
     * Edit-mode toggle flipped by the editor button and handed to the adapter through setEditMode.
     */
    private boolean isCompileStatusBtn = false;
    /**
     * True when every item is selected; selectAllMain uses it to choose between selecting all and
     * clearing all.
     */
    private boolean isSelectAll = false;
    /**
     * When true an item click toggles that item's selection; when false the click starts playback.
     */
    private boolean editorStatus = false;
    private RecyclerView recycleView;
    /**
     * Number of currently selected items; every bulk action returns early or shows a toast when it
     * is zero, and the delete dialog shows it as the count.
     */
    private int index = 0;
    /**
     * Filled on a background thread: the playlist load replaces the reference, the favorites load
     * clears and refills it.
     */
    private List<MediaWrapper> musicList = new ArrayList<>();
    private SideBar sidebar;
    private ImageView mBtnEditorImage, mSelectAllImage, mSelectUncheckImage;
    private LinearLayout mSelectAllLayout, mBtnEditorLayout;
    private RelativeLayout mLlMycollectionBottomDialog;
    private AllMusicAdapter mAllmusicAdapter;
    /**
     * True while the list is flinging; the idle timer polls it and gives up hiding the side bar
     * when a new fling starts.
     */
    private boolean recycleViewScrollFlag = false;
    /**
     * True outside edit mode, where the select-all button means shuffle play rather than select
     * all.
     */
    boolean playerFalg = true;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Load finished: show the count, sort (the playlist load does not sort, the
                    // favorites load already did), bind the adapter and only now attach the
                    // listeners.
                    count_text.setText(getResources().getString(R.string.in_all) + musicList.size() + getResources().getString(R.string.piece));
                    Collections.sort(musicList, new PinyinComparator());
                    recycleView.setAdapter(mAllmusicAdapter);
                    mAllmusicAdapter.notifyAdapter(musicList, false);
                    //初始化每一个歌曲的监听
                    initListener();
                    break;
                }
                case 1: {
                    //滚动结束后一段时间内没有操作-隐藏侧边栏
                    sidebar.setVisibility(View.GONE);
                    // Redraws the list after the side bar is hidden.
                    mAllmusicAdapter.notifyDataSetChanged();
                    break;
                }
                case 2: {
                    // Message 2 is sent after the removal runnable was posted to this same
                    // handler, so it runs later and counts the list after deleted items are gone.
                    count_text.setText(getResources().getString(R.string.in_all) + mAllmusicAdapter.getMyLiveList().size() + getResources().getString(R.string.piece));
                    isCompileStatusBtn = false;
                    mAllmusicAdapter.setEditMode(isCompileStatusBtn);
                    // An emptied list gets the side bar shown again.
                    if (mAllmusicAdapter.getMyLiveList().size() == 0) {
                        sidebar.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.music_activity);
        EventBus.getDefault().register(this);
        initView();
        music_title.setSelected(true);
        Intent intent = getIntent();
        // The intent must carry an int idFlag and, for playlists, a long idGetMusci playlist id.
        idFlag = intent.getExtras().getInt("idFlag");
        long idGetMusci = intent.getExtras().getLong("idGetMusci");
        // The adapter is built before the branch because each branch marks it as playlist or
        // favorites mode before loading starts.
        mAllmusicAdapter = new AllMusicAdapter(this);
        // Playlist mode: fetch the playlist by id, show its title and load its tracks in the
        // background.
        if (idFlag == 1) {
            //拿到playlist对象
            playlist = VLCApplication.getMLInstance().getPlaylist(idGetMusci);
            //播放列表名字
            String playlist_title = playlist.getTitle();
            music_title.setText(playlist_title);
            //是否为播放列表
            mAllmusicAdapter.setIsPlayList(true, playlist);
            GetPlaylist();
        } else if (idFlag == 2) {
            music_title.setText(getResources().getString(R.string.my_favorite));
            mAllmusicAdapter.setIsFavoriteList(true);
            getFavoriteMusic();
        }
        //给sidebar设置监听事件
        sidebar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        // The layout manager is set here but the adapter only when message 0 arrives, after
        // loading.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);

    }

    private void initView() {
        music_title = (TextView) findViewById(R.id.music_title);
        recycleView = (RecyclerView) findViewById(R.id.music_recycleview);
        mSelectAll = (TextView) findViewById(R.id.select_all);
        mSelectAllImage = (ImageView) findViewById(R.id.select_down_image);
        mSelectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        mSelectUncheckImage = (ImageView) findViewById(R.id.select_uncheck_image);
        mLlMycollectionBottomDialog = (RelativeLayout) findViewById(R.id.ll_mycollection_bottom_dialog);
        count_text = (TextView) findViewById(R.id.count_text);
        mBtnEditor = (TextView) findViewById(R.id.btn_editor);
        mBtnEditorImage = (ImageView) findViewById(R.id.btn_editor_image);
        mBtnEditorLayout = (LinearLayout) findViewById(R.id.btn_editor_layout);
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        dialog = (TextView) findViewById(R.id.dialog);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        // The side bar writes the touched letter into this overlay text view.
        sidebar.setTextView(dialog);
        // The scroll listener drives showing and hiding of the side bar.
        recycleView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs each time message 0 is handled, which is after the list is loaded; until then no button
     * or item reacts to clicks.
     */
    private void initListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.add_playlist: //添加到播放列表
                        addToPlayList();
                        break;

                    case R.id.back: //返回
                        finish();
                        break;

                    case R.id.btn_delete: //删除
                        deleteVideo();
                        break;

                    case R.id.btn_editor_layout: //编辑事件
                        updataEditMode();
                        break;

                    case R.id.later_player: //稍后播放
                        laterPlayer();
                        break;

                    case R.id.select_all_layout: //全选和非全选
                        // One button, two roles: shuffle play outside edit mode, select or clear
                        // all inside it.
                        if (playerFalg) {
                            shufflePlay();
                        } else
                            selectAllMain();
                        break;

                    case R.id.to_home: //回到首页
                        // Opens MainActivity without finishing this screen.
                        intent = new Intent(MusicActivity.this, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };

        //每一项的点击事件
        mAllmusicAdapter.setOnItemClickListener(new AllMusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(final int pos, List<MediaWrapper> list) {
                // In edit mode a click toggles the clicked item's selection and keeps index and
                // the select-all label in step.
                if (editorStatus) {
                    MediaWrapper mediaWrapper = list.get(pos);
                    //展示选中的个数 和 全部选中后图片转变
                    if (!mediaWrapper.isSelected()) {
                        index++;
                        mediaWrapper.setMediaSelected(true);
                        // Reaching the list size switches the label to invert selection; with 3
                        // items, selecting the third makes index 3 equal size 3.
                        if (index == list.size()) {
                            isSelectAll = true;
                            mSelectAll.setText(R.string.invert_selection);
                            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                        }
                    } else if (mediaWrapper.isSelected()) {
                        mediaWrapper.setMediaSelected(false);
                        index--;
                        isSelectAll = false;
                        mSelectAll.setText(R.string.check_all);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                    }
                    mAllmusicAdapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode the service loads musicList starting at the clicked
                    // position, off the main thread.
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.mService.load(musicList, pos);
                        }
                    });
                }
            }
        });
        //每一项的View控件的监听事件
        mSelectAllLayout.setOnClickListener(onClickListener);
        mBtnEditorLayout.setOnClickListener(onClickListener);
        // These bottom-bar views are not looked up in initView; they belong to the base activity.
        this.laterPlayer.setOnClickListener(onClickListener);
        this.addPlaylist.setOnClickListener(onClickListener);
        mBtnDelete.setOnClickListener(onClickListener);
        back.setOnClickListener(onClickListener);
        to_home.setOnClickListener(onClickListener);

    }

    /**
     * Plays the adapter's list from a random track and turns on the service's shuffle and repeat
     * settings unless the stored player mode already records them.
     */
    private void shufflePlay(){
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                // An empty list leaves playback untouched.
                if (mAllmusicAdapter.getMyLiveList().size() == 0) {
                    return;
                }
                Random random = new Random();
                // Start position is uniform in 0 to size - 1; with 5 tracks it is one of 0..4.
                int startPosition=random.nextInt(mAllmusicAdapter.getMyLiveList().size());
                MainActivity.mService.load(mAllmusicAdapter.getMyLiveList(),startPosition);
                // The stored playerMode defaults to 1; only when it is not 2 are shuffle and
                // repeat type 2 applied, and 2 is then saved so later calls skip this.
                int playMode = (int) SpUtils.get(MusicActivity.this,"playerMode",1);
                if(playMode != 2){
                    int  repeatType=MainActivity.mService.getRepeatType();
                    if(!MainActivity.mService.isShuffling()){
                        MainActivity.mService.shuffle();
                    }
                    if(repeatType != 2){
                        MainActivity.mService.setRepeatType(2);
                    }
                    SpUtils.put(MusicActivity.this,"playerMode",2);
                }
            }
        });
    }

    /**
     * 添加到播放列表
     */
    public void addToPlayList() {
        // Nothing is shown when no item is selected.
        if (index <= 0) {
            return;
        }
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.playlist_dialog, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The sheet spans the full screen width and sits at the bottom of the window.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        Button btn = (Button) contentView.findViewById(R.id.playing_cancel);
        final RecyclerView rc = (RecyclerView) contentView.findViewById(R.id.add_playlist_recyclerView);
        RelativeLayout favorite = (RelativeLayout) contentView.findViewById(R.id.favorite);
        ImageView newPlaylist = (ImageView) contentView.findViewById(R.id.new_playlist);
        //布局设置适配器
        final PlayingPlayListAdapter mAdapter = new PlayingPlayListAdapter(this);
        rc.setLayoutManager(new LinearLayoutManager(this));
        rc.setAdapter(mAdapter);
        // Every playlist in the media library is offered as a target.
        mAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);
        newPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the name dialog opens, so only one dialog is on screen.
                bottomDialog.dismiss();
                //新建歌单
                AlertDialog.Builder builder = new AlertDialog.Builder(MusicActivity.this);
                LayoutInflater inflater = LayoutInflater.from(MusicActivity.this);
                View view = inflater.inflate(R.layout.new_playlist_dialog, null);
                builder.setView(view);
                final AlertDialog alertDialog = builder.show();
                final EditText edit_text = (EditText) view.findViewById(R.id.edit_text);
                Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
                Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);

                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String editString = edit_text.getText().toString().trim();
                        // A blank or whitespace-only name shows a toast and keeps the dialog open.
                        if (editString.equals("")) {
                            Toast.makeText(MusicActivity.this, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            // null when a playlist with this name already exists; the dialog
                            // then stays open so the name can be changed.
                            final Playlist newPlayList = VLCApplication.getMLInstance().createPlaylist(editString);
                            if (newPlayList == null) {
                                Toast.makeText(MusicActivity.this, R.string.Muzikland_exist, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // Walks the list backwards inserting each selected item at
                                    // position 0, which keeps list order: with A, B, C selected, C
                                    // is added, then B before it, then A, giving A, B, C.
                                    for (int i = mAllmusicAdapter.getMyLiveList().size(); i > 0; i--) {
                                        MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i - 1);
                                        if (mediaWrapper.isSelected()) {
                                            newPlayList.add(mediaWrapper.getId(), 0);
                                        }
                                    }

                                }
                            });
                            // The success toast and exit from edit mode happen right away, while
                            // the insertions may still be running.
                            Toast.makeText(MusicActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            //布局刷新
                            invisibleUpdate(true);
                        }
                    }
                });

                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        invisibleUpdate(true);
                    }
                });
            }
        });
        //加入我的收藏
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Only selected items not yet favorite (isFavorite() == 0) are changed,
                        // both on the object and in the media library.
                        for (int i = mAllmusicAdapter.getMyLiveList().size(); i > 0; i--) {
                            MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i - 1);
                            if (mediaWrapper.isSelected() && mediaWrapper.isFavorite() == 0) {
                                mediaWrapper.setFavorite(true);
                                VLCApplication.getMLInstance().setFavorite(true, mediaWrapper.getId());
                            }
                        }

                    }
                });
                Toast.makeText(MusicActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });
        //添加到对应的播放列表
        mAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(final int pos, final List<Playlist> mPlaylist) {
                // A second guard on the selection count before writing into the chosen playlist.
                if (index == 0) {
                    Toast.makeText(MusicActivity.this, R.string.unselected, Toast.LENGTH_SHORT).show();
                    return;
                }
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The target is the playlist at the clicked position of the sheet's list;
                        // items are added with the same backwards insert-at-0 loop, keeping list
                        // order.
                        Playlist playList = mPlaylist.get(pos);
                        for (int i = mAllmusicAdapter.getMyLiveList().size(); i > 0; i--) {
                            MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i - 1);
                            if (mediaWrapper.isSelected()) {
                                playList.add(mediaWrapper.getId(), 0);
                            }
                        }

                    }
                });
                Toast.makeText(MusicActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });
        //取消
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });
    }

    /**
     * 稍后播放
     */
    public void laterPlayer() {
        if (index == 0) {
            Toast.makeText(this, R.string.unselected, Toast.LENGTH_SHORT).show();
            return;
        }
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaWrapper> laterplayList = new ArrayList<>();
                for (int i = 0; i < mAllmusicAdapter.getMyLiveList().size(); i++) {
                    MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i);
                    if (mediaWrapper.isSelected()) {
                        laterplayList.add(mediaWrapper);
                    }
                }
                // Runs on the background thread, after the toast and invisibleUpdate below may
                // already have run.
                MainActivity.mService.insertNext(laterplayList);
        }
        });
        Toast.makeText(this, R.string.have_been_added, Toast.LENGTH_SHORT).show();
        invisibleUpdate(true);
    }

    /**
     * 删除
     */
    public void deleteVideo() {
        if (index <= 0) {
            return;
        }

        // The custom layout is put on the dialog's window after show(); the method returns if the
        // window or any of its views is missing.
        final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.show();
        if (deleteDialog.getWindow() == null) {
            return;
        }
        deleteDialog.getWindow().setContentView(R.layout.playing_delete_dialog);
        TextView tv_msg = (TextView) deleteDialog.findViewById(R.id.tv_msg);
        Button btn_cancle = (Button) deleteDialog.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) deleteDialog.findViewById(R.id.btn_sure);
        if (tv_msg == null || btn_cancle == null || btn_sure == null)
            return;
        // The message shows the selection count held in index.
        tv_msg.setText(getResources().getString(R.string.these) + index + getResources().getString(R.string.piece_music));
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                invisibleUpdate(true);
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        final List<MediaWrapper> deleteList = new ArrayList<>();
                        for (int i = 0; i < mAllmusicAdapter.getMyLiveList().size(); i++) {
                            MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i);
                            if (mediaWrapper.isSelected()) {
                                deleteList.add(mediaWrapper);
                                // Playlist mode removes the track from the playlist; favorites
                                // mode clears its favorite flag in the object and the library. In
                                // both cases the item goes into deleteList.
                                if (idFlag == 1) {
                                    playlist.remove(mediaWrapper.getId());
                                } else if (idFlag == 2) {
                                    mediaWrapper.setFavorite(false);
                                    VLCApplication.getMLInstance().setFavorite(false, mediaWrapper.getId());
                                }
                            }
                        }
                        // Deleted items are collected first and removed in one call, so the
                        // indexed loop above never sees the list shrink under it. The list backs
                        // the adapter, so the removal, like the count and edit-mode reset after
                        // it, goes through the handler to reach the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAllmusicAdapter.getMyLiveList().removeAll(deleteList);
                            }
                        });
                        handler.obtainMessage(2).sendToTarget();
                    }
                });
                Toast.makeText(MusicActivity.this, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                deleteDialog.dismiss();
                // false keeps the adapter in edit mode; message 2 ends it once the removal has run
                // on the main thread.
                invisibleUpdate(false);
            }
        });
    }

    /**
     * 编辑事件
     */
    private void updataEditMode() {
        isCompileStatusBtn = !isCompileStatusBtn;
        // Entering: show the check-all control and the action bar, hide the play column, floating
        // button and count.
        if (isCompileStatusBtn) {
            mBtnEditor.setText(R.string.cancel);//修改题目
            mBtnEditorImage.setVisibility(View.GONE);
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            mSelectAllImage.setVisibility(View.GONE);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            //隐藏播放列表和悬浮窗
            playColumn.setVisibility(View.GONE);
            fabImage.setVisibility(View.GONE);
            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            count_text.setVisibility(View.GONE);
            editorStatus = true;
            playerFalg = false;
        } else if (!isCompileStatusBtn) {
            mBtnEditor.setText("");
            mBtnEditorImage.setVisibility(View.VISIBLE);
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            //显示播放列表和悬浮窗
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);
            count_text.setVisibility(View.VISIBLE);
            editorStatus = false;
            playerFalg = true;
            clearAll();
            index = 0;
            isSelectAll = false;
        }
        // Every item is deselected on each toggle, so a selection left from an earlier action
        // never carries into a new edit session.
        int size = mAllmusicAdapter.getMyLiveList().size();
        for (int i = 0; i < size; i++) {
            MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i);
            mediaWrapper.setMediaSelected(false);
        }
        mAllmusicAdapter.setEditMode(isCompileStatusBtn);
    }

    /**
     * 清空所有
     */
    private void clearAll() {
        isSelectAll = false;
        mSelectAll.setText(R.string.random_player);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
    }

    /**
     * 全选和取消全选
     */
    private void selectAllMain() {
        if (mAllmusicAdapter == null) {
            return;
        }
        if (!isSelectAll) {
            int ListsSize = mAllmusicAdapter.getMyLiveList().size();
            for (int i = 0; i < ListsSize; i++) {
                MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i);
                mediaWrapper.setMediaSelected(true);
            }
            index = mAllmusicAdapter.getMyLiveList().size();
            mSelectAll.setText(R.string.invert_selection);
            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else if (isSelectAll) {
            int ListsSize = mAllmusicAdapter.getMyLiveList().size();
            for (int i = 0; i < ListsSize; i++) {
                MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i);
                mediaWrapper.setMediaSelected(false);
            }
            index = 0;
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        mAllmusicAdapter.notifyDataSetChanged();
    }

    /**
     * 获取播放列表中的歌曲
     */
    private void GetPlaylist() {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                MediaWrapper[] mediaWrapper = playlist.getTracks();
                //item转list
                musicList = Util.arrayToArrayList(mediaWrapper);
                for (MediaWrapper item : musicList) {
                    String pinyin = PinyinUtils.getPingYin(item.getTitle());
                    item.setPinyin(pinyin);
                    // The first pinyin character, upper-cased, becomes the section letter;
                    // anything other than A–Z is grouped under "#".
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    //设置第一个拼音字母
                    if (sortString.matches("[A-Z]")) {
                        item.setFirstPinyin(sortString);
                    } else {
                        item.setFirstPinyin("#");
                        }
                }
                handler.obtainMessage(0).sendToTarget();
            }
        });
    }

    //监听recyclerview滑动到那个位置了
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //惯性滑动时显示侧边栏，停止后约2秒内无操作则隐藏
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                recycleViewScrollFlag = true;
                sidebar.setVisibility(View.VISIBLE);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recycleViewScrollFlag = false;
                // Polls 10 times at 200 ms; a touch on the side bar or a new fling ends the loop
                // early and the bar stays. If a fling starts during the third wait, the loop exits
                // with i at 3 and nothing is hidden.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int i = 0;
                            while (i < 10 && !sidebar.getBarFlag() && !recycleViewScrollFlag) {
                                Thread.sleep(200);//每200毫秒检查一次是否有新的操作
                                i++;
                            }
                            //约2秒内没有任何操作
                            if (i >= 10) {
                                handler.obtainMessage(1).sendToTarget();//无操作就隐藏这个侧边栏
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    //监听SideBar拖动到那个位置了
    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            //将触摸事件转化为recyclerview的滚动
            int position = mAllmusicAdapter.getPositionForSelection(s.charAt(0));
            if (position != -1) {
                recycleView.scrollToPosition(position);
            }
            // A hide timer starts only when the bar is not being touched and no fling is running;
            // after 2 seconds it sends message 1 with no further check.
            if (!sidebar.getBarFlag() && !recycleViewScrollFlag) {
                //这个timer是触摸SideBart之后松手计时
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);//延迟2秒
                            handler.obtainMessage(1).sendToTarget();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * 获取我的最爱
     */
    public void getFavoriteMusic() {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                MediaWrapper[] mediaWrappers = VLCApplication.getMLInstance().getAudio();
                //清空原有列表中歌曲，使用数据库中的数据
                musicList.clear();
                for (MediaWrapper mediaWrapper : mediaWrappers) {
                    if (mediaWrapper.isFavorite() == 1) {
                        String pinyin = PinyinUtils.getPingYin(mediaWrapper.getTitle());
                        mediaWrapper.setPinyin(pinyin);
                        String sortString = pinyin.substring(0, 1).toUpperCase();
                        //设置第一个拼音字母
                        if (sortString.matches("[A-Z]")) {
                            mediaWrapper.setFirstPinyin(sortString);
                        } else {
                            mediaWrapper.setFirstPinyin("#");
                        }
                        musicList.add(mediaWrapper);
                    }
                }
                // Sorted here and sorted again when message 0 is handled.
                Collections.sort(musicList, new PinyinComparator());
                handler.obtainMessage(0).sendToTarget();
            }
        });
    }

    /**
     * 不可见布局的更新
     */
    public void invisibleUpdate(boolean isCompile) {
        mBtnEditor.setText("");
        mBtnEditorImage.setVisibility(View.VISIBLE);
        mSelectAll.setText(R.string.random_player);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
        if (isCompile) {
            isCompileStatusBtn = false;
            mAllmusicAdapter.setEditMode(isCompileStatusBtn);
        }
        editorStatus = false;
        playerFalg = true;
        mLlMycollectionBottomDialog.setVisibility(View.GONE);
        //显示播放列表和悬浮窗
        playColumn.setVisibility(View.VISIBLE);
        fabImage.setVisibility(View.VISIBLE);
        count_text.setVisibility(View.VISIBLE);
        // Item selection flags are not cleared here; background loops started just before still
        // read them.
        index = 0;//结束之后重置每一项
        isSelectAll = false;
    }

    @Override
    public void updataUi() {
        super.updataUi();
        mAllmusicAdapter.notifyDataSetChanged();
    }

    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Only the "delete message" event is handled; it recounts the adapter's live list.
        if (messageEvent.getMessage().equals("delete message")) {
            count_text.setText(getResources().getString(R.string.in_all) + mAllmusicAdapter.getMyLiveList().size() + getResources().getString(R.string.piece));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, pairing with the register call in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
