/*
 * Shows the artists that match the keyword typed in the host search activity's search box, from
 * either the local media library or an online search service. initView binds the result list, the
 * "no results" label and the activity's search box, and initData passes the trimmed text to the
 * local search. searchonLineData sends the same kind of keyword to a remote search endpoint and
 * fills the same list with the server's artists. Each search installs a fresh layout manager and
 * adapter, so the last search to finish decides what the list shows. Tapping a local artist opens
 * SongActivity, while tapping an online artist opens ArtistAlbumActivity.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.ArtistAlbumActivity;
import com.lorvivik.MusicApp.added.activity.SongActivity;
import com.lorvivik.MusicApp.added.activity.SearchResultActivity;
import com.lorvivik.MusicApp.added.adapter.ArtistAdapter;
import com.lorvivik.MusicApp.added.adapter.SearchOnlileArtistAdapter;
import com.lorvivik.MusicApp.added.bean.OnLineSearchArtistInfo;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.added.view.SearchEditText;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Artist;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

public class SearchArtistFragment extends BaseFragment {
    /**
     * Holds only the adapter from the latest local search; the online path builds its own adapter
     * and does not store it here.
     */
    private ArtistAdapter searchArtistAdapter;
    private RecyclerView recycleview;
    private TextView no_results;
    private SearchEditText searchEditText;

    @Override
    protected int setLayout() {
        return R.layout.search_layout;
    }

    @Override
    protected void initView(View view) {
        recycleview = view.findViewById(R.id.recycleview);
        no_results = view.findViewById(R.id.no_results);
        // The search box is part of the activity's layout, not this fragment's view, so it is
        // looked up on the activity. The cast means the host must be a SearchResultActivity, or a
        // ClassCastException is thrown.
        searchEditText = ((SearchResultActivity) getActivity()).findViewById(R.id.result_searchEditText);
    }

    @Override
    protected void initData() {
        // Trimming stops surrounding spaces from reaching the search, and input made only of
        // spaces becomes empty, so searchData does nothing.
        String keyWord = searchEditText.getText().toString().trim();
        searchData(keyWord);
    }

    public void searchonLineData(String keyword) {
        String key = null;
        try {
            // Encodes the keyword for the form parameter; for example "a b" becomes "a+b" and
            // non-ASCII characters become %XX bytes of their UTF-8 form.
            key = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reads the stored account number, passing "guest" as the fallback value, and uses it to
        // build the endpoint URL.
        String accountNo = (String) SpUtils.get(mContext,"accountNo","guest");
        // The empty check is made on the raw keyword, so an empty search sends no request and
        // leaves the current list and label as they are.
        if (!keyword.isEmpty()) {
            OkHttpUtils.post()
                    .addHeader("channel","lorvivik")
                    .url(UrlUtils.getKeywordSearch(accountNo,"10"))
                    .addParams("key",key)
                    .build()
                    .execute(new MyCallBack(OnLineSearchArtistInfo.class) {
                        @Override
                        public void onResponse(ResponseBean response, int id) {
                            // The cast holds because this callback was built with
                            // OnLineSearchArtistInfo.class, which is the class the JSON body is
                            // parsed into.
                            OnLineSearchArtistInfo onLineSearchArtistInfo = (OnLineSearchArtistInfo) response;
                            List<OnLineSearchArtistInfo.ListBean> list = onLineSearchArtistInfo.getList();
                            // An empty result still goes on to set an adapter with the empty list,
                            // so older results are cleared while the label shows.
                            if (list.size() == 0) {
                                no_results.setVisibility(View.VISIBLE);
                            } else {
                                no_results.setVisibility(View.GONE);
                            }
                            SearchOnlileArtistAdapter adapter = new SearchOnlileArtistAdapter(mContext);
                            LinearLayoutManager manager = new LinearLayoutManager(mContext);
                            recycleview.setLayoutManager(manager);
                            recycleview.setAdapter(adapter);
                            adapter.notifyAdapter(list,false);
                            // The listener receives the adapter's list, so position indexes the
                            // same list that was passed to notifyAdapter.
                            adapter.setOnItemClickListener(new SearchOnlileArtistAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClickListener(int position, List<OnLineSearchArtistInfo.ListBean> list) {
                                    OnLineSearchArtistInfo.ListBean listBean = list.get(position);
                                    Intent intent = new Intent(mContext, ArtistAlbumActivity.class);
                                    intent.putExtra("artistName",listBean.getName());
                                    intent.putExtra("artistId",listBean.getContentid());
                                    startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any request or parsing failure only shows a short toast; the list
                            // and label keep whatever the previous search left.
                            Toast.makeText(mContext,R.string.request_exception,Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    public void searchData(String keyword) {
        if (!keyword.isEmpty()) {
            Artist[] artists = VLCApplication.getMLInstance().searchArtist(keyword);
            // A null result returns before any view is touched, so the previous results and label
            // stay on screen.
            if (artists == null) return;
            if (artists.length == 0) {
                no_results.setVisibility(View.VISIBLE);
            } else {
                no_results.setVisibility(View.GONE);
            }
            List<Artist> list = Util.arrayToArrayList(artists);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            searchArtistAdapter = new ArtistAdapter(mContext);
            recycleview.setLayoutManager(manager);
            recycleview.setAdapter(searchArtistAdapter);
            searchArtistAdapter.notifyAdapter(list,false);
            searchArtistAdapter.setOnItemClickListener(new ArtistAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, List<Artist> list) {
                    long id = list.get(position).getId();
                    Intent intent = new Intent(mContext, SongActivity.class);
                    // idFlag 1 is sent with an artist id; the genre search sends 3 with a genre
                    // id, so SongActivity receives both through the same "idGetMusci" extra.
                    intent.putExtra("idFlag", 1);
                    intent.putExtra("idGetMusci", id);
                    startActivity(intent);
                }
            });
        }
    }
}
