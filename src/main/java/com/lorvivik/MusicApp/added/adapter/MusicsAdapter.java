/*
 * Shows one album's tracks in the same lossless_music_item rows as the theme list, with the shared
 * expandable action panel, the edit-mode checkbox and the now-playing indicator from
 * MainActivity.mService. The bit-depth badge comes from one string fixed at construction for every
 * row, not from each track. The album info given to the constructor goes with every download
 * request. Tracks are already album tracks, so the action buttons pass them to DownloadUtil
 * without conversion.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.lorvivik.MusicApp.added.util.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicsAdapter extends RecyclerView.Adapter<MusicsAdapter.ViewHolder> {

    private Context context;
    private String bitDepth;
    private OnlineAlbumInfo albumInfo;
    private List<OnlineAlbumInfo.DisksBean.MusicsBean> musics;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Row whose action panel is expanded, or -1 for none. bind reads it and the more button
     * changes it.
     */
    private int opened = -1;

    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = MYLIVE_MODE_CHECK;

    public MusicsAdapter(Context context, String bitDepth, OnlineAlbumInfo albumInfo) {
        this.context = context;
        this.bitDepth = bitDepth;
        this.albumInfo = albumInfo;
    }

    /**
     * The track list of one disc of the album whose adapter is given: the same badge, album info
     * and click listener.
     */
    MusicsAdapter(MusicsAdapter album) {
        this(album.context, album.bitDepth, album.albumInfo);
        // The copy holds the same listener object, so its taps reach whoever registered on the
        // source. A listener set on the source later does not carry over.
        mOnItemClickListener = album.mOnItemClickListener;
    }

    /**
     * With isAdd false the caller's list becomes the adapter's list. With isAdd true the items are
     * added to the current list, which must already exist.
     */
    public void notifyAdapter(List<OnlineAlbumInfo.DisksBean.MusicsBean> musics, boolean isAdd) {
        if (!isAdd) {
            this.musics = musics;
        } else {
            this.musics.addAll(musics);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Requires a list from notifyAdapter or getMyLiveList before the first layout pass.
        return musics.size();
    }

    /**
     * Lazily creates an empty list and returns the adapter's own instance, not a copy.
     */
    public List<OnlineAlbumInfo.DisksBean.MusicsBean> getMyLiveList() {
        if (musics == null) {
            musics = new ArrayList<>();
        }
        return musics;
    }

    public void setEditMode(int mode) {
        mEditMode = mode;
        // Resets the open panel so no row stays expanded after the more button is hidden.
        opened = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.lossless_music_item, parent, false);
        ViewHolder holder = new ViewHolder(item, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
        if (opened == position) {
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        } else {
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }
        OnlineAlbumInfo.DisksBean.MusicsBean music = musics.get(position);
        // Shows the GIF instead of the number only if the service exists, is pausable, has media,
        // and its current track's online id matches this track. Otherwise the number shows.
        if (MainActivity.mService != null && MainActivity.mService.isPausable() && MainActivity.mService.hasMedia()) {
            if (MainActivity.mService.getCurrentMediaWrapper().getOnlineId() == music.getId()) {
                holder.playing_gif.setVisibility(View.VISIBLE);
                holder.number.setVisibility(View.GONE);
                if (MainActivity.mService.isPlaying()) {
                    Glide.with(context).load(R.drawable.playing_gif_small).asGif().into(holder.playing_gif);
                } else {
                    Glide.with(context).load(R.drawable.pause_gif).into(holder.playing_gif);
                }
            } else {
                holder.playing_gif.setVisibility(View.GONE);
                holder.number.setVisibility(View.VISIBLE);
            }
        } else {
            holder.playing_gif.setVisibility(View.GONE);
            holder.number.setVisibility(View.VISIBLE);
        }
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.more_layout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.more_layout.setVisibility(View.GONE);
            // The check image follows the track's own selection flag, so selecting means changing
            // the bean and rebinding.
            if (music.isMediaSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }
        holder.mTvTitle.setText(music.getName());
        // Displays position plus one, e.g. the third row, position 2, shows "3".
        holder.number.setText(position + 1 + "");
        holder.mTvArtist.setText(music.getArtist());
        // Exactly "24" gives the 24-bit badge, and any other string the 16-bit one. bitDepth must
        // not be null here.
        if (bitDepth.equals("24")) {
            holder.bit_image.setImageResource(R.drawable.bit24);
        } else {
            holder.bit_image.setImageResource(R.drawable.bit16);
        }
        if (music.getIsFlac() == 0) {
            holder.song_format.setText("FLAC");
        } else {
            holder.song_format.setText("MP3");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), musics);
            }
        });

        holder.more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the open row collapses it. A tap on another row saves the old
                // index, opens this one and refreshes both: with row 1 open and row 4 tapped, rows
                // 1 and 4 rebind. The arrow updates at once.
                if (opened == position) {
                    opened = -1;
                    notifyItemChanged(position);
                    holder.more_image.setImageResource(R.drawable.drop_down_ic);
                } else {
                    int oldOpened = opened;
                    opened = position;
                    notifyItemChanged(oldOpened);
                    notifyItemChanged(opened);
                    holder.more_image.setImageResource(R.drawable.drop_up_ic);
                }
            }
        });

        holder.inset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inset calls flacData with 1 and append with 2, then both close every panel.
                DownloadUtil.flacData(context, music, 1);
                opened = -1;
                notifyDataSetChanged();
            }
        });

        holder.append.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadUtil.flacData(context, music, 2);
                opened = -1;
                notifyDataSetChanged();
            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Panels collapse first. Then the permission and download path gets the track with
                // the album info from construction.
                opened = -1;
                notifyDataSetChanged();
                DownloadUtil.downloadPermission(context, music, albumInfo);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<OnlineAlbumInfo.DisksBean.MusicsBean> musics);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg, mCheckBox;
        ImageView more_image, playing_gif, bit_image;
        LinearLayout more_item_layout;
        RelativeLayout more_layout, player_layout, inset, append, download;
        TextView mTvTitle, mTvArtist, number, song_format;
        TextView musicCount;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mRadioImg = (ImageView) itemView.findViewById(R.id.radio_img);
            mCheckBox = (ImageView) itemView.findViewById(R.id.check_box);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvArtist = (TextView) itemView.findViewById(R.id.tv_artist);
            more_layout = (RelativeLayout) itemView.findViewById(R.id.more_layout);
            player_layout = (RelativeLayout) itemView.findViewById(R.id.player_layout);
            more_image = (ImageView) itemView.findViewById(R.id.more_image);
            more_item_layout = (LinearLayout) itemView.findViewById(R.id.more_item_layout);
            inset = (RelativeLayout) itemView.findViewById(R.id.inset);
            append = (RelativeLayout) itemView.findViewById(R.id.append);
            download = (RelativeLayout) itemView.findViewById(R.id.download);
            playing_gif = (ImageView) itemView.findViewById(R.id.playing_gif);
            number = (TextView) itemView.findViewById(R.id.number);
            song_format = (TextView) itemView.findViewById(R.id.song_format);
            bit_image = (ImageView) itemView.findViewById(R.id.bit_image);
        }

        /**
         * An inner class, so this reads the adapter's opened field directly.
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
