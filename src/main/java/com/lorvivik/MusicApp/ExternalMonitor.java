/*
 * Keeps one system receiver per kind of event in static state shared by the whole app: the first
 * subscribe call registers it on the application context, and it is unregistered once the last
 * subscriber is removed. Network broadcasts become a single connected flag passed to every
 * observer. Storage subscribers are only counted, since mount events reach screens through a local
 * broadcast. All subscribe and unsubscribe calls share the class lock.
 */
package com.lorvivik.MusicApp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Watches the network and the storage volumes. Network changes go to the subscribed observers;
 * a storage that is mounted (e.g. an SD card put in) is told to the app as the local broadcast
 * "action_notify_StorageChanges" with its path in "extra_path".
 */
public class ExternalMonitor {

    public interface NetworkObserver {
        void onNetworkConnectionChanged(boolean connected);
    }

    /**
     * A copy-on-write set, because onReceive walks it without the class lock while subscribers may
     * be added or removed.
     */
    private static final Set<NetworkObserver> sNetworkObservers = new CopyOnWriteArraySet<>();
    /**
     * Only touched under the class lock; its size decides when the storage receiver is
     * unregistered.
     */
    private static final Set<Activity> sStorageSubscribers = new HashSet<>();
    private static BroadcastReceiver sNetworkReceiver;
    private static BroadcastReceiver sStorageReceiver;

    public static boolean isConnected() {
        Context context = VLCApplication.getAppContext();
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no app context, no connectivity manager or no active network.
        return info != null && info.isConnected();
    }

    public static synchronized void subscribeNetworkCb(NetworkObserver observer) {
        sNetworkObservers.add(observer);
        // Subscribing the same observer again is ignored by the set and registers nothing new.
        if (sNetworkReceiver != null)
            return;
        sNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The state is read afresh rather than from the intent, so every observer gets the
                // same value.
                boolean connected = isConnected();
                for (NetworkObserver networkObserver : sNetworkObservers)
                    networkObserver.onNetworkConnectionChanged(connected);
            }
        };
        VLCApplication.getAppContext().registerReceiver(sNetworkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unsubscribeNetworkCb(NetworkObserver observer) {
        sNetworkObservers.remove(observer);
        if (sNetworkObservers.isEmpty() && sNetworkReceiver != null) {
            VLCApplication.getAppContext().unregisterReceiver(sNetworkReceiver);
            sNetworkReceiver = null;
        }
    }

    public static synchronized void subscribeStorageCb(Activity activity) {
        sStorageSubscribers.add(activity);
        if (sStorageReceiver != null)
            return;
        sStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getData() == null)
                    return;
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("action_notify_StorageChanges").putExtra("extra_path", intent.getData().getPath()));
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // Mount broadcasts carry the volume as a file URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("file");
        VLCApplication.getAppContext().registerReceiver(sStorageReceiver, filter);
    }

    public static synchronized void unsubscribeStorageCb(Activity activity) {
        sStorageSubscribers.remove(activity);
        if (sStorageSubscribers.isEmpty() && sStorageReceiver != null) {
            VLCApplication.getAppContext().unregisterReceiver(sStorageReceiver);
            sStorageReceiver = null;
        }
    }
}
