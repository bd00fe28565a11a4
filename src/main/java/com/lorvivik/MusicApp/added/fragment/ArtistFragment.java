/*
 * Lists the media library's artists in a RecyclerView sorted by pinyin, with a letter side bar for
 * jumping through the list and an edit mode in which artists are selected and their tracks are
 * added to a playlist, marked favorite, queued to play next or deleted. Loading runs on a
 * background thread and hands its result to the main thread through message 0 of the handler,
 * which binds the adapter and attaches the click listeners. The fields index and isSelectAll carry
 * the selection count and select-all state between item taps, selectAllMain and the action
 * methods, and invisibleUpdate and updataEditMode reset them. The host PlayerActivity's header and
 * bottom-bar views are switched directly from here to show the current mode. Every action on
 * selected artists reads the adapter's live list, since that is the list the user saw and tapped.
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
import android.widget.SearchView;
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
import com.lorvivik.MusicApp.added.activity.SongActivity;
import com.lorvivik.MusicApp.added.adapter.ArtistAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.added.util.ArtistPinyinComparator;
import com.lorvivik.MusicApp.added.util.PinyinUtils;
import com.lorvivik.MusicApp.added.view.SideBar;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Artist;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 艺术家Fragment
 */


public class ArtistFragment extends BaseLazyFragment {
    //存储所有艺术家的集合
    private ArrayList<Artist> artistList;
    //显示列表
    private RecyclerView recycleView;
    //艺术家Adapter
    private ArtistAdapter artistAdapter;
    //放大显示Textview
    private TextView dialog;
    //加载中布局
    private RelativeLayout loading_layout;
    //侧边索引条
    public SideBar sidebar;
    //统计是否全选
    private boolean isSelectAll = false;
    //被选中的数量
    private int index = 0;
    /**
     * Receives every audio item of the media library when GetPlaylist runs on the background
     * thread.
     */
    private MediaWrapper[] mMediaWrapper;
    //控制SideBar的显示/隐藏 标志位
    private boolean recycleViewScrollFlag = false;
    //获取Activity
    private PlayerActivity activity;
    //搜索框
    private SearchView searchView;
    //扫描音乐
    private Button scan_btn;
    /**
     * Holds the scan button; it is made visible when loading finds no artists or when a delete
     * leaves the list empty.
     */
    private LinearLayout scan_layout;
    /**
     * Set to false on entering edit mode and back to true by updataEditMode(false) and
     * invisibleUpdate, so it tracks whether the fragment is outside edit mode.
     */
    boolean playerFalg = true;

    /**
     * 初始化view
     */
    @Override
    protected void initView(View view) {
        // The cast requires the host to be PlayerActivity, because later methods reach into its
        // public header views and its edit flag; any other host throws ClassCastException here.
        activity = (PlayerActivity) getActivity();
        recycleView = (RecyclerView) view.findViewById(R.id.artist_recycleview);
        loading_layout = view.findViewById(R.id.loading_layout);
        dialog = (TextView) view.findViewById(R.id.artist_dialog);
        sidebar = (SideBar) view.findViewById(R.id.artist_sidebar);
        scan_btn = (Button) view.findViewById(R.id.scan_btn);
        scan_layout = (LinearLayout) view.findViewById(R.id.scan_layout);
        // The side bar shows the letter under the finger enlarged in this TextView.
        sidebar.setTextView(dialog);
        // The scroll listener shows the side bar while the list flings and starts the timer that
        // hides it again once scrolling stops.
        recycleView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void initData() {
        // The load finishes through message 0, which the handler runs on its looper thread; if
        // initData also runs on the main thread, the adapter created below already exists when
        // that message uses it.
        GetPlaylist();
        //设置Item动画
        RecyclerView.ItemAnimator itemAnimator = recycleView.getItemAnimator();
        //SupportsChangeAnimations默认是true，设置false没有闪动
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Durations are in milliseconds and are set on whatever animator the RecyclerView has,
        // even when it is not a SimpleItemAnimator.
        recycleView.getItemAnimator().setChangeDuration(300);
        recycleView.getItemAnimator().setMoveDuration(300);

        // The listener calls artistAdapter, which is only created on the next line, so the order
        // of these two lines matters only if a letter could be touched in between.
        sidebar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        artistAdapter = new ArtistAdapter(mContext);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayoutManager);

    }

    /**
     * 得到全部艺术家
     */
    private void GetPlaylist() {
        // Reading the library and computing pinyin stay off the main thread; artistList is
        // replaced by a new list on every call, and the main thread reads it only once message 0
        // arrives.
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                mMediaWrapper = VLCApplication.getMLInstance().getAudio();
                artistList = new ArrayList<>();
                artistList.clear();
                //遍历所有艺术家
                for (Artist artist : VLCApplication.getMLInstance().getArtists(false)) {
                    //如果艺术家名称为null或空白时，返回未知艺术家
                    if (artist.getTitle() == null || artist.getTitle().trim().equals(""))
                        artist.setTitle(getResources().getString(R.string.unknown));
                    String name = artist.getTitle();
                    String pingyin = PinyinUtils.getPingYin(name);
                    artist.setPinyin(pingyin);
                    // The upper-cased first pinyin letter picks the index group: pinyin "zhangsan"
                    // gives "Z", which matches [A-Z]; any first character that is not a single
                    // capital letter files the artist under "#".
                    String sortString = pingyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        artist.setFirstPinyin(sortString);
                    } else {
                        artist.setFirstPinyin("#");
                    }
                    //转换名称编码
                    String encodeing = Util.getEncoding(name);
                    if(encodeing != null){
                        artist.setTitle(Util.ConvertToGBK(encodeing,name));
                    }
                    artistList.add(artist);
                }
                // The sort finishes before the main thread is notified, so the adapter gets the
                // list already grouped in the side bar's letter order.
                Collections.sort(artistList, new ArtistPinyinComparator());
                //使用handler 回传消息给主线程更新UI
                handler.obtainMessage(0).sendToTarget();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With an empty library the scan prompt is shown and the side bar hidden; the
                    // adapter is still attached below with the empty list.
                    if (artistList.size() == 0){
                        scan_layout.setVisibility(View.VISIBLE);
                        sidebar.setVisibility(View.GONE);
                    }
                    loading_layout.setVisibility(View.GONE);
                    recycleView.setAdapter(artistAdapter);
                    artistAdapter.notifyAdapter(artistList, false);
                    // Listeners are attached only after the data is bound, so taps cannot reach
                    // onItemClickListener before the adapter holds a list.
                    initListener();
                    break;
                case 1:
                    //隐藏SideBar
                    sidebar.setVisibility(View.GONE);
                    break;
                case 2:
                    //退出编辑模式
                    PlayerActivity.isCompileStatusBtn = false;
                    artistAdapter.setEditMode(PlayerActivity.isCompileStatusBtn);
                    // A delete that removed the last artist brings back the scan prompt.
                    if (artistAdapter.getMyLiveList().size() == 0){
                        scan_layout.setVisibility(View.VISIBLE);
                        sidebar.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 滑动监听
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // SETTLING is the fling that follows a drag; a plain drag in the DRAGGING state does
            // not show the side bar.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                //正在滑动
                recycleViewScrollFlag = true;
                sidebar.setVisibility(View.VISIBLE);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //已经停止滑动
                recycleViewScrollFlag = false;

                // Polls up to 10 times, 200 ms apart, and stops early when the side bar is touched
                // or scrolling starts again. Only an undisturbed run brings count to 10 and hides
                // the bar, after about 2 s; for example, a touch seen at the third check leaves
                // count at 2, so nothing is sent.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int count = 0;
                            //休眠2s，sidebar和recycleView期间无操作自动隐藏sidebar
                            for (int i = 0; i < 10; i++) {
                                //如果状态变化直接退出
                                if (sidebar.getBarFlag() || recycleViewScrollFlag) {
                                    break;
                                }
                                Thread.sleep(200);
                                count++;
                            }
                            if (count >= 10) {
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

    /**
     * 侧边索引条监听
     */
    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            // Maps the letter to the first adapter position of its group; -1 means no artist falls
            // under that letter, and the list then stays where it is.
            int position = artistAdapter.getPositionForSelection(s.charAt(0));
            if (position != -1) {
                //滚动到对应位置
                recycleView.scrollToPosition(position);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
                // An offset of 0 pins the item to the top of the list, whereas scrollToPosition
                // alone only brings it into view.
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }
            // No hide timer starts while the bar is held or the list is flinging. Otherwise
            // message 1 is sent after a fixed 2 s without checking the flags again, and each
            // letter change starts a timer of its own.
            if (sidebar.getBarFlag() || recycleViewScrollFlag) {
                return;
            } else {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //休眠2s后自动隐藏sidebar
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

    /**
     * adapter监听
     */
    ArtistAdapter.OnItemClickListener onItemClickListener = new ArtistAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int pos, List<Artist> mArtistList) {
            // In edit mode a tap toggles the artist's selection and index keeps the count of
            // selected artists; outside edit mode the tap opens that artist's songs.
            if (activity.isCompileStatusBtn) {
                Artist mArtist = mArtistList.get(pos);
                if (!mArtist.isSelected()) {//未选中
                    index++;
                    mArtist.setArtistSelected(true);
                    // Select-all turns on once the count reaches the list size: with 3 artists,
                    // selecting the third one makes index 3 and the header switches to invert
                    // selection.
                    if (index == mArtistList.size()) {
                        isSelectAll = true;
                        activity.mSelectAll.setText(R.string.invert_selection);
                        activity.mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }
                } else {
                    // Any deselection clears the select-all state and puts the header back to
                    // check-all.
                    mArtist.setArtistSelected(false);
                    index--;
                    isSelectAll = false;
                    activity.mSelectAll.setText(R.string.check_all);
                    activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                artistAdapter.notifyDataSetChanged();
            } else {
                // The receiving activity reads these extras by the exact keys "idFlag" and
                // "idGetMusci", with flag 1 sent alongside the artist id.
                long id = mArtistList.get(pos).getId();
                Intent intent = new Intent(mContext, SongActivity.class);
                intent.putExtra("idFlag",1);
                intent.putExtra("idGetMusci",id);
                startActivity(intent);

            }
        }
    };
    /**
     * 事件监听
     */
    private void initListener(){
        // Only the scan button is handled; it opens ScanActivity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.scan_btn:
                        Intent scan_intent = new Intent(mContext, ScanActivity.class);
                        startActivity(scan_intent);
                        break;
                }
            }
        };
        // setOnClickListener replaces the previous listener, so calling initListener again from
        // addToPlayList does not stack handlers on the scan button.
        artistAdapter.setOnItemClickListener(onItemClickListener);
        scan_btn.setOnClickListener(listener);
    }
    /**
     * 添加到歌单
     */
    public void addToPlayList() {
        // With nothing selected, no dialog is shown.
        if (index <= 0) {
            return;
        } else {
            Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
            View contentView;
            contentView = LayoutInflater.from(mContext).inflate(R.layout.playlist_dialog, null);
            bottomDialog.setContentView(contentView);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // The sheet's content is stretched to the full screen width, and its window is pinned
            // to the bottom with the bottom-sheet animation.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
            bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
            bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            bottomDialog.show();
            Button playlist_cancel = (Button) contentView.findViewById(R.id.playing_cancel);//取消
            RecyclerView add_recyclerView = (RecyclerView) contentView.findViewById(R.id.add_playlist_recyclerView);//歌单列表
            RelativeLayout favorite = (RelativeLayout) contentView.findViewById(R.id.favorite);//我最喜欢
            ImageView new_playlist= (ImageView) contentView.findViewById(R.id.new_playlist);//新建播放列表
            // Creating a playlist closes the sheet first, then asks for a name in a separate
            // AlertDialog.
            new_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    final View dialogs = LayoutInflater.from(mContext).inflate(R.layout.new_playlist_dialog, null);
                    builder.setView(dialogs);
                    final AlertDialog dialog = builder.show();
                    final EditText edit_text = (EditText) dialogs.findViewById(R.id.edit_text);
                    Button btnSure = (Button) dialogs.findViewById(R.id.btn_sure);
                    Button btnCancle = (Button) dialogs.findViewById(R.id.btn_cancle);
                    btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String title = edit_text.getText().toString().trim();
                            // The name is trimmed; a blank name keeps the name dialog open and
                            // only shows a toast.
                            if (title.equals("")) {
                                Toast.makeText(mContext, R.string.not_null, Toast.LENGTH_SHORT).show();
                            } else {
                                VLCApplication.runBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        //创建播放列表
                                        Playlist playlist = VLCApplication.getMLInstance().createPlaylist(title);
                                        // Walks the live list from last to first and adds every
                                        // track of each selected artist to the new playlist by
                                        // media id, with 0 as the second argument.
                                        for (int i = artistAdapter.getMyLiveList().size(); i > 0; i--) {
                                            Artist artist = artistAdapter.getMyLiveList().get(i - 1);
                                            if (artist.isSelected()) {
                                                MediaWrapper[] media = artist.getTracks();
                                                for (MediaWrapper mediaWrapper : media) {
                                                    //向新建的列表中添加歌曲
                                                    playlist.add(mediaWrapper.getId(), 0);
                                                }
                                            }
                                        }
                                    }
                                });

                                // The toast, the dismiss and the exit from edit mode run at once
                                // on the main thread, without waiting for the background playlist
                                // writes to finish.
                                Toast.makeText(mContext, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                invisibleUpdate(true);//退出编辑模式
                            }
                        }
                    });
                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            invisibleUpdate(true);//退出编辑模式
                        }
                    });
                }
            });
            // Only tracks whose isFavorite() is 0 are changed, both on the MediaWrapper and in the
            // library, so tracks already marked favorite are not written again.
            favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = artistAdapter.getMyLiveList().size(); i > 0; i--) {
                                Artist artist = artistAdapter.getMyLiveList().get(i - 1);
                                if (artist.isSelected()) {
                                    MediaWrapper[] media = artist.getTracks();
                                    for (MediaWrapper mediaWrapper : media) {
                                        if (mediaWrapper.isFavorite() == 0) {
                                            mediaWrapper.setFavorite(true);
                                            VLCApplication.getMLInstance().setFavorite(true, mediaWrapper.getId());
                                        }

                                    }
                                }
                            }
                        }
                    });
                    Toast.makeText(mContext, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                    bottomDialog.dismiss();
                    invisibleUpdate(true);//退出编辑模式
                }
            });
            PlayingPlayListAdapter pAdapter = new PlayingPlayListAdapter(mContext);
            // Re-attaches the fragment's scan and item listeners; the sheet's own views are wired
            // separately in this method.
            initListener();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            add_recyclerView.setLayoutManager(linearLayoutManager);
            add_recyclerView.setAdapter(pAdapter);
            //显示列表
            pAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);
            pAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int pos, List<Playlist> mPlaylist) {
                    // Guards against a tap made after the selection count was reset to 0.
                    if (index == 0) {
                        Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            Playlist list = mPlaylist.get(pos);
                            // This path walks the list from first to last, unlike the new-playlist
                            // path, so tracks reach the chosen playlist in list order.
                            for (int i = 0; i < artistAdapter.getMyLiveList().size(); i++) {//添加
                                Artist artist = artistAdapter.getMyLiveList().get(i);
                                if (artist.isSelected()) {
                                    MediaWrapper[] media = artist.getTracks();
                                    for (MediaWrapper mediaWrapper : media) {
                                        list.add(mediaWrapper.getId(), 0);
                                    }
                                }
                            }
                        }
                    });

                    Toast.makeText(mContext, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                    bottomDialog.dismiss();
                    invisibleUpdate(true);
                }
            });
            playlist_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                    invisibleUpdate(true);
                }
            });
        }
    }


    /**
     * 下一首播放
     */
    public void laterPlayer() {
        // Collects the tracks of all selected artists, in list order, into one list and passes it
        // to insertNext in a single call.
        if (index <= 0) {
            return;
        } else {
            VLCApplication.runBackground(new Runnable() {
                @Override
                public void run() {
                    ArrayList<MediaWrapper> mMediaList = new ArrayList<>();//下一首播放集合
                    for (int i = 0; i < artistAdapter.getMyLiveList().size(); i++) {//添加
                        Artist artist = artistAdapter.getMyLiveList().get(i);
                        if (artist.isSelected()) {
                            mMediaList.addAll(Util.arrayToArrayList(artist.getTracks()));
                        }
                    }
                    MainActivity.mService.insertNext(mMediaList);
                }
            });
            Toast.makeText(mContext, R.string.have_been_added, Toast.LENGTH_SHORT).show();
            invisibleUpdate(true);
        }
    }

    /**
     * 删除歌曲
     */
    public void deleteVideo() {
        // With nothing selected, no confirmation dialog opens.
        if (index <= 0) {
            return;
        }
        final AlertDialog deleteDialog = new AlertDialog.Builder(mContext).create();
        deleteDialog.show();
        // The custom layout is set only after show(), once the dialog's window exists.
        if (deleteDialog.getWindow() == null) {
            return;
        }
        deleteDialog.getWindow().setContentView(R.layout.playing_delete_dialog);
        TextView tv_msg = (TextView) deleteDialog.findViewById(R.id.tv_msg);
        Button btn_cancle = (Button) deleteDialog.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) deleteDialog.findViewById(R.id.btn_sure);
        if(tv_msg == null || btn_cancle == null || btn_sure == null){
            return;
        }else{
            // The message is the "these" string, then the count, then the artist suffix; with
            // index 3 the number 3 sits between the two strings.
            tv_msg.setText(mContext.getResources().getString(R.string.these) + index + mContext.getResources().getString(R.string.a_artist));
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                    invisibleUpdate(true);
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Selected artists are gathered here and removed only after the loop,
                            // because removing them while walking the list by index would shift
                            // the following items and skip some of them.
                            final ArrayList<Artist> list = new ArrayList<>();
                            for (int i = 0; i < artistAdapter.getMyLiveList().size(); i++) {//移除
                                Artist artist = artistAdapter.getMyLiveList().get(i);
                                if (artist.isSelected()) {
                                    MediaWrapper[] media = artist.getTracks();
                                    for (MediaWrapper mediaWrapper : media) {
                                        VLCApplication.getMLInstance().DeleteMediaFile(mediaWrapper.getId());
                                        //从本地删除歌曲
                                        VLCApplication.getMLInstance().DeleteFile(mediaWrapper.getId());
                                        //从播放队列中移除
                                        MainActivity.mService.removeLocation(mediaWrapper.getLocation(), mediaWrapper.getOffset());
                                    }
                                    list.add(artist);
                                }
                            }
                            // Deleted artists are removed from the adapter's list only after all
                            // their tracks are processed, on the main thread, where the list is
                            // bound. The list is then redrawn through message 2.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    artistAdapter.getMyLiveList().removeAll(list);//移除选中
                                }
                            });
                            //发送消息更新界面
                            handler.obtainMessage(2).sendToTarget();
                            //发送eventbus删除消息
                            EventBus.getDefault().post(new MessageEvent("delete message"));

                        }
                    });
                    Toast.makeText(mContext, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                    deleteDialog.dismiss();
                    // Passing false restores the header but keeps the edit flag and the adapter's
                    // edit mode on; message 2 turns them off later, after the removal posted
                    // earlier, since both go through the same handler queue in order.
                    invisibleUpdate(false);
                }
            });
        }
    }

    /**
     * 退出编辑模式
     */
    public void invisibleUpdate(boolean flag) {
        // Does nothing unless edit mode is on.
        if (!activity.isCompileStatusBtn || activity == null) return;
        activity.mBtnEditor.setVisibility(View.GONE);
        activity.mBtnEditorImage.setVisibility(View.VISIBLE);
        activity.mSelectAll.setText(R.string.random_player);
        activity.mSelectAllImage.setVisibility(View.VISIBLE);
        activity.mSelectUncheckImage.setVisibility(View.GONE);
        activity.count_text.setVisibility(View.VISIBLE);
        // With flag true the edit flag is cleared and the adapter leaves edit mode here; with
        // false both are left to the caller, as deleteVideo does through message 2.
        if (flag) {
            activity.isCompileStatusBtn = false;
            artistAdapter.setEditMode(activity.isCompileStatusBtn);
        }
        playerFalg = true;
        activity.mLlMycollectionBottomDialog.setVisibility(View.GONE);
        activity.playColumn.setVisibility(View.VISIBLE);
        activity.fabImage.setVisibility(View.VISIBLE);
        // Only the counter and select-all state are reset here; the artists' selection flags are
        // not touched.
        index = 0;
        isSelectAll = false;
    }

    /**
     * 进入/退出编辑模式
     */
    public void updataEditMode(boolean isMode) {
        // The adapter's mode is taken from activity.isCompileStatusBtn, not from isMode, so the
        // caller must set that flag before calling. Both branches deselect every artist, so
        // entering or leaving edit mode always starts from an empty selection.
        if (isMode) {
            activity.mBtnEditor.setVisibility(View.VISIBLE);
            activity.mBtnEditorImage.setVisibility(View.GONE);
            activity.mSelectAll.setText(R.string.check_all);
            activity.count_text.setVisibility(View.GONE);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            activity.mSelectAllImage.setVisibility(View.GONE);
            activity.mSelectUncheckImage.setVisibility(View.VISIBLE);
            activity.playColumn.setVisibility(View.GONE);
            activity.fabImage.setVisibility(View.GONE);
            activity.mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            playerFalg = false;
        } else {
            activity.mBtnEditor.setVisibility(View.GONE);
            activity.mBtnEditorImage.setVisibility(View.VISIBLE);
            activity.count_text.setVisibility(View.VISIBLE);
            activity.mLlMycollectionBottomDialog.setVisibility(View.GONE);
            activity.playColumn.setVisibility(View.VISIBLE);
            activity.fabImage.setVisibility(View.VISIBLE);
            playerFalg = true;
            //清除所有信息
            clearAll();
            index = 0;
            isSelectAll = false;
        }
        int length = artistAdapter.getMyLiveList().size();
        for (int i = 0; i < length; i++) {
            Artist artist = artistAdapter.getMyLiveList().get(i);
            artist.setArtistSelected(false);
        }
        //传递 Edit 模式
        artistAdapter.setEditMode(activity.isCompileStatusBtn);
    }

    /**
     * 清除所有信息
     */
    private void clearAll() {
        // Resets select-all and puts the header back to its random-play label and icon, the state
        // it shows outside edit mode.
        isSelectAll = false;
        activity.mSelectAll.setText(R.string.random_player);
        activity.mSelectAllImage.setVisibility(View.VISIBLE);
        activity.mSelectUncheckImage.setVisibility(View.GONE);
    }


    /**
     * 全选 按钮
     */
    public void selectAllMain() {
        // The adapter is null until initData has run, so a tap on select-all before that does
        // nothing.
        if(artistAdapter == null){
            return;
        }
        // Toggles select-all; selecting all sets index to the list size, for example 12 artists
        // give index 12, so the action methods get past their index guard.
        if (!isSelectAll) {//全选
            int length = artistAdapter.getMyLiveList().size();
            for (int i = 0; i < length; i++) {
                Artist artist = artistAdapter.getMyLiveList().get(i);
                artist.setArtistSelected(true);
            }
            index = artistAdapter.getMyLiveList().size();
            activity.mSelectAll.setText(R.string.invert_selection);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            activity.mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else {
            int length = artistAdapter.getMyLiveList().size();
            for (int i = 0; i < length; i++) {
                Artist artist = artistAdapter.getMyLiveList().get(i);
                artist.setArtistSelected(false);
            }
            index = 0;
            activity.mSelectAll.setText(R.string.check_all);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        // Redraws every row so the check marks follow the changed selection flags.
        artistAdapter.notifyDataSetChanged();

    }

    public void searchData(){
        // searchView is set nowhere: no layout of this fragment holds a search box.
        if (searchView == null) return;
        // A non-empty query replaces the adapter's contents with the library's search results;
        // clearing the query leaves the last results shown. Returning false leaves the default
        // SearchView handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (!newText.isEmpty()){
                    List<Artist> filterAlbums = Util.arrayToArrayList(VLCApplication.getMLInstance().searchArtist(newText));
                    recycleView.setAdapter(artistAdapter);
                    artistAdapter.notifyAdapter(filterAlbums, false);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    @Override
    protected int setLayout(){
        // Supplies the layout that initView looks up its views in.
        return R.layout.artist_fragment;
    }

    /**
     * Returns null until initData has created the adapter.
     */
    public ArtistAdapter getArtistAdapter() {
        return artistAdapter;
    }
}
