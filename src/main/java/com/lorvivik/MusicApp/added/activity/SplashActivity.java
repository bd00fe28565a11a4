/*
 * Launch screen that records the app's version code and makes entry to MainActivity depend on
 * storage permissions. On every start it checks both the write and read external-storage
 * permissions. If both are granted, it opens MainActivity after a one-second delay and finishes
 * itself; otherwise it asks for them. The permission callback opens MainActivity the same way once
 * the first reported result is granted. Otherwise the splash stays on screen until the next start
 * asks again.
 */
package com.lorvivik.MusicApp.added.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvivik.MusicApp.ExtensionManagerService;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.util.StatusBarUtils;
import com.lorvivik.MusicApp.util.Strings;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before MainActivity opens after permissions are confirmed.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    private Handler handler;
    public static final String EXTRA_FIRST_RUN = "extra_first_run";
    public static final String EXTRA_UPGRADE = "extra_upgrade";
    public static final String ACTION_SHOW_PLAYER = Strings.buildPkgString("gui.ShowPlayer");

    /** Stored in a SharedPreference, it allows to detect the first launch of the app */
    private static final String PREF_FIRST_RUN = "first_run";

    public static final String TAG = "VLC/StartActivity";

    private static final int ALREADY_SCAN = 1;

    private ExtensionManagerService mExtensionManagerService;
    private ServiceConnection mExtensionServiceConnection;

    //定义权限请求码
    private static final int PERMISSION_REQUEST_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);
        StatusBarUtils.setTranslucentForImageView(this, null);
        // Created on the main thread in onCreate; used only for the delayed launch posts.
        handler = new Handler();

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        final int currentVersionNumber = getVersionCode();

        // PREF_FIRST_RUN holds the last seen version code, or -1 when absent. It is rewritten
        // whenever it differs from the current code; for example, saved 5 with current 6 stores 6.
        int savedVersionNumber = pref.getInt(PREF_FIRST_RUN, -1);
        if (savedVersionNumber == -1 || savedVersionNumber != currentVersionNumber)
            pref.edit().putInt(PREF_FIRST_RUN, currentVersionNumber).apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
        storagePermission();

    }


    /**
     * Returns the package's versionCode, or -1 if the package lookup throws NameNotFoundException.
     */
    public int getVersionCode() {
        int versionCode = -1;
        try {
            String pkName = this.getApplicationContext().getPackageName();
            versionCode = this.getApplicationContext().getPackageManager().getPackageInfo(
                    pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Called from onStart, so each return to this screen checks again and, if needed, asks again.
     */
    private void storagePermission() {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (checkPermission(SplashActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) && checkPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //用户已经授予该权限
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);

                    SplashActivity.this.finish();
                }
            }, SPLASH_DISPLAY_LENGHT);
        } else {
            //用户没有授予该权限，去申请
            ActivityCompat.requestPermissions(this, new String[]{  Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            // Both requests use PERMISSION_REQUEST_CODE, so the callback handles a result from
            // either one the same way.
            ActivityCompat.requestPermissions(this, new String[]{  Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Builds a yes/no dialog whose positive button requests the given permissions again with the
     * given code; the negative button or cancelling just closes it.
     */
    private void showRequestPermissionDialog(final String[] permission, final int requestCode){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("使用该功能需要使用SD卡权限\n是否再次开启权限");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat.requestPermissions(SplashActivity.this, permission, requestCode);
            }
        });
        builder.setNegativeButton("否", null);
        builder.setCancelable(true);
        builder.show();
    }



    /**
     * 检测权限
     */
    private boolean checkPermission(Context context,String permission) {
        return ContextCompat.checkSelfPermission(context,permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断权限授权回调的方法
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("requestCode : " + requestCode);
        // Results with another request code, or with an empty grantResults, are ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 ) {

            // Only the first entry of this callback's results decides; when it is granted, the
            // same delayed launch as in storagePermission runs.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED  ) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }, SPLASH_DISPLAY_LENGHT);
            }
        }
    }
}
