/*
 * Robolectric tests for downloading store tracks and for the downloads screen, with a signed-in
 * account and store helpers shared from StoreJobTest. Download progress is read from the task list
 * of DownLoadService's manager and from files in FileHelper's default path. A loopback HttpServer
 * sends half of a file and then blocks on a latch, which keeps one task in progress for the pause,
 * resume and cancel checks. tearDown clears the static paid flag and releases the latch, so no
 * test leaks state or leaves a server thread blocked.
 */
package com.lorvivik.MusicApp.jobs;

import static com.lorvivik.MusicApp.Host.toast;
import static com.lorvivik.MusicApp.jobs.StoreJobTest.STORE;
import static com.lorvivik.MusicApp.jobs.StoreJobTest.albumPage;
import static com.lorvivik.MusicApp.jobs.StoreJobTest.fragment;
import static com.lorvivik.MusicApp.jobs.StoreJobTest.row;
import static com.lorvivik.MusicApp.jobs.StoreJobTest.selectTab;
import static com.lorvivik.MusicApp.jobs.StoreJobTest.titles;
import static com.lorvivik.MusicApp.jobs.StoreJobTest.tracks;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.activity.AlbumMusicActivity;
import com.lorvivik.MusicApp.added.activity.DownloadActivity;
import com.lorvivik.MusicApp.added.download.DownLoadManager;
import com.lorvivik.MusicApp.added.download.DownLoadService;
import com.lorvivik.MusicApp.added.download.DownloadDB;
import com.lorvivik.MusicApp.added.download.FileHelper;
import com.lorvivik.MusicApp.added.download.SQLDownLoadInfo;
import com.lorvivik.MusicApp.added.download.TaskInfo;
import com.lorvivik.MusicApp.added.fragment.DownloadingFragment;
import com.lorvivik.MusicApp.added.fragment.HaveDownloadedFragment;
import com.lorvivik.MusicApp.added.httpData.DBOpenHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BillingService;

/**
 * Jobs 53 and 56: downloading a store track past the purchase gate, and the downloads screen.
 * Nothing in the app opens DownloadActivity: the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    private final Host host = new Host();
    /**
     * Null unless a test calls slowLine(), which tearDown checks for before stopping it.
     */
    private HttpServer slowLine;
    /**
     * The handler waits on this latch; a single countDown releases it, and extra countDowns do
     * nothing.
     */
    private final CountDownLatch slowLineHolds = new CountDownLatch(1);

    @After
    public void tearDown() {
        // The paid flag is static, so it is reset after every test, including failed ones, to keep
        // later tests unpaid.
        BillingService.setPaidForTests(false);
        // Releasing the latch before stop lets a handler still writing the half body finish,
        // instead of blocking until its 20 s timeout.
        slowLineHolds.countDown();
        if (slowLine != null) slowLine.stop(0);
    }

    @Test
    public void job53_aDownloadWaitsForTheAlbumToBePaidThenShowsAsDownloaded() throws Exception {
        String session = AccountJobTest.signedIn(host, "13900000053", true);
        host.start(MainActivity.class);
        AlbumMusicActivity album = albumPage(host, 104);   // 24 bit: sold by the album
        File file = new File(FileHelper.getFileDefaultPath(), "Flowing Water.flac");

        // Unpaid: the store says to buy the album first; the buy dialog opens and nothing downloads.
        download(album, 0);
        // The download is refused asynchronously, so the test waits for the toast instead of
        // asserting right away.
        host.waitFor(() -> album.getString(R.string.buy_before_you_download).equals(toast()));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing() && buy.findViewById(R.id.buy_vip) != null);
        // No task was queued for the file while the album was unpaid.
        assertFalse(tasks().contains("Flowing Water.flac"));
        buy.dismiss();

        // Paid (test only): the album order completes at the billing stand-in as a paid WeChat order
        // would (the app itself stops at the missing WeChat, job 52); the track then downloads.
        BillingService.setPaidForTests(true);
        // Places the album order with the session from sign-in, so the store records the album as
        // bought before the second download.
        Host.post("http://api.example:9000/store-api/api/order/wxpay/place", "sessionId", session,
                "productId", "9104", "productType", "2", "productName", "Mountain Water", "price", "6800");
        download(album, 0);
        // Done means the file exists and the manager no longer lists the task, i.e. it finished
        // and was removed.
        host.waitFor(() -> file.exists() && !tasks().contains("Flowing Water.flac"));
        assertEquals(album.getString(R.string.already_add_downloadlist), toast());
        // "fLaC" is the FLAC stream marker, so the first four bytes show a real FLAC body was
        // saved.
        assertEquals("fLaC", new String(Files.readAllBytes(file.toPath()), 0, 4, "US-ASCII"));

        DownloadActivity downloads = host.start(DownloadActivity.class);
        View downloaded = fragment(downloads, HaveDownloadedFragment.class).getView().findViewById(R.id.recyclerView);
        assertTrue(titles(host, downloaded, R.id.name).contains("Flowing Water.flac"));
    }

    @Test
    public void job56_downloadsPlayAndDeleteAFileAndPauseResumeCancelATask() throws Exception {
        AccountJobTest.signedIn(host, "13900000056", true);
        host.start(MainActivity.class);
        DownLoadManager manager = DownLoadService.getDownLoadManager();
        // A finished download, and one in progress on a line that stalls half-way.
        File done = new File(FileHelper.getFileDefaultPath(), "High Mountain.flac");
        // addTask takes a task name, a URL and a file name; here the finished file is awaited
        // before the stalled task is added.
        manager.addTask("High Mountain.flac", STORE + "media/flac/10402.flac", "High Mountain.flac");
        host.waitFor(done::exists);
        manager.addTask("stalled.flac", slowLine() + "stalled.flac", "stalled.flac");

        DownloadActivity downloads = host.start(DownloadActivity.class);
        View downloaded = fragment(downloads, HaveDownloadedFragment.class).getView().findViewById(R.id.recyclerView);
        // Rows are found by name, not by a fixed position, because the list order is not set by
        // this test.
        int at = titles(host, downloaded, R.id.name).indexOf("High Mountain.flac");
        row(host, downloaded, at).performClick();
        // Playback is checked by the current media's file URI together with isPlaying, so a queued
        // but stopped file does not pass.
        host.waitFor(() -> Uri.fromFile(done).toString().equals(host.playback.getCurrentMediaLocation())
                && host.playback.isPlaying());
        row(host, downloaded, at).findViewById(R.id.more_layout).performClick();
        row(host, downloaded, at).findViewById(R.id.item_delete_music).performClick();
        // The file is asserted gone without settling, so the row delete removes it synchronously.
        assertFalse(done.exists());
        assertEquals(downloads.getString(R.string.delete_succeed), toast());
        assertFalse(titles(host, downloaded, R.id.name).contains("High Mountain.flac"));

        selectTab(host, downloads, 1);
        View downloading = fragment(downloads, DownloadingFragment.class).getView().findViewById(R.id.recyclerView);
        int stalled = titles(host, downloading, R.id.name).indexOf("stalled.flac");
        // Uses the row index as the task index, relying on the downloading list showing tasks in
        // getAllTask order.
        TaskInfo task = manager.getAllTask().get(stalled);
        // The first pause_or_goon click pauses the task and the second resumes it, as read from
        // getOnDownloading.
        row(host, downloading, stalled).findViewById(R.id.pause_or_goon).performClick();
        assertFalse(task.getOnDownloading());
        row(host, downloading, stalled).findViewById(R.id.pause_or_goon).performClick();
        assertTrue(task.getOnDownloading());
        row(host, downloading, stalled).findViewById(R.id.cancel).performClick();
        assertFalse(tasks().contains("stalled.flac"));
        assertFalse(titles(host, downloading, R.id.name).contains("stalled.flac"));
        // After the cancel, the server is released so the download thread can end and its .tmp
        // file be removed.
        slowLineHolds.countDown();
        host.waitFor(() -> !new File(FileHelper.getFileDefaultPath(), "stalled.flac.tmp").exists());
    }

    @Test
    public void downloadsEditBarDeletesTheSelectedForGoodAndEditsAgain() throws Exception {
        // Two finished downloads as DownLoadManager records them (the app's database outlives a test here).
        DBOpenHelper.getInstance(host.app).delete(DBOpenHelper.DOWNLOAD_TABLE_NAME, null, null);
        for (String name : new String[]{"a.flac", "b.flac"}) {
            SQLDownLoadInfo info = new SQLDownLoadInfo();
            info.setUserID("");
            info.setTaskID(name);
            info.setFileName(name);
            // Only database rows are written here; no files are created at these paths.
            info.setFilePath(new File(FileHelper.getFileDefaultPath(), name).getPath());
            DownloadDB.getInstance(host.app).addDownLoadInfo(info);
        }
        DownloadActivity downloads = host.start(DownloadActivity.class);
        View page = fragment(downloads, HaveDownloadedFragment.class).getView();
        int b = titles(host, page.findViewById(R.id.recyclerView), R.id.name).indexOf("b.flac");

        page.findViewById(R.id.btn_editor_layout).performClick();
        // In edit mode a row click selects it; btn_delete on the activity then deletes the
        // selection without a confirm dialog.
        row(host, page.findViewById(R.id.recyclerView), b).performClick();
        downloads.findViewById(R.id.btn_delete).performClick();
        assertEquals(downloads.getString(R.string.delete_succeed), toast());
        assertEquals(asList("a.flac"), titles(host, page.findViewById(R.id.recyclerView), R.id.name));

        // Edit mode again shows its cancel label; the screen opened anew still lacks the deleted one.
        page.findViewById(R.id.btn_editor_layout).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_editor).getVisibility());
        assertEquals(downloads.getString(R.string.cancel), Host.text(page, R.id.btn_editor));
        // A new DownloadActivity reads the table again, proving that b.flac's row was deleted and
        // not just hidden.
        DownloadActivity again = host.start(DownloadActivity.class);
        View list = fragment(again, HaveDownloadedFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(asList("a.flac"), titles(host, list, R.id.name));
    }

    /** The row menu's download on the album page. */
    private void download(AlbumMusicActivity album, int position) {
        // Opens the row's menu first, because the download entry exists only inside it; then
        // settles so the request runs.
        View tracks = tracks(host, album);
        row(host, tracks, position).findViewById(R.id.more_layout).performClick();
        row(host, tracks, position).findViewById(R.id.download).performClick();
        host.settle();
    }

    private static List<String> tasks() {
        List<String> names = new ArrayList<>();
        // Collects the file name of every task the manager holds; an empty manager gives an empty
        // list.
        for (TaskInfo task : DownLoadService.getDownLoadManager().getAllTask()) names.add(task.getFileName());
        return names;
    }

    /** A loopback server that sends half of a file and then holds the line until the test ends. */
    private String slowLine() throws Exception {
        // 64 KiB of zeros, whose full length is announced but only half of which is sent.
        byte[] body = new byte[64 * 1024];
        // Port 0 lets the system pick a free port; the backlog of 0 uses the system default.
        slowLine = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slowLine.createContext("/", exchange -> {
            // The Content-Length is 65536, but only 32768 bytes follow, so the client keeps
            // waiting for the rest.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, body.length / 2);
                out.flush();
                // Holds the connection open until the test releases the latch, or for 20 s at
                // most, then closes the exchange in finally.
                slowLineHolds.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the server thread still sees it after this
                // handler returns.
                Thread.currentThread().interrupt();
            } finally {
                exchange.close();
            }
        });
        slowLine.start();
        // The URL is built from the port actually bound, since port 0 was asked for.
        return "http://127.0.0.1:" + slowLine.getAddress().getPort() + "/";
    }
}
