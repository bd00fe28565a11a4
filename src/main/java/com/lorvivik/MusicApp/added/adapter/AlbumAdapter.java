/*
 * Binds a list of media-library albums into a RecyclerView that shows either one-column rows or a
 * grid, chosen by the shared GridLayoutManager's span count. Each item shows the title and
 * description, artwork through Glide, a playing or paused marker for the album the playback
 * service reports, and a check icon while edit mode is on. Row items carry a drop-down menu; the
 * index of the single open menu is kept in opened and reset to -1 after each menu action. Menu
 * actions run their media-library work through VLCApplication.runBackground and then refresh the
 * list, the delete path doing so through the handler field. The list must be set through
 * notifyAdapter or getMyLiveList before the RecyclerView asks for a count, and the click listeners
 * must be set before the first tap.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.media.MediaUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Album;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    private Context context;
    /**
     * Its span count is read on every getItemViewType call, so one count applies to all items at
     * once: 1 gives the row layout, anything else the grid.
     */
    private GridLayoutManager mLayoutManager;
    private List<Album> albumList;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Span count that selects the row layout; any other span count, such as SPAN_COUNT_THREE,
     * selects the grid.
     */
    public static final int SPAN_COUNT_ONE = 1;
    public static final int SPAN_COUNT_THREE = 3;
    private static final int VIEW_TYPE_SMALL = 1;
    private static final int VIEW_TYPE_BIG = 2;
    /**
     * True while edit mode is on; set only through setEditMode and read when binding to show each
     * album's selection icon.
     */
    private boolean isCompileStatusBtn;

    private int secret = 0;
    /**
     * Adapter position of the one row whose drop-down menu is open, or -1 when none is; only row
     * items use it.
     */
    private int opened = -1;

    public AlbumAdapter(Context context, GridLayoutManager layoutManager) {
        this.context = context;
        mLayoutManager = layoutManager;
    }

    /**
     * With add false the given list becomes the adapter's list itself, with no copy made here;
     * with add true its items are appended to the current list, which must then already exist.
     * Either way every item is rebound.
     */
    public void notifyAdapter(List<Album> list, boolean add) {
        if (!add)
            albumList = list;
        else
            albumList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, creating an empty one on first use so callers can
     * fill it; changes made through it show only after a notify call.
     */
    public List<Album> getMyLiveList() {
        if (albumList == null) albumList = new ArrayList<>();
        return albumList;
    }

    @Override
    public int getItemViewType(int position) {
        if (mLayoutManager.getSpanCount() == SPAN_COUNT_ONE) {
            return VIEW_TYPE_BIG;
        } else {
            return VIEW_TYPE_SMALL;
        }
    }

    @Override
    public AlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The row layout is the artist item layout; the ViewHolder constructor looks up different
        // view ids for each type, so the viewType passed on must match the layout inflated here.
        if (viewType == VIEW_TYPE_BIG) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.artist_item, parent, false);
        } else
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.album_grid_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only row holders have the drop-down views; bind shows the menu on the open row, and the
        // arrow points up on that row and down on every other.
        if (getItemViewType(position) == VIEW_TYPE_BIG) {
            holder.bind(position);
            if (opened == position) {
                holder.more_image.setImageResource(R.drawable.drop_up_ic);
            } else {
                holder.more_image.setImageResource(R.drawable.drop_down_ic);
            }
        }

        // The album is looked up by the holder's adapter position; the click handlers set below
        // capture this albumInfo, so they act on the album bound here.
        final Album albumInfo = albumList.get(holder.getAdapterPosition());

        // The title is converted when Util.getEncoding reports an encoding. The converted title is
        // shown and is also what the playing check below compares with.
        String title = albumInfo.getTitle();
        String encoding = Util.getEncoding(title);
        if (encoding != null) {
            title = Util.ConvertToGBK(encoding, title);
        }
        holder.mTvTitle.setText(title);

        // The description goes through the same encoding check as the title and fills the second
        // text line.
        String description = albumInfo.getDescription();
        String descriptionEncoding = Util.getEncoding(description);
        if (descriptionEncoding != null) {
            description = Util.ConvertToGBK(descriptionEncoding, description);
        }
        holder.albumArtist.setText(description);

        // A null or empty artwork path loads the default album image directly; a path that fails
        // to load falls back to the same image through Glide's error drawable.
        String url = albumInfo.getArtworkMrl();
        if (url != null && !url.equals("")) {
            Glide.with(context)
                    .load(url)
                    .error(R.drawable.album_default_ic)
                    .into(holder.mRadioImg);
        } else {
            Glide.with(context)
                    .load(R.drawable.album_default_ic)
                    .into(holder.mRadioImg);
        }

        // Marks the album that is playing now. A row matches when the service's album equals the
        // shown title. It also matches when the service has no album name, the row is "Unknown
        // Album", and its description equals the current artist (or the unknown-artist string when
        // the service gives none). A paused album shows a still image and a playing one shows an
        // animated GIF. Any other row, and every row while nothing plays, shows neither.
        if (getItemViewType(position) == VIEW_TYPE_BIG) {
            // Both markers are hidden first because holders are recycled and may still show the
            // marker of an album bound earlier.
            holder.playing_gif.setVisibility(View.GONE);
            holder.gif_bg.setVisibility(View.GONE);
        } else {
            holder.grid_playing_gif.setVisibility(View.GONE);
            holder.grid_gif_bg.setVisibility(View.GONE);
        }
        if (MainActivity.mService != null) {
            if (MainActivity.mService.isPausable() && MainActivity.mService.getCurrentMedia() != null) {
                String mAlbum = MainActivity.mService.getAlbum();
                String artist = MainActivity.mService.getArtist();
                if (artist == null || artist.equals("")) {
                    artist = MediaUtils.getMediaString(context, R.string.unknown_artist);
                }
                // The first test compares the converted title, while the fallback compares the raw
                // title and description as stored in the album. Example: service album "" and
                // artist null make artist the unknown-artist string, so a row titled "Unknown
                // Album" whose description is that string is marked.
                if (mAlbum.equals(title) ||
                        (mAlbum.equals("") && albumInfo.getDescription().equals(artist)
                                && albumInfo.getTitle().equals("Unknown Album"))) {
                    if (getItemViewType(position) == VIEW_TYPE_BIG) {
                        holder.playing_gif.setVisibility(View.VISIBLE);
                        holder.gif_bg.setVisibility(View.VISIBLE);
                        if (!MainActivity.mService.isPlaying()) {
                            Glide.with(context).load(R.drawable.pause_gif).into(holder.playing_gif);
                        } else {
                            Glide.with(context).
                                    load(R.drawable.playing_gif_small)
                                    .asGif().into(holder.playing_gif);
                        }
                    } else {
                        holder.grid_playing_gif.setVisibility(View.VISIBLE);
                        holder.grid_gif_bg.setVisibility(View.VISIBLE);
                        if (!MainActivity.mService.isPlaying()) {
                            Glide.with(context).load(R.drawable.pause_gif).into(holder.grid_playing_gif);
                        } else {
                            Glide.with(context).load(R.drawable.playing_gif_big).asGif().into(holder.grid_playing_gif);
                        }
                    }
                }
            }
        }

        // Outside edit mode the icon is hidden on every item; inside it, the icon mirrors the
        // album's isSelected flag, which this adapter only reads.
        if (!isCompileStatusBtn) {
            holder.mCheckBox.setVisibility(View.GONE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            if (albumInfo.isSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }

        // Grid items forward taps and long presses; row items forward only taps and add the menu
        // handlers. Each forward passes the holder's current adapter position and the whole list.
        if (getItemViewType(position) == VIEW_TYPE_SMALL) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongClickListener(holder.getAdapterPosition(), albumList);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), albumList);
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), albumList);
                }
            });

            holder.more_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the open row's arrow closes it; tapping another row's arrow opens
                    // that row and rebinds the previously open one so its menu collapses. Example:
                    // opened 2, tap on row 5: temp is 2, opened becomes 5, and rows 2 and 5 are
                    // rebound.
                    if (opened == position) {
                        opened = -1;
                        notifyItemChanged(position);
                        // The arrow is also set directly on this holder so it changes on the tap
                        // itself.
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

            // Queues the album's tracks to play next in the service; the track query and insert
            // run in the background, while the toast and the menu collapse happen without waiting
            // for them.
            holder.later_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VLCApplication.runBackground(new Runnable() {
                        @Override
                        public void run() {
                            MediaWrapper[] mediaWrappers = albumInfo.getTracks();
                            MainActivity.mService.insertNext(mediaWrappers);
                        }
                    });
                    Toast.makeText(context, R.string.have_been_added, Toast.LENGTH_SHORT).show();
                    opened = -1;
                    notifyDataSetChanged();
                }
            });

            holder.add_playlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Builds a full-width bottom sheet that lists the library's playlists, with a
                    // favourites entry and a button that creates a new playlist; each path that
                    // finishes the sheet also closes the menu by resetting opened.
                    final Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
                    View bottomView = LayoutInflater.from(context).inflate(R.layout.playlist_dialog, null);
                    bottomDialog.setContentView(bottomView);
                    ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
                    // The view's layout params exist only after setContentView has attached it, so
                    // widening it to the screen's pixel width must follow that call.
                    layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
                    bottomView.setLayoutParams(layoutParams);
                    bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
                    bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                    bottomDialog.show();

                    Button cancel_add = (Button) bottomView.findViewById(R.id.playing_cancel);
                    RecyclerView playlistRecyclerView = (RecyclerView) bottomView.findViewById(R.id.add_playlist_recyclerView);
                    RelativeLayout favorite = (RelativeLayout) bottomView.findViewById(R.id.favorite);
                    ImageView new_playlist = (ImageView) bottomView.findViewById(R.id.new_playlist);
                    PlayingPlayListAdapter mPlaylistAdapter = new PlayingPlayListAdapter(context);
                    playlistRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                    playlistRecyclerView.setAdapter(mPlaylistAdapter);
                    // The sheet's adapter is filled with the media library's current playlists,
                    // converted from the array the library returns.
                    mPlaylistAdapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()), false);

                    new_playlist.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The sheet is closed before the name dialog opens; that dialog gets
                            // its own confirm and cancel handlers.
                            bottomDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View v = LayoutInflater.from(context).inflate(R.layout.new_playlist_dialog, null);
                            builder.setView(v);
                            final AlertDialog dialog = builder.show();
                            final EditText edit_text = (EditText) v.findViewById(R.id.edit_text);
                            Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
                            Button btn_cancle = (Button) v.findViewById(R.id.btn_cancle);

                            btn_sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Leading and trailing spaces are trimmed, so a name of only
                                    // spaces is refused like an empty one.
                                    final String editString = edit_text.getText().toString().trim();
                                    if (editString.equals("")) {
                                        Toast.makeText(context, R.string.not_null, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The playlist is created with the typed name and filled
                                        // with every album track in the background; the toast,
                                        // menu reset and dismissal happen without waiting for it.
                                        VLCApplication.runBackground(new Runnable() {
                                            @Override
                                            public void run() {
                                                final Playlist playlist = VLCApplication.getMLInstance().createPlaylist(editString);
                                                MediaWrapper[] mw = albumInfo.getTracks();
                                                for (MediaWrapper m : mw) {
                                                    playlist.add(m.getId(), 0);
                                                }
                                            }
                                        });
                                        Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                                        opened = -1;
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }
                            });
                            btn_cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    opened = -1;
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                    favorite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Marks each album track whose isFavorite is 0, updating both the
                            // track object and its library record; tracks already marked are
                            // skipped.
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    MediaWrapper[] mw = albumInfo.getTracks();
                                    for (MediaWrapper m : mw) {
                                        if (m.isFavorite() == 0) {
                                            m.setFavorite(true);
                                            VLCApplication.getMLInstance().setFavorite(true, m.getId());

                                        }
                                    }
                                }
                            });
                            Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                            opened = -1;
                            notifyDataSetChanged();
                            bottomDialog.dismiss();
                        }
                    });

                    mPlaylistAdapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(final int pos, final List<Playlist> mPlaylist) {
                            // The playlist is read from the list the sheet's adapter passes, at
                            // the tapped position, and every album track is added to it in the
                            // background.
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    Playlist playlist = mPlaylist.get(pos);
                                    MediaWrapper[] mw = albumInfo.getTracks();
                                    for (MediaWrapper m : mw) {
                                        playlist.add(m.getId(), 0);
                                    }
                                }
                            });
                            Toast.makeText(context, R.string.add_succeed, Toast.LENGTH_SHORT).show();
                            opened = -1;
                            notifyDataSetChanged();
                            bottomDialog.dismiss();
                        }
                    });

                    // Cancel only closes the sheet and the menu; nothing is added.
                    cancel_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            opened = -1;
                            notifyDataSetChanged();
                            bottomDialog.dismiss();
                        }
                    });
                }
            });

            holder.delete_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown first so its window exists, then its content is swapped
                    // for the custom layout; if the window or any expected view is missing, the
                    // method returns with the dialog still shown and no buttons wired.
                    final AlertDialog builder = new AlertDialog.Builder(context).create();
                    builder.show();
                    if (builder.getWindow() == null)
                        return;
                    builder.getWindow().setContentView(R.layout.playing_delete_dialog);
                    TextView tv_msg = (TextView) builder.findViewById(R.id.tv_msg);
                    Button btn_cancle = (Button) builder.findViewById(R.id.btn_cancle);
                    Button btn_sure = (Button) builder.findViewById(R.id.btn_sure);
                    if (tv_msg == null || btn_cancle == null || btn_sure == null)
                        return;
                    // The message is the raw album title followed by a question mark, with no
                    // encoding conversion.
                    tv_msg.setText(albumInfo.getTitle() + "?");
                    btn_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            builder.dismiss();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In the background, each track is deleted from the media library and
                            // as a file, then removed from the service. After that the album is
                            // removed from the list on the handler's thread, ahead of the refresh.
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    MediaWrapper[] mediaWrappers = albumInfo.getTracks();
                                    for (MediaWrapper m : mediaWrappers) {
                                        VLCApplication.getMLInstance().DeleteMediaFile(m.getId());
                                        VLCApplication.getMLInstance().DeleteFile(m.getId());
                                        MainActivity.mService.removeLocation(m.getLocation(), m.getOffset());
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removes by object, so the album goes even if its
                                            // position has shifted since the dialog opened.
                                            albumList.remove(albumInfo);
                                        }
                                    });
                                    opened = -1;
                                    // Message 0 makes handleMessage call notifyDataSetChanged on
                                    // the handler's thread.
                                    handler.obtainMessage(0).sendToTarget();
                                    // An EventBus MessageEvent tells other subscribers that media
                                    // was deleted.
                                    EventBus.getDefault().post(new MessageEvent("delete message"));
                                }
                            });
                            // The toast and dismissal happen without waiting for the background
                            // deletion.
                            Toast.makeText(context, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                            builder.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter; what 0 asks for a full refresh and other values are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    /**
     * Turning edit mode on or off also closes any open menu and rebinds every item, so check icons
     * appear or disappear.
     */
    public void setEditMode(boolean open) {
        isCompileStatusBtn = open;
        opened = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns the first index whose album pinyin, upper-cased, starts with the given character
     * code, or -1 when none does. Example: in 66 ('B') matches the first album whose pinyin begins
     * with 'b' or 'B'. Each album's pinyin must be non-empty, since its first character is read.
     */
    public int getPositionForSelection(int in) {
        for (int i = 0; i < albumList.size(); i++) {
            String sortStr = albumList.get(i).getFirstPinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == in) {
                return i;
            }
        }
        return -1;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos, List<Album> item);
    }

    public interface OnItemLongClickListener {
        void onItemLongClickListener(int pos, List<Album> item);
    }

    /**
     * Which fields are set depends on viewType: row items fill the menu and row-marker fields,
     * grid items the grid-marker fields, and the rest stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        ImageView mCheckBox;
        TextView mTvTitle;
        TextView albumArtist;
        RelativeLayout player_layout;
        RelativeLayout more_layout;
        RelativeLayout later_player;
        RelativeLayout add_playlist;
        RelativeLayout delete_music;
        ImageView more_image;
        LinearLayout more_item_layout;
        ImageView playing_gif;
        View gif_bg;
        ImageView grid_playing_gif;
        View grid_gif_bg;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TYPE_BIG) {
                mRadioImg = (ImageView) itemView.findViewById(R.id.artist_imaage);
                mCheckBox = (ImageView) itemView.findViewById(R.id.artist_check_box);
                mTvTitle = (TextView) itemView.findViewById(R.id.artist_name);
                albumArtist = (TextView) itemView.findViewById(R.id.artist_music_count);
                more_layout = (RelativeLayout) itemView.findViewById(R.id.more_layout);
                player_layout = (RelativeLayout) itemView.findViewById(R.id.player_layout);
                more_image = itemView.findViewById(R.id.more_image);
                more_item_layout = itemView.findViewById(R.id.more_item_layout);
                later_player = itemView.findViewById(R.id.item_later_player);
                add_playlist = itemView.findViewById(R.id.item_add_playlist);
                delete_music = itemView.findViewById(R.id.item_delete_music);
                playing_gif = itemView.findViewById(R.id.playing_gif);
                gif_bg = itemView.findViewById(R.id.gif_bg);
            } else {
                mRadioImg = (ImageView) itemView.findViewById(R.id.album_grid_image);
                mCheckBox = (ImageView) itemView.findViewById(R.id.album_check_box);
                mTvTitle = (TextView) itemView.findViewById(R.id.album_grid_name);
                albumArtist = (TextView) itemView.findViewById(R.id.album_music_count);
                grid_playing_gif = itemView.findViewById(R.id.grid_playing_gif);
                grid_gif_bg = itemView.findViewById(R.id.grid_gif_bg);
            }
        }

        /**
         * Shows the drop-down menu only when this row's position equals opened; only row holders
         * call it, since grid holders have no menu view.
         */
        public void bind(final int position) {
            if (position == opened) {
                more_item_layout.setVisibility(View.VISIBLE);
            } else {
                more_item_layout.setVisibility(View.GONE);
            }
        }
    }
}
