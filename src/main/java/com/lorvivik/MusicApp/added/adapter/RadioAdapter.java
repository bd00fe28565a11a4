/*
 * Shows broadcast entries from the home page data as grid cards, each with an image loaded by
 * Glide and a title, and reports clicks through a listener. notifyAdapter either replaces the list
 * with the caller's list or appends to the list already held, then rebinds every card.
 * getItemCount and onBindViewHolder read that list, so it must be set before the first layout. A
 * click passes the card's current adapter position together with the full list to the listener
 * registered by setOnItemClickListener.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.HomePagerBean;

import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the caller's list itself. Later appends in notifyAdapter go into that same list.
     */
    private List<HomePagerBean.MenusBean.SliderContentBean> broadcastList;

    public RadioAdapter(Context context) {
        this.context = context;
    }

    /**
     * A second call with isMore true grows the existing list in place, so calling twice with the
     * same list of 3 items leaves 6 entries.
     */
    public void notifyAdapter(List<HomePagerBean.MenusBean.SliderContentBean> broadcastList, boolean isMore) {
        if (!isMore){
            this.broadcastList = broadcastList;
        }else{
            this.broadcastList.addAll(broadcastList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return broadcastList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HomePagerBean.MenusBean.SliderContentBean albumBean = broadcastList.get(position);
        String imgUrl = albumBean.getImgUrl();
        // When the image fails to load, Glide shows icon11 in its place.
        Glide.with(context).load(imgUrl).error(R.drawable.icon11).into(holder.album_image);
        holder.album_name.setText(albumBean.getContentTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is read at click time, so it matches the entry's index in
                // broadcastList even after the list has changed.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), broadcastList);
            }
        });
    }

    /**
     * Reuses the album grid layout, so the field names follow that layout's view ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView album_image;
        private TextView album_name;
        private TextView album_artist;

        public ViewHolder(View v) {
            super(v);
            album_image = (ImageView) v.findViewById(R.id.album_grid_image);
            album_name = (TextView) v.findViewById(R.id.album_grid_name);
            album_artist = (TextView) v.findViewById(R.id.album_music_count);
        }
    }

    // item的点击接口
    public interface OnItemClickListener{
        public void onItemClickListener(int position, List<HomePagerBean.MenusBean.SliderContentBean> broadcastList);
    }

    //设置item点击方法
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
