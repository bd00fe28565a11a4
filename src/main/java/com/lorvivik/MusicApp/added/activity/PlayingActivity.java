/*
 * Drives the full-screen now-playing screen: it shows the current track from the shared playback
 * service `MainActivity.mService`, sends control actions back to it, and shows time-synced lyrics.
 * A two-page pager holds a rotating album image and an `LrcView`. The seek bar and the lyrics view
 * move together through the seek bar listener and `updateProgress`, and either one can seek the
 * service. `updatePlayingUi`, `updateLrc` and `updateProgress` refresh the screen from service
 * state when the base class callbacks fire. The play mode is kept in `playerModeFlag`, loaded from
 * preferences in `onResume`, pushed to the service on change and saved in `onPause`.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.adapter.PlayerPagerAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingQueueAdapter;
import com.lorvivik.MusicApp.added.bean.SimpleItemTouchHelperCallback;
import com.lorvivik.MusicApp.added.httpData.CollectMusicDao;
import com.lorvivik.MusicApp.added.lrc.DefaultLrcParser;
import com.lorvivik.MusicApp.added.lrc.LrcRow;
import com.lorvivik.MusicApp.added.lrc.LrcView;
import com.lorvivik.MusicApp.added.util.AlbumUtil;
import com.lorvivik.MusicApp.added.view.RoundImageView;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.libvlc.Media;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PlayingActivity extends BaseActivity {

    private TextView playingName, playingArtist;
    private TextView currentTime, lengthTime;
    private RelativeLayout playingReturn, returnMain;
    private ImageView playerModeImage, previous, next, playerQueue, musicIfo, favorite, add, delete;
    private ImageView dot1, dot2;
    private ImageView playerOrPause;
    private SeekBar seekBar;
    private ViewPager viewPager;
    private RoundImageView rotateAlbum;
    /**
     * Play mode from 1 to 4: 1 is order, 2 random, 3 list circulation, 4 single, matching the
     * icons chosen in `updatePlayerModeUi`; each value maps to a shuffle and repeat setting in
     * `setPlayMode`.
     */
    private int playerModeFlag;
    private LrcView mLrcView;
    private PlayingQueueAdapter playingQueueAdapter;
    private ImageView set_mode_image;
    private TextView set_mode_text;
    private boolean showFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before `initView`, because every `findViewById` call there
        // depends on it.
        baseSetContentView(R.layout.playing_activity);
        setGonePlayColumn();
        initView();
        // Selecting the title view lets a marquee-style `TextView` scroll a long name.
        playingName.setSelected(true);
        initListener();
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        ArrayList<View> views = new ArrayList<>();
        // Both pages are inflated with no parent so that the pager adapter can attach them; page 0
        // is the album and page 1 the lyrics, the order `onPageSelected` expects.
        View albumPage = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.playerpager_item1, null);
        rotateAlbum = albumPage.findViewById(R.id.rotate_album);
        View lrcPage = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.playerpager_item2, null);
        mLrcView = lrcPage.findViewById(R.id.lrcview);
        // This must follow the assignment of `mLrcView`, since `initLrcView` registers listeners
        // on it.
        initLrcView();
        views.add(albumPage);
        views.add(lrcPage);
        PlayerPagerAdapter adapter = new PlayerPagerAdapter(PlayingActivity.this, views);
        viewPager.setAdapter(adapter);
        // Loads the `.lrc` file of the current track once the lyrics view exists; later reloads
        // happen in `onMediaEvent`.
        updateLrc();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the title, artist, favorite state and artwork every time the screen becomes
        // visible, not only on first creation.
        updatePlayingUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the saved mode with a default of 1 (order) and only updates the icon here; the
        // service is changed only when the user taps the mode button.
        playerModeFlag = ((int) SpUtils.get(this, "playerMode", 1));
        updatePlayerModeUi(playerModeFlag);
    }

    private void initView() {
        playingName = findViewById(R.id.playing_music_name);
        playingArtist = findViewById(R.id.playing_music_artist);
        currentTime = findViewById(R.id.playing_current_time);
        lengthTime = findViewById(R.id.playing_lenght_time);
        playingReturn = findViewById(R.id.playing_return);
        returnMain = findViewById(R.id.playing_return_main);
        playerModeImage = findViewById(R.id.player_mode);
        previous = findViewById(R.id.previous);
        playerOrPause = findViewById(R.id.playering_playerOrPause);
        next = findViewById(R.id.next);
        playerQueue = findViewById(R.id.player_queue);
        seekBar = findViewById(R.id.seekBar);
        viewPager = findViewById(R.id.playviewpager);
        favorite = findViewById(R.id.favorite);
        musicIfo = findViewById(R.id.music_info);
        add = findViewById(R.id.playing_add);
        delete = findViewById(R.id.playing_detele);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        // The page listener swaps the two dot indicators so they show which pager page is visible.
        viewPager.addOnPageChangeListener(onPageChangeListener);
        setSeekBarColor(seekBar);
    }

    public void setSeekBarColor(SeekBar mSeekBar) {
        // The cast assumes the progress drawable is a `LayerDrawable` with at least three layers,
        // following the usual seek bar layer order: layer 0 is the track background and layer 2
        // the played progress.
        LayerDrawable layerDrawable = (LayerDrawable) mSeekBar.getProgressDrawable();
        layerDrawable.getDrawable(2).setColorFilter(getResources().getColor(R.color.orange), PorterDuff.Mode.SRC);
        layerDrawable.getDrawable(0).setColorFilter(getResources().getColor(R.color.white1), PorterDuff.Mode.SRC);
        mSeekBar.getThumb();
        // `SRC_ATOP` tints only the opaque pixels of the thumb and keeps its shape, while `SRC` on
        // the layers replaces their colour outright.
        mSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mSeekBar.invalidate();
    }


    /**
     * The listener keeps display and playback apart: dragging only moves the lyrics and the time
     * label, and the service is asked to seek only when the finger lifts.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This also runs when `updateProgress` calls `setProgress` with `fromUser` false, so
            // normal playback scrolls the lyrics through this same path.
            mLrcView.seekTo(progress, true, fromUser);
            String progressStr = Util.timeParse(progress);
            currentTime.setText(progressStr);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // Seeking only on release avoids sending a seek to the service for every intermediate
            // drag position.
            seek(progress);
        }
    };

    private void seek(int progress) {
        if (MainActivity.mService == null) return;
        // Progress outside 0 to the track length is dropped rather than clamped; for example, on a
        // 200000 ms track a value of 210000 does nothing.
        if (progress >= 0 && progress <= MainActivity.mService.getLength()) {
            MainActivity.mService.setTime(progress);
        }
    }

    private void initListener() {
        // One listener serves every control and branches on the view id, so a new control needs
        // both a case here and a `setOnClickListener` call below.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.playing_return:
                        finish();
                        break;
                    case R.id.playing_return_main:
                        Intent intent = new Intent(PlayingActivity.this, MainActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.player_mode:
                        // Cycles through the modes, for example 4 wraps back to 1. The new value
                        // reaches the service right away and is persisted in `onPause`.
                        ++playerModeFlag;
                        if (playerModeFlag > 4) {
                            playerModeFlag = 1;
                        }
                        setPlayMode(playerModeFlag);
                        updatePlayerModeUi(playerModeFlag);
                        break;
                    case R.id.previous:
                        // Track changes run off the main thread so the UI is not held while the
                        // service switches media.
                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.mService.forcegoNextIndices();
                                MainActivity.mService.previous(true);
                            }
                        });
                        break;
                    case R.id.playering_playerOrPause:
                        // The icon is switched right away rather than waiting for a service
                        // update; a playing state shows the pause icon.
                        if (MainActivity.mService.isPlaying()) {
                            MainActivity.mService.pause();
                            playerOrPause.setImageResource(R.drawable.fab_player);
                        } else {
                            MainActivity.mService.play();
                            playerOrPause.setImageResource(R.drawable.fab_pause);
                        }
                        break;
                    case R.id.next:
                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.mService.forcegoNextIndices();
                                MainActivity.mService.next();
                            }
                        });
                        break;
                    case R.id.player_queue:
                        showPlayQueue();
                        break;
                    case R.id.favorite:
                        MediaWrapper mediaWrapper = MainActivity.mService.getCurrentMediaWrapper();
                        if (mediaWrapper.getUri().toString().startsWith("http://")) {
                            if (CollectMusicDao.getInstance(PlayingActivity.this).isCollect(mediaWrapper.getOnlineId())) {
                                CollectMusicDao.getInstance(PlayingActivity.this).deleteCollectMusic(mediaWrapper.getOnlineId());
                                favorite.setImageResource(R.drawable.unfavorite_ic);
                            } else {
                                CollectMusicDao.getInstance(PlayingActivity.this).addCollectMusic(mediaWrapper);
                                favorite.setImageResource(R.drawable.favorite_ic);
                            }
                        } else if (mediaWrapper.getUri().toString().startsWith("file://")) {
                            if (mediaWrapper == null) return;
                            if (mediaWrapper.isFavorite() == 0) {
                                // The in-memory wrapper is updated as well as the library, so
                                // `updatePlayingUi` reads the new value from the same object
                                // without reloading it.
                                mediaWrapper.setFavorite(true);
                                VLCApplication.getMLInstance().setFavorite(true, mediaWrapper.getId());
                                favorite.setImageResource(R.drawable.favorite_ic);
                            } else {
                                mediaWrapper.setFavorite(false);
                                VLCApplication.getMLInstance().setFavorite(false, mediaWrapper.getId());
                                favorite.setImageResource(R.drawable.unfavorite_ic);
                            }
                        }
                        break;
                    case R.id.music_info:
                        musicInfoDialog();
                        break;
                    case R.id.playing_add:
                        showPlayList();
                        break;
                    case R.id.playing_detele:
                        delete();
                        break;
                }
            }
        };
        playingReturn.setOnClickListener(onClickListener);
        returnMain.setOnClickListener(onClickListener);
        playerModeImage.setOnClickListener(onClickListener);
        previous.setOnClickListener(onClickListener);
        playerOrPause.setOnClickListener(onClickListener);
        next.setOnClickListener(onClickListener);
        playerQueue.setOnClickListener(onClickListener);
        favorite.setOnClickListener(onClickListener);
        musicIfo.setOnClickListener(onClickListener);
        add.setOnClickListener(onClickListener);
        delete.setOnClickListener(onClickListener);
    }

    private void showPlayQueue() {
        // Builds a bottom sheet listing the service queue. Rows can be dragged or swiped through
        // `SimpleItemTouchHelperCallback`, and tapping a row reloads the queue at that row.
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentview = LayoutInflater.from(this).inflate(R.layout.play_queue_dialog, null);
        bottomDialog.setContentView(contentview);
        ViewGroup.LayoutParams params = contentview.getLayoutParams();
        // The content is forced to the full screen width, because a `Dialog` otherwise wraps its
        // content.
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentview.setLayoutParams(params);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
        Button button = contentview.findViewById(R.id.playing_queue_cancel);
        RecyclerView recyclerView = contentview.findViewById(R.id.play_queue_recyclerView);
        // The adapter is kept in a field so that `onMediaEvent` can refresh this open list when
        // playback changes.
        playingQueueAdapter = new PlayingQueueAdapter(this);
        ArrayList<MediaWrapper> mediaWrappers = MainActivity.mService.getMedias();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(playingQueueAdapter);
        playingQueueAdapter.notifyAdapter(mediaWrappers, false);
        // The view scrolls to two rows before the current track, so the current track appears
        // third from the top. For example, position 10 puts row 8 at the top, and positions 0 and
        // 1 clamp to row 0.
        int index = MainActivity.mService.getCurrentMediaPosition() - 2;
        if (index < 0) index = 0;
        recyclerView.scrollToPosition(index);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // `scrollToPositionWithOffset` with offset 0 aligns the row to the very top, which
        // `scrollToPosition` alone does not guarantee.
        mLayoutManager.scrollToPositionWithOffset(index, 0);
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(playingQueueAdapter, this);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        playingQueueAdapter.setOnItemClickListener(new PlayingQueueAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<MediaWrapper> mediaWrapperList) {
                // Loads the adapter's list, which may have been reordered by dragging, so playback
                // follows the order shown on screen.
                MainActivity.mService.load(mediaWrapperList, position);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * 添加到播放列表弹出框
     */
    private void showPlayList() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentview = LayoutInflater.from(this).inflate(R.layout.playlist_dialog, null);
        bottomDialog.setContentView(contentview);
        ViewGroup.LayoutParams params = contentview.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentview.setLayoutParams(params);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        Button button = contentview.findViewById(R.id.playing_cancel);
        RecyclerView recyclerView = contentview.findViewById(R.id.add_playlist_recyclerView);
        RelativeLayout favoriteLayout = contentview.findViewById(R.id.favorite);
        ImageView newPlaylist = contentview.findViewById(R.id.new_playlist);
        final PlayingPlayListAdapter adapter = new PlayingPlayListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Fills the sheet with the media library's playlists, converted from the array the library
        // returns.
        adapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);
        newPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is closed before the name dialog opens, so cancelling the name dialog
                // does not return to the sheet.
                bottomDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayingActivity.this);
                View inflate = LayoutInflater.from(PlayingActivity.this).inflate(R.layout.new_playlist_dialog, null);
                builder.setView(inflate);
                final AlertDialog dialog = builder.show();
                final EditText edit_text = inflate.findViewById(R.id.edit_text);
                Button btn_sure = inflate.findViewById(R.id.btn_sure);
                Button btn_cancle = inflate.findViewById(R.id.btn_cancle);
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String listName = edit_text.getText().toString().trim();
                        // The name is trimmed first, so a name made only of spaces is refused with
                        // the same toast and the dialog stays open.
                        if (listName.equals("")) {
                            Toast.makeText(PlayingActivity.this, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            Playlist playlist = VLCApplication.getMLInstance().createPlaylist(listName);
                            // null when a playlist with this name already exists; the dialog
                            // stays open so the name can be changed.
                            if (playlist == null) {
                                Toast.makeText(PlayingActivity.this, R.string.Muzikland_exist, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only after the playlist is created is the current track added to it,
                            // and only then does the dialog close.
                            long id = MainActivity.mService.getCurrentMediaWrapper().getId();
                            playlist.add(id, 0);
                            dialog.dismiss();
                            Toast.makeText(PlayingActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        adapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<Playlist> playlistList) {
                long id = MainActivity.mService.getCurrentMediaWrapper().getId();
                // A false result from `add` is treated as the track already being in that
                // playlist; the sheet stays open so another list can be picked.
                boolean success = playlistList.get(position).add(id, 0);
                if (success) {
                    Toast.makeText(PlayingActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                    bottomDialog.dismiss();
                } else {
                    Toast.makeText(PlayingActivity.this, R.string.music_exist, Toast.LENGTH_SHORT).show();
                }
            }
        });
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaWrapper mediaWrapper = MainActivity.mService.getCurrentMediaWrapper();
                // This entry only sets the favorite flag and never clears it; an already favorited
                // track only gets the "exists" toast.
                if (mediaWrapper.isFavorite() == 0) {
                    mediaWrapper.setFavorite(true);
                    VLCApplication.getMLInstance().setFavorite(true, mediaWrapper.getId());
                    Toast.makeText(PlayingActivity.this, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                    bottomDialog.dismiss();
                } else {
                    Toast.makeText(PlayingActivity.this, R.string.music_exist, Toast.LENGTH_SHORT).show();
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * 删除
     */
    private void delete() {
        // The dialog is shown before its content is set, because its window content can only be
        // replaced once the window exists. The null checks return early if the layout lacks an
        // expected view.
        final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.show();
        if (deleteDialog.getWindow() == null) return;
        deleteDialog.getWindow().setContentView(R.layout.playing_delete_dialog);
        TextView textView = deleteDialog.findViewById(R.id.tv_msg);
        Button btn_cancle = deleteDialog.findViewById(R.id.btn_cancle);
        Button btn_sure = deleteDialog.findViewById(R.id.btn_sure);
        if (textView == null || btn_cancle == null || btn_sure == null) return;
        MediaWrapper mediaWrapper = MainActivity.mService.getCurrentMediaWrapper();
        // The prompt is the current track title followed by a question mark.
        textView.setText(mediaWrapper.getTitle() + "?");
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is read at confirm time, not when the dialog opened, so the track
                // playing at that moment is the one removed from the service queue.
                int currentMediaPosition = MainActivity.mService.getCurrentMediaPosition();
                MainActivity.mService.remove(currentMediaPosition);
                deleteDialog.dismiss();
            }
        });
    }

    private void musicInfoDialog() {
        // Fills an info sheet with fields from the current media. Empty text fields show the
        // unknown string, and zero numeric fields show an empty label.
        final AlertDialog infoDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        infoDialog.show();
        if (infoDialog.getWindow() == null) return;
        infoDialog.getWindow().setContentView(R.layout.musicinfo_dialog);
        infoDialog.setCanceledOnTouchOutside(true);

        TextView close = infoDialog.findViewById(R.id.close_dialog);
        TextView musicName = infoDialog.findViewById(R.id.musicname_info);
        TextView artist = infoDialog.findViewById(R.id.artist_info);
        TextView album = infoDialog.findViewById(R.id.album_info);
        TextView date = infoDialog.findViewById(R.id.year_info);
        TextView sampling = infoDialog.findViewById(R.id.sampling_info);
        TextView genre = infoDialog.findViewById(R.id.genre_info);
        TextView bit_depth = infoDialog.findViewById(R.id.bit_depth);
        TextView duration = infoDialog.findViewById(R.id.duration_info);
        TextView track = infoDialog.findViewById(R.id.track_info);
        TextView size = infoDialog.findViewById(R.id.size_info);
        TextView coding = infoDialog.findViewById(R.id.coding_info);
        TextView bit_rate = infoDialog.findViewById(R.id.bit_rate);
        TextView audio_track = infoDialog.findViewById(R.id.audio_track);
        TextView location = infoDialog.findViewById(R.id.location_info);

        MediaWrapper mediaWrapper = MainActivity.mService.getCurrentMediaWrapper();
        String title = mediaWrapper.getTitle();
        if (title == null || title.equals("")) musicName.setText(R.string.unknown);
        else {
            // Title, artist and album are re-encoded when `Util.getEncoding` reports an encoding,
            // which keeps mis-encoded tag text readable; if it reports none the text is shown
            // unchanged.
            String codeName = Util.getEncoding(title);
            if (codeName != null) title = Util.ConvertToGBK(codeName, title);
            musicName.setText(title);
        }
        String artistStr = mediaWrapper.getArtist();
        if (artistStr == null || artistStr.equals("")) artist.setText(R.string.unknown);
        else {
            String codeName = Util.getEncoding(artistStr);
            if (codeName != null) artistStr = Util.ConvertToGBK(codeName, artistStr);
            artist.setText(artistStr);
        }
        String albumStr = mediaWrapper.getAlbum();
        if (albumStr == null || albumStr.equals("")) album.setText(R.string.unknown);
        else {
            String codeName = Util.getEncoding(albumStr);
            if (codeName != null) albumStr = Util.ConvertToGBK(codeName, albumStr);
            album.setText(albumStr);
        }
        date.setText(R.string.unknown);
        int songRate = mediaWrapper.getSamplerate();
        if (songRate == 0) sampling.setText("");
        else sampling.setText(songRate / 1000 + " KHz");

        String genreStr = mediaWrapper.getGenre();
        if (genreStr == null || genreStr.equals("")) genre.setText(R.string.unknown);
        else genre.setText(genreStr);

        long length = mediaWrapper.getLength();
        if (length == 0) duration.setText("");
        else duration.setText(Util.timeParse(length));

        int channels = mediaWrapper.getChannels();  //获得音频声道数
        if (channels == 0) track.setText("");
        else track.setText(channels + "");

        String codingStr = mediaWrapper.getCodec();
        if (codingStr == null || codingStr.equals("")) coding.setText(R.string.unknown);
        else coding.setText(codingStr.toUpperCase());

        int rate = mediaWrapper.getBitrate();
        if (rate == 0) bit_rate.setText("");
        else bit_rate.setText(rate / 1000 + " kbps");

        int audioTrackNumber = mediaWrapper.getAudioTrack();
        if (audioTrackNumber == 0) audio_track.setText("");
        else audio_track.setText(audioTrackNumber + "");

        String locationStr = mediaWrapper.getLocation();
        locationStr = Uri.parse(locationStr).getPath();
        long id = mediaWrapper.getOnlineId();
        // An online id of 0 marks a local track, and only then is the path shown.
        if (id == 0) location.setText(locationStr);
        else location.setText("");
        // `File.length` returns 0 for a path that does not exist, so online tracks and missing
        // files show the unknown size text.
        long fileSize = new File(locationStr).length();
        if (fileSize == 0) size.setText(R.string.unknown);
        else size.setText(Util.convertFileSize(fileSize));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
    }

    /**
     * Maps the mode numbers to the service: mode 1 turns shuffle off with repeat type 0, mode 2
     * turns shuffle on with repeat 2, mode 3 turns shuffle off with repeat 2, and mode 4 turns
     * shuffle off with repeat 1. `shuffle()` is called only when the current shuffle state differs
     * from the one wanted, and the repeat type is set only when it changes.
     */
    public static void setPlayMode(int mode) {
        int repeat = MainActivity.mService.getRepeatType();
        boolean shuffling = MainActivity.mService.isShuffling();
        switch (mode) {
            case 1:
                if (shuffling) MainActivity.mService.shuffle();
                if (repeat != 0)
                    MainActivity.mService.setRepeatType(0);
                break;

            case 2:
                if (!shuffling) MainActivity.mService.shuffle();
                if (repeat != 2)
                    MainActivity.mService.setRepeatType(2);
                break;

            case 3:
                if (shuffling) MainActivity.mService.shuffle();
                if (repeat != 2)
                    MainActivity.mService.setRepeatType(2);
                break;
            case 4:
                if (shuffling) MainActivity.mService.shuffle();
                if (repeat != 1)
                    MainActivity.mService.setRepeatType(1);
                break;
        }
    }

    /**
     * Sets the mode icon on this screen and, when both are present, the `set_mode_image` and
     * `set_mode_text` pair. Values outside 1 to 4 leave the icons unchanged.
     */
    private void updatePlayerModeUi(int playerMode) {
        switch (playerMode) {
            case 1:
                playerModeImage.setImageResource(R.drawable.order_player);
                if (set_mode_image != null && set_mode_text != null) {
                    set_mode_image.setImageResource(R.drawable.order_player);
                    set_mode_text.setText(R.string.order_player);
                }
                break;

            case 2:
                playerModeImage.setImageResource(R.drawable.random_player);
                if (set_mode_image != null && set_mode_text != null) {
                    set_mode_image.setImageResource(R.drawable.random_player);
                    set_mode_text.setText(R.string.random_player);
                }
                break;
            case 3:
                playerModeImage.setImageResource(R.drawable.list_circulation_player);
                if (set_mode_image != null && set_mode_text != null) {
                    set_mode_image.setImageResource(R.drawable.list_circulation_player);
                    set_mode_text.setText(R.string.circulation_player);
                }
                break;

            case 4:
                playerModeImage.setImageResource(R.drawable.single_player);
                if (set_mode_image != null && set_mode_text != null) {
                    set_mode_image.setImageResource(R.drawable.single_player);
                    set_mode_text.setText(R.string.single_player);
                }
                break;
        }
    }

    private void initLrcView() {
        mLrcView.setOnSeekToListener(onSeekToListener);
        mLrcView.setOnLrcClickListener(onLrcClickListener);
    }

    LrcView.OnLrcClickListener onLrcClickListener = new LrcView.OnLrcClickListener() {
        @Override
        public void onClick() {

        }
    };

    /**
     * Dragging the lyrics to a line seeks the service directly, the counterpart of the seek bar
     * path through `seek`.
     */
    LrcView.OnSeekToListener onSeekToListener = new LrcView.OnSeekToListener() {
        @Override
        public void onSeekTo(int progress) {
            MainActivity.mService.seek(progress);
        }
    };

    /**
     * Guesses a text file's encoding from its bytes and defaults to GBK. An empty file, an
     * unreadable file, or a scan that finds no UTF-8 sequence all leave GBK.
     */
    public static String getCharset(File file) {
        String charset = "GBK";
        byte[] first3Bytes = new byte[3];
        try {
            boolean checked = false;
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            bis.mark(0);
            int read = bis.read(first3Bytes, 0, 3);
            if (read == -1)
                return charset;
            // A byte order mark decides at once: FF FE gives UTF-16LE, FE FF gives UTF-16BE, and
            // EF BB BF gives UTF-8.
            if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE
                    && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF
                    && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }
            // Rewinds to the marked start, so the scan below reads again from the first byte.
            bis.reset();
            if (!checked) {
                // ASCII bytes are skipped. A byte of 0xF0 or more, or a continuation byte (0x80 to
                // 0xBF) with no lead byte before it, ends the scan and leaves GBK. A two-byte lead
                // (0xC0 to 0xDF) must be followed by a continuation byte or the scan stops.
                while ((read = bis.read()) != -1) {
                    if (read >= 0xF0)
                        break;
                    if (0x80 <= read && read <= 0xBF)
                        break;
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                        } else {
                            break;
                        }
                    } else if (0xE0 <= read && read <= 0xEF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            } else
                                break;
                        } else
                            break;
                    }
                }
            }
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charset;
    }

    /**
     * Finds the lyrics file next to the current track, decodes it, and parses it into rows. It
     * returns null when there is no location, no `.lrc` file, or a read or decode failure.
     */
    private List<LrcRow> getLrcRows() {
        String localPath = MainActivity.mService.getCurrentMediaLocation();
        if (localPath == null) return null;
        String location = Uri.parse(localPath).getPath();
        if (location == null || location.equals("")) return null;
        String inputName = null;
        FileInputStream inputStream = null;
        String charset;
        try {
            // The extension is replaced, so `/sdcard/Music/song.mp3` becomes
            // `/sdcard/Music/song.lrc`. A path with no dot makes `substring` throw, and the
            // `Throwable` catch turns that into a null result.
            inputName = location.substring(0, location.lastIndexOf(".")) + ".lrc";
            File file = new File(inputName);
            if (!file.exists()) {
                return null;
            }
            // The detector-based guess comes first, with the byte scan in `getCharset` used when
            // it returns null.
            charset = getFileEncode(inputName);
            if (charset == null) {
                charset = getCharset(new File(inputName));
            }
            // Anything that is not a UTF family name is read as GBK. For example, a detected
            // "windows-1252" becomes GBK, while "UTF-16LE" is kept.
            if (!charset.toUpperCase().startsWith("UTF")) {
                charset = "GBK";
            }
            inputStream = new FileInputStream(inputName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return null;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream, charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Util.close(inputStream);
        }

        if (br != null) {
            StringBuilder builder = new StringBuilder();
            String line;
            try {
                while ((line = br.readLine()) != null) {
                    // Lines are joined with a newline again, because `readLine` removes the line
                    // ends that the parser needs to separate entries.
                    builder.append(line + "\n");
                }
                String lrcString = builder.toString();
                List<LrcRow> lrcRowlist = DefaultLrcParser.getIstance().getLrcRows(lrcString);
                return lrcRowlist;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the reader closes the file, which is opened again on every reload.
                Util.close(br);
            }
        }
        return null;
    }

    /**
     * Asks the `cpdetector` proxy, fed JChardet, ASCII and Unicode detectors, to detect the file's
     * codepage. A null detection gives UTF-8, and any exception leaves GBK, so this method never
     * returns null.
     */
    public static String getFileEncode(String path) {
        String charset = "GBK";
        try {
            File file = new File(path);
            CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
            detector.add(JChardetFacade.getInstance());
            detector.add(ASCIIDetector.getInstance());
            detector.add(UnicodeDetector.getInstance());
            Charset cs = detector.detectCodepage(file.toURI().toURL());
            charset = cs != null ? cs.name() : "UTF-8";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charset;
    }

    /**
     * An empty or missing lyrics list resets the view, so a track without lyrics does not keep
     * showing the previous track's lines.
     */
    public void updateLrc() {
        List<LrcRow> lrcRowList = getLrcRows();
        if (lrcRowList != null && lrcRowList.size() > 0) {
            mLrcView.setLrcRows(lrcRowList);
        } else {
            mLrcView.reset();
        }
    }

    @Override
    public void onMediaEvent(Media.Event event) {
        super.onMediaEvent(event);
        if (playingQueueAdapter != null) {
            // Refreshes the queue list only if the queue sheet has been opened at least once in
            // this activity.
            playingQueueAdapter.notifyDataSetChanged();
        }
        // Lyrics are reloaded on every media event, which re-reads the `.lrc` file from disk each
        // time.
        updateLrc();
    }

    @Override
    public void updataUi() {
        super.updataUi();
        // The screen is refreshed first, then closed once the service is gone or holds no media,
        // for example after the last queued track is removed.
        updatePlayingUi();
        if (MainActivity.mService == null || !MainActivity.mService.hasMedia()) {
            finish();
        }
    }

    @Override
    public void updateProgress() {
        super.updateProgress();
        MediaWrapper mediaWrapper = MainActivity.mService.getCurrentMedia();
        if (mediaWrapper == null) return;
        // Service time is shifted by the media offset so the bar and labels start at 0 for this
        // item. For example, a time of 65000 with an offset of 60000 gives 5000, and negative
        // results clamp to 0.
        int offset = (int) mediaWrapper.getOffset();
        int progress = (int) MainActivity.mService.getTime() - offset;
        if (progress <= 0) {
            progress = 0;
        }
        int length = (int) MainActivity.mService.getLength();
        String progressText = Util.timeParse(progress);
        String maxText = Util.timeParse(length);
        currentTime.setText(progressText);
        lengthTime.setText(maxText);
        // The maximum is set before the progress, so the progress is not clamped against an old,
        // shorter maximum.
        seekBar.setMax(length);
        seekBar.setProgress(progress);
    }

    private void updatePlayingUi() {
        if (MainActivity.mService == null) return;
        // The update is posted to the main thread, because this can run from service callbacks on
        // other threads and it touches views.
        VLCApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mService.isPlaying()) {
                    playerOrPause.setImageResource(R.drawable.fab_pause);
                } else {
                    playerOrPause.setImageResource(R.drawable.fab_player);
                }
                String title = MainActivity.mService.getTitle();
                // Title and artist go through the same encoding correction as the info dialog.
                String codeName = Util.getEncoding(title);
                if (codeName != null) title = Util.ConvertToGBK(codeName, title);
                playingName.setText(title);
                String artist = MainActivity.mService.getArtist();
                String artistCodeName = Util.getEncoding(artist);
                if (artistCodeName != null) artist = Util.ConvertToGBK(artistCodeName, artist);
                playingArtist.setText(artist);

                MediaWrapper mediaWrapper = MainActivity.mService.getCurrentMediaWrapper();
                // With no current wrapper, the play state and text are updated but the favorite
                // icon and artwork keep their previous values.
                if (mediaWrapper == null) return;
                if (mediaWrapper.getUri().toString().startsWith("http://")) {
                    if (CollectMusicDao.getInstance(PlayingActivity.this).isCollect(mediaWrapper.getOnlineId())) {
                        favorite.setImageResource(R.drawable.favorite_ic);
                    } else {
                        favorite.setImageResource(R.drawable.unfavorite_ic);
                    }
                } else if (mediaWrapper.getUri().toString().startsWith("file://")) {
                    if (mediaWrapper.isFavorite() == 0) {
                        favorite.setImageResource(R.drawable.unfavorite_ic);
                    } else {
                        favorite.setImageResource(R.drawable.favorite_ic);
                    }
                }
                // Artwork is chosen in order. First comes the wrapper's artwork MRL, used only
                // when the service reports the media as pausable. Next, `http` locations get the
                // default icon without a local lookup. Otherwise the album picture is found from
                // the local file, and the default icon is the final fallback.
                String imagePath = null;
                if (MainActivity.mService.isPausable()) {
                    imagePath = MainActivity.mService.getCurrentMediaWrapper().getArtworkMrl();
                }
                if (imagePath != null && !imagePath.equals("")) {
                    Glide.with(PlayingActivity.this).load(imagePath).error(R.drawable.icon11).into(rotateAlbum);
                } else if (mediaWrapper.getLocation().startsWith("http://")) {
                    Glide.with(PlayingActivity.this).load(R.drawable.icon11).dontAnimate().into(rotateAlbum);
                } else {
                    String pic = AlbumUtil.LoadAlbumLocalPic(mediaWrapper.getLocation());
                    if (pic != null && !pic.equals(""))
                        Glide.with(PlayingActivity.this).load(pic).dontAnimate().into(rotateAlbum);
                    else
                        Glide.with(PlayingActivity.this).load(R.drawable.icon11).dontAnimate().into(rotateAlbum);
                }
            }
        });
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 is the album page and position 1 the lyrics page, following the order in
            // which `onCreate` added the views.
            if (position == 0) {
                dot1.setImageResource(R.drawable.playing_dot1);
                dot2.setImageResource(R.drawable.playing_dot2);
            } else if (position == 1) {
                dot1.setImageResource(R.drawable.playing_dot2);
                dot2.setImageResource(R.drawable.playing_dot1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The mode is saved whenever the screen leaves the foreground, so the value loaded in
        // `onResume` matches the last choice.
        SpUtils.put(this, "playerMode", playerModeFlag);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
