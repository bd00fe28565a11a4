/*
 * Exercises Now Playing, its add and queue sheets, the lyrics page and the lock screen under
 * Robolectric, against the PlaybackService held by Host. Most tests write short WAV files into the
 * host's music folder and open home so that the media library indexes them. They then load the
 * returned library entries into the service and open Now Playing from home's mini player. Time
 * runs on the main looper clock through host.advance and idleFor, so the playback position moves
 * with it. Gestures are made from synthetic MotionEvents, and drawing is forced onto offscreen
 * canvases where a screen only reacts once it draws. The main field is set by index, and
 * nowPlaying and the lock-screen test read it afterwards.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.text;
import static com.lorvivik.MusicApp.Host.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.PlaybackService;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.LockScreenActivity;
import com.lorvivik.MusicApp.added.activity.MuziklandActivity;
import com.lorvivik.MusicApp.added.activity.PlayingActivity;
import com.lorvivik.MusicApp.added.httpData.CollectMusicDao;
import com.lorvivik.MusicApp.added.lrc.LrcView;
import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.medialibrary.Medialibrary;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 14-21: Now Playing (controls, favourite, add, info, remove, queue, lyrics) and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayingJobTest {
    private final Host host = new Host();
    /**
     * The same service object the screens control, so the assertions read the state the clicks
     * changed.
     */
    private final PlaybackService service = host.playback;
    /**
     * Set by index(); nowPlaying clicks its mini player, so index (or home) must run first.
     */
    private MainActivity main;

    /** Home with one 10 s song per title, indexed; returns their library entries in that order. */
    private List<MediaWrapper> home(String... titles) throws Exception {
        // Each file is 10 s long and shares the same three tag values, so only the titles tell the
        // songs apart; home() with no titles just opens home on an empty folder.
        for (String title : titles) Host.song(new File(host.music, title + ".wav"), 10, title, "Ann", "Al", "Pop");
        index(titles.length);
        List<MediaWrapper> songs = new ArrayList<>();
        // Entries are looked up by file URI, so the list follows the order of the titles, not the
        // library's order.
        for (String title : titles) songs.add(ml().getMedia(Uri.fromFile(new File(host.music, title + ".wav"))));
        return songs;
    }

    /** Opens home, which indexes the music folder, and waits for the count of entries. */
    private void index(int count) {
        main = host.start(MainActivity.class);
        // Waits for exactly count audio entries; a cue sheet counts each of its tracks, so one
        // file can give more than one entry.
        host.waitFor(() -> ml().getAudioCount() == count);
    }

    /** Plays the queue from its start and opens Now Playing from the home mini player. */
    private PlayingActivity nowPlaying(List<MediaWrapper> queue) {
        // Loads the queue at index 0 and settles, so the mini player already shows it when it is
        // clicked.
        service.load(queue, 0);
        host.settle();
        click(main, R.id.main_player);
        PlayingActivity playing = host.next(main, PlayingActivity.class);
        // Lets the new screen lay out and animate, which also moves playback forward 500 ms.
        frames();
        return playing;
    }

    private static Medialibrary ml() {
        return VLCApplication.getMLInstance();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each click is settled, so work posted by the click (service calls, UI updates) is done
        // before the caller asserts.
        host.settle();
    }

    /** Lets drawing frames and animations run (the main looper clock moves, so playback time too). */
    private void frames() {
        // 500 ms of main-looper time per call.
        host.advance(500);
    }

    private static int imageRes(View view) {
        // Reads the resource id the ImageView's drawable was created from, so icon state can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void job14_playPausePrevNextSeekAndPlayModeCycle() throws Exception {
        PlayingActivity playing = nowPlaying(home("Alpha", "Beta", "Gamma"));

        // The same button pauses and then resumes.
        click(playing, R.id.playering_playerOrPause);
        assertFalse(service.isPlaying());
        click(playing, R.id.playering_playerOrPause);
        assertTrue(service.isPlaying());

        click(playing, R.id.next);
        host.waitFor(() -> "Beta".equals(text(playing, R.id.playing_music_name)));
        click(playing, R.id.previous);
        host.waitFor(() -> "Alpha".equals(text(playing, R.id.playing_music_name)));

        // The user lets go of the seek bar at 7 s.
        host.advance(1000);
        SeekBar bar = playing.findViewById(R.id.seekBar);
        // The bar runs in milliseconds, so a 10 s song gives a max of 10000.
        assertEquals(10000, bar.getMax());
        bar.setProgress(7000);
        // The listener's stop-tracking callback is called directly, as releasing the thumb would
        // call it; that is where the screen seeks the service.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(7000, service.getTime());
        assertEquals("00:07", text(playing, R.id.playing_current_time));

        // Modes 2, 3, 4, then 1 again: {shuffling, repeat type}.
        int[][] expected = {{1, 2}, {0, 2}, {0, 1}, {0, 0}};
        // Each tap moves the play mode one step; the first gives shuffling with repeat type 2, and
        // the fourth returns to no shuffle and repeat type 0.
        for (int[] mode : expected) {
            click(playing, R.id.player_mode);
            assertEquals(mode[0] == 1, service.isShuffling());
            assertEquals(mode[1], service.getRepeatType());
        }

        // A song whose file has gone fails to open, and playback goes on with the one after it.
        assertTrue(new File(host.music, "Beta.wav").delete());
        // Next goes from Alpha to the deleted Beta, which cannot open, so Gamma is expected.
        click(playing, R.id.next);
        host.waitFor(() -> "Gamma".equals(text(playing, R.id.playing_music_name)));
        assertTrue(service.isPlaying());
    }

    /** Job 14 on a cue track: the screen subtracts the offset for the bar, the service adds it back on a seek. */
    @Test
    public void aCueTracksSeekBarCountsFromItsOffsetAndASeekStaysInTheTrack() throws Exception {
        // A 90 s untagged file that the cue sheet splits into two tracks: One from 0 s and Two
        // from 60 s to the end.
        Host.song(new File(host.music, "disc.wav"), 90, null, null, null, null);
        Files.write(new File(host.music, "disc.cue").toPath(), ("FILE \"disc.wav\" WAVE\n"
                + "  TRACK 01 AUDIO\n    TITLE \"One\"\n    INDEX 01 00:00:00\n"
                + "  TRACK 02 AUDIO\n    TITLE \"Two\"\n    INDEX 01 01:00:00\n").getBytes("UTF-8"));
        index(2);
        MediaWrapper two = ml().getAudio()[1];
        // Track Two's offset is its INDEX 01:00:00, one minute, in milliseconds.
        assertEquals(60000, two.getOffset());
        PlayingActivity playing = nowPlaying(Collections.singletonList(two));

        host.advance(1500);
        SeekBar bar = playing.findViewById(R.id.seekBar);
        // The bar spans only track Two: 90000 − 60000 = 30000 ms.
        assertEquals(30000, bar.getMax());
        // The 500 ms from nowPlaying plus the 1500 ms here puts playback about 2000 ms into the
        // track, checked within 500 ms.
        assertEquals(2000, bar.getProgress(), 500);
        bar.setProgress(10000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Bar 10000 plus offset 60000 gives a service time of 70000, inside track Two.
        assertEquals(70000, service.getTime());
    }

    @Test
    public void job15_favouriteTheCurrentLocalSongInTheLibrary() throws Exception {
        List<MediaWrapper> songs = home("Alpha");
        PlayingActivity playing = nowPlaying(songs);
        Uri uri = songs.get(0).getUri();

        click(playing, R.id.favorite);
        // Read back through a fresh library lookup; isFavorite returns an int, 1 when set and 0
        // when cleared.
        assertEquals(1, ml().getMedia(uri).isFavorite());
        assertEquals(R.drawable.favorite_ic, imageRes(playing.findViewById(R.id.favorite)));

        click(playing, R.id.favorite);
        assertEquals(0, ml().getMedia(uri).isFavorite());
        assertEquals(R.drawable.unfavorite_ic, imageRes(playing.findViewById(R.id.favorite)));
    }

    @Test
    public void job15_anOnlineSongIsCollectedInTheCollectTable() throws Exception {
        home();
        // Made as the store's album page makes a lossless track.
        MediaWrapper online = new MediaWrapper(Uri.parse("http://media.example/lossless/7001.flac?slplayer=t"));
        online.setOffset(-1L);
        online.setType(6);
        // The online id is the key the collect table is checked by below.
        online.setOnlineId(7001);
        online.setTitle("Night");
        online.setArtist("Ann");
        online.setPlayUrl("lossless/7001.flac");
        PlayingActivity playing = nowPlaying(Collections.singletonList(online));
        CollectMusicDao dao = CollectMusicDao.getInstance(playing);

        // For this track the favourite button writes to CollectMusicDao, not to the library's
        // favourite flag.
        click(playing, R.id.favorite);
        assertTrue(dao.isCollect(7001));
        assertEquals("Night", dao.getCollectMusicList().get(0).getName());

        click(playing, R.id.favorite);
        assertFalse(dao.isCollect(7001));
        assertEquals(R.drawable.unfavorite_ic, imageRes(playing.findViewById(R.id.favorite)));
    }

    @Test
    public void job16_addTheCurrentSongToAPlaylistFavouritesAndANewPlaylist() throws Exception {
        List<MediaWrapper> songs = home("Alpha");
        // Road is the only playlist, so it is row 0 of the add sheet.
        Playlist road = ml().createPlaylist("Road");
        PlayingActivity playing = nowPlaying(songs);
        long id = songs.get(0).getId();

        Dialog sheet = openAddSheet(playing);
        RecyclerView rows = sheet.findViewById(R.id.add_playlist_recyclerView);
        // The row's view holder exists only because openAddSheet let the sheet lay out.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        assertEquals(id, road.getTracks()[0].getId());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A successful add toasts and closes the sheet, so each later use opens a new one.
        assertFalse(sheet.isShowing());

        openAddSheet(playing).findViewById(R.id.favorite).performClick();
        assertEquals(1, ml().getMedia(songs.get(0).getUri()).isFavorite());

        openAddSheet(playing).findViewById(R.id.new_playlist).performClick();
        host.settle();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming an empty name is refused with a toast, and the dialog stays open.
        name.findViewById(R.id.btn_sure).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.edit_text)).setText("  Night ");
        // The name typed above has spaces around it; the playlist is titled Night, so they are
        // trimmed.
        name.findViewById(R.id.btn_sure).performClick();
        host.settle();
        // Index 1, because Road was created first and is at 0.
        Playlist night = ml().getPlaylists()[1];
        assertEquals("Night", night.getTitle());
        assertEquals(id, night.getTracks()[0].getId());
        assertFalse(name.isShowing());
    }

    @Test
    public void job16_aSongAlreadyThereGivesMusicExistAndTheSheetStaysOpen() throws Exception {
        List<MediaWrapper> songs = home("Alpha");
        Playlist road = ml().createPlaylist("Road");
        road.add(songs.get(0).getId(), 0);
        ml().setFavorite(true, songs.get(0).getId());
        // A fresh library entry is loaded so Now Playing sees the favourite flag set above, which
        // the earlier lookup did not carry.
        PlayingActivity playing = nowPlaying(Collections.singletonList(ml().getMedia(songs.get(0).getUri())));

        Dialog sheet = openAddSheet(playing);
        ((RecyclerView) sheet.findViewById(R.id.add_playlist_recyclerView))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("歌曲已存在", ShadowToast.getTextOfLatestToast());
        // Clearing the first toast makes the next assertion show that the favourite button also
        // gave the duplicate toast.
        ShadowToast.reset();
        sheet.findViewById(R.id.favorite).performClick();
        assertEquals("歌曲已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        // The duplicate add left Road at one track.
        assertEquals(1, road.getTracks().length);

        // A new playlist by a name already taken is refused, and its dialog stays open.
        sheet.findViewById(R.id.new_playlist).performClick();
        host.settle();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.edit_text)).setText("Road");
        name.findViewById(R.id.btn_sure).performClick();
        assertEquals("歌单已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        // The refused name created nothing; Road is still the only playlist.
        assertEquals(1, ml().getPlaylists().length);
    }

    private Dialog openAddSheet(PlayingActivity playing) {
        click(playing, R.id.playing_add);
        frames();
        // After frames() the sheet has shown, and it is the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void job17_infoDialogShowsTheCurrentSongsTechnicalData() throws Exception {
        PlayingActivity playing = nowPlaying(home("Alpha"));

        click(playing, R.id.music_info);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Host.texts gathers the text of the dialog's views; each expected value must appear as a
        // whole string of its own.
        List<String> texts = Host.texts(dialog.getWindow().getDecorView());
        File file = new File(host.music, "Alpha.wav");
        // Path and size come from the file itself, with the size formatted by
        // Util.convertFileSize.
        for (String shown : Arrays.asList("Alpha", "Ann", "Al", "Pop", "8 KHz", "00:10", "128 kbps",
                file.getAbsolutePath(), Util.convertFileSize(file.length())))
            assertTrue(shown + " in " + texts, texts.contains(shown));
        // The mono song's channel count, shown beside its own label.
        TextView channels = dialog.findViewById(R.id.track_info);
        assertEquals("1", channels.getText().toString());
        // A positive width shows that the value is laid out and not collapsed.
        assertTrue(channels.getWidth() > 0);
        // The label is the first child of the value's parent.
        assertEquals("声道：", ((TextView) ((ViewGroup) channels.getParent()).getChildAt(0)).getText().toString());
    }

    @Test
    public void job18_removeTheCurrentSongFromTheQueueKeepsTheFileAndClosesWhenEmpty() throws Exception {
        PlayingActivity playing = nowPlaying(home("Alpha", "Beta"));

        click(playing, R.id.playing_detele);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm message is the current title followed by a question mark.
        assertEquals("Alpha?", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_sure).performClick();
        host.settle();

        // Only the queue shrinks: Beta plays on, Alpha's file stays on disk and the screen stays
        // open.
        assertEquals(Arrays.asList("Beta"), titles(service.getMedias()));
        assertTrue(service.isPlaying());
        assertTrue(new File(host.music, "Alpha.wav").exists());
        assertFalse(playing.isFinishing());

        click(playing, R.id.playing_detele);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        host.settle();
        // Removing the last song finishes Now Playing.
        assertTrue(playing.isFinishing());
    }

    @Test
    public void job19_queueSheetJumpsDragsAndSwipes() throws Exception {
        PlayingActivity playing = nowPlaying(home("Alpha", "Beta", "Gamma"));
        click(playing, R.id.player_queue);
        frames();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.play_queue_recyclerView);

        // Tapping row 2 jumps playback to Gamma.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        host.settle();
        assertEquals("Gamma", service.getCurrentMedia().getTitle());
        frames();

        // Long-press Alpha and drag it below Beta.
        View alpha = rows.findViewHolderForAdapterPosition(0).itemView;
        // The centre of the row, in list coordinates, with Alpha as row 0.
        float x = alpha.getWidth() / 2f, y = alpha.getHeight() / 2f;
        long down = touch(rows, MotionEvent.ACTION_DOWN, 0, x, y);
        // Holding the press for a second of looper time passes the long-press timeout and starts
        // the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(rows, MotionEvent.ACTION_MOVE, down, x, y + alpha.getHeight() * 0.8f);
        // The two moves carry Alpha 1.6 row heights down, past Beta's middle.
        touch(rows, MotionEvent.ACTION_MOVE, down, x, y + alpha.getHeight() * 1.6f);
        touch(rows, MotionEvent.ACTION_UP, down, x, y + alpha.getHeight() * 1.6f);
        frames();
        drawFrame(rows);
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), titles(service.getMedias()));
        // The current song keeps playing and is still at index 2 after the move.
        assertEquals(2, service.getCurrentMediaPosition());

        // Swipe Beta off to the side.
        View beta = rows.findViewHolderForAdapterPosition(0).itemView;
        // The swipe starts 10 px from the left, moves 20% of the row width per step, and lifts at
        // 80%.
        down = touch(rows, MotionEvent.ACTION_DOWN, 0, 10, y);
        for (int step = 1; step <= 4; step++)
            touch(rows, MotionEvent.ACTION_MOVE, down, 10 + beta.getWidth() * 0.2f * step, y);
        touch(rows, MotionEvent.ACTION_UP, down, 10 + beta.getWidth() * 0.8f, y);
        frames();
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(service.getMedias()));
        assertEquals("Gamma", service.getCurrentMedia().getTitle());
        // The list shrinks with the queue, and Gamma is still current.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** Draws the view as a screen frame would; Robolectric draws no windows, and the drag's end is cleared on drawing. */
    private static void drawFrame(View view) {
        // The view must be laid out, since createBitmap throws on a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A touch on the view at (x, y); returns the down time of the gesture. */
    private static long touch(View view, int action, long downTime, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down event starts a new gesture at the current uptime; later events pass that down
        // time back in so the view treats them as one gesture.
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
        // About one frame of looper time after each event, so handlers posted by the event run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return downTime;
    }

    @Test
    public void job20_gbkLyricsBesideTheFileFollowPlaybackAndADragThroughThemSeeks() throws Exception {
        // GBK lyrics next to Alpha.wav, with the same base name and lines at 1 s, 5 s and 8 s.
        Files.write(new File(host.music, "Alpha.lrc").toPath(),
                "[ti:歌]\n[00:01.00]第一行\n[00:05.00]第二行\n[00:08.00]第三行\n".getBytes("GBK"));
        PlayingActivity playing = nowPlaying(home("Alpha"));
        ((ViewPager) playing.findViewById(R.id.playviewpager)).setCurrentItem(1);
        // Page 1 is the lyrics; the second dot switches to its active image.
        frames();
        assertEquals(R.drawable.playing_dot1, imageRes(playing.findViewById(R.id.dot2)));
        LrcView lyrics = playing.findViewById(R.id.lrcview);

        // The 500 ms from nowPlaying plus 5500 puts playback near 6 s, after the 5 s line.
        host.advance(5500);
        assertEquals("第二行", highlighted(lyrics));

        // Dragging far up centres the last row; letting go seeks there.
        long down = touch(lyrics, MotionEvent.ACTION_DOWN, 0, 100, lyrics.getHeight() - 10);
        // One long upward move, then release where it stopped.
        touch(lyrics, MotionEvent.ACTION_MOVE, down, 100, 0);
        touch(lyrics, MotionEvent.ACTION_UP, down, 100, 0);
        // The seek lands within 100 ms of the last line's 8 s stamp.
        assertTrue("time " + service.getTime(), Math.abs(service.getTime() - 8000) < 100);
        host.advance(500);
        // Half a second later the last line is drawn highlighted.
        assertEquals("第三行", highlighted(lyrics));

        // The lyrics are read again on every media event, and each read gives the file back.
        for (int i = 0; i < 20; i++) playing.updateLrc();
        // Twenty reads leave no descriptor open on the lyrics file, so each read closed it.
        assertEquals(0, openFiles("Alpha.lrc"));
    }

    /** How many of this process's open files have this name. */
    private static int openFiles(String name) throws Exception {
        int count = 0;
        // Reads Linux's /proc/self/fd, where each entry is a link to a file the process holds
        // open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Matching on "/" plus the name avoids counting a file whose name merely ends the
                // same way.
                if (Files.readSymbolicLink(fd.toPath()).toString().endsWith("/" + name)) count++;
            } catch (java.io.IOException e) {
                // closed while listed
            }
        }
        return count;
    }

    /** Draws the view and returns the text drawn in the highlight colour. */
    private static String highlighted(View view) {
        final List<String> found = new ArrayList<>();
        // A Canvas with no bitmap: only drawText is overridden, to collect text drawn in
        // 0xFFFF8800, and other draw calls go to the base Canvas.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getColor() == 0xFFFF8800) found.add(text);
            }
        });
        // The first highlighted text in draw order, or null when nothing is highlighted.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void job21_screenOffWhilePlayingOpensTheLockScreenWhoseButtonsControlPlayback() throws Exception {
        List<MediaWrapper> songs = home("Alpha", "Beta");
        service.load(songs, 0);
        // Paused before the screen turns off, so no lock screen should start.
        service.pause();
        host.settle();
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.settle();
        // While paused, screen off starts nothing from home.
        assertNull(shadowOf(main).getNextStartedActivity());

        service.play();
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.settle();
        // Once playing, screen off starts the lock screen from home, showing the current song.
        LockScreenActivity lock = host.next(main, LockScreenActivity.class);
        assertEquals("Alpha", text(lock, R.id.music_name));

        click(lock, R.id.playering_playerOrPause);
        assertFalse(service.isPlaying());
        // The lock screen's buttons drive the same service: pause, then next, which resumes
        // playback on Beta.
        click(lock, R.id.next);
        host.waitFor(() -> "Beta".equals(text(lock, R.id.music_name)));
        assertTrue(service.isPlaying());
        click(lock, R.id.previous);
        host.waitFor(() -> "Alpha".equals(text(lock, R.id.music_name)));
    }

    /**
     * The lock screen and a screen with the play bar, brought back by Android before home has bound the playback
     * service: they show, and their play buttons do nothing yet. The lock screen's clock receiver goes with it.
     */
    @Test
    public void screensBackBeforeTheServiceIsBoundWaitForItAndTheLockScreenLeavesNoReceiver() throws Exception {
        // Built directly, as Android would recreate it, with no home screen having run first.
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        host.settle();
        // A play click before binding must neither throw nor start playback.
        click(lock.get(), R.id.playering_playerOrPause);
        MuziklandActivity lists = host.start(MuziklandActivity.class);
        // The play bar's button on the playlists screen, clicked while still unbound.
        click(lists, R.id.fab_image);
        assertFalse(service.isPlaying());

        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        // The lock screen registers a TIME_TICK receiver while it lives; taking it through pause,
        // stop and destroy must remove it.
        assertTrue(shadowOf(host.app).hasReceiverForIntent(tick));
        lock.pause().stop().destroy();
        assertFalse(shadowOf(host.app).hasReceiverForIntent(tick));
    }
}
