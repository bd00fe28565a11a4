/*
 * Shows the albums of one menu category in a three-column grid. onCreate reads the menuName and
 * menuId extras and requests the album list for the saved account. The callback hides the loading
 * overlay, attaches AlbumsAdapter and fills it. Tapping an album opens AlbumMusicActivity with
 * that album's id and typeFlag 1.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.AlbumsAdapter;
import com.lorvivik.MusicApp.added.bean.MenuGetAlbumInfo;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 种类专辑界面
 */

public class AlbumsActivity extends BaseActivity {


    private RelativeLayout  back,loading_layout;
    private TextView menu_title;
    private RecyclerView recyclerView;

 
    private AlbumsAdapter albumsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.albums_activity);
        initView();
        // getExtras() is used without a null check, so the launching intent must carry menuName
        // and menuId.
        String menuName = getIntent().getExtras().getString("menuName");
        int menuId = getIntent().getExtras().getInt("menuId");
        menu_title.setText(menuName);
        getMenuData(menuId);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        albumsAdapter = new AlbumsAdapter(AlbumsActivity.this);
        // Set before any data arrives; it reads the album id from the list and position the
        // adapter passes in.
        albumsAdapter.setOnItemClickListener(new AlbumsAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<MenuGetAlbumInfo.AlbumBean> albumBeans) {
                long id = albumBeans.get(position).getId();

                Intent intent = new Intent(AlbumsActivity.this, AlbumMusicActivity.class);
                intent.putExtra("albumId", id);
                intent.putExtra("typeFlag", 1);
                startActivity(intent);
            }
        });


    }

    private void initView() {
        menu_title = findViewById(R.id.menu_title);
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recyclerView);
        loading_layout=findViewById(R.id.loading_layout);

        // Selecting the title lets it marquee-scroll when the layout enables marquee ellipsizing.
        menu_title.setSelected(true);
        back.setOnClickListener(this);
    }

    /**
     * 从网络请求数据
     */
    private void getMenuData(int menuId) {

        // Falls back to the account "guest" when no accountNo is saved.
        String accountNo = (String) SpUtils.get(AlbumsActivity.this, "accountNo", "guest");
        String url = UrlUtils.menuIdGetAlbumList(accountNo, menuId);
        // Every album request carries the channel header.
        OkHttpUtils.get()
                .addHeader("channel", "lorvivik")
                .url(url)
                .build()
                .execute(new MyCallBack(MenuGetAlbumInfo.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(AlbumsActivity.this,R.string.loading_exception,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ResponseBean response, int i) {
                        // The overlay is hidden before the isFinishing check, and results that
                        // arrive for a closing activity are dropped. On error, the overlay stays
                        // and only a toast appears.
                        loading_layout.setVisibility(View.GONE);
                        if(isFinishing()){
                            return;
                        }
                        List<MenuGetAlbumInfo.AlbumBean> album = ((MenuGetAlbumInfo) response).getAlbum();
                        // The adapter is attached only once data arrives, so the grid stays empty
                        // until then.
                        recyclerView.setAdapter(albumsAdapter);
                        albumsAdapter.notifyAdapter(album, false);
                    }
                });


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
