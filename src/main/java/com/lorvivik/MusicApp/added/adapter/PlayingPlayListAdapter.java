/*
 * Lists playlists by title only, as used in PlayListAdapter's add-to-playlist sheet. The list is
 * supplied through notifyAdapter or getMyLiveList, and each row is inflated from
 * R.layout.playing_playlist_item. A row tap reports its current position together with the list to
 * the listener set through setOnItemClickListener.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlayingPlayListAdapter extends RecyclerView.Adapter<PlayingPlayListAdapter.ViewHolder> {
    /**
     * Null until notifyAdapter or getMyLiveList assigns it. getItemCount calls size() on it, so
     * one of them must run before the RecyclerView asks for items.
     */
    private List<Playlist> mPlaylist;
    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = MYLIVE_MODE_CHECK;
    private int secret = 0;
    private String title = "";
    private OnItemClickListener mOnItemClickListener;

    private Context context;

    public PlayingPlayListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Same rule as PlayListAdapter: isAdd false replaces the list, and true appends to a list
     * that must already exist.
     */
    public void notifyAdapter(List<Playlist> mPlaylist, boolean isAdd) {
        if (!isAdd) {
            this.mPlaylist = mPlaylist;
        } else {
            this.mPlaylist.addAll(mPlaylist);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the current list, creating an empty one first if none exists, so callers can fill it
     * in place.
     */
    public List<Playlist> getMyLiveList() {
        if (this.mPlaylist == null) {
            this.mPlaylist = new ArrayList<>();
        }
        return this.mPlaylist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playing_playlist_item, parent, false);
        PlayingPlayListAdapter.ViewHolder viewHolder = new PlayingPlayListAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mPlaylist.size();
    }


    @Override
    public void onBindViewHolder(@NonNull PlayingPlayListAdapter.ViewHolder holder, final int position) {
        // The playlist is looked up by getAdapterPosition rather than by the position argument.
        Playlist playlist = mPlaylist.get(holder.getAdapterPosition());
        holder.mTvTitle.setText(playlist.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at tap time. The listener must already be set, since it is
                // called without a check.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(),mPlaylist);
            }
        });
    }

    /**
     * Static because it only caches the title view and needs no adapter state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;

        public ViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.playing_playlist_name);
        }
    }

    public void setOnItemClickListener(PlayingPlayListAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<Playlist> playlist);
    }

}
