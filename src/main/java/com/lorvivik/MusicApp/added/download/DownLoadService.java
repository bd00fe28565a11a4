package com.lorvivik.MusicApp.added.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvivik.MusicApp.VLCApplication;

/**
 * Holds the one DownLoadManager. Nothing starts this service, so the manager is made on first use
 * with the application context.
 */
public class DownLoadService extends Service {

    private static DownLoadManager downLoadManager;

    public static synchronized DownLoadManager getDownLoadManager() {
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(VLCApplication.getAppContext());
        }
        return downLoadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
