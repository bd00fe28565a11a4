package com.lorvivik.medialibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.medialibrary.media.Album;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The media library stand-in over real WAV files written and tagged here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MedialibraryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Medialibrary ml;
    private File music;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ml = Medialibrary.getInstance(app);
        ml.init();
        music = tmp.newFolder("Music");
    }

    @Test
    public void discoverReadsTagsAndPutsUntaggedTracksUnderUnknownAlbum() throws Exception {
        tagged(Host.wav(new File(music, "a.wav"), 8000, 2, 1), "Song A", "Artist A", "Album A", "Rock");
        File sub = new File(music, "sub");
        sub.mkdir();
        Host.wav(new File(sub, "b.wav"), 8000, 1, 2);
        List<Integer> progress = new ArrayList<>();
        ml.setProgressListener((percent, path) -> progress.add(percent));

        ml.discover(music.getPath());

        assertEquals(2, ml.getAudioCount());
        MediaWrapper a = byTitle(ml.getAudio(), "Song A");
        assertEquals("Artist A", a.getArtist());
        assertEquals("Album A", a.getAlbum());
        assertEquals("Rock", a.getGenre());
        assertEquals(1000, a.getLength());
        assertEquals(8000, a.getSamplerate());
        assertEquals(256000, a.getBitrate());
        assertEquals(2, a.getChannels());
        assertEquals(Uri.fromFile(new File(music, "a.wav")).toString(), a.getLocation());
        MediaWrapper b = byTitle(ml.getAudio(), "b.wav");
        assertEquals("", b.getAlbum());
        Album unknown = null;
        for (Album album : ml.getAlbums()) if (album.getTitle().equals("Unknown Album")) unknown = album;
        assertEquals(b.getId(), unknown.getTracks()[0].getId());
        assertArrayEquals(new String[]{Uri.fromFile(music).toString() + "/"}, ml.getFoldersList());
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void favouritesPlaylistsAndHistoryOutliveTheInstance() throws Exception {
        Host.wav(new File(music, "a.wav"), 8000, 1, 1);
        ml.discover(music.getPath());
        MediaWrapper a = ml.getAudio()[0];
        ml.setFavorite(true, a.getId());
        ml.createPlaylist("Mix").add(a.getId(), 0);
        ml.addToHistory(a);
        MediaWrapper stream = new MediaWrapper(Uri.parse("http://media.example/t/1.mp3?slplayer=x"));
        stream.setType(MediaWrapper.TYPE_STREAM);
        stream.setTitle("Online");
        ml.addToHistory(stream);

        Medialibrary again = new Medialibrary(app);
        again.init();

        assertEquals(1, again.getAudio()[0].isFavorite());
        Playlist mix = again.getPlaylists()[0];
        assertEquals("Mix", mix.getTitle());
        assertEquals(a.getId(), mix.getTracks()[0].getId());
        MediaWrapper[] history = again.lastMediaPlayed();
        assertEquals(2, history.length);
        assertEquals("Online", history[0].getTitle());
        assertEquals(stream.getLocation(), history[0].getLocation());
        assertEquals(a.getId(), history[1].getId());
        assertEquals(1, again.getAudioCount());
    }

    @Test
    public void playlistNamesAndEntriesAreUnique() throws Exception {
        Host.wav(new File(music, "a.wav"), 8000, 1, 1);
        Host.wav(new File(music, "b.wav"), 8000, 1, 1);
        ml.discover(music.getPath());
        MediaWrapper[] audio = ml.getAudio();
        Playlist one = ml.createPlaylist("One");
        Playlist two = ml.createPlaylist("Two");

        assertNull(ml.createPlaylist("One"));
        assertFalse(two.setName("One"));
        assertTrue(two.add(audio[0].getId(), 0));
        assertFalse(two.add(audio[0].getId(), 0));
        assertTrue(two.add(audio[1].getId(), 0));
        assertEquals(audio[1].getId(), two.getTracks()[0].getId());
        assertTrue(one.setName("Three"));
        assertEquals("Three", ml.getPlaylist(one.getId()).getTitle());
    }

    @Test
    public void deletedTrackLeavesHeldAlbumAndStorage() throws Exception {
        File file = tagged(Host.wav(new File(music, "a.wav"), 8000, 1, 1), "Song A", "Artist A", "Album A", "Rock");
        ml.discover(music.getPath());
        Album album = ml.getAlbums()[0];
        MediaWrapper track = album.getTracks()[0];
        ml.createPlaylist("Mix").add(track.getId(), 0);

        ml.DeleteMediaFile(track.getId());
        ml.DeleteFile(track.getId());

        assertFalse(file.exists());
        assertEquals(0, album.getTracks().length);
        assertEquals(0, ml.getAudio().length);
        assertEquals(0, ml.getAlbums().length);
        assertEquals(0, ml.getPlaylists()[0].getTracks().length);
    }

    @Test
    public void reloadAddsNewFilesAndDropsVanishedOnes() throws Exception {
        File gone = Host.wav(new File(music, "gone.wav"), 8000, 1, 1);
        ml.discover(music.getPath());
        assertTrue(gone.delete());
        Host.wav(new File(music, "new.wav"), 8000, 1, 1);

        ml.reload();

        MediaWrapper[] audio = ml.getAudio();
        assertEquals(1, audio.length);
        assertEquals("new.wav", audio[0].getTitle());
    }

    @Test
    public void cueSheetGivesOneEntryPerTrackOnTheSameFile() throws Exception {
        File file = Host.wav(new File(music, "disc.wav"), 8000, 1, 3);
        Files.write(new File(music, "disc.cue").toPath(), ("PERFORMER \"歌手\"\nTITLE \"专辑\"\n"
                + "FILE \"disc.wav\" WAVE\n  TRACK 01 AUDIO\n    TITLE \"一\"\n    INDEX 01 00:00:00\n"
                + "  TRACK 02 AUDIO\n    TITLE \"二\"\n    INDEX 00 00:01:00\n    INDEX 01 00:01:30\n")
                .getBytes(Charset.forName("GBK")));

        ml.discover(music.getPath());

        MediaWrapper one = byTitle(ml.getAudio(), "一");
        MediaWrapper two = byTitle(ml.getAudio(), "二");
        assertEquals(one.getLocation(), two.getLocation());
        assertEquals(Uri.fromFile(file).toString(), two.getLocation());
        assertEquals(0, one.getOffset());
        assertEquals(1400, two.getOffset());
        assertEquals(1400, one.getLength());
        assertEquals(1600, two.getLength());
        assertEquals("歌手", two.getArtist());
        assertEquals("专辑", two.getAlbum());
        assertEquals(2, two.getAudioTrack());
    }

    private static MediaWrapper byTitle(MediaWrapper[] list, String title) {
        for (MediaWrapper mw : list) if (title.equals(mw.getTitle())) return mw;
        throw new AssertionError("no track titled " + title);
    }

    private static File tagged(File file, String title, String artist, String album, String genre)
            throws Exception {
        AudioFile af = AudioFileIO.read(file);
        Tag tag = af.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        tag.setField(FieldKey.GENRE, genre);
        af.commit();
        return file;
    }
}
