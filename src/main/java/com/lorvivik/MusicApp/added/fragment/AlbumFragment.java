/*
 * Shows the media library's albums in a RecyclerView, as a three-column grid or a one-column list,
 * sorted by pinyin, with a letter sidebar for jumping to a section. It also lets the user
 * multi-select albums to add their tracks to a playlist or to favorites, queue them to play next,
 * or delete them. Albums are read and normalized on a background thread, then handed to the UI
 * through handler message 0, which binds the adapter and registers the click listeners. A long
 * press sets the host PlayerActivity's isCompileStatusBtn edit flag; while it is set, taps toggle
 * selection and update index, the selected count that guards every bulk action. Bulk actions run
 * their library work through VLCApplication.runBackground and then call invisibleUpdate to restore
 * the host toolbar.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.PlayerActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.ScanActivity;
import com.lorvivik.MusicApp.added.activity.SongActivity;
import com.lorvivik.MusicApp.added.adapter.AlbumAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.added.util.AlbumPinyinComparator;
import com.lorvivik.MusicApp.added.util.PinyinUtils;
import com.lorvivik.MusicApp.added.view.SideBar;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Album;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumFragment extends BaseLazyFragment{
    /**
     * Filled and sorted on a background thread in GetPlaylist, and read on the UI thread only
     * after message 0 arrives; switchLayout also hands it back to the adapter.
     */
    private ArrayList<Album> albumList;
    private RecyclerView recycleView;
    private AlbumAdapter albumAdapter;
    /**
     * True once every album is selected, either through selectAllMain or by tapping items until
     * index reaches the list size; it decides whether the next selectAllMain call selects or
     * clears.
     */
    private boolean isSelectAll = false;//是否全选
    private GridLayoutManager gridLayoutManager;//添加menu
    /**
     * Holds SPAN_COUNT_ONE or SPAN_COUNT_THREE and is saved under the "gridFlags" preference key,
     * so the layout choice survives restarts.
     */
    private int gridFlag;//添加menu标记
    private PlayerActivity activity;
    public static final int SPAN_COUNT_ONE = 1;
    public static final int SPAN_COUNT_THREE = 3;
    public  SideBar sidebar;//字母导航栏及字母框
    private TextView dialog;
    private RelativeLayout loading_layout;
    private LinearLayout scan_layout;
    private Button scan_btn;
    /**
     * Number of albums currently selected in edit mode; addToPlayList, laterPlayer and deleteVideo
     * all return at once when it is zero or less.
     */
    private int index = 0;
    /**
     * Set while a fling is settling and cleared when scrolling goes idle; the background
     * sidebar-hide timers read it to stop early when the list starts moving again.
     */
    private boolean recycleViewScrollFlag = false;

    boolean playerFalg = true;

    /**
     * Bound to the looper of the thread that constructs the fragment, so background runnables post
     * their results here. Message 0 delivers the loaded albums, message 1 hides the sidebar, and
     * message 2 leaves edit mode after a delete.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The first bind happens only here, after loading, so the adapter and click
                    // listeners are never attached to a null album list.
                    case 0:
                        // An empty library swaps the list for the scan prompt; the adapter is
                        // still set so that later notifications have a target.
                        if(albumList.size() == 0){
                            scan_layout.setVisibility(View.VISIBLE);
                            sidebar.setVisibility(View.GONE);
                        }
                        loading_layout.setVisibility(View.GONE);
                        recycleView.setAdapter(albumAdapter);
                        albumAdapter.notifyAdapter(albumList,false);
                        initListener();
                        break;
                    case 1:
                        sidebar.setVisibility(View.GONE);
                        break;
                    // Runs after the removal that deleteVideo posts just before it; both go
                    // through the same queue in order, so the emptiness check sees the list with
                    // the deleted albums already gone.
                    case 2:
                        activity.isCompileStatusBtn = false;
                        albumAdapter.setEditMode(activity.isCompileStatusBtn);
                        if(albumAdapter.getMyLiveList().size() == 0){
                            scan_layout.setVisibility(View.VISIBLE);
                            sidebar.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
    };
    /**
     * Looks up the views and attaches the scroll listener that shows and hides the sidebar. It
     * assumes the host activity is a PlayerActivity, because later code reads that activity's
     * toolbar views and edit flag.
     */
    @Override
    protected void initView(View view) {
        activity = (PlayerActivity) getActivity();
        recycleView = (RecyclerView) view.findViewById(R.id.artist_recycleview);
        loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        dialog = (TextView) view.findViewById(R.id.artist_dialog);
        sidebar = (SideBar) view.findViewById(R.id.artist_sidebar);
        scan_btn = (Button) view.findViewById(R.id.scan_btn);
        scan_layout = (LinearLayout) view.findViewById(R.id.scan_layout);
        sidebar.setTextView(dialog);
        recycleView.addOnScrollListener(onScrollListener);
    }

    /**
     * Starts the background load first and builds the adapter and layout manager afterwards. That
     * order holds because the loaded list is applied only in message 0, which the handler delivers
     * on its own thread after this method has returned when that thread is the one running it.
     */
    @Override
    public void initData() {
        GetPlaylist();
        RecyclerView.ItemAnimator itemAnimator = recycleView.getItemAnimator();
        // Turning off change animations stops a whole cell from cross-fading each time a selection
        // toggle calls notifyDataSetChanged.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recycleView.getItemAnimator().setChangeDuration(300);
        recycleView.getItemAnimator().setMoveDuration(300);
        sidebar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        gridLayoutManager=new GridLayoutManager(mContext,3);
        albumAdapter = new AlbumAdapter(mContext,gridLayoutManager);
        recycleView.setLayoutManager(gridLayoutManager);
        // Any stored value other than SPAN_COUNT_ONE falls back to three columns, and the host's
        // toggle icon is set to match.
        gridFlag = (int) SpUtils.get(mContext,"gridFlags",SPAN_COUNT_THREE);
        if (gridFlag == SPAN_COUNT_ONE){
            gridLayoutManager.setSpanCount(SPAN_COUNT_ONE);
            activity.list_grid_mode.setImageResource(R.drawable.list_mode);
        }else{
            gridLayoutManager.setSpanCount(SPAN_COUNT_THREE);
            activity.list_grid_mode.setImageResource(R.drawable.grid_mode);
        }
    }

    /**
     * Builds a fresh list for each call, so the adapter never sees a half-filled one.
     */
    private void GetPlaylist() {

        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                albumList = new ArrayList<Album>();
                albumList.clear();
                for (Album album : VLCApplication.getMLInstance().getAlbums()) {
                    // A null, empty or whitespace-only title becomes the localized "unknown"
                    // string, so the pinyin step always gets a non-null title.
                    if (album.getTitle() == null || album.getTitle().trim().equals("")){
                        album.setTitle(getResources().getString(R.string.unknown));
                    }
                    String strTitle = album.getTitle();
                    String pinyin = PinyinUtils.getPingYin(strTitle);
                    album.setPinyin(pinyin);
                    // The uppercased first pinyin character becomes the section letter: pinyin
                    // that starts with "a" gives "A", while one that starts with "9" fails the A-Z
                    // match and is grouped under "#". The sidebar uses these letters through
                    // getPositionForSelection.
                    String firstLetterPingyin = pinyin.substring(0, 1).toUpperCase();
                    if (firstLetterPingyin.matches("[A-Z]")) { // 如果是英文字母
                        album.setFirstPinyin(firstLetterPingyin);
                    } else {
                        album.setFirstPinyin("#");
                    }

                    // Pinyin is taken from the title before this re-encoding, so sorting and
                    // section letters come from the stored text, while the converted text is what
                    // is shown.
                    String titleEncoding = Util.getEncoding(strTitle);
                    if (titleEncoding != null) {
                        album.setTitle(Util.ConvertToGBK(titleEncoding,strTitle));
                    }

                    String description = album.getDescription();
                    String descriptionEncoding= Util.getEncoding(description);
                    if (descriptionEncoding != null) {
                        album.setDescription(Util.ConvertToGBK(descriptionEncoding,description));
                    }

                    albumList.add(album);
                }

                // AlbumPinyinComparator decides the order; it runs after every album has been
                // added, and the UI is told only once the list is sorted.
                Collections.sort(albumList, new AlbumPinyinComparator());
                handler.obtainMessage(0).sendToTarget();
            }
        });
    }
    /**
     * Registers item click and long-click on the adapter plus one shared click handler for the
     * host's grid/list toggle and the scan button. The shared handler tells the two apart by view
     * id.
     */
    private void initListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.list_grid_mode:
                        switchLayout();
                        break;

                    case R.id.scan_btn:
                        Intent intent = new Intent(mContext,ScanActivity.class);
                        startActivity(intent);
                        break;

                }
            }
        };

        albumAdapter.setOnItemClickListener(onItemClickListener);
        albumAdapter.setOnItemLongClickListener(onItemLongClickListener);
        activity.list_grid_mode.setOnClickListener(onClickListener);
        scan_btn.setOnClickListener(onClickListener);

    }

    /**
     * Opens a bottom sheet that lists the existing playlists, a favorites row and a new-playlist
     * button. Each choice adds the tracks of every selected album, then closes the sheet and
     * leaves edit mode through invisibleUpdate(true).
     */
    public void addToPlayList(){
        if(index <= 0){
            return;
        }
        final Dialog bottomDialog = new Dialog(mContext,R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.playlist_dialog, null);
        bottomDialog.setContentView(contentView);
        // The sheet is widened to the full screen width and pinned to the bottom of the window;
        // the layout params are read after setContentView, when the content view has them.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        Button playing_cancel = (Button)contentView.findViewById(R.id.playing_cancel);
        RecyclerView add_playlist_recyclerView = (RecyclerView)contentView.findViewById(R.id.add_playlist_recyclerView);
        RelativeLayout favorite = (RelativeLayout)contentView.findViewById(R.id.favorite);
        ImageView new_playlist = (ImageView) contentView.findViewById(R.id.new_playlist);
        final PlayingPlayListAdapter playingPlayListAdapter = new PlayingPlayListAdapter(mContext);
        initListener();
        add_playlist_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        add_playlist_recyclerView.setAdapter(playingPlayListAdapter);
        playingPlayListAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()),false);

        new_playlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                final View dialog_layout = LayoutInflater.from(mContext).inflate(R.layout.new_playlist_dialog,null);
                dialog.setView(dialog_layout);
                final AlertDialog alertDialog = dialog.show();
                final EditText edit_text  =(EditText) dialog_layout.findViewById(R.id.edit_text);
                Button btn_sure  =(Button) dialog_layout.findViewById(R.id.btn_sure);
                Button btn_cancle  =(Button) dialog_layout.findViewById(R.id.btn_cancle);
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A name that is empty after trimming gets a warning toast and the dialog
                        // stays open; any other name creates the playlist on a background thread.
                        final String editString = edit_text.getText().toString().trim();
                        if(editString.equals("")){
                            Toast.makeText(mContext,R.string.not_null,Toast.LENGTH_SHORT).show();
                        }else{
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    Playlist playlist = VLCApplication.getMLInstance().createPlaylist(editString);
                                    // Reads each album's selected flag from the background thread;
                                    // invisibleUpdate(true) resets index but leaves these flags
                                    // alone, so the selection is still intact when this loop runs.
                                    for (int i = 0; i < albumAdapter.getMyLiveList().size(); i++) {
                                        Album album = albumAdapter.getMyLiveList().get(i);
                                        if (album.isSelected()) {
                                            for (MediaWrapper track: album.getTracks()) {
                                                playlist.add(track.getId(), 0);
                                            }
                                        }
                                    }
                                }
                            });
                            // The success toast and dialog dismissal happen at once on the UI
                            // thread, without waiting for the background insert to finish.
                            Toast.makeText(mContext,R.string.add_succeed,Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            invisibleUpdate(true);
                        }
                    }
                });

                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        invisibleUpdate(true);
                    }
                });
            }
        });


        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < albumAdapter.getMyLiveList().size(); i++) {
                            Album album = albumAdapter.getMyLiveList().get(i);
                            if (album.isSelected()) {
                                for (MediaWrapper track: album.getTracks()) {
                                    // Only tracks whose isFavorite() returns 0 are changed, and
                                    // each is updated both on the in-memory track object and in
                                    // the media library by id.
                                    if(track.isFavorite() == 0){
                                        track.setFavorite(true);
                                        VLCApplication.getMLInstance().setFavorite(true,track.getId());
                                    }
                                }
                            }
                        }

                    }
                });
                Toast.makeText(mContext,R.string.add_succeed,Toast.LENGTH_SHORT).show();
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });

        playingPlayListAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(final int pos,final List<Playlist> mPlaylist) {
                // The sheet can stay open after the selection count has changed, so the count is
                // checked again here before any track is added.
                if(index ==0){
                    Toast.makeText(mContext,R.string.unselected,Toast.LENGTH_SHORT).show();
                }else{
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            Playlist playlist = mPlaylist.get(pos);
                            // Walks the albums from last to first, unlike the forward loop used
                            // for a new playlist, while still passing 0 as the second argument to
                            // playlist.add for each track.
                            for (int i = albumAdapter.getMyLiveList().size(); i > 0; i--) {
                                Album album = albumAdapter.getMyLiveList().get(i-1);
                                if (album.isSelected()) {
                                    for (MediaWrapper track: album.getTracks()) {
                                        playlist.add(track.getId(), 0);
                                    }
                                }
                            }
                        }
                    });
                    Toast.makeText(mContext,R.string.add_succeed,Toast.LENGTH_SHORT).show();
                    bottomDialog.dismiss();
                    invisibleUpdate(true);
                }
            }
        });


        playing_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });
    }

    /**
     * Gathers the tracks of all selected albums, in list order, into one list and hands it to the
     * playback service's insertNext in a single call on a background thread.
     */
    public void laterPlayer(){
        if(index <= 0) {
            return;
        }
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                List<MediaWrapper> mediaWrappers = new ArrayList<>();
                for (int i = 0; i < albumAdapter.getMyLiveList().size(); i++) {
                    Album album = albumAdapter.getMyLiveList().get(i);
                    if (album.isSelected()) {
                        mediaWrappers.addAll(Util.arrayToArrayList(album.getTracks()));
                    }
                }
                MainActivity.mService.insertNext(mediaWrappers);
            }
        });
        Toast.makeText(mContext,R.string.have_been_added,Toast.LENGTH_SHORT).show();
        invisibleUpdate(true);
    }

    /**
     * Asks for confirmation before deleting every track of the selected albums. The message joins
     * the "these" string, the selected count and the album label, so three selected albums put "3"
     * between the two strings.
     */
    public void deleteVideo(){
        if(index <= 0) {
            return;
        }
        final AlertDialog deleteDialog = new AlertDialog.Builder(mContext).create();
        deleteDialog.show();
        // Returns without wiring any buttons if the dialog has no window or the custom layout
        // lacks one of its three views; the dialog is already showing by then.
        if(deleteDialog.getWindow() == null) {
            return;
        }
        deleteDialog.getWindow().setContentView(R.layout.playing_delete_dialog);
        final TextView msgView = (TextView) deleteDialog.findViewById(R.id.tv_msg);
        final Button button = (Button) deleteDialog.findViewById(R.id.btn_cancle);
        final Button sure = (Button) deleteDialog.findViewById(R.id.btn_sure);
        if (msgView == null || button == null || sure == null) {
            return;
        }
        msgView.setText(mContext.getResources().getString(R.string.these) + index + mContext.getResources().getString(R.string.sheet_album));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                invisibleUpdate(true);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs off the UI thread. Every track of each selected album goes through
                // both media library calls and is removed from the playback service by location
                // and offset. The album is then dropped from the adapter's live list on the UI
                // thread, where the list is bound.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        final List<Album> albumLists = new ArrayList<>();
                        for(int i = 0;i < albumAdapter.getMyLiveList().size();i++){
                            Album album = albumAdapter.getMyLiveList().get(i);
                            if (album.isSelected()){
                                for (MediaWrapper track: album.getTracks()) {
                                    VLCApplication.getMLInstance().DeleteMediaFile(track.getId());
                                    VLCApplication.getMLInstance().DeleteFile(track.getId());
                                    MainActivity.mService.removeLocation(track.getLocation(),track.getOffset());
                                }
                                // Whole albums are collected here and removed together later, so
                                // the live list is not changed while this loop is still reading
                                // it.
                                albumLists.add(album);
                            }}
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                albumAdapter.getMyLiveList().removeAll(albumLists);
                            }
                        });
                        handler.obtainMessage(2).sendToTarget();
                        EventBus.getDefault().post(new MessageEvent("delete message"));
                    }
                });
                Toast.makeText(mContext,R.string.delete_succeed,Toast.LENGTH_SHORT).show();
                deleteDialog.dismiss();
                // Passes false so the edit flag stays set for now; message 2 clears it after the
                // removal has been applied on the handler's thread.
                invisibleUpdate(false);
            }
        });
    }

    /**
     * Toggles between selecting and clearing every album, sets index to the list size or to 0 to
     * match, and updates the host's select-all label and check icon.
     */
    public void selectAllMain() {
        if (albumAdapter == null) {
            return;
        }

        if (!isSelectAll) {
            for (int i = 0, size = albumAdapter.getMyLiveList().size(); i < size; i++) {
                Album album = albumAdapter.getMyLiveList().get(i);
                album.setMediaSelected(true);
            }
            index = albumAdapter.getMyLiveList().size();

            activity.mSelectAll.setText(R.string.invert_selection);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            isSelectAll = true;

        } else {
            for (int i = 0, siz = albumAdapter.getMyLiveList().size(); i < siz; i++) {
                Album album = albumAdapter.getMyLiveList().get(i);
                album.setMediaSelected(false);
            }
            index = 0;

            activity.mSelectAll.setText(R.string.check_all);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        albumAdapter.notifyDataSetChanged();

    }

    /**
     * true switches the host toolbar into edit mode (cancel button, select-all, bottom action bar)
     * and hides the play bar and floating button; false restores the normal toolbar and resets the
     * selection state. Either way every album's selected flag is then cleared, so a new edit
     * session starts with nothing selected.
     */
    public void updataEditMode(boolean flag) {

        if(flag){
            activity.mBtnEditorImage.setVisibility(View.GONE);
            activity.list_grid_mode.setVisibility(View.GONE);
            activity.mBtnEditor.setVisibility(View.VISIBLE);
            activity.mBtnEditor.setText(R.string.cancel);

            activity.mSelectAll.setText(R.string.check_all);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            activity.mSelectAllImage.setVisibility(View.GONE);
            activity.mSelectUncheckImage.setVisibility(View.VISIBLE);
            activity.mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            activity.playColumn.setVisibility(View.GONE);
            activity.fabImage.setVisibility(View.GONE);

            activity.mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            activity.count_text.setVisibility(View.GONE);
            playerFalg = false;
        }else{
            activity.mBtnEditor.setVisibility(View.GONE);
            activity.mLlMycollectionBottomDialog.setVisibility(View.GONE);
            activity.playColumn.setVisibility(View.VISIBLE);
            activity.fabImage.setVisibility(View.VISIBLE);

            activity.mBtnEditorImage.setVisibility(View.VISIBLE);
            activity.list_grid_mode.setVisibility(View.VISIBLE);
            activity.mSelectUncheckImage.setVisibility(View.GONE);
            activity.mSelectAll.setText(R.string.random_player);
            activity.mSelectAllImage.setVisibility(View.VISIBLE);
            activity.count_text.setVisibility(View.VISIBLE);
            isSelectAll = false;
            playerFalg = true;
            index = 0;
        }
        albumAdapter.setEditMode(activity.isCompileStatusBtn);
        for (int i = 0,size = albumAdapter.getMyLiveList().size(); i < size; i++) {
            Album album = albumAdapter.getMyLiveList().get(i);
            album.setMediaSelected(false);
        }
    }

    /**
     * Outside edit mode, each tap flips between one and three columns, saves the choice, and
     * rebinds the loaded list. In edit mode the tap instead restores the normal toolbar and resets
     * the count, and both paths clear all selections.
     */
    private void switchLayout() {
        if (activity.isCompileStatusBtn) {
            activity.mBtnEditor.setVisibility(View.GONE);
            activity.mLlMycollectionBottomDialog.setVisibility(View.GONE);
            activity.playColumn.setVisibility(View.VISIBLE);
            activity.fabImage.setVisibility(View.VISIBLE);

            activity.mBtnEditorImage.setVisibility(View.VISIBLE);
            activity.list_grid_mode.setVisibility(View.VISIBLE);
            activity.mSelectUncheckImage.setVisibility(View.GONE);
            activity.mSelectAllImage.setVisibility(View.VISIBLE);
            isSelectAll = false;
            index = 0;
            albumAdapter.setEditMode(activity.isCompileStatusBtn);
        } else {
            if(gridFlag == SPAN_COUNT_ONE){
                gridLayoutManager.setSpanCount(SPAN_COUNT_THREE);
                activity.list_grid_mode.setImageResource(R.drawable.grid_mode);
                gridFlag = SPAN_COUNT_THREE;
            }else if(gridFlag == SPAN_COUNT_THREE){
                gridLayoutManager.setSpanCount(SPAN_COUNT_ONE);
                activity.list_grid_mode.setImageResource(R.drawable.list_mode);
                gridFlag = SPAN_COUNT_ONE;
            }
            SpUtils.put(mContext,"gridFlags",gridFlag);
            albumAdapter.notifyAdapter(albumList,false);
        }
        for (int i = 0,size = albumAdapter.getMyLiveList().size(); i < size; i++) {
            Album album = albumAdapter.getMyLiveList().get(i);
            album.setMediaSelected(false);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Restores the normal toolbar only while the host's edit flag is set and does nothing
     * otherwise. With flag true it also clears the edit flag and the adapter's edit mode. It
     * resets index but leaves each album's selected flag untouched, and background jobs started
     * just before it still read those flags.
     */
    public void  invisibleUpdate(boolean flag){
        if (activity.isCompileStatusBtn&& activity != null) {
            activity.mBtnEditor.setVisibility(View.GONE);
            activity.mLlMycollectionBottomDialog.setVisibility(View.GONE);
            activity.playColumn.setVisibility(View.VISIBLE);
            activity.fabImage.setVisibility(View.VISIBLE);

            activity.mBtnEditorImage.setVisibility(View.VISIBLE);
            activity.list_grid_mode.setVisibility(View.VISIBLE);
            activity.mSelectUncheckImage.setVisibility(View.GONE);
            activity.mSelectAll.setText(R.string.random_player);
            activity.mSelectAllImage.setVisibility(View.VISIBLE);
            activity.count_text.setVisibility(View.VISIBLE);
            if(flag){
                activity.isCompileStatusBtn = false;
                albumAdapter.setEditMode(activity.isCompileStatusBtn);
            }
            playerFalg = true;
            activity.mLlMycollectionBottomDialog.setVisibility(View.GONE);
            activity.playColumn.setVisibility(View.VISIBLE);
            activity.fabImage.setVisibility(View.VISIBLE);

            index = 0;
        }else {
            return;
        }}

    //列表项长按进入编辑模式
    AlbumAdapter.OnItemLongClickListener onItemLongClickListener = new AlbumAdapter.OnItemLongClickListener() {

        @Override
        public void onItemLongClickListener(int pos,List<Album> list) {
            activity.isCompileStatusBtn = true;
            updataEditMode(activity.isCompileStatusBtn);
        }
    };
    /**
     * In edit mode a tap toggles that album's selection and keeps index in step. For example, with
     * 5 albums and 4 selected, selecting the fifth makes index 5, which equals the list size and
     * switches the label to invert-selection. Any deselection clears the select-all state. Outside
     * edit mode the tap opens SongActivity with idFlag 2 and the album's id.
     */
    AlbumAdapter.OnItemClickListener onItemClickListener = new AlbumAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position,List<Album> list) {
            if (activity.isCompileStatusBtn) {
                //编辑模式下切换选中，否则打开专辑歌曲列表
                Album album =  list.get(position);
                if (!album.isSelected()) {
                    index++;
                    album.setMediaSelected(true);

                    if (index == list.size()) {
                        isSelectAll = true;
                        activity.mSelectAll.setText(R.string.invert_selection);
                        activity.mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }
                } else {
                    album.setMediaSelected(false);
                    index--;

                    isSelectAll = false;
                    activity.mSelectAll.setText(R.string.check_all);
                    activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                albumAdapter.notifyDataSetChanged();
            } else {
                final long idGetMusci = list.get(position).getId();
                Intent intent = new Intent(mContext,SongActivity.class);
                intent.putExtra("idFlag",2);
                intent.putExtra("idGetMusci",idGetMusci);
                startActivity(intent);
            }
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A settling fling shows the sidebar. When scrolling goes idle, a background loop
            // checks ten times at 200 ms intervals, about two seconds in all. Only if neither
            // sidebar.getBarFlag() nor a new scroll stops it early does i reach 10 and message 1
            // hide the sidebar.
            if(newState == RecyclerView.SCROLL_STATE_SETTLING) {
                recycleViewScrollFlag = true;
                sidebar.setVisibility(View.VISIBLE);
            }else if( newState == RecyclerView.SCROLL_STATE_IDLE){
                recycleViewScrollFlag = false;
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int i = 0;
                            for(i = 0 ; i < 10; i++) {
                                if(sidebar.getBarFlag()){
                                    break;
                                }
                                if(recycleViewScrollFlag) {
                                    break;
                                }
                                Thread.sleep(200);
                            }

                            if(i >=10){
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
    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            int position = albumAdapter.getPositionForSelection(s.charAt(0));
            // getPositionForSelection returns -1 when no album has that section letter, and the
            // list then stays where it is. Otherwise the cast holds because GridLayoutManager
            // extends LinearLayoutManager, and offset 0 puts that album at the top edge.
            if(position != -1){
                recycleView.scrollToPosition(position);
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(position,0);
            }
            // Starts a two-second timer that hides the sidebar; unlike the scroll timer, it does
            // not recheck the flags before sending message 1.
            if(!sidebar.getBarFlag() && !recycleViewScrollFlag){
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



    @Override
    protected int setLayout() {
        return R.layout.album_fragment;
    }

    /**
     * Exposes the adapter, which is null until initData has run.
     */
    public AlbumAdapter getAlbumAdapter() {
        return albumAdapter;
    }
}
