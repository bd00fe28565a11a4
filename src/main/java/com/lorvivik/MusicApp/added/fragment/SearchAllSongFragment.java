/*
 * Shows song results for the keyword in the hosting SearchResultActivity's search box, taken from
 * the local media library or from the online keyword search. initData sets a list layout and runs
 * the local search with the trimmed text; searchonLineData posts the URL-encoded keyword with
 * search type "5". Tapping a local result hands the whole result list and the tapped position to
 * MainActivity.mService. Tapping an online result first fetches that track's details through
 * getTrackInfo, then builds a stream MediaWrapper from them and hands that single item to the
 * service.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.SearchResultActivity;
import com.lorvivik.MusicApp.added.adapter.AllMusicAdapter;
import com.lorvivik.MusicApp.added.adapter.SearchOnlileAllSongAdapter;
import com.lorvivik.MusicApp.added.bean.OnLineSearchTrackInfo;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.added.view.SearchEditText;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.SearchAggregate;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllSongFragment extends BaseFragment {

    private RecyclerView recycleview;
    /**
     * Created in initData and again on every local search, each time with a fresh layout manager.
     */
    private AllMusicAdapter mAllmusicAdapter;
    private TextView no_results;
    private SearchEditText searchEditText;

    @Override
    protected int setLayout() {
        return R.layout.search_layout;
    }

    @Override
    protected void initView(View view) {
        // The cast requires the host to be SearchResultActivity; the search box lives in its
        // layout.
        SearchResultActivity searchActivity = (SearchResultActivity) getActivity();

        recycleview = (RecyclerView) view.findViewById(R.id.recycleview);
        no_results = (TextView) view.findViewById(R.id.no_results);

        //获取输入框
        searchEditText = (SearchEditText) searchActivity.findViewById(R.id.result_searchEditText);
    }

    @Override
    protected void initData() {
        // searchData replaces this adapter and layout manager when the keyword is not empty. With
        // an empty keyword the list keeps this layout manager but never gets an adapter.
        mAllmusicAdapter = new AllMusicAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycleview.setLayoutManager(linearLayoutManager);

        //获取输入框中内容
        String keyWord = searchEditText.getText().toString().trim();
        searchData(keyWord);
    }

    /**
     * 搜索网络音乐
     *
     * @param search 关键字
     */
    public void searchonLineData(String search) {
        String key = null;
        try {
            // The keyword is URL-encoded as UTF-8 for the "key" form parameter.
            key = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // "guest" is used as the account number when none is stored.
        String accountNo = (String) SpUtils.get(mContext, "accountNo", "guest");
        // An empty keyword sends no request and leaves the list unchanged.
        if (search.isEmpty()) {
            return;
        }

        // "5" is the search type passed for songs; the album fragment sends "1".
        OkHttpUtils.post().addHeader("channel", "lorvivik").url(UrlUtils.getKeywordSearch(accountNo, "5"))
                .addParams("key", key)
                .build().execute(
                new MyCallBack(OnLineSearchTrackInfo.class) {

                    @Override
                    public void onResponse(ResponseBean responseBean, int id) {
                        OnLineSearchTrackInfo onLineSearchTrackInfo = (OnLineSearchTrackInfo) responseBean;
                        List<OnLineSearchTrackInfo.ListBean> trackInfos = onLineSearchTrackInfo.getList();

                        // Any result hides the no-results label; an empty list shows it.
                        if (trackInfos.size() == 0) {
                            no_results.setVisibility(View.VISIBLE);
                        } else {
                            no_results.setVisibility(View.GONE);
                        }


                        // Each response replaces the list's adapter and layout manager with new
                        // ones.
                        final SearchOnlileAllSongAdapter allSongAdapter = new SearchOnlileAllSongAdapter(mContext);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                        recycleview.setLayoutManager(linearLayoutManager);
                        recycleview.setAdapter(allSongAdapter);
                        allSongAdapter.notifyAdapter(trackInfos, false);
                        allSongAdapter.setOnItemClickListener(new SearchOnlileAllSongAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClickListener(int position, List<OnLineSearchTrackInfo.ListBean> list) {
                                // The tapped item's contentid string is parsed to a long and used
                                // to request that track's full details.
                                long contentId = Long.parseLong(list.get(position).getContentid());
                                getTrackInfo(contentId);
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed search only shows a toast; earlier results remain.
                        Toast.makeText(mContext, R.string.request_exception, Toast.LENGTH_SHORT).show();
                    }


                }
        );
    }

    /**
     * 本地查询
     *
     * @param str 关键字
     */
    public void searchData(String str) {
        // An empty keyword searches nothing and leaves the view as it was.
        if (str.isEmpty()) {
            return;
        }

        // The aggregate result may hold several kinds of media, but only its tracks are shown. A
        // null result returns early, leaving the label and list untouched.
        SearchAggregate searchResult = VLCApplication.getMLInstance().search(str);
        if (searchResult == null) {
            return;
        }

        MediaWrapper[] searchTracks = searchResult.getTracks();
        if (searchTracks.length == 0) {
            no_results.setVisibility(View.VISIBLE);
        } else {
            no_results.setVisibility(View.GONE);
        }

        // musicList, not the listener's list argument, is what gets loaded. For example, tapping
        // the third of five results loads all five, starting at index 2.
        final List<MediaWrapper> musicList = Util.arrayToArrayList(searchTracks);
        mAllmusicAdapter = new AllMusicAdapter(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycleview.setLayoutManager(linearLayoutManager);
        recycleview.setAdapter(mAllmusicAdapter);
        mAllmusicAdapter.notifyAdapter(musicList, false);

        mAllmusicAdapter.setOnItemClickListener(new AllMusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<MediaWrapper> list) {
                MainActivity.mService.load(musicList,pos);
            }
        });
    }

    private void getTrackInfo(final long contentId) {
        // Captured as final so the response callback can use it when building the play URL.
        final String accountNo = (String) SpUtils.get(mContext, "accountNo", "guest");
        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getTrackInfo(accountNo, contentId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only printed: nothing is played and no toast is shown.
                        System.out.println("e : " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws JSONException when a key is missing, so a response
                            // lacking any of these four fields plays nothing.
                            String listenUrl = jsonObject.getString("listenurl");
                            String name = jsonObject.getString("name");
                            String artistname = jsonObject.getString("artistname");
                            String albumImg = jsonObject.getString("albumimg");
                            // The play URI comes from UrlUtils, given the account number and the
                            // listenurl value.
                            Uri uri = Uri.parse(UrlUtils.getPlayUrl(accountNo, listenUrl));
                            MediaWrapper mediaWrapper = new MediaWrapper(uri);
                            mediaWrapper.setTitle(name);
                            mediaWrapper.setArtist(artistname);
                            mediaWrapper.setArtworkURL(albumImg);
                            mediaWrapper.setOffset(-1L);
                            mediaWrapper.setType(MediaWrapper.TYPE_STREAM);

                            // Loads only this one item, whereas a local tap loads the whole result
                            // list.
                            MainActivity.mService.load(mediaWrapper);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

}
