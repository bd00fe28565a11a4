/*
 * Shows a list of monthly VIP plans in a RecyclerView, with one row per plan giving its month
 * count and price. Callers supply data through notifyAdapter, which either replaces or extends the
 * list and then rebinds every row. The index in thisPosition decides which row is highlighted, and
 * the first and last rows get backgrounds of their own. A row tap goes to the listener set by
 * setOnItemClickListener, along with the row position and the whole current list, so that listener
 * must be set before any row can be tapped.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.VipInfo;

import java.util.ArrayList;
import java.util.List;

public class VipContentAdapter extends RecyclerView.Adapter<VipContentAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before any data arrives. When notifyAdapter is
     * called with isAdd false, the caller's list replaces this reference.
     */
    private List<VipInfo.NewMonthlySetBean> monthlyList = new ArrayList<>();
    private Context  context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * setThisPosition changes it, and that setter does not redraw anything by itself.
     */
    private int thisPosition = 0;



    public VipContentAdapter(Context context){
        this.context = context;

    }


    /**
     * With isAdd true the new plans are appended, so 3 existing plans plus 2 new ones give 5 rows.
     * Otherwise the given list becomes the backing list. In both cases every row is rebound.
     */
    public void notifyAdapter(List<VipInfo.NewMonthlySetBean> monthlyList,boolean isAdd){
        if (!isAdd){
            this.monthlyList = monthlyList;
        }else {
            this.monthlyList.addAll(monthlyList);
        }

        notifyDataSetChanged();

    }


    @NonNull
    @Override
    public VipContentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vipcontent_item, parent, false);
        VipContentAdapter.ViewHolder viewholder = new ViewHolder(view, viewType);
        return viewholder;
    }


    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull final VipContentAdapter.ViewHolder holder, final int position) {
        VipInfo.NewMonthlySetBean monthlysetbean = monthlyList.get(position);

        // The highlight shape depends on where the selected row sits: the top and bottom rows get
        // their own drawables and a middle row gets the orange_transparency30 colour. With a
        // single row, the position 0 check comes first, so the top drawable is used.
        if (position==getthisPosition()){
            if (position ==0){
                holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.vip_itemtop_bg));
            }else if(position == monthlyList.size()-1){
                holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.vip_itembottem_bg));
            }else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.orange_transparency30));
            }
        }else {
            // An unselected row is set to transparent because a recycled holder may still carry a
            // highlight from an earlier binding.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.month.setText(monthlysetbean.getMonth()+context.getResources().getString(R.string.months));
        holder.price.setText("¥"+monthlysetbean.getPrice());
        // Only the last row hides its boundary view.
        if (position ==monthlyList.size()-1){
            holder.boundary.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound, together with the list
                // that was current at bind time.
                mOnItemClickListener.onItemClickListener(position,monthlyList);
            }
        });



    }

    @Override
    public int getItemCount() {
        return monthlyList.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView month,price;
        private View boundary;

        public ViewHolder(View view, int viewType) {
            super(view);
            month = view.findViewById(R.id.month);
            price = view.findViewById(R.id.price);
            boundary = view.findViewById(R.id.boundary);

        }
    }


    //设置监听器
    public interface OnItemClickListener {
        void onItemClickListener(int position,List<VipInfo.NewMonthlySetBean> monthlyList);
    }






}
