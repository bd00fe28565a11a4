/*
 * Shows the user's playlists from the media library in a list and lets the user enter an edit mode
 * to select playlists, then delete them, queue their tracks to play next, mark their tracks as
 * favorites, or copy their tracks into another playlist. Each onResume calls initDate, which loads
 * the playlists on a background thread and posts message 0 to the handler, which attaches the
 * adapter on the main thread. The selection lives in two places: the selected flag on each
 * Playlist in the adapter's list, and the index count kept here. The header button creates a new
 * playlist outside edit mode and selects all inside it. Every action refuses an empty selection
 * where it checks index, runs library work through VLCApplication.runBackground, and then restores
 * the toolbar with invisibleUpdate.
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
import android.view.Window;
import android.view.WindowManager;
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
import com.lorvivik.MusicApp.added.adapter.PlayListAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.List;

public class MuziklandActivity extends BaseActivity {
    private RecyclerView recycleView;
    /**
     * Last list loaded from the media library. It is replaced by the background load in
     * getPlayList and by dialogView after a playlist is created, and then handed to the adapter.
     */
    private List<Playlist> playlist;
    private PlayListAdapter mPlayListAdapter;
    private LinearLayout mSelectAllLayout;
    private RelativeLayout to_home, back;
    private TextView mSelectAll;
    private ImageView mSelectAllImage;
    private TextView mBtnEditor;
    private LinearLayout mBtnEditorLayout;
    private ImageView mSelectUncheckImage;
    private ImageView mBtnEditorImage;
    /**
     * Bottom bar of edit-mode actions: made visible by updataEditMode and hidden again by
     * invisibleUpdate.
     */
    private RelativeLayout mLlMycollectionBottomDialog;;
    /**
     * Edit-mode state passed to the adapter through setEditMode. It is flipped by updataEditMode
     * and forced to false by invisibleUpdate(true) and by handler message 1.
     */
    private boolean isCompileStatusBtn = false;
    private boolean isSelectAll = false;
    /**
     * Decides what an item tap does: toggle selection when true, open the playlist in
     * MusicActivity when false.
     */
    private boolean editorStatus = false;
    /**
     * Number of selected playlists; 0 makes the action methods show the "unselected" toast and do
     * nothing. Example: with 3 playlists, tapping two gives 2, and tapping the third makes index
     * equal the list size, so select-all is switched on.
     */
    private int index = 0;
    /**
     * True outside edit mode, where the header click opens the new-playlist dialog; false inside
     * edit mode, where the same click selects or clears all.
     */
    boolean newListFlag = true;// 新建歌单的控制


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView looks its views up.
        baseSetContentView(R.layout.muzikland_fragment);
        initView();

    }

    /**
     * Some views are looked up on the activity and others under the inherited view root. Every
     * click listener registered here routes to onClick below, including the inherited laterPlayer,
     * addPlaylist and mBtnDelete views.
     */
    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);

        mSelectAll = (TextView) view.findViewById(R.id.select_all);// 全选

        mSelectAllImage = (ImageView) view.findViewById(R.id.select_down_image);// 下拉小图标
        mSelectAllLayout = (LinearLayout) view.findViewById(R.id.select_all_layout);
        mSelectUncheckImage = (ImageView) view.findViewById(R.id.select_uncheck_image);
        mLlMycollectionBottomDialog = (RelativeLayout) findViewById(R.id.ll_mycollection_bottom_dialog);
        mBtnEditor = (TextView) view.findViewById(R.id.btn_editor);// 编辑按钮
        mBtnEditorImage = (ImageView) view.findViewById(R.id.btn_editor_image);
        mBtnEditorLayout = (LinearLayout) view.findViewById(R.id.btn_editor_layout);
        recycleView = (RecyclerView) view.findViewById(R.id.playlist_recycleview);
        back.setOnClickListener(this);
        to_home.setOnClickListener(this);
        mSelectAllLayout.setOnClickListener(this);
        mBtnEditorLayout.setOnClickListener(this);
        laterPlayer.setOnClickListener(this);
        addPlaylist.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);

    }


    /**
     * Runs on every resume so the list reflects playlists created or changed elsewhere. The
     * adapter is assigned on the main thread before this method returns, and handleMessage also
     * runs on the main thread. Message 0 is therefore only processed after mPlayListAdapter
     * exists, even if the background load finishes first.
     */
    private void initDate() {
        newListFlag = true;
        getPlayList();
        mPlayListAdapter = new PlayListAdapter(this);
        // The new adapter and the reloaded playlists carry no edit mode or selection, so the
        // screen's edit bar, flags and selection count are reset to match them.
        invisibleUpdate(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        // Change animations are turned off so the notifyDataSetChanged calls made when toggling
        // selection do not make rows flash.
        RecyclerView.ItemAnimator itemAnimator = recycleView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recycleView.getItemAnimator().setChangeDuration(300);
        recycleView.getItemAnimator().setMoveDuration(300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here instead of in onCreate also resets edit mode and selection whenever the
        // user returns to this screen.
        initDate();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.select_all_layout:
                // One button, two roles, chosen by newListFlag: outside edit mode it opens the
                // new-playlist dialog; in edit mode it selects or clears all.
                if (newListFlag) {
                    dialogView();
                } else {
                    selectAllMain();
                }
                break;
            case R.id.btn_delete:
                deleteVideo();
                break;
            case R.id.btn_editor_layout:
                updataEditMode();
                break;
            case R.id.add_playlist:
                addToPlayList();
                break;
            case R.id.later_player:
                laterPlayer();
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.to_home:
                // Opens MainActivity on top; this activity is not finished, unlike the back
                // button.
                Intent intent = new Intent(MuziklandActivity.this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    //获取playlist
    private void getPlayList() {
        // The library query runs off the main thread and stores its result in the playlist field.
        // Message 0 then moves the adapter work to the main thread that owns the handler.
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                Playlist[] lists = VLCApplication.getMLInstance().getPlaylists();
                playlist = Util.arrayToArrayList(lists);
                handler.obtainMessage(0).sendToTarget();

            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                case 0: //设置播放列表
                    System.out.println("playlist : " + playlist.size());
                    recycleView.setAdapter(mPlayListAdapter);
                    mPlayListAdapter.notifyAdapter(playlist, false);
                    // The click listener is reattached on every load because the adapter is
                    // recreated in each initDate.
                    mPlayListAdapter.setOnItemClickListener(onItemClickListener);
                    break;
                case 1:// 编辑状态
                    isCompileStatusBtn = false;
                    mPlayListAdapter.setEditMode(isCompileStatusBtn);

            }
        }
    };

    PlayListAdapter.OnItemClickListener onItemClickListener = new PlayListAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int pos, List<Playlist> mPlaylist) {
            if (editorStatus) {
                Playlist playlist = mPlaylist.get(pos);
                if (!playlist.isSelected()) {
                    index = index + 1;
                    playlist.setSelected(true);
                    // Select-all is switched on only when the count reaches the list size.
                    // Example: 4 playlists with 3 selected; selecting the fourth makes index 4,
                    // which equals the size.
                    if (index == mPlaylist.size()) {
                        isSelectAll = true;
                        mSelectAll.setText(R.string.invert_selection);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }
                } else {
                    playlist.setSelected(false);
                    index = index - 1;
                    // Deselecting any row cancels select-all, so the header goes back to "check
                    // all".
                    isSelectAll = false;
                    mSelectAll.setText(R.string.check_all);
                    mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                mPlayListAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(MuziklandActivity.this, MusicActivity.class);
                // MusicActivity receives the playlist through its id under "idGetMusci", with
                // "idFlag" set to 1.
                intent.putExtra("idFlag", 1);
                intent.putExtra("idGetMusci", mPlaylist.get(pos).getId());
                startActivity(intent);
            }
        }
    };

    /**
     * 自定义歌单窗口
     */
    private void dialogView() {
        // Dialog for naming a new playlist, opened from the header outside edit mode. The keyboard
        // is forced visible so the user can type at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 构建AlertDialog对话框
        View contentView = LayoutInflater.from(this).inflate(R.layout.new_playlist_dialog, null);
        builder.setView(contentView);
        final AlertDialog dialog = builder.show();
        final EditText edit_text = (EditText) contentView.findViewById(R.id.edit_text);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = edit_text.getText().toString().trim();
                // A blank or whitespace-only name is rejected after trimming, and the dialog stays
                // open.
                if (str.equals("")) {
                    Toast.makeText(MuziklandActivity.this, R.string.not_null, Toast.LENGTH_SHORT).show();
                } else {
                    // A null result from createPlaylist is reported as "playlist exists", and the
                    // dialog stays open so the name can be changed.
                    if (VLCApplication.getMLInstance().createPlaylist(str) == null) {
                        Toast.makeText(MuziklandActivity.this, R.string.Muzikland_exist, Toast.LENGTH_SHORT).show();
                    } else {
                        // Unlike getPlayList, this reload runs synchronously on the main thread,
                        // and only after a successful creation.
                        Playlist[] lists = VLCApplication.getMLInstance().getPlaylists();
                        playlist = Util.arrayToArrayList(lists);
                        mPlayListAdapter.notifyAdapter(playlist, false);
                        dialog.dismiss();
                    }
                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 添加到播放列表
     */
    public void addToPlayList() {
        // Bottom sheet of target playlists for the selected playlists' tracks, with extra rows for
        // favorites and for a new playlist. Only the target-row click checks index; the favorite
        // and new-playlist paths run without that check, and with nothing selected their loops
        // find no selected playlist and copy nothing.
        Dialog myDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.playlist_dialog, null);
        myDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretching the content to the screen width makes the sheet span the full bottom edge.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        myDialog.getWindow().setGravity(Gravity.BOTTOM);
        myDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        myDialog.show();
        Button playingCancel = (Button) contentView.findViewById(R.id.playing_cancel);
        final RecyclerView add_playlist_recyclerView = (RecyclerView) contentView.findViewById(R.id.add_playlist_recyclerView);
        RelativeLayout favorite = (RelativeLayout) contentView.findViewById(R.id.favorite);
        ImageView new_playlist = (ImageView) contentView.findViewById(R.id.new_playlist);
        final PlayingPlayListAdapter playingPlayListAdapter = new PlayingPlayListAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        add_playlist_recyclerView.setLayoutManager(layoutManager);
        add_playlist_recyclerView.setAdapter(playingPlayListAdapter);
        // The target list is read synchronously on the main thread each time the sheet opens.
        List<Playlist> lists = Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists());
        playingPlayListAdapter.notifyAdapter(lists, false);

        // Replaces the sheet with a naming dialog. On success, every track of each selected
        // playlist is added to the newly created playlist.
        new_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(MuziklandActivity.this);// 构建AlertDialog对话框
                View newPlaylistView = LayoutInflater.from(MuziklandActivity.this).inflate(R.layout.new_playlist_dialog, null);
                builder.setView(newPlaylistView);
                final AlertDialog dialog = builder.show();
                final EditText edit_text = (EditText) newPlaylistView.findViewById(R.id.edit_text);
                Button btn_sure = (Button) newPlaylistView.findViewById(R.id.btn_sure);
                Button btn_cancle = (Button) newPlaylistView.findViewById(R.id.btn_cancle);
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String editString = edit_text.getText().toString().trim();
                        if (editString.equals("")) {
                            Toast.makeText(MuziklandActivity.this, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            // Creation fails when a playlist with the same name already exists;
                            // nothing is added then and the dialog stays open so the name can be
                            // changed.
                            final Playlist playlist = VLCApplication.getMLInstance().createPlaylist(editString);
                            // 同名歌单已存在时创建失败
                            if (playlist == null) {
                                Toast.makeText(MuziklandActivity.this, R.string.Muzikland_exist, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    VLCApplication.runBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The selected flags are still set at this point,
                                            // because invisibleUpdate, called right after on the
                                            // UI thread, resets index and the toolbar but not the
                                            // Playlist flags.
                                            for (int i = 0; i < mPlayListAdapter.getMyLiveList().size(); i++) {
                                                Playlist mPlaylist = mPlayListAdapter.getMyLiveList().get(i);
                                                if (mPlaylist.isSelected()) {
                                                    MediaWrapper[] videoItems = mPlaylist.getTracks();
                                                    for (MediaWrapper item : videoItems) {
                                                        //把选中歌单的曲目加入新歌单
                                                        playlist.add(item.getId(), 0);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                            // The toast and dialog dismissal happen immediately on the UI thread;
                            // the background copying of the tracks is not awaited.
                            Toast.makeText(MuziklandActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            // Leaves edit mode on the UI side; the copying already started in the
                            // background continues independently.
                            invisibleUpdate(true);
                        }
                    }
                });
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        invisibleUpdate(true);
                    }
                });
            }
        });
        // Marks every not-yet-favorite track of the selected playlists as a favorite, both on the
        // MediaWrapper and in the media library, on a background thread.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < mPlayListAdapter.getMyLiveList().size(); i++) {
                                    Playlist mPlaylist = mPlayListAdapter.getMyLiveList().get(i);
                                    if (mPlaylist.isSelected()) {
                                        MediaWrapper[] videoItems = mPlaylist.getTracks();
                                        for (MediaWrapper item : videoItems) {
                                            // isFavorite returns an int; 0 is treated as "not
                                            // favorite", so tracks that are already favorites are
                                            // skipped.
                                            if (item.isFavorite() == 0) {
                                                item.setFavorite(true);
                                                VLCApplication.getMLInstance().setFavorite(true, item.getId());
                                            }

                                        }
                                    }
                                }

                            }
                        });
                    }
                });
                // The success toast, sheet dismissal and toolbar reset happen immediately, without
                // waiting for the background updates.
                Toast.makeText(MuziklandActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                myDialog.dismiss();
                invisibleUpdate(true);
            }
        });

        playingPlayListAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(final int pos, final List<Playlist> mPlaylist) {
                // An empty selection is refused here, before any background work is started.
                if (index == 0) {
                    Toast.makeText(MuziklandActivity.this, R.string.unselected, Toast.LENGTH_SHORT).show();
                } else {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The target is taken from the sheet's list at the tapped position.
                            // Inside the loop, mPlaylist names each source playlist and shadows
                            // the parameter.
                            Playlist playlist = mPlaylist.get(pos);
                            for (int i = 0; i < mPlayListAdapter.getMyLiveList().size(); i++) {
                                Playlist mPlaylist = mPlayListAdapter.getMyLiveList().get(i);
                                if (mPlaylist.isSelected()) {
                                    MediaWrapper[] videoItems = mPlaylist.getTracks();
                                    for (MediaWrapper item : videoItems) {
                                        //把选中歌单的曲目加入目标歌单
                                        playlist.add(item.getId(), 0);
                                    }
                                }
                            }
                        }
                    });
                    Toast.makeText(MuziklandActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                    myDialog.dismiss();
                    invisibleUpdate(true);
                }
            }
        });
        // Cancelling also ends edit mode, the same as completing an action.
        playingCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                invisibleUpdate(true);
            }
        });
    }

    /**
     * 稍后播放
     */
    public void laterPlayer() {
        // Collects the tracks of all selected playlists in list order and hands them in a single
        // call to the playback service's insertNext. Nothing is queued when index is 0.
        if (index == 0) {
            Toast.makeText(this, R.string.unselected, Toast.LENGTH_SHORT).show();
        } else {
            VLCApplication.runBackground(new Runnable() {
                @Override
                public void run() {

                    List<MediaWrapper> mediaWrapperList = new ArrayList<>();
                    for (int i = 0; i < mPlayListAdapter.getMyLiveList().size(); i++) {
                        Playlist mPlaylist = mPlayListAdapter.getMyLiveList().get(i);
                        if (mPlaylist.isSelected()) {
                            MediaWrapper[] videoItems = mPlaylist.getTracks();
                            mediaWrapperList.addAll(Util.arrayToArrayList(videoItems));
                        }
                    }
                    MainActivity.mService.insertNext(mediaWrapperList);
                }
            });

            // The toast and toolbar reset do not wait for the background queueing.
            Toast.makeText(this, R.string.have_been_added, Toast.LENGTH_SHORT).show();
            invisibleUpdate(true);
        }
    }

    /**
     * Asks for confirmation with the selected count. On confirm, the selected playlists are
     * deleted from the library in the background, then removed from the adapter's list and edit
     * mode is ended on the main thread.
     */
    public void deleteVideo() {
        if (index == 0) {
            Toast.makeText(this, R.string.unselected, Toast.LENGTH_SHORT).show();
        } else {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            // The layout is set on the window after show, so its views are found through
            // dialog.findViewById. The method returns silently if the window or any of those views
            // is absent.
            if (window == null) {
                return;
            }
            window.setContentView(R.layout.playing_delete_dialog);
            TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
            Button cancle = (Button) dialog.findViewById(R.id.btn_cancle);
            Button sure = (Button) dialog.findViewById(R.id.btn_sure);

            if (tv_msg == null || cancle == null || sure == null) {
                return;
            }
            // Builds the prompt from two string resources around the count; for 3 selected
            // playlists it reads the "these" text, then 3, then the "a_list" text.
            tv_msg.setText(getResources().getString(R.string.these) + index + getResources().getString(R.string.a_list));
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    invisibleUpdate(true);
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            final List<Playlist> deleteList = new ArrayList<>();
                            for (int i = 0; i < mPlayListAdapter.getMyLiveList().size(); i++) {
                                Playlist playlist = mPlayListAdapter.getMyLiveList().get(i);
                                if (playlist.isSelected()) {
                                    playlist.delete();
                                    deleteList.add(playlist);
                                }
                            }
                            // View and adapter state may only be changed on the main thread, so
                            // the removal from the adapter's list and the end of edit mode are
                            // handed to the handler instead of being done here.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPlayListAdapter.getMyLiveList().removeAll(deleteList);
                                }
                            });
                            // post and sendToTarget queue on the same main looper in order, so the
                            // removal from the list runs before message 1 turns the adapter's edit
                            // mode off.
                            handler.obtainMessage(1).sendToTarget();
                        }
                    });

                    Toast.makeText(MuziklandActivity.this, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    // Passes false so the adapter stays in edit mode here; message 1 switches it
                    // off after the deletions finish.
                    invisibleUpdate(false);
                }
            });
        }
    }

    // 编辑状态点击事件
    private void updataEditMode() {
        // Toggles edit mode. Entering shows the check-all header and the bottom bar and hides the
        // play column and floating button; leaving restores them and resets the counters.
        isCompileStatusBtn = !isCompileStatusBtn;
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
            newListFlag = false;
            editorStatus = true;
        } else {
            mBtnEditor.setText("");
            mBtnEditorImage.setVisibility(View.VISIBLE);
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);
            newListFlag = true;
            editorStatus = false;
            clearAll();
            index = 0;
            isSelectAll = false;
        }

        // Both directions clear every Playlist's selected flag, so edit mode always starts and
        // ends with nothing selected.
        for (int i = 0; i < mPlayListAdapter.getMyLiveList().size(); i++) {
            Playlist mPlaylist = mPlayListAdapter.getMyLiveList().get(i);
            mPlaylist.setSelected(false);
        }
        mPlayListAdapter.setEditMode(isCompileStatusBtn);
    }

    /**
     * Restores the header to its new-playlist label and dropdown icon, hiding the check box.
     */
    private void clearAll() {
        isSelectAll = false;
        mSelectAll.setText(R.string.new_muzikland);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
    }

    // 全选主方法
    private void selectAllMain() {
        // Guards against a header click before initDate has created the adapter.
        if (mPlayListAdapter == null)
            return;

        // Acts as a toggle: if not everything is selected, select every playlist; otherwise clear
        // them all.
        if (!isSelectAll) {
            for (int i = 0; i < mPlayListAdapter.getMyLiveList().size(); i++) {
                Playlist mPlaylist = mPlayListAdapter.getMyLiveList().get(i);
                mPlaylist.setSelected(true);
            }
            // The count becomes the full list size, for example 5 for 5 playlists, which matches
            // the count that item taps use for select-all.
            index = mPlayListAdapter.getMyLiveList().size();
            mSelectAll.setText(R.string.invert_selection);
            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else {
            for (int i = 0; i < mPlayListAdapter.getMyLiveList().size(); i++) {
                Playlist mPlaylist = mPlayListAdapter.getMyLiveList().get(i);
                mPlaylist.setSelected(false);
            }
            index = 0;
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        mPlayListAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the toolbar to its non-edit state, sets index to 0 and clears isSelectAll; the
     * Playlist selection flags themselves are left unchanged.
     */
    public void invisibleUpdate(boolean isCompile) {
        // The isCompile flag decides whether the adapter leaves edit mode now. Every caller shown
        // passes true except the delete confirmation, which defers this step to handler message 1.
        mBtnEditor.setText("");
        mBtnEditorImage.setVisibility(View.VISIBLE);
        mSelectAll.setText(R.string.new_muzikland);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
        newListFlag = true;
        if (isCompile){
            isCompileStatusBtn = false;
            mPlayListAdapter.setEditMode(isCompileStatusBtn);
        }
        editorStatus = false;
        mLlMycollectionBottomDialog.setVisibility(View.GONE);
        playColumn.setVisibility(View.VISIBLE);
        fabImage.setVisibility(View.VISIBLE);
        index = 0;// 清空选择
        isSelectAll = false;
    }

}
