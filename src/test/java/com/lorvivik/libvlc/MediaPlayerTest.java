package com.lorvivik.libvlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorvivik.MusicApp.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MediaPlayer player;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        player = new MediaPlayer(new LibVLC(RuntimeEnvironment.getApplication()));
        player.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                events.add(event.type);
            }
        });
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void timeAdvancesOnTheMainLooperAndEndsAtTheLength() throws Exception {
        player.setMedia(new Media(null, Host.wav(tmp.newFile("a.wav"), 8000, 1, 2).getPath()));
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, player.getLength());
        assertTrue(player.isPlaying());

        idleFor(1000);
        assertEquals(1000, player.getTime());
        assertTrue(events.contains(MediaPlayer.Event.TimeChanged));
        assertFalse(events.contains(MediaPlayer.Event.EndReached));

        idleFor(1000);
        assertEquals(MediaPlayer.Event.EndReached, (int) events.get(events.size() - 1));
        assertFalse(player.isPlaying());
        assertEquals(2000, player.getTime());
    }

    @Test
    public void pauseHoldsTheTimeAndSeekMovesIt() throws Exception {
        player.setMedia(new Media(null, Host.wav(tmp.newFile("b.wav"), 8000, 1, 3).getPath()));
        player.play();
        idleFor(500);
        player.pause();
        idleFor(1000);
        assertEquals(500, player.getTime());

        player.setTime(2500);
        player.play();
        idleFor(400);
        assertEquals(2900, player.getTime());
        assertFalse(events.contains(MediaPlayer.Event.EndReached));
        idleFor(100);
        assertTrue(events.contains(MediaPlayer.Event.EndReached));
    }

    @Test
    public void missingFileSendsError() {
        player.setMedia(new Media(null, new File(tmp.getRoot(), "gone.mp3").getPath()));
        player.play();
        idleFor(1000);
        assertTrue(events.contains(MediaPlayer.Event.EncounteredError));
        assertFalse(events.contains(MediaPlayer.Event.Playing));
        assertFalse(player.isPlaying());
        assertEquals(0, player.getTime());
    }
}
