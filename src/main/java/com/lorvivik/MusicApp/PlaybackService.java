package com.lorvivik.MusicApp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorvivik.MusicApp.util.Strings;
import com.lorvivik.MusicApp.util.VLCInstance;
import com.lorvivik.MusicApp.util.VLCOptions;
import com.lorvivik.libvlc.Media;
import com.lorvivik.libvlc.MediaPlayer;
import com.lorvivik.medialibrary.Medialibrary;
import com.lorvivik.medialibrary.media.MediaWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the queue through the engine's player.
 * <ul>
 * <li>Calls come from any thread; the queue is guarded by this object's lock. Callbacks reach the
 * screens on the main thread.</li>
 * <li>A cue track is one entry of a file that holds several: it starts at its offset and ends where
 * the next track of the same file starts in the library (or at the end of the file). getTime() is
 * the position in the file; setTime() and seek() take the position in the track.</li>
 * <li>Repeat type 0 plays the queue once, 1 repeats the current item, 2 repeats the queue. A
 * next() or previous() keeps the current item under repeat 1 unless forcegoNextIndices() was
 * called just before.</li>
 * <li>The queue is saved on every change; ACTION_REMOTE_LAST_PLAYLIST restores the saved queue.</li>
 * </ul>
 * Bind it with bindService: onBind gives a {@link LocalBinder}, whose getService() is the service.
 */
public class PlaybackService extends Service {

    public static final String ACTION_REMOTE_LAST_PLAYLIST = Strings.buildPkgString("remote.LastPlaylist");

    public interface Callback {
        void update();

        void updateProgress();

        void onMediaEvent(Media.Event event);

        void onMediaPlayerEvent(MediaPlayer.Event event);
    }

    public interface Client {
        interface Callback {
            void onConnected(PlaybackService service);

            void onDisconnected();
        }
    }

    public class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    /** Type of the media event sent when the current item changes. */
    private static final int MEDIA_EVENT_ITEM_CHANGED = 0;
    private static final String PREFS_NAME = "playback_queue";
    private static final String KEY_QUEUE = "queue";
    private static final String KEY_POSITION = "position";
    /** Within this time into a track, previous(false) goes to the previous item; past it, it restarts. */
    private static final long PREVIOUS_RESTART_MS = 2000;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Random mRandom = new Random();

    private final ArrayList<MediaWrapper> mQueue = new ArrayList<>();
    private int mCurrentIndex = -1;
    /** The player holds the current item (false after restore, stop or the end of the queue). */
    private boolean mPrepared;
    /** End of the current cue track in the file (ms), -1 when it ends with the file. */
    private long mCueEnd = -1;
    /** Counts the items started, so a late result for an earlier one is dropped. */
    private int mGeneration;
    private int mRepeatType;
    private boolean mShuffling;
    private boolean mForceNext;
    /** Shuffle: items already played in this round, and the order they were left in. */
    private final Set<Integer> mShufflePlayed = new HashSet<>();
    private final Stack<Integer> mPrevious = new Stack<>();

    private MediaPlayer mPlayer;

    private final BroadcastReceiver mRemoteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_REMOTE_LAST_PLAYLIST.equals(intent.getAction()))
                loadLastPlaylist();
        }
    };

    private final MediaPlayer.EventListener mPlayerListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            onPlayerEvent(event);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer(VLCInstance.get());
        mPlayer.setEventListener(mPlayerListener);
        mPlayer.setEqualizer(VLCOptions.getEqualizerSetFromSettings(this, false));
        registerReceiver(mRemoteReceiver, new IntentFilter(ACTION_REMOTE_LAST_PLAYLIST));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mRemoteReceiver);
        mPlayer.release();
        mCallbacks.clear();
        super.onDestroy();
    }

    // ---- callbacks

    public void addCallback(Callback callback) {
        if (!mCallbacks.contains(callback))
            mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    private void notifyUpdate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : mCallbacks)
                    callback.update();
            }
        });
    }

    private void notifyItemChanged() {
        final Media.Event event = new Media.Event(MEDIA_EVENT_ITEM_CHANGED);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : mCallbacks)
                    callback.onMediaEvent(event);
                for (Callback callback : mCallbacks)
                    callback.update();
            }
        });
    }

    // ---- queue

    public void load(List<MediaWrapper> list, int position) {
        boolean empty;
        synchronized (this) {
            mQueue.clear();
            mQueue.addAll(list);
            resetShuffle();
            if (position < 0 || position >= mQueue.size())
                position = 0;
            empty = mQueue.isEmpty();
            mCurrentIndex = empty ? -1 : position;
        }
        if (empty)
            stop();
        else
            playIndex(position);
    }

    public void load(MediaWrapper[] list, int position) {
        load(Arrays.asList(list), position);
    }

    public void load(MediaWrapper media) {
        load(Arrays.asList(media), 0);
    }

    /** Inserts the items, in their order, right after the current one; plays them on an empty queue. */
    public void insertNext(List<MediaWrapper> list) {
        synchronized (this) {
            if (hasCurrentMedia()) {
                mQueue.addAll(mCurrentIndex + 1, list);
                resetShuffle();
                queueChanged();
                return;
            }
        }
        load(list, 0);
    }

    public void insertNext(MediaWrapper[] list) {
        insertNext(Arrays.asList(list));
    }

    public void insertNext(MediaWrapper media) {
        insertNext(Arrays.asList(media));
    }

    /** Adds the item at the end of the queue; plays it on an empty queue. */
    public void append(MediaWrapper media) {
        synchronized (this) {
            if (hasCurrentMedia()) {
                mQueue.add(media);
                queueChanged();
                return;
            }
        }
        load(media);
    }

    /** Removes the item at index; when it is the current one, playback moves on to what follows it. */
    public void remove(int index) {
        int playNext;
        synchronized (this) {
            if (index < 0 || index >= mQueue.size())
                return;
            playNext = removeAt(index);
            if (playNext < 0) {
                queueChanged();
                return;
            }
        }
        playIndex(playNext);
    }

    /** Removes every item with this location and offset (one cue track, or one file). */
    public void removeLocation(String location, long offset) {
        boolean found = false;
        boolean playCurrent = false;
        int index;
        synchronized (this) {
            for (int i = mQueue.size() - 1; i >= 0; i--) {
                MediaWrapper media = mQueue.get(i);
                if (media.getLocation().equals(location) && media.getOffset() == offset) {
                    found = true;
                    playCurrent |= removeAt(i) >= 0;
                }
            }
            if (!found)
                return;
            index = mCurrentIndex;
            if (!playCurrent || !hasCurrentMedia()) {
                queueChanged();
                return;
            }
        }
        playIndex(index);
    }

    /**
     * Removes one item under the lock. Returns the index to play next when the current item was
     * removed while playing, else -1.
     */
    private int removeAt(int index) {
        mQueue.remove(index);
        resetShuffle();
        if (index < mCurrentIndex) {
            mCurrentIndex--;
            return -1;
        }
        if (index > mCurrentIndex)
            return -1;
        boolean wasPlaying = mPlayer.isPlaying();
        mPlayer.stop();
        mPrepared = false;
        if (mQueue.isEmpty()) {
            mCurrentIndex = -1;
            return -1;
        }
        if (mCurrentIndex >= mQueue.size()) {
            // The last item went: the queue starts over under repeat type 2, else it has ended.
            if (mRepeatType != 2) {
                mCurrentIndex = mQueue.size() - 1;
                return -1;
            }
            mCurrentIndex = 0;
        }
        return wasPlaying ? mCurrentIndex : -1;
    }

    /** Moves the item at from so that it lands before the item that was at to (a move down passes to+1). */
    public void moveItem(int from, int to) {
        synchronized (this) {
            if (from < 0 || from >= mQueue.size() || to < 0 || to > mQueue.size())
                return;
            MediaWrapper media = mQueue.remove(from);
            int dest = to > from ? to - 1 : to;
            mQueue.add(dest, media);
            if (mCurrentIndex == from) {
                mCurrentIndex = dest;
            } else {
                if (from < mCurrentIndex)
                    mCurrentIndex--;
                if (dest <= mCurrentIndex)
                    mCurrentIndex++;
            }
            resetShuffle();
            queueChanged();
        }
    }

    /** A copy of the queue. */
    public synchronized ArrayList<MediaWrapper> getMedias() {
        return new ArrayList<>(mQueue);
    }

    public synchronized int getMediaListSize() {
        return mQueue.size();
    }

    public synchronized int getCurrentMediaPosition() {
        return mCurrentIndex;
    }

    private boolean hasCurrentMedia() {
        return mCurrentIndex >= 0 && mCurrentIndex < mQueue.size();
    }

    /** Under the lock: saves the queue and tells the screens. */
    private void queueChanged() {
        saveQueue();
        notifyItemChanged();
    }

    private void resetShuffle() {
        mShufflePlayed.clear();
        mPrevious.clear();
    }

    // ---- current media

    public synchronized MediaWrapper getCurrentMedia() {
        return hasCurrentMedia() ? mQueue.get(mCurrentIndex) : null;
    }

    public MediaWrapper getCurrentMediaWrapper() {
        return getCurrentMedia();
    }

    public String getCurrentMediaLocation() {
        MediaWrapper media = getCurrentMedia();
        return media != null ? media.getLocation() : null;
    }

    public String getTitle() {
        MediaWrapper media = getCurrentMedia();
        return media != null ? media.getTitle() : null;
    }

    public String getArtist() {
        MediaWrapper media = getCurrentMedia();
        return media != null ? media.getArtist() : null;
    }

    /** The album of the current item, "" when there is none. */
    public String getAlbum() {
        MediaWrapper media = getCurrentMedia();
        return media != null && media.getAlbum() != null ? media.getAlbum() : "";
    }

    public String getGenre() {
        MediaWrapper media = getCurrentMedia();
        return media != null ? media.getGenre() : null;
    }

    public synchronized boolean hasMedia() {
        return hasCurrentMedia();
    }

    /** There is a current item whose state can be shown and toggled. */
    public boolean isPausable() {
        return hasMedia();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    // ---- transport

    public void play() {
        int index;
        synchronized (this) {
            if (!hasCurrentMedia())
                return;
            if (mPrepared) {
                mPlayer.play();
                return;
            }
            index = mCurrentIndex;
        }
        playIndex(index);
    }

    public void pause() {
        mPlayer.pause();
    }

    /** Stops playback and empties the queue; the saved queue is kept for the next restore. */
    public void stop() {
        synchronized (this) {
            mPlayer.stop();
            mPrepared = false;
            mQueue.clear();
            mCurrentIndex = -1;
            resetShuffle();
        }
        notifyItemChanged();
    }

    /** stop(); on a system exit the service also stops itself. */
    public void stop(boolean systemExit) {
        stop();
        if (systemExit)
            stopSelf();
    }

    /** The next next() or previous() leaves the current item even under repeat type 1. */
    public synchronized void forcegoNextIndices() {
        mForceNext = true;
    }

    public void next() {
        int index;
        synchronized (this) {
            index = nextIndex();
        }
        if (index >= 0)
            playIndex(index);
    }

    /** Goes to the previous item; unless force, a track played for over 2 s restarts instead. */
    public void previous(boolean force) {
        int index;
        synchronized (this) {
            if (!hasCurrentMedia())
                return;
            boolean forced = mForceNext;
            mForceNext = false;
            MediaWrapper media = mQueue.get(mCurrentIndex);
            if (mRepeatType == 1 && !forced
                    || !force && mPrepared && mPlayer.getTime() - Math.max(0, media.getOffset()) > PREVIOUS_RESTART_MS) {
                index = mCurrentIndex;
            } else if (mShuffling) {
                index = mPrevious.isEmpty() ? mCurrentIndex : mPrevious.pop();
                mShufflePlayed.remove(mCurrentIndex);
            } else if (mCurrentIndex > 0) {
                index = mCurrentIndex - 1;
            } else {
                index = mRepeatType == 2 ? mQueue.size() - 1 : 0;
            }
        }
        playIndex(index);
    }

    /** Under the lock: the item after the current one by the repeat and shuffle rules, -1 for none. */
    private int nextIndex() {
        boolean forced = mForceNext;
        mForceNext = false;
        if (!hasCurrentMedia())
            return -1;
        int size = mQueue.size();
        if (mRepeatType == 1 && !forced)
            return mCurrentIndex;
        if (mShuffling) {
            mShufflePlayed.add(mCurrentIndex);
            if (mShufflePlayed.size() >= size) {
                if (mRepeatType != 2)
                    return -1;
                mShufflePlayed.clear();
                mShufflePlayed.add(mCurrentIndex);
            }
            List<Integer> left = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (!mShufflePlayed.contains(i))
                    left.add(i);
            }
            if (left.isEmpty())
                return mCurrentIndex;
            mPrevious.push(mCurrentIndex);
            return left.get(mRandom.nextInt(left.size()));
        }
        if (mCurrentIndex + 1 < size)
            return mCurrentIndex + 1;
        return mRepeatType == 2 ? 0 : -1;
    }

    /** Starts the item at index, at its offset. */
    private void playIndex(int index) {
        MediaWrapper media;
        int generation;
        synchronized (this) {
            if (index < 0 || index >= mQueue.size())
                return;
            mCurrentIndex = index;
            media = mQueue.get(index);
            generation = ++mGeneration;
            mCueEnd = -1;
            mPrepared = true;
            mPlayer.setMedia(new Media(VLCInstance.get(), media.getUri()));
            mPlayer.play();
            if (media.getOffset() > 0)
                mPlayer.setTime(media.getOffset());
            saveQueue();
        }
        long cueEnd = findCueEnd(media);
        synchronized (this) {
            if (generation == mGeneration)
                mCueEnd = cueEnd;
        }
        // Before the screens hear of it, so their "recently played" list has it.
        VLCApplication.getMLInstance().addToHistory(media);
        notifyItemChanged();
    }

    /** Where a cue track ends in its file: the offset of the next track of the same file, or -1. */
    private static long findCueEnd(MediaWrapper media) {
        if (media.getOffset() < 0 || !"file".equals(media.getUri().getScheme()))
            return -1;
        long end = -1;
        for (MediaWrapper other : VLCApplication.getMLInstance().getAudio()) {
            if (other.getOffset() > media.getOffset() && media.getLocation().equals(other.getLocation())
                    && (end < 0 || other.getOffset() < end))
                end = other.getOffset();
        }
        return end;
    }

    /** On the main thread: the player's events. */
    private void onPlayerEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.TimeChanged:
                long cueEnd;
                synchronized (this) {
                    cueEnd = mCueEnd;
                }
                if (cueEnd > 0 && mPlayer.getTime() >= cueEnd) {
                    onItemEnd(false);
                    return;
                }
                // fall through
            case MediaPlayer.Event.LengthChanged:
                for (Callback callback : mCallbacks)
                    callback.updateProgress();
                break;
            case MediaPlayer.Event.EndReached:
                onItemEnd(false);
                break;
            case MediaPlayer.Event.EncounteredError:
                onItemEnd(true);
                break;
            case MediaPlayer.Event.Playing:
            case MediaPlayer.Event.Paused:
            case MediaPlayer.Event.Stopped:
                for (Callback callback : mCallbacks)
                    callback.update();
                break;
        }
        for (Callback callback : mCallbacks)
            callback.onMediaPlayerEvent(event);
    }

    /**
     * The current item ended (or failed to open): goes on by the repeat and shuffle rules. After a
     * failure it moves on without repeating the item or wrapping the queue; at the end the player
     * stops and the queue stays, so play() starts its current item again.
     */
    private void onItemEnd(boolean failed) {
        int index;
        synchronized (this) {
            if (failed)
                index = !mShuffling && mCurrentIndex + 1 < mQueue.size() ? mCurrentIndex + 1 : -1;
            else
                index = nextIndex();
            if (index < 0) {
                mPlayer.stop();
                mPrepared = false;
            }
        }
        if (index >= 0)
            playIndex(index);
        else
            notifyUpdate();
    }

    // ---- time

    /** Position in the file (ms), the offset of a cue track included. */
    public long getTime() {
        return mPlayer.getTime();
    }

    /** Length of the current item (ms): for a cue track, from its offset to its end. */
    public long getLength() {
        MediaWrapper media;
        long end;
        synchronized (this) {
            media = getCurrentMedia();
            if (media == null)
                return 0;
            end = mCueEnd > 0 ? mCueEnd : mPlayer.getLength();
        }
        if (end <= 0)
            return Math.max(0, media.getLength());
        return Math.max(0, end - Math.max(0, media.getOffset()));
    }

    /** Seeks to a position in the current item (ms from its offset). */
    public void setTime(long time) {
        MediaWrapper media = getCurrentMedia();
        if (media == null)
            return;
        mPlayer.setTime(time + Math.max(0, media.getOffset()));
    }

    public void seek(long position) {
        setTime(position);
    }

    // ---- modes

    public synchronized int getRepeatType() {
        return mRepeatType;
    }

    public synchronized void setRepeatType(int repeatType) {
        mRepeatType = repeatType;
    }

    public synchronized boolean isShuffling() {
        return mShuffling;
    }

    /** Toggles shuffle. */
    public synchronized void shuffle() {
        mShuffling = !mShuffling;
        resetShuffle();
    }

    public void setEqualizer(MediaPlayer.Equalizer equalizer) {
        mPlayer.setEqualizer(equalizer);
    }

    // ---- last queue

    /** Under the lock: saves the queue (location, offset, and title and artist for streams) and the position. */
    private void saveQueue() {
        JSONArray array = new JSONArray();
        try {
            for (MediaWrapper media : mQueue) {
                array.put(new JSONObject()
                        .put("location", media.getLocation())
                        .put("offset", media.getOffset())
                        .put("title", media.getTitle())
                        .put("artist", media.getArtist()));
            }
        } catch (JSONException e) {
            return;
        }
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                .putString(KEY_QUEUE, array.toString())
                .putInt(KEY_POSITION, mCurrentIndex)
                .apply();
    }

    /**
     * Restores the saved queue at its saved position, ready to play, when the queue is empty.
     * Local items are taken from the library (those no longer there are left out); streams are
     * made anew from their location.
     */
    private void loadLastPlaylist() {
        VLCApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                int position = prefs.getInt(KEY_POSITION, 0);
                ArrayList<MediaWrapper> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(prefs.getString(KEY_QUEUE, "[]"));
                    Medialibrary ml = VLCApplication.getMLInstance();
                    // At start-up the restore may come before MediaParsingService opened the library.
                    if (!ml.isInitiated())
                        ml.init();
                    MediaWrapper[] audio = ml.getAudio();
                    int savedPosition = position;
                    for (int i = 0; i < array.length(); i++) {
                        MediaWrapper media = restoreItem(array.getJSONObject(i), audio);
                        if (media != null)
                            list.add(media);
                        else if (i < savedPosition)
                            position--;
                    }
                } catch (JSONException e) {
                    return;
                }
                if (list.isEmpty())
                    return;
                synchronized (PlaybackService.this) {
                    if (!mQueue.isEmpty())
                        return;
                    mQueue.addAll(list);
                    mCurrentIndex = Math.max(0, Math.min(position, list.size() - 1));
                    mPrepared = false;
                    resetShuffle();
                }
                notifyItemChanged();
            }
        });
    }

    private static MediaWrapper restoreItem(JSONObject item, MediaWrapper[] audio) throws JSONException {
        String location = item.getString("location");
        long offset = item.getLong("offset");
        if (!location.startsWith("file:")) {
            MediaWrapper media = new MediaWrapper(Uri.parse(location));
            media.setType(MediaWrapper.TYPE_STREAM);
            media.setOffset(-1);
            if (!item.isNull("title"))
                media.setTitle(item.getString("title"));
            if (!item.isNull("artist"))
                media.setArtist(item.getString("artist"));
            return media;
        }
        for (MediaWrapper media : audio) {
            if (media.getLocation().equals(location) && media.getOffset() == offset)
                return media;
        }
        return null;
    }
}
