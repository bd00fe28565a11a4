/*
 * Lists collected albums as rows showing name, artist and cover image, and forwards row clicks to
 * a listener together with the whole album list. notifyAdapter supplies the data, replacing or
 * appending, and must run before the RecyclerView asks for the item count. The holder also looks
 * up menu, format and playback views, and bind can show the expanded menu for the row matching
 * opened. onBindViewHolder itself sets only the text, the image and the click listener.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectAlbumAdapter extends RecyclerView.Adapter<CollectAlbumAdapter.ViewHolder> {

    private List<AlbumInfo> albumList;
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * Row whose menu bind shows, or -1 for none.
     */
    private int opened = -1;
    /**
     * Path built by appending a fixed subfolder name to the external storage root, computed once
     * when the class loads.
     */
    private final static String SDCARD = Environment.getExternalStorageDirectory().getPath()
            + "/\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";

    /**
     * 乐库收藏专辑Adapter构造函数
     */
    public CollectAlbumAdapter(Context context){
        this.context = context;
    }
    /**
     * 刷新数据
     * @param data 新数据
     * @param blend 是否追加到原有数据
     */
    public void notifyAdapter(ArrayList<AlbumInfo> data, boolean blend){
        // Without blend the caller's list is kept as is; with blend the items are appended, so a
        // list must already be set.
        if(!blend){
            albumList = data;
        }else{
            albumList.addAll(data);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return albumList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collectmisic_item, parent, false);
        ViewHolder holder = new ViewHolder(view,viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AlbumInfo albumInfo = albumList.get(position);
        holder.mTvTitle.setText(albumInfo.getAlbumName());
        holder.mTvArtist.setText(albumInfo.getAlbumArtist());
        // The cover is loaded by Glide from getAlbumImg, with no fallback image set here.
        Glide.with(context).load(albumInfo.getAlbumImg()).into(holder.mRadioImg);

        // 设置整体条目的监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the index into albumList stays
                // right if rows moved after binding.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(),albumList);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mRadioImg, mCheckBox, more_image,bit_image;
        TextView mTvTitle, mTvArtist,song_format,number,musicCount;
        RelativeLayout more_layout,player_layout,inset,append, download;
        LinearLayout more_item_layout;
        ImageView playing_gif;

        /**
         * Looks up each row view once per holder, so rebinding reuses them.
         */
        public ViewHolder(View itemView, int Type) {
            super(itemView);
            mRadioImg = itemView.findViewById(R.id.radio_img);
            mCheckBox = itemView.findViewById(R.id.check_box);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvArtist = itemView.findViewById(R.id.tv_artist);
            more_layout = itemView.findViewById(R.id.more_layout);
            player_layout = itemView.findViewById(R.id.player_layout);
            more_image = itemView.findViewById(R.id.more_image);
            more_item_layout = itemView.findViewById(R.id.more_item_layout);
            inset = itemView.findViewById(R.id.inset);
            append = itemView.findViewById(R.id.append);
            download = itemView.findViewById(R.id.download);
            playing_gif = itemView.findViewById(R.id.playing_gif);
            number = itemView.findViewById(R.id.number);
            song_format = itemView.findViewById(R.id.song_format);
            bit_image = itemView.findViewById(R.id.bit_image);
        }

        public void bind(int position){
            // Shows the menu only on the row whose position equals opened; -1 matches no row.
            if (position == opened) {
                more_item_layout.setVisibility(View.VISIBLE);
            } else {
                more_item_layout.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClickListener(int position,List<AlbumInfo> albumInfoList);
    }
}
