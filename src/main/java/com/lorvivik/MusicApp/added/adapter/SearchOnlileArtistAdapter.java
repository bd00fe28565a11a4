/*
 * Turns a list of online artist search results into rows that reuse the song list's item layout.
 * Only the artist name and the Glide-loaded picture are filled in, and the arrow view shows a
 * right arrow instead of an expand icon. notifyAdapter replaces or extends the backing list and
 * redraws all rows. A tap on a row passes its current position and the whole list to the listener
 * registered through setOnItemClickListener.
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
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.OnLineSearchArtistInfo;

import java.util.List;

public class SearchOnlileArtistAdapter extends RecyclerView.Adapter<SearchOnlileArtistAdapter.ViewHolder> {
    private List<OnLineSearchArtistInfo.ListBean> list;
    public interface OnItemClickListener{
        void onItemClickListener(int position,List<OnLineSearchArtistInfo.ListBean> list);
    }
    private OnItemClickListener mOnItemClickListener;
    private int opened = -1;
    private Context context;

    public SearchOnlileArtistAdapter(Context context){
        this.context=context;
    }

    /**
     * With isLoad false, the given list itself becomes the backing list. With isLoad true, its
     * items are appended to the existing list, which must already have been set. Unlike the song
     * adapter, there is no expansion state to reset here.
     */
    public void notifyAdapter(List<OnLineSearchArtistInfo.ListBean> list, boolean isLoad){
        if (!isLoad){
            this.list=list;
        }else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Requires notifyAdapter to have supplied a list first, since `list` starts unset.
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collectmisic_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        OnLineSearchArtistInfo.ListBean listBean=list.get(position);
        holder.mTvTitle.setText(listBean.getName());
        Glide.with(context).load(listBean.getImgurl()).into(holder.mRadioImg);
        // The shared layout's more_image is set to the right-arrow icon on every bind. The song
        // adapter puts drop-down and drop-up icons into that same view.
        holder.more_image.setImageResource(R.drawable.main_right_arrow);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects the row's current index. A
                // listener must be registered before any row is tapped.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(),list);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener=mOnItemClickListener;
    }

    /**
     * Caches the same view set as the song adapter's holder. Here only the image, title and arrow
     * views are filled.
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
    }
}
