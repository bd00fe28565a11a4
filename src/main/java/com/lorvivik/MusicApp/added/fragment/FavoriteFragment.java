/*
 * Shows the user's favorite audio tracks as a list sorted by pinyin, with a letter side bar for
 * jumping and an edit mode for acting on several tracks at once. Loading runs on a background
 * thread that marks each favorite with a first-letter key, sorts them, and hands them to the
 * main-thread handler, which refills musicList, binds the adapter and shows the count. In normal
 * mode a tap plays the tapped track and the header button starts a shuffled play. The edit button
 * switches to selection mode, where index counts the selected tracks and the activity's bottom bar
 * offers delete, add-to-playlist and play-later actions. Each action ends with invisibleUpdate to
 * leave edit mode.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.PlayListActivity;
import com.lorvivik.MusicApp.added.adapter.AllMusicAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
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

/**
 * Must be hosted by PlayListActivity, because initView casts the activity and looks up the bottom
 * action bar, play column and floating button in the activity's layout, not the fragment's.
 */
public class FavoriteFragment extends BaseLazyFragment {

    private RecyclerView recycleView;
    private TextView mBtnEditor, mSelectAll, count_text;
    private ImageView mBtnEditorImage, mSelectAllImage, mSelectUncheckImage;
    private LinearLayout mBtnEditorLayout, mSelectAllLayout;

    private AllMusicAdapter favoriteAdapter;
    /**
     * True while edit mode is on; updataEditMode toggles it and invisibleUpdate clears it, and
     * editorStatus and playerFalg are kept in step with it (playerFalg is its inverse).
     */
    private boolean isCompileStatusBtn = false;
    private RelativeLayout mLlMycollectionBottomDialog, playColumn;
    private List<MediaWrapper> musicList = new ArrayList<>();
    /**
     * Number of tracks currently selected in edit mode; item taps add or subtract one, select-all
     * sets it to the list size, and leaving edit mode resets it to 0.
     */
    private int index = 0;
    private boolean isSelectAll = false;
    private boolean editorStatus = false;
    private TextView dialog;
    public SideBar sidebar;
    /**
     * Written on the main thread by the scroll listener and read by the background countdown
     * threads, so a new fling can stop a pending hide of the side bar.
     */
    private boolean recycleViewScrollFlag = false;
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    private ImageView fabImage;
    boolean playerFalg = true;

    @Override
    protected int setLayout() {
        return R.layout.favorite_fragment;
    }

    @Override
    protected void initView(View rootView) {
        // The cast fails with a ClassCastException if the fragment is placed in any other
        // activity.
        PlayListActivity activity= (PlayListActivity) getActivity();
        mContext = getActivity();
        recycleView = rootView.findViewById(R.id.recycleview);
        mSelectAll = rootView.findViewById(R.id.select_all);
        mSelectAllImage = rootView.findViewById(R.id.select_down_image);
        mSelectAllLayout = rootView.findViewById(R.id.select_all_layout);
        mSelectUncheckImage = rootView.findViewById(R.id.select_uncheck_image);
        count_text = rootView.findViewById(R.id.count_text);
        mBtnEditor = rootView.findViewById(R.id.btn_editor);
        mBtnEditorImage = rootView.findViewById(R.id.btn_editor_image);
        mBtnEditorLayout = rootView.findViewById(R.id.btn_editor_layout);
        mLlMycollectionBottomDialog = activity.findViewById(R.id.ll_mycollection_bottom_dialog);
        playColumn = activity.findViewById(R.id.play_column);
        fabImage = activity.findViewById(R.id.fab_image);
        dialog = rootView.findViewById(R.id.dialog);
        sidebar = rootView.findViewById(R.id.sidebar);
        // Hands the side bar the overlay text view from this fragment's layout.
        sidebar.setTextView(dialog);
    }

    @Override
    protected void initData() {
        // The load runs in the background and reports back through handler, so the list may still
        // be empty while the rest of this setup runs.
        getFavoriteMusic();
        sidebar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        favoriteAdapter = new AllMusicAdapter(mContext);
        initListener();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recycleView.setLayoutManager(manager);
        //设置红心集合标志
        favoriteAdapter.setIsFavoriteList(true);
        //设置RecycleView监听器
        recycleView.addOnScrollListener(onScrollListener);

        // Turning off change animations stops the default cross-fade on rows that redraw when
        // their selection flag flips.
        RecyclerView.ItemAnimator animator = recycleView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recycleView.getItemAnimator().setChangeDuration(300L);
        recycleView.getItemAnimator().setMoveDuration(300L);

    }

    /**
     * Reads every audio item from the media library, keeps those whose favorite flag is 1, and
     * gives each a pinyin string and a one-letter section key.
     */
    public void getFavoriteMusic() {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                MediaWrapper[] medias = VLCApplication.getMLInstance().getAudio();
                final List<MediaWrapper> favorites = new ArrayList<>();
                for (MediaWrapper media : medias) {
                    if (media.isFavorite() == 1) {
                        //中文转拼音
                        String ppingYin = PinyinUtils.getPingYin(media.getTitle());
                        media.setPinyin(ppingYin);
                        // The key is the upper-cased first pinyin character, so a pinyin beginning
                        // with "z" gets "Z", while a digit or symbol fails the [A-Z] test and is
                        // grouped under "#".
                        String sortLetters = ppingYin.substring(0, 1).toUpperCase();
                        if (sortLetters.matches("[A-Z]")) {
                            media.setFirstPinyin(sortLetters);
                        } else {
                            media.setFirstPinyin("#");
                        }
                        favorites.add(media);
                    }
                }
                // 按拼音排序
                Collections.sort(favorites, new PinyinComparator());
                // musicList is cleared and refilled in place because the listener built by
                // onItemClick(musicList) holds this same reference and plays from it. That is
                // done on the main thread, where the adapter binds from the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        musicList.clear();
                        musicList.addAll(favorites);
                    }
                });
                // Both the refill Runnable and message 0 go to the same handler in this order, so
                // the count and the adapter binding in case 0 see the refilled list.
                handler.obtainMessage(0).sendToTarget();
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it runs its messages on the looper of the
     * thread that builds the fragment; background work reaches the UI only through it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Builds the total label from two string resources around the size, for
                    // example the in_all text, then 12, then the piece text.
                    count_text.setText(mContext.getResources().getString(R.string.in_all) + musicList.size() + mContext.getResources().getString(R.string.piece));
                    // Reattaching the adapter and the listeners on every load keeps the item
                    // listener tied to the refreshed musicList.
                    recycleView.setAdapter(favoriteAdapter);
                    favoriteAdapter.notifyAdapter(musicList, false);
                    initListener();
                    break;

                case 1:
                    sidebar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Controls the side bar's visibility from the list's scroll state.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A fling shows the side bar, and idle starts the countdown that hides it.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                recycleViewScrollFlag = true;
                sidebar.setVisibility(View.VISIBLE);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //开启线程，操作处理
                recycleViewScrollFlag = false;
                // Polls up to 10 times at 200 ms, about two seconds in all, and hides the bar only
                // when neither a touch on the side bar nor a new fling interrupted the wait.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        int i = 0;
                        try {
                            for (int y = 0; y < 10; y++) {
                                if (sidebar.getBarFlag() || recycleViewScrollFlag) {
                                    break;
                                }
                                Thread.sleep(200);
                                i++;
                            }
                            // The counter reaches 10 only when the loop never broke; for example,
                            // a fling after 600 ms breaks the loop with i at 3, so no hide message
                            // is sent.
                            if (i >= 10) {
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
     * 侧边栏滑动监听器
     */
    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            //滚动RecycleView到首次出现该首字母位置
            int position = favoriteAdapter.getPositionForSelection(s.charAt(0));
            if (position != -1) {
                recycleView.scrollToPosition(position);
            }
            //侧边栏消失监听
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

    /**
     * 初始化各种监听事件
     */
    private void initListener() {
        /**
         * 公共监听事件
         */
        View.OnClickListener listener = (View v) -> {
            switch (v.getId()) {
                case R.id.select_all_layout:
                    if (playerFalg) {
                        shufflePlay();
                    } else {
                        selectAllMain();
                    }
                    break;
                case R.id.btn_editor_layout:
                    updataEditMode();
                    break;
            }
        };
        /**
         * 普通模式下，点击item播放该位置的歌曲
         */
        favoriteAdapter.setOnItemClickListener(onItemClick(musicList));
        /**
         * 设置点击事件
         */
        mSelectAllLayout.setOnClickListener(listener);
        mBtnEditorLayout.setOnClickListener(listener);
    }

    /**
     * Starts playback of the whole favorites list at a random track and, unless the stored
     * playerMode is already 2, turns on shuffling and sets repeat type 2 in the service.
     */
    private void shufflePlay() {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                int size = musicList.size();
                // An empty list returns before Random.nextInt, which would throw
                // IllegalArgumentException for a bound of 0.
                if (size <= 0) {
                    return;
                }
                Random random = new Random();
                // nextInt(size) gives a start in 0 to size-1, so for 8 tracks any of positions 0
                // to 7 can play first.
                int seekIndex = random.nextInt(size);
                MainActivity.mService.load(musicList, seekIndex);
                int playerMode = (Integer) SpUtils.get(mContext, "playerMode", 1);
                if (playerMode != 2) {
                    int repeatMode = MainActivity.mService.getRepeatType();
                    if (!MainActivity.mService.isShuffling()) {
                        MainActivity.mService.shuffle();
                    }
                    if (repeatMode != 2) {
                        MainActivity.mService.setRepeatType(2);
                    }
                    // Storing 2 makes later calls skip the shuffle and repeat setup; shuffle() is
                    // guarded by isShuffling so it is not called when shuffling is already on.
                    SpUtils.put(mContext, "playerMode", 2);
                }
            }
        });

    }

    /**
     * 删除选中的收藏歌曲
     */
    public void deleteVideo() {
        // index of 0 means nothing is selected, so the user gets a toast and no dialog.
        if (index == 0) {
            Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog deleteDialog = new AlertDialog.Builder(mContext).create();
        deleteDialog.show();
        if (deleteDialog.getWindow() == null) {
            return;
        }
        // The custom layout replaces the dialog's window content after show; if any of the three
        // views is missing, the method returns with the dialog still open and no handlers set.
        deleteDialog.getWindow().setContentView(R.layout.playing_delete_dialog);
        TextView tv_msg = deleteDialog.findViewById(R.id.tv_msg);
        Button btn_cancle = deleteDialog.findViewById(R.id.btn_cancle);
        Button btn_sure = deleteDialog.findViewById(R.id.btn_sure);
        if (tv_msg == null || btn_cancle == null || btn_sure == null) {
            return;
        }
        tv_msg.setText(mContext.getResources().getString(R.string.these) + index + mContext.getResources().getString(R.string.piece_music));
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                invisibleUpdate();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the list from the end so removing an element does not shift the positions
                // still to be visited; with 3 tracks and positions 0 and 2 selected, k=3 removes
                // position 2, k=2 keeps position 1, and k=1 removes position 0.
                for (int k = favoriteAdapter.getMyLiveList().size(); k > 0; k--) {
                    MediaWrapper media = favoriteAdapter.getMyLiveList().get(k - 1);
                    if (media.isSelected()) {
                        favoriteAdapter.getMyLiveList().remove(media);
                        // Clears the favorite flag both on the in-memory object and in the media
                        // library, so the track drops out of the next load as well.
                        media.setFavorite(false);
                        VLCApplication.getMLInstance().setFavorite(false, media.getId());
                        index--;
                    }
                }
                // After the loop index is set to 0 directly, whatever the decrements left it at.
                index = 0;
                //通知适配器更新
                favoriteAdapter.notifyDataSetChanged();
                deleteDialog.dismiss();
                invisibleUpdate();
            }
        });
    }

    /**
     * 添加到播放清单和收藏
     */
    public void addToPlayList() {

        // A full-width dialog anchored to the bottom of the screen that lists the media library's
        // playlists and offers a new playlist, the favorites button and cancel.
        final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.playlist_dialog, null);

        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        Button playingCancel = contentView.findViewById(R.id.playing_cancel);
        RecyclerView recyclerView = contentView.findViewById(R.id.add_playlist_recyclerView);
        RelativeLayout favorite = contentView.findViewById(R.id.favorite);
        ImageView newPlaylist = contentView.findViewById(R.id.new_playlist);
        PlayingPlayListAdapter adapter = new PlayingPlayListAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // Fills the dialog's list from the media library's current playlists, converted from an
        // array to a list.
        adapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);

        //新建播放清单，并添加进播放清单中
        newPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bottom dialog is closed first and a second dialog asks for the new
                // playlist's name.
                bottomDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.new_playlist_dialog, null);
                builder.setView(contentView);
                AlertDialog alertDialog = builder.show();
                EditText edit_text = contentView.findViewById(R.id.edit_text);
                Button btn_sure = contentView.findViewById(R.id.btn_sure);
                Button btn_cancle = contentView.findViewById(R.id.btn_cancle);
                //确认按钮监听
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String name = edit_text.getText().toString().trim();
                        // A name that is empty after trimming shows a toast and leaves the naming
                        // dialog open for another try.
                        if (name.equals("")) {
                            Toast.makeText(mContext, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            // The playlist is created and filled in the background, while the
                            // dialog closes and edit mode ends at once on the main thread.
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    Playlist playlist = VLCApplication.getMLInstance().createPlaylist(name);
                                    for (int k = favoriteAdapter.getMyLiveList().size(); k > 0; k--) {
                                        MediaWrapper media = favoriteAdapter.getMyLiveList().get(k - 1);
                                        if (media.isSelected()) {
                                            playlist.add(media.getId(), 0);
                                        }
                                    }
                                }
                            });
                            alertDialog.dismiss();
                            invisibleUpdate();
                        }


                    }
                });
                //取消按钮监听
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        invisibleUpdate();
                    }
                });
            }
        });


        //添加收藏按钮监听器
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only selected tracks whose favorite flag is 0 are changed, and each is updated
                // on the object and in the media library.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        for (int k = favoriteAdapter.getMyLiveList().size(); k > 0; k--) {
                            MediaWrapper media = favoriteAdapter.getMyLiveList().get(k - 1);
                            if (media.isSelected()) {
                                if (media.isFavorite() == 0) {
                                    media.setFavorite(true);
                                    VLCApplication.getMLInstance().setFavorite(true, media.getId());
                                }
                            }
                        }
                    }
                });
                bottomDialog.dismiss();
                invisibleUpdate();
            }
        });


        //播放清单item点击触发事件
        adapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<Playlist> playlistList) {
                // Needs at least one selected track; otherwise it shows a toast and leaves the
                // bottom dialog open.
                if (index == 0) {
                    Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
                    return;
                }
                // playlistList is the list the playlist adapter passes in, so pos indexes the
                // playlists it shows.
                Playlist playlist = playlistList.get(pos);
                for (int k = favoriteAdapter.getMyLiveList().size(); k > 0; k--) {
                    MediaWrapper media = favoriteAdapter.getMyLiveList().get(k - 1);
                    if (media.isSelected()) {
                        playlist.add(media.getId(), 0);
                        index--;
                    }
                }
                Toast.makeText(mContext, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                bottomDialog.dismiss();
                // invisibleUpdate sets index back to 0, so the decrements in the loop above matter
                // only until this call.
                invisibleUpdate();
            }
        });

        //取消按钮监听
        playingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                invisibleUpdate();
            }
        });

    }


    /**
     * 稍候播放
     */
    public void laterPlayer() {

        // Does nothing when no track is selected, leaving edit mode on.
        if (index == 0) {
            return;
        }
        for (int k = favoriteAdapter.getMyLiveList().size(); k > 0; k--) {
            MediaWrapper media = favoriteAdapter.getMyLiveList().get(k - 1);
            if (media.isSelected()) {
                // Each selected track is passed to the service's insertNext, visiting the list
                // from its last position to its first.
                MainActivity.mService.insertNext(media);
                index--;
            }
        }
        invisibleUpdate();
    }

    /**
     * 更新编辑状态
     */
    private void updataEditMode() {
        /**
         * 根据按钮状态，更新控件隐藏状态
         */
        isCompileStatusBtn = !isCompileStatusBtn;
        // Entering edit mode swaps the header to cancel and check-all, hides the play column,
        // floating button and count, and shows the bottom action bar.
        if (isCompileStatusBtn) {
            mBtnEditor.setText(R.string.cancel);
            mBtnEditorImage.setVisibility(View.GONE);
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            mSelectAllImage.setVisibility(View.GONE);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            playColumn.setVisibility(View.GONE);
            fabImage.setVisibility(View.GONE);
            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            count_text.setVisibility(View.GONE);
            editorStatus = true;
            playerFalg = false;
        } else {
            mBtnEditor.setText("");
            mBtnEditorImage.setVisibility(View.VISIBLE);
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);
            count_text.setVisibility(View.VISIBLE);
            editorStatus = false;
            playerFalg = true;
            // Leaving edit mode restores the header and resets index and isSelectAll so a later
            // edit session starts from zero.
            clearAll();
            index = 0;
            isSelectAll = false;
        }

        /**
         * 清除所有子项的选中状态，并切换适配器的编辑模式
         */
        int max = favoriteAdapter.getMyLiveList().size();
        for (int i = 0; i < max; i++) {
            MediaWrapper media = favoriteAdapter.getMyLiveList().get(i);
            media.setMediaSelected(false);
        }
        favoriteAdapter.setEditMode(isCompileStatusBtn);

    }


    /**
     * 取消全选效果
     */
    private void clearAll() {
        // Resets only the header row; the tracks' own selection flags are left as they are.
        isSelectAll = false;
        mSelectAll.setText(R.string.random_player);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
    }


    /**
     * 全选按钮
     */
    private void selectAllMain() {
        if (favoriteAdapter == null) {
            return;
        }
        // Toggles between selecting every track and clearing every selection, keeping index equal
        // to the number selected (the list size or 0).
        if (!isSelectAll) {
            int max = favoriteAdapter.getMyLiveList().size();
            for (int i = 0; i < max; i++) {
                MediaWrapper media = favoriteAdapter.getMyLiveList().get(i);
                media.setMediaSelected(true);
            }
            index = favoriteAdapter.getMyLiveList().size();
            mSelectAll.setText(R.string.unselected);
            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else {
            int max = favoriteAdapter.getMyLiveList().size();
            for (int i = 0; i < max; i++) {
                MediaWrapper media = favoriteAdapter.getMyLiveList().get(i);
                media.setMediaSelected(false);
            }
            index = 0;
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        // One full refresh redraws every row's checkbox after the bulk change.
        favoriteAdapter.notifyDataSetChanged();
    }


    /**
     * Play 设置点击之后相关变化
     */
    private AllMusicAdapter.OnItemClickListener onItemClick(List<MediaWrapper> list) {

        return new AllMusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<MediaWrapper> currentList) {
                //编辑模式
                if (editorStatus) {
                    MediaWrapper media = currentList.get(pos);
                    if (!media.isSelected()) {
                        index++;
                        media.setMediaSelected(true);
                        // The header flips to select-all when the count reaches the list size; for
                        // 5 tracks with 4 selected, selecting the fifth makes index 5 and sets
                        // isSelectAll.
                        if (index == currentList.size()) {
                            isSelectAll = true;
                            mSelectAll.setText(R.string.unselected);
                            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                        }
                    } else {
                        // Deselecting any track always leaves the list short of fully selected, so
                        // select-all is cleared.
                        media.setMediaSelected(false);
                        index--;
                        isSelectAll = false;
                        mSelectAll.setText(R.string.check_all);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                    }
                    favoriteAdapter.notifyDataSetChanged();
                } else{

                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Plays from the captured list, not currentList, so the queue the
                            // service loads is the fragment's musicList starting at the tapped
                            // position.
                            MainActivity.mService.load(list, pos);
                        }
                    });

                }
            }
        };
    }

    /**
     * invisibleUpdate 更新相关显示控件
     */
    public void invisibleUpdate() {

        // Returns at once outside edit mode, so the action dialogs can call it in any state.
        if (!isCompileStatusBtn) return;
        mBtnEditor.setText("");
        mBtnEditorImage.setVisibility(View.VISIBLE);
        mSelectAll.setText(R.string.random_player);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
        isCompileStatusBtn = false;
        // Unlike leaving through the edit button, this resets the header, mode flags and counters
        // without clearing each track's selection flag.
        favoriteAdapter.setEditMode(isCompileStatusBtn);
        editorStatus = false;
        playerFalg = true;
        mLlMycollectionBottomDialog.setVisibility(View.GONE);
        playColumn.setVisibility(View.VISIBLE);
        fabImage.setVisibility(View.VISIBLE);
        count_text.setVisibility(View.VISIBLE);
        index = 0;
        isSelectAll = false;
    }

    /**
     * Returns null until initData has created the adapter.
     */
    public AllMusicAdapter getFavoriteAdapter() {
        return favoriteAdapter;
    }


}
