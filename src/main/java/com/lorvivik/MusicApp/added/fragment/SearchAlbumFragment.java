/*
 * Shows album results for the keyword in the hosting SearchResultActivity's search box, taken
 * either from the local media library or from the online keyword search. initData runs the local
 * search with the trimmed box text, while the public searchonLineData posts the URL-encoded
 * keyword with search type "1". Both paths build a new layout manager and adapter on each call and
 * toggle the no-results label. Online album clicks open AlbumMusicActivity with typeFlag 1; local
 * album clicks open SongActivity with idFlag 2.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.AlbumMusicActivity;
import com.lorvivik.MusicApp.added.activity.SongActivity;
import com.lorvivik.MusicApp.added.activity.SearchResultActivity;
import com.lorvivik.MusicApp.added.adapter.AlbumAdapter;
import com.lorvivik.MusicApp.added.adapter.SearchOnlileAlbumAdapter;
import com.lorvivik.MusicApp.added.bean.OnLineSearchAlbumInfo;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.added.view.SearchEditText;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Album;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

public class SearchAlbumFragment extends BaseFragment {

    private RecyclerView recycleview;
    /**
     * Replaced on every local search; only the local path uses it.
     */
    private AlbumAdapter mAlbumAdapter;
    private TextView no_results;
    private SearchEditText searchEditText;

    @Override
    protected int setLayout() {
        return R.layout.search_layout;
    }

    @Override
    protected void initView(View rootView) {
        recycleview = (RecyclerView) rootView.findViewById(R.id.recycleview);
        no_results = (TextView) rootView.findViewById(R.id.no_results);
        // The cast requires the host to be SearchResultActivity, since the search box belongs to
        // its layout and not to this fragment's.
        SearchResultActivity searchActivity = (SearchResultActivity) getActivity();
        searchEditText = (SearchEditText) searchActivity.findViewById(R.id.result_searchEditText);
    }

    @Override
    protected void initData() {
        // Trimmed, so a box holding only spaces counts as empty and searchData returns without
        // searching.
        String keyWord = searchEditText.getText().toString().trim();
        searchData(keyWord);
    }

    /**
     * 搜索网络专辑
     *
     * @param search 关键字
     */
    public void searchonLineData(String search) {
        String key = null;
        try {
            // The keyword is URL-encoded as UTF-8 before being sent as the "key" form parameter.
            key = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // "guest" is used as the account number when none is stored.
        String accountNo = (String) SpUtils.get(mContext, "accountNo", "guest");
        // An empty keyword sends no request and leaves the current list and label as they were.
        if (search.isEmpty()) {
            return;
        }

        // "1" is the search type passed for albums; the song fragment passes "5" to the same URL
        // builder.
        OkHttpUtils.post().addHeader("channel", "lorvivik").url(UrlUtils.getKeywordSearch(accountNo, "1"))
                .addParams("key", key)
                .build()
                .execute(new MyCallBack(OnLineSearchAlbumInfo.class) {
                    @Override
                    public void onResponse(ResponseBean responseBean, int id) {
                        OnLineSearchAlbumInfo onLineSearchAlbumInfo = (OnLineSearchAlbumInfo) responseBean;

                        List<OnLineSearchAlbumInfo.ListBean> searchAlbumInfos = onLineSearchAlbumInfo.getList();

                        // An empty result list shows the label above an empty grid; any result
                        // hides it.
                        if (searchAlbumInfos.size() == 0) {
                            no_results.setVisibility(View.VISIBLE);
                        } else {
                            no_results.setVisibility(View.GONE);
                        }
                        //初始化GridLayoutManager
                        final GridLayoutManager gridlayoutManager = new GridLayoutManager(mContext, 3);
                        // Online albums use three columns. The new adapter replaces whatever the
                        // list showed before, local or online.
                        final SearchOnlileAlbumAdapter albumAdapter = new SearchOnlileAlbumAdapter(mContext);
                        recycleview.setLayoutManager(gridlayoutManager);
                        gridlayoutManager.setSpanCount(3);
                        recycleview.setAdapter(albumAdapter);
                        albumAdapter.notifyAdapter(searchAlbumInfos, false);
                        albumAdapter.setOnItemClickListener(new SearchOnlileAlbumAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClickListener(int position, List<OnLineSearchAlbumInfo.ListBean> list) {
                                // contentid arrives as a string and is parsed to a long. It is
                                // passed with typeFlag 1, the value this fragment uses for online
                                // albums.
                                long albumId = Long.parseLong(list.get(position).getContentid());
                                Intent intent = new Intent(mContext, AlbumMusicActivity.class);
                                intent.putExtra("albumId", albumId);
                                intent.putExtra("typeFlag", 1);
                                startActivity(intent);
                            }
                        });

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a toast; the previous results stay on
                        // screen.
                        Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 本地搜索
     *
     * @param key 关键字
     */
    public void searchData(String key) {
        // An empty keyword searches nothing and leaves the view as it was.
        if (key.isEmpty()) {
            return;
        }
        // Searches the app's media library. A null result returns early without touching the label
        // or the list.
        Album[] searchAlbums = VLCApplication.getMLInstance().searchAlbum(key);

        if (searchAlbums == null) {
            return;
        }
        if (searchAlbums.length == 0) {
            no_results.setVisibility(View.VISIBLE);
        } else {
            no_results.setVisibility(View.GONE);
        }
        final List<Album> albumList = Util.arrayToArrayList(searchAlbums);

        // Local albums use one column, unlike the three-column online grid.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(mContext, 1);
        mAlbumAdapter = new AlbumAdapter(mContext, gridlayoutManager);
        recycleview.setLayoutManager(gridlayoutManager);
        recycleview.setAdapter(mAlbumAdapter);
        mAlbumAdapter.notifyAdapter(albumList, false);
        mAlbumAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<Album> list) {
                // The local album id is passed to SongActivity together with idFlag 2.
                long id = list.get(pos).getId();
                Intent mIntent = new Intent(mContext, SongActivity.class);
                mIntent.putExtra("idFlag", 2);
                mIntent.putExtra("idGetMusci", id);
                startActivity(mIntent);
            }
        });
    }

}
