package com.lorvivik.MusicApp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvivik.MusicApp.data.Config;
import com.lorvivik.medialibrary.Medialibrary;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The application: holds the app context, the shared media library and the threads that the
 * screens use for background and UI work. The WeChat API is created and registered here once, so
 * paying works without the login screen having been opened.
 */
public class VLCApplication extends Application {

    private static volatile VLCApplication instance;
    private static final ExecutorService sBackground = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VLCApplication-background");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Config.wx_api = WXAPIFactory.createWXAPI(this, Config.APP_ID, false);
        Config.wx_api.registerApp(Config.APP_ID);
    }

    /** The application context, null until the application is created. */
    public static Context getAppContext() {
        return instance;
    }

    public static Medialibrary getMLInstance() {
        return Medialibrary.getInstance(instance);
    }

    /** Runs the task on a background thread, also when called from one. */
    public static void runBackground(Runnable runnable) {
        sBackground.execute(runnable);
    }

    /** Runs the task on the main thread: at once when already there, else posted. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }
}
