package com.lorvivik.MusicApp.audio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorvivik.MusicApp.PlaybackService;

import java.util.ArrayList;
import java.util.List;

/** An activity bound to the playback service while it is started. */
public class PlaybackServiceActivity extends Activity implements PlaybackService.Client.Callback {

    private final Helper mHelper = new Helper(this, this);

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    public Helper getHelper() {
        return mHelper;
    }

    @Override
    public void onConnected(PlaybackService service) {
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Binds the playback service for a client: onStart binds, and the client (and each registered
     * fragment) gets onConnected(service) once the service is there; onStop unbinds and tells them
     * onDisconnected(). The constructor only stores its arguments, so it can run before the
     * context is attached.
     */
    public static class Helper {
        private final Context mContext;
        private final PlaybackService.Client.Callback mCallback;
        private final List<PlaybackService.Client.Callback> mFragmentCallbacks = new ArrayList<>();
        private PlaybackService mService;
        private boolean mBound;

        private final ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (!(binder instanceof PlaybackService.LocalBinder))
                    return;
                mService = ((PlaybackService.LocalBinder) binder).getService();
                mCallback.onConnected(mService);
                for (PlaybackService.Client.Callback callback : new ArrayList<>(mFragmentCallbacks))
                    callback.onConnected(mService);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                disconnected();
            }
        };

        public Helper(Context context, PlaybackService.Client.Callback callback) {
            mContext = context;
            mCallback = callback;
        }

        public void registerFragment(PlaybackService.Client.Callback callback) {
            if (mFragmentCallbacks.contains(callback))
                return;
            mFragmentCallbacks.add(callback);
            if (mService != null)
                callback.onConnected(mService);
        }

        public void unregisterFragment(PlaybackService.Client.Callback callback) {
            if (mFragmentCallbacks.remove(callback) && mService != null)
                callback.onDisconnected();
        }

        public void onStart() {
            if (mBound)
                return;
            mBound = mContext.bindService(new Intent(mContext, PlaybackService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
        }

        public void onStop() {
            if (!mBound)
                return;
            mBound = false;
            mContext.unbindService(mConnection);
            disconnected();
        }

        private void disconnected() {
            if (mService == null)
                return;
            mService = null;
            mCallback.onDisconnected();
            for (PlaybackService.Client.Callback callback : new ArrayList<>(mFragmentCallbacks))
                callback.onDisconnected();
        }
    }
}
