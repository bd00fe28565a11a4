package com.lorvivik.MusicApp.added.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.AlbumMusicActivity;
import com.lorvivik.MusicApp.added.adapter.CollectAlbumAdapter;
import com.lorvivik.MusicApp.added.bean.AlbumInfo;
import com.lorvivik.MusicApp.added.httpData.CollectAlbumDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the albums saved in the local collection store as a vertical list. initData reads them
 * from CollectAlbumDao, builds the adapter, and wires item taps to open AlbumMusicActivity for the
 * tapped album's id. Because the lazy base runs initData once per created view, the list is read
 * again each time the view is recreated.
 */
public class CollectAlbumFragment extends BaseLazyFragment {
    private RecyclerView recyclerView;
    private RelativeLayout allmusic_reuse_layout;
    private CollectAlbumAdapter collectAlbumAdapter;

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        allmusic_reuse_layout = (RelativeLayout) view.findViewById(R.id.allmusic_reuse_layout);
        // This reused layout stays hidden on this screen, leaving only the album list.
        allmusic_reuse_layout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The collection is read once here, so albums collected later appear only after the view
        // is recreated.
        ArrayList<AlbumInfo> list = CollectAlbumDao.getInstance(mContext).getCollectAlbumList();
        collectAlbumAdapter = new CollectAlbumAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(collectAlbumAdapter);
        // The adapter is attached before it is filled, so the list appears as soon as it is handed
        // over.
        collectAlbumAdapter.notifyAdapter(list,false);
        collectAlbumAdapter.setOnItemClickListener(new CollectAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<AlbumInfo> mAlbumInfos) {
                long id = mAlbumInfos.get(position).getAlbumId();
                Intent intent = new Intent(mContext, AlbumMusicActivity.class);
                // albumId is put as a long, and typeFlag 1 is passed with it to
                // AlbumMusicActivity.
                intent.putExtra("albumId", id);
                intent.putExtra("typeFlag", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayout() {
        // This fragment reuses the layout named for the downloaded list.
        return R.layout.havedownloaded_fragment;
    }
}
