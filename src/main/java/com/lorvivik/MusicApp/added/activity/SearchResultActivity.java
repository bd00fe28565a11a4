/*
 * Search results screen: four fragments for songs, artists, albums and genres sit in a ViewPager
 * with tabs, and the edit box is prefilled with the query from the editText extra. A new search
 * from the search button or the enter key saves the query to the history shared with
 * SearchActivity. The query then goes to whichever fragment is on screen. The fragment list, the
 * tab titles and the switch in search() use the same order, so adding or moving a tab means
 * changing all three. The back button and the back key both open MainActivity.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.adapter.MyFragmentPagerAdapter;
import com.lorvivik.MusicApp.added.fragment.SearchAlbumFragment;
import com.lorvivik.MusicApp.added.fragment.SearchAllSongFragment;
import com.lorvivik.MusicApp.added.fragment.SearchArtistFragment;
import com.lorvivik.MusicApp.added.fragment.SearchGenreFragment;
import com.lorvivik.MusicApp.added.view.SearchEditText;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity
{
    private SearchEditText searchEditText;
    private RelativeLayout back;
    private TabLayout tab;
    private ViewPager pager;
    private RelativeLayout search;
    private SearchAllSongFragment searchAllSongFragment;
    private SearchArtistFragment searchArtistFragment;
    private SearchAlbumFragment searchAlbumFragment;
    private SearchGenreFragment searchGenreFragment;
    private String editText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.search_result_activity);
        initView();
        // Callers must supply a non-null editText extra, since getExtras() and the text are used
        // here without checks.
        String text = getIntent().getExtras().getString("editText");
        searchEditText.setText(text);
        searchEditText.requestFocus();
        // Puts the cursor after the last character of the prefilled query.
        searchEditText.setSelection(text.length());

        FragmentManager frag_mgr = getSupportFragmentManager();
        ArrayList<Fragment> frag_list = new ArrayList<>();
        searchAllSongFragment = new SearchAllSongFragment();
        searchArtistFragment = new SearchArtistFragment();
        searchAlbumFragment = new SearchAlbumFragment();
        searchGenreFragment = new SearchGenreFragment();
        frag_list.add(searchAllSongFragment);
        frag_list.add(searchArtistFragment);
        frag_list.add(searchAlbumFragment);
        frag_list.add(searchGenreFragment);

        // Titles match frag_list by index: 0 songs, 1 artist, 2 album, 3 genre.
        String[] tabs = {this.getString(R.string.single), this.getString(R.string.artist), this.getString(R.string.album), this.getString(R.string.genre)};
        MyFragmentPagerAdapter fm_tab_adapter = new MyFragmentPagerAdapter(frag_mgr, tabs, frag_list);

        pager.setAdapter(fm_tab_adapter);
        // Starts on the songs page; setupWithViewPager then builds the tabs from the pager's
        // adapter.
        pager.setCurrentItem(0);
        tab.setupWithViewPager(pager);
    }

    private void initView()
    {
        searchEditText = (SearchEditText) findViewById(R.id.result_searchEditText);
        tab = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        search = (RelativeLayout) findViewById(R.id.search);
        back = (RelativeLayout) findViewById(R.id.back);
        search.setOnClickListener(this);
        back.setOnClickListener(this);
        searchEditText.setOnKeyListener(onKeyListener);
    }


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        switch (id)
        {
            case R.id.back:
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                break;
            case R.id.search:
                search();
                break;
        }
    }

    /**
     * Same move-to-front history update as SearchActivity.save, but it reads the preference fresh
     * on each call, so each save starts from the last stored string. Example: stored "a,b,",
     * save("a") first gives "b,", then writes "a,b,".
     */
    private void save(String text)
    {
        SharedPreferences sp = getSharedPreferences(SearchActivity.PRE_SEARCH_HISTORY, MODE_PRIVATE);
        String history = sp.getString(SearchActivity.SEARCH_HISTORY, "");
        if (("," + history).indexOf("," + text + ",") != -1)
        {
            history = ("," + history).replace("," + text + ",", ",").substring(1);
        }
        StringBuilder sb = new StringBuilder(text);
        sb.append("," + history);
        int flag = sb.toString().indexOf(text);
        if (!TextUtils.isEmpty(text) && !("," + history).contains("," + text + ","))
        {

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SearchActivity.SEARCH_HISTORY, sb.toString());
            editor.commit();
        }
    }



    private View.OnKeyListener onKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Same enter handling as SearchActivity: hide the keyboard, search, and return false
            // so the key event isn't consumed.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SearchResultActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                search();
            }
            return false;
        }
    };

    private void search()
    {
        // The trimmed query is kept in the editText field; whitespace-only input becomes empty and
        // nothing else happens.
        editText = searchEditText.getText().toString().trim();
        if (editText != null && !editText.equals(""))
        {
            save(editText);
            // Only the fragment on the visible page receives the query, chosen by the pager's
            // index in the same order as frag_list.
            switch (pager.getCurrentItem())
            {
                case 0:
                    searchAllSongFragment.searchData(editText);
                    break;
                case 1:
                    searchArtistFragment.searchData(editText);
                    break;
                case 2:
                    searchAlbumFragment.searchData(editText);
                    break;
                case 3:
                    searchGenreFragment.searchData(editText);
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key opens MainActivity rather than finishing, and consumes the event.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each callback only prints its own name to standard output.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageSelected(int position)
        {
            System.out.println("onPageSelected");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            System.out.println("onPageScrolled");
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            System.out.println("onPageScrollStateChanged");
        }
    };
}
