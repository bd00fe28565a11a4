/*
 * A RecyclerView adapter that lists download records by file name, with an action menu on each row
 * that can expand and an edit mode that shows check images. As in the collection list, one shared
 * opened index marks the single expanded row. bind and the arrow icon read that index, and
 * deleting a row or changing the mode resets it to -1. Deleting a row removes its record from
 * DownloadDB by user and task id, deletes the matching file under FileHelper's default path and
 * drops the entry from the in-memory list. Row taps go to the listener set through
 * setOnItemClickListener.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.download.DownloadDB;
import com.lorvivik.MusicApp.added.download.FileHelper;
import com.lorvivik.MusicApp.added.download.SQLDownLoadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {
    private Context context;
    /**
     * Backing list of download records; it stays null until notifyAdapter or getMyLiveList sets
     * it.
     */
    private ArrayList<SQLDownLoadInfo> allDownLoadInfo;
    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = MYLIVE_MODE_CHECK;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Position of the expanded row, or -1 when none is expanded.
     */
    private int opened = -1;

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    /**
     * With isAdd false the given list becomes the backing list itself. With isAdd true its items
     * are appended to the existing list, which must already be set. Every row is then redrawn.
     */
    public void notifyAdapter(ArrayList<SQLDownLoadInfo> allDownLoadInfo, boolean isAdd) {
        if(!isAdd) {
            this.allDownLoadInfo = allDownLoadInfo;
            notifyDataSetChanged();
        } else {
            this.allDownLoadInfo.addAll(allDownLoadInfo);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Needs allDownLoadInfo to be set first, since it is null before notifyAdapter or
        // getMyLiveList runs.
        return allDownLoadInfo.size();
    }

    /**
     * Creates an empty list on first use so callers never receive null.
     */
    public List<SQLDownLoadInfo> getMyLiveList() {
        if (allDownLoadInfo == null) {
            allDownLoadInfo = new ArrayList<>();
        }
        return allDownLoadInfo;
    }

    /**
     * Collapses any open menu whenever the mode changes.
     */
    public void setEditMode(int mEditMode) {
        this.mEditMode = mEditMode;
        opened = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
        return new ViewHolder(rootView, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Applies the menu visibility for the opened index before the rest of the row is filled
        // in.
        holder.bind(position);
        if(opened == position) {//打开的item
            holder.more_image.setImageResource(R.drawable.drop_up_ic);
        }else {
            holder.more_image.setImageResource(R.drawable.drop_down_ic);
        }
        final SQLDownLoadInfo sqlDownLoadInfo = allDownLoadInfo.get(position);
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.more_layout.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.more_layout.setVisibility(View.GONE);
            // In edit mode the check image follows each record's selected flag and the menu button
            // is hidden.
            if (sqlDownLoadInfo.isMediaSelected()) {
                holder.mCheckBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.ic_uncheck);
            }
        }
        holder.name.setText(sqlDownLoadInfo.getFileName());
        holder.more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the collection list. Tapping the open row closes it. Tapping
                // another row records the old index, moves opened to the tapped row and rebinds
                // both rows; for example, going from row 1 to row 4 rebinds rows 1 and 4.
                if(opened == position){//打开的item
                    opened = -1;//标识位
                    //变为关闭状态
                    notifyItemChanged(position);
                    holder.more_image.setImageResource(R.drawable.drop_down_ic);
                }else {
                    int oldPosition = opened;
                    // 打开现在的,更新标识位
                    opened = position;
                    notifyItemChanged(oldPosition);//关闭之前的
                    notifyItemChanged(opened);
                    holder.more_image.setImageResource(R.drawable.drop_up_ic);
                }

            }
        });

        holder.delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database record is deleted by user and task id before the file is touched,
                // so the record is removed even when no file exists.
                DownloadDB.getInstance(context).deleteDownLoad(sqlDownLoadInfo.getUserID(), sqlDownLoadInfo.getTaskID());
                // The file is found by joining the default directory and the record's file name;
                // for example, the name a.mp3 gives the default directory followed by /a.mp3.
                File file = new File(FileHelper.getFileDefaultPath() + "/" + sqlDownLoadInfo.getFileName());
                // The success toast appears only when a file existed and a delete was attempted.
                if (file.exists()) {
                    file.delete();
                    Toast.makeText(context, R.string.delete_succeed, Toast.LENGTH_SHORT).show();
                }
                // Removes the entry at the position captured at bind time, then collapses menus
                // and redraws the whole list.
                allDownLoadInfo.remove(position);
                opened = -1;
                notifyDataSetChanged();
         }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the holder's current adapter position and the backing list to the
                // listener.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), allDownLoadInfo);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        ImageView mCheckBox;
        TextView mTvTitle;
        TextView mTvArtist;
        RelativeLayout more_layout;
        RelativeLayout player_layout;
        ImageView more_image;
        LinearLayout more_item_layout;
        RelativeLayout later_player;
        RelativeLayout add_playlist;
        RelativeLayout playing_musicinfo;
        RelativeLayout delete_music;
        View gif_bg;
        ImageView playing_gif;
        TextView name;
        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            mRadioImg = (ImageView) itemView.findViewById(R.id.radio_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvArtist = (TextView) itemView.findViewById(R.id.tv_artist);
            more_layout = (RelativeLayout) itemView.findViewById(R.id.more_layout);
            player_layout = (RelativeLayout) itemView.findViewById(R.id.player_layout);
            more_item_layout = (LinearLayout) itemView.findViewById(R.id.more_item_layout);
            later_player = (RelativeLayout) itemView.findViewById(R.id.item_later_player);
            add_playlist = (RelativeLayout) itemView.findViewById(R.id.item_add_playlist);
            playing_musicinfo = (RelativeLayout) itemView.findViewById(R.id.item_playing_musicinfo);
            delete_music = (RelativeLayout) itemView.findViewById(R.id.item_delete_music);
            playing_gif = (ImageView) itemView.findViewById(R.id.playing_gif);
            gif_bg = itemView.findViewById(R.id.gif_bg);
            name = (TextView) itemView.findViewById(R.id.name);
            more_layout = (RelativeLayout) itemView.findViewById(R.id.more_layout);
            more_image = (ImageView) itemView.findViewById(R.id.more_image);
            mCheckBox = (ImageView) itemView.findViewById(R.id.check_box);
        }

        /**
         * Shows the action menu only when this row's position equals opened.
         */
        public void bind(int position) {
            if (position == opened) {
                more_item_layout.setVisibility(View.VISIBLE);
            } else {
                more_item_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 单击监听接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped row's adapter position and the adapter's list of records.
         */
        void onItemClickListener(final int position, final List<SQLDownLoadInfo> allDownLoadInfo);
    }

    /**
     * Has to be set before rows are tapped, because the click handler calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
}
