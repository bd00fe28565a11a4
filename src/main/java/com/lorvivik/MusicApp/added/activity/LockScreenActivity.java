/*
 * Shows a screen that can appear over the lock screen, with a minute clock, the current track's
 * title, artist and dimmed artwork, and play/pause, previous and next buttons wired to the shared
 * PlaybackService held in MainActivity.mService. The clock receiver is registered in onCreate and
 * unregistered in onDestroy. The service callback is added in onStart and removed in onStop, so
 * service-driven refreshes through update() happen only while the screen is visible. Every service
 * access first checks that the static service reference is not null.
 */
package com.lorvivik.MusicApp.added.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.PlaybackService;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.util.StatusBarUtils;
import com.lorvivik.libvlc.Media;
import com.lorvivik.libvlc.MediaPlayer;
import com.lorvivik.medialibrary.media.MediaWrapper;

public class LockScreenActivity extends SwipeBackActivity implements PlaybackService.Callback, View.OnClickListener {
    private ImageView album_image, playerOrPause, previous, next;
    private TextView current_time ,music_name,artist;
    /**
     * Created with the activity, so the same instance is used for both registering and
     * unregistering.
     */
    private TimeChangeReceiver timeReceiver = new TimeChangeReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the activity show above the keyguard and dismiss a non-secure
        // keyguard when it opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);// 解锁
        // requestFeature must run before setContentView, because Android throws once the content
        // is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lock_screen_activity);
        initView();
        StatusBarUtils.setColor(LockScreenActivity.this,getResources().getColor(R.color.transparent));
        StatusBarUtils.setTranslucentForImageView(LockScreenActivity.this,null);
        // Alpha is on a 0 to 255 scale, so 100 draws the artwork at about 39% opacity as a faded
        // backdrop.
        album_image.setImageAlpha(100);

        // "hh" is a 12-hour hour with a leading zero and no AM/PM marker, so 14:05 shows as
        // "02:05".
        CharSequence format = DateFormat.format("hh:mm", System.currentTimeMillis());
        current_time.setText(format);

        IntentFilter timeChangeReceiver = new IntentFilter();
        // TIME_TICK is broadcast once a minute and only reaches receivers registered in code, so
        // this receiver cannot be declared in the manifest instead.
        timeChangeReceiver.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeReceiver, timeChangeReceiver);
    }
    public void initView(){
        album_image = (ImageView) findViewById(R.id.album_image);
        current_time = (TextView) findViewById(R.id.current_time);
        music_name = (TextView)findViewById(R.id.music_name);
        artist = (TextView)findViewById(R.id.artist);
        playerOrPause = (ImageView) findViewById(R.id.playering_playerOrPause);
        previous = (ImageView)findViewById(R.id.previous);
        next = (ImageView)findViewById(R.id.next);
        playerOrPause.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);

        // A TextView must be selected for a marquee to scroll; this only has an effect if the
        // layout sets marquee ellipsizing.
        music_name.setSelected(true);
        artist.setSelected(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // update runs before the callback is added so the screen shows the current track even if
        // no service event arrives.
        update();
        if (MainActivity.mService != null)
            MainActivity.mService.addCallback(this);
    }

    @Override
    public void onClick(View view) {
        if (MainActivity.mService == null) return;
        switch (view.getId()) {   //获取id，然后做出相应的处理。
            case R.id.playering_playerOrPause:
                // The icon is switched here as soon as the button is pressed, showing the new
                // state.
                if (MainActivity.mService.isPlaying()) {
                    MainActivity.mService.pause();
                    playerOrPause.setImageResource(R.drawable.fab_player);
                } else {
                    MainActivity.mService.play();
                    playerOrPause.setImageResource(R.drawable.fab_pause);
                }
                break;
            case R.id.previous: // 前一首歌曲
                // Previous and next call the service on a background thread through
                // VLCApplication.runBackground. Both branches call forcegoNextIndices before
                // stepping.
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mService.forcegoNextIndices();
                        MainActivity.mService.previous(true);
                    }
                });
                break;
            case R.id.next: // 下一首歌曲
                VLCApplication.runBackground(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mService.forcegoNextIndices();
                        MainActivity.mService.next();
                    }
                });
                break;
        }
    }

    /**
     * Media and player events are ignored here; only update() refreshes the views.
     */
    @Override
    public void onMediaEvent(Media.Event event) {

    }

    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {

    }

    @Override
    public void update() {
        if (MainActivity.mService == null) return;
        final MediaWrapper media = MainActivity.mService.getCurrentMediaWrapper();
        // With no service or no current media the views keep whatever they showed before.
        if (media == null) return;
        if (MainActivity.mService.isPlaying()) {
            playerOrPause.setImageResource(R.drawable.fab_pause);
        } else {
            playerOrPause.setImageResource(R.drawable.fab_player);
        }
        music_name.setText(media.getTitle());
        artist.setText(media.getArtist());
        String artworkURL = media.getArtworkMrl();
        // With no artwork address the bundled icon is loaded. The current drawable serves as the
        // placeholder so the image does not blank while loading, and dontAnimate skips Glide's
        // fade.
        if (artworkURL == null || artworkURL.equals("")){
            Glide.with(this)
                    .load(R.drawable.icon11)
                    .dontAnimate()
                    .placeholder(album_image.getDrawable())
                    .into(album_image);
        } else {
            // If the artwork address fails to load, the error fallback shows the same bundled
            // icon.
            Glide.with(this)
                    .load(artworkURL)
                    .error(R.drawable.icon11)
                    .dontAnimate()
                    .placeholder(album_image.getDrawable())
                    .into(album_image);
        }
    }

    class TimeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                    // Uses the same format as onCreate, so the clock looks the same after each
                    // minute tick.
                    CharSequence format = DateFormat.format("hh:mm", System.currentTimeMillis());
                    current_time.setText(format);
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MainActivity.mService != null)
            MainActivity.mService.removeCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeReceiver);
    }

    @Override
    public void updateProgress() {

    }
}
