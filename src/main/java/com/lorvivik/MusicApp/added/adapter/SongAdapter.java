/*
 * Shows one RecyclerView in one of two forms, chosen by the grid layout manager's span count: at
 * one span it lists songs as rows with an expandable action panel, and at any other span it shows
 * album tiles. Callers pass data in through notifyAdapter or notifyArtistAlbumAdapter. The span
 * count then decides which list getItemCount and onBindViewHolder read, so the list for the
 * current span must be set before the view is laid out. Bound items ask the static playback
 * service on MainActivity whether to show a playing or paused animation, and the edit mode
 * switches between check boxes and the action panel. Song rows offer play next, add to playlist,
 * an info dialog and deletion, and deletion also updates the media library and posts an EventBus
 * message.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Album;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {
    /**
     * Compared with mLayoutManager.getSpanCount(): a span of exactly one means the song list is
     * shown, and any other span means album tiles.
     */
    public static final int SPAN_COUNT_ONE = 1;
    public static final int SPAN_COUNT_THREE = 3;
    public static final int PARENT_ITEM = 0;
    public static final int CHILD_ITEM = 1;
    /**
     * VIEW_TYPE_SMALL inflates album_grid_item and VIEW_TYPE_BIG inflates song_item, and the
     * ViewHolder constructor and onBindViewHolder branch on the same two values.
     */
    private static final int VIEW_TYPE_SMALL = 1;
    public static final int VIEW_TYPE_BIG = 2;
    /**
     * An mEditMode equal to this value is normal browsing, with check boxes hidden and the song
     * action panel shown. Any other value shows check boxes whose image follows isSelected().
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = 0;
    private OnScrollListener mOnScrollListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Album tiles read from albumList and song rows from mMusicList, and getItemCount picks
     * between them by span count.
     */
    private List<Album> albumList;
    private List<MediaWrapper> mMusicList;
    private Context context;
    /**
     * Hold the item most recently bound. The edit-mode check at the end of onBindViewHolder reads
     * them, so the branch above it must assign them earlier in the same call.
     */
    MediaWrapper mMusicInfo;
    Album albumInfo;
    private GridLayoutManager mLayoutManager;
    /**
     * Adapter position of the one song row whose action panel is expanded, or -1 when none is.
     * Opening another row moves this value, so only one panel is open at a time.
     */
    private int opened = -1;

    /**
     * The layout manager must be the one attached to the RecyclerView, because its span count is
     * read again on every getItemViewType and getItemCount call.
     */
    public SongAdapter(Context mContext, GridLayoutManager layoutManager){
        context = mContext;
        mLayoutManager = layoutManager;
    }

    /**
     * With isAddLast false, the given list reference becomes the backing list. With true, the
     * items are appended to the existing list, which must already be non-null from an earlier call
     * or from getMyLiveList. Either way every row is rebound.
     */
    public void notifyAdapter(List<MediaWrapper> list, boolean isAddLast) {
        if (!isAddLast) {
            mMusicList = list;
        } else {
            mMusicList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Same replace-or-append rule as notifyAdapter, applied to the album list used when the span
     * count is not one.
     */
    public void notifyArtistAlbumAdapter(List<Album> list, boolean isAddLast) {
        if (!isAddLast) {
            albumList = list;
        } else {
            albumList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use so callers never get null. The returned object is the
     * live backing list, so edits to it show once the adapter is notified.
     */
    public List<MediaWrapper> getMyLiveList() {
        if (mMusicList == null) {
            mMusicList = new ArrayList<>();
        }
        return mMusicList;
    }

    /**
     * Lazily creates the album list the same way and returns the live backing list.
     */
    public List<Album> getArtistAlbumList() {
        if (albumList == null) {
            albumList = new ArrayList<>();
        }
        return albumList;
    }

    @Override
    public int getItemViewType(int position) {
        // The type does not depend on position: every row shares one type, set by the current span
        // count, so changing the span changes the type of all rows at once.
        return mLayoutManager.getSpanCount() == SPAN_COUNT_ONE ? VIEW_TYPE_BIG : VIEW_TYPE_SMALL;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Song rows inflate song_item and album tiles inflate album_grid_item, and the view type
        // is passed on so the holder looks up the matching view ids.
        View view = viewType == VIEW_TYPE_BIG ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.song_item, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_item, parent, false);
        ViewHolder holder = new ViewHolder(view, viewType);
        return holder;
    }

    @Override
    public int getItemCount() {
        // At span one the count is the song list size, otherwise the album list size. The list for
        // the active mode must therefore be non-null here.
        return mLayoutManager.getSpanCount() == SPAN_COUNT_ONE ? mMusicList.size() : albumList.size();
    }

    public interface OnItemClickListener {
        /**
         * Receives both lists and the view type, so the receiver can tell which list the position
         * indexes.
         */
        void onItemClickListener(int position, List<MediaWrapper> musicList, List<Album> albumList, int viewType);
    }

    public interface OnScrollListener {
        void scrollTo(int lastPostion);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // bind shows or hides the expanded panel, and the arrow icon is set to match. A recycled
        // holder would otherwise keep the previous row's icon.
        if (getItemViewType(position) == VIEW_TYPE_BIG) {
            holder.bind(position);
            if (opened == position) {
                holder.more_image.setImageResource(R.drawable.drop_up_ic);
            } else {
                holder.more_image.setImageResource(R.drawable.drop_down_ic);
            }
        }
        if (getItemViewType(position) == VIEW_TYPE_BIG) {
            // mMusicInfo is a shared field overwritten by each bind. The click handlers below read
            // the song again by position instead of trusting it, and those whose dialogs outlive
            // the click keep the song in a local of their own.
            mMusicInfo = mMusicList.get(position);
            String musicName = mMusicInfo.getTitle();
            // Util.getEncoding returning non-null means the title is passed through
            // Util.ConvertToGBK; otherwise the raw title is shown. The artist below gets the same
            // treatment.
            String encoding = Util.getEncoding(musicName);
            if (encoding!=null)
            musicName = Util.ConvertToGBK(encoding,musicName);
            holder.mTvTitle.setText(musicName);
            String artistName = mMusicInfo.getArtist();
            String encoding2 = Util.getEncoding(artistName);
            if (encoding2!=null)
            artistName = Util.ConvertToGBK(encoding2,artistName);
            holder.mTvArtist.setText(artistName);

            //音乐播放暂停的gif图
            boolean isGif = false;
            // The animation is considered only when the service exists, is pausable and has
            // current media. The row is matched to the playing track by comparing media ids. A
            // playing track loads the animated GIF through asGif, a paused one loads the pause
            // drawable, and the row number is hidden while the animation shows.
            if (MainActivity.mService != null && MainActivity.mService.isPausable() && MainActivity.mService.getCurrentMedia() != null) {
                if (MainActivity.mService.hasMedia() && MainActivity.mService.getCurrentMediaWrapper().getId() == mMusicInfo.getId()) {
                    isGif = true;
                    holder.playing_gif.setVisibility(View.VISIBLE);
                    holder.number.setVisibility(View.GONE);
                    if (MainActivity.mService.isPlaying()) {
                        Glide.with(context).load(R.drawable.playing_gif_small).asGif().into(holder.playing_gif);
                    } else {
                        Glide.with(context).load(R.drawable.pause_gif).into(holder.playing_gif);
                    }
                }
                // Holders are recycled, so a row that no longer matches the current track must
                // hide the animation and show its number again.
                if (!isGif) {
                    holder.playing_gif.setVisibility(View.GONE);
                    holder.number.setVisibility(View.VISIBLE);
                }
            } else {
                holder.playing_gif.setVisibility(View.GONE);
                holder.number.setVisibility(View.VISIBLE);
            }

            String location = mMusicInfo.getLocation();
            if (location != null && !location.equals(""))
            {
                Uri uri = Uri.parse(location);
                String path=uri.getPath();

                String format = path.substring(path.lastIndexOf(".") + 1, path.length()).toUpperCase();
                holder.song_format.setText(format);
            }
            // The displayed number is one-based: position 0 shows 1, position 9 shows 10.
            holder.number.setText((position+1)+"");
        } else {
            albumInfo = albumList.get(position);
            String albumName = albumInfo.getTitle();
            String encoding = Util.getEncoding(albumName);
            if (encoding!=null)
                albumName = Util.ConvertToGBK(encoding,albumName);
            holder.mTvTitle.setText(albumName);
            boolean isGif = false;
            // Album tiles mark the playing album by name. The service's album name is transcoded
            // the same way as the tile title and compared with it, and an empty service album name
            // also matches a tile titled Unknown Album.
            if (MainActivity.mService != null && MainActivity.mService.isPausable()) {
                String album = MainActivity.mService.getAlbum();
                String encoding1 = Util.getEncoding(album);
                if (encoding1!=null)
                    album = Util.ConvertToGBK(encoding1,album);
                if(album.equals(albumName)||(album.equals("")&&albumInfo.getTitle().equals("Unknown Album"))){
                    isGif = true;
                    holder.grid_playing_gif.setVisibility(View.VISIBLE);
                    holder.grid_gif_bg.setVisibility(View.VISIBLE);
                    if (MainActivity.mService.isPlaying()) {
                        Glide.with(context).load(R.drawable.playing_gif_big).asGif().into(holder.grid_playing_gif);
                    } else {
                        Glide.with(context).load(R.drawable.pause_gif).into(holder.grid_playing_gif);
                    }
                }
                // Clears the overlay and its background on recycled tiles that are not the playing
                // album.
                if (!isGif) {
                    holder.grid_playing_gif.setVisibility(View.GONE);
                    holder.grid_gif_bg.setVisibility(View.GONE);
                }
            } else {
                holder.grid_playing_gif.setVisibility(View.GONE);
                holder.grid_gif_bg.setVisibility(View.GONE);
            }
            // Shows the track count followed by the R.string.piece text, for example 12 and then
            // that suffix.
            holder.musicCount.setText(albumInfo.getTracksCount() + context.getResources().getString(R.string.piece));
            String url = albumInfo.getArtworkMrl();
            // A non-empty artwork MRL is loaded through Glide, and anything else falls back to
            // album_default_ic so a recycled tile never keeps another album's cover.
            if (url != null && !url.equals("")) {
                    Glide.with(context).load(url).into(holder.mRadioImg);
            } else {
                    Glide.with(context).load(R.drawable.album_default_ic).into(holder.mRadioImg);
            }
        }
        // The more_layout exists only in song rows, which is why its visibility is changed only
        // for VIEW_TYPE_BIG. Album holders would hold null there.
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.GONE);
            if (getItemViewType(position) == VIEW_TYPE_BIG)
            holder.more_layout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            if (getItemViewType(position) == VIEW_TYPE_BIG)
                holder.more_layout.setVisibility(View.GONE);
            // Selection is read from mMusicInfo or albumInfo, both assigned earlier in this same
            // call for the current position.
            if (getItemViewType(position) == VIEW_TYPE_BIG ? mMusicInfo.isSelected() : albumInfo.isSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }
        // The listener captures the position passed to this bind, and mOnItemClickListener must be
        // set before any tap reaches here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickListener(position, mMusicList,albumList, getItemViewType(position));
            }
        });
        if (getItemViewType(position) == VIEW_TYPE_BIG) {
            holder.more_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the open row closes it. Tapping another row saves the old index,
                    // sets the new one and rebinds both so the old panel collapses. For example,
                    // with opened 2, a tap on row 5 gives temp 2 and opened 5, and rows 2 and 5
                    // are rebound. The icon is also set directly on this holder.
                    if (opened == position) {
                        opened = -1;
                        notifyItemChanged(position);
                        holder.more_image.setImageResource(R.drawable.drop_down_ic);
                    } else {
                        int temp = opened;
                        opened = position;
                        notifyItemChanged(temp);
                        notifyItemChanged(opened);
                        holder.more_image.setImageResource(R.drawable.drop_up_ic);
                    }
                }
            });

            holder.later_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the song by position and asks the service, through insertNext, to
                    // queue it after the current track.
                    mMusicInfo = mMusicList.get(position);
                    MainActivity.mService.insertNext(mMusicInfo);
                }
            });

            holder.add_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The local final copy keeps this song for the nested dialog listeners, which
                    // may run after the shared field has been rebound to another row.
                    final MediaWrapper mMusicInfo = mMusicList.get(position);
                    // Bottom dialog using the BottomDialog style, stretched to the full display
                    // width and anchored at the bottom with its own window animation.
                    final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
                    View contentView = LayoutInflater.from(context).inflate(R.layout.playlist_dialog, null);
                    bottomDialog.setContentView(contentView);
                    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                    layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
                    contentView.setLayoutParams(layoutParams);
                    bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                    bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                    bottomDialog.show();

                    Button button = contentView.findViewById(R.id.playing_cancel);
                    RecyclerView recyclerView = contentView.findViewById(R.id.add_playlist_recyclerView);
                    RelativeLayout favorite = contentView.findViewById(R.id.favorite);
                    ImageView new_playlist = contentView.findViewById(R.id.new_playlist);
                    final PlayingPlayListAdapter adapter = new PlayingPlayListAdapter(context);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(adapter);
                    // The list of playlists comes from the media library's playlist array,
                    // converted to an ArrayList for the nested adapter.
                    adapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);
                    new_playlist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the bottom dialog first, so only the new-playlist name dialog
                            // stays on screen.
                            bottomDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View newPlaylistView = LayoutInflater.from(context).inflate(R.layout.new_playlist_dialog, null);
                            builder.setView(newPlaylistView);
                            final AlertDialog dialog = builder.show();
                            final EditText edit_text = newPlaylistView.findViewById(R.id.edit_text);
                            Button btn_sure = newPlaylistView.findViewById(R.id.btn_sure);
                            Button btn_cancle = newPlaylistView.findViewById(R.id.btn_cancle);

                            btn_sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The name is trimmed, so input made only of spaces counts as
                                    // empty. An empty name shows a toast and leaves the dialog
                                    // open. Otherwise a playlist is created in the media library,
                                    // the song id is added with 0 as the second argument, and the
                                    // dialog closes.
                                    String newPlaylistName = edit_text.getText().toString().trim();
                                    if (newPlaylistName.equals("")){
                                        Toast.makeText(context, "?????????", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Playlist playlist = VLCApplication.getMLInstance().createPlaylist(newPlaylistName);
                                        playlist.add(mMusicInfo.getId(), 0);
                                        dialog.dismiss();
                                    }
                                }
                            });
                            btn_cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    favorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isFavorite() returning 0 is treated as not yet a favorite. The flag
                            // is then set both on the object and in the media library, and the
                            // dialog closes. An existing favorite only shows the music_exist toast
                            // and the dialog stays open.
                            if (mMusicInfo.isFavorite() == 0) {
                                mMusicInfo.setFavorite(true);
                                VLCApplication.getMLInstance().setFavorite(true,mMusicInfo.getId());
                                Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                                bottomDialog.dismiss();
                            }else {
                                Toast.makeText(context, R.string.music_exist, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    adapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int positon, List<Playlist> list) {
                            Playlist playlist = list.get(positon);
                            // Playlist.add returns false when the song is not added. That case
                            // shows music_exist and keeps the dialog open so another playlist can
                            // be picked.
                            if (playlist.add(mMusicInfo.getId(), 0)) {
                                Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                                bottomDialog.dismiss();
                            } else {
                                Toast.makeText(context, R.string.music_exist, Toast.LENGTH_SHORT).show();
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
            });

            holder.playing_musicinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the song by position before filling the info dialog, because the
                    // shared field may point at whichever row was bound last.
                    mMusicInfo = mMusicList.get(position);
                    AlertDialog musicinfo_dialog = new AlertDialog.Builder(context, R.style.Theme_Transparent).create();
                    musicinfo_dialog.show();
                    // The dialog is shown before its window is used. If there is no window, the
                    // handler returns and no views are filled.
                    if (musicinfo_dialog.getWindow() == null) {
                        return;
                    }
                    // 加载自定义的 布局文件
                    musicinfo_dialog.getWindow().setContentView(R.layout.musicinfo_dialog);
                    TextView close_dialog = musicinfo_dialog.findViewById(R.id.close_dialog);
                    TextView musicname_info = musicinfo_dialog.findViewById(R.id.musicname_info);
                    TextView artist_info = musicinfo_dialog.findViewById(R.id.artist_info);
                    TextView album_info = musicinfo_dialog.findViewById(R.id.album_info);
                    TextView year_info = musicinfo_dialog.findViewById(R.id.year_info);
                    TextView sampling_info = musicinfo_dialog.findViewById(R.id.sampling_info);
                    TextView genre_info = musicinfo_dialog.findViewById(R.id.genre_info);
                    TextView bit_depth = musicinfo_dialog.findViewById(R.id.bit_depth);
                    TextView duration_info = musicinfo_dialog.findViewById(R.id.duration_info);
                    TextView track_info = musicinfo_dialog.findViewById(R.id.track_info);
                    TextView size_info = musicinfo_dialog.findViewById(R.id.size_info);
                    TextView coding_info = musicinfo_dialog.findViewById(R.id.coding_info);
                    TextView bit_rate = musicinfo_dialog.findViewById(R.id.bit_rate);
                    TextView audio_track = musicinfo_dialog.findViewById(R.id.audio_track);
                    TextView location_info = musicinfo_dialog.findViewById(R.id.location_info);

                    String musicName = mMusicInfo.getTitle();
                    // Title, artist and album follow one rule: null or empty shows
                    // R.string.unknown, otherwise the text is transcoded when an encoding is
                    // detected.
                    if (musicName != null && !musicName.equals("")) {
                        String encoding = Util.getEncoding(musicName);
                        if (encoding != null) {
                            musicName = Util.ConvertToGBK(encoding, musicName);
                            musicname_info.setText(musicName);
                        } else {
                            musicname_info.setText(musicName);
                        }
                    } else {
                        musicname_info.setText(R.string.unknown);
                    }
                    String artist = mMusicInfo.getArtist();
                    if (artist != null && !artist.equals("")) {
                        String encoding = Util.getEncoding(artist);
                        if (encoding != null) {
                            artist = Util.ConvertToGBK(encoding, artist);
                            artist_info.setText(artist);
                        } else {
                            artist_info.setText(artist);
                        }
                    } else {
                        artist_info.setText(R.string.unknown);
                    }
                    String album = mMusicInfo.getAlbum();
                    if (album != null && !album.equals("")) {
                        String encoding = Util.getEncoding(album);
                        if (encoding != null) {
                            album = Util.ConvertToGBK(encoding, album);
                            album_info.setText(album);
                        } else {
                            album_info.setText(album);
                        }
                    } else {
                        album_info.setText(R.string.unknown);
                    }
                    // The year field always shows R.string.unknown.
                    year_info.setText(R.string.unknown);
                    int samplerate = mMusicInfo.getSamplerate();
                    if (samplerate == 0) {
                        sampling_info.setText("");
                    } else {
                        // Integer division by 1000 drops the fraction, so 44100 shows as 44 KHz. A
                        // rate of 0 leaves the field blank.
                        sampling_info.setText(samplerate / 1000 + " KHz");
                    }
                    String genre = mMusicInfo.getGenre();
                    if (genre != null && !genre.equals("")) {
                        genre_info.setText(genre);
                    } else {
                        genre_info.setText(R.string.unknown);
                    }
                    // A length of 0 leaves the duration blank, and any other value is formatted by
                    // Util.timeParse.
                    long musicLength = mMusicInfo.getLength();
                    if (musicLength == 0) {
                        duration_info.setText("");
                    } else {
                        duration_info.setText(Util.timeParse(musicLength));
                    }
                    // getChannels() fills the track field, which is blank when it is 0.
                    int trackCount = mMusicInfo.getChannels();
                    if (trackCount == 0) {
                        track_info.setText("");
                    } else {
                        track_info.setText("" + trackCount);
                    }
                    String coding = mMusicInfo.getCodec();
                    if (coding != null && !coding.equals("")) {
                        coding_info.setText(coding.toUpperCase());
                    } else {
                        coding_info.setText(R.string.unknown);
                    }
                    int bit_rate_info = mMusicInfo.getBitrate();
                    if (bit_rate_info == 0) {
                        bit_rate.setText("");
                    } else {
                        // Integer division again: 320000 shows as 320 kbps, and 0 leaves the field
                        // blank.
                        bit_rate.setText(bit_rate_info / 1000 + " kbps");
                    }
                    int audio_track_info = mMusicInfo.getAudioTrack();
                    if (audio_track_info == 0) {
                        audio_track.setText("");
                    } else {
                        audio_track.setText("" + audio_track_info);
                    }
                    Uri uri = Uri.parse(mMusicInfo.getLocation());
                    String path = uri.getPath();
                    // The file path is shown only when getOnlineId() is 0, and is blank otherwise.
                    if (mMusicInfo.getOnlineId() == 0) {
                        location_info.setText(path);
                    }else {
                        location_info.setText("");
                    }
                    // File.length returns 0 for a missing or empty file, so both cases show
                    // R.string.unknown instead of a size.
                    long fileSize = new File(path).length();
                    if (fileSize == 0) {
                        size_info.setText(R.string.unknown);
                    } else {
                        size_info.setText(Util.convertFileSize(fileSize));
                    }

                    close_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            musicinfo_dialog.dismiss();
                        }
                    });
                }
            });

            holder.delete_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The local final copy pins the song for the confirm button, which runs after
                    // the dialog has been shown.
                    final MediaWrapper mMusicInfo = mMusicList.get(position);
                    AlertDialog delete_dialog = new AlertDialog.Builder(context).create();
                    delete_dialog.show();
                    if (delete_dialog.getWindow() == null) {
                        return;
                    }
                    delete_dialog.getWindow().setContentView(R.layout.playing_delete_dialog);
                    TextView tv_msg = delete_dialog.findViewById(R.id.tv_msg);
                    Button btn_cancle = delete_dialog.findViewById(R.id.btn_cancle);
                    Button btn_sure = delete_dialog.findViewById(R.id.btn_sure);
                    // The buttons are wired only when all three views were found in the custom
                    // layout. Otherwise the dialog stays shown with no handlers.
                    if (tv_msg!=null&&btn_cancle!=null&&btn_sure!=null) {
                    // The confirmation text is the song title followed by a question mark.
                    tv_msg.setText(mMusicInfo.getTitle() + "?");
                    btn_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete_dialog.dismiss();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the song is first removed from the service's queue by
                            // location and offset, then deleted through both media library calls,
                            // then removed from the list. The open index is reset because
                            // positions shift after the removal, every row is rebound, and an
                            // EventBus message is posted for other subscribers.
                            String location = mMusicInfo.getLocation();
                            MainActivity.mService.removeLocation(location,mMusicInfo.getOffset());
                            VLCApplication.getMLInstance().DeleteMediaFile( mMusicInfo.getId());
                            VLCApplication.getMLInstance().DeleteFile( mMusicInfo.getId());
                            mMusicList.remove(mMusicInfo);
                            Toast.makeText(context, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                            opened = -1;
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new MessageEvent("delete message"));
                            delete_dialog.dismiss();
                        }
                    });
                }
                }
            });
        }
    }

    /**
     * Must be set before a row is tapped, since row clicks call it without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Changing the mode also collapses any open action panel and rebinds every row, so check boxes
     * and panels switch together.
     */
    public void setEditMode(int editMode) {
        mEditMode = editMode;
        opened = -1;
        notifyDataSetChanged();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Looks up only the view ids of its own layout. Fields that belong to the other view type stay
     * null, so bind code must touch only the views of the holder's type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg,mCheckBox,more_image,playing_gif,grid_playing_gif;
        TextView mTvTitle,mTvArtist,number,song_format,musicCount;
        RelativeLayout more_layout,player_layout,later_player,add_playlist,playing_musicinfo,delete_music;
        LinearLayout more_item_layout;
        View grid_gif_bg;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TYPE_BIG) {
                mRadioImg = itemView.findViewById(R.id.radio_img);
                mCheckBox = itemView.findViewById(R.id.check_box);
                mTvTitle = itemView.findViewById(R.id.tv_title);
                mTvArtist = itemView.findViewById(R.id.tv_artist);
                more_layout = itemView.findViewById(R.id.more_layout);
                player_layout = itemView.findViewById(R.id.player_layout);
                more_image = itemView.findViewById(R.id.more_image);
                more_item_layout = itemView.findViewById(R.id.more_item_layout);
                later_player = itemView.findViewById(R.id.item_later_player);
                add_playlist = itemView.findViewById(R.id.item_add_playlist);
                playing_musicinfo = itemView.findViewById(R.id.item_playing_musicinfo);
                delete_music = itemView.findViewById(R.id.item_delete_music);
                playing_gif = itemView.findViewById(R.id.playing_gif);
                number = itemView.findViewById(R.id.number);
                song_format = itemView.findViewById(R.id.song_format);
            }else {
                mRadioImg = itemView.findViewById(R.id.album_grid_image);
                mCheckBox = itemView.findViewById(R.id.album_check_box);
                mTvTitle = itemView.findViewById(R.id.album_grid_name);
                musicCount = itemView.findViewById(R.id.album_music_count);
                grid_playing_gif = itemView.findViewById(R.id.grid_playing_gif);
                grid_gif_bg = itemView.findViewById(R.id.grid_gif_bg);
            }
        }

        /**
         * Called only for song rows, because more_item_layout is looked up only in the
         * VIEW_TYPE_BIG layout. It shows the panel when this row's position equals opened.
         */
        public void bind(int position) {
            if (position == opened) {
                more_item_layout.setVisibility(View.VISIBLE);
            } else {
                more_item_layout.setVisibility(View.GONE);
            }
        }
    }

}
