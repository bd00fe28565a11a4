package com.lorvivik.MusicApp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Service for extensions. The app only names its type (SplashActivity); it offers no binding. */
public class ExtensionManagerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
