/*
 * Shows one online album or theme as a track list under a blurred header, and lets the user play,
 * queue, download, collect or buy it. onCreate picks the album path or the theme path from the
 * intent's typeFlag. Each path fetches the listing, builds its adapter and starts a background
 * blur whose result reaches the views through the handler. Tapping a track outside edit mode
 * resolves a stream URL for every track in the list, gathers them in list order in wrapperMap and
 * hands the queue to the player service, with isReady blocking new taps meanwhile. In edit mode
 * taps toggle selection counted by selectedCount, and the bottom bar sends the selected tracks to
 * DownloadUtil. The static buy chain runs buyAlbumDialog, isBought, isVipInUser and weChatOrder in
 * that order, each step started from the previous network reply.
 */
package com.lorvivik.MusicApp.added.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.adapter.LosslessMusicAlbumAdapter;
import com.lorvivik.MusicApp.added.adapter.LosslessMusicThemeAdapter;
import com.lorvivik.MusicApp.added.adapter.MusicsAdapter;
import com.lorvivik.MusicApp.added.bean.AlbumInfo;
import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.lorvivik.MusicApp.added.bean.ThemeInfo;
import com.lorvivik.MusicApp.added.bean.VipInfo;
import com.lorvivik.MusicApp.added.httpData.CollectAlbumDao;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.DownloadUtil;
import com.lorvivik.MusicApp.added.util.FastBlurUtil;
import com.lorvivik.MusicApp.added.util.StatusBarUtils;
import com.lorvivik.MusicApp.added.util.ToastUtil;
import com.lorvivik.MusicApp.added.util.UrlUtils;
import com.lorvivik.MusicApp.added.view.CustomLinearLayoutManager;
import com.lorvivik.MusicApp.added.view.GradationScrollView;
import com.lorvivik.MusicApp.data.Config;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumMusicActivity extends BaseActivity implements GradationScrollView.ScrollViewListener {
    /**
     * Either MYLIVE_MODE_CHECK for browsing or MYLIVE_MODE_EDIT for selecting; flipped by
     * updataEditMode, reset by invisibleUpdate and passed to the active adapter's setEditMode.
     */
    private int mEditMode = MYLIVE_MODE_CHECK;
    /**
     * True when every row is selected; decides whether the select-all control selects or clears
     * all rows, and its label reads invert_selection while it is true.
     */
    private boolean isSelectAll = false;
    /**
     * While true, row taps toggle selection instead of starting playback; set only by
     * updataEditMode and cleared by updataEditMode or invisibleUpdate.
     */
    private boolean editorStatus = false;
    /**
     * Number of rows flagged selected, kept in step by the click listeners and selectAllMain; zero
     * makes laterPlayer, appendPlayer and download show the unselected toast instead of acting.
     */
    private int selectedCount = 0;
    private RecyclerView recyclerView;
    private TextView mBtnEditor, mSelectAll, album_name, artist, synopsis, price, art;
    private ImageView mBtnEditorImage, mSelectUncheckImage, album_bg, album_image, collect_img, mSelectAllImage;
    /**
     * Blurred copy of the cover made on a background thread; shown as album_bg and, with varying
     * alpha, as the title bar background in onScrollChanged.
     */
    private Bitmap urlBitmap;
    private Button buy_btn;
    private LinearLayout mSelectAllLayout, title_layout, collect_btn, synopsis_btn, mBtnEditorLayout, share_btn;
    private RelativeLayout mLlMycollectionBottomDialog,
            back, search, loading_layout, buy_layout;
    /**
     * True while the synopsis is collapsed to two lines; unfold flips it.
     */
    private Boolean synopsisFlag = true;
    private GradationScrollView scrollView;
    private MusicsAdapter musicsAdapter;
    private LosslessMusicThemeAdapter losslessMusicAdapter;
    /**
     * Height of album_bg measured after layout; the scroll distance over which the title bar fades
     * in.
     */
    private int height;
    /**
     * Local record for the collection database, built from albumInfo on the album path only;
     * collect_btn is hidden on the theme path, so it is not used there.
     */
    private AlbumInfo album;
    /**
     * Server reply for an album; stays null on the theme path, and is passed as it is to the buy
     * dialog and to DownloadUtil.downloadPermission.
     */
    private OnlineAlbumInfo albumInfo;
    /**
     * Id from the intent, used as the album id or the theme id depending on typeFlag.
     */
    private long albumId;
    /**
     * 1 loads an album, 2 loads a theme; any other value loads neither and leaves both adapters
     * null.
     */
    private int typeFlag = 1;
    /**
     * Play order shown in the select-all area, mapped by updatePlayerModeUi as 1 order, 2 random,
     * 3 circulation and 4 single; read from preferences in onResume and saved in onPause.
     */
    private int playerModeFlag;
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    /**
     * Static so other screens can tell whether a buy dialog is open; set when buyAlbumDialog shows
     * the dialog and cleared by its dismiss listener.
     */
    public static boolean buyAlbumDialogFlag = false;
    private String accountNo;
    /**
     * Role of the select-all area: while true a tap cycles the play mode, while false (edit mode)
     * it selects or clears all rows.
     */
    boolean playModeFlag = true;
    public static final int SPAN_COUNT_ONE = 1;
    public static final int SPAN_COUNT_THREE = 3;
    /**
     * Background work posts here to touch views and the player: what 0 shows the blurred cover in
     * album_bg, what 1 loads the assembled stream queue into the player service starting at the
     * tapped track.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    album_bg.setImageBitmap(urlBitmap);
                    break;
                case 1:
                    MainActivity.mService.load(mediaWrappers, selectedPosition);
                    // Reopens the tap gate that the item listeners closed, now that the player has
                    // the queue.
                    isReady = true;
                    break;
            }

        }
    };

    /**
     * Row clicks on the theme list. In edit mode the tapped row's selection is toggled and the
     * select-all label updated; otherwise every theme track is converted to an album track bean so
     * playback can reuse getMusicData.
     */
    LosslessMusicThemeAdapter.OnItemClickListener themOnItemClickListener = new LosslessMusicThemeAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position, List<ThemeInfo.MusicListItemsBean> musicList) {
            if (editorStatus) {

                ThemeInfo.MusicListItemsBean myLiveMedia = musicList.get(position);

                if (!myLiveMedia.isMediaSelected()) {
                    selectedCount++;
                    myLiveMedia.setMediaSelected(true);

                    // Reaching the list size, e.g. selecting the third of three rows, switches the
                    // control to invert_selection; counts below the size leave the label alone.
                    if (selectedCount == musicList.size()) {
                        isSelectAll = true;
                        mSelectAll.setText(R.string.invert_selection);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }

                } else {
                    // Any deselection means not all rows are selected, so the label returns to
                    // check_all at once.
                    myLiveMedia.setMediaSelected(false);
                    selectedCount--;
                    isSelectAll = false;
                    mSelectAll.setText(R.string.check_all);
                    mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                // musicsAdapter is created only on the album path, so on the theme path the theme
                // adapter is the one redrawn.
                if (musicsAdapter == null) {
                    losslessMusicAdapter.notifyDataSetChanged();
                } else {
                    musicsAdapter.notifyDataSetChanged();
                }

            } else {
                // Stored even when the tap is ignored below, and used as the start index when
                // handler case 1 loads the queue.
                selectedPosition = position;

                // isReady is false while an earlier tap's URLs are still being resolved; taps in
                // that window only move selectedPosition.
                if (isReady) {
                    isReady = false;
                    List<OnlineAlbumInfo.DisksBean.MusicsBean> albumMusics = new ArrayList<>();
                    OnlineAlbumInfo.DisksBean.MusicsBean albumMusic;
                    for (ThemeInfo.MusicListItemsBean themeMusic : musicList) {
                        albumMusic = DownloadUtil.themeMusicToAlbumMusic(themeMusic);
                        albumMusics.add(albumMusic);
                    }
                    // The whole list is resolved, not only the tapped track, so the player
                    // receives the full queue.
                    getMusicData(albumMusics);
                }
            }
        }
    };

    /**
     * Row clicks on the album list, with the same selection and playback rules as the theme
     * listener, but the album beans go straight to getMusicData.
     */
    MusicsAdapter.OnItemClickListener onItemClickListener = new MusicsAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position, List<OnlineAlbumInfo.DisksBean.MusicsBean> musicList) {
            if (editorStatus) {

                OnlineAlbumInfo.DisksBean.MusicsBean myLiveMedia = musicList.get(position);

                if (!myLiveMedia.isMediaSelected()) {
                    selectedCount++;
                    myLiveMedia.setMediaSelected(true);

                    if (selectedCount == musicList.size()) {
                        isSelectAll = true;
                        mSelectAll.setText(R.string.invert_selection);
                        mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                    }

                } else {
                    myLiveMedia.setMediaSelected(false);
                    selectedCount--;
                    isSelectAll = false;
                    mSelectAll.setText(R.string.check_all);
                    mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                }
                musicsAdapter.notifyDataSetChanged();

            } else {
                selectedPosition = position;

                if (isReady) {
                    isReady = false;
                    getMusicData(musicList);
                }
            }
        }
    };
    /**
     * Play queue in list order, filled from wrapperMap once every track has replied and handed to
     * the player service.
     */
    List<MediaWrapper> mediaWrappers = new ArrayList<>();
    /**
     * Resolved tracks keyed by list position, so replies arriving out of order are placed
     * correctly; e.g. replies for positions 2, 0, 1 still give the queue 0, 1, 2.
     */
    HashMap<Integer, MediaWrapper> wrapperMap = new HashMap<>();
    int selectedPosition = 0;
    /**
     * Tracks resolved so far for the current tap; when it equals the list size the queue is built.
     */
    int finishedCount = 0;
    /**
     * Gate against overlapping playback requests: cleared on a tap, set again when the queue loads
     * or when any lookup fails.
     */
    boolean isReady = true;

    /**
     * Reads albumId and typeFlag from the intent extras, then starts the album or theme request.
     * On the album path the collect icon is set from the local collection database before the
     * request returns.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.album_music_layout);
        initView();
        album_name.setSelected(true);
        artist.setSelected(true);

        Bundle bundle = getIntent().getExtras();
        albumId = bundle.getLong("albumId");
        typeFlag = bundle.getInt("typeFlag");
        // Account number from preferences, empty when absent; sent with every listing and stream
        // request.
        accountNo = (String) SpUtils.get(AlbumMusicActivity.this, "accountNo", "");
        if (typeFlag == 1) {
            artist.setVisibility(View.VISIBLE);
            art.setVisibility(View.VISIBLE);
            if (CollectAlbumDao.getInstance(AlbumMusicActivity.this).
                    isCollectAlbum(albumId)) {
                collect_img.setImageResource(R.drawable.album_collect);
            } else {
                collect_img.setImageResource(R.drawable.album_uncollect);
            }
            initDataAlbum();
        } else if (typeFlag == 2) {
            artist.setVisibility(View.GONE);
            art.setVisibility(View.GONE);
            collect_btn.setVisibility(View.GONE);
            initDataTheme();
        }

        // The list gets a layout manager with setScrollEnabled(false) applied before it is
        // attached.
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setScrollEnabled(false);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Gives focus to the background image when the screen opens.
        album_bg.setFocusable(true);
        album_bg.setFocusableInTouchMode(true);
        album_bg.requestFocus();
    }

    /**
     * Makes the status bar translucent over the header image.
     */
    @Override
    public void setStatusBar() {
        StatusBarUtils.setTranslucentForImageView(this, null);
    }

    /**
     * Binds the views and routes their clicks to onClick; buy_btn is not wired here, only once an
     * album with bit depth 24 has loaded.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        scrollView = (GradationScrollView) findViewById(R.id.scrollview);
        album_bg = (ImageView) findViewById(R.id.album_bg);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        album_name = (TextView) findViewById(R.id.album_name);
        artist = (TextView) findViewById(R.id.artist);
        art = (TextView) findViewById(R.id.art);
        synopsis = (TextView) findViewById(R.id.synopsis);
        album_image = (ImageView) findViewById(R.id.album_image);
        collect_btn = (LinearLayout) findViewById(R.id.collect_btn);
        collect_img = (ImageView) findViewById(R.id.collect_img);
        synopsis_btn = (LinearLayout) findViewById(R.id.synopsis_btn);
        share_btn = (LinearLayout) findViewById(R.id.share_btn);

        buy_layout = (RelativeLayout) findViewById(R.id.buy_layout);
        buy_btn = (Button) findViewById(R.id.buy_btn);
        price = (TextView) findViewById(R.id.price);

        back = (RelativeLayout) findViewById(R.id.back);
        search = (RelativeLayout) findViewById(R.id.search);

        mSelectAll = (TextView) findViewById(R.id.select_all);
        mSelectAllImage = (ImageView) findViewById(R.id.select_down_image);
        mSelectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        mSelectUncheckImage = (ImageView) findViewById(R.id.select_uncheck_image);
        mBtnEditor = (TextView) findViewById(R.id.btn_editor);
        mBtnEditorImage = (ImageView) findViewById(R.id.btn_editor_image);
        mBtnEditorLayout = (LinearLayout) findViewById(R.id.btn_editor_layout);
        mLlMycollectionBottomDialog = (RelativeLayout) findViewById(R.id.ll_mycollection_bottom_dialog);

        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        loading_layout.setBackgroundColor(getResources().getColor(R.color.loading_bg));

        synopsis_btn.setOnClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        collect_btn.setOnClickListener(this);
        mSelectAllLayout.setOnClickListener(this);
        mBtnEditorLayout.setOnClickListener(this);
    }

    /**
     * Restores the saved play mode into the select-all area and relabels the shared bottom bar so
     * its slots read append to player and download, matching how onClick routes add_playlist and
     * btn_delete.
     */
    @Override
    protected void onResume() {
        super.onResume();
        playerModeFlag = (int) SpUtils.get(this, "playerMode", 1);
        updatePlayerModeUi(playerModeFlag);
        add_playlist_image.setImageResource(R.drawable.append_player_ic);
        btn_delete_image.setImageResource(R.drawable.download_ic);
        add_playlist_text.setText(R.string.append_player);
        btn_delete_text.setText(R.string.download);
    }

    /**
     * The base class handles the click first, then the id decides. select_all_layout means play
     * mode or select all depending on playModeFlag, and btn_delete starts downloads of the
     * selection.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.select_all_layout:
                if (playModeFlag) {
                    setPlayMode();
                } else {
                    selectAllMain();
                }
                break;

            case R.id.btn_editor_layout:
                updataEditMode();
                break;

            case R.id.btn_delete:
                download();
                break;

            case R.id.collect_btn:
                // Collect toggles by the database's current state rather than by the icon, so the
                // icon is corrected if the two differ.
                if (CollectAlbumDao.getInstance(AlbumMusicActivity.this).isCollectAlbum(albumId)) {
                    CollectAlbumDao.getInstance(AlbumMusicActivity.this).deleteCollectAlbum(albumId);
                    collect_img.setImageResource(R.drawable.album_uncollect);
                } else {
                    CollectAlbumDao.getInstance(AlbumMusicActivity.this).addCollectAlbum(album);
                    collect_img.setImageResource(R.drawable.album_collect);
                }
                break;

            case R.id.synopsis_btn:
                unfold();
                break;

            case R.id.buy_btn:
                buyAlbumDialog(AlbumMusicActivity.this, albumInfo);
                break;

            case R.id.search:
                startActivity(new Intent(AlbumMusicActivity.this, SearchActivity.class));
                break;

            case R.id.later_player:
                laterPlayer();
                break;

            case R.id.add_playlist:
                appendPlayer();
                break;
        }
    }

    /**
     * Without a network it only shows a toast and leaves the loading layer up. Otherwise it
     * fetches the album, fills the header, shows the buy bar for 24-bit albums, starts the blur,
     * and wires the disk adapter around musicsAdapter.
     */
    private void initDataAlbum() {

        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getAlbumInfo(accountNo, albumId)).build().
                execute(new MyCallBack(OnlineAlbumInfo.class) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        if (isFinishing()) {
                            return;
                        }

                        Toast.makeText(AlbumMusicActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ResponseBean response, int id) {
                        // The loading layer is hidden before the finishing check, so it is cleared
                        // even if the reply comes while the screen closes.
                        loading_layout.setVisibility(View.GONE);

                        if (isFinishing()) {
                            return;
                        }

                        // The callback was built with OnlineAlbumInfo.class, which is the bean
                        // type this cast expects.
                        albumInfo = (OnlineAlbumInfo) response;
                        final String title = albumInfo.getName();
                        final String littleImg = albumInfo.getSmallimg();

                        album = new AlbumInfo();
                        album.setAlbumId(albumId);
                        album.setAlbumName(title);
                        album.setAlbumImg(littleImg);
                        album.setAlbumArtist(albumInfo.getArtists());
                        String synopsis_content = albumInfo.getIntroduction();
                        double priceDouble = albumInfo.getPrice();
                        // The price is shown as the raw double after the currency sign, e.g. 12.5
                        // reads ¥12.5.
                        price.setText("¥" + priceDouble);
                        // Only a trimmed bit depth of exactly "24" shows the buy bar; any other
                        // value keeps it hidden and buy_btn unwired.
                        String bitDepth = albumInfo.getBitDepth().trim();
                        if (bitDepth.equals("24")) {
                            buy_layout.setVisibility(View.VISIBLE);
                            buy_btn.setOnClickListener(AlbumMusicActivity.this);
                        }

                        album_name.setText(title);
                        artist.setText(albumInfo.getArtists());
                        Glide.with(AlbumMusicActivity.this).load(littleImg).into(album_image);
                        synopsis.setText(getResources().getString(R.string.synopsis) + ": " + synopsis_content);
                        // The blur fetches the image by URL, so it runs off the main thread; the
                        // view update goes through handler message 0.
                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                urlBitmap = FastBlurUtil.GetUrlBitmap(littleImg, 30);
                                initListeners();
                                handler.obtainMessage(0).sendToTarget();
                            }
                        });
                        List<OnlineAlbumInfo.DisksBean> disksList = albumInfo.getDisks();
                        // musicsAdapter holds the tracks and the edit state;
                        // LosslessMusicAlbumAdapter receives it together with the disk list, and
                        // row clicks are listened for on musicsAdapter.
                        musicsAdapter = new MusicsAdapter(AlbumMusicActivity.this,
                                bitDepth, albumInfo);
                        LosslessMusicAlbumAdapter losslessMusicAlbumAdapter = new LosslessMusicAlbumAdapter(AlbumMusicActivity.this,
                                musicsAdapter);
                        recyclerView.setAdapter(losslessMusicAlbumAdapter);

                        losslessMusicAlbumAdapter.notifyAdapter(disksList, false);
                        musicsAdapter.setOnItemClickListener(onItemClickListener);
                    }
                });
    }

    /**
     * Same flow as initDataAlbum for a theme, without price, buy bar, artist or collect button:
     * one flat track list shown by losslessMusicAdapter, whose row clicks go to
     * themOnItemClickListener.
     */
    private void initDataTheme() {

        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getThemeInfo(accountNo, albumId)).build().
                execute(new MyCallBack(ThemeInfo.class) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        if (isFinishing()) {
                            return;
                        }

                        Toast.makeText(AlbumMusicActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(ResponseBean response, int id) {
                        loading_layout.setVisibility(View.GONE);

                        if (isFinishing()) {
                            return;
                        }

                        final ThemeInfo themeInfo = (ThemeInfo) response;
                        final String title = themeInfo.getName();
                        final String littleImg = themeInfo.getSmallimg();
                        String synopsis_content = themeInfo.getIntroduction();

                        album_name.setText(title);
                        Glide.with(AlbumMusicActivity.this).load(littleImg).into(album_image);
                        synopsis.setText(getResources().getString(R.string.synopsis) + ": " + synopsis_content);
                        VLCApplication.runBackground(new Runnable() {
                            @Override
                            public void run() {
                                urlBitmap = FastBlurUtil.GetUrlBitmap(littleImg, 30);
                                initListeners();
                                handler.obtainMessage(0).sendToTarget();
                            }
                        });
                        List<ThemeInfo.MusicListItemsBean> musics = themeInfo.getMusicListItems();
                        losslessMusicAdapter = new LosslessMusicThemeAdapter(AlbumMusicActivity.this);
                        recyclerView.setAdapter(losslessMusicAdapter);

                        losslessMusicAdapter.notifyAdapter(musics, false);
                        losslessMusicAdapter.setOnItemClickListener(themOnItemClickListener);
                    }
                });
    }

    /**
     * Static so any screen can open it with its own Context. Shows the album price and a VIP price
     * at 70 percent, e.g. 10.0 gives 7.00 formatted to two places; the buy button runs isBought
     * and closes the dialog, the VIP button opens VipInfoActivity.
     */
    public static void buyAlbumDialog(final Context context, OnlineAlbumInfo albumInfo) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.Theme_Transparent).create();
        dialog.show();
        // Set right after show, so it is true even when the window is missing and the method
        // returns early.
        buyAlbumDialogFlag = true;
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setContentView(R.layout.buy_album_dialog);

        ImageView buyAlbumImag = (ImageView) dialog.findViewById(R.id.buy_album_image);
        TextView priceTv = (TextView) dialog.findViewById(R.id.price);
        TextView vipPriceTv = (TextView) dialog.findViewById(R.id.vip_price);
        Button buyBtn = (Button) dialog.findViewById(R.id.buy_btn);
        Button buyVip = (Button) dialog.findViewById(R.id.buy_vip);

        Glide.with(context).load(albumInfo.getSmallimg()).into(buyAlbumImag);
        priceTv.setText("¥ " + albumInfo.getPrice());
        // Display only; weChatOrder computes the charged amount on its own.
        double price = albumInfo.getPrice() * 0.7;
        vipPriceTv.setText(context.getResources().getString(R.string.vip_price) + String.format("%.2f", price));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                buyAlbumDialogFlag = false;
            }
        });

        buyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VipInfoActivity.class);
                context.startActivity(intent);
            }
        });
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isBought(context, albumInfo);
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks the network and that the WeChat app is installed, then asks the server whether this
     * account may order the album. resultcode "1" continues to isVipInUser; "5", "15" and "10"
     * show the already bought, no user and no product messages; any other code shows a buy error,
     * and an unreadable reply the network message.
     */
    public static void isBought(final Context context, final OnlineAlbumInfo albumInfo) {
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Config.wx_api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.uninstalled_wechat, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        final String accountNo = (String) SpUtils.get(context, "accountNo", "");

        // Form fields: ordertype 1, the album id as contentid, the account as username, and type
        // newDownload.
        OkHttpUtils.post().
                addHeader("channel", "lorvivik").
                url(UrlUtils.getFileDownload(accountNo)).
                addParams("ordertype", "1").
                addParams("contentid", String.valueOf(albumInfo.getId())).
                addParams("username", accountNo).
                addParams("type", "newDownload").
                build().
                execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String resultCode = jsonObject.getString("resultcode");
                            switch (resultCode) {
                                case "1":
                                    isVipInUser(context, albumInfo);
                                    break;
                                case "5":
                                    ToastUtil.showToast(context, context.getResources().getString(R.string.have_bought));
                                    break;
                                case "15":
                                    ToastUtil.showToast(context, context.getResources().getString(R.string.user_not_exist));
                                    break;
                                case "10":
                                    ToastUtil.showToast(context, context.getResources().getString(R.string.product_not_exist));
                                    break;
                                default:
                                    ToastUtil.showToast(context, context.getResources().getString(R.string.buy_error));
                                    break;
                            }
                        } catch (JSONException e) {
                            ToastUtil.showToast(context, context.getResources().getString(R.string.no_network));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.request_exception));
                    }
                });
    }

    /**
     * Reads the account's VIP record and orders at the VIP price only when inService is exactly
     * "Y"; every other value orders at the full price.
     */
    private static void isVipInUser(final Context context, final OnlineAlbumInfo albumInfo) {
        final String accountNo = (String) SpUtils.get(context, "accountNo", "");
        OkHttpUtils.get().
                addHeader("channel", "lorvivik").
                url(UrlUtils.getVipInfo(accountNo)).build().
                execute(new MyCallBack(VipInfo.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.request_exception));
                    }

                    @Override
                    public void onResponse(ResponseBean response, int id) {
                        VipInfo vip = (VipInfo) response;
                        String vipType = vip.getInService();
                        if (vipType.equals("Y")) {
                            weChatOrder(context, albumInfo, true);
                        } else {
                            weChatOrder(context, albumInfo, false);
                        }
                    }
                });
    }

    /**
     * Posts an order form with the stored appToken and sessionId, then turns the reply into a
     * PayReq sent through the WeChat SDK. The reply is read as data, then payInfo inside it, each
     * re-parsed as JSON, and its appid, partnerid, prepayid, noncestr, timestamp and sign are
     * copied across.
     */
    public static void weChatOrder(Context context, OnlineAlbumInfo albumInfo, boolean vip) {
        final String appToken = (String) SpUtils.get(context, "appToken", "");
        final String sessionId = (String) SpUtils.get(context, "sessionId", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "lorvivik");
        params.put("appToken", appToken);
        params.put("sessionId", sessionId);
        params.put("tradeType", "APP");
        params.put("productId", String.valueOf(albumInfo.getProductid()));
        params.put("productType", String.valueOf(2));
        params.put("productName", albumInfo.getName());
        // The price is sent in hundredths and rounded: 9.9 becomes 990 at full price, or 693 for a
        // VIP after the 0.7 factor.
        if (vip) {
            int price = (int) Math.round(albumInfo.getPrice() * 100 * 0.7);
            params.put("price", String.valueOf(price));
        } else {
            params.put("price", String.valueOf(Math.round(albumInfo.getPrice() * 100)));
        }

        params.put("terminalIP", Util.getIP());
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://api.example:9000/store-api/api/order/wxpay/place");
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");

                    JSONObject jsonObject1 = new JSONObject(data);
                    String payInfo = jsonObject1.getString("payInfo");

                    JSONObject jsonObject2 = new JSONObject(payInfo);
                    PayReq request = new PayReq();
                    request.appId = jsonObject2.getString("appid");
                    request.partnerId = jsonObject2.getString("partnerid");
                    request.prepayId = jsonObject2.getString("prepayid");
                    // Fixed package value set on every payment request.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = jsonObject2.getString("noncestr");
                    request.timeStamp = jsonObject2.getString("timestamp");
                    request.sign = jsonObject2.getString("sign");
                    if (Config.wx_api == null) {
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "diandi_wx_login";
                        Config.wx_api.sendReq(req);
                    } else {
                        Config.wx_api.sendReq(request);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.request_exception));
            }
        });
    }

    /**
     * Toggles the synopsis between two lines ending in an ellipsis and up to 500 lines without
     * one.
     */
    private void unfold() {
        if (synopsisFlag) {
            synopsisFlag = false;
            synopsis.setEllipsize(null);
            synopsis.setMaxLines(500);
        } else {
            synopsisFlag = true;
            synopsis.setEllipsize(TextUtils.TruncateAt.END);
            synopsis.setMaxLines(2);
        }
    }

    /**
     * The request loop runs on a background thread; it clears the previous tap's results and
     * starts one stream lookup per track. Each successful reply, from playerFlac or its
     * playerAlbumMp3 fallback, fills wrapperMap, and the last one builds the queue.
     */
    private void getMusicData(final List<OnlineAlbumInfo.DisksBean.MusicsBean> musicList) {
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                // Leaving the screen before the loop starts skips every lookup.
                if (isFinishing()) {
                    return;
                }
                wrapperMap.clear();
                mediaWrappers.clear();
                // A failed request of an earlier tap leaves its count behind
                finishedCount = 0;

                for (int i = 0; i < musicList.size(); i++) {
                    playerFlac(musicList, i);
                }
            }
        });
    }

    /**
     * Asks for a lossless stream for one track by its play URL. The reply's url and token are
     * joined as a query parameter, e.g. url U and token T give U?slplayer=T, and the result
     * becomes a stream MediaWrapper stored at this track's position.
     */
    private void playerFlac(final List<OnlineAlbumInfo.DisksBean.MusicsBean> musicList, final int pos) {
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        OnlineAlbumInfo.DisksBean.MusicsBean musics = musicList.get(pos);
        final String playUrl = musics.getPlayurl();
        final long trackId = musics.getId();
        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getFlacPlayUrl(accountNo, playUrl)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject flacObj = new JSONObject(response);
                    String flacUrl = flacObj.getString("url");
                    String flacToken = flacObj.getString("x-oss-security-token");
                    String url = flacUrl + "?" + "slplayer" + "=" + flacToken;

                    Uri uri = Uri.parse(url);
                    MediaWrapper mediaWrapper = new MediaWrapper(uri);
                    mediaWrapper.setOffset(-1L);
                    mediaWrapper.setType(MediaWrapper.TYPE_STREAM);
                    mediaWrapper.setPlayUrl(playUrl);
                    mediaWrapper.setOnlineId(trackId);
                    mediaWrapper.setTitle(musicList.get(pos).getName());
                    mediaWrapper.setArtist(musicList.get(pos).getArtist());
                    mediaWrapper.setOnlineAlbumId(musicList.get(pos).getAlbumid());
                    mediaWrapper.setArtworkURL(musicList.get(pos).getAlbumimg());
                    wrapperMap.put(pos, mediaWrapper);
                    finishedCount++;
                    // Only the reply that brings the count to the list size builds the queue; e.g.
                    // with four tracks the fourth success does it, and the count is reset for the
                    // next tap.
                    if (finishedCount == musicList.size()) {
                        finishedCount = 0;
                        // Keys run from 0 to size-1 once every track has replied, so this reads
                        // them in list order.
                        for (int i = 0; i < wrapperMap.size(); i++) {
                            mediaWrappers.add(wrapperMap.get(i));
                        }
                        handler.obtainMessage(1).sendToTarget();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without the url or token is a failed request: a tap may start again
                    isReady = true;
                    ToastUtil.showToast(AlbumMusicActivity.this, getResources().getString(R.string.playback_error));
                }
            }

            // Only the last three characters of the message are checked, and messages shorter than
            // three characters are not acted on. Any code other than the fallback one reopens taps
            // and shows a playback error, unless the screen is closing.
            @Override
            public void onError(Call call, Exception e, int id) {
                String error = e.getMessage();
                int length = error.length();
                if (length >= 3) {
                    // An error ending in 608 falls back to the track info request
                    error = error.substring(length - 3, length);
                    if (error.equals("608")) {
                        playerAlbumMp3(musicList, pos);
                    } else {

                        if (isFinishing()) {
                            return;
                        }

                        isReady = true;
                        ToastUtil.showToast(AlbumMusicActivity.this, getResources().getString(R.string.playback_error));
                    }
                }
            }
        });
    }

    /**
     * Fallback for a lossless lookup ending in 608: fetches the track info, builds a play URL from
     * its listenurl and fills the same wrapperMap slot, so it counts toward the same finishedCount
     * as a lossless reply would.
     */
    private void playerAlbumMp3(final List<OnlineAlbumInfo.DisksBean.MusicsBean> musicList, final int pos) {

        OnlineAlbumInfo.DisksBean.MusicsBean musics = musicList.get(pos);
        long trackId = musics.getId();
        OkHttpUtils.get().addHeader("channel", "lorvivik").url(UrlUtils.getTrackInfo(accountNo, trackId)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String playUrl = jsonObject.getString("listenurl");
                    String name = jsonObject.getString("name");
                    String artist = jsonObject.getString("artistname");
                    String albumimg = jsonObject.getString("albumimg");

                    // listenurl is turned into a playable address for this account by
                    // UrlUtils.getPlayUrl.
                    playUrl = UrlUtils.getPlayUrl(accountNo, playUrl);

                    Uri uri = Uri.parse(playUrl);
                    MediaWrapper mediaWrapper = new MediaWrapper(uri);
                    mediaWrapper.setTitle(name);
                    mediaWrapper.setArtist(artist);
                    mediaWrapper.setArtworkURL(albumimg);
                    mediaWrapper.setOnlineId(trackId);
                    mediaWrapper.setPlayUrl(musicList.get(pos).getPlayurl());
                    mediaWrapper.setOffset(-1L);
                    mediaWrapper.setType(MediaWrapper.TYPE_STREAM);
                    mediaWrapper.setOnlineAlbumId(musicList.get(pos).getAlbumid());
                    // This second artwork call replaces the track-info image with the list item's
                    // album image.
                    mediaWrapper.setArtworkURL(musicList.get(pos).getAlbumimg());
                    wrapperMap.put(pos, mediaWrapper);

                    finishedCount++;
                    if (finishedCount == musicList.size()) {
                        finishedCount = 0;
                        for (int i = 0; i < wrapperMap.size(); i++) {
                            mediaWrappers.add(wrapperMap.get(i));
                        }
                        handler.obtainMessage(1).sendToTarget();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    isReady = true;
                    ToastUtil.showToast(AlbumMusicActivity.this, getResources().getString(R.string.playback_error));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                if (isFinishing()) {
                    return;
                }

                isReady = true;
                ToastUtil.showToast(AlbumMusicActivity.this, getResources().getString(R.string.playback_error));
            }
        });
    }

    /**
     * Waits for layout so album_bg has a height, stores it in height, and only then registers this
     * screen as the scroll listener, so scroll events arrive after height is set.
     */
    private void initListeners() {
        ViewTreeObserver observer = album_bg.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { //得到高度
            @Override
            public void onGlobalLayout() {
                title_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = album_bg.getHeight();
                scrollView.setScrollViewListener(AlbumMusicActivity.this);

            }
        });

    }

    /**
     * Fades the blurred cover in behind the title bar: alpha 0 at the top, 255 times y/height in
     * between, and full once past the header. E.g. height 600 and y 300 give scale 0.5 and alpha
     * 127.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // 滚动发生时，监听顶部图片的变化
        if (y <= 0) {
            // 表示滚动到顶
            Drawable drawable = new BitmapDrawable(urlBitmap);
            drawable.setAlpha(0);

            title_layout.setBackground(drawable);
        } else if (y > 0 && y <= height) {
            float scale = (float) y / height;
            float alpha = (255 * scale);
            Drawable drawable = new BitmapDrawable(urlBitmap);
            drawable.setAlpha((int) alpha);
            title_layout.setBackground(drawable);

        } else {
            Drawable drawable = new BitmapDrawable(urlBitmap);
            drawable.setAlpha(255);
            title_layout.setBackground(drawable);
        }

    }

    /**
     * Sends each selected row to DownloadUtil.flacData with mode 1, walking from the last row to
     * the first; theme rows are converted to album beans first. invisibleUpdate then leaves edit
     * mode.
     */
    public void laterPlayer() {
        if (selectedCount == 0) {
            Toast.makeText(AlbumMusicActivity.this, R.string.unselected, Toast.LENGTH_SHORT).show();
        } else {
            if (musicsAdapter == null) {
                int size = losslessMusicAdapter.getMyLiveList().size();

                OnlineAlbumInfo.DisksBean.MusicsBean albumMusic;
                for (int i = size; i > 0; i--) {
                    ThemeInfo.MusicListItemsBean myLiveMedia = losslessMusicAdapter.getMyLiveList().get(i - 1);
                    if (myLiveMedia.isMediaSelected()) {
                        albumMusic = DownloadUtil.themeMusicToAlbumMusic(myLiveMedia);
                        DownloadUtil.flacData(AlbumMusicActivity.this, albumMusic, 1);
                        selectedCount--;
                    }
                }
            } else {
                int size = musicsAdapter.getMyLiveList().size();

                OnlineAlbumInfo.DisksBean.MusicsBean myLiveMedia;
                for (int i = size; i > 0; i--) {
                    myLiveMedia = musicsAdapter.getMyLiveList().get(i - 1);
                    if (myLiveMedia.isMediaSelected()) {
                        DownloadUtil.flacData(AlbumMusicActivity.this, myLiveMedia, 1);
                        selectedCount--;
                    }
                }
            }
            invisibleUpdate();
        }
    }

    /**
     * Same walk as laterPlayer but with mode 2; onClick reaches it from the add_playlist button.
     */
    private void appendPlayer() {
        if (selectedCount == 0) {
            Toast.makeText(AlbumMusicActivity.this, R.string.unselected, Toast.LENGTH_SHORT).show();
        } else {
            if (musicsAdapter == null) {
                int size = losslessMusicAdapter.getMyLiveList().size();

                OnlineAlbumInfo.DisksBean.MusicsBean albumMusic;
                for (int i = size; i > 0; i--) {
                    ThemeInfo.MusicListItemsBean myLiveMedia = losslessMusicAdapter.getMyLiveList().get(i - 1);
                    if (myLiveMedia.isMediaSelected()) {
                        albumMusic = DownloadUtil.themeMusicToAlbumMusic(myLiveMedia);
                        DownloadUtil.flacData(AlbumMusicActivity.this, albumMusic, 2);
                        selectedCount--;
                    }
                }
            } else {
                int size = musicsAdapter.getMyLiveList().size();

                OnlineAlbumInfo.DisksBean.MusicsBean myLiveMedia;
                for (int i = size; i > 0; i--) {
                    myLiveMedia = musicsAdapter.getMyLiveList().get(i - 1);
                    if (myLiveMedia.isMediaSelected()) {
                        DownloadUtil.flacData(AlbumMusicActivity.this, myLiveMedia, 2);
                        selectedCount--;
                    }
                }
            }
            invisibleUpdate();
        }
    }

    /**
     * Passes each selected row, last to first, with albumInfo to DownloadUtil.downloadPermission;
     * on the theme path albumInfo is null.
     */
    private void download() {
        if (selectedCount == 0) {
            Toast.makeText(AlbumMusicActivity.this, R.string.unselected, Toast.LENGTH_SHORT).show();
        } else {

            if (musicsAdapter == null) {
                int size = losslessMusicAdapter.getMyLiveList().size();

                OnlineAlbumInfo.DisksBean.MusicsBean albumMusic;

                for (int i = size; i > 0; i--) {
                    ThemeInfo.MusicListItemsBean myLiveMedia = losslessMusicAdapter.getMyLiveList().get(i - 1);
                    if (myLiveMedia.isMediaSelected()) {
                        albumMusic = DownloadUtil.themeMusicToAlbumMusic(myLiveMedia);
                        DownloadUtil.downloadPermission(AlbumMusicActivity.this, albumMusic, albumInfo);
                        selectedCount--;
                    }
                }
            } else {
                int size = musicsAdapter.getMyLiveList().size();

                OnlineAlbumInfo.DisksBean.MusicsBean myLiveMedia;
                for (int i = size; i > 0; i--) {
                    myLiveMedia = musicsAdapter.getMyLiveList().get(i - 1);
                    if (myLiveMedia.isMediaSelected()) {
                        DownloadUtil.downloadPermission(AlbumMusicActivity.this, myLiveMedia, albumInfo);
                        selectedCount--;
                    }
                }
            }
            invisibleUpdate();
        }
    }

    /**
     * Flips between browse and edit mode. Entering swaps the header to select-all with an
     * unchecked box, hides playColumn and fabImage and shows the bottom bar; leaving restores them
     * and the play-mode label. Either way every row is deselected and the active adapter receives
     * the new mode.
     */
    private void updataEditMode() {
        mEditMode = (mEditMode == MYLIVE_MODE_CHECK) ? MYLIVE_MODE_EDIT : MYLIVE_MODE_CHECK;

        if (mEditMode == MYLIVE_MODE_EDIT) {
            mBtnEditor.setText(R.string.cancel);
            mBtnEditor.setVisibility(View.VISIBLE);
            mBtnEditorImage.setVisibility(View.GONE);
            mSelectAll.setText(R.string.check_all);
            mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
            mSelectAllImage.setVisibility(View.GONE);
            mSelectUncheckImage.setVisibility(View.VISIBLE);
            playColumn.setVisibility(View.GONE);
            fabImage.setVisibility(View.GONE);

            mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
            playModeFlag = false;
            editorStatus = true;
        } else {
            mBtnEditor.setVisibility(View.GONE);
            mBtnEditorImage.setVisibility(View.VISIBLE);

            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            playColumn.setVisibility(View.VISIBLE);
            fabImage.setVisibility(View.VISIBLE);

            playModeFlag = true;
            editorStatus = false;

            clearAll();
            selectedCount = 0;
            isSelectAll = false;
        }

        // musicsAdapter is null on the theme path, so the theme rows are the ones reset.
        if (musicsAdapter == null) {
            int size = losslessMusicAdapter.getMyLiveList().size();

            for (int i = 0; i < size; i++) {
                ThemeInfo.MusicListItemsBean myLiveMedia = losslessMusicAdapter.getMyLiveList().get(i);
                myLiveMedia.setMediaSelected(false);
            }
            losslessMusicAdapter.setEditMode(mEditMode);
        } else {
            int size = musicsAdapter.getMyLiveList().size();

            for (int i = 0; i < size; i++) {
                OnlineAlbumInfo.DisksBean.MusicsBean myLiveMedia = musicsAdapter.getMyLiveList().get(i);
                myLiveMedia.setMediaSelected(false);
            }
            musicsAdapter.setEditMode(mEditMode);
        }
    }

    /**
     * Returns the select-all area to showing the current play mode.
     */
    private void clearAll() {
        isSelectAll = false;
        updatePlayerModeUi(playerModeFlag);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
    }

    /**
     * Maps modes 1 to 4 onto an icon and a label; any other value leaves the area unchanged.
     */
    private void updatePlayerModeUi(int playerMode) {

        switch (playerMode) {
            case 1:
                mSelectAllImage.setImageResource(R.drawable.song_order_player);
                mSelectAll.setText(R.string.order_player);
                break;
            case 2:
                mSelectAllImage.setImageResource(R.drawable.song_random_player);
                mSelectAll.setText(R.string.random_player);
                break;
            case 3:
                mSelectAllImage.setImageResource(R.drawable.song_circulation_player);
                mSelectAll.setText(R.string.circulation_player);
                break;
            case 4:
                mSelectAllImage.setImageResource(R.drawable.song_single_player);
                mSelectAll.setText(R.string.single_player);
                break;
        }
    }

    /**
     * Advances the mode in a 1 to 4 cycle, e.g. 4 + 1 = 5 wraps to 1, tells PlayingActivity and
     * updates the label; preferences are written only in onPause.
     */
    private void setPlayMode() {
        playerModeFlag += 1;
        if (playerModeFlag > 4) {
            playerModeFlag = 1;
        }

        PlayingActivity.setPlayMode(playerModeFlag);
        updatePlayerModeUi(playerModeFlag);
    }

    /**
     * When not all rows are selected it selects every row and sets selectedCount to the list size;
     * otherwise it clears every row and sets the count to zero. The label and check box follow,
     * and the active adapter redraws.
     */
    private void selectAllMain() {

        if (musicsAdapter == null) {
            if (!isSelectAll) {
                int size = losslessMusicAdapter.getMyLiveList().size();

                for (int i = 0; i < size; i++) {
                    ThemeInfo.MusicListItemsBean myLiveMedia = losslessMusicAdapter.getMyLiveList().get(i);
                    myLiveMedia.setMediaSelected(true);
                }

                selectedCount = losslessMusicAdapter.getMyLiveList().size();
                mSelectAll.setText(R.string.invert_selection);
                mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                mSelectUncheckImage.setVisibility(View.VISIBLE);
                isSelectAll = true;
            } else {
                int size = losslessMusicAdapter.getMyLiveList().size();

                for (int i = 0; i < size; i++) {
                    ThemeInfo.MusicListItemsBean myLiveMedia = losslessMusicAdapter.getMyLiveList().get(i);
                    myLiveMedia.setMediaSelected(false);
                }

                selectedCount = 0;
                mSelectAll.setText(R.string.check_all);
                mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                isSelectAll = false;
            }
            losslessMusicAdapter.notifyDataSetChanged();
        } else {
            if (!isSelectAll) {
                int size = musicsAdapter.getMyLiveList().size();

                for (int i = 0; i < size; i++) {
                    OnlineAlbumInfo.DisksBean.MusicsBean myLiveMedia = musicsAdapter.getMyLiveList().get(i);
                    myLiveMedia.setMediaSelected(true);
                }

                selectedCount = musicsAdapter.getMyLiveList().size();
                mSelectAll.setText(R.string.invert_selection);
                mSelectUncheckImage.setImageResource(R.drawable.ic_check);
                mSelectUncheckImage.setVisibility(View.VISIBLE);
                isSelectAll = true;
            } else {
                int size = musicsAdapter.getMyLiveList().size();

                for (int i = 0; i < size; i++) {
                    OnlineAlbumInfo.DisksBean.MusicsBean myLiveMedia = musicsAdapter.getMyLiveList().get(i);
                    myLiveMedia.setMediaSelected(false);
                }

                selectedCount = 0;
                mSelectAll.setText(R.string.check_all);
                mSelectUncheckImage.setImageResource(R.drawable.ic_uncheck);
                isSelectAll = false;
            }
            musicsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns to browse mode after an action without touching the rows' selection flags; they stay
     * set until updataEditMode clears them on the next entry, while selectedCount is zeroed here.
     */
    public void invisibleUpdate() {
        mBtnEditor.setVisibility(View.GONE);
        mBtnEditorImage.setVisibility(View.VISIBLE);
        updatePlayerModeUi(playerModeFlag);
        mSelectAllImage.setVisibility(View.VISIBLE);
        mSelectUncheckImage.setVisibility(View.GONE);
        playModeFlag = true;
        mEditMode = MYLIVE_MODE_CHECK;
        if (musicsAdapter == null) {
            losslessMusicAdapter.setEditMode(mEditMode);
        } else {
            musicsAdapter.setEditMode(mEditMode);
        }
        editorStatus = false;
        isSelectAll = false;
        mLlMycollectionBottomDialog.setVisibility(View.GONE);
        playColumn.setVisibility(View.VISIBLE);
        fabImage.setVisibility(View.VISIBLE);
        selectedCount = 0;
    }

    /**
     * Saves the play mode so the next onResume restores it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SpUtils.put(AlbumMusicActivity.this, "playerMode", playerModeFlag);
    }

    /**
     * Redraws whichever adapter exists; only one of the two is created for a screen, so each is
     * null-checked.
     */
    @Override
    public void updataUi() {
        super.updataUi();
        if (musicsAdapter != null) {
            musicsAdapter.notifyDataSetChanged();
        }
        if (losslessMusicAdapter != null) {
            losslessMusicAdapter.notifyDataSetChanged();
        }
    }
}
