/*
 * Loads the media library's genres, sorts them by pinyin and shows them in a list with an A–Z side
 * bar. It also runs an edit mode in which genres can be checked, and their tracks queued next,
 * added to a playlist or favorites, or deleted. initData starts the background load in
 * GetPlaylist, which posts message 0 to handler; the handler binds the finished list to the
 * adapter on the handler's thread. The edit-mode methods share three values: index, the count of
 * checked genres; isSelectAll; and the static PlayerActivity.isCompileStatusBtn flag. Together
 * with updataEditMode, selectAllMain and invisibleUpdate, they toggle the host activity's toolbar
 * views directly.
 */
package com.lorvivik.MusicApp.added.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.PlayerActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.ScanActivity;
import com.lorvivik.MusicApp.added.activity.SongActivity;
import com.lorvivik.MusicApp.added.adapter.GenretAdapter;
import com.lorvivik.MusicApp.added.adapter.PlayingPlayListAdapter;
import com.lorvivik.MusicApp.added.bean.MessageEvent;
import com.lorvivik.MusicApp.added.util.GenrePinyinComparator;
import com.lorvivik.MusicApp.added.util.PinyinUtils;
import com.lorvivik.MusicApp.added.view.SideBar;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.Genre;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GenreFragment extends BaseLazyFragment {

    /**
     * Host activity cast to PlayerActivity; the edit-mode methods set its public toolbar and
     * bottom-bar views directly, so this is null until initView runs.
     */
    private PlayerActivity activity;
    private RecyclerView recycleView;
    private RelativeLayout loading_layout;
    /**
     * Letter popup that is handed to the side bar in initView.
     */
    private TextView dialog;
    public SideBar sidebar;
    private GenretAdapter genreAdapter;
    private Button scan_btn;
    private LinearLayout scan_layout;
    /**
     * Replaced with a new list on each background load, and read on the main thread only after
     * message 0 arrives, when the list is complete.
     */
    private ArrayList<Genre> genreList;
    /**
     * Decides which way selectAllMain toggles: false checks every genre, true unchecks every
     * genre.
     */
    private boolean isSelectAll = false;
    /**
     * Number of currently checked genres. Each bulk action returns at once when it is zero or
     * less, and deleteVideo prints it in its prompt. For example, with 3 genres, tapping two gives
     * 2 and tapping the third gives 3, which equals the list size and switches to the all-selected
     * label.
     */
    private int index = 0;
    /**
     * True while a fling is settling; the background hide timers read it to keep the side bar
     * visible.
     */
    private boolean recycleViewScrollFlag = false;
    /**
     * Set false on entering edit mode and true on leaving it.
     */
    boolean playerFalg = true;

    @Override
    protected void initView(View rootView) {
        this.activity = (PlayerActivity) getActivity();
        recycleView = (RecyclerView) rootView.findViewById(R.id.artist_recycleview);
        loading_layout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
        dialog = rootView.findViewById(R.id.artist_dialog);
        sidebar = (SideBar) rootView.findViewById(R.id.artist_sidebar);
        scan_btn = rootView.findViewById(R.id.scan_btn);
        scan_layout =  rootView.findViewById(R.id.scan_layout);
        sidebar.setTextView(dialog);
        recycleView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void initData() {
        GetPlaylist();
        RecyclerView.ItemAnimator mItemAnimator = recycleView.getItemAnimator();
        // Turning off change animations stops rows from cross-fading each time
        // notifyDataSetChanged redraws a check mark.
        if (mItemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) mItemAnimator).setSupportsChangeAnimations(false);
        }
        // These durations apply to whatever animator the list has, including when it is not a
        // SimpleItemAnimator.
        recycleView.getItemAnimator().setChangeDuration(300);
        recycleView.getItemAnimator().setMoveDuration(300);
        sidebar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        genreAdapter = new GenretAdapter(mContext);
        // The same listeners are registered again in message 0 and in addToPlayList; each call
        // only replaces the ones already set.
        initListener();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Runs on a background thread. It builds a fresh genre list from the media library, gives each
     * genre a pinyin sort key and a section letter, sorts the list, and signals the handler with
     * message 0.
     */
    private void GetPlaylist() {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                genreList = new ArrayList<>();
                genreList.clear();
                for(Genre genre : VLCApplication.getMLInstance().getGenres()){
                    System.out.println(genre.getTitle());
                    // A null or blank title is replaced by the localized unknown label, so the
                    // pinyin step below always has text to work on.
                    if (genre.getTitle() == null|| genre.getTitle().trim().equals("")){
                        genre.setTitle(getResources().getString(R.string.unknown));
                    }
                    String title = genre.getTitle();
                    String  pinyin = PinyinUtils.getPingYin(title);
                    genre.setPinyin(pinyin);
                    // substring(0,1) relies on getPingYin returning at least one character; the
                    // first character is upper-cased to form the section letter.
                    String FirstPinYin = pinyin.substring(0,1).toUpperCase();
                    // Only A to Z is kept as a section letter, and anything else is grouped under
                    // "#". For example, a pinyin of "rock" gives "R", and "90s" gives "#".
                    if (FirstPinYin.matches("[A-Z]")){
                        genre.setFirstPinyin(FirstPinYin);
                    } else {
                        genre.setFirstPinyin("#");
                    }
                    // Pinyin was already computed from the unconverted title, so converting the
                    // title here does not change the sort key or the section letter.
                    String encodingType = Util.getEncoding(title);
                    if (encodingType != null){
                        genre.setTitle(Util.ConvertToGBK(encodingType,title));
                    }
                    genreList.add(genre);
                }
                // Sorting happens on the background thread, so the handler receives a list already
                // in side-bar order.
                Collections.sort(genreList,new GenrePinyinComparator());
                handler.obtainMessage(0).sendToTarget();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    System.out.println("genreList.size() : " + genreList.size());
                    // With no genres, the scan prompt is shown and the side bar hidden, since it
                    // has no sections to jump to.
                    if (genreList.size() == 0){
                        scan_layout.setVisibility(View.VISIBLE);
                        sidebar.setVisibility(View.GONE);
                    }
                    loading_layout.setVisibility(View.GONE);
                    // The adapter is attached only now, after loading, so the list stays empty
                    // behind the loading view until then.
                    recycleView.setAdapter(genreAdapter);
                    genreAdapter.notifyAdapter(genreList, false);
                    initListener();
                    break;
                case 1:
                    // Sent by the idle and letter-touch timers.
                    sidebar.setVisibility(View.GONE);
                    break;
                case 2:
                    // Runs after the removeAll posted by deleteVideo, because both go through the
                    // same handler queue in order. The static flag is cleared first so that
                    // setEditMode reads false.
                    PlayerActivity.isCompileStatusBtn = false;
                    genreAdapter.setEditMode(PlayerActivity.isCompileStatusBtn);

                    // A deletion that emptied the list shows the scan prompt.
                    if (genreAdapter.getMyLiveList().size() == 0){
                        scan_layout.setVisibility(View.VISIBLE);
                        sidebar.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * A fling (SETTLING) shows the side bar and raises the scroll flag; reaching IDLE clears the
     * flag and starts a timer to hide the bar.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_SETTLING){
                recycleViewScrollFlag = true;
                sidebar.setVisibility(View.VISIBLE);
            }else if (newState == RecyclerView.SCROLL_STATE_IDLE){
                recycleViewScrollFlag = false;
                // Hide the sidebar after about two seconds unless it is touched or scrolling resumes
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Polls up to ten times, 200 ms apart. A touch on the bar or a new fling
                        // breaks out early with count below 10, so message 1 is not sent. For
                        // example, a touch during the third poll leaves count at 2 and the bar
                        // stays visible.
                        int count = 0;
                        try {
                            for (int i = 0; i < 10; i++) {
                                if (sidebar.getBarFlag()||recycleViewScrollFlag){
                                    break;
                                }
                                Thread.sleep(200);
                                count++;
                            }
                            if (count >= 10){
                                handler.obtainMessage(1).sendToTarget();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * Jumps the list to the first genre of the touched section letter.
     */
    SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            // Only the first character of the touched label is looked up, and -1 means no genre
            // has that letter.
            int position = genreAdapter.getPositionForSelection(s.charAt(0));
            if (position != -1) {
                recycleView.scrollToPosition(position);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recycleView.getLayoutManager();
                // scrollToPositionWithOffset with offset 0 places the section's first genre at the
                // top; scrollToPosition alone would only bring it into view.
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
            // When the bar is not being touched and the list is not flinging, the bar is hidden
            // after a fixed 2 s sleep.
            if (!sidebar.getBarFlag()&& !recycleViewScrollFlag){
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            handler.obtainMessage(1).sendToTarget();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.style_fragment;
    }

    /**
     * Needs both genreAdapter and scan_btn, so it must run after initView and after the adapter
     * has been created.
     */
    private void initListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.scan_btn){
                    Intent intent = new Intent(mContext, ScanActivity.class);
                    startActivity(intent);
                }
            }
        };
        genreAdapter.setOnItemClickListener(onItemClickListener);
        scan_btn.setOnClickListener(onClickListener);
    }

    /**
     * In edit mode, a tap toggles the genre's check and keeps index and the select-all label in
     * step. Outside edit mode, a tap opens SongActivity for that genre.
     */
    GenretAdapter.OnItemClickListener onItemClickListener = new GenretAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(final int position, List<Genre> mGenreList) {
            if (PlayerActivity.isCompileStatusBtn){
                final Genre genre = mGenreList.get(position);
                if (!genre.isSelected()){
                    index = index + 1;
                    genre.setMediaSelected(true);
                    // For example, with 4 genres and 3 checked, checking the fourth makes index 4,
                    // which equals the size, so the button switches to invert selection.
                    if (index == mGenreList.size()){
                        isSelectAll = true;
                        activity.mSelectAll.setText(R.string.invert_selection);
                        activity.mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }
                } else {
                    // Any uncheck ends the all-selected state, even if the genres were checked one
                    // by one.
                    genre.setMediaSelected(false);
                    index = index - 1;
                    isSelectAll = false;
                    activity.mSelectAll.setText(R.string.check_all);
                    activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                // A full refresh redraws every row's check mark.
                genreAdapter.notifyDataSetChanged();
            }else {
                // The genre id is passed under "idGetMusci" with idFlag 3, and these extra keys
                // are used exactly as written.
                long id = mGenreList.get(position).getId();
                Intent intent = new Intent(mContext, SongActivity.class);
                intent.putExtra("idFlag", 3);
                intent.putExtra("idGetMusci", id);
                startActivity(intent);
            }
        }
    };

    /**
     * Does nothing when no genre is checked. Otherwise it opens a bottom sheet with the existing
     * playlists, a new-playlist button, favorites and cancel. Each path closes its dialog and
     * calls invisibleUpdate(true), which ends edit mode.
     */
    public void addToPlayList() {
        if (index <= 0) return;
        final Dialog bottomDialog = new Dialog(mContext,R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.playlist_dialog, null);
        bottomDialog.setContentView(contentView);
        // The sheet is stretched to the full screen width and pinned to the bottom, where its
        // slide animation runs.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        Button bt_cancel = (Button)contentView.findViewById(R.id.playing_cancel);
        RecyclerView recyclerView = (RecyclerView)contentView.findViewById(R.id.add_playlist_recyclerView);
        RelativeLayout favoriteLayout = (RelativeLayout)contentView.findViewById(R.id.favorite);
        ImageView newPlaylist = (ImageView)contentView.findViewById(R.id.new_playlist) ;
        PlayingPlayListAdapter adapter = new PlayingPlayListAdapter(mContext);
        initListener();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // The playlists are read from the media library on the calling thread when the sheet
        // opens.
        adapter.notifyAdapter(Util.arrayToArrayList(VLCApplication.getMLInstance().getPlaylists()),false);
        newPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed before the name prompt opens, so only one dialog is on
                // screen.
                bottomDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = LayoutInflater.from(mContext).inflate(R.layout.new_playlist_dialog, null);
                builder.setView(view);
                final AlertDialog ad = builder.show();
                final EditText edit_text = view.findViewById(R.id.edit_text);
                Button btn_sure = (Button)view.findViewById(R.id.btn_sure);
                Button btn_cancle = (Button)view.findViewById(R.id.btn_cancle);
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String editString = edit_text.getText().toString().trim();
                        // The name is trimmed first, so a blank or spaces-only name shows a toast
                        // and keeps the prompt open.
                        if (editString.equals("")) {
                            Toast.makeText(mContext, R.string.not_null, Toast.LENGTH_SHORT).show();
                        } else {
                            VLCApplication.runBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // Creates the playlist, then walks the live list from its last
                                    // entry to its first. For each checked genre it calls add with
                                    // each track id and 0.
                                    final Playlist playlist = VLCApplication.getMLInstance().createPlaylist(editString);
                                    for (int i = genreAdapter.getMyLiveList().size(); i > 0; i--) {
                                        Genre genre = genreAdapter.getMyLiveList().get(i-1);
                                        if (genre.isSelected()){
                                            MediaWrapper[] mediaList = genre.getTracks();
                                            for (MediaWrapper media : mediaList){
                                                playlist.add(media.getId(), 0);
                                            }
                                        }
                                    }
                                }
                            });

                            // The toast, the dismissal and the exit from edit mode happen straight
                            // away on the main thread, without waiting for the background work to
                            // finish.
                            Toast.makeText(mContext, R.string.add_succeed,Toast.LENGTH_SHORT).show();
                            ad.dismiss();
                            invisibleUpdate(true);
                        }
                    }
                });

                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                        invisibleUpdate(true);
                    }
                });
            }
        });

        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = genreAdapter.getMyLiveList().size(); i > 0; i--) {
                            Genre genre = genreAdapter.getMyLiveList().get(i-1);
                            if (genre.isSelected()){
                                MediaWrapper[] mediaList = genre.getTracks();
                                for (MediaWrapper media : mediaList){
                                    // Only tracks whose isFavorite() returns 0 are updated, both
                                    // on the wrapper and in the library.
                                    if (media.isFavorite()==0){
                                        media.setFavorite(true);
                                        VLCApplication.getMLInstance().setFavorite(true, media.getId());
                                    }
                                }
                            }
                        }
                    }
                });
                Toast.makeText(mContext, R.string.add_succeed,Toast.LENGTH_SHORT).show();
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });

        adapter.setOnItemClickListener(new PlayingPlayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(final int position, final List<Playlist> mPlaylist) {
                // A second guard on index, at the moment a playlist row is tapped.
                if (index == 0){
                    Toast.makeText(mContext, R.string.unselected,Toast.LENGTH_SHORT).show();
                    return;
                }
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The playlist is taken by position from the list the adapter passes in.
                        Playlist playlist = mPlaylist.get(position);
                        for (int i = genreAdapter.getMyLiveList().size(); i > 0; i--) {
                            Genre genre = genreAdapter.getMyLiveList().get(i-1);
                            if (genre.isSelected()){
                                MediaWrapper[] mediaList = genre.getTracks();
                                for (MediaWrapper media : mediaList){
                                    playlist.add(media.getId(), 0);
                                }
                            }
                        }
                    }
                });

                Toast.makeText(mContext, R.string.add_succeed,Toast.LENGTH_SHORT).show();
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                invisibleUpdate(true);
            }
        });
    }

    /**
     * Collects the tracks of the checked genres in list order and, on a background thread, hands
     * them to the playback service's insertNext. The toast and the exit from edit mode are not
     * delayed by this.
     */
    public void laterPlayer() {
        if (index <= 0) return;
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaWrapper> list = new ArrayList<>();
                for (int i = 0; i <genreAdapter.getMyLiveList().size(); i++) {
                    Genre genre = genreAdapter.getMyLiveList().get(i);
                    if (genre.isSelected()) {
                        MediaWrapper[] mediaList = genre.getTracks();
                        list.addAll(Util.arrayToArrayList(mediaList));
                    }
                }
                MainActivity.mService.insertNext( list);
            }
        });
        Toast.makeText(mContext, R.string.have_been_added,Toast.LENGTH_SHORT).show();
        invisibleUpdate(true);
    }

    /**
     * Asks for confirmation, then deletes every track of each checked genre and removes those
     * genres from the list.
     */
    public void deleteVideo() {
        if (index <= 0) return;
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();

        if(dialog.getWindow() == null)
            return;

        dialog.getWindow().setContentView(R.layout.playing_delete_dialog);

        TextView tv_title = (TextView)dialog.findViewById(R.id.tv_msg);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
        if (tv_title == null || btn_cancel == null || btn_sure == null)
            return;

        // The title is built from the "these" string, the count and the genre string; for 2
        // checked genres it reads these + "2" + genre label.
        tv_title.setText(mContext.getResources().getString(R.string.these) + index + mContext.getResources().getString(R.string.sort_genre));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                invisibleUpdate(true);
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each checked genre, each track is deleted through DeleteMediaFile and
                // DeleteFile and removed from the playback service by location and offset; the
                // genre itself is collected for removal.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        final List<Genre> mList = new ArrayList<>();
                        for(int i = 0; i< genreAdapter.getMyLiveList().size(); i++){
                            Genre genre = genreAdapter.getMyLiveList().get(i);
                            if (genre.isSelected()){
                                MediaWrapper[] mediaList = genre.getTracks();
                                for (MediaWrapper media : mediaList){
                                    VLCApplication.getMLInstance().DeleteMediaFile(media.getId());
                                    VLCApplication.getMLInstance().DeleteFile(media.getId());
                                    MainActivity.mService.removeLocation(media.getLocation(), media.getOffset());
                                }
                                mList.add(genre);
                            }
                        }
                        // Genres are removed after the loop rather than inside it, so the indexed
                        // walk over the live list does not skip entries, and on the main thread,
                        // where the list is bound, before message 2 redraws it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                genreAdapter.getMyLiveList().removeAll(mList);
                            }
                        });
                        handler.obtainMessage(2).sendToTarget();
                        // Posts a MessageEvent on the default EventBus so that subscribers
                        // elsewhere can react to the deletion.
                        EventBus.getDefault().post(new MessageEvent("delete message"));
                    }
                });
                Toast.makeText(mContext, R.string.delete_succeed,Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // Passing false keeps the adapter's edit mode and the static flag as they are;
                // message 2 clears both after the genres have been removed.
                invisibleUpdate(false);
            }
        });
    }

    /**
     * True enters edit mode and false leaves it, restoring the toolbar and resetting index and
     * isSelectAll. Both branches uncheck every genre. The adapter takes its mode from the static
     * flag rather than from the argument, so the caller sets PlayerActivity.isCompileStatusBtn
     * first.
     */
    public void updataEditMode(boolean controlCompileFlag) {
        if (controlCompileFlag){
            activity.mBtnEditor.setVisibility(View.VISIBLE);
            activity.mBtnEditorImage.setVisibility(View.GONE);
            activity.mSelectAll.setText(R.string.check_all);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            activity.mSelectAllImage.setVisibility(View.GONE);
            activity.mSelectUncheckImage.setVisibility(View.VISIBLE);
            activity.playColumn.setVisibility(View.GONE);
            activity.fabImage.setVisibility(View.GONE);

            activity.mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            activity.count_text.setVisibility(View.GONE);
            playerFalg = false;
        } else {
            activity.mBtnEditor.setVisibility(View.GONE);
            activity.mBtnEditorImage.setVisibility(View.VISIBLE);
            activity.mLlMycollectionBottomDialog.setVisibility(View.GONE);
            activity.playColumn.setVisibility(View.VISIBLE);
            activity.fabImage.setVisibility(View.VISIBLE);
            activity.count_text.setVisibility(View.VISIBLE);
            playerFalg =true;
            clearAll();
            index = 0;
            isSelectAll = false;
        }

        for (int i = 0; i <genreAdapter.getMyLiveList().size(); i++) {
            Genre genre = genreAdapter.getMyLiveList().get(i);
            genre.setMediaSelected(false);
        }
        genreAdapter.setEditMode(PlayerActivity.isCompileStatusBtn);
    }

    /**
     * Puts the select-all button back to its random-play label and icon outside edit mode.
     */
    private void clearAll() {
        isSelectAll = false;
        activity.mSelectAll.setText(R.string.random_player);
        activity.mSelectAllImage.setVisibility(View.VISIBLE);
        activity.mSelectUncheckImage.setVisibility(View.GONE);
    }

    /**
     * Returns while genreAdapter is still null, which is the case before initData runs.
     */
    public void selectAllMain() {
        if (genreAdapter == null)
            return;
        if (!isSelectAll){
            for (int i = 0; i <genreAdapter.getMyLiveList().size(); i++) {
                Genre genre = genreAdapter.getMyLiveList().get(i);
                genre.setMediaSelected(true);
            }
            // index becomes the full size, for example 5 for 5 genres, so unchecking a single row
            // afterwards leaves 4 and turns the all-selected state off.
            index = genreAdapter.getMyLiveList().size();
            activity.mSelectAll.setText(R.string.invert_selection);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_check);
            activity.mSelectUncheckImage.setVisibility(View.VISIBLE);
            isSelectAll = true;
        } else {
            for (int i = 0; i <genreAdapter.getMyLiveList().size(); i++) {
                Genre genre = genreAdapter.getMyLiveList().get(i);
                genre.setMediaSelected(false);
            }
            index = 0;
            activity.mSelectAll.setText(R.string.check_all);
            activity.mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            isSelectAll = false;
        }
        genreAdapter.notifyDataSetChanged();
    }

    /**
     * Returns when not in edit mode or when there is no host. Otherwise it restores the normal
     * toolbar and clears index and isSelectAll. Only a true argument also clears the static flag
     * and takes the adapter out of edit mode.
     */
    public void invisibleUpdate(boolean controlCompileFlag) {
        if ((!PlayerActivity.isCompileStatusBtn)||(activity == null)) return;
        {
            activity.mBtnEditor.setVisibility(View.GONE);
            activity.mBtnEditorImage.setVisibility(View.VISIBLE);
            activity.mSelectAll.setText(R.string.random_player);
            activity.mSelectAllImage.setVisibility(View.VISIBLE);
            activity.mSelectUncheckImage.setVisibility(View.GONE);
            if (controlCompileFlag) {
                PlayerActivity.isCompileStatusBtn = false;
                genreAdapter.setEditMode(PlayerActivity.isCompileStatusBtn);
            }
            playerFalg = true;

            activity.mLlMycollectionBottomDialog.setVisibility(View.GONE);
            activity.playColumn.setVisibility(View.VISIBLE);
            activity.fabImage.setVisibility(View.VISIBLE);
            activity.count_text.setVisibility(View.VISIBLE);
            index = 0;
            isSelectAll = false;
        }
    }

    /**
     * Gives the host access to the adapter, which is null until initData has run.
     */
    public GenretAdapter getGenreAdapter() {
        return genreAdapter;
    }
}
