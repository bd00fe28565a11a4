/*
 * Shows every audio item from the media library as a list sorted by the pinyin of its title. A
 * letter side bar lets the user jump through that list, and an edit mode supports multi-select
 * actions. GetPlaylist prepares the items on a background thread and posts message 0 to the
 * handler, which attaches the adapter and only then wires the item and scan-button listeners.
 * Selection lives on each MediaWrapper, together with the shared counter index and the isSelectAll
 * flag. Edit mode is shared through the static PlayerActivity.isCompileStatusBtn, and
 * updataEditMode and invisibleUpdate switch the host activity's bottom bar and buttons to match
 * it.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.PlayerActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.ScanActivity;
import com.lorvivik.MusicApp.added.adapter.AllMusicAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.added.util.PinyinComparator;
import com.lorvivik.MusicApp.added.util.PinyinUtils;
import com.lorvivik.MusicApp.added.view.SideBar;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有音乐的Fragment
 */
public class AllSongFragment extends BaseLazyFragment {


    private RecyclerView recycleView; //列表
    private RelativeLayout loading_layout;//正在加载列表
    private TextView dialog;
    public SideBar sidebar;
    private AllMusicAdapter mAllmusicAdapter; //所有音乐的Adapter
    private PlayerActivity activity; //主页

    private Button scan_btn; //扫描音乐按钮
    private LinearLayout scan_layout; //显示扫描界面

    /**
     * True once every row is selected, either by selectAllMain or by clicking rows until index
     * reaches the list size; it decides whether the next selectAllMain call selects or clears.
     */
    private boolean isSelectAll = false;
    /**
     * Count of selected rows, raised and lowered by item clicks and set in bulk by selectAllMain;
     * reset to 0 when edit mode ends. The actions use it as a gate (nothing happens at 0) and as
     * the number shown in the delete prompt.
     */
    private int index = 0;
    /**
     * Set while the list is flinging and cleared when it settles; the side-bar hide tasks read it
     * from a background thread to decide whether to hide.
     */
    private boolean recycleViewScrollFlag = false; ///是否在滚动

    /**
     * False while edit mode is shown and true otherwise; set by updataEditMode and
     * invisibleUpdate.
     */
    boolean playerFalg = true;
    /**
     * Filled on a background thread by GetPlaylist and handed to the adapter in message 0;
     * playback on item click loads this list, and deletion scans it for selected items.
     */
    private List<MediaWrapper> musicList;
    private Button scanMusic;

    @Override
    protected void initView(View rootView) {
        // The cast requires the host to be PlayerActivity, whose public views are driven by the
        // edit-mode methods below.
        activity = (PlayerActivity) getActivity();  //主页
        recycleView = rootView.findViewById(R.id.recycleview);
        loading_layout = rootView.findViewById(R.id.loading_layout);
        dialog = rootView.findViewById(R.id.dialog);
        sidebar = rootView.findViewById(R.id.sidebar);
        scan_btn = rootView.findViewById(R.id.scan_btn);
        scan_layout = rootView.findViewById(R.id.scan_layout);
        // The side bar shows the currently touched letter in this dialog TextView.
        sidebar.setTextView(dialog);           // 侧边栏
        recycleView.addOnScrollListener(onScrollListener); // 列表滚动监听
    }

    @Override
    public void initData() {

        // Change animations are turned off so that a selection toggle followed by
        // notifyDataSetChanged redraws rows in place instead of cross-fading them.
        RecyclerView.ItemAnimator itemAnimator = recycleView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recycleView.getItemAnimator().setChangeDuration(300);
        recycleView.getItemAnimator().setMoveDuration(300);
        sidebar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);//设置侧边栏点击监听点击
        // The adapter is created here but attached only when message 0 arrives, so the loading
        // layout covers the list until the data is ready.
        mAllmusicAdapter = new AllMusicAdapter(mContext);//实例化播放列表Adapter
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recycleView.setLayoutManager(manager);
        // Must run after the adapter exists, because the handler that receives the result uses
        // mAllmusicAdapter.
        GetPlaylist();
    }

    @Override
    protected int setLayout() {
        return R.layout.allsong_fragment;
    }

    /**
     * 获取播放列表
     */
    public void GetPlaylist() {
        // The library query and the per-item string work stay off the main thread; results reach
        // the views only through handler message 0.
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                MediaWrapper[] audio = VLCApplication.getMLInstance().getAudio();//获取音乐数据
                musicList = Util.arrayToArrayList(audio);  //musicList:所有音乐的list
                for (MediaWrapper audiodata : musicList) {
                    // A missing or blank title is replaced by the localized unknown label before
                    // the pinyin step, so that step works on a non-blank title.
                    if (audiodata.getTitle() == null || audiodata.getTitle().trim().equals("")) {
                        audiodata.setTitle(getResources().getString(R.string.unknown));
                    }
                    //sidebar
                    String title = audiodata.getTitle();  //歌名
                    String pingYin = PinyinUtils.getPingYin(title);//歌名中文转拼音
                    audiodata.setPinyin(pingYin);
                    // Takes the first pinyin character in upper case, e.g. a pinyin starting with
                    // "h" gives "H"; anything outside A-Z, such as a title starting with "1", is
                    // grouped under "#". The side bar jump matches on this letter.
                    String firstLetter = pingYin.substring(0, 1).toUpperCase();//取第一个字符并变大写
                    if (firstLetter.matches("[A-Z]")) {
                        audiodata.setFirstPinyin(firstLetter);
                    } else {
                        audiodata.setFirstPinyin("#");
                    }

                    //解决乱码
                    String encoding = Util.getEncoding(title);  //判断编码格式
                    if (encoding != null) {
                        audiodata.setTitle(Util.ConvertToGBK(encoding, title));
                    }

                    // The artist string gets the same encoding check as the title.
                    String artist = audiodata.getArtist();
                    encoding = Util.getEncoding(artist);
                    if (encoding != null) {
                        audiodata.setArtist(Util.ConvertToGBK(encoding, artist));
                    }

                }
                //对musicList从A开始进行排序,然后把数据传给适配器                 //从A开始
                Collections.sort(musicList, new PinyinComparator());
                // Message 0 hands the prepared list to the main thread; musicList must be fully
                // assigned before this point because handleMessage reads it.
                handler.obtainMessage(0).sendToTarget();
            }
        });
    }

    //Handler
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // handleMessage()定义了message 并分配任务
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // For an empty library the scan prompt is shown and the side bar hidden, but
                    // the adapter is still attached with the empty list.
                    if (musicList.size() == 0) {
                        scan_layout.setVisibility(View.VISIBLE);
                        sidebar.setVisibility(View.GONE);
                    }
                    loading_layout.setVisibility(View.GONE); //加载中页面消失
                    recycleView.setAdapter(mAllmusicAdapter);
                    mAllmusicAdapter.notifyAdapter(musicList, false);
                    // Registration waits until here because onItemClick captures musicList, which
                    // is only set once loading finishes.
                    initListener(); //数据扔给了recyclerview后，再去监听，就不存在监听初始化时的空指针问题了
                    break;
                case 1:
                    sidebar.setVisibility(View.GONE);
                    break;
                case 2:
                    // msg.obj is the list of deleted wrappers built in deleteVideo; removeAll
                    // drops matching entries from the adapter's own list.
                    mAllmusicAdapter.getMyLiveList().removeAll((List<?>) msg.obj);
                    // Deletion leaves edit mode by clearing the shared static flag and then
                    // passing it to the adapter.
                    PlayerActivity.isCompileStatusBtn = false;
                    mAllmusicAdapter.setEditMode(PlayerActivity.isCompileStatusBtn);

                    // When the deletion empties the list, the scan prompt appears.
                    if (mAllmusicAdapter.getMyLiveList().size() == 0) {
                        scan_layout.setVisibility(View.VISIBLE);
                        sidebar.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //列表滚动监听
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a fling (SETTLING) shows the side bar and marks scrolling; a plain drag changes
            // nothing here.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                recycleViewScrollFlag = true;
                sidebar.setVisibility(View.VISIBLE);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recycleViewScrollFlag = false;
                // On idle, a background task checks up to 10 times at 200 ms intervals, about 2 s
                // in total. A side-bar touch or a new fling breaks the loop early, j stays below
                // 10 and the bar stays visible. Only a full quiet window, with j reaching 10,
                // posts message 1 to hide it.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        //在这里开启异步线程进行耗时的操作
                        int j = 0;
                        try {
                            for (int i = 0; i < 10; i++) {
                                if (sidebar.getBarFlag() || recycleViewScrollFlag)
                                    break;
                                Thread.sleep(200);
                                j++;
                            }
                            if (j >= 10) {
                                handler.obtainMessage(1).sendToTarget();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    //侧边栏点击监听点击
    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            int position = mAllmusicAdapter.getPositionForSelection(s.charAt(0));
            if (position != -1) {
                recycleView.scrollToPosition(position);
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) recycleView.getLayoutManager();
                // Offset 0 puts the first matching row at the top of the view rather than merely
                // somewhere on screen.
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }
            // If the bar is not being touched and no fling is running, the bar is hidden after a
            // fixed 2 s; later touches do not cancel this delay.
            if (!sidebar.getBarFlag() && !recycleViewScrollFlag) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            handler.obtainMessage(1).sendToTarget();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    };

    //注册监听
    private void initListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scan_btn:
                        Intent intent = new Intent(mContext, ScanActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        };
        // The listener is built over musicList as loaded at startup, which is the list handed to
        // the service on playback.
        mAllmusicAdapter.setOnItemClickListener(onItemClick(musicList));
        scan_btn.setOnClickListener(onClickListener);
    }


    /**
     * 删除
     */
    public void deleteVideo() {
        // With no row selected, no dialog is shown.
        if (index <= 0) {
            return;
        }
        AlertDialog deleteDialog = new AlertDialog.Builder(mContext).create();
        deleteDialog.show();
        // The dialog is shown before its window's content is replaced with the custom layout, and
        // the buttons are looked up only after that.
        if (deleteDialog.getWindow() == null) return;
        deleteDialog.getWindow().setContentView(R.layout.playing_delete_dialog);
        TextView tv_msg = deleteDialog.findViewById(R.id.tv_msg);
        Button btn_cancle = deleteDialog.findViewById(R.id.btn_cancle);
        Button btn_sure = deleteDialog.findViewById(R.id.btn_sure);
        if (tv_msg != null && btn_cancle != null && btn_sure != null) {
            // Builds the prompt from the "these" string, the count and the "piece_music" string,
            // e.g. 3 selected rows puts "3" between the two.
            tv_msg.setText(mContext.getResources().getString(R.string.these) + index + mContext.getResources().getString(R.string.piece_music));
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                    // Cancel ends edit mode; passing true clears the shared flag and the adapter's
                    // edit mode.
                    invisibleUpdate(true);
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The first pass only counts the selected items. If they equal the
                            // service's media list size (e.g. 5 queued and 5 selected), playback
                            // is stopped before anything is removed.
                            ArrayList<MediaWrapper> list = new ArrayList<>();
                            for (MediaWrapper mediaWrapper : musicList) {
                                if (mediaWrapper.isSelected()) {
                                    list.add(mediaWrapper);
                                }
                            }
                            if (list.size() == MainActivity.mService.getMediaListSize()) {
                                MainActivity.mService.stop();
                            }
                            list.clear();
                            // The second pass removes each selected item from the library by id,
                            // drops it from the playback queue by location and offset, and
                            // collects it for message 2.
                            for (MediaWrapper mediaWrapper : musicList) {
                                if (mediaWrapper.isSelected()) {
                                    VLCApplication.getMLInstance().DeleteMediaFile(mediaWrapper.getId());
                                    VLCApplication.getMLInstance().DeleteFile(mediaWrapper.getId());
                                    MainActivity.mService.removeLocation(mediaWrapper.getLocation(), mediaWrapper.getOffset());
                                    list.add(mediaWrapper);
                                }
                            }
                            // Message 2 takes the deleted items out of the adapter's list and
                            // turns edit mode off, on the main thread, where the list is laid out.
                            handler.obtainMessage(2, list).sendToTarget();
                            // Other components subscribed to MessageEvent on the default bus
                            // receive this after the deletion.
                            EventBus.getDefault().post(new MessageEvent("delete message"));
                        }
                    });

                    // The toast and invisibleUpdate(false) run at once on the main thread while
                    // the background deletion may still be going on. False leaves the edit flag
                    // set for message 2 to clear.
                    Toast.makeText(mContext, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                    deleteDialog.dismiss();
                    invisibleUpdate(false);

                }
            });
        }
    }

    /**
     * 添加到播放列表
     */
    public void addToPlayList() {
        if (index <= 0) {
            return;
        }
        // A bottom-sheet style dialog listing the existing playlists plus favorite and
        // new-playlist entries.
        final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.playlist_dialog, null);
        bottomDialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The width is forced to the full display width, and gravity pins the dialog to the bottom
        // edge.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        Button cancle = contentView.findViewById(R.id.playing_cancel);
        RecyclerView add_playlist_recyclerView = contentView.findViewById(R.id.add_playlist_recyclerView);
        RelativeLayout addfavorite = contentView.findViewById(R.id.favorite);
        ImageView newPlaylist = contentView.findViewById(R.id.new_playlist);
        PlayingPlayListAdapter addPlaylistAdapter = new PlayingPlayListAdapter(mContext);
        add_playlist_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        add_playlist_recyclerView.setAdapter(addPlaylistAdapter);
        // The existing playlists are fetched from the media library on the calling thread to fill
        // the sheet.
        addPlaylistAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);


        // 添加到新建播放列表
        newPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed first, and a separate dialog asks for the new playlist's
                // name.
                bottomDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = LayoutInflater.from(mContext).inflate(R.layout.new_playlist_dialog, null);
                builder.setView(view);
                final AlertDialog newPlaylidialog = builder.show();
                EditText edit_text = (EditText) view.findViewById(R.id.edit_text);
                Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
                Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimming makes a name of only spaces count as empty, which is rejected
                        // with a toast.
                        final String editString = edit_text.getText().toString().trim();
                        if (editString.equals("")) {
                            Toast.makeText(mContext, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    Playlist playlist = VLCApplication.getMLInstance().createPlaylist(editString);
                                    // The playlist is created and filled in the background; the
                                    // loop walks the adapter's rows from last to first through i -
                                    // 1, e.g. 3 rows gives indices 2, 1, 0, adding each selected
                                    // id with 0 as the second argument.
                                    for (int i = mAllmusicAdapter.getMyLiveList().size(); i > 0; i--) {
                                        MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i - 1);
                                        if (mediaWrapper.isSelected()) {
                                            playlist.add(mediaWrapper.getId(), 0);
                                        }
                                    }

                                }
                            });
                            // The toast and the edit-mode exit happen at once, without waiting for
                            // the background insert.
                            Toast.makeText(mContext, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                            newPlaylidialog.dismiss();
                            invisibleUpdate(true);
                        }
                    }
                });
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newPlaylidialog.dismiss();
                        invisibleUpdate(true);
                    }
                });
            }
        });

        // 添加到我喜欢  1-加入,0-取消
        addfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = mAllmusicAdapter.getMyLiveList().size(); i > 0; i--) {
                            MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i - 1);
                            // Only selected rows with isFavorite() == 0 are changed, both on the
                            // wrapper and in the library, so rows that are already favorites are
                            // skipped.
                            if (mediaWrapper.isSelected() && mediaWrapper.isFavorite() == 0) {
                                mediaWrapper.setFavorite(true);
                                VLCApplication.getMLInstance().setFavorite(true, mediaWrapper.getId());
                            }

                        }
                    }
                });

                Toast.makeText(mContext, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });


        addPlaylistAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<Playlist> mPlaylist) {
                // Guards the row click the same way the method entry does: with nothing selected
                // the user gets a toast and the sheet stays open.
                if (index == 0) {
                    Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
                    return;
                }
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The chosen playlist comes from the list and position passed by the
                        // sheet's adapter.
                        Playlist playlist = mPlaylist.get(pos);
                        for (int i = mAllmusicAdapter.getMyLiveList().size(); i > 0; i--) {
                            MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i - 1);
                            if (mediaWrapper.isSelected()) {
                                playlist.add(mediaWrapper.getId(), 0);
                            }
                        }
                    }
                });
                Toast.makeText(mContext, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                bottomDialog.dismiss();
                invisibleUpdate(true);

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });
    }

    /**
     * 稍后播放
     */
    public void laterPlayer() {
        // With no row selected, nothing is queued.
        if (index <= 0) {
            return;
        }
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                // Collects the selected rows in list order and hands them to the service's
                // insertNext in one call.
                ArrayList<MediaWrapper> playList = new ArrayList<>();
                for (int i = 0; i < mAllmusicAdapter.getMyLiveList().size(); i++) {
                    MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i);
                    if (mediaWrapper.isSelected()) {
                        playList.add(mediaWrapper);
                    }
                }
                MainActivity.mService.insertNext(playList);
            }
        });
        Toast.makeText(mContext, R.string.have_been_added, Toast.LENGTH_SHORT).show();
        invisibleUpdate(true);
    }


    /**
     * update Edit Mode
     */
    public void updataEditMode(boolean compileStatus) {

        // Entering edit mode shows the select-all control in its unchecked state and the bottom
        // action bar, and hides the play column, add button and count text.
        if (compileStatus) {
            //显示底部按钮
            activity.mBtnEditor.setVisibility(View.VISIBLE);
            activity.mBtnEditorImage.setVisibility(View.GONE);
            activity.mSelectAll.setText(R.string.check_all);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            activity.mSelectAllImage.setVisibility(View.GONE);
            activity.mSelectUncheckImage.setVisibility(View.VISIBLE);

            activity.playColumn.setVisibility(View.GONE);
            activity.fabImage.setVisibility(View.GONE);

            activity.mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            activity.count_text.setVisibility(View.GONE);
            playerFalg = false;

        } else {
            // Leaving edit mode restores the normal controls and resets the header and the
            // selection counters.
            activity.mBtnEditor.setVisibility(View.GONE);
            activity.mBtnEditorImage.setVisibility(View.VISIBLE);
            activity.mLlMycollectionBottomDialog.setVisibility(View.GONE); //隐藏更多
            activity.playColumn.setVisibility(View.VISIBLE);
            activity.fabImage.setVisibility(View.VISIBLE);
            activity.count_text.setVisibility(View.VISIBLE);
            playerFalg = true;
            clearAll();
            index = 0;
            isSelectAll = false;
        }
        // Both branches clear every row's selection, so edit mode starts with nothing selected.
        // The adapter's mode follows the static flag, not the argument, so callers set
        // PlayerActivity.isCompileStatusBtn first.
        for (int i = 0, size = mAllmusicAdapter.getMyLiveList().size(); i < size; i++) {
            MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i);
            mediaWrapper.setMediaSelected(false);
        }
        mAllmusicAdapter.setEditMode(PlayerActivity.isCompileStatusBtn);
    }

    /**
     * clearAll
     */
    private void clearAll() {
        // Returns the select-all header to its random-play label and icon.
        isSelectAll = false;
        activity.mSelectAll.setText(R.string.random_player);
        activity.mSelectAllImage.setVisibility(View.VISIBLE);
        activity.mSelectUncheckImage.setVisibility(View.GONE);
    }

    /**
     * select All Music
     */
    public void selectAllMain() {
        // The adapter is null until initData has run.
        if (mAllmusicAdapter == null) {
            return;
        }
        // Toggles: e.g. with 10 rows and isSelectAll false, every row is selected and index
        // becomes 10; the next call clears them all and index returns to 0.
        if (!isSelectAll) {
            for (int i = 0, size = mAllmusicAdapter.getMyLiveList().size(); i < size; i++) {
                MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i);
                mediaWrapper.setMediaSelected(true);
            }
            index = mAllmusicAdapter.getMyLiveList().size();
            activity.mSelectAll.setText(R.string.invert_selection);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            activity.mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;

        } else {
            for (int i = 0, size = mAllmusicAdapter.getMyLiveList().size(); i < size; i++) {
                MediaWrapper mediaWrapper = mAllmusicAdapter.getMyLiveList().get(i);
                mediaWrapper.setMediaSelected(false);
            }
            index = 0;
            activity.mSelectAll.setText(R.string.check_all);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        // A full refresh redraws every row's check state.
        mAllmusicAdapter.notifyDataSetChanged();
    }


    /**
     * 适配器点击事件
     */
    private AllMusicAdapter.OnItemClickListener onItemClick(final List<MediaWrapper> list) {
        return new AllMusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<MediaWrapper> myLiveList) {
                // In edit mode a click toggles the row's selection and keeps index in step;
                // outside edit mode it starts playback.
                if (PlayerActivity.isCompileStatusBtn) {
                    MediaWrapper mediaWrapper = myLiveList.get(pos);
                    if (!mediaWrapper.isSelected()) {
                        index++;
                        mediaWrapper.setMediaSelected(true);
                        // Selecting the last unselected row, e.g. the fifth of 5 with 4 already
                        // selected, makes index equal the size and switches the header to invert.
                        if (index == myLiveList.size()) {
                            isSelectAll = true;
                            activity.mSelectAll.setText(R.string.invert_selection);
                            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                        }
                    } else {
                        mediaWrapper.setMediaSelected(false);
                        // Any deselection means not all rows are selected, so the header returns
                        // to select-all.
                        index--;
                        isSelectAll = false;
                        activity.mSelectAll.setText(R.string.check_all);
                        activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                    }
                    mAllmusicAdapter.notifyDataSetChanged();

                } else {
                    // Playback loads the captured musicList at the clicked position on a
                    // background thread.
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            //在这里开启异步线程进行耗时的操作

                            MainActivity.mService.load(list, pos);
                        }
                    });
                }

            }
        };
    }

    /**
     * 编辑状态
     */
    public void invisibleUpdate(boolean flag) {
        // Does nothing unless edit mode is on, so a second call after the flag is cleared returns
        // at once.
        if (!PlayerActivity.isCompileStatusBtn || activity == null) {
            return;
        }
        activity.mBtnEditor.setVisibility(View.GONE);
        activity.mBtnEditorImage.setVisibility(View.VISIBLE); //AddToLIbrary/More  界面底部按钮（编辑，加号）
        activity.mSelectAll.setText(R.string.random_player);
        activity.mSelectAllImage.setVisibility(View.VISIBLE);
        activity.mSelectUncheckImage.setVisibility(View.GONE);
        activity.count_text.setVisibility(View.VISIBLE);

        // With false, the static flag and the adapter's edit mode stay on; deleteVideo relies on
        // message 2 to turn them off after removal.
        if (flag) {
            PlayerActivity.isCompileStatusBtn = false;
            mAllmusicAdapter.setEditMode(PlayerActivity.isCompileStatusBtn);
        }
        playerFalg = true;
        activity.mLlMycollectionBottomDialog.setVisibility(View.GONE);
        activity.playColumn.setVisibility(View.VISIBLE);
        activity.fabImage.setVisibility(View.VISIBLE); //顶部 "添加曲目"
        index = 0;
        isSelectAll = false;
    }

    /*
    *获取所有音乐的Adapter
     */
    public AllMusicAdapter getAllMusicAdapter() {
        // Null until initData has created the adapter.
        return mAllmusicAdapter;
    }

}
