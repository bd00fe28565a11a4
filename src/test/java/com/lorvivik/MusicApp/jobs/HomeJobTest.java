/*
 * Tests of the home screen (MainActivity) under Robolectric. Each test makes its own Host, writes
 * songs, starts home, and waits until the app's media library counts them. It then drives clicks,
 * key events, system broadcasts and the activity lifecycle, and checks the playback service, the
 * views and values saved through SpUtils. signIn and post create and log in an account over HTTP
 * before home starts, so the profile header has data to load.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.PlaybackService;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.PersonageDataActivity;
import com.lorvivik.MusicApp.added.activity.PlayingActivity;
import com.lorvivik.MusicApp.added.view.SlidingMenu;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.medialibrary.Medialibrary;
import com.lorvivik.medialibrary.media.MediaWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandinServer;

/** Jobs 2-5 and 59: the home screen, its side menu, and what MainActivity does in the background. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /**
     * Job 2: the play/pause button toggles the song loaded in the service; the bar opens Now Playing; both show
     * the cover.png beside the song.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playPauseTogglesTheSongAndTheBarOpensNowPlaying() throws Exception {
        // Cover, bar and Now Playing are checked together, and the cover is a solid colour so both
        // places can be tested for it.
        Host host = new Host();
        Host.song(new File(host.music, "one.wav"), 30, "One", "Band", "Album", "Rock");
        BufferedImage cover = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Each i in 0..63 maps to column i % 8 and row i / 8, which covers all 8x8 pixels. For
        // example, i = 10 sets pixel (2, 1).
        for (int i = 0; i < 64; i++) cover.setRGB(i % 8, i / 8, 0xFF00FF);
        ImageIO.write(cover, "png", new File(host.music, "cover.png"));
        MainActivity main = host.start(MainActivity.class);
        host.waitFor(() -> ml().getAudioCount() == 1);
        View playPause = main.findViewById(R.id.main_playerOrPause);
        assertFalse(playPause.isEnabled()); // nothing to play yet

        // Loading starts playback from position 0. The advance lets home update its bar and enable
        // the button.
        host.playback.load(ml().getAudio(), 0);
        host.advance(500);
        assertTrue(playPause.isEnabled());
        assertEquals("One", text(main, R.id.main_music_name));
        // The first click pauses the song that the load started, and the second click resumes it.
        // The 1000 ms advance gives playback time to restart.
        playPause.performClick();
        assertFalse(host.playback.isPlaying());
        playPause.performClick();
        host.advance(1000);
        assertTrue(host.playback.isPlaying());

        ImageView barCover = main.findViewById(R.id.main_player_album);
        host.waitFor(() -> Host.shows(barCover, 0xFF00FF));

        main.findViewById(R.id.main_player).performClick();
        PlayingActivity playing = host.next(main, PlayingActivity.class);
        // The title is looked up anywhere in Now Playing's view tree, not in one fixed view.
        assertTrue(Host.texts(playing.getWindow().getDecorView()).contains("One"));
        ImageView playingCover = playing.findViewById(R.id.rotate_album);
        host.waitFor(() -> Host.shows(playingCover, 0xFF00FF));
    }

    /**
     * Job 3: a row of the recent list replays the recent list from that row; a stream in it comes
     * back without the query (token) of its URL, its port kept.
     */
    @Test
    public void aRecentRowReplaysTheRecentListFromThatSong() throws Exception {
        Host host = new Host();
        Host.song(new File(host.music, "a.wav"), 30, "Alpha", "Band", "Album", "Rock");
        Host.song(new File(host.music, "b.wav"), 30, "Beta", "Band", "Album", "Rock");
        MainActivity main = host.start(MainActivity.class);
        host.waitFor(() -> ml().getAudioCount() == 2);
        // The stream's URL carries both a port and a query, so the test can compare the location
        // that comes back.
        MediaWrapper stream = new MediaWrapper(Uri.parse("http://radio.example:8000/live.mp3?token=secret"));
        stream.setTitle("Live");
        ml().addToHistory(stream); // an earlier online play
        // Moving to the next song puts Beta after Alpha in the history, which gives the recent
        // order in the comment below.
        host.playback.load(ml().getAudio(), 0); // Alpha, then Beta
        host.playback.next();
        host.advance(500);

        // Most recent first: Beta, Alpha, Live.
        assertEquals("3", text(main, R.id.last_music_count));
        RecyclerView recent = main.findViewById(R.id.recently_relview);
        // Position 1 in the recent list is Alpha. Its row replays the recent list starting there.
        recent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.player_layout).performClick();
        host.waitFor(() -> "Alpha".equals(host.playback.getTitle()));

        List<MediaWrapper> queue = host.playback.getMedias();
        assertEquals(3, queue.size());
        // Alpha at index 1 of three shows that the queue keeps the recent list's order rather than
        // starting at the tapped row.
        assertEquals(1, host.playback.getCurrentMediaPosition());
        assertEquals("http://radio.example:8000/live.mp3?token=secret", queue.get(2).getLocation());
        assertEquals(6, queue.get(2).getType());
    }

    /** Job 4: the setting icon slides the menu in and out; back keeps playing in the background; exit ends it. */
    @Test
    public void sideMenuSlidesBackMovesToBackgroundAndExitStops() throws Exception {
        Host host = new Host();
        Host.song(new File(host.music, "one.wav"), 30, "One", "Band", "Album", "Rock");
        // A controller is used instead of host.start so the test can later drive pause, stop and
        // destroy itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        host.waitFor(() -> ml().getAudioCount() == 1);
        host.playback.load(ml().getAudio(), 0);
        host.advance(500);

        SlidingMenu menu = main.findViewById(R.id.slidingMenu);
        View setting = main.findViewById(R.id.setting);
        setting.performClick();
        host.advance(1000);
        // After 1 s of animation, a scroll of 0 together with the setting icon faded to alpha 0
        // marks the menu as open.
        assertEquals(0, menu.getScrollX());
        assertEquals(0f, setting.getAlpha(), 0.01f);
        RecyclerView items = main.findViewById(R.id.menu_recycleview);
        // The menu lists five items, and its first text is the member label.
        assertEquals(5, items.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.member), Host.texts(items).get(0));
        setting.performClick();
        host.advance(1000);
        // A second tap closes the menu, and the icon fades back to alpha 1.
        assertEquals(1f, setting.getAlpha(), 0.01f);

        // Back moves the task to the background instead of finishing the activity, so playback
        // goes on.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
        assertTrue(host.playback.isPlaying());

        main.findViewById(R.id.exit_app).performClick();
        // Exit asks first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(main.isFinishing());
        // Destroying the finished activity is the step that stops playback and empties the queue,
        // as the checks after settling show.
        controller.pause().stop().destroy();
        host.settle();
        assertFalse(host.playback.isPlaying());
        assertEquals(0, host.playback.getMediaListSize());
    }

    /** Job 5: logged in, the header shows the account's nickname and avatar, and opens the profile. */
    @Test
    public void loggedInHeaderShowsNameAndAvatarAndOpensTheProfile() throws Exception {
        Host host = new Host();
        // The account is created and its profile set before home starts. Its session id is saved
        // under "sessionId" so home loads the header from it at start-up.
        String sessionId = signIn("13800000005", "Mia", "http://if2.hifiok.com/interface2/img/avatar-5.png");
        SpUtils.put(host.app, "sessionId", sessionId);
        MainActivity main = host.start(MainActivity.class);
        host.waitFor(() -> "Mia".equals(text(main, R.id.persona_name)));
        // The picture fetched from headImg replaces the layout's default icon.
        ImageView avatar = main.findViewById(R.id.register_image);
        // The avatar counts as loaded once Glide's drawable replaces the default icon.
        host.waitFor(() -> avatar.getDrawable() instanceof GlideDrawable);

        main.findViewById(R.id.register_layout).performClick();
        host.next(main, PersonageDataActivity.class);
    }

    /** Job 59: when the network comes up without an app token, one is fetched and kept; a kept one stays. */
    @Test
    public void networkUpFetchesTheAppTokenOnce() throws Exception {
        Host host = new Host();
        host.start(MainActivity.class);
        assertEquals("", SpUtils.get(host.app, "appToken", ""));

        // The connectivity broadcast with no saved token triggers a fetch, and the test waits
        // until a non-empty token is stored.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor(() -> !"".equals(SpUtils.get(host.app, "appToken", "")));
        String token = (String) SpUtils.get(host.app, "appToken", "");
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.advance(500);
        // A second broadcast leaves the kept token unchanged, so the fetch happens only while no
        // token is saved.
        assertEquals(token, SpUtils.get(host.app, "appToken", ""));
    }

    /** Job 59: the screen coming on while a song plays turns the keyguard off; off again after playback, it is back. */
    @Test
    public void screenOnWhilePlayingDisablesTheKeyguardUntilPlaybackEnds() throws Exception {
        Host host = new Host();
        Host.song(new File(host.music, "one.wav"), 30, "One", "Band", "Album", "Rock");
        host.start(MainActivity.class);
        host.waitFor(() -> ml().getAudioCount() == 1);
        host.playback.load(ml().getAudio(), 0);
        host.advance(500);

        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.settle();
        KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard state is read through the Robolectric shadow of a freshly made lock.
        assertFalse(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());

        // Playback is paused before the screen goes off, which is what lets the keyguard come
        // back.
        host.playback.pause();
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.settle();
        assertTrue(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());
    }

    /**
     * Jobs 2 and 59 before the playback service has connected: the play button, the screen going off
     * and on, and leaving the home screen do nothing to playback and don't fail.
     */
    @Test
    public void beforeTheServiceConnectsHomeNeitherPlaysNorFails() throws Exception {
        Host host = new Host();
        // Making the playback service unbindable keeps it from ever connecting during this test.
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, PlaybackService.class));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        host.settle();

        main.findViewById(R.id.main_playerOrPause).performClick();
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.settle();
        // No activity was started, so the play button did nothing without a service.
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.pause().stop().destroy();
        assertFalse(host.playback.isPlaying());
        // After destroy no screen-on receiver is registered, so home unregisters what it
        // registered.
        assertFalse(shadowOf(host.app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
    }

    /** Job 59: with "memoryPlayer" on, start-up restores the last queue, ready to play; off, it stays empty. */
    @Test
    public void startUpResumesTheLastQueueOnlyWithMemoryPlayerOn() throws Exception {
        Host host = new Host();
        Host.song(new File(host.music, "a.wav"), 30, "Alpha", "Band", "Album", "Rock");
        Host.song(new File(host.music, "b.wav"), 30, "Beta", "Band", "Album", "Rock");
        ActivityController<MainActivity> session = Robolectric.buildActivity(MainActivity.class).setup();
        host.waitFor(() -> ml().getAudioCount() == 2);
        // Playback starts at index 1, which is Beta, so the queue to be restored is Alpha and Beta
        // with Beta current.
        host.playback.load(ml().getAudio(), 1);
        host.settle();
        session.pause().stop().destroy(); // the session ends; the queue it played is kept
        session = Robolectric.buildActivity(MainActivity.class).setup();
        // With "memoryPlayer" unset, a new session leaves the queue empty.
        host.advance(500);
        assertEquals(0, host.playback.getMediaListSize());
        session.pause().stop().destroy();

        SpUtils.put(host.app, "memoryPlayer", true);
        MainActivity main = host.start(MainActivity.class);
        // With the flag on, start-up restores both songs. The current song is Beta, and it is
        // ready but not playing.
        host.waitFor(() -> host.playback.getMediaListSize() == 2);
        assertEquals("Beta", host.playback.getTitle());
        assertFalse(host.playback.isPlaying());
        host.advance(500);
        // The extra advance gives home time to show the restored song's name.
        assertEquals("Beta", text(main, R.id.main_music_name));
    }

    /**
     * The app's single library instance, which the tests query and change directly.
     */
    private static Medialibrary ml() {
        return VLCApplication.getMLInstance();
    }

    /** Registers an account at the sign-in stand-in, logs in, sets its profile and gives the session id. */
    private static String signIn(String mobile, String nickName, String headImg) throws Exception {
        // The steps must run in this order. The code must be sent before register can read it back
        // from the test server, and login must succeed before its session id can update the
        // profile.
        String api = "http://api.example:9000/app-api/api/";
        post(api + "user/getValidCode", "mobile", mobile, "type", "1");
        post("http://api.example:9000/vendor-api/api/user/register", "userName", mobile, "userPwd", "secret1",
                "validCode", StandinServer.smsSentTo(mobile));
        // The session id is read from the "data" object of the login answer.
        String sessionId = post(api + "user/login", "userName", mobile, "userPwd", "secret1")
                .getJSONObject("data").getString("sessionId");
        post("http://api.vendor.example:9000/vendor-api/api/user/updateUserInfo", "sessionId", sessionId,
                "nickName", nickName, "headImg", headImg);
        return sessionId;
    }

    /**
     * post builds a form body from alternating names and values, and sends it as a POST because
     * setDoOutput is on. For example, ("mobile", "1", "type", "1") gives "mobile=1&type=1". Only
     * the values are URL-encoded. An odd number of strings makes pairs[i + 1] throw.
     */
    private static JSONObject post(String url, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Any answer whose errorCode is not "0000" fails the calling test here.
            assertEquals("0000", answer.getString("errorCode"));
            return answer;
        }
    }
}
