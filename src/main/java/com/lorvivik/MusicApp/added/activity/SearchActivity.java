/*
 * Search entry screen: the user types a query, and pressing enter or the search button saves it to
 * a comma-separated history in SharedPreferences, then opens SearchResultActivity with it. On
 * every resume the history is reloaded from preferences, split into entries and shown through
 * SearchHistoryAdapter. Tapping an entry opens results for it. Clear-history wipes the preference
 * file and empties the list. The soft keyboard is raised shortly after each resume.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.adapter.SearchHistoryAdapter;
import com.lorvivik.MusicApp.added.view.SearchEditText;

public class SearchActivity extends BaseActivity
{
    private RelativeLayout back;
    private SearchEditText searchView;
    private RelativeLayout search;
    private RecyclerView recyclerView;
    private Button clear_history;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SharedPreferences sp;
    public static final String PRE_SEARCH_HISTORY = "pre_search_history";
    public static final String SEARCH_HISTORY = "search_history";
    /**
     * Comma-separated history as read in onResume; each stored entry is followed by a comma, for
     * example "b,a,".
     */
    private String longhistory;
    private String hisArrays[];
    public static final String EXTRA_KEY_TYPE = "extra_key_type";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.search_activity);
        initView();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilt on each resume, so the list shows queries saved by this screen or by the results
        // screen, which writes the same preference.
        sp = getSharedPreferences(PRE_SEARCH_HISTORY, MODE_PRIVATE);
        longhistory = sp.getString(SEARCH_HISTORY, "");
        hisArrays = longhistory.split(",");
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.notifyAdapter(hisArrays, false);
        searchHistoryAdapter.setOnItemClickListener(myOnItemClickListener);
        showKeyboard();
    }

    private void initView()
    {
        searchView = (SearchEditText) findViewById(R.id.searchEditText);
        back = (RelativeLayout) findViewById(R.id.back);
        search = (RelativeLayout) findViewById(R.id.search);
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        clear_history = (Button) findViewById(R.id.clear_history_btn);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        clear_history.setOnClickListener(this);
        searchView.setOnKeyListener(onKeyListener);
    }

    private SearchHistoryAdapter.OnItemClickListener myOnItemClickListener = new SearchHistoryAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClickListener(int position, String[] history)
        {
            // Opens results for the tapped history entry without saving it again.
            String text = history[position];
            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("editText", text);
            startActivity(intent);
        }
    };

    /**
     * Moves text to the front of the history: any existing copy is cut out, then text plus a comma
     * is prepended. Example: with history "a,b,", save("b") goes ",a,b," → ",a," → "a," and writes
     * "b,a,"; save("c") on "a,b," writes "c,a,b,". Only the preference is written; longhistory
     * keeps its old value until the next onResume.
     */
    public void save(String text)
    {
        // The leading comma lets the first entry match the ",text," pattern too.
        if (("," + longhistory).indexOf("," + text + ",") != -1)
        {
            longhistory = ("," + longhistory).replace("," + text + ",", ",").substring(1);
        }
        StringBuilder sb = new StringBuilder(text);
        sb.append("," + longhistory);
        int flag = sb.toString().indexOf(text);
        // Skips the write for empty text, or when text still appears in the history after the
        // removal above.
        if (!TextUtils.isEmpty(text) && !("," + longhistory).contains("," + text + ","))
        {

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SEARCH_HISTORY, sb.toString());
            editor.commit();
        }
    }

    public void cleanHistory()
    {
        SharedPreferences.Editor editor = sp.edit();
        // Clears every key in the pre_search_history file, not just the history entry.
        editor.clear();
        editor.commit();
        longhistory = "";
        hisArrays = new String[]{};
        searchHistoryAdapter.notifyAdapter(hisArrays, false);
    }

    @Override
    public void onClick(View v)
    {
        // BaseActivity's handler runs first, then this screen's three buttons are handled.
        super.onClick(v);
        int id = v.getId();
        switch (id)
        {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                search();
                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
        }
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Reacts only to the enter key-down: it hides the keyboard, then searches. Returning
            // false lets the event continue to the view's default handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                search();
            }
            return false;
        }
    };

    private void search()
    {
        // Whitespace-only input trims to empty and is ignored.
        String text = searchView.getText().toString().trim();
        if (text != null && !text.equals(""))
        {
            save(text);
            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("editText", text);
            startActivity(intent);
        }
    }

    private void showKeyboard()
    {
        // Wait briefly so the view is ready before showing the soft keyboard
        VLCApplication.runBackground(new Runnable()
        {
            @Override
            public void run()
            {

                try
                {
                    // The 200 ms pause runs inside the runBackground task; an interrupt skips the
                    // keyboard request and only prints the stack trace.
                    Thread.sleep(200);
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchView, 0);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
