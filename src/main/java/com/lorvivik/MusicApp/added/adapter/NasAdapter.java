/*
 * Lists MediaWrapper entries in filemanager_list_file_cell rows, giving each a title and an icon.
 * Every row gets the device icon while the static NasActivity.mRoot flag is set; otherwise the
 * icon follows the media type. Row taps go to the registered OnItemClickListener with the adapter
 * position and the whole list.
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

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.NasActivity;
import com.lorvivik.medialibrary.media.MediaWrapper;

import java.util.List;

public class NasAdapter extends RecyclerView.Adapter<NasAdapter.ViewHolder> {

    private Context context;
    private List<MediaWrapper> list;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index compared by the ViewHolder's bind, -1 meaning no row's action panel is open.
     */
    private int opened = -1;

    public NasAdapter(Context context) {
        this.context = context;
    }

    /**
     * Always replaces the list with the caller's own object. Unlike the other adapters, there is
     * no append mode.
     */
    public void notifyAdapter(List<MediaWrapper> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A list must have been set through notifyAdapter first.
        return list.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.filemanager_list_file_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(item, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MediaWrapper mediaWrapper = list.get(position);
        // mRoot is read at bind time, so after it changes the rows need a rebind to switch icons.
        // Below root, directories get the folder icon, audio the music icon, and every other type
        // the generic file icon.
        if (NasActivity.mRoot) {
            holder.fileImage.setImageResource(R.drawable.nas_device_ic);
        } else {
            if (mediaWrapper.getType() == MediaWrapper.TYPE_DIR) {
                holder.fileImage.setImageResource(R.drawable.folderitem);
            } else if (mediaWrapper.getType() == MediaWrapper.TYPE_AUDIO) {
                holder.fileImage.setImageResource(R.drawable.nas_music_ic);
            } else {
                holder.fileImage.setImageResource(R.drawable.file);
            }
        }
        holder.fileName.setText(mediaWrapper.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current adapter position when the click happens. The listener must
                // already be registered.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), list);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<MediaWrapper> list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fileImage;
        TextView fileName, fileSize;

        ImageView mCheckBox, more_image;
        RelativeLayout more_layout, later_player, add_playlist, delete_music;
        LinearLayout more_item_layout;

        /**
         * Looks up the icon, name and size views, plus the optional checkbox and action-panel
         * views, in the inflated cell.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            fileImage = (ImageView) itemView.findViewById(R.id.file_image);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            fileSize = (TextView) itemView.findViewById(R.id.file_size);

            mCheckBox = (ImageView) itemView.findViewById(R.id.folder_check_box);
            more_image = (ImageView) itemView.findViewById(R.id.more_image);
            more_layout = (RelativeLayout) itemView.findViewById(R.id.more_layout);
            more_item_layout = (LinearLayout) itemView.findViewById(R.id.more_item_layout);
            later_player = (RelativeLayout) itemView.findViewById(R.id.item_later_player);
            add_playlist = (RelativeLayout) itemView.findViewById(R.id.item_add_playlist);
            delete_music = (RelativeLayout) itemView.findViewById(R.id.item_delete_music);
        }

        /**
         * Shows the action panel only for the row equal to opened, and hides it for every other
         * row.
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
