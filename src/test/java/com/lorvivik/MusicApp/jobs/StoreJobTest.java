/*
 * Exercises the online store pages under Robolectric against the servers the Host runs, whose
 * catalogue supplies the album ids, titles and prices asserted here. Most tests sign in an
 * activated account through activatedHome and start a store page with the intent extras it reads.
 * They drive it through the static helpers at the end: row waits for a RecyclerView's data and
 * scrolls a position into view, tap clicks it and settles, titles collects one text per row, and
 * fragment and selectTab reach tab fragments. Collections persist in the app's database between
 * tests, so freshCollections empties them before tests that count collections.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.text;
import static com.lorvivik.MusicApp.Host.toast;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.AlbumMusicActivity;
import com.lorvivik.MusicApp.added.activity.AlbumsActivity;
import com.lorvivik.MusicApp.added.activity.ArtistAlbumActivity;
import com.lorvivik.MusicApp.added.activity.CollectActivity;
import com.lorvivik.MusicApp.added.activity.LosslessActivity;
import com.lorvivik.MusicApp.added.activity.PersonageDataActivity;
import com.lorvivik.MusicApp.added.activity.PlayingActivity;
import com.lorvivik.MusicApp.added.activity.VipInfoActivity;
import com.lorvivik.MusicApp.added.fragment.ClassifyFragment;
import com.lorvivik.MusicApp.added.fragment.CollectAlbumFragment;
import com.lorvivik.MusicApp.added.fragment.CollectMusicFragment;
import com.lorvivik.MusicApp.added.fragment.RadioFragment;
import com.lorvivik.MusicApp.added.fragment.RecommendFragment;
import com.lorvivik.MusicApp.added.httpData.CollectAlbumDao;
import com.lorvivik.MusicApp.added.httpData.CollectMusicDao;
import com.lorvivik.MusicApp.added.httpData.DBOpenHelper;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Jobs 48 to 52, 54, 55 and 58: the online store over the stand-in store and its catalogue
 * (stubs/data/catalogue.json). Nothing in the app opens LosslessActivity, CollectActivity or
 * ArtistAlbumActivity: the host starts them with the extras they read.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobTest {
    /**
     * Prefix of the store's locations; the play locations resolved below are checked to start with
     * it.
     */
    static final String STORE = "http://if2.hifiok.com/interface2/";
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    @Test
    public void job48_storeTabsListTheCatalogueAndAMenuOpensItsAlbums() throws Exception {
        activatedHome(host, "13900000048");
        LosslessActivity store = host.start(LosslessActivity.class);

        // Classify, the tab the store opens on: the menus; a tap lists the menu's albums, one opens.
        View classify = fragment(store, ClassifyFragment.class).getView();
        // Taps the third menu, at position 2, of the Classify list.
        tap(host, classify.findViewById(R.id.classify_recycleview), 2);
        // Host.texts reads the texts in the Classify view; the third name is the one the album
        // list below carries as its title.
        assertEquals(asList("古典", "爵士", "民乐"), Host.texts(classify));
        // host.next returns the activity the store started from the tap.
        AlbumsActivity albums = host.next(store, AlbumsActivity.class);
        assertEquals("民乐", text(albums.getWindow().getDecorView(), R.id.menu_title));
        assertEquals(asList("Mountain Water", "Autumn Quartets"),
                titles(host, albums.findViewById(R.id.recyclerView), R.id.album_grid_name));
        // The first album tile, Mountain Water, opens its album page.
        tap(host, albums.findViewById(R.id.recyclerView), 0);
        AlbumMusicActivity album = host.next(albums, AlbumMusicActivity.class);
        // The album page fills its title only after its data arrives, so the test waits for it.
        host.waitFor(() -> text(album.getWindow().getDecorView(), R.id.album_name).equals("Mountain Water"));

        // Recommend: the home menus but the radio one. Radio: the broadcasts.
        selectTab(host, store, 0);
        // Recommend is tab 0 and Radio tab 2, the order used when the tabs are walked in the
        // activation test below.
        View recommend = fragment(store, RecommendFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(asList("主题推荐", "古典", "夜晚", "民乐"), titles(host, recommend, R.id.menu_name));
        selectTab(host, store, 2);
        View radio = fragment(store, RadioFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(asList("清晨电台", "夜色爵士"), titles(host, radio, R.id.album_grid_name));
    }

    @Test
    public void theRecommendBannerTimerStopsWhenTheStoreCloses() throws Exception {
        activatedHome(host, "13900000248");
        // Built through ActivityController rather than host.start so the test can drive the
        // lifecycle through to destroy.
        ActivityController<LosslessActivity> store = Robolectric.buildActivity(LosslessActivity.class).setup();
        selectTab(host, store.get(), 0);
        // The banner's executor is a private field of the Recommend fragment, read by reflection.
        ExecutorService banner = (ExecutorService) Host.field(RecommendFragment.class, "scheduledExecutorService")
                .get(fragment(store.get(), RecommendFragment.class));

        store.pause().stop().destroy();
        // isShutdown is true only once shutdown or shutdownNow has been called, so destroying the
        // store must have stopped the executor.
        assertTrue(banner.isShutdown());
    }

    @Test
    public void storeTabsWaitForAnActivatedAccount() throws Exception {
        // The false flag signs in an account that is not activated.
        AccountJobTest.signedIn(host, "13900000148", false);
        LosslessActivity store = host.start(LosslessActivity.class);

        // Listed in tab order, so index i pairs each tab with its fragment class.
        List<Class<? extends Fragment>> tabs = asList(RecommendFragment.class, ClassifyFragment.class, RadioFragment.class);
        for (int i = 0; i < 3; i++) {
            selectTab(host, store, i);
            View tab = fragment(store, tabs.get(i)).getView();
            assertEquals(View.VISIBLE, tab.findViewById(R.id.activate_btn).getVisibility());
            // The Classify tab, index 1, uses its own list id; a null adapter shows the tab loaded
            // no data.
            assertNull(((RecyclerView) tab.findViewById(i == 1 ? R.id.classify_recycleview : R.id.recyclerView)).getAdapter());
        }
        // Radio's activate button stands for all three; it must lead to the personal data page.
        fragment(store, RadioFragment.class).getView().findViewById(R.id.activate_btn).performClick();
        host.next(store, PersonageDataActivity.class);
    }

    @Test
    public void job49_themeAndAlbumPagesFromTheRecommendTab() throws Exception {
        activatedHome(host, "13900000049");
        LosslessActivity store = host.start(LosslessActivity.class);
        selectTab(host, store, 0);
        View recommend = fragment(store, RecommendFragment.class).getView().findViewById(R.id.recyclerView);

        // The theme banner opens the theme and its tracks; a theme can't be collected.
        row(host, recommend, 1).findViewById(R.id.entrance_btn).performClick();
        // The theme banner in recommend row 1 opens an album page titled with the theme and
        // listing its tracks.
        AlbumMusicActivity theme = host.next(store, AlbumMusicActivity.class);
        assertEquals(asList("Quartet in A: Adagio", "Sonata No. 1", "Slow Tide"),
                titles(host, theme.findViewById(R.id.recyclerView), R.id.tv_title));
        assertEquals("雨天的弦乐", text(theme.getWindow().getDecorView(), R.id.album_name));
        assertEquals(View.GONE, theme.findViewById(R.id.collect_btn).getVisibility());

        // An album tile opens the album: its data and tracks, FLAC or MP3; a 16-bit album has no buy bar.
        tap(host, row(host, recommend, 2).findViewById(R.id.recycleview), 1);
        // Tile 1 in row 2's nested grid opens Morning Sonatas.
        AlbumMusicActivity album = host.next(store, AlbumMusicActivity.class);
        assertEquals(asList("Sonata No. 1", "Sonata No. 2"), titles(host, tracks(host, album), R.id.tv_title));
        // Each track row shows its format: the first track FLAC, the second MP3.
        assertEquals(asList("FLAC", "MP3"), titles(host, tracks(host, album), R.id.song_format));
        View page = album.getWindow().getDecorView();
        assertEquals("Morning Sonatas", text(page, R.id.album_name));
        assertEquals("Aurora String Quartet", text(page, R.id.artist));
        // The synopsis line is the synopsis label, a colon and a space, then the album's text.
        assertEquals(album.getString(R.string.synopsis) + ": Short sonatas for violin and cello.", text(page, R.id.synopsis));
        assertEquals(View.GONE, album.findViewById(R.id.buy_layout).getVisibility());
    }

    /** Each disc of a two-disc album lists its own tracks; select all in edit mode takes the whole album. */
    @Test
    public void aTwoDiscAlbumListsEachDiscsTracks() throws Exception {
        activatedHome(host, "13900000150");
        // Album 101 has two discs; the outer list has one row per disc, each with a nested track
        // list.
        AlbumMusicActivity album = albumPage(host, 101);
        View discs = album.findViewById(R.id.recyclerView);

        assertEquals(asList("Quartet in A: Allegro", "Quartet in A: Adagio"), titles(host, tracks(host, album), R.id.tv_title));
        // Disc two, row 1 of the outer list, lists only its own track.
        assertEquals(asList("Quartet in D: Minuet"),
                titles(host, row(host, discs, 1).findViewById(R.id.recyclerView), R.id.tv_title));

        album.findViewById(R.id.btn_editor_layout).performClick();
        album.findViewById(R.id.select_all_layout).performClick();
        // In edit mode select all marks the tracks of both discs, and add puts them in the queue.
        album.findViewById(R.id.add_playlist).performClick();
        // Two tracks plus one make three queued items.
        host.waitFor(() -> host.playback.getMediaListSize() == 3);
        // containsAll leaves the queue order unchecked.
        assertTrue(Host.titles(host.playback.getMedias())
                .containsAll(asList("Quartet in A: Allegro", "Quartet in A: Adagio", "Quartet in D: Minuet")));
    }

    @Test
    public void job50_aTrackTapPlaysTheAlbumTakingTheMp3WhereThereIsNoFlac() throws Exception {
        activatedHome(host, "13900000050");
        AlbumMusicActivity album = albumPage(host, 103);   // Harbour Lights: MP3 only (608); Slow Tide: FLAC

        // Taps the second track, Slow Tide, which queues the whole album and starts at it.
        tap(host, tracks(host, album), 1);

        // Waits for both playing and a known length before reading the queue.
        host.waitFor(() -> host.playback.isPlaying() && host.playback.getLength() > 0);
        List<MediaWrapper> queue = host.playback.getMedias();
        // Both album tracks are queued, not only the tapped one.
        assertEquals(2, queue.size());
        // The MP3-only track resolves to a listen location for its id 10301; the location is the
        // failure message if the check fails.
        assertTrue(queue.get(0).getLocation(), queue.get(0).getLocation().startsWith(STORE + "media/listen/10301?"));
        // The FLAC track resolves to its .flac location with an slplayer parameter.
        assertTrue(queue.get(1).getLocation(), queue.get(1).getLocation().startsWith(STORE + "media/flac/10302.flac?slplayer="));
        assertEquals("Slow Tide", host.playback.getTitle());
        // The current item is the tapped track, id 10302.
        assertEquals(10302, host.playback.getCurrentMediaWrapper().getOnlineId());
    }

    /**
     * Job 50 after a tap whose play-url answers fell short (one without its token): that tap fails with a
     * message, and the next tap plays the whole album, counting none of the failed tap's answers.
     */
    @Test
    public void aTapAfterAFailedPlayUrlRequestPlaysTheWholeAlbum() throws Exception {
        activatedHome(host, "13900000150");
        AlbumMusicActivity album = albumPage(host, 104);   // Mountain Water: two FLAC tracks
        View tracks = tracks(host, album);
        // A local HTTP server on the loopback address; port 0 lets the system pick a free port.
        HttpServer line = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        line.createContext("/", exchange -> {
            // The track id is the last path segment of the request.
            String id = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            // Every answer carries a FLAC url, but only 10401's carries the security token, so the
            // other track's answer falls short.
            byte[] body = ("{\"url\": \"" + STORE + "media/flac/" + id + ".flac\""
                    + (id.equals("10401") ? ", \"x-oss-security-token\": \"t\"}" : "}")).getBytes("UTF-8");
            // The content length is the body's byte count; try-with-resources closes the stream
            // after the write.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        line.start();
        try {
            // Points http.proxyPort at this server so the tap's play-url requests are answered by
            // it.
            System.setProperty("http.proxyPort", String.valueOf(line.getAddress().getPort()));
            // Evicting pooled connections keeps the client from reusing a connection opened before
            // the port changed.
            OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
            tap(host, tracks, 0);
            // The failed tap ends in the playback_error toast.
            host.waitFor(() -> album.getString(R.string.playback_error).equals(toast()));
        } finally {
            // Stopping with delay 0 closes at once; startServers brings back the Host's usual
            // servers even if the wait throws.
            line.stop(0);
            Host.startServers();
        }

        // This tap reaches the Host's servers and must count none of the earlier answers.
        tap(host, tracks, 0);
        host.waitFor(() -> host.playback.isPlaying());
        // Both tracks queue in album order.
        assertEquals(asList("Flowing Water", "High Mountain"), Host.titles(host.playback.getMedias()));
    }

    @Test
    public void job51_rowMenuPlaysATrackNextOrAppendsIt() throws Exception {
        activatedHome(host, "13900000051");
        // A local untagged WAV gives the queue a current item; its title falls back to the file
        // name a.wav.
        host.playback.load(new MediaWrapper(Uri.fromFile(Host.song(new File(host.music, "a.wav"), 10, null, null, null, null))));
        AlbumMusicActivity album = albumPage(host, 103);
        View tracks = tracks(host, album);

        row(host, tracks, 1).findViewById(R.id.more_layout).performClick();
        // Inset on row 1 plays Slow Tide next, right after a.wav.
        row(host, tracks, 1).findViewById(R.id.inset).performClick();
        // Adding runs asynchronously, so the test waits for the queue size.
        host.waitFor(() -> host.playback.getMediaListSize() == 2);
        row(host, tracks, 0).findViewById(R.id.more_layout).performClick();
        // Append puts Harbour Lights at the end of the queue.
        row(host, tracks, 0).findViewById(R.id.append).performClick();
        host.waitFor(() -> host.playback.getMediaListSize() == 3);

        assertEquals(asList("a.wav", "Slow Tide", "Harbour Lights"), Host.titles(host.playback.getMedias()));
        assertEquals(album.getString(R.string.have_been_added), toast());
    }

    @Test
    public void albumEditBarAppendsTheSelectedTracksAndWantsASelection() throws Exception {
        activatedHome(host, "13900000151");
        AlbumMusicActivity album = albumPage(host, 102);
        // Edit mode turns row taps into selection.
        album.findViewById(R.id.btn_editor_layout).performClick();
        // With nothing selected, add only shows the unselected toast.
        album.findViewById(R.id.add_playlist).performClick();
        assertEquals(album.getString(R.string.unselected), toast());

        // In edit mode this tap selects track 2 instead of playing it.
        tap(host, tracks(host, album), 1);
        album.findViewById(R.id.add_playlist).performClick();

        host.waitFor(() -> host.playback.getMediaListSize() == 1);
        assertEquals(asList("Sonata No. 2"), Host.titles(host.playback.getMedias()));
        // Adding leaves edit mode, hiding the bottom bar.
        assertEquals(View.GONE, album.findViewById(R.id.ll_mycollection_bottom_dialog).getVisibility());
    }

    @Test
    public void job52_a24BitAlbumOffersBuyingWhichStopsWithoutWeChat() throws Exception {
        // The true flag activates the account; the returned session id later queries its orders.
        String session = AccountJobTest.signedIn(host, "13900000052", true);
        host.start(MainActivity.class);
        AlbumMusicActivity album = albumPage(host, 101);   // 24 bit, 58.0
        // The buy bar appears once album 101, a 24-bit album at 58.0, has loaded.
        host.waitFor(() -> album.findViewById(R.id.buy_layout).getVisibility() == View.VISIBLE);

        album.findViewById(R.id.buy_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("¥ 58.0", text(dialog.getWindow().getDecorView(), R.id.price));
        // The VIP price 40.60 is 58.0 times 0.7, shown with two decimals.
        assertEquals(album.getString(R.string.vip_price) + "40.60", text(dialog.getWindow().getDecorView(), R.id.vip_price));
        dialog.findViewById(R.id.buy_btn).performClick();
        host.settle();

        // Robolectric has no WeChat installed, so buying stops with this toast.
        assertEquals(album.getString(R.string.uninstalled_wechat), toast());
        // The static flag for the open buy dialog is cleared again.
        assertFalse(AlbumMusicActivity.buyAlbumDialogFlag);
        // The order query for this session returns an empty list, so stopping before payment
        // created no order.
        JSONObject orders = Host.post("http://orders.example:9000/app-api/api/order/query", "sessionId", session);
        assertEquals(0, orders.getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void job54_collectAndUncollectAnAlbum() throws Exception {
        activatedHome(host, "13900000054");
        // Collections are cleared first because the database outlives earlier tests.
        freshCollections(host);
        AlbumMusicActivity album = albumPage(host, 103);
        CollectAlbumDao collected = CollectAlbumDao.getInstance(album);

        // The collect button toggles: the first click stores the album with its name, the second
        // removes it.
        album.findViewById(R.id.collect_btn).performClick();
        assertTrue(collected.isCollectAlbum(103));
        assertEquals("Harbour Lights", collected.getCollectAlbumList().get(0).getAlbumName());
        album.findViewById(R.id.collect_btn).performClick();
        assertFalse(collected.isCollectAlbum(103));
    }

    @Test
    public void job55_collectionsPlayASongUncollectItAndOpenAnAlbum() throws Exception {
        activatedHome(host, "13900000055");
        freshCollections(host);
        // Collected as the app collects: the album on its page, the song in Now Playing while it plays.
        AlbumMusicActivity album = albumPage(host, 103);
        album.findViewById(R.id.collect_btn).performClick();
        // Playing the first track, Harbour Lights (10301), lets Now Playing favourite it.
        tap(host, tracks(host, album), 0);
        host.waitFor(() -> host.playback.isPlaying());
        album.findViewById(R.id.play_column).performClick();
        // Now Playing's favourite button collects the playing song.
        host.next(album, PlayingActivity.class).findViewById(R.id.favorite).performClick();
        // Replacing the queue with a local file means the collected song is no longer playing when
        // the tap below must start it.
        host.playback.load(new MediaWrapper(Uri.fromFile(Host.song(new File(host.music, "a.wav"), 10, null, null, null, null))));

        CollectActivity collect = host.start(CollectActivity.class);
        // The song list is the collect page's first tab.
        View songs = fragment(collect, CollectMusicFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(asList("Harbour Lights"), titles(host, songs, R.id.tv_title));
        tap(host, songs, 0);
        // The collected song is matched by its online id 10301.
        host.waitFor(() -> host.playback.getCurrentMediaWrapper().getOnlineId() == 10301 && host.playback.isPlaying());
        assertTrue(host.playback.getCurrentMediaLocation().startsWith(STORE + "media/listen/10301?"));

        // Its download meets the store's gate: a 16-bit album and no VIP downloads left, so the VIP offer.
        row(host, songs, 0).findViewById(R.id.more_layout).performClick();
        row(host, songs, 0).findViewById(R.id.download).performClick();
        // The gate answers asynchronously, so the test waits until an activity has been started.
        host.waitFor(() -> shadowOf(collect).peekNextStartedActivity() != null);
        assertEquals(VipInfoActivity.class.getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());

        row(host, songs, 0).findViewById(R.id.more_layout).performClick();
        // Delete in the row menu uncollects the song and removes its row.
        row(host, songs, 0).findViewById(R.id.delete_music).performClick();
        assertFalse(CollectMusicDao.getInstance(collect).isCollect(10301));
        assertEquals(0, ((RecyclerView) songs).getAdapter().getItemCount());

        // Tab 1 lists collected albums.
        selectTab(host, collect, 1);
        View albums = fragment(collect, CollectAlbumFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(asList("Harbour Lights"), titles(host, albums, R.id.tv_title));
        tap(host, albums, 0);
        AlbumMusicActivity opened = host.next(collect, AlbumMusicActivity.class);
        host.waitFor(() -> text(opened.getWindow().getDecorView(), R.id.album_name).equals("Harbour Lights"));
    }

    @Test
    public void collectionsEditBarUncollectsTheSelectedSongsAndWantsASelection() throws Exception {
        activatedHome(host, "13900000155");
        freshCollections(host);
        // Both ids are tied to album 101; 10199 makes resolving the whole list fail.
        for (long id : new long[]{10101, 10199}) {   // 10199: a song the store no longer has
            // What Now Playing's favourite stores of a store track.
            MediaWrapper mw = new MediaWrapper(Uri.parse(STORE + "media/flac/" + id + ".flac"));
            mw.setOnlineId(id);
            mw.setTitle("Track " + id);
            mw.setOnlineAlbumId("101");
            mw.setPlayUrl(STORE + "ws/content/flac/" + id);
            CollectMusicDao.getInstance(host.app).addCollectMusic(mw);
        }
        CollectActivity collect = host.start(CollectActivity.class);
        View songs = fragment(collect, CollectMusicFragment.class).getView();
        // Waits until both collected songs have rows.
        row(host, songs.findViewById(R.id.recyclerView), 1);
        // A tap plays the whole list, and the song the store lacks fails to resolve: nothing plays.
        tap(host, songs.findViewById(R.id.recyclerView), 0);

        songs.findViewById(R.id.btn_editor_layout).performClick();
        // Delete with no selection only shows the unselected toast.
        collect.findViewById(R.id.btn_delete).performClick();
        assertEquals(collect.getString(R.string.unselected), toast());
        // In edit mode this selects row 1, the song 10199.
        tap(host, songs.findViewById(R.id.recyclerView), 1);
        collect.findViewById(R.id.btn_delete).performClick();

        assertEquals(collect.getString(R.string.delete_succeed), toast());
        // Only Track 10101 remains, both in the list and in the DAO.
        assertEquals(asList("Track 10101"), titles(host, songs.findViewById(R.id.recyclerView), R.id.tv_title));
        assertTrue(CollectMusicDao.getInstance(host.app).isCollect(10101));
        assertFalse(CollectMusicDao.getInstance(host.app).isCollect(10199));

        // Edit mode again shows its cancel label; left, a tap (again, as a user would) plays what is left.
        songs.findViewById(R.id.btn_editor_layout).performClick();
        // In edit mode the editor label is visible and reads cancel.
        assertEquals(View.VISIBLE, songs.findViewById(R.id.btn_editor).getVisibility());
        assertEquals(collect.getString(R.string.cancel), text(songs, R.id.btn_editor));
        // Leaves edit mode so taps play again.
        songs.findViewById(R.id.btn_editor_layout).performClick();
        // Each poll either checks that 10101 is playing or, while nothing plays, taps row 0 again
        // and keeps waiting; if another song plays it waits without tapping.
        host.waitFor(() -> {
            if (host.playback.isPlaying()) return host.playback.getCurrentMediaWrapper().getOnlineId() == 10101;
            tap(host, songs.findViewById(R.id.recyclerView), 0);
            return false;
        });
    }

    /** Job 58 as far as it can go: no caller joins the search fragments' searchonLineData to it. */
    @Test
    public void job58_artistPageListsTheArtistsAlbumsAndOpensOne() throws Exception {
        activatedHome(host, "13900000058");
        // The artist page reads the artist id and name from these extras.
        Intent intent = new Intent(host.app, ArtistAlbumActivity.class)
                .putExtra("artistId", "201").putExtra("artistName", "Aurora String Quartet");
        ArtistAlbumActivity artist = host.start(ArtistAlbumActivity.class, intent);

        View grid = artist.findViewById(R.id.recyclerView);
        assertEquals(asList("Autumn Quartets", "Morning Sonatas"), titles(host, grid, R.id.album_grid_name));
        assertEquals("Aurora String Quartet", text(artist.getWindow().getDecorView(), R.id.menu_title));
        // Position 1 is Morning Sonatas.
        tap(host, grid, 1);
        AlbumMusicActivity album = host.next(artist, AlbumMusicActivity.class);
        host.waitFor(() -> text(album.getWindow().getDecorView(), R.id.album_name).equals("Morning Sonatas"));
    }

    /** An activated account signed in on this device, and home started as the app starts. */
    static MainActivity activatedHome(Host host, String mobile) throws Exception {
        // The true flag makes the signed-in account activated before home starts.
        AccountJobTest.signedIn(host, mobile, true);
        return host.start(MainActivity.class);
    }

    /** The collections as a fresh install has them (the app's database outlives a test here). */
    static void freshCollections(Host host) {
        // Deletes the rows of both collect tables, passing no selection.
        DBOpenHelper.getInstance(host.app).delete(DBOpenHelper.COLLECT_MUSIC, null, null);
        DBOpenHelper.getInstance(host.app).delete(DBOpenHelper.COLLECT_ALBUM, null, null);
    }

    /** The album page as a store tile, a menu or the collections open it. */
    static AlbumMusicActivity albumPage(Host host, long albumId) {
        // The long albumId and typeFlag 1 are the extras the album page reads.
        Intent intent = new Intent(host.app, AlbumMusicActivity.class).putExtra("albumId", albumId).putExtra("typeFlag", 1);
        return host.start(AlbumMusicActivity.class, intent);
    }

    /** The track list of the album page's first disc. */
    static View tracks(Host host, AlbumMusicActivity album) {
        // Row 0 of the outer disc list holds the first disc's nested track list.
        return row(host, album.findViewById(R.id.recyclerView), 0).findViewById(R.id.recyclerView);
    }

    static void selectTab(Host host, FragmentActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(index).select();
        // settle lets the selected tab's fragment create its view before fragment looks it up.
        host.settle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Returns the first attached fragment of the class; a missing one fails the test naming
        // it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The row at position once the list has its data and has scrolled it into view. */
    static View row(Host host, View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // Waits until the adapter holds at least position + 1 items.
        host.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > position);
        // Scrolling makes the RecyclerView bind a holder for the position on its next layout.
        recycler.scrollToPosition(position);
        // Polls up to 100 times at 16 ms, 1.6 s of clock in all, for a holder with no layout
        // pending.
        for (int i = 0; i < 100; i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder != null && !recycler.isLayoutRequested()) return holder.itemView;
            host.advance(16);
        }
        throw new AssertionError("no row " + position);
    }

    static void tap(Host host, View list, int position) {
        row(host, list, position).performClick();
        // settle after the click so the work the tap started runs before the caller checks it.
        host.settle();
    }

    /** The text of the view with this id in each row of the list once it has an adapter (rows without it skipped). */
    static List<String> titles(Host host, View list, int id) {
        RecyclerView recycler = (RecyclerView) list;
        host.waitFor(() -> recycler.getAdapter() != null);
        List<String> out = new ArrayList<>();
        // row scrolls each position into view, so off-screen rows are read too; getItemCount is
        // read again on each pass.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            TextView view = row(host, recycler, i).findViewById(id);
            if (view != null) out.add(view.getText().toString());
        }
        return out;
    }
}
