/*
 * Shows the about screen with the app's version name, an email action, two web links and an update
 * check. The update row asks an OTA server for the latest versioncode and compares it with the
 * installed versionCode, then initupdata shows an UpDateDialog. Confirming an upgrade either
 * installs a complete APK already on external storage or calls showDownloadDialog. That method
 * starts a background thread which streams the file, appending with a Range request when part of
 * it was already written, and posts progress, completion or failure to handler on the main thread.
 * The handler checks the package name and signatures before launching the installer. The expected
 * total size is kept in SharedPreferences so isExistence can later tell whether the saved file is
 * complete.
 */
package com.lorvivik.MusicApp.added.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.lorvivik.MusicApp.ExternalMonitor;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.R;
import com.lorvivik.MusicApp.added.util.ToastUtil;
import com.lorvivik.MusicApp.added.view.DownloadExceptionDialog;
import com.lorvivik.MusicApp.added.view.ProgresssDialog;
import com.lorvivik.MusicApp.added.view.UpDateDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity {


    /**
     * Message codes the download thread sends to handler: a progress tick, end of stream, and an
     * exception.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_FAILED = 3;
    /**
     * Download percentage, written by the download thread and read by handler on each DOWNLOADING
     * message.
     */
    private int progress;
    /**
     * Reset to false at the start of each download run and set true when the stream ends; the read
     * loop stops once it is true.
     */
    private boolean cancelFlag = false;
    /**
     * Bytes appended to updateFile so far. Above zero, the next download keeps the partial file
     * and requests only the remainder; at zero, the old file is deleted first. The handler resets
     * it to 0 when a finished APK fails the signature check.
     */
    private int mLoadedByteLength = 0;
    /**
     * Running byte total used as the numerator of progress, accumulated across download attempts
     * until the handler resets it.
     */
    private int count = 0;
    /**
     * Total size reported by the first, non-resumed connection; it is the denominator of progress
     * and is also saved through saveData.
     */
    private long length;
    private String versioncode;
    /**
     * Path of the APK relative to the OTA server host, taken from the update response and appended
     * to the host in downloadAPK.
     */
    private String apkUrl;
    /**
     * Set only when external storage is mounted. While updateFile is still null, the confirm
     * handler treats the APK as missing and starts a download.
     */
    private File updateDir = null;
    private File updateFile = null;
    /**
     * Kept in a field so handler can push progress into the dialog this builder created.
     */
    private ProgresssDialog.Builder progresssbuilder;
    private ProgresssDialog progresssDialog;
    private RelativeLayout back, about_update, about_email, about_official, about_attention;
    private TextView versions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.about_activity);
        setGonePlayColumn();
        // initView has to run after baseSetContentView because it looks up views in that layout.
        initView();

    }


    private void initView() {
        back = findViewById(R.id.back);
        about_update = findViewById(R.id.about_update);
        about_email = findViewById(R.id.about_email);
        about_official = findViewById(R.id.about_official_website);
        about_attention = findViewById(R.id.about_attention);
        versions = findViewById(R.id.versions);

        back.setOnClickListener(this);
        about_update.setOnClickListener(this);
        about_email.setOnClickListener(this);
        about_official.setOnClickListener(this);
        about_attention.setOnClickListener(this);
        // Index 0 of getVersion() is the versionName, so the label reads as the app name, two
        // spaces, then e.g. "1.2".
        versions.setText(getResources().getString(R.string.lorvivik_music) + "  " + getVersion().get(0));
    }


    /**
     * The base class handles the tap first, then the ids registered in initView are dispatched
     * here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.about_update:
                checkupdate();
                break;
            case R.id.about_email:
                aboutEmail();
                break;
            case R.id.about_official_website:
                String url = "http://www.vendor.example";
                intiWebsite(url);
                break;
            case R.id.about_attention:
                String urlAttention = "http://weibo.com/examplevendor";
                intiWebsite(urlAttention);
                break;
            default:
                break;
        }


    }

    /**
     * 发送邮件
     */
    private void aboutEmail() {
        // A mailto URI with ACTION_SENDTO limits the chooser to mail apps, and the chooser title
        // comes from selct_mail.
        Uri uri = Uri.parse("mailto:support@vendor.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.selct_mail)));
    }

    /**
     * 打开浏览器
     */
    private void intiWebsite(String url) {
        // If no app can handle the VIEW intent, startActivity throws; the exception is caught and
        // a toast asks the user to check the browser instead of crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, getResources().getString(R.string.check_the_browser));
        }
    }


    /***
     * 获取版本号
     */
    public ArrayList<String> getVersion() {
        // Returns a two-element list: [0] versionName and [1] versionCode as a string, e.g.
        // ["1.2", "12"]. If the package lookup throws, it returns null.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            String version = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            ArrayList<String> mList = new ArrayList<>();
            mList.add(version);
            mList.add(String.valueOf(versionCode));

            return mList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前应用版本号 versionCode
     */
    public int getVersionCode() {
        // Stays 0 if the lookup throws, so any server versioncode above 0 then counts as newer.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /***
     * 从服务器上检查是否需要更新
     */
    private void checkupdate() {
        // With no connection, only a toast is shown, using MainActivity.context rather than this
        // activity.
        if (!ExternalMonitor.isConnected()) {
            Toast.makeText(MainActivity.context, R.string.no_network, Toast.LENGTH_SHORT).show();
        } else {
            OkHttpUtils.get().url("http://ota.vendor.example:9000/IOtaServer/otaserver?para0=SLApp&para1=MusicApp").build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(AboutActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // Expects an object with a "MusicApp" array whose first element
                                // holds "versioncode" as a decimal string and "url". For example,
                                // "15" against an installed 12 calls initupdata(true), while "12"
                                // calls initupdata(false). A response without the key shows the
                                // up-to-date dialog; a JSONException is only logged and no dialog
                                // appears.
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("MusicApp")) {
                                    JSONArray array = obj.getJSONArray("MusicApp");
                                    JSONObject jsonObject = (JSONObject) array.get(0);
                                    versioncode = jsonObject.getString("versioncode");
                                    int versionCode = Integer.parseInt(versioncode);
                                    int currentCode = getVersionCode();
                                    apkUrl = jsonObject.getString("url");
                                    if (versionCode > currentCode) {
                                        initupdata(true);
                                    } else {
                                        initupdata(false);
                                    }
                                } else {
                                    initupdata(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

        }


    }


    /**
     * hasUpdate chooses between an up-to-date notice whose button only closes it and an upgrade
     * prompt whose button installs or downloads the APK.
     */
    private void initupdata(boolean hasUpdate) {

        /**
         * 判断是否插入SD卡
         */
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Points at downloader/MusicApp.apk on external storage. When storage isn't mounted,
            // the fields keep their earlier values, possibly null.
            updateDir = new File(Environment.getExternalStorageDirectory(), "downloader");
            updateFile = new File(updateDir.getPath(), "MusicApp.apk");
        }

        final UpDateDialog.Builder builder = new UpDateDialog.Builder(AboutActivity.this);

        final UpDateDialog dialog = builder.create();

        if (!hasUpdate) {
            builder.setTitleTextListener(getResources().getString(R.string.latest_version));
            builder.setTitleText2Listener(getResources().getString(R.string.close));
            dialog.show();

            builder.setOnConfirmClickListener(new UpDateDialog.Builder.OnConfirmClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });

        } else {
            builder.setTitleTextListener(getResources().getString(R.string.need_update));
            builder.setTitleText2Listener(getResources().getString(R.string.upgrade));
            dialog.show();

            // Write and read storage permissions are requested as soon as the upgrade prompt
            // appears, before the user confirms, because the APK is saved to external storage. The
            // result isn't awaited here.
            if (ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AboutActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            if (ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AboutActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }

            builder.setOnConfirmClickListener(new UpDateDialog.Builder.OnConfirmClickListener() {
                @Override
                public void onClick() {
                    // Without a download path from the server, nothing can be fetched, so a toast
                    // is shown and the dialog stays open.
                    if (apkUrl == null || TextUtils.isEmpty(apkUrl)) {
                        Toast.makeText(AboutActivity.this, R.string.no_download_link, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The file on disk is reused only if its size equals the total stored by
                    // saveData and it carries this app's package name and signatures. Otherwise
                    // (no file, a partial file, or a foreign APK) a download starts. For example,
                    // with a stored total of 5,000,000 and a 3,000,000-byte file, the download
                    // resumes only if mLoadedByteLength is above zero; otherwise the file is
                    // deleted and fetched again.
                    if (updateFile == null || !isExistence(updateFile.length()) || !hasSameSignature(updateFile.getAbsolutePath())) {
                        showDownloadDialog();
                    } else {
                        Intent installIntent = getApkFileIntent(updateFile.getAbsolutePath());
                        startActivity(installIntent);
                    }
                    dialog.dismiss();
                }
            });


        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * download thread are handled there and can touch the UI.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    progresssbuilder.setProgressBar(progress);
                    break;
                case DOWNLOADED:
                    if (progresssDialog != null) {
                        progresssDialog.dismiss();
                    }
                    // A finished file that is not this package with the same signatures is deleted
                    // and the counters are reset, so retrying from downloadException starts from
                    // byte 0.
                    if (!hasSameSignature(updateFile.getAbsolutePath())) {
                        updateFile.delete();
                        mLoadedByteLength = 0;
                        count = 0;
                        downloadException();
                        break;
                    }
                    Intent install = getApkFileIntent(updateFile.getAbsolutePath());
                    startActivity(install);
                    break;
                // The partial bytes and mLoadedByteLength are kept, so choosing to continue
                // resumes with a Range request.
                case DOWNLOAD_FAILED:
                    progresssDialog.dismiss();
                    downloadException();
                    break;
            }


        }
    };

    /**
     * app 安装
     */
    public Intent getApkFileIntent(String file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 必须
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(this, "com.lorvivik.musicapp.fileprovider", new File(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(file));
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * 安装包的包名与签名是否与当前应用一致
     */
    private boolean hasSameSignature(String path) {
        // Returns true only when the archive parses, declares this app's package name, has at
        // least one signature, and its signature set equals the installed app's set, ignoring
        // order. Any exception yields false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] apkSignatures = archive.signatures;
            Signature[] appSignatures = installed.signatures;
            if (apkSignatures == null || appSignatures == null || apkSignatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(apkSignatures)).equals(new HashSet<>(Arrays.asList(appSignatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 本地文件大小是否与记录的下载总大小一致
     */
    public boolean isExistence(long fileLength) {
        // Compares the file size with the total saved at the start of a fresh download. For
        // example, stored 5,000,000 and a file of 5,000,000 gives true. A stored 0 (never saved)
        // or a 0-length or missing file gives false.
        boolean flag = false;
        SharedPreferences preferences = getSharedPreferences("downloadTool", Context.MODE_PRIVATE);
        long totalLength = preferences.getLong("totalLength", 0);
        if (totalLength == 0 || fileLength == 0) {
            return false;
        } else {
            long l = totalLength - fileLength;
            if (l == 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The dialog is not cancelable, so it closes only through handler or the storage-missing path.
     * The builder must be stored before downloadAPK starts because handler updates the bar through
     * it.
     */
    public void showDownloadDialog() {

        progresssbuilder = new ProgresssDialog.Builder(AboutActivity.this);
        progresssDialog = progresssbuilder.create();


        progresssDialog.setCancelable(false);

        progresssDialog.show();
        //下载apk

        downloadAPK();

    }


    /**
     * Network and file work run on a new thread; the UI is changed only through handler or
     * runOnUiThread.
     */
    public void downloadAPK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cancelFlag = false;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    updateDir = new File(Environment.getExternalStorageDirectory(), "downloader");
                    updateFile = new File(updateDir.getPath(), "MusicApp.apk");
                    // A fresh download, with nothing written yet, first deletes any earlier file
                    // and directory; a resumed one keeps the partial file to append to.
                    if (mLoadedByteLength <= 0) {
                        cheanUpdateFile();

                    }
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        URL url = null;
                        HttpURLConnection conn = null;

                        // apkUrl is a server-relative path, so it is appended to the OTA host.
                        url = new URL("http://ota.vendor.example:9000" + apkUrl);

                        conn = (HttpURLConnection) url.openConnection();
                        conn.setUseCaches(false);

                        // On resume, the request asks for bytes from mLoadedByteLength onward;
                        // after 40,960 bytes the header is "bytes=40960-". Only a fresh download
                        // reads the content length and saves it as the total for isExistence, so
                        // length keeps the value from the first attempt.
                        if (mLoadedByteLength > 0) {
                            conn.setRequestProperty("Range", "bytes=" + mLoadedByteLength + "-");
                            conn.connect();
                        } else {
                            conn.connect();
                            length = conn.getContentLength();
                            saveData(length);
                        }

                        is = conn.getInputStream();

                        byte[] buffer = new byte[1024];
                        int len;

                        // The directory and file are recreated here because cheanUpdateFile may
                        // have removed them.
                        if (!updateDir.exists()) {
                            updateDir.mkdirs();
                        }
                        if (!updateFile.exists()) {
                            updateFile.createNewFile();
                        }

                        // Opened in append mode so resumed bytes follow the partial data already
                        // on disk.
                        fos = new FileOutputStream(updateFile, true);

                        while (true) {
                            // read returns -1 at end of stream; that pass sends DOWNLOADED and
                            // leaves the loop. As a progress example, count 2,500,000 of length
                            // 5,000,000 gives 50.
                            len = is.read(buffer);
                            count += len;
                            progress = (int) (((float) count / length) * 100);
                            //更新进度
                            handler.sendEmptyMessage(DOWNLOADING);

                            if (len > 0) {
                                fos.write(buffer, 0, len);
                                mLoadedByteLength = len + mLoadedByteLength;
                            } else {
                                // 读取结束，下载完成
                                handler.sendEmptyMessage(DOWNLOADED);
                                cancelFlag = true;
                                break;
                            }
                            if (cancelFlag) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception reports DOWNLOAD_FAILED, and mLoadedByteLength still holds
                        // the bytes already written.
                        handler.sendEmptyMessage(DOWNLOAD_FAILED);
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    // Without mounted storage, the progress dialog is closed and a toast is shown
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progresssDialog.dismiss();
                            Toast.makeText(AboutActivity.this, R.string.inexistence, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();


    }

    /***
     * 删除本地已有的更新文件
     */
    private void cheanUpdateFile() {
        // Runs only for a fresh download, to discard an earlier APK before a new one is written.
        if (updateFile.exists() || updateDir.exists()) {
            updateDir.delete();
            updateFile.delete();
        }
    }

    /**
     * 保存文件大小
     */
    private void saveData(long length) {
        // commit writes synchronously, which is fine here because saveData is called on the
        // download thread.
        SharedPreferences preferences = getSharedPreferences("downloadTool", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("totalLength", length);
        editor.commit();

    }


    /**
     * 提示下载失败
     */

    private void downloadException() {
        // Continue reopens the progress dialog and downloads again, resuming if mLoadedByteLength
        // is above zero; cancel only closes the dialog.
        DownloadExceptionDialog.Builder builder = new DownloadExceptionDialog.Builder(AboutActivity.this);

        final DownloadExceptionDialog dialog = builder.create();

        dialog.show();

        builder.setOnGoonClickListener(new DownloadExceptionDialog.Builder.OnGoonClickListener() {
            @Override
            public void onGoonClick() {
                showDownloadDialog();
                dialog.dismiss();
            }
        });

        builder.setOnCancelClickListener(new DownloadExceptionDialog.Builder.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
    }


}
