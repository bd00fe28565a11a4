package com.lorvivik.MusicApp.added.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.lorvivik.MusicApp.added.view.CustomLinearLayoutManager;

import java.util.List;

public class LosslessMusicAlbumAdapter extends RecyclerView.Adapter<LosslessMusicAlbumAdapter.ViewHolder> {
    private Context context;
    private MusicsAdapter musicsAdapter;
    private List<OnlineAlbumInfo.DisksBean> disks;


    public LosslessMusicAlbumAdapter(Context context, MusicsAdapter musicsAdapter) {
        this.context = context;
        this.musicsAdapter = musicsAdapter;
    }


    /**
     * isNotify false keeps the caller's list. True appends to the current one, which must already
     * be set.
     */
    public void notifyAdapter(List<OnlineAlbumInfo.DisksBean> arrayList, boolean isNotify) {

        if (!isNotify) {
            this.disks = arrayList;
        } else {
            disks.addAll(arrayList);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return disks.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.disc_item, parent, false);
        LosslessMusicAlbumAdapter.ViewHolder holder = new LosslessMusicAlbumAdapter.ViewHolder(inflate, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(final LosslessMusicAlbumAdapter.ViewHolder holder, int position) {
        String diskName = disks.get(position).getName();

        // No space is added, so disc name "1" shows as "Disc1".
        holder.disc_name.setText("Disc" + diskName);
        List<OnlineAlbumInfo.DisksBean.MusicsBean> musicList = disks.get(position).getMusics();


        // Every disc row shares the one MusicsAdapter, and each bind reloads it with this disc's
        // tracks.
        holder.recyclerView.setAdapter(musicsAdapter);
        musicsAdapter.notifyAdapter(musicList, false);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView disc_name;
        RecyclerView recyclerView;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            disc_name = itemView.findViewById(R.id.disc_name);
            recyclerView = itemView.findViewById(R.id.recyclerView);

            CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
            // The inner track list does not scroll on its own, so the outer list does all the
            // scrolling.
            manager.setScrollEnabled(false);
            recyclerView.setLayoutManager(manager);
        }
    }

}
