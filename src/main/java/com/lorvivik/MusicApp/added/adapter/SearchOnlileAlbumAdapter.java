/*
 * Shows online album search results as grid cards, each with a cover loaded by Glide, the album
 * name and the artist name, and reports clicks through a listener. notifyAdapter replaces the
 * result list on a new search, or appends to it when isMore is true, for example when further
 * results are loaded. Then every card is rebound. A click passes the card's current adapter
 * position and the full result list to the listener set by setOnItemClickListener.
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
import com.lorvivik.MusicApp.added.bean.OnLineSearchAlbumInfo;

import java.util.List;

public class SearchOnlileAlbumAdapter extends RecyclerView.Adapter<SearchOnlileAlbumAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the caller's first list itself. Further pages are appended into that same object.
     */
    private List<OnLineSearchAlbumInfo.ListBean> albumList;

    public SearchOnlileAlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appending with isMore true adds to the list already held, so a first page of 20 followed by
     * a second page of 20 gives 40 cards.
     */
    public void notifyAdapter(List<OnLineSearchAlbumInfo.ListBean> albumList, boolean isMore) {
        if (!isMore){
            this.albumList = albumList;
        }else{
            this.albumList.addAll(albumList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OnLineSearchAlbumInfo.ListBean albumBean = albumList.get(position);
        String imgUrl = albumBean.getImgurl();
        // No error drawable is set here, so a cover that fails to load leaves the ImageView as
        // Glide's failure handling leaves it.
        Glide.with(context).load(imgUrl).into(holder.album_image);
        holder.album_name.setText(albumBean.getName());
        // In the shared grid layout, the view used for counts shows the artist name here.
        holder.album_artist.setText(albumBean.getArtistname());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time, so it stays a valid index into albumList after
                // pages are appended.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), albumList);
            }
        });
    }

    /**
     * Uses the same grid layout as the radio cards, so the lookups match that layout's view ids.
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
    public interface OnItemClickListener {
        public void onItemClickListener(int position, List<OnLineSearchAlbumInfo.ListBean> albumList);
    }

    //设置item点击方法
    public void setOnItemClickListener(SearchOnlileAlbumAdapter.OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
