/*
 * Tests the download manager against a local JDK HTTP server that serves a fixed 200000-byte
 * pattern. A request without Range gets a 200 announcing the full length but only the first half
 * is written; the handler then blocks on a latch, so the download stalls at exactly 50%. A Range
 * request gets a 206 with the rest. This lets a test stop a task mid-file and resume it, then
 * check the Range header, the assembled bytes, which thread ran the listener, and the database
 * rows.
 */
package com.lorvivik.MusicApp.added.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.lorvivik.MusicApp.added.httpData.DBOpenHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {
    private static final byte[] CONTENT = new byte[200000];

    static {
        // A position-dependent pattern, so bytes written at the wrong offset would not match.
        for (int i = 0; i < CONTENT.length; i++) {
            CONTENT[i] = (byte) (i * 31);
        }
    }

    private HttpServer server;
    private String base;
    /** Range header of each request, null when none. */
    private final List<String> ranges = new ArrayList<>();
    /** A request without Range gets the first half, then waits for this before closing. */
    private final CountDownLatch releaseFirst = new CountDownLatch(1);

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                // The handler runs on a server thread, so access to the list is locked; entries
                // keep request order, making ranges.get(1) the resumed request.
                synchronized (ranges) {
                    ranges.add(range);
                }
                OutputStream out = exchange.getResponseBody();
                try {
                    if (range == null) {
                        // Announces all 200000 bytes even though only 100000 are written, so the
                        // client sees the true total size.
                        exchange.sendResponseHeaders(200, CONTENT.length);
                        out.write(CONTENT, 0, CONTENT.length / 2);
                        out.flush();
                        // Holds the connection open for up to 20 s, until the test or tearDown
                        // counts the latch down.
                        releaseFirst.await(20, TimeUnit.SECONDS);
                    } else {
                        // "bytes=100000-" becomes 100000; only the open-ended range form is
                        // expected.
                        int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                        exchange.getResponseHeaders().set("Content-Range",
                                "bytes " + from + "-" + (CONTENT.length - 1) + "/" + CONTENT.length);
                        // For from = 100000 the reply is a 206 carrying the remaining 100000
                        // bytes.
                        exchange.sendResponseHeaders(206, CONTENT.length - from);
                        out.write(CONTENT, from, CONTENT.length - from);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // Releases any handler still waiting, so its thread can finish before the server stops.
        releaseFirst.countDown();
        server.stop(0);
    }

    @Test
    public void addTaskTellsDownloadedQueuedAndAdded() throws IOException {
        DownLoadManager manager = new DownLoadManager(RuntimeEnvironment.getApplication());
        // Return codes: 1 when added, 0 when the task is already queued, -1 when the file is
        // already in the download folder.
        assertEquals(1, manager.addTask("a.flac", base + "a.flac", "a.flac"));
        assertEquals(0, manager.addTask("a.flac", base + "a.flac", "a.flac"));
        // A one-byte file in the default download path makes b.flac count as already downloaded.
        File done = new File(FileHelper.getFileDefaultPath(), "b.flac");
        done.getParentFile().mkdirs();
        Files.write(done.toPath(), new byte[]{1});
        assertEquals(-1, manager.addTask("b.flac", base + "b.flac", "b.flac"));
        assertEquals(1, manager.getAllTask().size());
        // Deleting all tasks must also remove their rows from the downloading table.
        manager.deleteAllTask();
        assertEquals(0, count(DBOpenHelper.DOWNLOADING_TABLE_NAME, "a.flac"));
    }

    @Test
    public void stoppedTaskResumesWithRangeAndMovesToDownloaded() throws Exception {
        DownLoadManager manager = new DownLoadManager(RuntimeEnvironment.getApplication());
        // With breakpoint support on, a restart resumes with a Range request instead of starting
        // over.
        manager.setSupportBreakpoint(true);
        final List<String> events = new ArrayList<>();
        // Single-element arrays serve as mutable holders that the anonymous listener can write to.
        final boolean[] offMain = {false};
        final long[] lastSize = {0};
        manager.setAllTaskListener(new DownLoadListener() {
            private void event(String name, SQLDownLoadInfo task) {
                // Records whether any callback ran off the main thread; the test expects none did.
                offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
                lastSize[0] = task.getDownloadSize();
                events.add(name);
            }

            @Override
            public void onSuccess(SQLDownLoadInfo task) {
                event("success", task);
            }

            @Override
            public void onProgress(SQLDownLoadInfo task, boolean isPause) {
                event("progress", task);
            }

            @Override
            public void onStop(SQLDownLoadInfo task, boolean isPause) {
                event("stop", task);
            }

            @Override
            public void onError(SQLDownLoadInfo task) {
                event("error", task);
            }

            @Override
            public void onStart(SQLDownLoadInfo task) {
                event("start", task);
            }
        });
        assertEquals(1, manager.addTask("song.flac", base + "song.flac", "song.flac"));
        assertEquals(1, count(DBOpenHelper.DOWNLOADING_TABLE_NAME, "song.flac"));
        // Waits until progress reports 100000 bytes, the half the server sends before blocking.
        waitFor(new Condition() {
            public boolean met() {
                return lastSize[0] == CONTENT.length / 2;
            }
        });
        TaskInfo task = manager.getAllTask().get(0);
        // 100000 of 200000 bytes is 50.
        assertEquals(50, task.getProgress());

        manager.stopTask("song.flac");
        assertFalse(task.getOnDownloading());
        // Ends the stalled first response before restarting, so the old connection closes.
        releaseFirst.countDown();
        manager.startTask("song.flac");
        waitFor(new Condition() {
            public boolean met() {
                return events.contains("success");
            }
        });

        // The second request must ask for the rest, from byte 100000.
        assertEquals("bytes=" + CONTENT.length / 2 + "-", ranges.get(1));
        File file = new File(FileHelper.getFileDefaultPath(), "song.flac");
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        assertFalse(events.contains("error"));
        assertFalse(offMain[0]);
        // A finished task leaves the task list and the downloading table but keeps a row in
        // DownloadDB.
        assertTrue(manager.getAllTask().isEmpty());
        assertEquals(0, count(DBOpenHelper.DOWNLOADING_TABLE_NAME, "song.flac"));
        SQLDownLoadInfo row = null;
        // Keeps the last row whose task id matches.
        for (SQLDownLoadInfo info : DownloadDB.getInstance(RuntimeEnvironment.getApplication()).getAllDownLoadInfo()) {
            if (info.getTaskID().equals("song.flac")) {
                row = info;
            }
        }
        assertEquals(file.getAbsolutePath(), row.getFilePath());
        assertEquals(CONTENT.length, row.getFileSize());
        assertEquals("", row.getUserID());
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds. */
    private static void waitFor(Condition condition) throws InterruptedException {
        // Gives up after 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // The listener callbacks are expected on the main thread, so they only run when the
            // looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int count(String table, String taskID) {
        // Counts the rows for one task id, then closes the cursor.
        Cursor cs = DBOpenHelper.getInstance(RuntimeEnvironment.getApplication())
                .query(table, null, "taskID = ?", new String[]{taskID}, null, null, null);
        int n = cs.getCount();
        cs.close();
        return n;
    }
}
