/*
 * Renders order records as RecyclerView rows from the OrderInfo list given at construction.
 * onCreateViewHolder inflates R.layout.order_item, and the ViewHolder caches its five text views
 * once per inflation. onBindViewHolder then fills those views from the bean at the bound position,
 * turning the numeric type, price and status fields into display text. The adapter keeps the
 * caller's list reference, so counting and binding reflect whatever that list holds when the
 * RecyclerView asks.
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
import com.lorvivik.MusicApp.added.bean.OrderInfo;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * Caller-owned list stored as given. It must be non-null because getItemCount calls size() on
     * it.
     */
    private List<OrderInfo.DataBean.ListBean> orderList;
    private Context context;

    public OrderAdapter(Context context, List<OrderInfo.DataBean.ListBean> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderAdapter.ViewHolder holder, int position) {
        // The bean is read by the position argument, so the list must not change between a notify
        // call and the next layout.
        OrderInfo.DataBean.ListBean bean = orderList.get(position);
        holder.product_name.setText(bean.getProductName());
        // Product type codes 1, 2 and 3 pick the vip_package, album or single string, wrapped in
        // parentheses. Any other code sets no text here.
        switch (bean.getProductType()){
            case 1:
                holder.product_type.setText("("+context.getResources().getString(R.string.vip_package)+")");
                break;
            case 2:
                holder.product_type.setText("("+context.getResources().getString(R.string.album)+")");
                break;
            case 3:
                holder.product_type.setText("("+context.getResources().getString(R.string.single)+")");
                break;
        }
        holder.order_time.setText(bean.getOrderTime());
        // The price field is divided by 100 and formatted with two decimals, so a stored price of
        // 1999 displays as "19.99".
        holder.price.setText(String.format("%.2f",bean.getPrice()/100f));
        // Only status 0 shows the succeeded text; every other status value shows the failure text.
        if(bean.getStatus()==0){
            holder.status.setText(context.getResources().getString(R.string.succeeded));
        }else {
            holder.status.setText(context.getResources().getString(R.string.failure));
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView product_name;
        private TextView product_type;
        private TextView order_time;
        private TextView price;
        private TextView status;

        public ViewHolder(View view, int viewType) {
            super(view);
            product_name = view.findViewById(R.id.product_name);
            product_type = view.findViewById(R.id.product_type);
            order_time = view.findViewById(R.id.order_time);
            price = view.findViewById(R.id.price);
            status = view.findViewById(R.id.status);
        }
    }
}
