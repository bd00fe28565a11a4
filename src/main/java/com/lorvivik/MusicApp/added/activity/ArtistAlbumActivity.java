/*
 * Shows one artist's albums in a three-column grid, titled with the artist name. onCreate reads
 * the artistId and artistName extras and starts the request. The adapter is created there, but it
 * is attached, filled and given its click handler only in the response callback. Tapping an album
 * opens AlbumMusicActivity with the album id and typeFlag 1.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 艺术家界面
 */
public class ArtistAlbumActivity extends BaseActivity {


    private RelativeLayout back;
    private TextView menu_title;
    private RecyclerView recyclerView;
    private AlbumsAdapter albumsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.artist_album_activity);
        initView();
        // artistId is read as a String, unlike the int menuId of the category screen. Both extras
        // must be present, since getExtras() is used without a check.
        String artistId = getIntent().getExtras().getString("artistId");
        String artistName = getIntent().getExtras().getString("artistName");

        menu_title.setText(artistName);
        getArtistAlbumInfo(artistId);

        GridLayoutManager layoutManager=new GridLayoutManager(this,3);

        recyclerView.setLayoutManager(layoutManager);

        albumsAdapter=new AlbumsAdapter(ArtistAlbumActivity.this);
    }

    private void initView() {
        menu_title = findViewById(R.id.menu_title);
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recyclerView);

        // Selecting the title lets it marquee-scroll when the layout enables it.
        menu_title.setSelected(true);
        back.setOnClickListener(this);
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


    /**
     * 根据艺术家ID获取专辑数据
     */
    private void getArtistAlbumInfo(String artistId) {
        // Falls back to the account "guest" when no accountNo is saved.
        String accountNo = (String) SpUtils.get(ArtistAlbumActivity.this, "accountNo", "guest");
        String artistAlbumUrl = UrlUtils.artistGetAlbumList(accountNo, artistId);
        OkHttpUtils.get()
                .addHeader("channel", "lorvivik")
                .url(artistAlbumUrl)
                .build()
                .execute(new MyCallBack(MenuGetAlbumInfo.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Errors are only printed, so the grid stays empty and the user sees no
                        // message.
                        System.out.println("e : " + e.getMessage());
                    }

                    @Override
                    public void onResponse(ResponseBean response, int i) {

                        // The response is cast to MenuGetAlbumInfo because MyCallBack was built
                        // with that class.
                        List<MenuGetAlbumInfo.AlbumBean> album = ((MenuGetAlbumInfo) response).getAlbum();
                        recyclerView.setAdapter(albumsAdapter);
                        albumsAdapter.notifyAdapter(album,false);

                        // Registered after the data is loaded; it reads the album id from the list
                        // and position the adapter passes in.
                        albumsAdapter.setOnItemClickListener(new AlbumsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClickListener(int position, List<MenuGetAlbumInfo.AlbumBean> albumBeans) {
                                long id = albumBeans.get(position).getId();
                                Intent intent=new Intent(ArtistAlbumActivity.this, AlbumMusicActivity.class);
                                intent.putExtra("albumId",id);
                                intent.putExtra("typeFlag",1);
                                startActivity(intent);
                            }
                        });

                    }
                });


    }



}
