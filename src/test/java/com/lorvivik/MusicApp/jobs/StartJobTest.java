/*
 * Runs the app's start under Robolectric with storage permissions first denied. The splash
 * activity is started, the host grants what it requested and advances the clock one second, and
 * home must be the next activity started. The test then waits for the library to index the one WAV
 * file. It checks that the splash is finishing and that home's static service is the host's
 * playback.
 */
package com.lorvivik.MusicApp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorvivik.MusicApp.Host;
import com.lorvivik.MusicApp.MainActivity;
import com.lorvivik.MusicApp.VLCApplication;
import com.lorvivik.MusicApp.added.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 1: the launcher starts the splash, storage is granted, and home opens with the library indexed. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void launcherGrantsStorageOpensHomeAndIndexesTheMusicFolder() throws Exception {
        Host host = new Host();
        Host.song(new File(host.music, "one.wav"), 2, "One", "Band", "Album", "Rock");
        // Denying both storage permissions first means the splash has to ask for them, which
        // grantRequestedPermissions then answers.
        org.robolectric.Shadows.shadowOf(host.app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashActivity splash = host.start(SplashActivity.class);
        host.grantRequestedPermissions(splash);
        host.advance(1000);
        MainActivity main = host.next(splash, MainActivity.class);

        host.waitFor(() -> VLCApplication.getMLInstance().getAudioCount() == 1);
        assertTrue(splash.isFinishing());
        assertSame(host.playback, MainActivity.mService);
        assertEquals("One", VLCApplication.getMLInstance().getAudio()[0].getTitle());
    }
}
