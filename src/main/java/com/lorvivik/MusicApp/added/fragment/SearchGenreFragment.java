/*
 * Shows the genres in the local media library that match the keyword in the host search activity's
 * search box. initView binds the list, the empty-results label and the activity's search box, and
 * initData runs searchData with the trimmed text. Each search builds a new adapter. Tapping a
 * genre opens SongActivity with that genre's id.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.SongActivity;
import com.lorvivik.MusicApp.added.activity.SearchResultActivity;
import com.lorvivik.MusicApp.added.adapter.GenretAdapter;
import com.lorvivik.MusicApp.added.view.SearchEditText;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Genre;

import java.util.List;

public class SearchGenreFragment extends BaseFragment {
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
        // The host must be a SearchResultActivity because the search box belongs to the activity's
        // layout; any other host throws on the cast.
        searchEditText = ((SearchResultActivity) getActivity()).findViewById(R.id.result_searchEditText);

    }

    @Override
    protected void initData() {
        // Text made only of spaces trims to empty, which makes searchData return without changing
        // the views.
        String keyWord = searchEditText.getText().toString().trim();
        searchData(keyWord);
    }

    public void searchData(String keyword) {
        if (!keyword.isEmpty()) {
            Genre[] genres = VLCApplication.getMLInstance().searchGenre(keyword);
            // A null result leaves the previous list and label untouched.
            if (genres == null) return;
            // An empty array shows the label but still installs an empty adapter below, which
            // clears earlier results.
            if (genres.length == 0) {
                no_results.setVisibility(View.VISIBLE);
            } else {
                no_results.setVisibility(View.GONE);
            }
            List<Genre> list = Util.arrayToArrayList(genres);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            GenretAdapter adapter = new GenretAdapter(mContext);
            recycleview.setLayoutManager(manager);
            recycleview.setAdapter(adapter);
            adapter.notifyAdapter(list,false);
            adapter.setOnItemClickListener(new GenretAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, List<Genre> list) {
                    long id = list.get(position).getId();
                    Intent intent = new Intent(mContext, SongActivity.class);
                    // Flag 3 is sent with a genre id, while the artist search sends 1 with an
                    // artist id, through the same "idGetMusci" extra.
                    intent.putExtra("idFlag", 3);
                    intent.putExtra("idGetMusci", id);
                    startActivity(intent);
                }

            });
        }
    }
}
