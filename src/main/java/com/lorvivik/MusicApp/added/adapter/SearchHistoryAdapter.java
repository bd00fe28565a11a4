/*
 * Lists past search terms, one text row each, and reports which row was clicked. notifyAdapter
 * stores the caller's array and rebinds every row. A click passes the row's current adapter
 * position and the whole array to the listener from setOnItemClickListener.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * getItemCount reads its length, so it must be set through notifyAdapter before the list is
     * laid out.
     */
    private String[] hisArrays;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only a call with isMore false swaps in the new array. With isMore true, the array already
     * held is kept and the rows are simply redrawn.
     */
    public void notifyAdapter(String[] hisArrays, boolean isMore) {
        if (!isMore){
            this.hisArrays = hisArrays;
        }
        notifyDataSetChanged();
    }

    @Override
    public SearchHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        SearchHistoryAdapter.ViewHolder holder = new SearchHistoryAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return hisArrays.length;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Indexes the array by the holder's current adapter position, which for a normal bind
        // equals the position argument.
        String his = hisArrays[holder.getAdapterPosition()];
        holder.search_history_text.setText(his);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the array itself, so the listener can read the clicked term as
                // hisArrays[position].
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), hisArrays);
            }
        });
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        TextView search_history_text;

        public ViewHolder(View itemView) {
            super(itemView);
            search_history_text = (TextView)itemView.findViewById(R.id.search_history_text);

        }
    }

    // item的点击接口
    public interface OnItemClickListener {
        public void onItemClickListener(int position, String[] hisArrays);
    }

    //设置item点击方法
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
