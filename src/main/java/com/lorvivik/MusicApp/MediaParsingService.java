package com.lorvivik.MusicApp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvivik.MusicApp.util.Util;
import com.lorvivik.libvlc.util.AndroidUtil;
import com.lorvivik.medialibrary.Medialibrary;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Indexes media through the media library, one request at a time on a worker thread, and tells
 * the screens how it goes with local broadcasts: action_service_started, action_progress
 * (action_progress_value in percent, action_progress_text the path being read),
 * action_service_ended, and action_new_storage (extra_path) for a storage root the library does
 * not hold yet.
 * <p>
 * Start actions: medialibrary_init (extra_first_run: index the primary storage; extra_upgrade:
 * index the known folders again), medialibrary_scan (every storage root and the known folders),
 * medialibrary_reload and medialibrary_discover (the folder in extra_path), and
 * action_service_forceexit, which drops what is waiting and stops the service.
 */
public class MediaParsingService extends Service {

    public static final String ACTION_INIT = "medialibrary_init";
    public static final String ACTION_SCAN = "medialibrary_scan";
    public static final String ACTION_RELOAD = "medialibrary_reload";
    public static final String ACTION_DISCOVER = "medialibrary_discover";
    public static final String ACTION_FORCE_EXIT = "action_service_forceexit";
    public static final String EXTRA_PATH = "extra_path";

    private ExecutorService mWorker;
    private int mPending;

    @Override
    public void onCreate() {
        super.onCreate();
        mWorker = Executors.newSingleThreadExecutor();
        Medialibrary.getInstance(this).setProgressListener(new Medialibrary.ProgressListener() {
            @Override
            public void onProgress(int percent, String path) {
                send(new Intent("action_progress")
                        .putExtra("action_progress_value", percent)
                        .putExtra("action_progress_text", path));
            }
        });
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String action = intent == null ? null : intent.getAction();
        if (action == null || ACTION_FORCE_EXIT.equals(action)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        synchronized (this) {
            mPending++;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                send(new Intent("action_service_started"));
                try {
                    work(action, intent);
                } finally {
                    send(new Intent("action_service_ended"));
                    synchronized (MediaParsingService.this) {
                        if (--mPending == 0)
                            stopSelf(startId);
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    /** On the worker thread: one request. */
    private void work(String action, Intent intent) {
        Medialibrary ml = Medialibrary.getInstance(this);
        if (!ml.isInitiated())
            ml.init();
        switch (action) {
            case ACTION_INIT:
                if (intent.getBooleanExtra("extra_upgrade", false))
                    ml.reload();
                List<String> roots = Util.getExtendedMemoryPath(this);
                if (intent.getBooleanExtra("extra_first_run", false))
                    ml.discover(roots.get(0));
                // Other storages are offered to the user (ScanActivity asks) rather than indexed.
                for (int i = 1; i < roots.size(); i++) {
                    if (!isKnown(ml, roots.get(i)))
                        send(new Intent("action_new_storage").putExtra(EXTRA_PATH, roots.get(i)));
                }
                break;
            case ACTION_SCAN:
                ml.reload();
                for (String root : Util.getExtendedMemoryPath(this))
                    ml.discover(root);
                break;
            case ACTION_RELOAD:
                ml.reload(intent.getStringExtra(EXTRA_PATH));
                break;
            case ACTION_DISCOVER:
                ml.discover(intent.getStringExtra(EXTRA_PATH));
                break;
        }
    }

    /** Whether the library holds a folder on this storage root. */
    private static boolean isKnown(Medialibrary ml, String root) {
        String prefix = AndroidUtil.PathToUri(root).toString() + "/";
        for (String folder : ml.getFoldersList()) {
            if (folder.startsWith(prefix))
                return true;
        }
        return false;
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        mWorker.shutdownNow();
        Medialibrary.getInstance(this).setProgressListener(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
