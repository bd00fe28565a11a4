/*
 * Lists plain strings as menu_item rows and reports taps to a registered OnItemClickListener with
 * the tapped position and the whole list.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private Context context;
    private List<String> menuTextList;
    private OnItemClickListener mOnItemClickListener;

    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = MYLIVE_MODE_CHECK;

    private int secret = 0;
    private String title = "";

    public MenuAdapter(Context context) {
        this.context = context;
    }


    /**
     * With isAdd false the caller's list object is kept as is. With isAdd true the items are
     * appended to the list already held, which must have been set first.
     */
    public void notifyAdapter(List<String> dataList, boolean isAdd) {
        if (!isAdd) {
            menuTextList = dataList;
        } else {
            menuTextList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list if none is held and returns the live list, which getItemCount and
     * binding then read.
     */
    public List<String> getMyLiveList() {
        if (menuTextList == null) {
            menuTextList = new ArrayList<>();
        }
        return menuTextList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
        ViewHolder holder = new ViewHolder(item);
        return holder;
    }

    @Override
    public int getItemCount() {
        return menuTextList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Looks the text up by the holder's adapter position rather than by the position argument.
        String bean = menuTextList.get(holder.getAdapterPosition());
        holder.menu_text.setText(bean);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time. A listener must be set before any row is
                // tapped.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), menuTextList);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<String> dataList);
    }

    /**
     * Static, because it only holds the row's text view and reads no adapter state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView menu_text;

        public ViewHolder(View itemView) {
            super(itemView);
            menu_text = (TextView) itemView.findViewById(R.id.menu_text);
        }
    }
}
