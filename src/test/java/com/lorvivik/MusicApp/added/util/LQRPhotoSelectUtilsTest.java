package com.lorvivik.MusicApp.added.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LQRPhotoSelectUtilsTest {

    @Test
    public void cameraThenCropGivesAFileUri() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Uri> results = new ArrayList<>();
        LQRPhotoSelectUtils utils = new LQRPhotoSelectUtils(activity, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                results.add(outputUri);
            }
        }, true);

        utils.takePhoto(activity);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Shared through the app's FileProvider.
        assertEquals("com.lorvivik.musicapp.fileprovider", shot.getAuthority());

        utils.attachToActivityForResult(LQRPhotoSelectUtils.REQ_TAKE_PHOTO, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        assertTrue(results.isEmpty());

        utils.attachToActivityForResult(LQRPhotoSelectUtils.REQ_ZOOM_PHOTO, Activity.RESULT_OK, new Intent());
        assertEquals(1, results.size());
        assertEquals("file", results.get(0).getScheme());
    }
}
