/*
 * Shows the slider entries of a home page menu as horizontal cards with an image loaded from its
 * URL, an album name and an artist name. Tapping a card opens AlbumMusicActivity with the entry's
 * content id as "albumId" and a typeFlag of 1.
 */
package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.AlbumMusicActivity;
import com.lorvivik.MusicApp.added.bean.HomePagerBean;

import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
    private Context context;

    private List<HomePagerBean.MenusBean.SliderContentBean> sliderContentList;

    public HorizontalAdapter(Context context, List<HomePagerBean.MenusBean.SliderContentBean> sliderContentBeanList) {
        this.context = context;
        // Keeps the caller's list by reference, so later changes to it appear after the next
        // notify.
        this.sliderContentList = sliderContentBeanList;
    }

    @Override
    public int getItemCount() {
        return sliderContentList.size();
    }

    @Override
    public HorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the layout params on the root of horizontal_item are not
        // applied against the RecyclerView.
        View inflate = View.inflate(context, R.layout.horizontal_item, null);
        HorizontalAdapter.ViewHolder holder = new HorizontalAdapter.ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(final HorizontalAdapter.ViewHolder holder, final int position) {
        String imgUrl = sliderContentList.get(position).getImgUrl();
        Glide.with(context).load(imgUrl).into(holder.album_image);
        holder.album_name.setText(sliderContentList.get(position).getAlbumName());
        holder.artist_name.setText(sliderContentList.get(position).getArtistName());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the content id at click time using the position captured when the card was
                // bound.
                long albumId = sliderContentList.get(position).getContentId();
                Intent intent = new Intent(context, AlbumMusicActivity.class);
                intent.putExtra("albumId", albumId);
                intent.putExtra("typeFlag", 1);
                context.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView album_image;
        TextView album_name, artist_name;

        public ViewHolder(View itemView) {
            super(itemView);
            album_image = itemView.findViewById(R.id.album_image);
            album_name = itemView.findViewById(R.id.album_name);
            artist_name = itemView.findViewById(R.id.artist_name);

        }
    }
}
