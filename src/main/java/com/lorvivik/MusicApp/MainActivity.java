/*
 * Home screen of the music player: it shows a mini player for the current track, a list of
 * recently played media, a sliding side menu and the signed-in user's name and avatar. The
 * activity keeps the playback service in the static mService once the connection callback hands it
 * over, and clears it on disconnect. Service callbacks (update, updateProgress) refresh the mini
 * player. Blurred cover backgrounds are built on a background thread, stored in the drawable field
 * and applied on the main thread through handler message 0. A receiver for screen, headset and
 * network broadcasts shows a lock screen while music plays, and fetches an app token when the
 * device is online and none is stored.
 */
package com.lorvivik.MusicApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.view.ViewHelper;
import com.lorvivik.MusicApp.added.activity.AboutActivity;
import com.lorvivik.MusicApp.added.activity.EqActivity;
import com.lorvivik.MusicApp.added.activity.FolderActivity;
import com.lorvivik.MusicApp.added.activity.LockScreenActivity;
import com.lorvivik.MusicApp.added.activity.MusicActivity;
import com.lorvivik.MusicApp.added.activity.MuziklandActivity;
import com.lorvivik.MusicApp.added.activity.NasActivity;
import com.lorvivik.MusicApp.added.activity.PersonageDataActivity;
import com.lorvivik.MusicApp.added.activity.PlaySettingActivity;
import com.lorvivik.MusicApp.added.activity.PlayingActivity;
import com.lorvivik.MusicApp.added.activity.RegisterActivity;
import com.lorvivik.MusicApp.added.activity.ScanActivity;
import com.lorvivik.MusicApp.added.activity.SearchActivity;
import com.lorvivik.MusicApp.added.activity.UserVipInfoActivity;
import com.lorvivik.MusicApp.added.adapter.AllMusicAdapter;
import com.lorvivik.MusicApp.added.adapter.MenuAdapter;
import com.lorvivik.MusicApp.added.httpData.JavaBean;
import com.lorvivik.MusicApp.added.httpData.MyCallBack;
import com.lorvivik.MusicApp.added.httpData.ResponseBean;
import com.lorvivik.MusicApp.added.util.AlbumUtil;
import com.lorvivik.MusicApp.added.util.FastBlurUtil;
import com.lorvivik.MusicApp.added.util.StatusBarUtils;
import com.lorvivik.MusicApp.added.util.phoneInfoUtils;
import com.lorvivik.MusicApp.added.view.CircleImageView;
import com.lorvivik.MusicApp.added.view.SlidingMenu;
import com.lorvivik.MusicApp.audio.PlaybackServiceActivity;
import com.lorvivik.MusicApp.helpers.UiTools;
import com.lorvivik.MusicApp.util.Permissions;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.libvlc.Media;
import com.lorvivik.libvlc.MediaPlayer;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as a playback-service client callback, as a listener for service updates, and as the
 * single click listener for every view wired up in initView.
 */
public class MainActivity extends Activity implements PlaybackService.Callback, PlaybackService.Client.Callback,
        View.OnClickListener {

    /**
     * Built at field initialisation with this activity as both host and callback; onCreate calls
     * onStart on it and onDestroy calls onStop, so the two calls are paired.
     */
    private final PlaybackServiceActivity.Helper mHelper = new PlaybackServiceActivity.Helper(this, this);
    /**
     * Static, so it is shared by every instance of this activity. It is set in onConnected and
     * nulled in onDisconnected, which is why the methods here check it for null before touching
     * the service.
     */
    public static PlaybackService mService;
    private RelativeLayout main_layout;
    private SlidingMenu slidingMenu;
    /**
     * main_playerOrPause and playerOrPause below are looked up from the same view id, so they
     * refer to one view: the floating play/pause button.
     */
    private ImageView setting, main_playerOrPause;
    private SharedPreferences sp;
    private RelativeLayout main_player_column, all_music, mainPlayer, mainPlayList, favorite, main_search, nas;
    private TextView musicName, artist, currentTime, lenghTime;
    private ProgressBar progressBar;
    private ImageView playerOrPause;
    private RecyclerView recyclerView, menu_recycleview;
    private AllMusicAdapter mAllmusicAdapter;
    /**
     * lastMediaPlayed holds the array returned by the media library, and lastMediaList holds its
     * list form. The list is what the recent-list adapter shows and what an item click rebuilds
     * into a play queue.
     */
    private MediaWrapper[] lastMediaPlayed;
    private List<MediaWrapper> lastMediaList;
    private TextView lastMusicCount, persona_name;
    private ImageView album_image, main_player_album;
    private RelativeLayout mainFolder;
    private LinearLayout register_layout;
    private CircleImageView register;
    /**
     * Set to this activity in onCreate. The toasts in onClick and in the menu handler use it.
     */
    public static Context context;

    /**
     * Created at field initialisation, so it runs on the thread that constructs the activity.
     * Message 0 applies the drawable field as the background of album_image. Every sender assigns
     * drawable first and then sends the message, so the view never receives an unset value.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                album_image.setBackground(drawable);
        }
    };

    /**
     * Written from background runnables in updataDefaultBg and updataBg, and read only in handler
     * message 0.
     */
    private Drawable drawable;
    private ScrollView scrollView;
    private LinearLayout recently_layput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the next line.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setTranslucentForImageView(this, 70, null);
        // Assigned before any click handler can run, because the no-network toasts read the static
        // context.
        context = this;
        mHelper.onStart();
        registerPlaybackService(this, this);
        // Views are bound before the receivers are registered, because messageReceiver's
        // "SL/VLCApplication" branch calls lastMedia, which uses recyclerView and lastMusicCount.
        initView(); // 初始化界面
        // These system actions are all delivered to ConnectionChangeReceiver. Whatever the action,
        // the receiver also checks the network and may request an app token.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        myReceiver = new ConnectionChangeReceiver();

        // Unregistered in onDestroy; the registration and the unregistration must stay paired.
        registerReceiver(myReceiver, intentFilter);
        ExternalMonitor.subscribeStorageCb(this);
        // App-local broadcasts: "SL/VLCApplication" reloads the recent list, and
        // "action_notify_StorageChanges" opens ScanActivity for the changed path.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SL/VLCApplication");
        filter.addAction("action_notify_StorageChanges");
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(messageReceiver,
                filter);

        getWindow().getDecorView().getRootView().setBackgroundDrawable(getResources().getDrawable(R.drawable.app_bg));
        // Both flags are passed as true on every launch; startMedialibrary itself decides whether
        // the parsing service is started.
        startMedialibrary(true, true);
    }

    /**
     * Starts MediaParsingService with the "medialibrary_init" action only when the media library
     * is not yet initiated and storage can be read. The two flags travel as the extras
     * "extra_first_run" and "extra_upgrade". Without read permission, this call does nothing.
     */
    private void startMedialibrary(boolean firstRun, boolean upgrade) {

        if (!VLCApplication.getMLInstance().isInitiated() && Permissions.canReadStorage(this)) {
            System.out.println("startMedialibrary ==========");
            startService(
                    new Intent("medialibrary_init", null, this, MediaParsingService.class)
                            .putExtra("extra_first_run", firstRun)
                            .putExtra("extra_upgrade", upgrade));
        }
    }

    ConnectionChangeReceiver myReceiver;
    /**
     * Created lazily on screen-on while music plays. It is re-enabled on screen-off when nothing
     * plays, and again in onDestroy, so the system lock screen returns.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    private Button exit_app;

    /**
     * 初始化界面
     */
    private void initView() {
        // Every lookup below must succeed before the listener wiring that follows, which
        // dereferences each view.
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        setting = (ImageView) findViewById(R.id.setting);
        main_playerOrPause = (ImageView) findViewById(R.id.main_playerOrPause);
        main_player_column = (RelativeLayout) findViewById(R.id.main_player_column);
        all_music = (RelativeLayout) findViewById(R.id.all_music);
        musicName = (TextView) findViewById(R.id.main_music_name);
        artist = (TextView) findViewById(R.id.main_artist);
        currentTime = (TextView) findViewById(R.id.current_time);
        lenghTime = (TextView) findViewById(R.id.lenght_time);
        progressBar = (ProgressBar) findViewById(R.id.main_player_progress);
        playerOrPause = (ImageView) findViewById(R.id.main_playerOrPause);
        mainPlayer = (RelativeLayout) findViewById(R.id.main_player);
        recyclerView = (RecyclerView) findViewById(R.id.recently_relview);
        menu_recycleview = (RecyclerView) findViewById(R.id.menu_recycleview);
        lastMusicCount = (TextView) findViewById(R.id.last_music_count);
        mainPlayList = (RelativeLayout) findViewById(R.id.main_playlist);
        favorite = (RelativeLayout) findViewById(R.id.favorite);
        main_search = (RelativeLayout) findViewById(R.id.main_search);
        nas = (RelativeLayout) findViewById(R.id.nas);
        album_image = (ImageView) findViewById(R.id.mrl);
        mainFolder = (RelativeLayout) findViewById(R.id.mian_folder);
        register = (CircleImageView) findViewById(R.id.register_image);
        register_layout = (LinearLayout) findViewById(R.id.register_layout);
        persona_name = (TextView) findViewById(R.id.persona_name);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        recently_layput = (LinearLayout) findViewById(R.id.recently_layput);
        main_player_album = (ImageView) findViewById(R.id.main_player_album);
        exit_app = (Button) findViewById(R.id.exit_app);

        // Each clickable area is routed to onClick, which dispatches on the view id;
        // main_player_column gets no listener.
        playerOrPause.setOnClickListener(this);
        all_music.setOnClickListener(this);
        setting.setOnClickListener(this);
        mainPlayer.setOnClickListener(this);
        mainPlayList.setOnClickListener(this);
        favorite.setOnClickListener(this);
        main_search.setOnClickListener(this);
        nas.setOnClickListener(this);
        album_image.setOnClickListener(this);
        mainFolder.setOnClickListener(this);
        register_layout.setOnClickListener(this);
        exit_app.setOnClickListener(this);

        // The scroll listener fades the settings icon as the side menu slides.
        slidingMenu.setOnHorizontalScrollListener(onHorizontalScrollListener);
        // A TextView only runs its marquee while selected, which matters if the layout sets
        // ellipsize to marquee for long titles.
        musicName.setSelected(true);
        // Image alpha ranges from 0 to 255, so 200 draws the album thumbnail slightly translucent.
        main_player_album.setImageAlpha(200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                slidingMenu.toggle();
                break;
            case R.id.exit_app:

                UiTools.confirmExit(this);
                break;
            case R.id.main_playerOrPause:
                // With no connected service the tap is ignored; nothing is queued.
                if (mService == null)
                    break;
                // The icon is switched at once rather than on a service callback. It shows the
                // action the next tap will perform: the player icon after pausing, the pause icon
                // after playing.
                if (mService.isPlaying()) {
                    mService.pause();
                    playerOrPause.setImageResource(R.drawable.fab_player_small);
                } else {
                    mService.play();
                    playerOrPause.setImageResource(R.drawable.fab_pause_small);
                }
                break;
            case R.id.main_player:
                Intent intent = new Intent(MainActivity.this, PlayingActivity.class);
                // Opens the now-playing screen and passes "rests" under the "flag" extra.
                intent.putExtra("flag", "rests");
                startActivity(intent);
                break;
            case R.id.all_music:

                startActivity(new Intent(MainActivity.this, PlayerActivity.class));

                break;
            case R.id.favorite:
                Intent idFavorite = new Intent(this, MusicActivity.class);
                idFavorite.putExtra("idFlag", 2);
                idFavorite.putExtra("idGetMusci", 0);
                startActivity(idFavorite);
                break;
            case R.id.main_playlist:
                startActivity(new Intent(MainActivity.this, MuziklandActivity.class));
                break;
            case R.id.main_search:
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                break;

            case R.id.nas:
                startActivity(new Intent(MainActivity.this, NasActivity.class));
                break;
            case R.id.mian_folder:
                startActivity(new Intent(MainActivity.this, FolderActivity.class));
                break;
            case R.id.register_layout:
                // An empty stored sessionId means no one is logged in, so the login/register
                // screen opens instead of the profile.
                String sessionId = (String) SpUtils.get(MainActivity.this, "sessionId", "");
                if (sessionId.equals("")) {
                    startActivity(new Intent(MainActivity.this, RegisterActivity.class));
                } else {
                    // Opening the profile needs the network. Returning here skips the activity
                    // start; it has the same effect as the break at the end of the case.
                    if (!ExternalMonitor.isConnected()) {
                        Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(new Intent(MainActivity.this, PersonageDataActivity.class));
                }
                break;
        }

    }

    /**
     * Receives the two app-local actions registered in onCreate; any other action falls through
     * the switch untouched.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "SL/VLCApplication":
                    lastMedia();
                    break;
                case "action_notify_StorageChanges":
                    // The storage path arrives as "extra_path" and is forwarded to ScanActivity
                    // under a key equal to the action name.
                    String path = intent.getExtras().getString("extra_path");
                    Intent newintent = new Intent(MainActivity.this, ScanActivity.class);
                    newintent.putExtra("action_notify_StorageChanges", path);
                    System.out.println("==========ACTION_NOTIFY_STORAGECHANGES=====  " + path);
                    startActivity(newintent);
                    break;
            }
        }
    };

    /**
     * Registers the callback with the activity's helper. When getHelper returns null, nothing is
     * registered and no error is raised.
     */
    public static void registerPlaybackService(Activity basicPlayerActivity, PlaybackService.Client.Callback callback) {
        PlaybackServiceActivity.Helper helper = getHelper(basicPlayerActivity);
        if (helper != null)
            helper.registerFragment(callback);
    }

    /**
     * Mirror of registerPlaybackService. onDestroy calls it with the same arguments used in
     * onCreate.
     */
    public static void unregisterPlaybackService(Activity basicPlayerActivity, PlaybackService.Client.Callback callback) {
        PlaybackServiceActivity.Helper helper = getHelper(basicPlayerActivity);
        if (helper != null)
            helper.unregisterFragment(callback);
    }

    /**
     * Returns a helper only when the activity is non-null and is a PlaybackServiceActivity; in
     * every other case it returns null.
     */
    public static PlaybackServiceActivity.Helper getHelper(Activity basicPlayerActivity) {
        if (basicPlayerActivity == null)
            return null;
        else if (basicPlayerActivity instanceof PlaybackServiceActivity)
            return ((PlaybackServiceActivity) basicPlayerActivity).getHelper();
        else
            return null;
    }

    /**
     * onStop removes this activity from the service callbacks, so here it is added back and the
     * mini player is refreshed. When the service is not yet connected, onConnected does the same
     * work later.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mService == null)
            return;
        mService.addCallback(this);
        updateUi();
    }

    /**
     * The recent list, the profile header and the side menu are rebuilt on every resume, so
     * changes made in other screens, such as logging in, appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lastMedia();
        menuPersonageData();
        menuData();
    }

    /**
     * Builds a fresh adapter and layout manager on each call, which discards the previous list
     * state. The count label shows the list size; for example, three recent items display "3".
     * update relies on the adapter this method creates.
     */
    private void lastMedia() {
        lastMediaPlayed = VLCApplication.getMLInstance().lastMediaPlayed();
        lastMediaList = Util.arrayToArrayList(lastMediaPlayed);
        mAllmusicAdapter = new AllMusicAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAllmusicAdapter);
        mAllmusicAdapter.notifyAdapter(lastMediaList, false);
        mAllmusicAdapter.setOnItemClickListener(onItemClickListener);
        lastMusicCount.setText(lastMediaList.size() + "");
    }

    /**
     * The order of this list defines the menu positions: 0 member, 1 music update, 2 equalizer, 3
     * player settings, 4 about. The switch below must follow the same order.
     */
    private void menuData() {
        ArrayList<String> menuList = new ArrayList<>();
        menuList.add(MainActivity.this.getResources().getString(R.string.member));
        menuList.add(MainActivity.this.getResources().getString(R.string.music_updata));
        menuList.add(MainActivity.this.getResources().getString(R.string.eq_equalizer));
        menuList.add(MainActivity.this.getResources().getString(R.string.player_setting));
        menuList.add(MainActivity.this.getResources().getString(R.string.about));
        final MenuAdapter menuAdapter = new MenuAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        menu_recycleview.setLayoutManager(linearLayoutManager);
        menu_recycleview.setAdapter(menuAdapter);
        menuAdapter.notifyAdapter(menuList, false);
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<String> menuList) {

                switch (pos) {
                    case 0:
                        // The member entry needs the network before it checks anything else.
                        if (!ExternalMonitor.isConnected()) {
                            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String sessionId = (String) SpUtils.get(MainActivity.this, "sessionId", "");
                        String macAddress = (String) SpUtils.get(MainActivity.this, "accountNo", "");
                        // No session leads to the login screen. A session without a stored
                        // "accountNo" shows the activation dialog. Only with both values present
                        // does the VIP info screen open.
                        if (sessionId.equals("")) {
                            Toast.makeText(MainActivity.this, R.string.please_log_in, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                            startActivity(intent);
                        } else {
                            if (macAddress.equals("")) {
                                PersonageDataActivity.showActivationDialog(MainActivity.this);
                            } else {
                                Intent intent = new Intent(MainActivity.this, UserVipInfoActivity.class);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 1:
                        Intent updataIntent = new Intent(MainActivity.this, ScanActivity.class);
                        startActivity(updataIntent);
                        break;
                    case 2:
                        Intent equalizerIntent = new Intent(MainActivity.this, EqActivity.class);
                        startActivity(equalizerIntent);
                        break;
                    case 3:
                        Intent playerSettingIntent = new Intent(MainActivity.this, PlaySettingActivity.class);
                        startActivity(playerSettingIntent);
                        break;
                    case 4:
                        Intent aboutIntent = new Intent(MainActivity.this, AboutActivity.class);
                        startActivity(aboutIntent);
                        break;
                }
            }
        });
    }

    /**
     * Without a session it shows the register label and the default avatar and makes no request.
     * With a session it posts appToken and sessionId to the user-details endpoint and fills the
     * header from the reply. The appToken is the value stored by getAppToken.
     */
    private void menuPersonageData() {

        String sessionId = (String) SpUtils.get(MainActivity.this, "sessionId", "");

        if (sessionId.equals("")) {
            persona_name.setText(R.string.user_register);
            Glide.with(this).load(R.drawable.user_ic).into(register);
        } else {
            String appToken = (String) SpUtils.get(MainActivity.this, "appToken", "");
            HashMap<String, String> params = new HashMap<>();
            params.put("sign", "SIGN_PLACEHOLDER");
            params.put("appToken", appToken);
            params.put("sessionId", sessionId);
            OkHttpUtils.post().url("http://api.vendor.example:9000/vendor-api/api/user/details")
                    .params(params).build().execute(new StringCallback() {
                // A failed request is ignored, so the header keeps whatever it showed before.
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString coerces its value, so this works whether "data" holds a nested
                        // object or a JSON-encoded string; either way it is parsed again as an
                        // object.
                        String data = jsonObject.getString("data");
                        JSONObject dataObject = new JSONObject(data);
                        String nickName = dataObject.getString("nickName");
                        String headImg = dataObject.getString("headImg");
                        // An empty nickName falls back to the "mobile" field. A missing key in any
                        // of these reads throws JSONException, which is caught below, and the
                        // header is left unchanged.
                        if (nickName.equals("")) {
                            String mobile = dataObject.getString("mobile");
                            persona_name.setText(mobile);
                        } else {
                            persona_name.setText(nickName);
                        }
                        if (headImg != null && !headImg.equals("")) {
                            Glide.with(MainActivity.this).load(headImg).into(register);
                            if(headImg.startsWith("file:///")) {
                                String path = headImg.replace("file://", "");
                                File file = new File(path);
                                if (!file.exists()) {
                                    Glide.with(MainActivity.this).load(R.drawable.user_ic).into(register);
                                }
                            }
                        } else {
                            Glide.with(MainActivity.this).load(R.drawable.user_ic).into(register);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Paired with addCallback in onStart and onConnected, so a hidden activity receives no UI
        // updates.
        if (mService != null)
            mService.removeCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroying this screen also stops the playback service. This is why the back key moves
        // the task to the background instead of finishing the activity.
        if (mService != null)
            mService.stop(true);
        // Restores the system lock screen if the receiver disabled it while music was playing.
        if (keyguardLock != null)
            keyguardLock.reenableKeyguard();
        mHelper.onStop();

        // Each registration made in onCreate is undone here; any of them left in place would
        // outlive the activity.
        ExternalMonitor.unsubscribeStorageCb(this);

        unregisterPlaybackService(this, this);
        unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onConnected(PlaybackService service) {
        // Stores the service in the shared static and subscribes to its updates. The saved
        // "playerMode" preference, 1 when unset, is applied to the play mode.
        mService = service;
        mService.addCallback(this);
        PlayingActivity.setPlayMode((Integer) SpUtils.get(this, "playerMode", 1));
        // With an empty queue the mini player and its button are disabled and the default title,
        // artist and blurred background are shown; otherwise both are enabled and show the
        // service's current title and artist.
        if (mService.getMediaListSize() == 0) {
            mainPlayer.setEnabled(false);
            main_playerOrPause.setEnabled(false);
            musicName.setText(R.string.lorvivik_music);
            artist.setText(R.string.happy_happy);
            updataDefaultBg();
        } else {
            mainPlayer.setEnabled(true);
            main_playerOrPause.setEnabled(true);
            musicName.setText(mService.getTitle());
            artist.setText(mService.getArtist());
        }

        // When the "memoryPlayer" preference is on, a broadcast asks the service to restore the
        // last playlist.
        boolean memoryPlayer = (boolean) SpUtils.get(this, "memoryPlayer", false);
        if (memoryPlayer) {
            final Intent intent = new Intent();
            intent.setAction(PlaybackService.ACTION_REMOTE_LAST_PLAYLIST);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onDisconnected() {
        mService = null;
    }

    /**
     * Media and player events need no handling here; the mini player is driven by update and
     * updateProgress instead.
     */
    @Override
    public void onMediaEvent(Media.Event event) {

    }

    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {

    }

    /**
     * Refreshes the mini player and then reloads the recent list into the existing adapter.
     * mAllmusicAdapter must already exist, which lastMedia in onResume ensures.
     */
    @Override
    public void update() {
        updateUi();
        lastMediaPlayed = VLCApplication.getMLInstance().lastMediaPlayed();
        lastMediaList = Util.arrayToArrayList(lastMediaPlayed);
        recyclerView.setAdapter(mAllmusicAdapter);
        mAllmusicAdapter.notifyAdapter(lastMediaList, false);
        lastMusicCount.setText(lastMediaList.size() + "");
    }

    @Override
    public void updateProgress() {

        if (mService == null)
            return;
        MediaWrapper mw = mService.getCurrentMedia();
        if (mw == null)
            return;
        // The current media's offset is subtracted from the player time, and negative results are
        // clamped to zero. For example, time 5000 with offset 8000 gives -3000, which is shown as
        // 0.
        int offset = (int) mw.getOffset();
        int currentTimeInt = (int) mService.getTime() - offset;
        if (currentTimeInt <= 0) {
            currentTimeInt = 0;
        }
        int lenghTimeInt = (int) mService.getLength();
        String currentTimeString = Util.timeParse(currentTimeInt);
        String lenghTimeString = Util.timeParse(lenghTimeInt);
        currentTime.setText(currentTimeString);
        lenghTime.setText(lenghTimeString);
        // The bar's maximum is the media length, so progress is current time over length; for
        // example, 30000 of 120000 fills a quarter of the bar.
        progressBar.setMax(lenghTimeInt);
        progressBar.setProgress(currentTimeInt);
    }

    /**
     * Returns early without a service. The rest is posted to the main thread because it touches
     * views. No media resets the mini player to its defaults. Otherwise the texts, the play icon,
     * the album thumbnail and the blurred background follow the current media.
     */
    private void updateUi() {
        if (mService == null)
            return;
        VLCApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!mService.hasMedia()) {
                    updataDefaultBg();
                    mainPlayer.setEnabled(false);
                    main_playerOrPause.setEnabled(false);
                    playerOrPause.setImageResource(R.drawable.fab_player_small);
                    album_image.setBackgroundColor(getResources().getColor(R.color.black));
                    Glide.with(MainActivity.this).load(R.drawable.icon11).into(main_player_album);
                    musicName.setText(R.string.lorvivik_music);
                    artist.setText(R.string.happy_happy);
                    currentTime.setText("00:00");
                    lenghTime.setText("00:00");
                    progressBar.setProgress(0);
                    return;
                }
                mainPlayer.setEnabled(true);
                main_playerOrPause.setEnabled(true);
                String title = mService.getTitle();
                // When Util.getEncoding returns a value, the title is passed through
                // Util.ConvertToGBK with that encoding; otherwise the title is shown unchanged.
                // The artist below is handled the same way.
                String encoding = Util.getEncoding(title);
                String currentMediaTitle = mService.getTitle();
                if (encoding != null) {
                    String titleGBK = Util.ConvertToGBK(encoding, currentMediaTitle);
                    musicName.setText(titleGBK);
                } else {

                    musicName.setText(currentMediaTitle);
                }

                String artistEncoding = Util.getEncoding(mService.getArtist());
                String artistTitle = mService.getArtist();
                if (artistEncoding != null) {
                    String nameGBKArtist = Util.ConvertToGBK(artistEncoding, artistTitle);
                    artist.setText(nameGBKArtist);
                } else {
                    artist.setText(artistTitle);
                }
                // Keeps the button icon in line with the real player state, correcting anything
                // onClick set earlier.
                if (mService.isPlaying()) {
                    playerOrPause.setImageResource(R.drawable.fab_pause_small);
                } else {
                    playerOrPause.setImageResource(R.drawable.fab_player_small);
                }
                MediaWrapper currentMediaWrapper = mService.getCurrentMediaWrapper();
                // Without a current wrapper, both the artwork update and the recent-list refresh
                // below are skipped.
                if (null == currentMediaWrapper) {
                    return;
                }
                String artworkMrl = currentMediaWrapper.getArtworkMrl();
                // Artwork lookup order: the media's artwork MRL, then a cover found by AlbumUtil
                // from the media location, then the default icon with the default blurred
                // background.
                if (artworkMrl == null || artworkMrl.equals("")) {
                    String albumPic = AlbumUtil.LoadAlbumLocalPic(currentMediaWrapper.getLocation());
                    if (albumPic == null || albumPic.equals("")) {
                        Glide.with(MainActivity.this).load(R.drawable.icon11).into(main_player_album);
                        updataDefaultBg();
                    } else {
                        Glide.with(MainActivity.this).load(albumPic).dontAnimate().into(main_player_album);
                        updataBg(albumPic, false);
                    }
                } else {
                    updataBg(artworkMrl, false);
                }
                mAllmusicAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Decodes the bundled icon, blurs it with radius 15 on a background thread, stores the result
     * in drawable and signals the handler. The cast assumes the resource is a bitmap drawable.
     */
    private void updataDefaultBg() {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = MainActivity.this.getResources().getDrawable(R.drawable.icon11);
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bitmap = bd.getBitmap();
                bitmap = FastBlurUtil.toBlur(bitmap, 15);
                MainActivity.this.drawable = new BitmapDrawable(bitmap);
                MainActivity.this.handler.obtainMessage(0).sendToTarget();
            }
        });
    }

    /**
     * All calls in this class pass isOnLineMusic as false, so the local-file branch is the one
     * used. The artwork string is parsed as a Uri and its path is decoded from disk.
     */
    private void updataBg(String artworkMrl, final boolean isOnLineMusic) {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (isOnLineMusic) {
                    bitmap = FastBlurUtil.GetUrlBitmap(artworkMrl, 30);
                    MainActivity.this.drawable = new BitmapDrawable(bitmap);
                    MainActivity.this.handler.obtainMessage(0).sendToTarget();
                } else {
                    String filePath = Uri.parse(artworkMrl).getPath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 decodes at half width and half height, a quarter of the
                    // pixels; for example, a 1000x1000 cover is decoded at 500x500 before
                    // blurring.
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                    // When decoding fails (missing or unreadable file), the default blurred
                    // background and the default thumbnail are used. Glide is called through
                    // runOnUiThread because this code runs on a background thread.
                    if (bitmap == null) {
                        updataDefaultBg();
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(MainActivity.this).load(R.drawable.icon11).into(main_player_album);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The thumbnail loads the original artwork through Glide, while
                                // the background uses the downsampled bitmap blurred with radius
                                // 15.
                                Glide.with(MainActivity.this).load(artworkMrl).into(main_player_album);
                            }
                        });
                        bitmap = FastBlurUtil.toBlur(bitmap, 15);
                        MainActivity.this.drawable = new BitmapDrawable(bitmap);
                        MainActivity.this.handler.obtainMessage(0).sendToTarget();
                    }
                }
            }
        });
    }

    SlidingMenu.OnHorizontalScrollListener onHorizontalScrollListener = new SlidingMenu.OnHorizontalScrollListener() {
        @Override
        public void onScroll(float percent) {
            // The settings icon's alpha follows the menu's scroll percent, so it fades as the menu
            // moves.
            ViewHelper.setAlpha(setting, percent);
        }
    };

    AllMusicAdapter.OnItemClickListener onItemClickListener = new AllMusicAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int pos, final List<MediaWrapper> mediaWrapperList) {
            // Builds the play queue off the main thread from lastMediaList, the activity's own
            // copy, rather than from the list passed in. pos indexes both lists in the same order.
            VLCApplication.runBackground(new Runnable() {
                @Override
                public void run() {
                    List<MediaWrapper> newMediaList = new ArrayList<>();
                    for (MediaWrapper mw : lastMediaList) {
                        if (!mw.getUri().toString().toLowerCase().startsWith("http://")) {
                            newMediaList.add(mw);
                        } else {
                            MediaWrapper onMW = new MediaWrapper(Uri.parse(mw.getUri().getScheme() + "://"
                                    + mw.getUri().getEncodedAuthority() + mw.getUri().getEncodedPath()
                                    + (mw.getUri().getEncodedQuery() != null ? "?" + mw.getUri().getEncodedQuery() : "")));
                            onMW.setType(MediaWrapper.TYPE_STREAM);
                            onMW.setOffset(-1);
                            onMW.setTitle(mw.getTitle());
                            onMW.setArtist(mw.getArtist());
                            newMediaList.add(onMW);
                        }
                    }
                    // With no connected service the click has no effect.
                    if (mService != null)
                        mService.load(newMediaList, pos);
                }
            });
        }
    };

    /**
     * View heights are only known after layout, which is why they are read here. The method runs
     * on every focus change, whether focus is gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int playerOrPauseHeight = main_playerOrPause.getHeight();

        // Raises the play button so its centre sits on the top edge of the player bar. For
        // example, a 120px bar and an 80px button give a bottom margin of 80.
        int bottomMargin = main_player_column.getHeight() - playerOrPauseHeight / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_playerOrPause
                .getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;

        main_playerOrPause.setLayoutParams(layoutParams);

        // The recent-list container is sized to the scroll view's height.
        int scrollViewHeight = scrollView.getHeight();
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = scrollViewHeight;
        recently_layput.setLayoutParams(params);
    }

    // 处理屏幕、耳机和网络状态的广播
    class ConnectionChangeReceiver extends BroadcastReceiver {

        /**
         * Handles the system actions from onCreate, then checks connectivity whichever action
         * arrived. The existing comment on the "state" extra applies only to headset-plug
         * broadcasts; other actions yield the default 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int state = intent.getIntExtra("state", 0); //0拔出  1接入
            // Noisy-audio and headset-plug events are only logged here; playback is not touched.
            if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                System.out.println("\ufffd\u03b5\ufffd\ufffd\ufffd\ufffd\ufffd");
            } else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                if (state != 0) {
                    System.out.println("\ufffd\ufffd\ufffd\u04f6\ufffd\ufffd\ufffd");
                }
            }
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    // Screen off while playing opens the lock-screen activity. Otherwise, a
                    // keyguard lock disabled earlier is re-enabled.
                    if (mService != null && mService.isPlaying()) {
                        Intent lockIntent = new Intent(MainActivity.this, LockScreenActivity.class);
                        MainActivity.this.startActivity(lockIntent);
                    } else if (keyguardLock != null) {
                        keyguardLock.reenableKeyguard(); // 不再播放时恢复系统锁屏
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    // Screen on while playing disables the system keyguard. The lock object is
                    // created once and then reused.
                    if (mService != null && mService.isPlaying()) {
                        KeyguardManager keyguardManager = (KeyguardManager) MainActivity.this.getSystemService(Context.KEYGUARD_SERVICE);
                        if (keyguardLock == null)
                            keyguardLock = keyguardManager.newKeyguardLock("");
                        keyguardLock.disableKeyguard();
                    }
                    break;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A token is requested when either mobile data or Wi-Fi is connected and no appToken
            // is stored. Because this runs for every action, a failed request is retried at the
            // next screen, headset or network broadcast.
            if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                String appToken = (String) SpUtils.get(MainActivity.this, "appToken", "");
                if (appToken.equals("")) {
                    getAppToken();
                }
            }
        }
    }

    /**
     * Posts device details and the app version to obtain an app token. On success the token is
     * saved under "appToken", where menuPersonageData and the receiver read it. Errors are
     * ignored.
     */
    private void getAppToken() {
        HashMap<String, String> params = new HashMap<>();
        String version = android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        params.put("sign", "SIGN_PLACEHOLDER");
        params.put("sessionId", "0");
        params.put("os", "android");
        params.put("osVersion", version);
        params.put("phoneModel", model);
        params.put("phoneDpi", phoneInfoUtils.getPhoneDpi(this));
        // getVersion returns null when the package lookup fails, in which case that null is what
        // goes into the parameters.
        params.put("appVersion", getVersion());
        params.put("appChannel", "asd");
        OkHttpUtils.post().url("http://api.vendor.example:9000/vendor-api/api/getAppToken")
                .params(params).build().execute(new MyCallBack(JavaBean.class) {
            @Override
            public void onResponse(ResponseBean response, int id) {
                String appToken = ((JavaBean) response).getData().getAppToken();
                System.out.println("main token : " + appToken);
                SpUtils.put(MainActivity.this, "appToken", appToken);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Reads versionName from this package's info. Any exception is printed, and null is returned.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回键时将任务移到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With nonRoot false, the task moves to the back only if this activity is its root.
        // Returning true consumes the key, so the activity is not finished and onDestroy does not
        // stop the service.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
