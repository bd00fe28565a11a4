/*
 * Stand-in for the media library (com.lorvivik.medialibrary), an indexer whose native core is not
 * available here. It indexes the audio files under the folders it is asked to discover or reload,
 * reading their tags and audio properties with jaudiotagger, and keeps the index, favourites,
 * playlists and history in an SQLite database, so they last across starts of the app.
 *
 * Locations are file URIs made as Uri.fromFile(new File(path)).toString(), the rule the libvlc
 * stand-in's AndroidUtil.PathToUri follows too. An audio file with a .cue sheet of the same base
 * name beside it gives one entry per cue track: same location, each with its own offset (ms).
 */
package com.lorvivik.medialibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lorvivik.medialibrary.media.Album;
import com.lorvivik.medialibrary.media.Artist;
import com.lorvivik.medialibrary.media.Genre;
import com.lorvivik.medialibrary.media.MediaWrapper;
import com.lorvivik.medialibrary.media.Playlist;
import com.lorvivik.medialibrary.media.SearchAggregate;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Medialibrary {

    public interface ProgressListener {
        void onProgress(int percent, String path);
    }

    /** Title of the album that holds the tracks without an album tag (one per artist). */
    private static final String UNKNOWN_ALBUM = "Unknown Album";
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".flac", ".wav", ".m4a", ".aac", ".ogg",
            ".wma", ".ape", ".aif", ".aiff", ".alac", ".dsf", ".dff", ".dts", ".dst", ".mp2"};
    private static final String COLUMNS = "m.id, m.location, m.offset_ms, m.type, m.title, m.artist, "
            + "m.album, m.genre, m.length, m.samplerate, m.bitrate, m.channels, m.track_no, m.codec, "
            + "m.artwork, m.favorite, m.online_id, m.online_album_id, m.play_url";
    // jaudiotagger logs every odd frame; kept in a field so the level sticks.
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        TAGGER_LOG.setLevel(Level.OFF);
    }

    private static Medialibrary sInstance;

    private final Context mContext;
    private volatile SQLiteDatabase mDb;
    private volatile ProgressListener mProgressListener;
    private final Object mIndexLock = new Object();
    // Locations of entries taken out by DeleteMediaFile, for the DeleteFile call that follows it.
    private final Map<Long, String> mRemovedLocations = new HashMap<>();

    /** The library of the application; a new Application (a new process or test) gets its own. */
    public static synchronized Medialibrary getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) sInstance = new Medialibrary(app);
        return sInstance;
    }

    Medialibrary(Context context) {
        mContext = context;
    }

    /** Opens the database that holds the index; until then the library is empty. */
    public synchronized boolean init() {
        if (mDb == null) mDb = new DbHelper(mContext).getWritableDatabase();
        return true;
    }

    public boolean isInitiated() {
        return mDb != null;
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    // ---- Folders and indexing ----

    /** Adds path as a library folder and indexes it now, on the caller's thread. */
    public void discover(String path) {
        if (mDb == null) return;
        File dir = new File(path);
        ContentValues v = new ContentValues();
        v.put("path", dir.getPath());
        mDb.insertWithOnConflict("folders", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        reload(dir.getPath());
    }

    /** Indexes every library folder again: new files are added, vanished ones dropped. */
    public void reload() {
        if (mDb == null) return;
        List<String> roots = new ArrayList<>();
        Cursor c = mDb.query("folders", new String[]{"path"}, null, null, null, null, "path");
        while (c.moveToNext()) roots.add(c.getString(0));
        c.close();
        for (String root : roots) reload(root);
    }

    /** Indexes the folder at path (and below) again. */
    public void reload(String path) {
        if (mDb == null) return;
        synchronized (mIndexLock) {
            File dir = new File(path);
            List<File> files = new ArrayList<>();
            collectAudioFiles(dir, files);
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                seen.add(indexFile(file));
                ProgressListener listener = mProgressListener;
                if (listener != null) listener.onProgress((i + 1) * 100 / files.size(), file.getPath());
            }
            String prefix = Uri.fromFile(dir).toString() + "/";
            Cursor c = mDb.query("media", new String[]{"id", "location"}, "in_library=1", null, null, null, null);
            List<Long> gone = new ArrayList<>();
            while (c.moveToNext()) {
                String location = c.getString(1);
                if (location.startsWith(prefix) && !seen.contains(location)) gone.add(c.getLong(0));
            }
            c.close();
            for (long id : gone) removeMedia(id);
        }
    }

    /** Library folders as URI strings ending in "/". */
    public String[] getFoldersList() {
        if (mDb == null) return new String[0];
        List<String> list = new ArrayList<>();
        Cursor c = mDb.query("folders", new String[]{"path"}, null, null, null, null, "path");
        while (c.moveToNext()) list.add(Uri.fromFile(new File(c.getString(0))).toString() + "/");
        c.close();
        return list.toArray(new String[0]);
    }

    private static void collectAudioFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                collectAudioFiles(f, out);
            } else {
                String name = f.getName().toLowerCase(Locale.ROOT);
                for (String ext : AUDIO_EXTENSIONS) {
                    if (name.endsWith(ext)) {
                        out.add(f);
                        break;
                    }
                }
            }
        }
    }

    /** Brings the entries of one file up to date; gives its location. */
    private String indexFile(File file) {
        String location = Uri.fromFile(file).toString();
        File cue = cueSheetOf(file);
        long modified = Math.max(file.lastModified(), cue != null ? cue.lastModified() : 0);
        String[] args = {location, String.valueOf(modified), String.valueOf(file.length())};
        Cursor c = mDb.query("media", new String[]{"id"},
                "location=? AND in_library=1 AND file_modified=? AND file_size=?", args, null, null, null);
        boolean unchanged = c.getCount() > 0;
        c.close();
        if (unchanged) return location;

        List<ContentValues> entries = readEntries(file, cue);
        Set<Long> offsets = new HashSet<>();
        List<Long> gone = new ArrayList<>();
        mDb.beginTransaction();
        try {
            for (ContentValues e : entries) {
                long offset = e.getAsLong("offset_ms");
                offsets.add(offset);
                String album = e.getAsString("album");
                String artist = e.getAsString("artist");
                String albumArtist = (String) e.get("album_artist");
                e.remove("album_artist");
                e.put("album_id", groupId("albums", "title", album.isEmpty() ? UNKNOWN_ALBUM : album,
                        "artist", album.isEmpty() ? artist : albumArtist));
                e.put("artist_id", groupId("artists", "name", artist, null, null));
                e.put("genre_id", groupId("genres", "name", e.getAsString("genre"), null, null));
                e.put("location", location);
                e.put("type", MediaWrapper.TYPE_AUDIO);
                e.put("in_library", 1);
                e.put("file_modified", modified);
                e.put("file_size", file.length());
                String[] key = {location, String.valueOf(offset)};
                if (mDb.update("media", e, "location=? AND offset_ms=?", key) == 0) {
                    mDb.insert("media", null, e);
                }
            }
            // Entries of cue tracks that the sheet no longer has.
            Cursor old = mDb.query("media", new String[]{"id", "offset_ms"}, "location=? AND in_library=1",
                    new String[]{location}, null, null, null);
            while (old.moveToNext()) {
                if (!offsets.contains(old.getLong(1))) gone.add(old.getLong(0));
            }
            old.close();
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
        // Outside the transaction: removeMedia takes the library's lock.
        for (long id : gone) removeMedia(id);
        return location;
    }

    /** Id of the album, artist or genre with these keys, made when new. */
    private long groupId(String table, String col1, String val1, String col2, String val2) {
        ContentValues v = new ContentValues();
        v.put(col1, val1);
        String where = col1 + "=?";
        String[] args = {val1};
        if (col2 != null) {
            v.put(col2, val2);
            where += " AND " + col2 + "=?";
            args = new String[]{val1, val2};
        }
        mDb.insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_IGNORE);
        Cursor c = mDb.query(table, new String[]{"id"}, where, args, null, null, null);
        long id = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return id;
    }

    /** The entries of one audio file: one, or one per track of its cue sheet. */
    private static List<ContentValues> readEntries(File file, File cue) {
        ContentValues tags = readTags(file);
        List<ContentValues> entries = new ArrayList<>();
        List<CueTrack> tracks = cue != null ? parseCue(cue) : new ArrayList<CueTrack>();
        if (tracks.isEmpty()) {
            tags.put("offset_ms", 0L);
            entries.add(tags);
            return entries;
        }
        long fileLength = tags.getAsLong("length");
        for (int i = 0; i < tracks.size(); i++) {
            CueTrack t = tracks.get(i);
            ContentValues e = new ContentValues(tags);
            long end = i + 1 < tracks.size() ? tracks.get(i + 1).offset : fileLength;
            e.put("offset_ms", t.offset);
            e.put("length", Math.max(0, end - t.offset));
            e.put("track_no", t.number);
            if (!t.title.isEmpty()) e.put("title", t.title);
            String performer = !t.performer.isEmpty() ? t.performer : t.albumPerformer;
            if (!performer.isEmpty()) e.put("artist", performer);
            if (!t.album.isEmpty()) e.put("album", t.album);
            if (!t.albumPerformer.isEmpty()) e.put("album_artist", t.albumPerformer);
            entries.add(e);
        }
        return entries;
    }

    /** Tags and audio properties; a file without a title tag gets its file name as title. */
    private static ContentValues readTags(File file) {
        String title = "", artist = "", album = "", albumArtist = "", genre = "", codec = "";
        int track = 0, samplerate = 0, bitrate = 0, channels = 0;
        long length = 0;
        try {
            AudioFile af = AudioFileIO.read(file);
            AudioHeader h = af.getAudioHeader();
            if (h != null) {
                length = Math.round(h.getPreciseTrackLength() * 1000);
                samplerate = h.getSampleRateAsNumber();
                bitrate = (int) (h.getBitRateAsNumber() * 1000);
                channels = channelCount(h.getChannels());
                codec = h.getEncodingType() != null ? h.getEncodingType() : "";
            }
            Tag tag = af.getTag();
            if (tag != null) {
                title = field(tag, FieldKey.TITLE);
                artist = field(tag, FieldKey.ARTIST);
                album = field(tag, FieldKey.ALBUM);
                albumArtist = field(tag, FieldKey.ALBUM_ARTIST);
                genre = field(tag, FieldKey.GENRE);
                track = leadingNumber(field(tag, FieldKey.TRACK));
            }
        } catch (Exception e) {
            // A format the tag reader does not know, or a damaged file: indexed by its name only.
        }
        ContentValues v = new ContentValues();
        v.put("title", title.isEmpty() ? file.getName() : title);
        v.put("artist", artist);
        v.put("album", album);
        v.put("album_artist", albumArtist);
        v.put("genre", genre);
        v.put("track_no", track);
        v.put("length", length);
        v.put("samplerate", samplerate);
        v.put("bitrate", bitrate);
        v.put("channels", channels);
        v.put("codec", codec);
        return v;
    }

    private static String field(Tag tag, FieldKey key) {
        try {
            String value = tag.getFirst(key);
            return value != null ? value.trim() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** "2" -> 2; MP3 headers name the mode instead ("Joint Stereo", "Mono"). */
    private static int channelCount(String channels) {
        if (channels == null) return 0;
        int n = leadingNumber(channels);
        if (n > 0) return n;
        String s = channels.toLowerCase(Locale.ROOT);
        if (s.contains("mono")) return 1;
        if (s.contains("stereo") || s.contains("dual")) return 2;
        return 0;
    }

    /** Leading digits of s ("3/12" -> 3), 0 when none. */
    private static int leadingNumber(String s) {
        int i = 0;
        s = s.trim();
        while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
        if (i == 0 || i > 9) return 0;
        return Integer.parseInt(s.substring(0, i));
    }

    // ---- Cue sheets ----

    private static class CueTrack {
        int number;
        long offset = -1;
        String title = "";
        String performer = "";
        String album = "";
        String albumPerformer = "";
    }

    /** The .cue or .CUE file with the same base name beside the audio file, or null. */
    private static File cueSheetOf(File file) {
        String path = file.getPath();
        String base = path.substring(0, path.lastIndexOf('.'));
        File lower = new File(base + ".cue");
        if (lower.isFile()) return lower;
        File upper = new File(base + ".CUE");
        return upper.isFile() ? upper : null;
    }

    /** Tracks of a cue sheet that have an INDEX 01 (their start). */
    private static List<CueTrack> parseCue(File cue) {
        List<CueTrack> tracks = new ArrayList<>();
        String text;
        try {
            text = decode(Files.readAllBytes(cue.toPath()));
        } catch (IOException e) {
            return tracks;
        }
        String album = "", albumPerformer = "";
        CueTrack current = null;
        for (String raw : text.split("\r\n|\r|\n")) {
            String line = raw.trim();
            String upper = line.toUpperCase(Locale.ROOT);
            if (upper.startsWith("TRACK ")) {
                current = new CueTrack();
                current.number = leadingNumber(line.substring(6));
                current.album = album;
                current.albumPerformer = albumPerformer;
                tracks.add(current);
            } else if (upper.startsWith("TITLE ")) {
                if (current == null) album = quoted(line.substring(6));
                else current.title = quoted(line.substring(6));
            } else if (upper.startsWith("PERFORMER ")) {
                if (current == null) albumPerformer = quoted(line.substring(10));
                else current.performer = quoted(line.substring(10));
            } else if (upper.startsWith("INDEX 01 ") && current != null) {
                current.offset = cueTime(line.substring(9).trim());
            }
        }
        List<CueTrack> started = new ArrayList<>();
        for (CueTrack t : tracks) {
            if (t.offset >= 0) started.add(t);
        }
        return started;
    }

    private static String quoted(String s) {
        s = s.trim();
        int first = s.indexOf('"'), last = s.lastIndexOf('"');
        return first >= 0 && last > first ? s.substring(first + 1, last) : s;
    }

    /** "mm:ss:ff" (75 frames a second) to ms; -1 when malformed. */
    private static long cueTime(String s) {
        String[] p = s.split(":");
        if (p.length != 3) return -1;
        try {
            long min = Long.parseLong(p[0].trim()), sec = Long.parseLong(p[1].trim());
            long frames = Long.parseLong(p[2].trim());
            return (min * 60 + sec) * 1000 + frames * 1000 / 75;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** UTF-8 (with or without BOM) when the bytes are valid UTF-8, else GBK. */
    private static String decode(byte[] bytes) {
        int start = bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb
                && (bytes[2] & 0xff) == 0xbf ? 3 : 0;
        ByteBuffer buf = ByteBuffer.wrap(bytes, start, bytes.length - start);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(buf).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GBK"));
        }
    }

    // ---- Tracks ----

    /** In file order: by location, and a cue sheet's tracks (one location) in sheet order. */
    public MediaWrapper[] getAudio() {
        return queryMedia("SELECT " + COLUMNS + " FROM media m WHERE m.in_library=1"
                + " ORDER BY m.location, m.offset_ms", null);
    }

    public int getAudioCount() {
        if (mDb == null) return 0;
        Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM media WHERE in_library=1", null);
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }

    /** The library entry at this file URI (the first cue track for a cue file), or null. */
    public MediaWrapper getMedia(Uri uri) {
        MediaWrapper[] found = queryMedia("SELECT " + COLUMNS + " FROM media m WHERE m.in_library=1"
                + " AND m.location=? ORDER BY m.offset_ms LIMIT 1", new String[]{uri.toString()});
        return found.length > 0 ? found[0] : null;
    }

    public boolean setFavorite(boolean favorite, long id) {
        if (mDb == null) return false;
        ContentValues v = new ContentValues();
        v.put("favorite", favorite ? 1 : 0);
        return mDb.update("media", v, "id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /** Takes the entry out of the library (and its playlists and history); the file stays. */
    public synchronized boolean DeleteMediaFile(long id) {
        String location = locationOf(id);
        if (location == null) return false;
        mRemovedLocations.put(id, location);
        removeMedia(id);
        return true;
    }

    /**
     * Deletes the file of the entry from storage, also after DeleteMediaFile took the entry out.
     * The other entries of that file (cue tracks) leave the library with it.
     */
    public synchronized boolean DeleteFile(long id) {
        String location = locationOf(id);
        if (location == null) location = mRemovedLocations.remove(id);
        if (location == null) return false;
        Uri uri = Uri.parse(location);
        if (!"file".equals(uri.getScheme())) return false;
        boolean deleted = new File(uri.getPath()).delete();
        Cursor c = mDb.query("media", new String[]{"id"}, "location=? AND in_library=1",
                new String[]{location}, null, null, null);
        List<Long> ids = new ArrayList<>();
        while (c.moveToNext()) ids.add(c.getLong(0));
        c.close();
        for (long other : ids) removeMedia(other);
        return deleted;
    }

    private String locationOf(long id) {
        if (mDb == null) return null;
        Cursor c = mDb.query("media", new String[]{"location"}, "id=?", new String[]{String.valueOf(id)},
                null, null, null);
        String location = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return location;
    }

    private void removeMedia(long id) {
        String[] args = {String.valueOf(id)};
        Cursor c = mDb.query("playlist_media", new String[]{"playlist_id"}, "media_id=?", args, null, null, null);
        List<Long> playlists = new ArrayList<>();
        while (c.moveToNext()) playlists.add(c.getLong(0));
        c.close();
        for (long playlistId : playlists) removeFromPlaylist(playlistId, id);
        mDb.delete("media", "id=?", args);
    }

    // ---- History ----

    /** Puts the media first in lastMediaPlayed(); media outside the library (streams) are kept too. */
    public synchronized void addToHistory(MediaWrapper media) {
        if (mDb == null || media == null || media.getLocation() == null) return;
        long id = 0;
        boolean inLibrary = false;
        Cursor c = null;
        if (media.getId() > 0) {
            c = mDb.query("media", new String[]{"id", "in_library"}, "id=?",
                    new String[]{String.valueOf(media.getId())}, null, null, null);
        }
        if ((c == null || c.getCount() == 0) && media.getOnlineId() != 0) {
            if (c != null) c.close();
            // An online track comes back with a new token in its URL each time.
            c = mDb.query("media", new String[]{"id", "in_library"}, "in_library=0 AND online_id=?",
                    new String[]{String.valueOf(media.getOnlineId())}, null, null, null);
        }
        if (c == null || c.getCount() == 0) {
            if (c != null) c.close();
            c = mDb.query("media", new String[]{"id", "in_library"}, "location=? AND offset_ms=?",
                    new String[]{media.getLocation(), String.valueOf(media.getOffset())}, null, null, null);
        }
        if (c.moveToFirst()) {
            id = c.getLong(0);
            inLibrary = c.getInt(1) == 1;
        }
        c.close();

        ContentValues v = new ContentValues();
        if (!inLibrary) {
            v.put("location", media.getLocation());
            v.put("offset_ms", media.getOffset());
            v.put("type", media.getType());
            v.put("title", media.getTitle());
            v.put("artist", media.getArtist());
            v.put("album", media.getAlbum());
            v.put("genre", media.getGenre());
            v.put("length", media.getLength());
            v.put("artwork", media.getArtworkMrl());
            v.put("online_id", media.getOnlineId());
            v.put("online_album_id", media.getOnlineAlbumId());
            v.put("play_url", media.getPlayUrl());
        }
        Cursor max = mDb.rawQuery("SELECT MAX(played) FROM media", null);
        long last = max.moveToFirst() ? max.getLong(0) : 0;
        max.close();
        v.put("played", last + 1);
        if (id == 0) {
            v.put("in_library", 0);
            mDb.insert("media", null, v);
        } else {
            mDb.update("media", v, "id=?", new String[]{String.valueOf(id)});
        }
    }

    /** What was played, most recent first. */
    public MediaWrapper[] lastMediaPlayed() {
        return queryMedia("SELECT " + COLUMNS + " FROM media m WHERE m.played>0 ORDER BY m.played DESC", null);
    }

    // ---- Albums, artists, genres ----

    public Album[] getAlbums() {
        if (mDb == null) return new Album[0];
        Cursor c = mDb.rawQuery("SELECT id, title, artist FROM albums WHERE id IN"
                + " (SELECT album_id FROM media WHERE in_library=1) ORDER BY title COLLATE NOCASE, id", null);
        List<Album> list = new ArrayList<>();
        while (c.moveToNext()) list.add(album(c.getLong(0), c.getString(1), c.getString(2)));
        c.close();
        return list.toArray(new Album[0]);
    }

    public Album getAlbum(long id) {
        if (mDb == null) return null;
        Cursor c = mDb.query("albums", new String[]{"title", "artist"}, "id=?", new String[]{String.valueOf(id)},
                null, null, null);
        Album album = c.moveToFirst() ? album(id, c.getString(0), c.getString(1)) : null;
        c.close();
        return album;
    }

    /** The description is the album's artist: its album-artist tag, else the artist of its first track. */
    private Album album(long id, String title, String artist) {
        if (artist.isEmpty()) {
            MediaWrapper[] tracks = getAlbumTracks(id);
            if (tracks.length > 0) artist = tracks[0].getArtist();
        }
        return new Album(this, id, title, artist);
    }

    /**
     * All artists with tracks. Every artist here is the artist of its own tracks, so the flag
     * (all artists, or album artists only) gives the same list.
     */
    public Artist[] getArtists(boolean all) {
        if (mDb == null) return new Artist[0];
        List<Artist> list = new ArrayList<>();
        Cursor c = groups("artists");
        while (c.moveToNext()) list.add(new Artist(this, c.getLong(0), c.getString(1)));
        c.close();
        return list.toArray(new Artist[0]);
    }

    public Artist getArtist(long id) {
        String name = groupName("artists", id);
        return name != null ? new Artist(this, id, name) : null;
    }

    public Genre[] getGenres() {
        if (mDb == null) return new Genre[0];
        List<Genre> list = new ArrayList<>();
        Cursor c = groups("genres");
        while (c.moveToNext()) list.add(new Genre(this, c.getLong(0), c.getString(1)));
        c.close();
        return list.toArray(new Genre[0]);
    }

    public Genre getGenre(long id) {
        String name = groupName("genres", id);
        return name != null ? new Genre(this, id, name) : null;
    }

    private Cursor groups(String table) {
        String column = table.equals("artists") ? "artist_id" : "genre_id";
        return mDb.rawQuery("SELECT id, name FROM " + table + " WHERE id IN (SELECT " + column
                + " FROM media WHERE in_library=1) ORDER BY name COLLATE NOCASE, id", null);
    }

    private String groupName(String table, long id) {
        if (mDb == null) return null;
        Cursor c = mDb.query(table, new String[]{"name"}, "id=?", new String[]{String.valueOf(id)}, null, null, null);
        String name = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return name;
    }

    /** Current tracks of an album (used by Album). */
    public MediaWrapper[] getAlbumTracks(long albumId) {
        return queryMedia("SELECT " + COLUMNS + " FROM media m WHERE m.in_library=1 AND m.album_id=?"
                + " ORDER BY m.track_no, m.location, m.offset_ms", new String[]{String.valueOf(albumId)});
    }

    /** Current tracks of an artist (used by Artist). */
    public MediaWrapper[] getArtistTracks(long artistId) {
        return queryMedia("SELECT " + COLUMNS + " FROM media m WHERE m.in_library=1 AND m.artist_id=?"
                + " ORDER BY m.title COLLATE NOCASE, m.id", new String[]{String.valueOf(artistId)});
    }

    /** Current tracks of a genre (used by Genre). */
    public MediaWrapper[] getGenreTracks(long genreId) {
        return queryMedia("SELECT " + COLUMNS + " FROM media m WHERE m.in_library=1 AND m.genre_id=?"
                + " ORDER BY m.title COLLATE NOCASE, m.id", new String[]{String.valueOf(genreId)});
    }

    /** First artwork among the tracks, or null. */
    public static String firstArtwork(MediaWrapper[] tracks) {
        for (MediaWrapper mw : tracks) {
            if (mw.getArtworkMrl() != null && !mw.getArtworkMrl().isEmpty()) return mw.getArtworkMrl();
        }
        return null;
    }

    // ---- Search (case-insensitive, on titles; null before init) ----

    public SearchAggregate search(String query) {
        if (mDb == null) return null;
        List<MediaWrapper> tracks = new ArrayList<>();
        for (MediaWrapper mw : queryMedia("SELECT " + COLUMNS + " FROM media m WHERE m.in_library=1"
                + " ORDER BY m.title COLLATE NOCASE, m.id", null)) {
            if (matches(mw.getTitle(), query)) tracks.add(mw);
        }
        return new SearchAggregate(tracks.toArray(new MediaWrapper[0]));
    }

    public Album[] searchAlbum(String query) {
        if (mDb == null) return null;
        List<Album> list = new ArrayList<>();
        for (Album a : getAlbums()) {
            if (matches(a.getTitle(), query)) list.add(a);
        }
        return list.toArray(new Album[0]);
    }

    public Artist[] searchArtist(String query) {
        if (mDb == null) return null;
        List<Artist> list = new ArrayList<>();
        for (Artist a : getArtists(true)) {
            if (matches(a.getTitle(), query)) list.add(a);
        }
        return list.toArray(new Artist[0]);
    }

    public Genre[] searchGenre(String query) {
        if (mDb == null) return null;
        List<Genre> list = new ArrayList<>();
        for (Genre g : getGenres()) {
            if (matches(g.getTitle(), query)) list.add(g);
        }
        return list.toArray(new Genre[0]);
    }

    private static boolean matches(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    // ---- Playlists ----

    public Playlist[] getPlaylists() {
        if (mDb == null) return new Playlist[0];
        List<Playlist> list = new ArrayList<>();
        Cursor c = mDb.query("playlists", new String[]{"id", "name"}, null, null, null, null, "id");
        while (c.moveToNext()) list.add(new Playlist(this, c.getLong(0), c.getString(1)));
        c.close();
        return list.toArray(new Playlist[0]);
    }

    public Playlist getPlaylist(long id) {
        String name = groupName("playlists", id);
        return name != null ? new Playlist(this, id, name) : null;
    }

    /** A new empty playlist, or null when one with that name exists. */
    public synchronized Playlist createPlaylist(String name) {
        if (mDb == null || playlistNamed(name) != 0) return null;
        ContentValues v = new ContentValues();
        v.put("name", name);
        long id = mDb.insert("playlists", null, v);
        return id > 0 ? new Playlist(this, id, name) : null;
    }

    private long playlistNamed(String name) {
        Cursor c = mDb.query("playlists", new String[]{"id"}, "name=?", new String[]{name}, null, null, null);
        long id = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return id;
    }

    /** Renames a playlist (used by Playlist); false when another playlist has the name. */
    public synchronized boolean renamePlaylist(long playlistId, String name) {
        long other = playlistNamed(name);
        if (other != 0 && other != playlistId) return false;
        ContentValues v = new ContentValues();
        v.put("name", name);
        return mDb.update("playlists", v, "id=?", new String[]{String.valueOf(playlistId)}) > 0;
    }

    /** Inserts a media at position (used by Playlist); false when already there or unknown. */
    public synchronized boolean addToPlaylist(long playlistId, long mediaId, int position) {
        String pl = String.valueOf(playlistId), md = String.valueOf(mediaId);
        if (locationOf(mediaId) == null || groupName("playlists", playlistId) == null) return false;
        Cursor c = mDb.rawQuery("SELECT COUNT(*), SUM(media_id=?) FROM playlist_media WHERE playlist_id=?",
                new String[]{md, pl});
        c.moveToFirst();
        int count = c.getInt(0);
        boolean present = c.getInt(1) > 0;
        c.close();
        if (present) return false;
        int pos = Math.max(0, Math.min(position, count));
        mDb.beginTransaction();
        try {
            mDb.execSQL("UPDATE playlist_media SET position=position+1 WHERE playlist_id=? AND position>=?",
                    new Object[]{playlistId, pos});
            ContentValues v = new ContentValues();
            v.put("playlist_id", playlistId);
            v.put("media_id", mediaId);
            v.put("position", pos);
            mDb.insert("playlist_media", null, v);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
        return true;
    }

    /** Takes a media out of a playlist (used by Playlist). */
    public synchronized boolean removeFromPlaylist(long playlistId, long mediaId) {
        String[] args = {String.valueOf(playlistId), String.valueOf(mediaId)};
        Cursor c = mDb.query("playlist_media", new String[]{"position"}, "playlist_id=? AND media_id=?", args,
                null, null, null);
        if (!c.moveToFirst()) {
            c.close();
            return false;
        }
        int pos = c.getInt(0);
        c.close();
        mDb.delete("playlist_media", "playlist_id=? AND media_id=?", args);
        mDb.execSQL("UPDATE playlist_media SET position=position-1 WHERE playlist_id=? AND position>?",
                new Object[]{playlistId, pos});
        return true;
    }

    /** Deletes a playlist (used by Playlist). */
    public synchronized boolean deletePlaylist(long playlistId) {
        String[] args = {String.valueOf(playlistId)};
        mDb.delete("playlist_media", "playlist_id=?", args);
        return mDb.delete("playlists", "id=?", args) > 0;
    }

    /** Current tracks of a playlist in order (used by Playlist). */
    public MediaWrapper[] getPlaylistTracks(long playlistId) {
        return queryMedia("SELECT " + COLUMNS + " FROM media m JOIN playlist_media p ON p.media_id=m.id"
                + " WHERE p.playlist_id=? ORDER BY p.position", new String[]{String.valueOf(playlistId)});
    }

    // ---- Rows to objects ----

    private MediaWrapper[] queryMedia(String sql, String[] args) {
        if (mDb == null) return new MediaWrapper[0];
        Cursor c = mDb.rawQuery(sql, args);
        MediaWrapper[] result = new MediaWrapper[c.getCount()];
        int i = 0;
        while (c.moveToNext()) {
            MediaWrapper mw = new MediaWrapper(c.getLong(0), c.getString(1), c.getLong(2), c.getInt(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getLong(8), c.getInt(9),
                    c.getInt(10), c.getInt(11), c.getInt(12), c.getString(13), c.getString(14), c.getInt(15) == 1);
            mw.setOnlineId(c.getLong(16));
            mw.setOnlineAlbumId(c.getString(17));
            mw.setPlayUrl(c.getString(18));
            result[i++] = mw;
        }
        c.close();
        return result;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "medialibrary.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // in_library 0: a media known only from the history (a stream). played: history order.
            db.execSQL("CREATE TABLE media (id INTEGER PRIMARY KEY AUTOINCREMENT, location TEXT NOT NULL,"
                    + " offset_ms INTEGER NOT NULL DEFAULT 0, in_library INTEGER NOT NULL DEFAULT 1,"
                    + " type INTEGER, title TEXT, artist TEXT, album TEXT, genre TEXT, album_id INTEGER,"
                    + " artist_id INTEGER, genre_id INTEGER, track_no INTEGER DEFAULT 0, length INTEGER DEFAULT 0,"
                    + " samplerate INTEGER DEFAULT 0, bitrate INTEGER DEFAULT 0, channels INTEGER DEFAULT 0,"
                    + " codec TEXT, artwork TEXT, favorite INTEGER NOT NULL DEFAULT 0,"
                    + " played INTEGER NOT NULL DEFAULT 0, online_id INTEGER DEFAULT 0, online_album_id TEXT,"
                    + " play_url TEXT, file_modified INTEGER, file_size INTEGER, UNIQUE (location, offset_ms))");
            db.execSQL("CREATE TABLE folders (path TEXT PRIMARY KEY)");
            db.execSQL("CREATE TABLE albums (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL,"
                    + " artist TEXT NOT NULL, UNIQUE (title, artist))");
            db.execSQL("CREATE TABLE artists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
            db.execSQL("CREATE TABLE genres (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
            db.execSQL("CREATE TABLE playlists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
            db.execSQL("CREATE TABLE playlist_media (playlist_id INTEGER NOT NULL, media_id INTEGER NOT NULL,"
                    + " position INTEGER NOT NULL, UNIQUE (playlist_id, media_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
