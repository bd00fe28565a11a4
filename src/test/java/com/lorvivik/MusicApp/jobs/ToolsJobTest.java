/*
 * Robolectric tests that drive the MusicApp tool screens through their real views: the NAS
 * browser, search and its history, library scan, equalizer, queue restore, About and the update
 * download. Each test builds a fresh Host, writes songs with Host.song, starts an activity and
 * follows the started activities with host.next. Background work is awaited with host.waitFor or
 * host.settle rather than fixed sleeps, except for the download loop. The helpers at the end open
 * side-menu items, lay out list rows, find result fragments and read the player's equalizer by
 * reflection.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.field;
import static com.lorvivik.MusicApp.Host.text;
import static com.lorvivik.MusicApp.Host.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.PlaybackService;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.AboutActivity;
import com.lorvivik.MusicApp.added.activity.EqActivity;
import com.lorvivik.MusicApp.added.activity.NasActivity;
import com.lorvivik.MusicApp.added.activity.PlaySettingActivity;
import com.lorvivik.MusicApp.added.activity.ScanActivity;
import com.lorvivik.MusicApp.added.activity.SearchActivity;
import com.lorvivik.MusicApp.added.activity.SearchResultActivity;
import com.lorvivik.MusicApp.added.fragment.SearchAllSongFragment;
import com.lorvivik.MusicApp.added.fragment.SearchArtistFragment;
import com.lorvivik.MusicApp.added.util.EqualizerStyleValues;
import com.lorvivik.MusicApp.added.view.DownloadExceptionDialog;
import com.lorvivik.MusicApp.added.view.SearchEditText;
import com.lorvivik.MusicApp.added.view.UpDateDialog;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.VLCOptions;
import com.lorvivik.libvlc.MediaPlayer;
import com.lorvivik.libvlc.util.MediaBrowser;
import com.lorvivik.medialibrary.Medialibrary;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.nas.NasShareServer;

/** Jobs 28-34: NAS, search, scan, equalizer, last playlist, About and the app update. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobTest {
    /**
     * Gives each test its own scratch folders for the NAS share and the mounted card; JUnit
     * deletes them after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Job 28: home NAS → the share found → a folder → a tap on a song plays it as an http:// stream. */
    @Test
    public void nasBrowsesTheShareAndStreamsASong() throws Exception {
        Host host = new Host();
        // The folder name is what the NAS screen is expected to list as the share's name.
        File share = tmp.newFolder("Home NAS");
        Host.song(new File(share, "Jazz/blue.wav"), 2, null, null, null, null);
        HttpServer server = NasShareServer.start(share, 0);
        // The URL uses the port the server actually bound, read back from its address, so a
        // concurrent test cannot collide on a fixed port.
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The share root is passed through a JVM-wide system property; the finally block clears it
        // and stops the server so later tests in the same JVM start clean.
        System.setProperty(MediaBrowser.SHARE_PROPERTY, root);
        try {
            MainActivity main = host.start(MainActivity.class);
            main.findViewById(R.id.nas).performClick();
            NasActivity nas = host.next(main, NasActivity.class);
            RecyclerView list = nas.findViewById(R.id.recyclerView);

            // Each level loads asynchronously, so the test waits for the exact single-item listing
            // before tapping; a tap on a stale row would open the wrong entry.
            host.waitFor(() -> Host.texts(list).equals(Collections.singletonList("Home NAS")));
            row(host, list, 0).performClick();
            host.waitFor(() -> Host.texts(list).equals(Collections.singletonList("Jazz")));
            row(host, list, 0).performClick();
            host.waitFor(() -> Host.texts(list).equals(Collections.singletonList("blue.wav")));
            row(host, list, 0).performClick();

            // The stream is checked only once playback has started, since location, type and
            // length are read from the running player.
            host.waitFor(() -> host.playback.isPlaying());
            assertEquals(root + "Jazz/blue.wav", host.playback.getCurrentMediaLocation());
            assertEquals(MediaWrapper.TYPE_STREAM, host.playback.getCurrentMedia().getType());
            assertEquals(2000, host.playback.getLength()); // read from the stream's header
        } finally {
            System.clearProperty(MediaBrowser.SHARE_PROPERTY);
            server.stop(0);
        }
    }

    /** Job 29: home search → query saved to history → results by tab; a song result plays. */
    @Test
    public void searchKeepsHistoryAndShowsSongsAndArtistsThatMatch() throws Exception {
        Host host = new Host();
        // Both songs contain "blue", one in the title and one in the artist, so the song tab and
        // the artist tab each expect one of them and not the other.
        Host.song(new File(host.music, "a.wav"), 2, "Blue Train", "Coltrane", "Sessions", "Jazz");
        Host.song(new File(host.music, "b.wav"), 2, "Red Sky", "Blue Band", "Sky", "Rock");
        MainActivity main = host.start(MainActivity.class);
        // Searching before indexing has finished would find nothing, so the test waits for both
        // songs in the media library.
        host.waitFor(() -> VLCApplication.getMLInstance().getAudioCount() == 2);

        main.findViewById(R.id.main_search).performClick();
        SearchActivity search = host.next(main, SearchActivity.class);
        ((SearchEditText) search.findViewById(R.id.searchEditText)).setText(" blue ");
        search.findViewById(R.id.search).performClick();
        SearchResultActivity result = host.next(search, SearchResultActivity.class);

        // The typed " blue " is stored as "blue," with the spaces trimmed; every history entry
        // ends with a comma.
        assertEquals("blue,", search.getSharedPreferences(SearchActivity.PRE_SEARCH_HISTORY, 0)
                .getString(SearchActivity.SEARCH_HISTORY, ""));
        RecyclerView songs = fragment(result, SearchAllSongFragment.class).getView().findViewById(R.id.recycleview);
        row(host, songs, 0).findViewById(R.id.player_layout).performClick();
        // Settling lets the tap reach the service and the list finish binding before titles and
        // playback are checked.
        host.settle();
        assertTrue(Host.texts(songs).contains("Blue Train"));
        assertFalse(Host.texts(songs).contains("Red Sky"));
        assertEquals("Blue Train", host.playback.getTitle());
        assertTrue(host.playback.isPlaying());

        ((ViewPager) result.findViewById(R.id.pager)).setCurrentItem(1);
        host.settle();
        RecyclerView artists = fragment(result, SearchArtistFragment.class).getView().findViewById(R.id.recycleview);
        assertTrue(Host.texts(artists).contains("Blue Band"));
        assertFalse(Host.texts(artists).contains("Coltrane"));
    }

    /**
     * Job 29, history: one Enter opens one result screen; a query that ends another entry leaves that entry
     * whole, on either screen; a cleared history stays cleared when the next search is saved.
     */
    @Test
    public void enterSearchesOnceAndHistoryKeepsOtherEntriesAndStaysCleared() throws Exception {
        Host host = new Host();
        SharedPreferences history = host.app.getSharedPreferences(SearchActivity.PRE_SEARCH_HISTORY, 0);
        // The history is seeded with "ablue", which ends with the next query "blue", to show that
        // saving "blue" does not cut or remove the longer entry.
        history.edit().putString(SearchActivity.SEARCH_HISTORY, "ablue,x,").commit();
        MainActivity main = host.start(MainActivity.class);
        main.findViewById(R.id.main_search).performClick();
        SearchActivity search = host.next(main, SearchActivity.class);
        SearchEditText field = search.findViewById(R.id.searchEditText);
        field.setText("blue");
        // Robolectric routes key events by focus, so the field is made the current focus before
        // Enter is sent.
        shadowOf(search).setCurrentFocus(field);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        SearchResultActivity result = host.next(search, SearchResultActivity.class);
        // Once the one result screen is taken, no second start is queued, so the down and up
        // halves of Enter together search only once.
        assertNull(shadowOf(search).getNextStartedActivity());
        // The new query goes to the front: "blue," plus the untouched "ablue,x,".
        assertEquals("blue,ablue,x,", history.getString(SearchActivity.SEARCH_HISTORY, ""));

        ((SearchEditText) result.findViewById(R.id.result_searchEditText)).setText("lue");
        result.findViewById(R.id.search).performClick();
        // From the result screen "lue" is prepended the same way; "blue" and "ablue", which both
        // end with "lue", stay whole.
        assertEquals("lue,blue,ablue,x,", history.getString(SearchActivity.SEARCH_HISTORY, ""));

        // Clearing happens on the first search screen, which is still alive under the result
        // screen.
        search.findViewById(R.id.clear_history_btn).performClick();
        field.setText("red");
        search.findViewById(R.id.search).performClick();
        // Only the new query is left, so the cleared entries were not written back when it was
        // saved.
        assertEquals("red,", history.getString(SearchActivity.SEARCH_HISTORY, ""));
    }

    /**
     * Job 30: side menu "music update" → scan: playback stops, new files are indexed, vanished ones dropped, the
     * count is shown.
     */
    @Test
    public void scanStopsPlaybackIndexesNewSongsAndShowsTheCount() throws Exception {
        Host host = new Host();
        Host.song(new File(host.music, "a.wav"), 2, "A", "Ann", "Al", "Pop");
        // This file is kept to be deleted after indexing, so the scan has to drop a song it
        // already knows.
        File gone = Host.song(new File(host.music, "gone.wav"), 2, "Gone", "Ann", "Al", "Pop");
        MainActivity main = host.start(MainActivity.class);
        host.waitFor(() -> ml().getAudioCount() == 2);
        // Loading the library into the player gives the scan a running playback that it is
        // expected to stop.
        host.playback.load(ml().getAudio(), 0);
        // A song in a new subfolder appears only after the first indexing, so only the scan can
        // find it.
        Host.song(new File(host.music, "new/b.wav"), 2, "B", "Ann", "Al", "Pop");
        assertTrue(gone.delete());

        ScanActivity scan = menu(host, main, 1, ScanActivity.class);
        scan.findViewById(R.id.scan_btn).performClick();
        // The scan screen stores 1 under "scanFlag" when it finishes, which is the signal to start
        // checking.
        host.waitFor(() -> SpUtils.get(scan, "scanFlag", 0).equals(1));

        // Titles come back as A and B: the new song was added and the deleted "Gone" removed.
        assertEquals(Arrays.asList("A", "B"), titles(Arrays.asList(ml().getAudio())));
        // The count is the number followed by the "piece" string, here "2" for A and B.
        assertEquals("2" + scan.getString(R.string.piece), text(scan, R.id.scan_state));
        assertEquals(scan.getString(R.string.scan_complete), ShadowToast.getTextOfLatestToast());
        // hasMedia false means the scan cleared the player's queue, not merely paused it.
        assertFalse(host.playback.hasMedia());
    }

    /** Job 30, new storage: a mounted card opens the scan screen with a prompt; yes indexes the card. */
    @Test
    public void aMountedStorageIsOfferedAndIndexedOnYes() throws Exception {
        Host host = new Host();
        File card = tmp.newFolder("card");
        Host.song(new File(card, "c.wav"), 2, "On Card", "Ann", "Al", "Pop");
        MainActivity main = host.start(MainActivity.class);
        // The broadcast is sent only once the media library has initialised, so the mount is
        // handled by a ready library.
        host.waitFor(() -> ml().isInitiated());

        // The mount broadcast carries the card folder as a file URI, the path the prompt is
        // expected to show.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
        host.settle();
        ScanActivity scan = host.next(main, ScanActivity.class);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Only the card's path is checked in the prompt's message, not the surrounding wording.
        assertTrue(shadowOf(prompt).getMessage().toString().contains(card.getPath()));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The card song is indexed only after the positive button, and it is then the library's
        // only song.
        host.waitFor(() -> ml().getAudioCount() == 1);
        assertEquals("On Card", ml().getAudio()[0].getTitle());
    }

    /** Job 31: side menu "equalizer" → on, a band, a preset, reset and off reach the player and the settings. */
    @Test
    public void equalizerBandPresetResetAndOffReachThePlayerAndTheSettings() throws Exception {
        Host host = new Host();
        MainActivity main = host.start(MainActivity.class);
        EqActivity eq = menu(host, main, 2, EqActivity.class);
        ToggleButton toggle = eq.findViewById(R.id.toogle);
        SeekBar band31 = eq.findViewById(R.id.progressbar1);

        // The equalizer starts off; this first click turns it on so band changes reach the player.
        toggle.performClick();
        // The test expects progress 250 on the first band to read "5.0" and to set amp 5 on band 0
        // in both the player and the saved settings.
        band31.setProgress(250);
        assertEquals("5.0", text(eq, R.id.eq_value1));
        assertEquals(5f, playerEqualizer(host).getAmp(0), 0.01);
        assertEquals(5f, VLCOptions.getEqualizerSetFromSettings(eq, false).getAmp(0), 0.01);

        eq.findViewById(R.id.custom_eq).performClick();
        RecyclerView presets = ShadowDialog.getLatestDialog().findViewById(R.id.eq_recycleview);
        // The preset at position 10 is expected to be the rock preset, as the name and value
        // checks below show.
        row(host, presets, 10).performClick();
        AlertDialog shownName = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The preset name is shown in a short-lived dialog; the checks wait for it to close.
        host.waitFor(() -> !shownName.isShowing()); // the app's timer closes it after 0.5 s
        float rock31 = EqualizerStyleValues.getRockStyleValue().get("31");
        assertEquals(eq.getString(R.string.rock), text(eq, R.id.eq_name));
        assertEquals(rock31, playerEqualizer(host).getAmp(0), 0.01);
        // The band is moved away from the rock value so the reset below has something to undo.
        band31.setProgress(100);
        eq.findViewById(R.id.reset_eq).performClick();
        // Reset writes the preset's value back to the settings, not the band's moved position.
        assertEquals(rock31, VLCOptions.getEqualizerSetFromSettings(eq, false).getAmp(0), 0.01);

        toggle.performClick();
        // Turning the equalizer off sets band 0 to 0 in the player, removes the saved set so the
        // settings return null, and disables the bands.
        assertEquals(0f, playerEqualizer(host).getAmp(0), 0.01);
        assertNull(VLCOptions.getEqualizerSetFromSettings(eq, false));
        assertFalse(band31.isEnabled());
        toggle.performClick();
        // Turning it back on restores the rock value, so the preset outlived the off state.
        assertEquals(rock31, playerEqualizer(host).getAmp(0), 0.01);
    }

    /** Job 32: side menu "player setting" → remember on; at the next start the last queue is back. */
    @Test
    public void theLastQueueIsRestoredAtTheNextStartWhenRemembered() throws Exception {
        Host host = new Host();
        Host.song(new File(host.music, "a.wav"), 2, "A", "Ann", "Al", "Pop");
        Host.song(new File(host.music, "b.wav"), 2, "B", "Ann", "Al", "Pop");
        MainActivity main = host.start(MainActivity.class);
        host.waitFor(() -> ml().getAudioCount() == 2);
        PlaySettingActivity setting = menu(host, main, 3, PlaySettingActivity.class);
        // Remembering is switched on before the queue is loaded, so this queue is the one that
        // gets kept.
        setting.findViewById(R.id.toogle).performClick();
        // Position 1 makes "B" the current song, which the new start must bring back.
        host.playback.load(ml().getAudio(), 1);
        host.settle();
        List<String> queue = locations(host.playback.getMedias());

        // The process ends; a new one starts the service and home again.
        host.playback.onDestroy();
        Host next = new Host();
        MainActivity home = next.start(MainActivity.class);

        // The restored queue arrives asynchronously, so the test waits for both songs before
        // comparing.
        next.waitFor(() -> next.playback.getMediaListSize() == 2);
        assertEquals(queue, locations(next.playback.getMedias()));
        // Both the position and the home screen's title show that B, not just the list, was
        // restored.
        assertEquals(1, next.playback.getCurrentMediaPosition());
        assertEquals("B", text(home, R.id.main_music_name));
    }

    /** Job 33: side menu "about" → version shown; mail, website and Weibo rows hand over to other apps. */
    @Test
    public void aboutShowsTheVersionAndOpensMailWebsiteAndWeibo() {
        Host host = new Host();
        MainActivity main = host.start(MainActivity.class);
        AboutActivity about = menu(host, main, 4, AboutActivity.class);
        assertEquals("MusicApp  1.0", text(about, R.id.versions));

        about.findViewById(R.id.about_email).performClick();
        // The mail row starts a chooser, so the real mail intent is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@vendor.example", mail.getDataString());
        about.findViewById(R.id.about_official_website).performClick();
        // Each call to getNextStartedActivity takes the next queued intent, so each row is checked
        // right after its own click.
        assertEquals("http://www.vendor.example", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_attention).performClick();
        assertEquals("http://weibo.com/examplevendor", shadowOf(about).getNextStartedActivity().getDataString());
    }

    /** Job 33, no browser: the website row says so instead of failing. */
    @Test
    public void withoutABrowserTheWebsiteRowSaysSo() {
        Host host = new Host();
        AboutActivity about = host.start(AboutActivity.class);
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent, which stands for a device without a browser.
        shadowOf(host.app).checkActivities(true);
        about.findViewById(R.id.about_official_website).performClick();
        // The app catches that failure and shows the "check the browser" toast instead of
        // crashing.
        assertEquals(about.getString(R.string.check_the_browser), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Job 34: About → update: the OTA stand-in offers version 2, the upgrade downloads its file into
     * downloader/MusicApp.apk; as that file is no APK of this app, it is deleted and the failure dialog
     * shown instead of an install; a retry downloads it whole once more and refuses it again.
     */
    @Test
    public void updateIsDownloadedIntoTheNamedFileAndRefusedForItsSignature() throws Exception {
        Host host = new Host();
        // Storage is mounted before the app starts so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the Music folder's storage
        MainActivity main = host.start(MainActivity.class);
        AboutActivity about = menu(host, main, 4, AboutActivity.class);
        about.findViewById(R.id.about_update).performClick();
        // The update offer comes after a background check, so the test waits for the dialog
        // instead of reading it at once.
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.need_update), text(offer.getWindow().getDecorView(), R.id.dialog_yaocainame));

        // The bytes the update server returns are read here so the downloaded file can be compared
        // byte for byte.
        byte[] served = Files.readAllBytes(new File("stubs/data/ota/MusicApp.apk").toPath());
        // The target path is built from external storage plus the fixed name the app writes to.
        File apk = new File(Environment.getExternalStorageDirectory(), "downloader/MusicApp.apk");
        offer.findViewById(R.id.dialog_confirm).performClick();
        // The download thread writes the file; its end is handled on the main looper, which waits here.
        for (int i = 0; i < 500 && apk.length() < served.length; i++) Thread.sleep(20);
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

        // After the download ends, the signature check fails and the failure dialog replaces an
        // install.
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadExceptionDialog);
        assertFalse(apk.exists());
        // The total length saved under "downloadTool" equals the served size, so the app recorded
        // the whole file.
        assertEquals(served.length, about.getSharedPreferences("downloadTool", 0).getLong("totalLength", 0));
        // No activity was started, meaning no install intent was sent.
        assertNull(shadowOf(about).getNextStartedActivity());
        // What a true update would be installed with: the file through the app's FileProvider.
        assertEquals("content://com.lorvivik.musicapp.fileprovider/external/downloader/MusicApp.apk",
                about.getApkFileIntent(apk.getPath()).getDataString());

        // The dialog is kept so the wait below can tell the retry's failure dialog from this one.
        Dialog failed = ShadowDialog.getLatestDialog();
        // Tapping "goon" retries the download; the test waits for a new failure dialog instance,
        // not the old one.
        failed.findViewById(R.id.goon).performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadExceptionDialog
                && ShadowDialog.getLatestDialog() != failed);
        // The retried file was refused and deleted again.
        assertFalse(apk.exists());
    }

    /** Job 34 without mounted storage: the upgrade says the file can't be had and closes its progress dialog. */
    @Test
    public void updateWithoutStorageSaysSoAndClosesTheProgress() throws Exception {
        Host host = new Host();
        MainActivity main = host.start(MainActivity.class);
        // Storage is unmounted after the app has started, so only the upgrade step sees missing
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AboutActivity about = menu(host, main, 4, AboutActivity.class);
        about.findViewById(R.id.about_update).performClick();
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();

        // Host.toast is polled because the toast comes from background work.
        host.waitFor(() -> about.getString(R.string.inexistence).equals(Host.toast()));
        // The latest dialog is the progress dialog, which cannot be cancelled, so it being hidden
        // means the app closed it itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog, not cancelable
    }

    private static Medialibrary ml() {
        return VLCApplication.getMLInstance();
    }

    /** Opens the side menu and taps the item at the position. */
    private static <T extends Activity> T menu(Host host, MainActivity main, int position, Class<T> expected) {
        // The setting button opens the side menu; the item is tapped after its row has been laid
        // out.
        main.findViewById(R.id.setting).performClick();
        // Positions used by the tests: 1 scan, 2 equalizer, 3 player setting, 4 about.
        row(host, main.findViewById(R.id.menu_recycleview), position).performClick();
        return host.next(main, expected);
    }

    /**
     * Queues are compared by location strings, since two queues hold different MediaWrapper
     * objects for the same files.
     */
    private static List<String> locations(List<MediaWrapper> medias) {
        List<String> out = new ArrayList<>();
        for (MediaWrapper media : medias) out.add(media.getLocation());
        return out;
    }

    /** The equalizer the service's player holds (the engine stand-in has no getter for it). */
    private static MediaPlayer.Equalizer playerEqualizer(Host host) throws Exception {
        // Reflection reads the service's private player and then the player's private equalizer
        // through Host.field.
        Object player = field(PlaybackService.class, "mPlayer").get(host.playback);
        return (MediaPlayer.Equalizer) field(MediaPlayer.class, "mEqualizer").get(player);
    }

    /** The view of the row at the position, after layout. */
    private static View row(Host host, RecyclerView list, int position) {
        // Scrolling and settling first makes sure the row has a view holder; for a row never laid
        // out the lookup returns null and the next line throws.
        list.scrollToPosition(position);
        host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Fragment> T fragment(SearchResultActivity activity, Class<T> cls) {
        // Returns the first attached fragment of the class; a missing fragment fails the test with
        // its simple name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f))
                return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
