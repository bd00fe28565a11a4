/*
 * Stand-in for the libvlc engine's MediaBrowser (no native code, no sound).
 * Network shares: the share is the HTTP server named by the JVM setting "nas.share"
 * (e.g. -Dnas.share=http://127.0.0.1:8123/, see standin.nas.NasShareServer). Its listing of a
 * folder is text/plain UTF-8, one entry a line, "<kind>\t<name>", kind being "name" (the share's
 * name, root only), "dir" or "file" (an audio file).
 * - discoverNetworkShares() adds the share itself as a Directory media upnp://host:port/ named
 *   after the share (no onBrowseEnd: discovery has no end).
 * - browse(upnp://host:port/path) lists http://host:port/path: folders as upnp:// Directory
 *   media, audio files as http:// File media, then calls onBrowseEnd.
 * The listing is fetched on the calling thread; callbacks are posted on the given Handler.
 * The flags are not used (the app always asks for the same ones).
 */
package com.lorvivik.libvlc.util;

import android.net.Uri;
import android.os.Handler;

import com.lorvivik.libvlc.LibVLC;
import com.lorvivik.libvlc.Media;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MediaBrowser {
    /** JVM setting naming the share's URL. */
    public static final String SHARE_PROPERTY = "nas.share";
    private static final String SHARE_SCHEME = "upnp";

    public interface EventListener {
        void onMediaAdded(int index, Media media);

        void onMediaRemoved(int index, Media media);

        void onBrowseEnd();
    }

    private final LibVLC mLibVLC;
    private final Handler mHandler;
    private volatile EventListener mListener;
    private volatile boolean mReleased;

    public MediaBrowser(LibVLC libVLC, EventListener listener, Handler handler) {
        mLibVLC = libVLC;
        mListener = listener;
        mHandler = handler;
    }

    public void changeEventListener(EventListener listener) {
        mListener = listener;
    }

    public void discoverNetworkShares() {
        String share = System.getProperty(SHARE_PROPERTY);
        if (share == null || share.isEmpty())
            return;
        Uri httpUri = Uri.parse(share);
        List<String[]> entries = list(httpUri);
        if (entries == null)
            return;
        String name = httpUri.getAuthority();
        for (String[] entry : entries)
            if ("name".equals(entry[0]))
                name = entry[1];
        Uri root = httpUri.buildUpon().scheme(SHARE_SCHEME).build();
        postAdded(0, new Media(mLibVLC, root, Media.Type.Directory, name));
    }

    public void browse(Uri uri, int flags) {
        Uri httpUri = uri.buildUpon().scheme("http").build();
        List<String[]> entries = list(httpUri);
        int index = 0;
        if (entries != null) {
            for (String[] entry : entries) {
                if ("dir".equals(entry[0])) {
                    Uri dir = uri.buildUpon().appendPath(entry[1]).build();
                    postAdded(index++, new Media(mLibVLC, dir, Media.Type.Directory, entry[1]));
                } else if ("file".equals(entry[0])) {
                    Uri file = httpUri.buildUpon().appendPath(entry[1]).build();
                    postAdded(index++, new Media(mLibVLC, file, Media.Type.File, entry[1]));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onBrowseEnd();
            }
        });
    }

    public void release() {
        mReleased = true;
    }

    /** The entries of a share folder, null if the share can't be reached. */
    private static List<String[]> list(Uri httpUri) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(httpUri.toString()).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            List<String[]> entries = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int tab = line.indexOf('\t');
                    if (tab > 0)
                        entries.add(new String[]{line.substring(0, tab), line.substring(tab + 1)});
                }
            }
            return entries;
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private void postAdded(final int index, final Media media) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onMediaAdded(index, media);
            }
        });
    }

    /** Callbacks stop once the browser is released. */
    private void post(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased && mListener != null)
                    r.run();
            }
        });
    }
}
