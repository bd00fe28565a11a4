/*
 * Drives the media-library scan screen: a button asks MediaParsingService to scan, and local
 * broadcasts from that service report start, progress and end. A broadcast receiver turns each
 * broadcast into a numbered message for a Handler, which updates the count text, the button label
 * and the ScanView animation. The bMediaScanning flag is set on start and cleared on end. It stops
 * a second scan from being requested while one runs, and it makes the end handling happen once per
 * scan. The back and home buttons both launch MainActivity, and destroying the screen tells the
 * service to force-exit.
 */
package com.lorvivik.MusicApp.added.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.MediaParsingService;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.view.ScanView;
import com.lorvivik.MusicApp.helpers.UiTools;
import com.lorvivik.MusicApp.util.Permissions;
import com.lorvivik.MusicApp.util.SpUtils;
import com.lorvivik.MusicApp.util.Strings;

public class ScanActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back;
    private RelativeLayout to_home;
    private ScanView scan_view;
    private TextView scan_state;
    private Button scan_btn;
    public static final String EXTRA_FIRST_RUN = "extra_first_run";
    public static final String EXTRA_UPGRADE = "extra_upgrade";
    public static final String ACTION_SHOW_PLAYER = Strings.buildPkgString("gui.ShowPlayer");

    /** Stored in a SharedPreference, it allows to detect the first launch of the app */
    private static final String PREF_FIRST_RUN = "first_run";

    public static final String TAG = "VLC/StartActivity";

    /**
     * Holds the last action_progress_value received; the Handler's progress case shows the
     * library's audio count, not this field.
     */
    private int progressVlue;
    /**
     * True from the service-started broadcast until the service-ended broadcast; read by the scan
     * button and by the ended case.
     */
    private boolean bMediaScanning = false;

    /**
     * Created without a Looper while the activity is constructed, so it handles messages on that
     * thread. Codes: 0 is scan started (count shows 0 and the button shows scanning), 1 is
     * progress (current audio count), 2 is scan finished (final count, toast, scanFlag stored as
     * 1, animation stopped).
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    scan_state.setText("0"+getResources().getString(R.string.piece));
                    scan_btn.setText(R.string.scaning);
                    break;
                case 1:
                    scan_state.setText(VLCApplication.getMLInstance().getAudioCount()+getResources().getString(R.string.piece));
                    break;
                case 2:
                    scan_state.setText(VLCApplication.getMLInstance().getAudioCount()+getResources().getString(R.string.piece));
                    scan_btn.setText(R.string.click_scanning);
                    Toast.makeText(ScanActivity.this,R.string.scan_complete,Toast.LENGTH_SHORT).show();
                    // Records scanFlag = 1 in preferences after every completed scan.
                    SpUtils.put(ScanActivity.this, "scanFlag",1);
                    scan_view.stop();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.scan_activity);
        setGonePlayColumn();
        initView();
        // The four service actions are subscribed to here, before any scan can be requested from
        // this screen; the receiver is removed in onDestroy.
        final IntentFilter filter = new IntentFilter("action_service_started");
        filter.addAction("action_service_ended");
        filter.addAction("action_progress");
        filter.addAction("action_new_storage");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
        // A launch intent may carry a storage path under action_notify_StorageChanges; a non-empty
        // one triggers the new-storage prompt right away.
        if (getIntent().getExtras() != null) {
            String storagePath = getIntent().getExtras().getString("action_notify_StorageChanges");
            if (storagePath != null && !storagePath.equals("")) {
                UiTools.newStorageDetected(this, storagePath);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        to_home = (RelativeLayout) findViewById(R.id.to_home);
        scan_view = (ScanView) findViewById(R.id.scan_view);
        scan_state = (TextView) findViewById(R.id.scan_state);
        scan_btn = (Button) findViewById(R.id.scan_btn);
        back.setOnClickListener(this);
        to_home.setOnClickListener(this);
        scan_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
                Intent intentBack = new Intent(this, MainActivity.class);
                startActivity(intentBack);
                break;
            case R.id.to_home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.scan_btn:

                // Only requests a scan when none is known to be running; otherwise it just shows a
                // toast saying one is in progress.
                if(bMediaScanning == false) {
                    scan_view.start();
                    // Relies on MainActivity's static mService being set; if it holds media,
                    // playback is stopped before the scan intent is sent.
                    if (MainActivity.mService.hasMedia())
                        MainActivity.mService.stop();
                    startService(new Intent("medialibrary_scan", null, this, MediaParsingService.class));
                }
                else
                {
                    Toast.makeText(this,R.string.scaning1,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sends medialibrary_init with the first-run and upgrade flags, but only when the library
     * isn't initiated yet and storage can be read; otherwise it does nothing.
     */
    private void startMedialibrary(boolean firstRun, boolean upgrade)
    {
        if (!VLCApplication.getMLInstance().isInitiated() && Permissions.canReadStorage(this)) {
            Log.d(TAG, "startMedialibrary: " + VLCApplication.getMLInstance().isInitiated() + " :" + Permissions.canReadStorage(this));
            System.out.println("startMedialibrary ==========");
            startService(new Intent("medialibrary_init", null, this, MediaParsingService.class)
                    .putExtra(EXTRA_FIRST_RUN, firstRun)
                    .putExtra(EXTRA_UPGRADE, upgrade));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the parsing service to force-exit when the screen goes away, then drops the
        // receiver registered in onCreate.
        startService(new Intent("action_service_forceexit", null, this, MediaParsingService.class));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * Only turns broadcasts into flag changes and Handler messages, or into the storage prompt; a
     * broadcast with the ACTION_SHOW_PLAYER action is ignored.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SHOW_PLAYER.equals(action))
            {
                return;
            }

            switch (action) {
                case "action_progress":
                    progressVlue = intent.getIntExtra("action_progress_value", 0);
                    handler.obtainMessage(1).sendToTarget();
                    break;
                case "action_service_started":
                    bMediaScanning = true;
                    handler.obtainMessage(0).sendToTarget();
                    break;
                case "action_service_ended":
                    // Only the first ended broadcast after a start produces the completion
                    // message; any repeat finds the flag already false and does nothing.
                    if(bMediaScanning == true) {
                        bMediaScanning = false;
                        handler.obtainMessage(2).sendToTarget();
                    }
                    break;
                case "action_new_storage":
                    // Passes the path from extra_path to the same new-storage prompt used in
                    // onCreate.
                    UiTools.newStorageDetected(ScanActivity.this, intent.getStringExtra("extra_path"));
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Hardware back opens MainActivity instead of finishing, matching the back and home
            // buttons; returning true consumes the key.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
