/*
 * Shows the media library's playlists in a list and runs a check/edit mode for acting on several
 * playlists at once. initView finds the fragment's views plus three views owned by the host
 * PlayListActivity, and initData, which uses recycleView, loads the playlists and wires the
 * listeners, so initView must run first. In check mode, tapping a playlist opens MusicActivity and
 * the header button creates a new playlist. In edit mode, taps toggle selection, counted in index,
 * and the header button selects or clears all. addToPlayList, laterPlayer and deleteVideo act on
 * the selected playlists, then call invisibleUpdate to return the screen to check mode.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvivik.MusicApp.added.activity.MusicActivity;
import com.lorvivik.MusicApp.added.activity.PlayListActivity;
import com.lorvivik.MusicApp.added.adapter.PlayListAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.List;

/**
 * 我的muziklan界面
 */

public class MuziklandFragment extends BaseLazyFragment {

    private PlayListAdapter mPlayListAdapter;

    private RecyclerView recycleView;
    /**
     * Holds either MYLIVE_MODE_CHECK or MYLIVE_MODE_EDIT; updataEditMode flips it and
     * invisibleUpdate forces it back to check.
     */
    private               int     mEditMode         = MYLIVE_MODE_CHECK;
    private static final int     MYLIVE_MODE_CHECK = 0;
    private static final int     MYLIVE_MODE_EDIT  = 1;
    /**
     * Becomes true once every playlist is selected, through selectAllMain or by tapping the last
     * unselected row, and decides whether the next select-all click selects or clears.
     */
    private              boolean isSelectAll       = false;
    /**
     * Read by onItemClickListener: when true a row tap toggles selection, when false it opens the
     * playlist.
     */
    private              boolean editorStatus      = false;
    /**
     * Number of playlists currently selected; the batch actions refuse to run while it is 0, and
     * the delete dialog shows it.
     */
    private              int     index             = 0;
    /**
     * True while the header button means new playlist (dialogView); false in edit mode, where the
     * same button means select all.
     */
    boolean newListFlag = true;
    private List<Playlist> playlist;
    private TextView  mSelectAll;//全选
    private LinearLayout mSelectAllLayout;
    private LinearLayout mBtnEditorLayout;//编辑布局
    private ImageView mSelectAllImage;
    private ImageView mSelectUncheckImage;
    private TextView  mBtnEditor;//编辑
    private ImageView mBtnEditorImage;
    /**
     * These three views belong to the host activity's layout, not this fragment's, and are shown
     * or hidden as edit mode changes.
     */
    private RelativeLayout mLlMycollectionBottomDialog;
    private RelativeLayout playColumn;

    private ImageView fabImage;

    protected void initView(View view) {

        // The cast throws ClassCastException if the fragment sits in any other activity, and the
        // three lookups below search that activity's view tree.
        PlayListActivity playListActivity = (PlayListActivity) getActivity();

        mSelectAll = (TextView) view.findViewById(R.id.select_all);
        mSelectAllImage = (ImageView) view.findViewById(R.id.select_down_image);
        mSelectAllLayout = (LinearLayout) view.findViewById(R.id.select_all_layout);
        mSelectUncheckImage = (ImageView) view.findViewById(R.id.select_uncheck_image);

        mBtnEditor = (TextView) view.findViewById(R.id.btn_editor);
        mBtnEditorImage = (ImageView) view.findViewById(R.id.btn_editor_image);
        mBtnEditorLayout = (LinearLayout) view.findViewById(R.id.btn_editor_layout);
        recycleView = (RecyclerView) view.findViewById(R.id.playlist_recycleview);

        mLlMycollectionBottomDialog = (RelativeLayout) playListActivity.findViewById(R.id.ll_mycollection_bottom_dialog);
        playColumn = (RelativeLayout) playListActivity.findViewById(R.id.play_column);

        fabImage = playListActivity.findViewById(R.id.fab_image);
    }

    @Override
    protected int setLayout() {
        return R.layout.muzikland_fragment;
    }

    @Override
    protected void initData() {
        // Starts in check mode, so the header button creates a playlist.
        newListFlag = true;
        // A snapshot of the library's playlists; the batch actions later read the adapter's list
        // through getMyLiveList.
        playlist = Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists());

        mPlayListAdapter = new PlayListAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setAdapter(mPlayListAdapter);

        mPlayListAdapter.notifyAdapter(playlist, false);
        initListener();
        // Change animations are turned off so the many notifyDataSetChanged calls made on
        // selection don't cross-fade rows; the 300 ms durations still apply to moves.
        RecyclerView.ItemAnimator itemAnimator = recycleView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        recycleView.getItemAnimator().setChangeDuration(300);
        recycleView.getItemAnimator().setMoveDuration(300);

    }

    private void initListener() {

        // One listener serves both header layouts and branches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_editor_layout:
                        /*点击编辑或者取消*/
                        updataEditMode();
                        break;
                    case R.id.select_all_layout:
                        // newListFlag is false only in edit mode, so the same button either
                        // creates a playlist or toggles select all.
                        if (newListFlag) {
                            dialogView();
                        } else {
                            selectAllMain();
                        }
                        break;
                }
            }
        };
        // The row listener is the field further down, already built when the fragment object was
        // constructed.
        mPlayListAdapter.setOnItemClickListener(onItemClickListener);

        mSelectAllLayout.setOnClickListener(onClickListener);
        mBtnEditorLayout.setOnClickListener(onClickListener);

    }

    /**
     * Shows the name prompt; the dialog stays open on an empty or rejected name so the user can
     * retry, and closes only after a playlist is created.
     */
    private void dialogView() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.new_playlist_dialog, null);
        builder.setView(inflate);
        final AlertDialog dialog = builder.show();

        final EditText edit_text = (EditText) inflate.findViewById(R.id.edit_text);
        Button btn_sure = (Button) inflate.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) inflate.findViewById(R.id.btn_cancle);

        // Keeps the keyboard up for the text field as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edit_text.getText().toString().trim();
                // The name was trimmed first, so a name of only spaces counts as empty.
                if (name.equals("")) {
                    Toast.makeText(mContext, R.string.not_null, Toast.LENGTH_SHORT).show();
                } else {
                    Playlist mPlayList = VLCApplication.getMLInstance().createPlaylist(name);
                    // Null is treated as a name clash: the toast says so and the dialog stays
                    // open.
                    if (mPlayList == null) {
                        Toast.makeText(mContext, R.string.Muzikland_exist, Toast.LENGTH_SHORT).show();
                    } else {
                        // Reloads every playlist from the library rather than appending one row,
                        // so the new playlist appears in library order.
                        Playlist[] playlists = VLCApplication.getMLInstance().getPlaylists();
                        playlist = Util.arrayToArrayList(playlists);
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

    /*
     * 添加到歌单
     * */
    public void addToPlayList() {
        // Builds a full-width sheet at the bottom of the screen listing every playlist as a
        // target, plus a favourites row and a new-playlist button. Each path copies from the
        // playlists selected in edit mode and ends by dismissing and calling invisibleUpdate,
        // except a target tap with nothing selected.
        final Dialog bottomDialog = new Dialog(mContext, R.style.BottomDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.playlist_dialog, null);
        bottomDialog.setContentView(view);
        // setContentView has given the root its layout params, which are then widened to the full
        // display width in pixels.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        Button playing_cancel = (Button) view.findViewById(R.id.playing_cancel);
        RecyclerView add_playlist_recyclerView = (RecyclerView) view.findViewById(R.id.add_playlist_recyclerView);

        RelativeLayout favorite = (RelativeLayout) view.findViewById(R.id.favorite);
        ImageView new_playlist = (ImageView) view.findViewById(R.id.new_playlist);

        final PlayingPlayListAdapter playingPlayListAdapter = new PlayingPlayListAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        add_playlist_recyclerView.setLayoutManager(linearLayoutManager);
        add_playlist_recyclerView.setAdapter(playingPlayListAdapter);

        // The target list is read fresh from the library each time the sheet opens.
        List<Playlist> list = Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists());
        playingPlayListAdapter.notifyAdapter(list, false);

        new_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes first, so only the name prompt is on screen.
                bottomDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.new_playlist_dialog, null);
                builder.setView(inflate);
                final AlertDialog dialog = builder.show();

                final EditText edit_text = (EditText) inflate.findViewById(R.id.edit_text);
                Button btn_sure = (Button) inflate.findViewById(R.id.btn_sure);
                Button btn_cancle = (Button) inflate.findViewById(R.id.btn_cancle);

                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String name = edit_text.getText().toString().trim();
                        if (name.equals("")) {
                            Toast.makeText(mContext, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            // Creation and copying run on a background thread; the prompt is
                            // dismissed and edit mode left at once, without waiting for the task.
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {

                                    Playlist mPlayList = VLCApplication.getMLInstance().createPlaylist(name);
                                    // null when a playlist with this name already exists
                                    if (mPlayList == null) {
                                        return;
                                    }

                                    // Walks the fragment's playlists from last to first and copies
                                    // every track of each selected one into the new playlist.
                                    int size = mPlayListAdapter.getMyLiveList().size();
                                    for (int i = size; i > 0; i--) {
                                        Playlist item = mPlayListAdapter.getMyLiveList().get(i - 1);
                                        if (item.isSelected()) {
                                            MediaWrapper[] tracks = item.getTracks();
                                            for (MediaWrapper track : tracks) {
                                                mPlayList.add(track.getId(), 0);
                                            }
                                        }
                                    }
                                }
                            });


                            dialog.dismiss();
                            invisibleUpdate();
                        }
                    }
                });

                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        invisibleUpdate();
                    }
                });

            }
        });

        // On a background thread, marks every track of the selected playlists as favourite, both
        // in the library and on the MediaWrapper object.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        int size = mPlayListAdapter.getMyLiveList().size();
                        for (int i = size; i > 0; i--) {
                            Playlist item = mPlayListAdapter.getMyLiveList().get(i - 1);
                            if (item.isSelected()) {
                                MediaWrapper[] tracks = item.getTracks();
                                for (MediaWrapper track : tracks) {
                                    // A non-zero isFavorite means the track is already marked, so
                                    // it is skipped and no library write is made.
                                    if (track.isFavorite() != 0) {
                                        continue;
                                    }
                                    track.setFavorite(true);
                                    VLCApplication.getMLInstance().setFavorite(true, track.getId());
                                }
                            }
                        }
                    }
                });

                bottomDialog.dismiss();
                invisibleUpdate();
            }
        });

        playingPlayListAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<Playlist> playlists) {

                // With nothing selected, the sheet stays open after the toast.
                if (index == 0) {
                    Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The target is the tapped row of this sheet's list; the tracks come from the main
                // list's selected playlists.
                Playlist playlist = playlists.get(position);
                int size = mPlayListAdapter.getMyLiveList().size();
                for (int i = size; i > 0; i--) {
                    Playlist item = mPlayListAdapter.getMyLiveList().get(i - 1);
                    if (item.isSelected()) {
                        MediaWrapper[] tracks = item.getTracks();
                        for (MediaWrapper track : tracks) {
                            playlist.add(track.getId(), 0);
                        }
                        // index drops by one per selected source playlist; with two selected it
                        // goes from 2 to 0.
                        index--;
                    }
                }

                Toast.makeText(mContext, R.string.add_succeed, Toast.LENGTH_SHORT).show();

                bottomDialog.dismiss();
                invisibleUpdate();
            }
        });

        playing_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                invisibleUpdate();
            }
        });
    }

    /*
     * 下一首播放
     * */
    public void laterPlayer() {
        // Same guard as in deleteVideo and in the target rows of addToPlayList.
        if (index == 0) {
            Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each selected playlist's tracks go to the service's insertNext as one list, one call per
        // playlist, taken from the last row upward, and index is counted down the same way.
        for (int i = mPlayListAdapter.getMyLiveList().size(); i > 0; i--) {
            Playlist playlist = mPlayListAdapter.getMyLiveList().get(i - 1);
            if (playlist.isSelected()) {

                List<MediaWrapper> mediaWrappers = Util.arrayToArrayList(playlist.getTracks());
                MainActivity.mService.insertNext(mediaWrappers);

                index--;
            }
        }
        Toast.makeText(mContext, R.string.have_been_added, Toast.LENGTH_SHORT).show();
        invisibleUpdate();
    }

    /*
     * 删除
     * */
    public void deleteVideo() {

        if (index == 0) {
            Toast.makeText(mContext, R.string.unselected, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown before its window's content view is replaced; the null checks stop
        // here if the window or any expected view is missing.
        final AlertDialog deleteDialog = new AlertDialog.Builder(mContext).create();
        deleteDialog.show();

        if (deleteDialog.getWindow() == null) return;

        deleteDialog.getWindow().setContentView(R.layout.playing_delete_dialog);

        TextView tv_msg = (TextView) deleteDialog.findViewById(R.id.tv_msg);
        Button btn_cancle = (Button) deleteDialog.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) deleteDialog.findViewById(R.id.btn_sure);

        if (tv_msg == null || btn_cancle == null || btn_sure == null) return;

        // The message joins the these text, the selected count and the a_list text, so with 3
        // selected the number 3 sits between the two strings.
        tv_msg.setText(mContext.getResources().getString(R.string.these) + index + mContext.getResources().getString(R.string.a_list));
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                invisibleUpdate();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes and deletes each selected playlist, walking from the end so that
                // removing row i-1 only shifts rows already visited.
                int size = mPlayListAdapter.getMyLiveList().size();
                for (int i = size; i > 0; i--) {
                    Playlist item = mPlayListAdapter.getMyLiveList().get(i - 1);
                    if (item.isSelected()) {
                        mPlayListAdapter.getMyLiveList().remove(item);
                        // The adapter's list is changed before the library delete, and
                        // notifyDataSetChanged below redraws the rows.
                        item.delete();
                    }
                }
                index = 0;
                mPlayListAdapter.notifyDataSetChanged();
                deleteDialog.dismiss();
                invisibleUpdate();
            }
        });
    }

    /**
     * 编辑
     */
    private void updataEditMode() {
        // Toggles between the two modes; whichever way it goes, the loop at the end clears every
        // playlist's selection flag.
        mEditMode = mEditMode == MYLIVE_MODE_CHECK ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
        if (mEditMode == MYLIVE_MODE_EDIT) {
            mBtnEditor.setText(R.string.cancel);
            mBtnEditorImage.setVisibility(View.GONE);
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            mSelectAllImage.setVisibility(View.GONE);
            mSelectUncheckImage.setVisibility(View.VISIBLE);

            // Hides the activity's play bar and floating button so the bottom action bar takes
            // their place.
            playColumn.setVisibility(View.GONE);
            fabImage.setVisibility(View.GONE);

            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            newListFlag = false;
            editorStatus = true;

        } else {
            // Back in check mode the editor label becomes empty and its icon returns, and clearAll
            // restores the header to its new-playlist state.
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

        int size = mPlayListAdapter.getMyLiveList().size();
        for (int i = 0; i < size; i++) {
            mPlayListAdapter.getMyLiveList().get(i).setSelected(false);
        }

    }

    /**
     * Resets only the header: the select-all flag, its label back to the new-playlist text, and
     * the icons; item flags and index are left to the caller.
     */
    private void clearAll() {
        isSelectAll = false;
        mSelectAll.setText(R.string.new_muzikland);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
    }

    /**
     * 全选操作
     */
    private void selectAllMain() {

        // The adapter is created in initData, so before that this returns without effect.
        if (mPlayListAdapter == null) {
            return;
        }

        // Selecting all sets index to the list size, so 4 playlists give index 4 and the
        // invert-selection label; a second call clears all and sets index to 0.
        if (!isSelectAll) {

            int size = mPlayListAdapter.getMyLiveList().size();
            for (int i = 0; i < size; i++) {
                mPlayListAdapter.getMyLiveList().get(i).setSelected(true);
            }
            index = mPlayListAdapter.getMyLiveList().size();

            mSelectAll.setText(R.string.invert_selection);
            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else {

            int size = mPlayListAdapter.getMyLiveList().size();
            for (int i = 0; i < size; i++) {
                mPlayListAdapter.getMyLiveList().get(i).setSelected(false);
            }
            index = 0;

            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        // One full refresh redraws every row's check state.
        mPlayListAdapter.notifyDataSetChanged();

    }

    /**
     * Row tap handler; editorStatus decides between toggling selection and opening the playlist.
     */
    PlayListAdapter.OnItemClickListener onItemClickListener = new PlayListAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position, List<Playlist> playlists) {

            /*编辑模式*/
            if (editorStatus) {
                Playlist item = playlists.get(position);
                if (!item.isSelected()) {
                    // index is counted up before the check, so selecting the last of 3 rows makes
                    // it 3, equal to the size, and the header switches to invert selection.
                    index++;
                    item.setSelected(true);
                    if (index == playlists.size()) {
                        isSelectAll = true;
                        mSelectAll.setText(R.string.invert_selection);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }
                } else {
                    // Any deselection means not everything is selected, so the header always
                    // returns to check all.
                    item.setSelected(false);
                    index--;
                    isSelectAll = false;
                    mSelectAll.setText(R.string.check_all);
                    mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                mPlayListAdapter.notifyDataSetChanged();

            }else {

                // Opens the playlist's tracks in MusicActivity, passing idFlag 1 and the playlist
                // id under the key idGetMusci.
                Intent intent = new Intent(mContext, MusicActivity.class);
                intent.putExtra("idFlag", 1);
                intent.putExtra("idGetMusci", playlists.get(position).getId());
                startActivity(intent);

            }
        }
    };

    /**
     * Leaves edit mode directly instead of toggling. It returns at once in check mode; otherwise
     * it resets the header, flags, index and the activity's bars like updataEditMode's check
     * branch, but leaves each playlist's selection flag as it is, which the background tasks in
     * addToPlayList still read.
     */
    public void invisibleUpdate() {
        if (mEditMode == MYLIVE_MODE_CHECK) {
            return;
        }
        mBtnEditor.setText("");
        mBtnEditorImage.setVisibility(View.VISIBLE);
        mSelectAll.setText(R.string.new_muzikland);

        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);

        newListFlag = true;
        mEditMode = MYLIVE_MODE_CHECK;
        editorStatus = false;

        mLlMycollectionBottomDialog.setVisibility(View.GONE);
        playColumn.setVisibility(View.VISIBLE);
        fabImage.setVisibility(View.VISIBLE);
        index = 0;
        isSelectAll = false;
    }

    /**
     * Null until initData has run.
     */
    public PlayListAdapter getPlayListAdapter() {
        return mPlayListAdapter;
    }

}
