/*
 * Stand-in for the libvlc engine's MediaPlayer (no native code, no sound).
 * It holds one media and a clock: play, pause, stop and seek move the clock, which runs on
 * SystemClock.uptimeMillis() with ticks posted on the main looper. Each tick sends TimeChanged;
 * at the length it sends EndReached. The length comes from the audio header (jaudiotagger):
 * a file:// media is read in place, an http(s):// media is first fetched to a temp file on a
 * worker thread. A media that can't be opened (missing file, HTTP error) sends EncounteredError;
 * one that opens but has no readable header plays with length 0 and never ends by itself.
 * Events reach the listener on the main thread.
 */
package com.lorvivik.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.jaudiotagger.audio.AudioFileIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {

    public interface EventListener {
        void onEvent(MediaPlayer.Event event);
    }

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int LengthChanged = 0x111;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    /**
     * Ten-band equalizer (bands 31 Hz .. 16 kHz). Amps and preamp are dB in [-20, 20].
     */
    public static class Equalizer {
        private static final int BAND_COUNT = 10;
        private static final float MAX_DB = 20f;

        private float preAmp = 0f;
        private final float[] amps = new float[BAND_COUNT];

        private Equalizer() {
        }

        public static Equalizer create() {
            return new Equalizer();
        }

        public static int getBandCount() {
            return BAND_COUNT;
        }

        public float getPreAmp() {
            return preAmp;
        }

        public boolean setPreAmp(float preAmp) {
            this.preAmp = clamp(preAmp);
            return true;
        }

        public float getAmp(int band) {
            return band >= 0 && band < BAND_COUNT ? amps[band] : 0f;
        }

        public boolean setAmp(int band, float amp) {
            if (band < 0 || band >= BAND_COUNT)
                return false;
            amps[band] = clamp(amp);
            return true;
        }

        private static float clamp(float db) {
            return Math.max(-MAX_DB, Math.min(MAX_DB, db));
        }
    }

    private static final long TICK_MS = 250;
    /** Result of an open that failed. */
    private static final long OPEN_FAILED = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile EventListener mListener;
    private Media mMedia;
    private Equalizer mEqualizer;

    private boolean mOpening, mOpened, mPlaying;
    /** Bumped on stop/setMedia/release so a late open result is dropped. */
    private int mOpenGeneration;
    private long mLength;
    /** Time in ms at mStartUptime; while paused, the current time. */
    private long mTimeBase;
    private long mStartUptime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    /** Replaces the media; the player is left stopped at 0 without an event. */
    public synchronized void setMedia(Media media) {
        reset();
        mMedia = media;
    }

    public synchronized Media getMedia() {
        return mMedia;
    }

    /** Starts or resumes; false when there is no media. After the end it starts again from 0. */
    public synchronized boolean play() {
        if (mMedia == null)
            return false;
        if (mPlaying)
            return true;
        mPlaying = true;
        if (mOpened) {
            if (mLength > 0 && mTimeBase >= mLength)
                mTimeBase = 0;
            startClock();
        } else if (!mOpening) {
            open();
        }
        return true;
    }

    public synchronized void pause() {
        if (!mPlaying)
            return;
        mTimeBase = currentTime();
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
        send(Event.Paused);
    }

    public synchronized void stop() {
        boolean active = mOpening || mOpened;
        reset();
        if (active)
            send(Event.Stopped);
    }

    public synchronized boolean isPlaying() {
        return mPlaying && mOpened;
    }

    /** Current time in ms. */
    public synchronized long getTime() {
        return currentTime();
    }

    /** Seeks to the given time in ms (kept within the length when it is known). */
    public synchronized void setTime(long time) {
        if (mMedia == null)
            return;
        if (time < 0)
            time = 0;
        if (mLength > 0 && time > mLength)
            time = mLength;
        mTimeBase = time;
        mStartUptime = SystemClock.uptimeMillis();
        if (isPlaying()) {
            // The tick sends TimeChanged (or EndReached at the length) for the new time
            mHandler.removeCallbacks(mTick);
            mHandler.post(mTick);
        } else {
            send(Event.TimeChanged);
        }
    }

    /** Length in ms, 0 while unknown. */
    public synchronized long getLength() {
        return mLength;
    }

    public synchronized boolean setEqualizer(Equalizer equalizer) {
        mEqualizer = equalizer;
        return true;
    }

    public synchronized void release() {
        reset();
        mMedia = null;
        mListener = null;
    }

    private void reset() {
        mOpenGeneration++;
        mHandler.removeCallbacks(mTick);
        mOpening = false;
        mOpened = false;
        mPlaying = false;
        mLength = 0;
        mTimeBase = 0;
    }

    private long currentTime() {
        if (!isPlaying())
            return mTimeBase;
        long time = mTimeBase + SystemClock.uptimeMillis() - mStartUptime;
        return mLength > 0 ? Math.min(time, mLength) : time;
    }

    private void startClock() {
        mStartUptime = SystemClock.uptimeMillis();
        send(Event.Playing);
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, nextTickDelay());
    }

    private long nextTickDelay() {
        return mLength > 0 ? Math.max(0, Math.min(TICK_MS, mLength - currentTime())) : TICK_MS;
    }

    private synchronized void tick() {
        if (!isPlaying())
            return;
        long time = currentTime();
        if (mLength > 0 && time >= mLength) {
            mTimeBase = mLength;
            mPlaying = false;
            send(Event.TimeChanged);
            send(Event.EndReached);
            return;
        }
        send(Event.TimeChanged);
        mHandler.postDelayed(mTick, nextTickDelay());
    }

    private void open() {
        mOpening = true;
        final int generation = mOpenGeneration;
        final Uri uri = mMedia.getUri();
        send(Event.Opening);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final long length = readRemoteLength(uri);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            opened(generation, length);
                        }
                    });
                }
            }, "libvlc-open").start();
        } else {
            File file = "file".equals(scheme) ? new File(uri.getPath()) : null;
            opened(generation, file != null && file.isFile() ? readLength(file) : OPEN_FAILED);
        }
    }

    private synchronized void opened(int generation, long length) {
        if (generation != mOpenGeneration)
            return;
        mOpening = false;
        if (length == OPEN_FAILED) {
            mPlaying = false;
            send(Event.EncounteredError);
            return;
        }
        mOpened = true;
        mLength = length;
        if (length > 0)
            send(Event.LengthChanged);
        if (mPlaying)
            startClock();
    }

    /** Length in ms from the audio header, 0 if it can't be read. */
    private static long readLength(File file) {
        try {
            return Math.round(AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength() * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    private static long readRemoteLength(Uri uri) {
        File tmp = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (conn.getResponseCode() / 100 != 2)
                return OPEN_FAILED;
            // jaudiotagger picks the reader by the file extension
            String name = uri.getLastPathSegment();
            int dot = name != null ? name.lastIndexOf('.') : -1;
            tmp = File.createTempFile("libvlc", dot >= 0 ? name.substring(dot) : null);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
            }
            return readLength(tmp);
        } catch (IOException e) {
            return OPEN_FAILED;
        } finally {
            if (conn != null)
                conn.disconnect();
            if (tmp != null)
                tmp.delete();
        }
    }

    private void send(int type) {
        final Event event = new Event(type);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EventListener listener = mListener;
                if (listener != null)
                    listener.onEvent(event);
            }
        });
    }
}
