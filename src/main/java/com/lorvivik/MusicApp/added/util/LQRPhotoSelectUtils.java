package com.lorvivik.MusicApp.added.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the gallery or the camera, optionally cropped to a square, and hands it
 * over as a file in MusicApp/photo on shared storage, with a file:// URI. The owning activity
 * passes its onActivityResult on through attachToActivityForResult.
 */
public class LQRPhotoSelectUtils {

    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;
    public static final int REQ_ZOOM_PHOTO = 10003;

    /**
     * The manifest's FileProvider; its paths (external-path ".") cover shared storage.
     */
    private static final String AUTHORITY = "com.lorvivik.musicapp.fileprovider";

    private Activity mActivity;
    private PhotoSelectListener mListener;
    private boolean mShouldCrop;
    private File mPhotoFile;
    private File mCropFile;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = shouldCrop;
    }

    /**
     * The camera writes straight into a new file, shared through the FileProvider from Android 7.
     */
    public void takePhoto(Activity activity) {
        mActivity = activity;
        mPhotoFile = newFile("photo_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(mPhotoFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    public void selectPhoto(Activity activity) {
        mActivity = activity;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    /**
     * Results of other requests, and cancelled ones, are ignored.
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                cropOrFinish(shareUri(mPhotoFile), mPhotoFile);
                break;
            case REQ_SELECT_PHOTO:
                if (data != null && data.getData() != null) {
                    cropOrFinish(data.getData(), null);
                }
                break;
            case REQ_ZOOM_PHOTO:
                finish(mCropFile);
                break;
        }
    }

    /**
     * Starts the crop screen when cropping is asked for and some app offers it; otherwise hands
     * the picture over as it is. A gallery picture (file null) is copied into a file first.
     */
    private void cropOrFinish(Uri source, File file) {
        if (mShouldCrop) {
            mCropFile = newFile("crop_");
            Uri output = shareUri(mCropFile);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", "JPEG");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The clip carries the grant for the output URI as well as the data URI.
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                mActivity.startActivityForResult(intent, REQ_ZOOM_PHOTO);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (file == null) {
            file = newFile("photo_");
            if (!copy(source, file)) {
                return;
            }
        }
        finish(file);
    }

    private void finish(File file) {
        if (mListener != null && file != null) {
            mListener.onFinish(file, Uri.fromFile(file));
        }
    }

    private File newFile(String prefix) {
        File dir = new File(Environment.getExternalStorageDirectory(), "MusicApp/photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri shareUri(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(mActivity, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    private boolean copy(Uri source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mActivity.getContentResolver().openInputStream(source);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
