/*
 * Fills a grid of equalizer presets, where each cell pairs an icon resource ID and a name taken
 * from the same index of two parallel lists. notifyAdapter either replaces both lists or appends
 * to them, then redraws. A tap hands the cell's current adapter position and both lists to the
 * listener registered through setOnItemClickListener.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;

import java.util.ArrayList;
import java.util.List;

public class EqAdapter extends RecyclerView.Adapter<EqAdapter.ViewHolder> {

    /**
     * Both lists stay null until notifyAdapter or getMyLiveList sets them, and getItemCount reads
     * the icon list's size. The name list must be at least as long as the icon list, or binding
     * fails.
     */
    private List<Integer> eqIconList;
    private List<String> eqNameList;

    private Context context;


    private GridLayoutManager mLayoutManager;

    public EqAdapter(Context context, GridLayoutManager layoutManager) {
        this.context = context;

        mLayoutManager = layoutManager;
    }

    /**
     * With append true, both lists must already exist and accept additions, because the new items
     * are added into them in place.
     */
    public void notifyAdapter(List<Integer> icons, List<String> names, boolean append) {
        if (!append) {
            eqIconList = icons;
            eqNameList = names;
        } else {
            eqIconList.addAll(icons);
            eqNameList.addAll(names);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty icon list on first use, so callers never receive null.
     */
    public List<Integer> getMyLiveList() {
        if (eqIconList == null) {
            eqIconList = new ArrayList<Integer>();
        }
        return eqIconList;
    }


    @Override
    public int getItemCount() {
        return eqIconList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eq_item, parent, false);
        ViewHolder dataHolder = new ViewHolder(view);
        return dataHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        int id = eqIconList.get(position);
        holder.eqIc.setImageResource(id);
        holder.eq_name.setText(eqNameList.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the cell's index at tap time. A listener must be set
                // before any tap.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), eqIconList, eqNameList);
            }
        });

    }

    public interface OnItemClickListener {
        void onItemClickListener(int pos, List<Integer> icons, List<String> names);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener item) {
        mOnItemClickListener = item;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView eqIc;
        TextView eq_name;


        public ViewHolder(View itemView) {
            super(itemView);

            eqIc = itemView.findViewById(R.id.eq_icon);
            eq_name = itemView.findViewById(R.id.eq_name);



        }

    }


}
