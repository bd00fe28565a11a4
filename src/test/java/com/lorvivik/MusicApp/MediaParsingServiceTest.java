package com.lorvivik.MusicApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A folder scan started the way FolderActivity starts one, seen through the local broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MediaParsingServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void discoverIndexesTheFolderAndReportsStartProgressAndEnd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = tmp.newFolder("Music");
        File song = PlaybackServiceTest.wav(new File(dir, "song.wav"), 1);
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("action_service_started");
        filter.addAction("action_progress");
        filter.addAction("action_service_ended");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("action_progress"))
                    action += " " + intent.getIntExtra("action_progress_value", -1) + " " + intent.getStringExtra("action_progress_text");
                received.add(action);
            }
        }, filter);

        Intent intent = new Intent("medialibrary_discover", null, app, MediaParsingService.class)
                .putExtra("extra_path", dir.getPath());
        Robolectric.buildService(MediaParsingService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 500 && !received.contains("action_service_ended"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("action_service_started", "action_progress 100 " + song.getPath(),
                "action_service_ended"), received);
        assertEquals(Uri.fromFile(song).toString(), VLCApplication.getMLInstance().getAudio()[0].getLocation());
        assertEquals(Uri.fromFile(dir).toString() + "/", VLCApplication.getMLInstance().getFoldersList()[0]);
    }
}
