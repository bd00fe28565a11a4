package com.lorvivik.MusicApp.added.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.bean.OnlineAlbumInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The FLAC-to-MP3 rule of DownloadUtil.flacData: an answer with status 608 to the FLAC address
 * makes it ask for the track's MP3 address; any other failure does not.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
    /**
     * Bound to port 0, so the system picks a free port; setUp reads it back for the proxy port.
     */
    private HttpServer server;
    /**
     * The server's handler thread writes to this list while the test thread reads it, so it needs
     * a thread-safe list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * volatile because the handler thread reads the status that the test thread set before calling
     * play().
     */
    private volatile int flacStatus;

    @Before
    public void setUp() throws Exception {
        // A backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            // Every non-FLAC path gets the same JSON: the track's listenurl, name, artistname and
            // albumimg.
            byte[] body = ("{\"listenurl\":\"http://media.example/t/9.mp3\",\"name\":\"T\","
                    + "\"artistname\":\"A\",\"albumimg\":\"http://media.example/a.jpg\"}").getBytes(StandardCharsets.UTF_8);
            if (path.endsWith(".flac")) {
                // A length of -1 means no body, so the FLAC answer carries only its status.
                exchange.sendResponseHeaders(flacStatus, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // On the 200 path, try-with-resources has already closed the body stream; close still
            // ends the exchange for the body-less FLAC answer.
            exchange.close();
        });
        server.start();
        // With a proxy set, the request line carries the full URL; getPath above still yields only
        // the path, such as /t/9.flac.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // okhttp reuses a pooled connection by address, whatever proxy it went through
        com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM do not send requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void status608FallsBackToTheMp3Address() {
        // 608 is the status that should make flacData go on to ask for the MP3 address.
        flacStatus = 608;
        String toast = play();
        // The FLAC address comes first, then the detail request; the list keeps arrival order.
        assertEquals("[/t/9.flac, /interface2/ws/content/music/detail]", paths.toString());
        assertEquals(app().getString(R.string.have_been_added), toast);
    }

    @Test
    public void otherFailuresReportAnError() {
        flacStatus = 500;
        String toast = play();
        // A 500 leads to no detail request, so only the FLAC path is recorded.
        assertEquals("[/t/9.flac]", paths.toString());
        assertEquals(app().getString(R.string.request_exception), toast);
    }

    /** Queues track 9 with choice 0 (nothing is added to the player) and returns the toast. */
    private String play() {
        OnlineAlbumInfo.DisksBean.MusicsBean track = new OnlineAlbumInfo.DisksBean.MusicsBean();
        track.setId(9);
        // The .flac suffix routes this request to the flacStatus branch of the handler.
        track.setPlayurl("http://media.example/t/9.flac");
        // Choice 0 is the one the javadoc describes as adding nothing to the player.
        DownloadUtil.flacData(app(), track, 0);
        // Allows 10 s for the answer, which arrives on another thread.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null) {
            // Runs whatever the network callback posted to the main looper; the toast can only
            // appear after that.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no toast");
            }
            try {
                // Short pause so the loop does not spin while the request is in flight.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError so the test fails instead of carrying on.
                throw new AssertionError(e);
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
