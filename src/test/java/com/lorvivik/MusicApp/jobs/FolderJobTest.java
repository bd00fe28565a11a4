/*
 * Drives the folder screen (FolderActivity) under Robolectric. Each test writes audio files, and
 * sometimes CUE sheets, under the host's music folder, then calls musicFolder. That waits for
 * home's first scan to index them and end, opens the folder screen, and walks down to the music
 * folder. The test then taps rows, row menus or the edit-mode bar and checks the playback queue,
 * the media library and the files on disk. The open and tapRow helpers find a row by looking up
 * its File in the adapter's data list, so positions follow that list.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.text;
import static com.lorvivik.MusicApp.Host.titles;
import static com.lorvivik.MusicApp.Host.toast;
import static com.lorvivik.MusicApp.jobs.CollectionsJobTest.click;
import static com.lorvivik.MusicApp.jobs.CollectionsJobTest.confirm;
import static com.lorvivik.MusicApp.jobs.CollectionsJobTest.home;
import static com.lorvivik.MusicApp.jobs.CollectionsJobTest.media;
import static com.lorvivik.MusicApp.jobs.CollectionsJobTest.ml;
import static com.lorvivik.MusicApp.jobs.CollectionsJobTest.playing;
import static com.lorvivik.MusicApp.jobs.CollectionsJobTest.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.FolderActivity;
import com.lorvivik.MusicApp.added.filemanager.FileAdapter;
import com.lorvivik.medialibrary.media.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Jobs 26 and 27: the folder view (FolderActivity). */
@RunWith(RobolectricTestRunner.class)
public class FolderJobTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Host and its own
     * music folder.
     */
    private final Host host = new Host();

    /**
     * The title is the file name up to its first dot. For example, "New/Delta.wav" is written as
     * music/New/Delta.wav with the title "Delta". A name without a dot makes indexOf return -1,
     * and substring then throws.
     */
    private File song(String path) throws Exception {
        String name = new File(path).getName();
        return Host.song(new File(host.music, path), 10, name.substring(0, name.indexOf('.')), "Band", "Album", "Pop");
    }

    /**
     * Home once its first scan has indexed the given number of songs and ended (an end seen by the folder view
     * lists the storage roots again), "Folder", then the storage root and the music folder.
     */
    private FolderActivity musicFolder(int songs) {
        // A one-element array lets the anonymous receiver set a flag that the waiting lambda below
        // can read.
        final boolean[] ended = {false};
        // The receiver is registered before home starts, so the end broadcast of the first scan
        // cannot be sent before anyone listens for it.
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ended[0] = true;
            }
        }, new IntentFilter("action_service_ended"));
        MainActivity main = home(host, songs);
        // The wait has to come before the folder screen opens, because an end seen later lists the
        // storage roots again and would undo the walk below.
        host.waitFor(() -> ended[0]);
        click(host, main, R.id.mian_folder);
        FolderActivity folder = host.next(main, FolderActivity.class);
        // The first step opens the parent of the music folder, which is listed among the roots,
        // and the second opens the music folder itself, so both rows must exist in turn.
        open(folder, host.music.getParentFile());
        open(folder, host.music);
        return folder;
    }

    /** Opens a folder of the list and waits for its listing. */
    private void open(FolderActivity folder, File dir) {
        tapRow(folder, dir, View.NO_ID);
        // The title changing to the folder's name is the sign that the new listing has replaced
        // the old one.
        host.waitFor(() -> dir.getName().equals(text(folder, R.id.music_title)));
    }

    /** Taps the view with this id in the row of the file (NO_ID: the row itself). */
    private void tapRow(FolderActivity folder, File file, int id) {
        // The position is the file's index in the adapter's data list. A file that is not listed
        // gives -1, and that is the position passed to tap.
        tap(host, list(folder), adapter(folder).getFiledada().indexOf(file), id);
    }

    private static RecyclerView list(FolderActivity folder) {
        return folder.findViewById(R.id.folder_relview);
    }

    /**
     * The cast relies on the folder list's adapter being a FileAdapter.
     */
    private static FileAdapter adapter(FolderActivity folder) {
        return (FileAdapter) list(folder).getAdapter();
    }

    @Test
    public void job26_browseToAFolderPlayAFileAndShuffleTheFolder() throws Exception {
        song("Alpha.wav");
        File beta = song("Beta.wav");
        FolderActivity folder = musicFolder(2);
        // The count label is checked against its expected text for the two files.
        assertEquals("共2首", text(folder, R.id.count_text));

        tapRow(folder, beta, View.NO_ID);
        host.waitFor(() -> "Beta".equals(playing(host)));
        // The queue holds both files in folder order, so tapping one file queues its whole folder
        // and starts at the tapped one.
        assertEquals(asList("Alpha", "Beta"), titles(host.playback.getMedias()));

        // On this screen the select-all button shuffles the folder. Afterwards shuffling is on,
        // the repeat type reads 2, and both songs are queued.
        click(host, folder, R.id.select_all_layout);
        host.waitFor(() -> host.playback.isShuffling());
        assertEquals(2, host.playback.getRepeatType());
        assertEquals(2, host.playback.getMediaListSize());
    }

    /** A file the library does not hold yet is scanned first, then its folder plays. */
    @Test
    public void tappingANewFileScansItsFolderThenPlaysIt() throws Exception {
        song("Alpha.wav");
        // The empty folder exists before the scan, so it is listed. Its song is written only after
        // musicFolder returns, so the first scan never indexed it.
        new File(host.music, "New").mkdir();
        FolderActivity folder = musicFolder(1);
        File delta = song("New/Delta.wav");

        open(folder, delta.getParentFile());
        tapRow(folder, delta, View.NO_ID);
        host.waitFor(() -> "Delta".equals(playing(host)));

        // The count of 2 can only come from the tap having scanned the new folder. The queue then
        // holds that folder's single file.
        assertEquals(2, ml().getAudioCount());
        assertEquals(asList("Delta"), titles(host.playback.getMedias()));
    }

    /**
     * An audio file with a CUE sheet opens as its tracks in sheet order; a tap plays from that track. Its rows
     * carry none of the file rows' actions: their delete deletes nothing.
     */
    @Test
    public void aFileWithACueSheetListsItsTracksAndPlaysOne() throws Exception {
        song("Live.wav");
        // The sheet gives the second track INDEX 00:05:00. CUE times are minutes:seconds:frames,
        // so the track starts 5 seconds in, which is the 5000 ms offset checked below.
        Files.write(new File(host.music, "Live.cue").toPath(), ("PERFORMER \"Band\"\nTITLE \"Concert\"\n"
                + "FILE \"Live.wav\" WAVE\n  TRACK 01 AUDIO\n    TITLE \"Opening\"\n    INDEX 01 00:00:00\n"
                + "  TRACK 02 AUDIO\n    TITLE \"Encore\"\n    INDEX 01 00:05:00\n").getBytes(StandardCharsets.UTF_8));
        FolderActivity folder = musicFolder(2);

        tapRow(folder, new File(host.music, "Live.wav"), View.NO_ID);
        // Opening an audio file that has a sheet clears the adapter's file list to null, which
        // marks the switch to track rows.
        host.waitFor(() -> adapter(folder).getFiledada() == null);
        // Settling lets the track rows lay out before their positions are tapped.
        host.settle();
        assertEquals("Live.wav", text(folder, R.id.music_title));
        assertEquals("共2首", text(folder, R.id.count_text));
        // Position 1 is the second track of the sheet, the one expected to play.
        tap(host, list(folder), 1, View.NO_ID);
        host.waitFor(() -> "Encore".equals(playing(host)));

        assertEquals(5000, host.playback.getCurrentMedia().getOffset());
        assertEquals(asList("Opening", "Encore"), titles(host.playback.getMedias()));

        // Each track row's menu is opened and its delete tapped. A confirmation is answered only
        // if a new dialog appeared, so the check holds whether or not delete asks first.
        for (int row = 0; row < 2; row++) {
            Dialog before = ShadowDialog.getLatestDialog();
            tap(host, list(folder), row, R.id.more_layout);
            tap(host, list(folder), row, R.id.item_delete_music);
            if (ShadowDialog.getLatestDialog() != before) confirm(host);
        }
        assertTrue(new File(host.music, "Live.wav").exists() && new File(host.music, "Live.cue").exists());
    }

    /**
     * Edit mode over a CUE sheet's tracks, in a folder with more files than tracks: select all queues the
     * tracks, a selected track goes to favourites, and deleting the tracks deletes their audio file only.
     */
    @Test
    public void selectedCueTracksAreQueuedFavouritedAndDeletedWithTheirFile() throws Exception {
        File alpha = song("Alpha.wav");
        File beta = song("Beta.wav");
        File live = song("Live.wav");
        Files.write(new File(host.music, "Live.cue").toPath(), ("FILE \"Live.wav\" WAVE\n  TRACK 01 AUDIO\n"
                + "    TITLE \"Opening\"\n    INDEX 01 00:00:00\n  TRACK 02 AUDIO\n    TITLE \"Encore\"\n"
                + "    INDEX 01 00:05:00\n").getBytes(StandardCharsets.UTF_8));
        FolderActivity folder = musicFolder(4);
        // Loading Alpha first gives the queue one item, so the tracks queued next are expected
        // after it.
        host.playback.load(media("Alpha"));
        tapRow(folder, live, View.NO_ID);
        host.waitFor(() -> adapter(folder).getFiledada() == null);
        host.settle();

        click(host, folder, R.id.btn_editor_layout);
        click(host, folder, R.id.select_all_layout);
        click(host, folder, R.id.later_player);
        // The queue reaches 3 once select all plus play-next appends both tracks after Alpha.
        host.waitFor(() -> host.playback.getMediaListSize() == 3);
        assertEquals(asList("Alpha", "Opening", "Encore"), titles(host.playback.getMedias()));

        // Edit mode is entered again for each batch action. In edit mode a row tap selects the row
        // instead of playing it.
        click(host, folder, R.id.btn_editor_layout);
        tap(host, list(folder), 1, View.NO_ID);
        click(host, folder, R.id.add_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.favorite).performClick();
        host.waitFor(() -> media("Encore").isFavorite() == 1);
        host.settle(); // the add's own message, which leaves edit mode
        // A sum of zero shows that only the selected track became a favourite.
        assertEquals(0, media("Opening").isFavorite() + media("Alpha").isFavorite() + media("Beta").isFavorite());

        click(host, folder, R.id.btn_editor_layout);
        click(host, folder, R.id.select_all_layout);
        click(host, folder, R.id.btn_delete);
        confirm(host);
        // Deleting every track removes their shared audio file, while the other files in the
        // folder stay.
        host.waitFor(() -> !live.exists());
        assertTrue(alpha.exists() && beta.exists());
    }

    /** A folder that can no longer be listed (here: removed after the listing) is not opened, nothing fails. */
    @Test
    public void aFolderThatCannotBeListedIsNotOpened() throws Exception {
        song("Alpha.wav");
        File gone = new File(host.music, "Gone");
        gone.mkdir();
        FolderActivity folder = musicFolder(1);
        // Uncaught exceptions from any thread are collected while the gone folder is tapped. The
        // old handler is restored in finally, so later tests see it unchanged.
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // The folder is removed after it was listed, so its row is still there to tap.
            assertTrue(gone.delete());
            tapRow(folder, gone, View.NO_ID);
            host.settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(asList(), thrown);
        // The title still naming the music folder shows that the gone folder was not opened.
        assertEquals("Music", text(folder, R.id.music_title));
    }

    @Test
    public void job27_rowMenuQueuesAFileFavouritesOneAndDeletesOne() throws Exception {
        song("Alpha.wav");
        File beta = song("Beta.wav");
        File gamma = song("Gamma.wav");
        FolderActivity folder = musicFolder(3);
        // Alpha is loaded so play-next has a queue to append to. Settling lets the load finish
        // before the rows are used.
        host.playback.load(media("Alpha"));
        host.settle();

        tapRow(folder, beta, R.id.more_layout);
        tapRow(folder, beta, R.id.item_later_player);
        // The file's row menu queues it after Alpha, giving a queue of two.
        host.waitFor(() -> host.playback.getMediaListSize() == 2);
        assertEquals(asList("Alpha", "Beta"), titles(host.playback.getMedias()));

        tapRow(folder, gamma, R.id.more_layout);
        tapRow(folder, gamma, R.id.item_add_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.favorite).performClick();
        host.waitFor(() -> media("Gamma").isFavorite() == 1);

        tapRow(folder, beta, R.id.more_layout);
        tapRow(folder, beta, R.id.item_delete_music);
        confirm(host);
        assertFalse(beta.exists());
        assertFalse(adapter(folder).getFiledada().contains(beta));
        // Alpha stays out of favourites, so the favourite action touched only Gamma.
        assertEquals(0, media("Alpha").isFavorite());
    }

    /** Edit mode: nothing selected is refused; a selected folder's songs go to a playlist; the folder is deleted. */
    @Test
    public void selectedFolderGoesToAPlaylistThenIsDeletedWithItsFiles() throws Exception {
        // Both songs sit in a subfolder, so the music folder lists one folder row for them.
        File cee = song("Live/Cee.wav");
        File dee = song("Live/Dee.wav");
        FolderActivity folder = musicFolder(2);
        // The playlist is created after the scan. The test expects it at row 0 of the
        // add-to-playlist dialog's list.
        Playlist mix = ml().createPlaylist("Mix");

        click(host, folder, R.id.btn_editor_layout);
        click(host, folder, R.id.later_player);
        // A batch action with nothing selected only shows the unselected toast.
        assertEquals(folder.getString(R.string.unselected), toast());

        click(host, folder, R.id.btn_editor_layout);
        tapRow(folder, cee.getParentFile(), View.NO_ID);
        click(host, folder, R.id.add_playlist);
        tap(host, ShadowDialog.getLatestDialog().findViewById(R.id.add_playlist_recyclerView), 0, View.NO_ID);
        host.waitFor(() -> folder.getString(R.string.add_succeed).equals(toast()));
        // Sets compare the titles without regard to the order in which the folder's songs were
        // added.
        assertEquals(new HashSet<>(asList("Cee", "Dee")), new HashSet<>(titles(asList(mix.getTracks()))));

        click(host, folder, R.id.btn_editor_layout);
        tapRow(folder, cee.getParentFile(), View.NO_ID);
        click(host, folder, R.id.btn_delete);
        confirm(host);
        // Deleting the selected folder removes it along with its files, while the music folder
        // above it stays.
        host.waitFor(() -> !cee.getParentFile().exists());
        assertFalse(cee.exists() || dee.exists());
        assertTrue(host.music.isDirectory());
    }
}
