/*
 * Shows the tracks of one artist, album or genre, chosen by the "idFlag" and "idGetMusci" intent
 * extras, and lets the user play them, switch an artist to a grid of its albums, or select tracks
 * to add to playlists, favorites or the play queue, or to delete. A background task loads the
 * tracks, gives each a pinyin sort key, sorts the list and then signals the handler, which
 * attaches the adapter on the main thread. The fields index, isSelectAll, editorStatus,
 * playModeFlag and mEditMode hold the check/edit state together, and the bulk actions reset them
 * through invisibleUpdate when their buttons finish or cancel. The play mode is read from
 * preferences in onResume, cycled by the select-all button in check mode, and saved in onPause.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.added.adapter.SongAdapter;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.added.util.PinyinComparator;
import com.lorvivik.MusicApp.added.util.PinyinUtils;
import com.lorvivik.MusicApp.added.util.StatusBarUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Album;
import com.lorvivik.medialibrary.media.Artist;
import com.lorvivik.medialibrary.media.Genre;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Click handling for the header and bottom bar goes through this activity's onClick, after
 * BaseActivity's own onClick has run.
 */
public class SongActivity extends BaseActivity {

    private RecyclerView recycleView;
    private RelativeLayout back, to_home;
    private TextView song_title, mSelectAll, mBtnEditor;
    private ImageView song_album_image, artist_album, mSelectUncheckImage, mSelectAllImage, mBtnEditorImage;
    private GridLayoutManager gridLayoutManager;
    private SongAdapter songAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Raw track array from the media library; musicList is built from it.
     */
    private MediaWrapper[] mMediaWrapper;
    /**
     * The loaded tracks, sorted by pinyin. They are assigned on the background thread and read by
     * the UI only after handler message 0.
     */
    private List<MediaWrapper> musicList;
    /**
     * 1 loads an artist, 2 an album and 3 a genre; any other value leaves musicList empty.
     */
    private int idFlag;
    private long id;

    public static final int SPAN_COUNT_THREE = 3;
    public static final int SPAN_COUNT_ONE = 1;
    /**
     * Span count in use: SPAN_COUNT_ONE shows tracks and SPAN_COUNT_THREE shows the artist's
     * albums.
     */
    private int gridFlag = SPAN_COUNT_ONE;
    /**
     * MYLIVE_MODE_CHECK or MYLIVE_MODE_EDIT, passed on to the adapter through setEditMode.
     */
    private int mEditMode = 0;
    /**
     * True once every item in the adapter's list is selected; the select-all button then acts as
     * "invert selection".
     */
    private boolean isSelectAll = false;
    /**
     * True while in edit mode, where item clicks toggle selection instead of playing or opening an
     * album.
     */
    private boolean editorStatus = false;
    /**
     * index counts the selected items. playerModeFlag is the play mode, 1 to 4, stored under
     * "playerMode".
     */
    private int index = 0, playerModeFlag;
    private RelativeLayout mLlMycollectionBottomDialog;

    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    /**
     * Artwork MRL of the loaded artist, album or genre; set on the background thread in
     * GetPlaylist.
     */
    private String albumPath;
    /**
     * True in check mode, where the select-all layout cycles the play mode; false in edit mode,
     * where it selects all.
     */
    boolean playModeFlag = true;
    private LinearLayout mSelectAllLayout, mBtnEditorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.song_activity);

        initView();

        // getExtras() has to be non-null, so any launch of this activity must carry these extras,
        // as the album click below does.
        idFlag = getIntent().getExtras().getInt("idFlag");
        id = getIntent().getExtras().getLong("idGetMusci");

        // Starts the load early; the adapter is attached only when handler message 0 arrives, so
        // the list stays empty until then.
        GetPlaylist(idFlag, id);
        // This linear manager is replaced by gridLayoutManager a few lines down; the grid manager
        // is the one setArtistAlbum changes.
        mLinearLayoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(mLinearLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = recycleView.getItemAnimator();
        // With change animations off, notifyDataSetChanged after a selection toggle redraws rows
        // without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recycleView.getItemAnimator().setChangeDuration(300);
        recycleView.getItemAnimator().setMoveDuration(300);

        // Starts at one column, so tracks show as a list until an artist is switched to its album
        // grid.
        gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT_ONE);
        // The adapter gets the grid manager so that it can lay out rows to match the current span
        // count.
        songAdapter = new SongAdapter(this, gridLayoutManager);
        recycleView.setLayoutManager(gridLayoutManager);
        songAdapter.setOnItemClickListener(onItemClickListener);
    }

    private void initView() {
        recycleView = (RecyclerView) findViewById(R.id.song_relview);
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        song_title = (TextView) findViewById(R.id.song_title);
        // Selected state is what lets a single-line TextView scroll a long title as a marquee.
        song_title.setSelected(true);
        mSelectAll = (TextView) findViewById(R.id.select_all);
        mSelectAllImage = (ImageView) findViewById(R.id.select_down_image);
        mSelectAllLayout = findViewById(R.id.select_all_layout);
        mSelectUncheckImage = findViewById(R.id.select_uncheck_image);
        mBtnEditor = (TextView) findViewById(R.id.btn_editor);
        mBtnEditorImage = findViewById(R.id.btn_editor_image);
        mBtnEditorLayout = findViewById(R.id.btn_editor_layout);
        mLlMycollectionBottomDialog = findViewById(R.id.ll_mycollection_bottom_dialog);
        song_album_image = (ImageView) findViewById(R.id.song_album_image);
        artist_album = (ImageView) findViewById(R.id.artist_album);
        back.setOnClickListener(this);
        to_home.setOnClickListener(this);
        mSelectAllLayout.setOnClickListener(this);
        mBtnEditorLayout.setOnClickListener(this);
        artist_album.setOnClickListener(this);
        // Partial alpha dims the header artwork so the title text over it stays readable.
        song_album_image.setImageAlpha(200);

    }

    @Override
    public void setStatusBar() {
        // Makes the status bar translucent over the header image.
        StatusBarUtils.setTranslucentForImageView(this, 70, null);
    }

    /**
     * The media library queries, pinyin computation and sort all run off the main thread; the UI
     * is touched only through runOnUiThread and the handler.
     */
    private void GetPlaylist(final int idFlag, final long id) {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                // An empty list is assigned first, so for an unknown idFlag the later loop and
                // sort run on an empty list and the screen ends up empty.
                musicList = new ArrayList<>();
                if (idFlag == 1) {
                    Artist artist = VLCApplication.getMLInstance().getArtist(id);
                    albumPath = artist.getArtworkMrl();
                    mMediaWrapper = artist.getTracks();
                    musicList = Util.arrayToArrayList(mMediaWrapper);
                    headTitle = artist.getTitle();

                } else if (idFlag == 2) {
                    Album album = VLCApplication.getMLInstance().getAlbum(id);
                    albumPath = album.getArtworkMrl();
                    mMediaWrapper = album.getTracks();
                    musicList = Util.arrayToArrayList(mMediaWrapper);
                    headTitle = album.getTitle();
                } else if (idFlag == 3) {
                    Genre genre = VLCApplication.getMLInstance().getGenre(id);
                    albumPath = genre.getArtworkMrl();
                    mMediaWrapper = genre.getTracks();
                    musicList = Util.arrayToArrayList(mMediaWrapper);
                    headTitle = genre.getTitle();
                }
                // The title and artwork are posted as soon as the item is loaded, without waiting
                // for the pinyin pass below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When getEncoding finds an encoding for the title, the title is
                        // re-decoded with ConvertToGBK before it is shown; track titles get the
                        // same treatment in the loop below.
                        String encoding = Util.getEncoding(headTitle);
                        if (encoding != null) {
                            headTitle = Util.ConvertToGBK(encoding, headTitle);
                        }
                        song_title.setText(headTitle);
                        // Only an artist has the button that switches to its album grid.
                        if (idFlag == 1) {
                            artist_album.setVisibility(View.VISIBLE);
                        }
                        // onResume has usually run before albumPath was set above, so the
                        // artwork is loaded here once it is known.
                        if (albumPath != null && !albumPath.equals("") && !isFinishing()) {
                            Glide.with(SongActivity.this).load(albumPath).error(R.drawable.icon11).into(song_album_image);
                        }
                    }
                });
                // For each track, the full pinyin is stored for PinyinComparator, and the first
                // letter is kept as an index letter.
                for (MediaWrapper wrapper : musicList) {
                    String title = wrapper.getTitle();
                    String pinYin = PinyinUtils.getPingYin(title);
                    wrapper.setPinyin(pinYin);
                    // Example: pinyin "zhoujielun" gives "Z", and a title whose pinyin starts with
                    // "7" fails the [A-Z] check and gets "#".
                    String firstPinYin = pinYin.substring(0, 1).toUpperCase();
                    if (firstPinYin.matches("[A-Z]")) {
                        wrapper.setFirstPinyin(firstPinYin);
                    } else {
                        wrapper.setFirstPinyin("#");
                    }

                    String encoding = Util.getEncoding(title);
                    if (encoding != null) {
                        wrapper.setTitle(Util.ConvertToGBK(encoding, title));
                    }
                }

                // The sort runs before message 0, so the adapter receives the list already in
                // order.
                Collections.sort(musicList, new PinyinComparator());
                handler.obtainMessage(0).sendToTarget();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Several ids handled here (add_playlist, later_player, btn_delete) are not given this
        // listener in initView.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.artist_album:
                setArtistAlbum();
                break;
            case R.id.select_all_layout:
                // The same layout acts as the play-mode button in check mode and as select-all in
                // edit mode.
                if (playModeFlag) {
                    setPlayMode();
                } else {
                    selectAllMain();
                }
                break;
            case R.id.add_playlist:

                addToPlayList();
                break;
            case R.id.later_player:
                laterPlayer();
                break;
            case R.id.btn_delete:
                deleteVideo();
                break;
            case R.id.to_home:
                // Opens the main screen and leaves this one on the back stack.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_editor_layout:
                updataEditMode();
                break;
            default:
                break;
         }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Defaults to 1 (in order) when no mode has been saved.
        playerModeFlag = (int) SpUtils.get(this, "playerMode", 1);
        updatePlayerModeUi(playerModeFlag);
        // albumPath is usually still null on the first resume, so this shows the fallback icon;
        // GetPlaylist loads the real artwork later.
        if (albumPath != null && !albumPath.equals("")) {
            Glide.with(this).load(albumPath).error(R.drawable.icon11).into(song_album_image);
        } else {
            Glide.with(this).load(R.drawable.icon11).into(song_album_image);
        }
    }

    /**
     * Toggles the artist screen between its tracks in one column and its albums in three columns.
     * Albums are matched by exact title equality with a track's album name, each listed once.
     */
    private void setArtistAlbum() {
        // Each album in the library is compared against the tracks; the inner break stops after
        // the first match, so an album is added at most once.
        if (gridFlag == SPAN_COUNT_ONE) {
            ArrayList<Album> albumList = new ArrayList<>();
            for (Album album : VLCApplication.getMLInstance().getAlbums()) {
                for (MediaWrapper wrapper : musicList) {
                    if (album.getTitle().equals(wrapper.getAlbum())) {
                        albumList.add(album);
                        break;
                    }
                }
            }

            // Three columns for album covers. Each branch sets the span count before it hands the
            // adapter the matching list.
            gridLayoutManager.setSpanCount(SPAN_COUNT_THREE);
            artist_album.setImageResource(R.drawable.song_album_ic);
            songAdapter.notifyArtistAlbumAdapter(albumList, false);
            gridFlag = SPAN_COUNT_THREE;
        } else if (gridFlag == SPAN_COUNT_THREE) {
            gridLayoutManager.setSpanCount(SPAN_COUNT_ONE);
            // Puts back the track list unchanged, so selection flags set on those tracks remain.
            songAdapter.notifyAdapter(musicList, false);
            artist_album.setImageResource(R.drawable.song_artist_ic);
            gridFlag = SPAN_COUNT_ONE;
        }
    }

    /**
     * Receives clicks from the adapter. idFlag here is the adapter's value, 2 for a track row, and
     * not this activity's field.
     */
    SongAdapter.OnItemClickListener onItemClickListener = new SongAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(final int pos, List<MediaWrapper> musicList, List<Album> albumList, final int idFlag) {

            // In edit mode a click toggles selection and keeps index in step with it.
            if (editorStatus) {
                MediaWrapper mediaWrapper = musicList.get(pos);
                if (!mediaWrapper.isSelected()) {
                    index++;
                    mediaWrapper.setMediaSelected(true);
                    // Example: with 3 tracks and 2 already selected, selecting the third makes
                    // index 3, equal to the size, so the button turns to "invert selection".
                    if (index == musicList.size()) {
                        isSelectAll = true;
                        mSelectAll.setText(R.string.invert_selection);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }
                } else {
                    // Deselecting any item always ends select-all.
                    mediaWrapper.setMediaSelected(false);
                    index--;
                    isSelectAll = false;
                    mSelectAll.setText(R.string.check_all);
                    mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                songAdapter.notifyDataSetChanged();
            } else {
                if (idFlag == 2) {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Loads the activity's own sorted musicList into the playback service
                            // and starts at the clicked position. SongActivity.this is needed
                            // because the listener's parameter hides the field.
                            MainActivity.mService.load(SongActivity.this.musicList, pos);
                        }
                    });
                } else {
                    //Gridview点击监听，跳转到songActivity

                    Album album = albumList.get(pos);
                    // An album cell opens a new instance of this screen in album mode (idFlag 2)
                    // for that album's id.
                    Intent songActivityIntent = new Intent(SongActivity.this, SongActivity.class);
                    songActivityIntent.putExtra("idFlag", 2);
                    songActivityIntent.putExtra("idGetMusci", album.getId());
                    startActivity(songActivityIntent);
                }
            }
        }
    };

    /**
     * Cycles 1 → 2 → 3 → 4 → 1; for example, mode 4 becomes 5 and wraps back to 1.
     */
    private void setPlayMode() {
        playerModeFlag++;
        if (playerModeFlag > 4) {
            playerModeFlag = 1;
        }
        // Sends the new mode to PlayingActivity right away. The preference is written only in
        // onPause.
        PlayingActivity.setPlayMode(playerModeFlag);
        updatePlayerModeUi(playerModeFlag);
    }

    /**
     * 1 is in order, 2 random, 3 repeat list and 4 repeat single; any other value leaves the
     * button as it was.
     */
    private void updatePlayerModeUi(int mode) {
        switch (mode) {
            case 1:
                mSelectAllImage.setImageResource(R.drawable.song_order_player);
                mSelectAll.setText(R.string.order_player);
                break;
            case 2:
                mSelectAllImage.setImageResource(R.drawable.song_random_player);
                mSelectAll.setText(R.string.random_player);
                break;
            case 3:
                mSelectAllImage.setImageResource(R.drawable.song_circulation_player);
                mSelectAll.setText(R.string.circulation_player);
                break;
            case 4:
                mSelectAllImage.setImageResource(R.drawable.song_single_player);
                mSelectAll.setText(R.string.single_player);
                break;
            default:
                break;
        }
    }

    /**
     * Bottom sheet for adding the selected tracks to a new playlist, an existing one or favorites.
     * Each finished or cancelled path calls invisibleUpdate(true).
     */
    public void addToPlayList() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.playlist_dialog, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Makes the sheet as wide as the screen; the window gravity below pins it to the bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        Button cancle = (Button) contentView.findViewById(R.id.playing_cancel);
        RecyclerView playList = (RecyclerView) contentView.findViewById(R.id.add_playlist_recyclerView);
        RelativeLayout addToFavoriteLayout = (RelativeLayout) contentView.findViewById(R.id.favorite);
        ImageView addToPlaylist = (ImageView) contentView.findViewById(R.id.new_playlist);
        final PlayingPlayListAdapter playingPlayListAdapter = new PlayingPlayListAdapter(this);
        playList.setLayoutManager(new LinearLayoutManager(this));
        playList.setAdapter(playingPlayListAdapter);
        // Lists every playlist in the media library.
        playingPlayListAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);

        addToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom sheet closes before the name dialog opens, so only one dialog is on
                // screen at a time.
                bottomDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(SongActivity.this);
                final View dialogView = LayoutInflater.from(SongActivity.this).inflate(R.layout.new_playlist_dialog, null);
                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.show();
                final EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
                Button sure = (Button) dialogView.findViewById(R.id.btn_sure);
                Button cancle = (Button) dialogView.findViewById(R.id.btn_cancle);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String editString = edit_text.getText().toString().trim();
                        // The name is trimmed first, so a name of only spaces is rejected as empty
                        // and the dialog stays open.
                        if (editString.equals("")) {
                            Toast.makeText(SongActivity.this, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            // null when a playlist with this name already exists; the dialog
                            // then stays open so the name can be changed.
                            final Playlist playlist = VLCApplication.getMLInstance().createPlaylist(editString);
                            if (playlist == null) {
                                Toast.makeText(SongActivity.this, R.string.Muzikland_exist, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs from the last item to the first, adding each selected
                                    // track by id.
                                    for (int i = songAdapter.getMyLiveList().size(); i > 0; i--) {
                                        MediaWrapper mediaWrapper = songAdapter.getMyLiveList().get(i - 1);
                                        if (mediaWrapper.isSelected()) {
                                            playlist.add(mediaWrapper.getId(), 0);
                                        }
                                    }
                                }
                            });
                            // The success toast and the reset run right away, while the tracks are
                            // still being added in the background.
                            Toast.makeText(SongActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            invisibleUpdate(true);
                        }
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();
                        invisibleUpdate(true);
                    }
                });
            }
        });

        addToFavoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Only selected tracks that are not favorites yet (isFavorite() == 0) are
                        // marked, both on the object and in the media library.
                        for (int i = songAdapter.getMyLiveList().size(); i > 0; i--) {
                            MediaWrapper mediaWrapper = songAdapter.getMyLiveList().get(i - 1);
                            if (mediaWrapper.isSelected() && mediaWrapper.isFavorite() == 0) {
                                mediaWrapper.setFavorite(true);
                                VLCApplication.getMLInstance().setFavorite(true, mediaWrapper.getId());
                            }
                        }
                    }
                });
                Toast.makeText(SongActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });

        playingPlayListAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(final int pos, List<Playlist> mPlaylist) {
                // index 0 means nothing is selected, so the sheet stays open and nothing is added.
                if (index == 0) {
                    Toast.makeText(SongActivity.this, R.string.unselected, Toast.LENGTH_SHORT).show();
                } else {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The playlist is looked up from the adapter's list inside the
                            // background task, at the position that was clicked.
                            Playlist playlist = mPlaylist.get(pos);
                            for (int i = songAdapter.getMyLiveList().size(); i > 0; i--) {
                                MediaWrapper mediaWrapper = songAdapter.getMyLiveList().get(i - 1);
                                if (mediaWrapper.isSelected()) {
                                    playlist.add(mediaWrapper.getId(), 0);
                                }
                            }
                        }
                    });
                    Toast.makeText(SongActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                    bottomDialog.dismiss();
                    invisibleUpdate(true);
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });
    }

    /**
     * Queues each selected track with insertNext in the service, going from the last item to the
     * first.
     */
    public void laterPlayer() {
        // Refuses when nothing is selected and shows the not_null message.
        if (index == 0) {
            Toast.makeText(SongActivity.this, R.string.not_null, Toast.LENGTH_SHORT).show();
        } else {
            VLCApplication.runBackground(new Runnable() {
                @Override
                public void run() {
                    for (int i = songAdapter.getMyLiveList().size(); i > 0; i--) {
                        MediaWrapper mediaWrapper = songAdapter.getMyLiveList().get(i - 1);
                        if (mediaWrapper.isSelected()) {
                            MainActivity.mService.insertNext(mediaWrapper);
                        }
                    }
                }
            });
            Toast.makeText(SongActivity.this, R.string.have_been_added, Toast.LENGTH_SHORT).show();
            invisibleUpdate(true);
        }
    }

    /**
     * Asks for confirmation, then removes the selected tracks from the play queue, the media
     * library and storage.
     */
    public void deleteVideo() {
        if (index == 0) {
            Toast.makeText(SongActivity.this, R.string.not_null, Toast.LENGTH_SHORT).show();
        } else {
            final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
            // show() comes before setContentView on the window, and the views are looked up
            // afterwards; each lookup is null-checked so a missing view skips setup without
            // crashing.
            deleteDialog.show();
            if (deleteDialog.getWindow() == null) return;
            deleteDialog.getWindow().setContentView(R.layout.playing_delete_dialog);
            final TextView textView = deleteDialog.findViewById(R.id.tv_msg);
            Button cancel = deleteDialog.findViewById(R.id.btn_cancle);
            Button confirm = deleteDialog.findViewById(R.id.btn_sure);
            if (textView == null || cancel == null || confirm == null) return;
            // The message is built as the "these" text, then the selected count, then the
            // "piece_music" text.
            textView.setText(SongActivity.this.getResources().getString(R.string.these) + index + SongActivity.this.getResources().getString(R.string.piece_music));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    invisibleUpdate(true);
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            List<MediaWrapper> allSelectedList = new ArrayList<>();
                            MediaWrapper mediaWrapper;
                            // The first pass only counts selected tracks in musicList, to decide
                            // whether playback must stop.
                            for (int k = 0; k < musicList.size(); k++) {
                                mediaWrapper = musicList.get(k);
                                if (mediaWrapper.isSelected()) {
                                    allSelectedList.add(mediaWrapper);
                                }
                            }
                            // Stop playback when the selection is as large as the play queue
                            if (allSelectedList.size() == MainActivity.mService.getMediaListSize()) {
                                MainActivity.mService.stop();
                            }
                            // The list is then reused to collect the items that are actually
                            // deleted from the adapter's list.
                            allSelectedList.clear();
                            for (int i = 0; i < songAdapter.getMyLiveList().size(); i++) {
                                System.out.println(" i : " + i);
                                mediaWrapper = songAdapter.getMyLiveList().get(i);
                                if (mediaWrapper.isSelected()) {
                                    //将所选视频从播放队列中移除
                                    MainActivity.mService.removeLocation(mediaWrapper.getLocation(), mediaWrapper.getOffset());
                                    // Each track is removed from the play queue by location and
                                    // offset, then deleted from the media library and as a file,
                                    // all by id.
                                    VLCApplication.getMLInstance().DeleteMediaFile(mediaWrapper.getId());
                                    VLCApplication.getMLInstance().DeleteFile(mediaWrapper.getId());
                                    allSelectedList.add(mediaWrapper);
                                }
                            }
                            System.out.println(songAdapter.getMyLiveList().size() + " : " + allSelectedList.size());
                            // Views and the adapter's list may only be touched on the main thread,
                            // so message 2 removes the deleted items and returns to check mode
                            // there. The EventBus post lets other screens react to the deletion.
                            handler.obtainMessage(2, allSelectedList).sendToTarget();
                            EventBus.getDefault().post(new MessageEvent("delete message"));
                        }
                    });
                    Toast.makeText(SongActivity.this, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                    deleteDialog.dismiss();
                    // false keeps the adapter in edit mode for now; handler message 2 switches it
                    // back after the deleted items are removed.
                    invisibleUpdate(false);
                }
            });
        }
    }

    /**
     * Switches between check and edit mode. In both directions every item's selection flag is
     * cleared and the adapter gets the new mode.
     */
    private void updataEditMode() {
        mEditMode = mEditMode == MYLIVE_MODE_CHECK ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;
        if (mEditMode == MYLIVE_MODE_EDIT) {
            mBtnEditor.setText(R.string.cancel);
            mBtnEditorImage.setVisibility(View.GONE);
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            mSelectAllImage.setVisibility(View.GONE);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            // playColumn and fabImage are hidden while editing so the bottom action bar takes
            // their place.
            playColumn.setVisibility(View.GONE);
            fabImage.setVisibility(View.GONE);
            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            playModeFlag = false;
            editorStatus = true;
        } else {
            mBtnEditor.setText("");
            mBtnEditorImage.setVisibility(View.VISIBLE);
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);
            playModeFlag = true;
            editorStatus = false;
            // Leaving edit mode puts the play-mode label back on the select-all button and clears
            // the selection count.
            clearAll();
            index = 0;
            isSelectAll = false;
        }
        int size = songAdapter.getMyLiveList().size();
        for (int i = 0; i < size; i++) {
            songAdapter.getMyLiveList().get(i).setMediaSelected(false);
        }
        songAdapter.setEditMode(mEditMode);
    }

    /**
     * Puts the play-mode icon and label back in place of the select-all checkbox.
     */
    private void clearAll() {
        isSelectAll = false;
        updatePlayerModeUi(playerModeFlag);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
    }

    private void selectAllMain() {
        // Returns early when the adapter isn't built yet.
        if (songAdapter == null) return;
        if (!isSelectAll) {
            for (int i = 0; i < songAdapter.getMyLiveList().size(); i++) {
                songAdapter.getMyLiveList().get(i).setMediaSelected(true);
            }
            // index is set to the full size here so that the per-item toggle in
            // onItemClickListener keeps counting from the right number.
            index = songAdapter.getMyLiveList().size();
            mSelectAll.setText(R.string.invert_selection);
            mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else {
            for (int i = 0; i < songAdapter.getMyLiveList().size(); i++) {
                songAdapter.getMyLiveList().get(i).setMediaSelected(false);
            }
            index = 0;
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the screen to check mode after a bulk action. The argument says whether the adapter's
     * edit mode is reset now (true) or left for handler message 2 (false).
     */
    public void invisibleUpdate(boolean isOrignalEditStatus) {
        mBtnEditor.setText("");
        mBtnEditorImage.setVisibility(View.VISIBLE);
        updatePlayerModeUi(playerModeFlag);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
        playModeFlag = true;
        if (isOrignalEditStatus) {
            mEditMode = MYLIVE_MODE_CHECK;
            songAdapter.setEditMode(mEditMode);
        }
        editorStatus = false;
        mLlMycollectionBottomDialog.setVisibility(View.GONE);
        playColumn.setVisibility(View.VISIBLE);
        // Clearing index and isSelectAll makes the next edit session start with nothing selected.
        index = 0;
        isSelectAll = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current play mode so onResume can restore it next time.
        SpUtils.put(this, "playerMode", playerModeFlag);
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0: attaches the adapter and fills it with the sorted tracks from
                    // GetPlaylist.
                    recycleView.setAdapter(songAdapter);
                    songAdapter.notifyAdapter(musicList, false);
                    break;
                case 2:
                    // Message 2: msg.obj holds the tracks deleted in deleteVideo; they are removed
                    // from the adapter's list and the adapter goes back to check mode.
                    songAdapter.getMyLiveList().removeAll((List<?>) msg.obj);
                    mEditMode = MYLIVE_MODE_CHECK;
                    songAdapter.setEditMode(mEditMode);
                    break;

            }
        }
    };

    /**
     * Header title; written by the background load and read in its runOnUiThread block.
     */
    String headTitle;

    @Override
    public void updataUi() {
        super.updataUi();
        VLCApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (songAdapter != null) {
                    songAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
