/*
 * Drives the "more" menu of single song rows under Robolectric, first in the home recent list and
 * then in an artist's track list. Each test makes a fresh Host, writes tagged WAV files into its
 * music folder and starts an activity. It waits until the media library has indexed the files,
 * loads the playback queue, then opens a row's menu with open and clicks an entry. Assertions read
 * back the playback queue, the library's favourite flags, playlists and audio count, the file on
 * disk, and the latest toast or dialog. open and row advance the Host's clock before each lookup,
 * so every click lands on a laid-out row.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.SongActivity;
import com.lorvivik.medialibrary.Medialibrary;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Job 6: the "more" menu of one song row (AllMusicAdapter, SongAdapter). */
@RunWith(RobolectricTestRunner.class)
public class RowMenuJobTest {

    /**
     * Assigned at the top of each test; open and row read it, so they may only run after that
     * assignment.
     */
    private Host host;

    /** On a row of the home recent list: play next, add to favourites, song info, delete the file. */
    @Test
    public void recentRowMenuQueuesFavouritesShowsInfoAndDeletesTheFile() throws Exception {
        host = new Host();
        // Kept so the info dialog's location and the file's removal can be checked against its
        // path.
        File gamma = Host.song(new File(host.music, "g.wav"), 30, "Gamma", "Band", "Album", "Rock");
        Host.song(new File(host.music, "a.wav"), 30, "Alpha", "Band", "Album", "Rock");
        Host.song(new File(host.music, "b.wav"), 30, "Beta", "Band", "Album", "Rock");
        MainActivity main = host.start(MainActivity.class);
        host.waitFor(() -> ml().getAudioCount() == 3);
        // The loads and the favourite check below index this array by the order noted here.
        MediaWrapper[] audio = ml().getAudio(); // Alpha, Beta, Gamma
        // Playing Gamma alone and then replacing the queue with Alpha and Beta, starting at Alpha,
        // puts Gamma in the recent list while leaving it out of the queue, so play next has
        // something to add.
        host.playback.load(audio[2]);
        host.playback.load(new MediaWrapper[]{audio[0], audio[1]}, 0);
        RecyclerView recent = main.findViewById(R.id.recently_relview);

        // Recent: Alpha, Gamma. Gamma's menu opens below its row.
        open(recent, 1);
        // The row's inline menu layout shows only after the more arrow is tapped.
        assertEquals(View.VISIBLE, row(recent, 1).findViewById(R.id.more_item_layout).getVisibility());
        row(recent, 1).findViewById(R.id.item_later_player).performClick();
        // Play next inserts after the current song: the queue Alpha, Beta becomes Alpha, Gamma,
        // Beta, so Gamma sits at index 1.
        assertEquals("Gamma", host.playback.getMedias().get(1).getTitle());
        assertEquals(main.getString(R.string.have_been_added), ShadowToast.getTextOfLatestToast());

        open(recent, 1).findViewById(R.id.item_add_playlist).performClick();
        // The add-to-playlist sheet is a plain Dialog; its favourite entry marks the row's song,
        // read back as isFavorite 1 on Gamma at index 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.favorite).performClick();
        assertEquals(1, ml().getAudio()[2].isFavorite());

        open(recent, 1).findViewById(R.id.item_playing_musicinfo).performClick();
        // The song info view comes up as an AlertDialog, so it is fetched through the AlertDialog
        // shadow rather than the plain Dialog one.
        Dialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gamma", ((TextView) info.findViewById(R.id.musicname_info)).getText().toString());
        assertEquals(gamma.getPath(), ((TextView) info.findViewById(R.id.location_info)).getText().toString());
        info.findViewById(R.id.close_dialog).performClick();

        open(recent, 1).findViewById(R.id.item_delete_music).performClick();
        Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm message ends with the song's title and a question mark.
        assertEquals("Gamma?", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
        // Confirming removes the file itself, drops it from the library (three songs to two) and
        // takes Gamma out of the queue, leaving Alpha, Beta.
        assertFalse(gamma.exists());
        assertEquals(2, ml().getAudioCount());
        assertEquals(List.of("Alpha", "Beta"), titles(host.playback.getMedias()));
        assertEquals(main.getString(R.string.delete_succeed), ShadowToast.getTextOfLatestToast());
    }

    /** The sheet's "new playlist": an empty name is refused; a name makes a playlist holding the song. */
    @Test
    public void newPlaylistFromTheRowMenuHoldsTheSong() throws Exception {
        host = new Host();
        Host.song(new File(host.music, "one.wav"), 30, "One", "Band", "Album", "Rock");
        MainActivity main = host.start(MainActivity.class);
        host.waitFor(() -> ml().getAudioCount() == 1);
        host.playback.load(ml().getAudio()[0]);
        RecyclerView recent = main.findViewById(R.id.recently_relview);

        open(recent, 0).findViewById(R.id.item_add_playlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_playlist).performClick();
        Dialog name = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the name field untouched must show the not_null toast and create no
        // playlist.
        name.findViewById(R.id.btn_sure).performClick();
        assertEquals(main.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ml().getPlaylists().length);

        open(recent, 0).findViewById(R.id.item_add_playlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_playlist).performClick();
        name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.edit_text)).setText("  Road ");
        // The name was typed with leading and trailing spaces; the title Road shows they are
        // trimmed.
        name.findViewById(R.id.btn_sure).performClick();
        // Index 0 is the only playlist, since the empty-name attempt created none.
        Playlist road = ml().getPlaylists()[0];
        assertEquals("Road", road.getTitle());
        assertEquals("One", road.getTracks()[0].getTitle());
    }

    /**
     * SongAdapter (an artist's tracks): play next queues the song; favourite and delete act on the row's song even
     * when a playback change redraws the list while their sheet or dialog is open.
     */
    @Test
    public void artistTrackMenuQueuesAndDeletesTheFile() throws Exception {
        host = new Host();
        File one = Host.song(new File(host.music, "one.wav"), 30, "One", "Band", "Album", "Rock");
        Host.song(new File(host.music, "two.wav"), 30, "Two", "Band", "Album", "Rock");
        host.start(MainActivity.class);
        host.waitFor(() -> ml().getAudioCount() == 2);
        // Playing Two gives the queue a current song for play next to insert after.
        host.playback.load(ml().getAudio()[1]);
        // idFlag 1 and the first artist's id open SongActivity on that artist's tracks; both songs
        // share the artist Band, hence two rows.
        Intent intent = new Intent(host.app, SongActivity.class).putExtra("idFlag", 1)
                .putExtra("idGetMusci", ml().getArtists(false)[0].getId());
        SongActivity artist = host.start(SongActivity.class, intent);
        RecyclerView tracks = artist.findViewById(R.id.song_relview);
        // The adapter arrives asynchronously, so the test waits until it exists and holds both
        // songs.
        host.waitFor(() -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 2);

        // Tracks A-Z: One, Two.
        open(tracks, 0).findViewById(R.id.item_later_player).performClick();
        // With Two current, play next on One puts it right after Two.
        assertEquals(List.of("Two", "One"), titles(host.playback.getMedias()));

        open(tracks, 0).findViewById(R.id.item_add_playlist).performClick();
        // Pausing while the sheet is open redraws the list before the favourite is clicked; the
        // click must still mark One alone.
        host.playback.pause();
        host.advance(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.favorite).performClick();
        MediaWrapper[] audio = ml().getAudio(); // One, Two
        // In title order index 0 is One and index 1 Two, so only index 0 may carry the flag.
        assertEquals(1, audio[0].isFavorite());
        assertEquals(0, audio[1].isFavorite());

        open(tracks, 0).findViewById(R.id.item_delete_music).performClick();
        // Resuming playback while the confirm dialog is open redraws the list again before the
        // delete is confirmed.
        host.playback.play();
        host.advance(500);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        assertFalse(one.exists());
        // The deleted song leaves the queue and the library while Two stays.
        assertEquals(List.of("Two"), titles(host.playback.getMedias()));
        assertEquals(1, ml().getAudioCount());
    }

    /** Taps the row's "more" arrow and gives the row once laid out again. */
    private View open(RecyclerView list, int position) {
        // The click changes the row's layout, so the row is fetched again after the clock advances
        // instead of reusing this view.
        row(list, position).findViewById(R.id.more_layout).performClick();
        return row(list, position);
    }

    /** The row's view once the list is laid out and its animations are done. */
    private View row(RecyclerView list, int position) {
        // Advancing 500 ms runs pending layout passes and animations;
        // findViewHolderForAdapterPosition returns null for a row not laid out, and reading
        // itemView would then throw.
        host.advance(500);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Shorthand for the application's Medialibrary instance, read again on each call.
     */
    private static Medialibrary ml() {
        return VLCApplication.getMLInstance();
    }
}
