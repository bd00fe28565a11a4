/*
 * Builds the shared screen frame for the app's activities: a bottom play bar with title, artist,
 * cover, progress and a floating play/pause button, a bottom action bar, and a frame that
 * subclasses fill through baseSetContentView. While started, the activity registers itself as a
 * PlaybackService callback on the static MainActivity.mService, and update() and updateProgress()
 * redraw the bar from the service's current media. Cover art comes from the media's artwork MRL, a
 * local album picture or a default icon. A blurred copy is built on a background thread, stored in
 * the drawable field and applied to the background view through handler message 0.
 */
package com.lorvivik.MusicApp.added.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.PlaybackService;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.util.AlbumUtil;
import com.lorvivik.MusicApp.added.util.FastBlurUtil;
import com.lorvivik.MusicApp.added.util.StatusBarUtils;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.libvlc.Media;
import com.lorvivik.libvlc.MediaPlayer;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class BaseActivity extends FragmentActivity implements PlaybackService.Callback, View.OnClickListener {

    public Drawable drawable;
    public View view;
    public ImageView fabImage;
    public RelativeLayout playColumn;
    public TextView musicName, artist;
    public ImageView album_image;
    public ProgressBar progressBar;
    public LinearLayout mBtnDelete;
    public LinearLayout laterPlayer;
    public LinearLayout addPlaylist;
    public ImageView add_playlist_image;
    public TextView add_playlist_text;
    public ImageView btn_delete_image;
    public TextView btn_delete_text;
    public FrameLayout fill;
    /**
     * Message 0 is the only one handled: it sets whatever bitmap drawable holds at that moment as
     * the background of view. Worker tasks write drawable first and then send message 0, so the
     * blurred image is applied from the handler rather than from the worker thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                view.setBackground(drawable);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android enforces by
        // throwing, so this line has to stay ahead of the next one.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_activity);
        // initView looks up views in base_activity, and setStatusBar then needs fill, so both must
        // follow setContentView in this order.
        initView();
        setStatusBar();
    }

    private void initView() {
        view = (RelativeLayout) findViewById(R.id.view1);
        fabImage = (ImageView) findViewById(R.id.fab_image);
        playColumn = (RelativeLayout) findViewById(R.id.play_column);
        musicName = (TextView) findViewById(R.id.player_music_name);
        artist = (TextView) findViewById(R.id.player_artist);
        album_image = (ImageView) findViewById(R.id.player_album_image);
        progressBar = (ProgressBar) findViewById(R.id.player_progress);

        // 底部功能栏
        mBtnDelete = (LinearLayout) findViewById(R.id.btn_delete);
        laterPlayer = (LinearLayout) findViewById(R.id.later_player);
        addPlaylist = (LinearLayout) findViewById(R.id.add_playlist);

        add_playlist_image = (ImageView) findViewById(R.id.add_playlist_image);
        add_playlist_text = (TextView) findViewById(R.id.add_playlist_text);
        btn_delete_image = (ImageView) findViewById(R.id.btn_delete_image);
        btn_delete_text = (TextView) findViewById(R.id.btn_delete_text);
        fill = (FrameLayout) findViewById(R.id.fillview);
        playColumn.setOnClickListener(this);
        fabImage.setOnClickListener(this);

        // 底部功能栏监听
        mBtnDelete.setOnClickListener(this);
        laterPlayer.setOnClickListener(this);
        addPlaylist.setOnClickListener(this);
        // A TextView only runs a marquee while selected, so this lets a long title scroll when the
        // layout uses marquee ellipsizing.
        musicName.setSelected(true);
    }

    /**
     * 设置状态栏背景状态
     */
    public void setStatusBar() {
        StatusBarUtils.setTranslucentForImageView(this, fill);
    }

    /**
     * Hides both the play bar and the floating button for screens that don't want playback
     * controls; nothing in this class shows them again.
     */
    public void setGonePlayColumn() {
        playColumn.setVisibility(View.GONE);
        fabImage.setVisibility(View.GONE);
    }

    /**
     * Inflates a subclass layout and appends it to fill, so it must be called after super.onCreate
     * has run initView; subclasses then find their own views with findViewById on the activity.
     */
    public void baseSetContentView(int id) {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(id, null);
        fill.addView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MainActivity.mService != null)
            MainActivity.mService.addCallback(this);
        updataUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bottom margin is the play bar height minus half the button height, e.g. a 120 px bar and
        // an 80 px button give 120 - 40 = 80 px. It is recomputed on every focus change, gain or
        // loss.
        int fabHeight = fabImage.getHeight();
        int margin = playColumn.getHeight() - (fabHeight / 2);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fabImage.getLayoutParams();
        lp.bottomMargin = margin;
        fabImage.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_column:
                startActivity(new Intent(this, PlayingActivity.class));
                break;
            case R.id.fab_image:
                // The icon shows the action the next tap will take: pause while playing, play
                // while paused. Before the service is bound there is nothing to play.
                if (MainActivity.mService == null)
                    break;
                if (MainActivity.mService.isPlaying()) {
                    MainActivity.mService.pause();
                    fabImage.setImageResource(R.drawable.fab_player_small);
                } else {
                    MainActivity.mService.play();
                    fabImage.setImageResource(R.drawable.fab_pause_small);
                }
                break;
        }
    }

    @Override
    public void update() {
        updataUi();
    }

    @Override
    public void updateProgress() {
        if (MainActivity.mService == null || !MainActivity.mService.hasMedia()) {
            return;
        }
        if (MainActivity.mService.getCurrentMedia() == null)
            return;
        // Position is measured from the media's offset and clamped at zero, e.g. time 65000 with
        // offset 5000 gives 60000, and a time before the offset gives 0. The longs are cast to
        // int, and the bar's max is the service's getLength().
        int start = (int) MainActivity.mService.getCurrentMedia().getOffset();
        int position = (int) MainActivity.mService.getTime() - start;
        if (position <= 0)
            position = 0;
        final int length = (int) MainActivity.mService.getLength();
        progressBar.setMax(length);
        progressBar.setProgress(position);
    }

    /**
     * Media and player events are ignored; the bar is refreshed only through update() and
     * updateProgress().
     */
    @Override
    public void onMediaEvent(Media.Event event) {
    }

    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {
    }

    /**
     * 更新播放界面
     */
    public void updataUi() {
        // With no bound service nothing is reset, so the bar keeps whatever it showed last.
        if (MainActivity.mService == null) {
            return;
        }
        VLCApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // No media: both controls are disabled and every field returns to defaults.
                // updataDefaultBg only queues work, so the black colour set below shows first and
                // the blurred default image replaces it once message 0 arrives.
                if (!MainActivity.mService.hasMedia()) {
                    updataDefaultBg();
                    playColumn.setEnabled(false);
                    fabImage.setEnabled(false);
                    fabImage.setImageResource(R.drawable.fab_player_small);
                    album_image.setImageResource(R.drawable.music_default_ic);
                    view.setBackgroundColor(getResources().getColor(R.color.black));
                    musicName.setText(R.string.lorvivik_music);
                    artist.setText(R.string.happy_happy);
                    progressBar.setProgress(0);
                } else {
                    playColumn.setEnabled(true);
                    fabImage.setEnabled(true);
                    String name = MainActivity.mService.getTitle();
                    // Title and artist are re-encoded only when Util.getEncoding reports a
                    // charset; a null result leaves the text unchanged.
                    String titleCharset = Util.getEncoding(name);
                    if (titleCharset != null) {
                        name = Util.ConvertToGBK(titleCharset, name);
                    }
                    musicName.setText(name);
                    String singer = MainActivity.mService.getArtist();
                    String artistCharset = Util.getEncoding(singer);
                    if (artistCharset != null) {
                        singer = Util.ConvertToGBK(artistCharset, singer);
                    }

                    artist.setText(singer);

                    MediaWrapper mw = MainActivity.mService.getCurrentMediaWrapper();
                    // Returning here skips the play/pause icon and the cover update, so those keep
                    // their previous state while title and artist are already updated.
                    if (mw == null)
                        return;

                    String url = mw.getArtworkMrl();

                    if (MainActivity.mService.isPlaying()) {
                        fabImage.setImageResource(R.drawable.fab_pause_small);
                    } else {
                        fabImage.setImageResource(R.drawable.fab_player_small);
                    }

                    // Cover source order: the artwork MRL, then a local picture AlbumUtil returns
                    // for the media location, then the bundled icon11 with the default blurred
                    // background. For an artwork MRL, updataBg sets album_image itself.
                    if (url != null && !url.equals("")) {
                        updataBg(url, false);
                    } else {
                        // 本地专辑图片的路径
                        String pic = AlbumUtil.LoadAlbumLocalPic(mw.getLocation());
                        // 本地有专辑图片存在
                        if (pic != null && !pic.equals("")) {
                            Glide.with(BaseActivity.this).load(pic).dontAnimate().into(album_image);
                            updataBg(pic, false);
                        } else {
                            Glide.with(BaseActivity.this).load(R.drawable.icon11).dontAnimate().into(album_image);
                            updataDefaultBg();
                        }
                    }
                }
            }
        });
    }

    /**
     * 更换默认背景
     */
    private void updataDefaultBg() {
        // Blurs the bundled icon11 with radius 15 off the main thread and hands the result to the
        // handler; skipped once the activity is finishing.
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                Bitmap bmp = FastBlurUtil.toBlur(((BitmapDrawable) getResources()
                        .getDrawable(R.drawable.icon11)).getBitmap(), 15);
                drawable = new BitmapDrawable(bmp);
                handler.obtainMessage(0).sendToTarget();
            }
        });
    }

    /**
     * Runs off the main thread. isOnLineMusic selects fetching the image at albumPath as a URL and
     * blurring it with radius 30; both calls in this class pass false.
     */
    private void updataBg(final String albumPath, final boolean isOnLineMusic) {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                String url;
                if (isOnLineMusic) {
                    url = albumPath;
                    Bitmap bmp = FastBlurUtil.GetUrlBitmap(url, 30);
                    drawable = new BitmapDrawable(bmp);
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    url = Uri.parse(albumPath).getPath();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 decodes at half width and half height, a quarter of the
                    // pixels, which is enough for a blurred background.
                    options.inSampleSize = 2;
                    Bitmap bm = BitmapFactory.decodeFile(url, options);
                    // A null bitmap means the file could not be decoded, so both the background
                    // and the cover fall back to icon11.
                    if (bm == null) {
                        updataDefaultBg();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing())
                                    return;
                                Glide.with(BaseActivity.this).load(R.drawable.icon11).into(album_image);
                            }
                        });
                    } else {
                        // Glide loads albumPath at full size for the cover on the UI thread, while
                        // the halved bitmap is blurred here and passed to the handler.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing())
                                    return;
                                Glide.with(BaseActivity.this).load(albumPath).into(album_image);
                            }
                        });
                        Bitmap bmp = FastBlurUtil.toBlur(bm, 15);
                        drawable = new BitmapDrawable(bmp);
                        handler.obtainMessage(0).sendToTarget();
                    }
                }
            }
        });
    }

    private void logUserSongs(MediaWrapper mw) {

        // Missing preferences default to an empty token and a session id of "0".
        String appToken = (String) SpUtils.get(this, "appToken", "");
        String sessionId = (String) SpUtils.get(this, "sessionId", "0");

        HashMap<String, String> params = new HashMap<>();
        params.put("sign", "YOUR_SIGN");
        params.put("appToken", appToken);
        params.put("sessionId", sessionId);
        params.put("song", mw.getTitle());
        params.put("album", mw.getAlbum());
        params.put("singer", mw.getArtist());
        params.put("time", "张三");
        params.put("listenTimes", "20");
        params.put("listenSeconds", "20");
        params.put("listenDate", "18-9-12");

        // The post is asynchronous; success and failure are only printed to standard output, so
        // nothing on screen depends on it.
        OkHttpUtils.post().url("http://api.example:9000/music-api/api/user/logUserSongs").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println("听歌日志 Exception : " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("听歌日志response : " + response);
            }
        });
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

    }
}
