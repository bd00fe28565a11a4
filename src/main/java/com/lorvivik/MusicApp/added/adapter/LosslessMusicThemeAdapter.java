/*
 * Shows theme tracks in lossless_music_item rows with title, artist, a 1-based number, a bit-depth
 * badge and a FLAC or MP3 label. One shared opened index, read by each ViewHolder's bind, expands
 * at most one row's action panel, and the edit mode swaps the more button for a selection
 * checkbox. Each bind asks the static MainActivity.mService whether the row is the current track.
 * The inset, append and download actions convert the track with
 * DownloadUtil.themeMusicToAlbumMusic before passing it to DownloadUtil.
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
import com.lorvivik.MusicApp.added.bean.ThemeInfo;
import com.lorvivik.MusicApp.added.util.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

public class LosslessMusicThemeAdapter extends RecyclerView.Adapter<LosslessMusicThemeAdapter.ViewHolder> {
    private Context context;
    private List<ThemeInfo.MusicListItemsBean> mMusicList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Position of the row whose action panel is expanded, or -1 when no row is open.
     */
    private int opened = -1;
    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * Equal to MYLIVE_MODE_CHECK shows the more button; any other value shows the selection
     * checkbox.
     */
    int mEditMode = MYLIVE_MODE_CHECK;

    public LosslessMusicThemeAdapter(Context context) {
        this.context = context;
    }

    /**
     * With isAdd false the adapter keeps the caller's list object itself. With isAdd true the
     * items are appended to the list already held, so an earlier replace or getMyLiveList call
     * must have set one. Either way every row is rebound.
     */
    public void notifyAdapter(List<ThemeInfo.MusicListItemsBean> musicList, boolean isAdd) {
        if (!isAdd) {
            mMusicList = musicList;
        } else {
            mMusicList.addAll(musicList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Expects notifyAdapter or getMyLiveList to have set the list before RecyclerView asks for
        // the count.
        return mMusicList.size();
    }

    /**
     * Creates an empty list if none is held and returns the adapter's live list, so the caller's
     * changes show on the next rebind.
     */
    public List<ThemeInfo.MusicListItemsBean> getMyLiveList() {
        if (mMusicList == null) {
            mMusicList = new ArrayList<>();
        }
        return mMusicList;
    }

    public void setEditMode(int mode) {
        mEditMode = mode;
        // Collapses any open panel, because edit mode hides the more button that would close it.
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
        ThemeInfo.MusicListItemsBean bean = mMusicList.get(position);
        holder.bind(position);
        if (opened == position) {
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        } else {
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }
        // The indicator replaces the number only when the service exists, can pause, has media,
        // and its current track's online id equals this row's id.
        if (MainActivity.mService != null && MainActivity.mService.isPausable() && MainActivity.mService.hasMedia()) {
            if (MainActivity.mService.getCurrentMediaWrapper().getOnlineId() == bean.getId()) {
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
            if (bean.isMediaSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }
        holder.mTvTitle.setText(bean.getName());
        // Position 0 reads "1".
        holder.number.setText(position + 1 + "");
        holder.mTvArtist.setText(bean.getArtist());
        // Only the first audio file is checked: depth 24 gives the 24-bit badge, any other value
        // the 16-bit one.
        if (bean.getAudioFileList().get(0).getBitDepth() == 24) {
            holder.bit_image.setImageResource(R.drawable.bit24);
        } else {
            holder.bit_image.setImageResource(R.drawable.bit16);
        }
        // 0 labels the row FLAC; any other value labels it MP3.
        if (mMusicList.get(position).getIsFlac() == 0) {
            holder.song_format.setText("FLAC");
        } else {
            holder.song_format.setText("MP3");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, and the whole list is passed along.
                // A listener must be registered before any row is tapped.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMusicList);
            }
        });

        holder.more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row closes it. If row 2 is open and row 5 is tapped, 2 is
                // saved, opened becomes 5, and both rows are refreshed so that row 2 rebinds
                // collapsed and row 5 expanded. The arrow is set at once, and the rebind sets the
                // same image.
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
                // Inset passes the converted track to flacData with 1, append with 2, and both
                // then collapse every panel.
                OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = DownloadUtil.themeMusicToAlbumMusic(bean);
                DownloadUtil.flacData(context, musicsBean, 1);
                opened = -1;
                notifyDataSetChanged();
            }
        });

        holder.append.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = DownloadUtil.themeMusicToAlbumMusic(bean);
                DownloadUtil.flacData(context, musicsBean, 2);
                opened = -1;
                notifyDataSetChanged();
            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel collapses before the download request, which carries no album info for
                // theme tracks.
                opened = -1;
                notifyDataSetChanged();
                OnlineAlbumInfo.DisksBean.MusicsBean musicsBean = DownloadUtil.themeMusicToAlbumMusic(bean);
                DownloadUtil.downloadPermission(context, musicsBean, null);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<ThemeInfo.MusicListItemsBean> musicList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg, mCheckBox;
        ImageView more_image, playing_gif, bit_image;
        LinearLayout more_item_layout;
        RelativeLayout more_layout, player_layout, inset, append, download;
        TextView mTvTitle, mTvArtist, number, song_format;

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
         * An inner class, so it reads the adapter's opened index to show or hide this row's panel.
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
