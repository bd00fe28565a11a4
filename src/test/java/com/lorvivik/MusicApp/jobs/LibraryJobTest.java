/*
 * Tests of the local library screens (PlayerActivity's four tabs and SongActivity) under
 * Robolectric. library() writes a fixed three-song set and keeps the files in fields. openAllMusic
 * starts home, waits for the library to count the songs, and opens "All music". showTab, shown and
 * row wait for lists to lay out before rows are used. Tests then tap rows, row menus, the letter
 * bar and the edit-mode bar, and check the playback queue, the library, the files, saved settings
 * and PlayerActivity's static edit-mode flag isCompileStatusBtn.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.PlayerActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.ScanActivity;
import com.lorvivik.MusicApp.added.activity.SongActivity;
import com.lorvivik.MusicApp.added.fragment.AlbumFragment;
import com.lorvivik.MusicApp.added.fragment.AllSongFragment;
import com.lorvivik.MusicApp.added.fragment.ArtistFragment;
import com.lorvivik.MusicApp.added.fragment.GenreFragment;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 7-13: the local library (PlayerActivity's tabs, SongActivity). */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobTest {

    /**
     * The index in this array is the tab position: songs, artists, albums, genres. showTab uses it
     * to pick the fragment whose list it returns.
     */
    private static final Class<?>[] TABS = {AllSongFragment.class, ArtistFragment.class, AlbumFragment.class,
            GenreFragment.class};

    private final Host host = new Host();
    /**
     * This field is set by openAllMusic, so a test can go back to home and open "All music" again.
     */
    private MainActivity main;
    /**
     * These fields are set only by library(), and they stay null in tests that don't call it.
     */
    private File alpha, beta, gamma;

    /** Job 7: home "All music" opens the Songs tab A-Z; a tap plays, a letter jumps, shuffle plays all. */
    @Test
    public void songsTabListsAtoZPlaysATapJumpsToALetterAndShufflesAll() throws Exception {
        // The titles are written out of order. The Songs tab sorts them A-Z, so row 1 is Banana,
        // after Apple.
        String[] titles = {"Mango", "Apple", "Kiwi", "Banana", "Cherry", "Date", "Elder", "Fig", "Grape",
                "Hazel", "Lemon", "Zest"};
        for (String t : titles) Host.song(new File(host.music, t + ".wav"), 1, t, "Band", "Fruits", "Pop");
        PlayerActivity player = openAllMusic(titles.length);
        RecyclerView list = shown(player, R.id.recycleview);
        assertEquals("共12首", text(player, R.id.count_text));

        // Tapping Banana queues the whole sorted list, starting with Apple, and plays from Banana.
        row(list, 1).findViewById(R.id.player_layout).performClick();
        host.waitFor(() -> host.playback.getCurrentMedia() != null);
        assertEquals("Banana", host.playback.getCurrentMedia().getTitle());
        assertEquals("Apple", host.playback.getMedias().get(0).getTitle());

        // "H" on the letter bar puts Hazel (8th of A-Z) at the top.
        View bar = player.findViewById(R.id.sidebar);
        // The bar is split into 27 equal slots, and 7.5/27 of its height is the middle of slot 7,
        // the eighth. For a 540 px bar, that gives y = 150.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 7.5f / 27);
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 7.5f / 27);
        host.settle();
        // In A-Z order Hazel follows Apple through Grape, so it sits at position 7.
        assertEquals(7, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        player.findViewById(R.id.select_all_layout).performClick();
        host.waitFor(() -> host.playback.isShuffling());
        assertEquals(2, host.playback.getRepeatType());
        assertEquals(12, host.playback.getMediaListSize());
        // Shuffle-all saves "playerMode" as 2, while the default read here is 1.
        assertEquals(2, SpUtils.get(player, "playerMode", 1));
    }

    /** Job 8: edit mode on the Songs tab: select all + play next, pick one + add to a new playlist, delete files. */
    @Test
    public void songsTabEditModeQueuesAddsToAPlaylistAndDeletesSelectedFiles() throws Exception {
        library();
        PlayerActivity player = openAllMusic(3);
        RecyclerView list = shown(player, R.id.recycleview);
        // Visit the Artists tab so that it holds its list, then come back.
        RecyclerView artists = showTab(player, 1, R.id.artist_recycleview);
        assertEquals(2, artists.getAdapter().getItemCount());
        showTab(player, 0, R.id.recycleview);

        player.findViewById(R.id.btn_editor_layout).performClick();
        // Entering edit mode shows the bottom action bar.
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
        player.findViewById(R.id.select_all_layout).performClick();
        player.findViewById(R.id.later_player).performClick();
        host.waitFor(() -> host.playback.getMediaListSize() == 3);
        // The toast text is checked against its expected string after all three songs are queued.
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.btn_editor_layout).performClick();
        // After a batch action one tap on 全选 selects all again.
        player.findViewById(R.id.select_all_layout).performClick();
        // The select-all label switches to its cancel text, and the next click clears the
        // selection so that only row 0 (Alpha) gets picked.
        assertEquals("取消全选", text(player, R.id.select_all));
        player.findViewById(R.id.select_all_layout).performClick();
        row(list, 0).findViewById(R.id.player_layout).performClick();
        player.findViewById(R.id.add_playlist).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.new_playlist).performClick();
        Dialog named = ShadowAlertDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.edit_text)).setText(" Mix ");
        named.findViewById(R.id.btn_sure).performClick();
        host.waitFor(() -> playlistTitles("Mix").equals(List.of("Alpha")));

        // Delete Gamma (Bob's only song): the file goes, and Bob leaves the Artists tab.
        player.findViewById(R.id.btn_editor_layout).performClick();
        // In A-Z order row 2 is Gamma.
        row(list, 2).findViewById(R.id.player_layout).performClick();
        player.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowAlertDialog.getLatestDialog();
        // The confirmation text is checked for a delete of one song.
        assertEquals("确定删除这1首歌曲吗？", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
        host.waitFor(() -> !gamma.exists() && "共2首".equals(text(player, R.id.count_text)));
        assertEquals(2, list.getAdapter().getItemCount());
        // The queue of three loses the deleted song.
        assertEquals(2, host.playback.getMediaListSize());
        showTab(player, 1, R.id.artist_recycleview);
        host.waitFor(() -> artists.getAdapter().getItemCount() == 1);
        // The batch delete leaves edit mode, so the static flag is off.
        assertFalse(PlayerActivity.isCompileStatusBtn);
    }

    /** Job 7, empty library: the Songs tab offers a scan, and shuffle has nothing to play. */
    @Test
    public void emptyLibraryOffersAScanAndShuffleDoesNothing() {
        PlayerActivity player = openAllMusic(0);
        host.waitFor(() -> "共0首".equals(text(player, R.id.count_text)));
        View scan = player.findViewById(R.id.scan_layout);
        // With no songs, the tab shows the scan layout.
        host.waitFor(() -> scan.getVisibility() == View.VISIBLE);

        player.findViewById(R.id.select_all_layout).performClick();
        host.settle();
        assertEquals(0, host.playback.getMediaListSize());
        // Shuffle on an empty list queues nothing and leaves "playerMode" at its default of 1.
        assertEquals(1, SpUtils.get(player, "playerMode", 1));
        player.findViewById(R.id.scan_btn).performClick();
        host.next(player, ScanActivity.class);
    }

    /** Job 8 on the album grid: a long press enters edit mode, a tap selects, play next queues the album. */
    @Test
    public void albumGridLongPressSelectsAlbumsToPlayNext() throws Exception {
        library();
        PlayerActivity player = openAllMusic(3);
        RecyclerView albums = showTab(player, 2, R.id.artist_recycleview);

        // A long press on an album enters edit mode and sets the static flag.
        row(albums, 0).performLongClick();
        assertTrue(PlayerActivity.isCompileStatusBtn);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
        row(albums, 1).performClick();
        player.findViewById(R.id.later_player).performClick();
        host.waitFor(() -> host.playback.getMediaListSize() == 2);
        // Only Bow's songs are queued, so the long press on Arc did not select it.
        assertEquals(List.of("Beta", "Gamma"), Host.titles(host.playback.getMedias()));
        assertFalse(PlayerActivity.isCompileStatusBtn);
        // The queue was empty, so play-next also starts playback, and the batch ends edit mode.
        assertTrue(host.playback.isPlaying());
    }

    /** Job 9: Artists tab → the artist's songs → its albums, each once → one album's songs. */
    @Test
    public void artistRowOpensItsSongsAndItsAlbums() throws Exception {
        library();
        // A fourth song by Ann in Bow gives Ann three songs and gives Bow songs by two artists.
        Host.song(new File(host.music, "delta.wav"), 1, "Delta", "Ann", "Bow", "Jazz");
        PlayerActivity player = openAllMusic(4);
        RecyclerView artists = showTab(player, 1, R.id.artist_recycleview);
        // The texts alternate between the artist name and the song-count label.
        assertEquals("[Ann, 3首, Bob, 1首]", Host.texts(artists).toString());

        row(artists, 0).performClick();
        SongActivity songs = host.next(player, SongActivity.class);
        RecyclerView tracks = shown(songs, R.id.song_relview);
        assertEquals("Ann", text(songs, R.id.song_title));
        assertEquals(List.of("Alpha", "Beta", "Delta"), titles(tracks));

        songs.findViewById(R.id.artist_album).performClick();
        host.settle();
        // Bow counts 3 songs, including one by another artist, so the album row counts the whole
        // album.
        assertEquals("[Arc, 1首, Bow, 3首]", Host.texts(tracks).toString());
        row(tracks, 1).performClick();
        SongActivity album = host.next(songs, SongActivity.class);
        // The album page lists Gamma, which is not by Ann, so it shows the whole album rather than
        // the artist's part of it.
        assertEquals(List.of("Beta", "Delta", "Gamma"), titles(shown(album, R.id.song_relview)));
        assertEquals("Bow", text(album, R.id.song_title));
    }

    /** Job 10: Albums tab grid → an album's songs; the list/grid toggle is kept for the next visit. */
    @Test
    public void albumGridOpensAnAlbumAndTheListModeIsKept() throws Exception {
        library();
        PlayerActivity player = openAllMusic(3);
        RecyclerView albums = showTab(player, 2, R.id.artist_recycleview);
        // The Albums tab opens as a 3-column grid.
        assertEquals(3, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, player.findViewById(R.id.list_grid_mode).getVisibility());

        row(albums, 1).performClick();
        SongActivity songs = host.next(player, SongActivity.class);
        assertEquals("Bow", text(songs, R.id.song_title));
        assertEquals(List.of("Beta", "Gamma"), titles(shown(songs, R.id.song_relview)));
        songs.findViewById(R.id.back).performClick();

        player.findViewById(R.id.list_grid_mode).performClick();
        assertEquals(1, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        // In list mode, rows have a menu button.
        assertNotNull(row(albums, 0).findViewById(R.id.more_layout));

        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        main.findViewById(R.id.all_music).performClick();
        PlayerActivity again = host.next(main, PlayerActivity.class);
        RecyclerView list = showTab(again, 2, R.id.artist_recycleview);
        // The reopened tab keeps one column, so the mode is saved across visits.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    /** Job 11: Genres tab → a genre's songs. */
    @Test
    public void genreRowOpensItsSongs() throws Exception {
        library();
        PlayerActivity player = openAllMusic(3);
        RecyclerView genres = showTab(player, 3, R.id.artist_recycleview);
        // The genres are in name order, each followed by its song-count label.
        assertEquals("[Jazz, 2首, Rock, 1首]", Host.texts(genres).toString());

        row(genres, 0).findViewById(R.id.player_layout).performClick();
        SongActivity songs = host.next(player, SongActivity.class);
        assertEquals("Jazz", text(songs, R.id.song_title));
        assertEquals(List.of("Alpha", "Beta"), titles(shown(songs, R.id.song_relview)));
    }

    /** Job 12: row menus of whole collections: artist → play next, album (list) → favourites, genre → delete files. */
    @Test
    public void collectionRowMenusQueueFavouriteAndDeleteWholeCollections() throws Exception {
        library();
        PlayerActivity player = openAllMusic(3);
        RecyclerView artists = showTab(player, 1, R.id.artist_recycleview);
        row(artists, 0).findViewById(R.id.more_layout).performClick();
        row(artists, 0).findViewById(R.id.item_later_player).performClick();
        host.waitFor(() -> host.playback.getMediaListSize() == 2);
        // Ann's two songs are queued, starting with Alpha.
        assertEquals("Alpha", host.playback.getMedias().get(0).getTitle());

        RecyclerView albums = showTab(player, 2, R.id.artist_recycleview);
        // List mode is switched on because the row menu is checked in list mode, as the album-grid
        // test shows.
        player.findViewById(R.id.list_grid_mode).performClick();
        row(albums, 1).findViewById(R.id.more_layout).performClick();
        row(albums, 1).findViewById(R.id.item_add_playlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.favorite).performClick();
        // Favourites are read in library order, so both Bow songs are expected as a pair.
        host.waitFor(() -> favourites().equals(List.of("Beta", "Gamma")));

        RecyclerView genres = showTab(player, 3, R.id.artist_recycleview);
        row(genres, 1).findViewById(R.id.more_layout).performClick();
        row(genres, 1).findViewById(R.id.item_delete_music).performClick();
        Dialog confirm = ShadowAlertDialog.getLatestDialog();
        // The confirmation text for a whole genre is checked against its expected string.
        assertEquals("Rock?", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
        host.waitFor(() -> !gamma.exists() && genres.getAdapter().getItemCount() == 1);
        assertTrue(alpha.exists() && beta.exists());
        // Only the Rock song's file and library entry go away.
        assertEquals(2, VLCApplication.getMLInstance().getAudioCount());
    }

    /** Job 12, the artist that plays: its delete empties the queue, and the row left shows no playing mark. */
    @Test
    public void deletingThePlayingArtistLeavesNoPlayingMark() throws Exception {
        library();
        PlayerActivity player = openAllMusic(3);
        RecyclerView artists = showTab(player, 1, R.id.artist_recycleview);
        MediaWrapper[] audio = VLCApplication.getMLInstance().getAudio(); // Alpha, Beta, Gamma
        // Playing only Ann's songs makes her row show the playing mark.
        host.playback.load(new MediaWrapper[]{audio[0], audio[1]}, 0);
        host.waitFor(() -> row(artists, 0).findViewById(R.id.playing_gif).getVisibility() == View.VISIBLE);

        row(artists, 0).findViewById(R.id.more_layout).performClick();
        row(artists, 0).findViewById(R.id.item_delete_music).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        host.waitFor(() -> !alpha.exists() && !beta.exists() && artists.getAdapter().getItemCount() == 1);
        host.settle();

        // Deleting the playing artist empties the queue.
        assertEquals(0, host.playback.getMediaListSize());
        assertEquals("[Bob, 1首]", Host.texts(artists).toString());
        // The row that is left, Bob's, shows no playing mark once the list has settled.
        assertEquals(View.GONE, row(artists, 0).findViewById(R.id.playing_gif).getVisibility());
    }

    /** Job 13: SongActivity: a tap plays its list, the mode button cycles, edit mode queues and deletes. */
    @Test
    public void trackListPlaysCyclesThePlayModeAndQueuesAndDeletesSelected() throws Exception {
        library();
        PlayerActivity player = openAllMusic(3);
        RecyclerView albums = showTab(player, 2, R.id.artist_recycleview);
        row(albums, 1).performClick();
        SongActivity songs = host.next(player, SongActivity.class);
        RecyclerView tracks = shown(songs, R.id.song_relview);

        // The album lists Beta then Gamma. Tapping row 1 plays Gamma and queues just those two
        // songs.
        row(tracks, 1).performClick();
        host.waitFor(() -> host.playback.getCurrentMedia() != null);
        assertEquals("Gamma", host.playback.getCurrentMedia().getTitle());
        assertEquals(2, host.playback.getMediaListSize());

        assertEquals("顺序播放", text(songs, R.id.select_all));
        songs.findViewById(R.id.select_all_layout).performClick();
        // The mode label changes from the first to the second expected string, and shuffling is
        // switched on with repeat type 2.
        assertEquals("随机播放", text(songs, R.id.select_all));
        assertTrue(host.playback.isShuffling());
        assertEquals(2, host.playback.getRepeatType());

        songs.findViewById(R.id.btn_editor_layout).performClick();
        songs.findViewById(R.id.later_player).performClick();
        // A batch action with nothing selected shows the empty-selection toast.
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        songs.findViewById(R.id.select_all_layout).performClick();
        songs.findViewById(R.id.later_player).performClick();
        // Select all plus play-next appends both album songs to the two already queued, giving
        // four.
        host.waitFor(() -> host.playback.getMediaListSize() == 4);

        songs.findViewById(R.id.btn_editor_layout).performClick();
        songs.findViewById(R.id.select_all_layout).performClick();
        assertEquals("取消全选", text(songs, R.id.select_all));
        // As on the Songs tab, the second select-all click clears the selection, so only row 0
        // (Beta) gets picked.
        songs.findViewById(R.id.select_all_layout).performClick();
        row(tracks, 0).performClick();
        songs.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        host.waitFor(() -> !beta.exists() && tracks.getAdapter().getItemCount() == 1);
        // Beta is removed from both places in the queue, which leaves the two Gamma entries.
        assertEquals(List.of("Gamma", "Gamma"), Host.titles(host.playback.getMedias()));

        // A new playlist by a name already taken is refused, and its dialog stays open.
        VLCApplication.getMLInstance().createPlaylist("Road");
        songs.findViewById(R.id.btn_editor_layout).performClick();
        row(tracks, 0).performClick();
        songs.findViewById(R.id.add_playlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_playlist).performClick();
        host.settle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_text)).setText("Road");
        name.findViewById(R.id.btn_sure).performClick();
        assertEquals("歌单已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        // No playlist is made, so no track was added under that name.
        assertEquals(List.of(), playlistTitles("Road"));
    }

    // ---- helpers

    /** Ann: Alpha (album Arc, Jazz), Beta (Bow, Jazz); Bob: Gamma (Bow, Rock). */
    private void library() throws Exception {
        alpha = Host.song(new File(host.music, "alpha.wav"), 1, "Alpha", "Ann", "Arc", "Jazz");
        beta = Host.song(new File(host.music, "beta.wav"), 1, "Beta", "Ann", "Bow", "Jazz");
        gamma = Host.song(new File(host.music, "gamma.wav"), 1, "Gamma", "Bob", "Bow", "Rock");
    }

    /** Indexes the music folder from home and opens "All music" (PlayerActivity, Songs tab). */
    private PlayerActivity openAllMusic(int songs) {
        main = host.start(MainActivity.class);
        host.waitFor(() -> VLCApplication.getMLInstance().getAudioCount() == songs);
        main.findViewById(R.id.all_music).performClick();
        return host.next(main, PlayerActivity.class);
    }

    /** Taps the tab, as a user does, and waits until its list has rows. */
    private RecyclerView showTab(PlayerActivity player, int index, int listId) {
        ((TabLayout) player.findViewById(R.id.tabs)).getTabAt(index).select();
        // Settling lets the selected tab attach its fragment before the fragments are searched.
        host.settle();
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            // The page is found by the fragment class listed at this index in TABS, not by the
            // fragments' order.
            if (!TABS[index].isInstance(f)) continue;
            RecyclerView list = f.getView().findViewById(listId);
            host.waitFor(() -> list.getChildCount() > 0);
            return list;
        }
        // This is reached only when no fragment of the tab's class is attached.
        throw new AssertionError("tab " + index + " has no page");
    }

    /** The list once its rows are laid out. */
    private RecyclerView shown(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        host.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** The row at the adapter position, after the list has laid out its last change. */
    private View row(RecyclerView list, int position) {
        // Settling first lets pending changes lay out. A position that has no laid-out row gives a
        // null holder, and reading itemView from it throws.
        host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Only the rows laid out as children are read, not every adapter item.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        return out;
    }

    private static List<String> playlistTitles(String name) {
        for (Playlist p : VLCApplication.getMLInstance().getPlaylists())
            if (p.getTitle().equals(name)) return Host.titles(List.of(p.getTracks()));
        return List.of();
    }

    private static List<String> favourites() {
        List<String> out = new ArrayList<>();
        // Titles are collected in the library's audio order.
        for (MediaWrapper mw : VLCApplication.getMLInstance().getAudio())
            if (mw.isFavorite() == 1) out.add(mw.getTitle());
        return out;
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the horizontal centre of the view with no meta state. The event is
        // recycled once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
