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

import java.util.ArrayList;
import java.util.List;

public class LosslessMusicAlbumAdapter extends RecyclerView.Adapter<LosslessMusicAlbumAdapter.ViewHolder> {
    private Context context;
    private MusicsAdapter musicsAdapter;
    private List<OnlineAlbumInfo.DisksBean> disks;


    /**
     * musicsAdapter holds the tracks of every disc for the album page's edit bar; each disc row
     * shows its own tracks in an adapter of its own, redrawn whenever musicsAdapter changes.
     */
    public LosslessMusicAlbumAdapter(Context context, MusicsAdapter musicsAdapter) {
        this.context = context;
        this.musicsAdapter = musicsAdapter;
        musicsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }


    /**
     * isAdd false keeps the caller's list. True appends to the current one, which must already
     * be set.
     */
    public void notifyAdapter(List<OnlineAlbumInfo.DisksBean> arrayList, boolean isAdd) {

        if (!isAdd) {
            this.disks = arrayList;
        } else {
            disks.addAll(arrayList);
        }
        List<OnlineAlbumInfo.DisksBean.MusicsBean> musics = new ArrayList<>();
        for (OnlineAlbumInfo.DisksBean disk : disks) {
            musics.addAll(disk.getMusics());
        }
        musicsAdapter.notifyAdapter(musics, false);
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


        // Each disc row has its own MusicsAdapter, which takes the album's mode and is reloaded
        // with this disc's tracks on each bind.
        if (holder.musicsAdapter.mEditMode != musicsAdapter.mEditMode) {
            holder.musicsAdapter.setEditMode(musicsAdapter.mEditMode);
        }
        holder.musicsAdapter.notifyAdapter(musicList, false);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView disc_name;
        RecyclerView recyclerView;
        MusicsAdapter musicsAdapter = new MusicsAdapter(LosslessMusicAlbumAdapter.this.musicsAdapter);

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            disc_name = itemView.findViewById(R.id.disc_name);
            recyclerView = itemView.findViewById(R.id.recyclerView);

            CustomLinearLayoutManager manager = new CustomLinearLayoutManager(context);
            // The inner track list does not scroll on its own, so the outer list does all the
            // scrolling.
            manager.setScrollEnabled(false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(musicsAdapter);
        }
    }

}
