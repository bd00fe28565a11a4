/*
 * Turns a list of online search track entries into rows inflated from a shared item layout,
 * showing each track's name, artist and album image (loaded with Glide). At most one row is
 * expanded at a time. The `opened` index is shared by onBindViewHolder, the more-layout click
 * handler and ViewHolder.bind, and it decides which row shows its extra actions panel and up
 * arrow. notifyAdapter supplies the list, either replacing it or appending a page, and redraws all
 * rows. A tap on a row passes its position and the whole list to the listener registered through
 * setOnItemClickListener.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.OnLineSearchTrackInfo;

import java.util.List;

public class SearchOnlileAllSongAdapter extends RecyclerView.Adapter<SearchOnlileAllSongAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<OnLineSearchTrackInfo.ListBean>  musicList);
    }

    private static final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private List<OnLineSearchTrackInfo.ListBean> musicList;
    /**
     * Index of the single expanded row, or -1 when no row is expanded; a newly bound row compares
     * its position against it.
     */
    private int opened = -1;

    public SearchOnlileAllSongAdapter(Context context) {
        this.context = context;
    }

    /**
     * With ifLoad false, the given list itself becomes the backing list and the expansion is
     * cleared, so an old index cannot expand an unrelated row of the new results. With ifLoad
     * true, the items are appended to the current list, which must already have been set.
     */
    public void notifyAdapter(List<OnLineSearchTrackInfo.ListBean> musicList, boolean ifLoad) {
        if (!ifLoad) {
            this.musicList = musicList;
            opened = -1;
        } else {
            this.musicList.addAll(musicList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Requires notifyAdapter to have supplied a list first, since musicList starts unset.
        return musicList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collectmisic_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // bind shows or hides the actions panel using the same `opened` test as the arrow below,
        // so the panel and the arrow stay in step.
        holder.bind(position);
        //展开
        if (opened == position) {
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        } else {
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }
        OnLineSearchTrackInfo.ListBean listBean = musicList.get(position);
        holder.mTvTitle.setText(listBean.getName());
        holder.mTvArtist.setText(listBean.getArtistname());
        Glide.with(context).load(listBean.getAlbumimg()).into(holder.mRadioImg);
        //歌曲列表的领域,有歌曲列表做参数
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bound position, so the
                // listener gets the row's current index. A listener must be registered before any
                // row is tapped.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), musicList);
            }
        });
        //展开或收起更多操作
        holder.more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this holder was bound. Tapping the open row
                // collapses it; tapping any other row moves the expansion to that row.
                if (opened == position) {
                    opened = -1;
                    notifyItemChanged(position);
                    holder.more_image.setImageResource(R.drawable.drop_down_ic);
                } else {
                    // Example: row 2 is open and row 5's more button is tapped, so oldPosition
                    // becomes 2 and opened becomes 5. Both rows are rebound, which hides row 2's
                    // panel and shows row 5's.
                    int oldPosition = opened;
                    opened = position;
                    notifyItemChanged(oldPosition);
                    notifyItemChanged(opened);
                    // The arrow is also set directly on this holder, so it changes at once without
                    // waiting for the rebind.
                    holder.more_image.setImageResource(R.drawable.drop_up_ic);
                }
            }
        });
        //下载键暂无操作
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Caches every view of collectmisic_item. This adapter only uses the image, title, artist,
     * more layout, arrow, actions panel and download views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        TextView mTvTitle;
        TextView mTvArtist;
        ImageView mCheckBox;
        TextView musicCount;
        RelativeLayout more_layout;
        ImageView more_image;
        LinearLayout more_item_layout;
        RelativeLayout inset;
        RelativeLayout append;
        RelativeLayout download;
        RelativeLayout player_layout;
        TextView song_format;
        TextView number;
        ImageView playing_gif;
        ImageView bit_image;

        public ViewHolder(View v, int viewType) {
            super(v);
            mRadioImg = (ImageView) v.findViewById(R.id.radio_img);
            mCheckBox = (ImageView) v.findViewById(R.id.check_box);
            mTvTitle = (TextView) v.findViewById(R.id.tv_title);
            mTvArtist = (TextView) v.findViewById(R.id.tv_artist);
            more_layout = (RelativeLayout) v.findViewById(R.id.more_layout);
            player_layout = (RelativeLayout) v.findViewById(R.id.player_layout);
            more_image = (ImageView) v.findViewById(R.id.more_image);
            more_item_layout = (LinearLayout) v.findViewById(R.id.more_item_layout);
            inset = (RelativeLayout) v.findViewById(R.id.inset);
            append = (RelativeLayout) v.findViewById(R.id.append);
            download = (RelativeLayout) v.findViewById(R.id.download);
            playing_gif = (ImageView) v.findViewById(R.id.playing_gif);
            number = (TextView) v.findViewById(R.id.number);
            song_format = (TextView) v.findViewById(R.id.song_format);
            bit_image = (ImageView) v.findViewById(R.id.bit_image);


        }

        //只有展开的条目显示更多操作
        public void bind(final int position) {
            // Reads the enclosing adapter's `opened` field, which is why ViewHolder is an inner
            // class rather than a static nested one.
            if (position == opened) {
                more_item_layout.setVisibility(View.VISIBLE);
            } else {
                more_item_layout.setVisibility(View.GONE);
            }
        }

    }

}
