package com.lorvivik.libvlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.libvlc.util.MediaBrowser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.nas.NasShareServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaBrowserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final List<Media> added = new ArrayList<>();
    private int ends;

    @After
    public void tearDown() {
        if (server != null)
            server.stop(0);
        System.clearProperty(MediaBrowser.SHARE_PROPERTY);
    }

    @Test
    public void shareListsDirsAsUpnpAndAudioAsHttpThatPlays() throws Exception {
        File root = tmp.newFolder("Music Share");
        File rock = new File(root, "Rock");
        rock.mkdir();
        Host.wav(new File(rock, "a song.wav"), 8000, 1, 2);
        new File(rock, "notes.txt").createNewFile();
        server = NasShareServer.start(root, 0);
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(MediaBrowser.SHARE_PROPERTY, "http://" + host + "/");

        MediaBrowser browser = new MediaBrowser(null, new MediaBrowser.EventListener() {
            @Override
            public void onMediaAdded(int index, Media media) {
                added.add(media);
            }

            @Override
            public void onMediaRemoved(int index, Media media) {
            }

            @Override
            public void onBrowseEnd() {
                ends++;
            }
        }, new Handler(Looper.getMainLooper()));

        browser.discoverNetworkShares();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, added.size());
        Media share = added.get(0);
        assertEquals("upnp://" + host + "/", share.getUri().toString());
        assertEquals(Media.Type.Directory, share.getType());
        assertEquals("Music Share", share.getMeta(Media.Meta.Title));
        assertEquals(0, ends);

        added.clear();
        browser.browse(share.getUri(), 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ends);
        assertEquals(1, added.size());
        assertEquals("upnp://" + host + "/Rock", added.get(0).getUri().toString());
        assertEquals(Media.Type.Directory, added.get(0).getType());

        Uri rockUri = added.get(0).getUri();
        added.clear();
        browser.browse(rockUri, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, added.size());
        Media song = added.get(0);
        assertEquals("http://" + host + "/Rock/a%20song.wav", song.getUri().toString());
        assertEquals(Media.Type.File, song.getType());
        assertEquals("a song.wav", song.getMeta(Media.Meta.Title));

        // The http item plays: the player fetches it and reads its length
        MediaPlayer player = new MediaPlayer(null);
        player.setMedia(new Media(null, song.getUri()));
        player.play();
        for (int i = 0; i < 200 && !player.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(player.isPlaying());
        assertEquals(2000, player.getLength());
    }
}
