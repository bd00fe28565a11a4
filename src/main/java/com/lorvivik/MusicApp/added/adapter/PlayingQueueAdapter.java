/*
 * Shows the playback queue as a list that can be reordered by dragging and dismissed by swiping,
 * and keeps it in step with the playback service held in MainActivity.mService. notifyAdapter sets
 * or extends the queue list. The ItemTouchHelperAdapter callbacks change the local list first,
 * then send the same change to the service, then notify the RecyclerView. Each bound row asks the
 * service for the current media to decide whether to show a playing or paused marker. A row click
 * passes the row's position and the whole list to the listener from setOnItemClickListener, which
 * must be set before any row is clicked.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.medialibrary.media.MediaWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayingQueueAdapter extends RecyclerView.Adapter<PlayingQueueAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The queue shown by the adapter; getItemCount reads it directly, so notifyAdapter or
     * getMyLiveList must have set it before the first layout.
     */
    List<MediaWrapper> playQueueList;

    public PlayingQueueAdapter(Context context) {
        this.context = context;
    }

    /**
     * With isMore false, the adapter keeps the caller's list object itself. With isMore true, the
     * new items are appended to the list it already holds. Either way, every row is rebound.
     */
    public void notifyAdapter(List<MediaWrapper> playQueueList, boolean isMore) {
        if (!isMore){
            this.playQueueList = playQueueList;
        }else{
            this.playQueueList.addAll(playQueueList);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use if none was set, and returns the adapter's own list, so
     * changes made by the caller show up on the next rebind without a notify.
     */
    public List<MediaWrapper> getMyLiveList(){
        if(playQueueList == null){
            playQueueList = new ArrayList<>();
        }
        return playQueueList;
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //把list中的数据对换
        Collections.swap(playQueueList, fromPosition, toPosition);
        //对RecyclerView当中的Item之间数据进行交换
        notifyItemMoved(fromPosition, toPosition);
        //位置有效但服务不可用时直接返回
        if (fromPosition != -1 && toPosition != -1 && MainActivity.mService == null) {
            return;
        }

        // The local swap and notify have already happened. When an item moves toward the end, the
        // service gets one index past the target, so a move from 2 to 5 is sent as moveItem(2, 6),
        // while a move from 5 to 2 is sent unchanged.
        if (toPosition > fromPosition) {
            toPosition++;
        }
        MainActivity.mService.moveItem(fromPosition, toPosition);
    }

    /**
     * Removes the item at the same index from the local list and the service (when one is bound),
     * then notifies, so getItemCount already reflects the removal when the view updates.
     */
    @Override
    public void onItemDissmiss(int position) {
        // The same index is removed from the list and then from the service before notifying, so
        // the two queues stay aligned position for position.
        playQueueList.remove(position);
        if (MainActivity.mService != null)
            MainActivity.mService.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return playQueueList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reads by the holder's current adapter position rather than the bound position argument.
        MediaWrapper queueBean = playQueueList.get(holder.getAdapterPosition());
        holder.queue_name.setText(queueBean.getTitle());
        holder.queue_artist.setText(queueBean.getArtist());

        //标记当前正在播放的条目
        if (MainActivity.mService != null && MainActivity.mService.isPausable()){
            boolean isFind = false;
            if (MainActivity.mService.hasMedia()) {
                MediaWrapper currentItem = MainActivity.mService.getCurrentMediaWrapper();
                // Remote (http) media is matched by location and local (file) media by id. A
                // current item with any other URI scheme never marks a row.
                if (currentItem.getUri().toString().startsWith("http://")) {
                    if(currentItem.getLocation().equals(queueBean.getLocation()))
                        isFind = true;
                }
                else if (currentItem.getUri().toString().startsWith("file://")) {
                    if(currentItem.getId() == queueBean.getId())
                        isFind = true;
                }
                if (isFind){
                    holder.playing_gif.setVisibility(View.VISIBLE);
                    holder.playing_gif_layout.setVisibility(View.VISIBLE);
                    // An animated GIF is shown while playing and the pause drawable while paused,
                    // both in the same ImageView.
                    if (MainActivity.mService.isPlaying()){
                        Glide.with(context).load(R.drawable.playing_gif_small).asGif().into(holder.playing_gif);
                    }else{
                        Glide.with(context).load(R.drawable.pause_gif).into(holder.playing_gif);
                    }
                }
            }
            // Rows are recycled, so the marker has to be hidden on every path that finds no match;
            // otherwise a reused row would keep the marker from its earlier item.
            if (!isFind){
                holder.playing_gif.setVisibility(View.GONE);
                holder.playing_gif_layout.setVisibility(View.GONE);
            }
        } else {
            holder.playing_gif.setVisibility(View.GONE);
            holder.playing_gif_layout.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, so after a move or removal it still
                // points at the right entry in playQueueList.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), playQueueList);
            }
        });

    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        TextView queue_name;
        TextView queue_artist;
        RelativeLayout playing_gif_layout;
        ImageView playing_gif;


        public ViewHolder(View itemView) {
            super(itemView);
            queue_name = (TextView)itemView.findViewById(R.id.playing_queue_name);
            queue_artist = (TextView)itemView.findViewById(R.id.playing_queue_artist);
            playing_gif_layout = (RelativeLayout)itemView.findViewById(R.id.playing_gif_layout);
            playing_gif = (ImageView)itemView.findViewById(R.id.playing_gif);

        }
    }

    @Override
    public PlayingQueueAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playing_queue_item, parent, false);
        PlayingQueueAdapter.ViewHolder holder = new PlayingQueueAdapter.ViewHolder(view);
        return holder;
    }

    // item的点击接口
    public interface OnItemClickListener{
        public void onItemClickListener(int position, List<MediaWrapper> playQueueList);
    }

    //设置item点击方法
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
