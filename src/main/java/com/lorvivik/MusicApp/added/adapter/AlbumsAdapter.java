/*
 * Shows album entries from a MenuGetAlbumInfo response as grid items, each with a cover loaded by
 * Glide from its small-image URL, its name and its artist. The list is replaced or appended
 * through notifyAdapter, and a tap forwards the tapped position and the whole list to the listener
 * set with setOnItemClickListener.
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
import com.lorvivik.MusicApp.added.bean.MenuGetAlbumInfo;

import java.util.List;

/**
 * 专辑列表
 */
public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.ViewHolder> {

    private Context context;
    private List<MenuGetAlbumInfo.AlbumBean> albumList;

    public AlbumsAdapter(Context context) {
        this.context = context;
    }

    /**
     * With add false the given list becomes the adapter's list itself; with add true its items are
     * appended to the current list, which must already have been set. Every item is then rebound.
     */
    public void notifyAdapter(List<MenuGetAlbumInfo.AlbumBean> list, boolean add) {
        if (!add)
            albumList = list;
        else
            albumList.addAll(list);
        notifyDataSetChanged();
    }

    private AlbumsAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(int pos, List<MenuGetAlbumInfo.AlbumBean> item);

    }

    @Override
    public int getItemCount() {
        // The list must have been set through notifyAdapter before the RecyclerView asks for a
        // count.
        return albumList.size();
    }

    @Override
    public AlbumsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.album_grid_item, parent, false);
        AlbumsAdapter.ViewHolder viewHolder = new AlbumsAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The cover URL goes to Glide as it is, with no placeholder or error image set here.
        String url = albumList.get(position).getSmallimg();
        Glide.with(context)
                .load(url)
                .into(holder.album_image);
        holder.album_name.setText(albumList.get(position).getName());
        holder.album_artist.setText(albumList.get(position).getArtist());

        // The listener must be set before the first tap; it gets the holder's current adapter
        // position rather than the position bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), albumList);
            }
        });
    }

    public void setOnItemClickListener(AlbumsAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView album_image;
        private TextView album_name;
        private TextView album_artist;

        /**
         * Uses the same view ids as the album grid item layout inflated in onCreateViewHolder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            album_image = (ImageView) itemView.findViewById(R.id.album_grid_image);
            album_name = (TextView) itemView.findViewById(R.id.album_grid_name);
            album_artist = (TextView) itemView.findViewById(R.id.album_music_count);
        }
    }
}
