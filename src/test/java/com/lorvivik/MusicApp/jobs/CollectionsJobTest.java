/*
 * Robolectric tests that drive the favourites, playlist and tabbed collection screens through real
 * clicks on a shared Host. Each test seeds songs, favourites and playlists straight into the media
 * library, then checks the library, the playback queue and the on-screen text. Each test starts
 * from home(), which waits until indexing has finished, and moves between screens with host.next.
 * The small helpers pair one view action with host.settle, so posted work and any dialog it opens
 * are done before the next step. The static helpers take the Host as a parameter instead of
 * reading the field.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.text;
import static com.lorvivik.MusicApp.Host.titles;
import static com.lorvivik.MusicApp.Host.toast;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.MusicActivity;
import com.lorvivik.MusicApp.added.activity.MuziklandActivity;
import com.lorvivik.MusicApp.added.activity.PlayListActivity;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.medialibrary.Medialibrary;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Jobs 22 to 25 and 57: favourites and playlists. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsJobTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so every test gets its own Host
     * and music folder.
     */
    private final Host host = new Host();

    /** Home with one 10 s song per title in the music folder, indexed. */
    private MainActivity home(String... titles) throws Exception {
        // Each title becomes a 10 s wav named after it, with the same artist, album and genre.
        // Titles must be unique, because media() finds a song by title.
        for (String title : titles) Host.song(new File(host.music, title + ".wav"), 10, title, "Band", "Album", "Pop");
        // The expected count is the number of files just written; for example, home("Alpha",
        // "Beta", "Gamma") waits for an audio count of 3.
        return home(host, titles.length);
    }

    /** Home, once the library holds the given number of songs. */
    static MainActivity home(Host host, int songs) {
        MainActivity main = host.start(MainActivity.class);
        // Waiting for an exact count keeps later media() lookups from running before indexing is
        // done, which would make them throw.
        host.waitFor(() -> ml().getAudioCount() == songs);
        return main;
    }

    /** Home, then "Playlists". */
    private MuziklandActivity playlists(MainActivity main) {
        main.findViewById(R.id.main_playlist).performClick();
        // The activity returned is the MuziklandActivity that the click started from main.
        return host.next(main, MuziklandActivity.class);
    }

    /** Home, "Playlists", then the playlist in the first row. */
    private MusicActivity firstPlaylist(MainActivity main) {
        MuziklandActivity lists = playlists(main);
        // Row 0 is the first playlist in the adapter's order, and its player_layout opens that
        // playlist's songs.
        tap(host, lists.findViewById(R.id.playlist_recycleview), 0, R.id.player_layout);
        return host.next(lists, MusicActivity.class);
    }

    static Medialibrary ml() {
        return VLCApplication.getMLInstance();
    }

    static MediaWrapper media(String title) {
        // A linear scan over all audio where the first title match wins. If nothing matches, it
        // throws an AssertionError naming the title, so the test fails with a readable message.
        for (MediaWrapper mw : ml().getAudio()) if (mw.getTitle().equals(title)) return mw;
        throw new AssertionError("not in the library: " + title);
    }

    static String playing(Host host) {
        MediaWrapper mw = host.playback.getCurrentMedia();
        // Returns null when nothing is loaded, which is why callers write
        // "Gamma".equals(playing(host)) rather than calling equals on the result.
        return mw == null ? null : mw.getTitle();
    }

    /** The row at position once the list has laid it out. */
    static View row(Host host, RecyclerView list, int position) {
        // Polls up to 100 times, advancing 16 ms each time, so about 1.6 s of simulated time. A
        // row is returned only once its holder exists and no layout is pending, so the itemView
        // shows its latest binding.
        for (int i = 0; i < 100; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && !list.isLayoutRequested()) return holder.itemView;
            host.advance(16);
        }
        throw new AssertionError("no row " + position);
    }

    /** Taps the view with this id in the row at position (NO_ID: the row itself). */
    static void tap(Host host, View list, int position, int id) {
        // The list must be a RecyclerView. With NO_ID the row itself is clicked; otherwise the
        // view with that id inside the row is clicked.
        View row = row(host, (RecyclerView) list, position);
        (id == View.NO_ID ? row : row.findViewById(id)).performClick();
        // Settling after the click lets what the click posted, such as playback or a started
        // activity, run before the caller asserts.
        host.settle();
    }

    static void click(Host host, Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.settle();
    }

    /** Types a name into the latest dialog and confirms it; gives the dialog. */
    static Dialog confirmName(Host host, String name) {
        // Takes the most recent dialog, so this must follow right after the action that opened the
        // name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.findViewById(R.id.btn_sure).performClick();
        host.settle();
        // The dialog is returned so callers can check isShowing: a refused name keeps it open.
        return dialog;
    }

    /** Confirms the latest dialog (a delete confirmation). */
    static void confirm(Host host) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        host.settle();
    }

    @Test
    public void job22_favouritesPlayTheTappedSongShuffleAndUnfavouriteTheSelection() throws Exception {
        MainActivity main = home("Alpha", "Beta", "Gamma");
        // Favourites are set by id in the library before the screen opens, so the screen's first
        // load already includes them.
        ml().setFavorite(true, media("Alpha").getId());
        ml().setFavorite(true, media("Gamma").getId());

        click(host, main, R.id.favorite);
        MusicActivity favourites = host.next(main, MusicActivity.class);
        RecyclerView list = favourites.findViewById(R.id.music_recycleview);
        assertEquals("共2首", text(favourites, R.id.count_text));

        // Row 1 is Gamma, because the favourites show Alpha then Gamma. The queue must hold both,
        // not only the tapped song.
        tap(host, list, 1, R.id.player_layout);
        host.waitFor(() -> "Gamma".equals(playing(host)));
        assertEquals(asList("Alpha", "Gamma"), titles(host.playback.getMedias()));

        // On this screen select_all_layout starts shuffle play. Mode 2 is checked both in the
        // player and in the saved "playerMode" preference; the preference is read with a default
        // of 1, so an unsaved mode fails.
        click(host, favourites, R.id.select_all_layout);
        host.waitFor(() -> host.playback.isShuffling());
        assertEquals(2, host.playback.getRepeatType());
        assertEquals(2, SpUtils.get(favourites, "playerMode", 1));

        // In edit mode, tapping row 0 selects Alpha instead of playing it. Delete plus confirm
        // then removes only the selected song from the favourites.
        click(host, favourites, R.id.btn_editor_layout);
        tap(host, list, 0, R.id.player_layout);
        click(host, favourites, R.id.btn_delete);
        confirm(host);
        host.waitFor(() -> media("Alpha").isFavorite() == 0);
        // The extra settle lets the list reload after the favourite flag changes, before the count
        // label is read.
        host.settle();
        assertEquals("共1首", text(favourites, R.id.count_text));
        assertEquals(1, media("Gamma").isFavorite());
        // The audio count stays at 3, so unfavouriting removes no song from the library.
        assertEquals(3, ml().getAudioCount());
    }

    /** The row menu's delete in a favourites or playlist list takes the song out of it and the queue, not off the device. */
    @Test
    public void rowMenuDeleteInFavouritesOrAPlaylistKeepsTheFile() throws Exception {
        MainActivity main = home("Alpha", "Beta");
        ml().setFavorite(true, media("Alpha").getId());
        Playlist mix = ml().createPlaylist("Mix");
        mix.add(media("Alpha").getId(), 0);
        mix.add(media("Beta").getId(), 1);
        // All songs are queued first, so the test can check that the row delete also takes the
        // song out of the queue.
        host.playback.load(asList(ml().getAudio()), 0);
        host.settle();

        click(host, main, R.id.favorite);
        MusicActivity favourites = host.next(main, MusicActivity.class);
        RecyclerView list = favourites.findViewById(R.id.music_recycleview);
        // more_layout opens the row's menu; item_delete_music is then found in the same row.
        tap(host, list, 0, R.id.more_layout);
        tap(host, list, 0, R.id.item_delete_music);
        confirm(host);
        assertEquals(0, media("Alpha").isFavorite());
        assertEquals(asList("Beta"), titles(host.playback.getMedias()));
        // Mix still has both tracks, so removing a favourite leaves playlists alone.
        assertEquals(2, mix.getTracks().length);

        MusicActivity songs = firstPlaylist(main);
        RecyclerView tracks = songs.findViewById(R.id.music_recycleview);
        // Row 1 of Mix is Beta (Alpha was added at 0, Beta at 1). Alpha already left the queue
        // above, so removing Beta leaves it empty (size 0).
        tap(host, tracks, 1, R.id.more_layout);
        tap(host, tracks, 1, R.id.item_delete_music);
        confirm(host);
        assertEquals(asList("Alpha"), titles(asList(mix.getTracks())));
        assertEquals(0, host.playback.getMediaListSize());
        assertTrue(new File(host.music, "Alpha.wav").exists() && new File(host.music, "Beta.wav").exists());
        assertEquals(2, ml().getAudioCount());
    }

    @Test
    public void job23_newPlaylistFromThePlaylistsScreen() throws Exception {
        MuziklandActivity lists = playlists(home("Alpha"));

        // Outside edit mode, select_all_layout on the playlists screen opens the new-playlist name
        // dialog.
        click(host, lists, R.id.select_all_layout);
        // The name is padded with spaces; the checks below expect the stored title and the row to
        // show it trimmed to "Road trip".
        Dialog dialog = confirmName(host, "  Road trip ");

        assertFalse(dialog.isShowing());
        assertEquals("Road trip", ml().getPlaylists()[0].getTitle());
        View row = row(host, lists.findViewById(R.id.playlist_recycleview), 0);
        assertEquals("Road trip", text(row, R.id.artist_name));
        assertEquals("0首", text(row, R.id.artist_music_count));
    }

    @Test
    public void newPlaylistRefusesABlankOrTakenName() throws Exception {
        MainActivity main = home("Alpha");
        // "Road" exists before the screen opens, so confirming that name must hit the name-taken
        // check.
        ml().createPlaylist("Road");
        MuziklandActivity lists = playlists(main);

        click(host, lists, R.id.select_all_layout);
        Dialog dialog = confirmName(host, "   ");
        assertEquals(lists.getString(R.string.not_null), toast());
        // The blank name left the same dialog open, so the latest dialog is still that one and a
        // second name can be typed into it.
        confirmName(host, "Road");
        assertEquals(lists.getString(R.string.Muzikland_exist), toast());

        assertTrue(dialog.isShowing());
        assertEquals(1, ml().getPlaylists().length);
    }

    @Test
    public void job24_openAPlaylistPlayItAndRemoveASong() throws Exception {
        MainActivity main = home("Alpha", "Beta", "Gamma");
        Playlist mix = ml().createPlaylist("Mix");
        // Gamma is added at position 0 and Alpha at 1. The list still shows Alpha in row 0 and
        // Gamma in row 1: tapping row 1 plays Gamma, and deleting row 0 leaves Gamma.
        mix.add(media("Gamma").getId(), 0);
        mix.add(media("Alpha").getId(), 1);

        MusicActivity songs = firstPlaylist(main);
        RecyclerView list = songs.findViewById(R.id.music_recycleview);
        assertEquals("Mix", text(songs, R.id.music_title));
        assertEquals("共2首", text(songs, R.id.count_text));

        tap(host, list, 1, R.id.player_layout);
        host.waitFor(() -> "Gamma".equals(playing(host)));
        assertEquals(asList("Alpha", "Gamma"), titles(host.playback.getMedias()));

        click(host, songs, R.id.btn_editor_layout);
        tap(host, list, 0, R.id.player_layout);
        click(host, songs, R.id.btn_delete);
        confirm(host);
        // Wait for the playlist to shrink, then settle, so the count label is read after the list
        // has refreshed.
        host.waitFor(() -> mix.getTracks().length == 1);
        host.settle();
        assertEquals("Gamma", mix.getTracks()[0].getTitle());
        assertEquals("共1首", text(songs, R.id.count_text));
        // Removing a song from a playlist keeps its file and its library entry (3 songs).
        assertTrue(new File(host.music, "Alpha.wav").exists());
        assertEquals(3, ml().getAudioCount());
    }

    /** The edit bar of a playlist's songs: nothing selected is refused; the selection is queued next or copied. */
    @Test
    public void selectedPlaylistSongsQueueNextAndCopyToAnotherPlaylist() throws Exception {
        MainActivity main = home("Alpha", "Beta", "Gamma");
        Playlist mix = ml().createPlaylist("Mix");
        mix.add(media("Alpha").getId(), 0);
        mix.add(media("Beta").getId(), 1);
        Playlist other = ml().createPlaylist("Other");
        // The queue starts as just Gamma, so "play next" can be seen by where Beta lands.
        host.playback.load(media("Gamma"));
        host.settle();
        MusicActivity songs = firstPlaylist(main);
        RecyclerView list = songs.findViewById(R.id.music_recycleview);

        click(host, songs, R.id.btn_editor_layout);
        // With nothing selected, later_player is refused with the unselected toast and the queue
        // stays the same.
        click(host, songs, R.id.later_player);
        assertEquals(songs.getString(R.string.unselected), toast());
        tap(host, list, 1, R.id.player_layout);
        click(host, songs, R.id.later_player);
        host.waitFor(() -> host.playback.getMediaListSize() == 2);
        // The selected row 1 (Beta) goes after the current Gamma, giving Gamma then Beta.
        assertEquals(asList("Gamma", "Beta"), titles(host.playback.getMedias()));

        click(host, songs, R.id.btn_editor_layout);
        tap(host, list, 0, R.id.player_layout);
        click(host, songs, R.id.add_playlist);
        // The add-to-playlist dialog's list is tapped on row 1, which the test expects to be
        // Other, so Other gets Alpha.
        tap(host, ShadowDialog.getLatestDialog().findViewById(R.id.add_playlist_recyclerView), 1, View.NO_ID);
        host.waitFor(() -> other.getTracks().length == 1);
        assertEquals("Alpha", other.getTracks()[0].getTitle());
        // Copying leaves the source playlist's two tracks in place.
        assertEquals(2, mix.getTracks().length);

        // A new playlist by a name already taken is refused, and its dialog stays open.
        click(host, songs, R.id.btn_editor_layout);
        tap(host, list, 1, R.id.player_layout);
        click(host, songs, R.id.add_playlist);
        // new_playlist inside the add dialog opens the name dialog that confirmName fills in
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.new_playlist).performClick();
        host.settle();
        assertTrue(confirmName(host, "Other").isShowing());
        assertEquals(songs.getString(R.string.Muzikland_exist), toast());
        // Other still holds only Alpha, so the refused copy added nothing.
        assertEquals(asList("Alpha"), titles(asList(other.getTracks())));
    }

    @Test
    public void job25_playlistRowMenuQueuesNextRenamesAndDeletes() throws Exception {
        MainActivity main = home("Alpha", "Beta", "Gamma");
        Playlist mix = ml().createPlaylist("Mix");
        mix.add(media("Alpha").getId(), 0);
        mix.add(media("Beta").getId(), 1);
        // Old holds only Gamma, which is also the one song queued on the next line.
        ml().createPlaylist("Old").add(media("Gamma").getId(), 0);
        host.playback.load(media("Gamma"));
        host.settle();
        MuziklandActivity lists = playlists(main);
        RecyclerView list = lists.findViewById(R.id.playlist_recycleview);

        tap(host, list, 0, R.id.more_layout);
        tap(host, list, 0, R.id.item_later_player);
        // Row 0 (Mix) queued next puts Alpha and Beta after the playing Gamma, in playlist order.
        assertEquals(asList("Gamma", "Alpha", "Beta"), titles(host.playback.getMedias()));

        tap(host, list, 1, R.id.more_layout);
        tap(host, list, 1, R.id.rename);
        // The rename dialog opens with the playlist's current name, Old, already in the text
        // field.
        assertEquals("Old", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.edit_text));
        // Renaming to an existing playlist's name is refused with the name-taken toast and leaves
        // the name unchanged.
        confirmName(host, "Mix");
        assertEquals(lists.getString(R.string.Muzikland_exist), toast());
        confirmName(host, "New");
        assertEquals("New", text(row(host, list, 1), R.id.artist_name));

        tap(host, list, 1, R.id.more_layout);
        tap(host, list, 1, R.id.item_delete_music);
        confirm(host);
        // Deleting the playlist removes only it; Mix remains, and Gamma's file stays on disk.
        assertEquals(1, ml().getPlaylists().length);
        assertEquals("Mix", ml().getPlaylists()[0].getTitle());
        assertTrue(new File(host.music, "Gamma.wav").exists());
    }

    /**
     * Edit mode on the playlists screen: all playlists play next, the selected playlists' songs go to favourites,
     * then select-all selects again and the playlists are deleted.
     */
    @Test
    public void selectedPlaylistsPlayNextCopyToFavouritesAndDelete() throws Exception {
        MainActivity main = home("Alpha", "Beta", "Gamma");
        Playlist mix = ml().createPlaylist("Mix");
        mix.add(media("Alpha").getId(), 0);
        mix.add(media("Beta").getId(), 1);
        ml().createPlaylist("Old").add(media("Gamma").getId(), 0);
        MuziklandActivity lists = playlists(main);
        RecyclerView list = lists.findViewById(R.id.playlist_recycleview);

        click(host, lists, R.id.btn_editor_layout);
        // In edit mode, select_all_layout selects every playlist instead of opening the
        // new-playlist dialog.
        click(host, lists, R.id.select_all_layout);
        click(host, lists, R.id.later_player);
        // 3 queued songs = Alpha and Beta from Mix plus Gamma from Old.
        host.waitFor(() -> host.playback.getMediaListSize() == 3);

        click(host, lists, R.id.btn_editor_layout);
        // Only row 0 (Mix) is selected this time, so only Alpha and Beta become favourites below.
        tap(host, list, 0, R.id.player_layout);
        click(host, lists, R.id.add_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.favorite).performClick();
        host.waitFor(() -> media("Alpha").isFavorite() == 1 && media("Beta").isFavorite() == 1);
        assertEquals(0, media("Gamma").isFavorite());

        // Copying the selection to a new playlist by a name already taken is refused, and its dialog stays open.
        click(host, lists, R.id.btn_editor_layout);
        tap(host, list, 0, R.id.player_layout);
        click(host, lists, R.id.add_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.new_playlist).performClick();
        host.settle();
        Dialog name = confirmName(host, "Old");
        assertTrue(name.isShowing());
        assertEquals(lists.getString(R.string.Muzikland_exist), toast());
        // Playlist index 1 is Old, which still holds only Gamma after the refused copy.
        assertEquals(asList("Gamma"), titles(asList(ml().getPlaylists()[1].getTracks())));
        // Cancelling closes the name dialog before the next edit-mode round.
        name.findViewById(R.id.btn_cancle).performClick();

        click(host, lists, R.id.btn_editor_layout);
        click(host, lists, R.id.select_all_layout);
        click(host, lists, R.id.btn_delete);
        // The confirmation text includes the number selected, 2, read from the dialog's message
        // view.
        assertEquals("确定删除这2个歌单吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_msg));
        confirm(host);
        host.waitFor(() -> ml().getPlaylists().length == 0);
        // Deleting playlists keeps all 3 songs in the library.
        assertEquals(3, ml().getAudioCount());
    }

    /** The playlists screen comes back (screen off and on) with its list reloaded unselected, and out of edit mode. */
    @Test
    public void playlistsScreenComingBackLeavesEditMode() throws Exception {
        home("Alpha");
        ml().createPlaylist("Mix").add(media("Alpha").getId(), 0);
        // The screen is built through Robolectric rather than host.start, so the test keeps the
        // controller and can pause and resume it.
        ActivityController<MuziklandActivity> screen = Robolectric.buildActivity(MuziklandActivity.class).setup();
        host.settle();
        MuziklandActivity lists = screen.get();
        click(host, lists, R.id.btn_editor_layout);
        tap(host, lists.findViewById(R.id.playlist_recycleview), 0, R.id.player_layout);

        // Pause then resume stands in for the screen going off and on.
        screen.pause().resume();
        host.settle();
        // Back from resume, the bottom edit bar is hidden and the button label is again the
        // new-playlist text.
        assertEquals(View.GONE, lists.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
        assertEquals(lists.getString(R.string.new_muzikland), text(lists, R.id.select_all));
        // Out of edit mode, tapping row 0 opens the playlist instead of selecting it.
        tap(host, lists.findViewById(R.id.playlist_recycleview), 0, R.id.player_layout);
        assertEquals("Mix", text(host.next(lists, MusicActivity.class), R.id.music_title));
    }

    /** PlayListActivity has no opener in the app; the host starts it by intent. */
    @Test
    public void job57_tabbedScreenPlaysAFavouriteAndOpensAPlaylist() throws Exception {
        home("Alpha", "Beta");
        ml().setFavorite(true, media("Beta").getId());
        ml().createPlaylist("Mix").add(media("Alpha").getId(), 0);

        PlayListActivity screen = host.start(PlayListActivity.class);
        // Tab 0 is the favourites page; only Beta is a favourite, so the count label shows 1.
        View favourites = page(screen, 0);
        assertEquals("共1首", text(favourites, R.id.count_text));
        tap(host, favourites.findViewById(R.id.recycleview), 0, R.id.player_layout);
        host.waitFor(() -> "Beta".equals(playing(host)));

        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        host.settle();
        tap(host, page(screen, 1).findViewById(R.id.playlist_recycleview), 0, R.id.player_layout);
        MusicActivity songs = host.next(screen, MusicActivity.class);
        assertEquals("Mix", text(songs, R.id.music_title));
        assertEquals("共1首", text(songs, R.id.count_text));
    }

    /** The tabbed screen's bottom bar acts on the favourites tab, then leaves edit mode. */
    @Test
    public void tabbedScreenBottomBarUnfavouritesTheSelection() throws Exception {
        home("Alpha", "Beta");
        ml().setFavorite(true, media("Alpha").getId());
        ml().setFavorite(true, media("Beta").getId());
        PlayListActivity screen = host.start(PlayListActivity.class);
        View favourites = page(screen, 0);

        // The two clicks are not settled one by one; the settle in the following click covers
        // them.
        favourites.findViewById(R.id.btn_editor_layout).performClick();
        favourites.findViewById(R.id.select_all_layout).performClick();
        click(host, screen, R.id.btn_delete);
        confirm(host);

        // Each isFavorite is 0 or 1, so a sum of 0 means both songs lost their favourite flag.
        assertEquals(0, media("Alpha").isFavorite() + media("Beta").isFavorite());
        // The favourites adapter is reloaded empty after the delete.
        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
    }

    /** The view of the tab's fragment. */
    private static View page(PlayListActivity screen, int tab) {
        // Assumes the fragment manager lists fragments in tab order; getView is null until that
        // fragment's view has been created.
        return screen.getSupportFragmentManager().getFragments().get(tab).getView();
    }
}
