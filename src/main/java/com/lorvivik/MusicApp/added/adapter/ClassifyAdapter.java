/*
 * Shows classification menu entries as rows, each with an image loaded by Glide and a title, and
 * passes row clicks to a listener together with the whole menu list. notifyAdapter must set the
 * list before the RecyclerView counts items, and the listener must be set before the first click.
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
import com.lorvivik.MusicApp.added.bean.ClassifyInfo;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private List<ClassifyInfo.MenusBean> menus;

    /**
     * 乐库分类二级界面Adapter构造函数
     */
    public ClassifyAdapter(Context context){
        this.context = context;
    }

    /**
     * 刷新数据
     * @param data 新数据
     * @param blend 是否追加到原有数据
     */
    public void notifyAdapter(final List<ClassifyInfo.MenusBean> data, boolean blend){
        // Without blend the caller's list is kept as is; with blend the new items are appended, so
        // a list must already be set.
        if(!blend){
            menus = data;
        }else{
            menus.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.classify_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ClassifyInfo.MenusBean classifyInfo = menus.get(position);
        String image = classifyInfo.getImage();
        String title = classifyInfo.getMenuname();
        // The image string is loaded by Glide, with icon11 shown if it fails to load.
        Glide.with(context).load(image).error(R.drawable.icon11).into(holder.classify_image);
        holder.classify_title.setText(title);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time via getAdapterPosition, so it stays right if rows
                // moved after binding.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(),menus);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView classify_image;
        private TextView classify_title;

        public ViewHolder(View itemView) {
            super(itemView);
            classify_image = itemView.findViewById(R.id.classify_image);
            classify_title = itemView.findViewById(R.id.classify_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<ClassifyInfo.MenusBean> classifyInfoList);
    }
}
