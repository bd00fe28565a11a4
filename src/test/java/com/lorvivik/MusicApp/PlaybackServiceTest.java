/*
 * Drives the playback service inside Robolectric. Each test builds a fresh service and loads a
 * queue of short WAV tracks written to a temporary folder. It then edits the queue, steps with
 * next and previous under repeat and shuffle, plays cue-sheet tracks by offset and restores a
 * saved queue, checking the list and the current position after each step. Playback and broadcast
 * handling only move forward when a test idles the main looper, so time passes on Robolectric's
 * clock rather than in real time.
 */
package com.lorvivik.MusicApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorvivik.medialibrary.Medialibrary;
import com.lorvivik.medialibrary.media.MediaWrapper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The queue, repeat and shuffle rules, cue offsets and the restore of the last queue. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * Gives each test a fresh root folder; track() writes into it, so the same name used twice in
     * one test maps to one file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so the restore test can destroy the first service and end its lifecycle before building
     * a second one.
     */
    private ServiceController<PlaybackService> controller;
    private PlaybackService service;

    @Before
    public void setUp() {
        // create() runs onCreate, so the service is ready to accept load() as soon as setUp
        // returns.
        controller = Robolectric.buildService(PlaybackService.class).create();
        service = controller.get();
    }

    @Test
    public void insertNextPutsTheBlockRightAfterTheCurrentItemInOrder() throws Exception {
        List<MediaWrapper> q = tracks("a", "b", "c");
        // Position 1 makes b the current item.
        service.load(q, 1);
        MediaWrapper x = track("x"), y = track("y");

        // The block lands after b rather than at the end, and x keeps its place ahead of y; the
        // current index stays 1 because nothing is inserted before it.
        service.insertNext(new MediaWrapper[]{x, y});

        assertEquals(Arrays.asList(q.get(0), q.get(1), x, y, q.get(2)), service.getMedias());
        assertEquals(1, service.getCurrentMediaPosition());
    }

    @Test
    public void moveItemTakesTheTargetOfADownwardMovePlusOneAndFollowsTheCurrentItem() throws Exception {
        List<MediaWrapper> q = tracks("a", "b", "c", "d", "e", "f");
        service.load(q, 3);

        // Target 6 counts slots before c is taken out, so c ends at 6 - 1 = 5; d was current at 3
        // and slides down to 2 once an earlier item has left, and the service must follow it.
        service.moveItem(2, 6); // the queue screen moves c from 2 to 5
        assertEquals(Arrays.asList(q.get(0), q.get(1), q.get(3), q.get(4), q.get(5), q.get(2)), service.getMedias());
        assertEquals(2, service.getCurrentMediaPosition());

        // Moving the current item itself carries the current position with it, here to 0.
        service.moveItem(2, 0); // the current item d moves to the top
        assertEquals(q.get(3), service.getMedias().get(0));
        assertEquals(0, service.getCurrentMediaPosition());
    }

    @Test
    public void removeLocationDropsOnlyTheCueTrackWithThatOffset() throws Exception {
        // one and two share disc.wav, because track() reuses the file for a repeated name, so they
        // have the same location and only the offset tells them apart.
        MediaWrapper one = track("disc"), two = track("disc"), other = track("other");
        two.setOffset(60000);
        service.load(Arrays.asList(other, one, two), 0);

        // The removed item sits at index 2, after the current item at 0, so the current item is
        // unchanged.
        service.removeLocation(one.getLocation(), 60000);

        assertEquals(Arrays.asList(other, one), service.getMedias());
        assertEquals(other, service.getCurrentMedia());
    }

    @Test
    public void repeatTypesDecideWhereNextGoes() throws Exception {
        List<MediaWrapper> q = tracks("a", "b", "c");
        service.load(q, 2);

        service.next(); // repeat 0: the end of the queue stays
        assertEquals(2, service.getCurrentMediaPosition());

        // Repeat type 2 wraps from the last position, 2, back to 0.
        service.setRepeatType(2);
        service.next();
        assertEquals(0, service.getCurrentMediaPosition());

        // Under repeat type 1, next keeps the current item at 0.
        service.setRepeatType(1);
        service.next();
        assertEquals(0, service.getCurrentMediaPosition());
        // forcegoNextIndices makes the following next move on to 1 despite repeat type 1, and
        // previous(true) under the same mode is expected to stay at 1.
        service.forcegoNextIndices();
        service.next();
        assertEquals(1, service.getCurrentMediaPosition());
        service.previous(true);
        assertEquals(1, service.getCurrentMediaPosition());
    }

    @Test
    public void shuffleWithoutRepeatPlaysEachItemOnceThenStops() throws Exception {
        List<MediaWrapper> q = tracks("a", "b", "c", "d");
        service.load(q, 0);
        service.shuffle();

        // Position 0 is already current before the first next, so it counts as played.
        List<Integer> played = new ArrayList<>(Arrays.asList(0));
        for (int i = 0; i < 3; i++) {
            service.next();
            played.add(service.getCurrentMediaPosition());
        }
        // A fifth step after all four items have played; with repeat 0 it must stay on the last
        // one.
        service.next();

        // Four distinct positions in four plays means no item came twice.
        assertEquals(4, played.stream().distinct().count());
        assertEquals(played.get(3).intValue(), service.getCurrentMediaPosition());
    }

    @Test
    public void aCueTrackPlaysFromItsOffsetAndEndsWhereTheNextTrackStarts() throws Exception {
        File dir = tmp.newFolder("Music");
        // A 150-second file, so with the cue below track three runs from 120 to 150 seconds.
        Host.wav(new File(dir, "disc.wav"), 8000, 1, 150);
        // INDEX values are minutes:seconds:frames, putting the tracks at offsets 0, 60000 and
        // 120000 ms.
        Files.write(new File(dir, "disc.cue").toPath(), ("FILE \"disc.wav\" WAVE\n"
                + "  TRACK 01 AUDIO\n    TITLE \"One\"\n    INDEX 01 00:00:00\n"
                + "  TRACK 02 AUDIO\n    TITLE \"Two\"\n    INDEX 01 01:00:00\n"
                + "  TRACK 03 AUDIO\n    TITLE \"Three\"\n    INDEX 01 02:00:00\n").getBytes("UTF-8"));
        Medialibrary ml = VLCApplication.getMLInstance();
        ml.init();
        ml.discover(dir.getPath());
        List<MediaWrapper> cue = new ArrayList<>(Arrays.asList(ml.getAudio()));
        // Sorting by offset makes index 1 the track that starts at 60000.
        cue.sort((m1, m2) -> Long.compare(m1.getOffset(), m2.getOffset()));

        service.load(cue, 1);
        idle(Duration.ofSeconds(5));
        // Length is the next offset minus this one, 120000 - 60000 = 60000; getTime is the file
        // position, 60000 + about 5000 played = 65000, within 300 ms.
        assertEquals(60000, service.getLength());
        assertEquals(65000, service.getTime(), 300);

        service.setTime(50000); // the seek bar gives the position in the track
        // 50000 into the track plus the 60000 offset gives file time 110000.
        assertEquals(110000, service.getTime(), 300);
        // Eleven more seconds bring the file time to about 121000, past 120000, so playback moves
        // to track three, whose length is 150000 - 120000 = 30000.
        idle(Duration.ofSeconds(11));
        assertEquals(2, service.getCurrentMediaPosition());
        assertEquals(30000, service.getLength()); // the last track ends with the file
    }

    @Test
    public void theLastQueueIsRestoredByTheBroadcast() throws Exception {
        File dir = tmp.newFolder("Music");
        Host.wav(new File(dir, "a.wav"), 8000, 1, 1);
        Host.wav(new File(dir, "b.wav"), 8000, 1, 1);
        Medialibrary ml = VLCApplication.getMLInstance();
        ml.init();
        ml.discover(dir.getPath());
        // A non-library stream entry whose title must survive the restore.
        MediaWrapper stream = new MediaWrapper(Uri.parse("http://radio.example/live.mp3"));
        stream.setType(MediaWrapper.TYPE_STREAM);
        stream.setOffset(-1);
        stream.setTitle("Live");
        // Two discovered files plus the stream make the 3 entries expected after restore.
        List<MediaWrapper> q = new ArrayList<>(Arrays.asList(ml.getAudio()));
        q.add(stream);
        service.load(q, 1);
        // Ends the first service; the new instance below has only what this one left behind.
        controller.destroy();

        PlaybackService restored = Robolectric.buildService(PlaybackService.class).create().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PlaybackService.ACTION_REMOTE_LAST_PLAYLIST));
        // Polls for up to 200 rounds, idling the looper and sleeping in real time, so work on
        // either side can finish; it stops as soon as the list is filled.
        for (int i = 0; i < 200 && restored.getMediaListSize() == 0; i++) {
            idle(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        assertEquals(3, restored.getMediaListSize());
        assertEquals(q.get(1).getLocation(), restored.getCurrentMedia().getLocation());
        // Comparing the id as well as the location checks that the restored entry is tied to the
        // library item.
        assertEquals(q.get(1).getId(), restored.getCurrentMedia().getId());
        assertEquals("Live", restored.getMedias().get(2).getTitle());
        // The restore loads the queue without starting playback; play() then starts it.
        assertFalse(restored.isPlaying());
        restored.play();
        idle(Duration.ofMillis(100));
        assertTrue(restored.isPlaying());
    }

    /**
     * idleFor advances Robolectric's clock and runs main-looper tasks that fall due within it.
     */
    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private List<MediaWrapper> tracks(String... names) throws Exception {
        List<MediaWrapper> list = new ArrayList<>();
        for (String name : names)
            list.add(track(name));
        return list;
    }

    /** A one-second file of its own (a name given twice gives the same file). */
    private MediaWrapper track(String name) throws Exception {
        File file = new File(tmp.getRoot(), name + ".wav");
        // The existence check keeps a repeated name from rewriting the file.
        if (!file.exists())
            Host.wav(file, 8000, 1, 1);
        return new MediaWrapper(Uri.fromFile(file));
    }
}
