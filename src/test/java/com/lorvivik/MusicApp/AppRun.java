package com.lorvivik.MusicApp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvivik.MusicApp.added.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Runs the app as its users start it: the launcher's SplashActivity, then the screens it leads to, with the
 * host's part done by {@link Host}. Not a test of its own (surefire's default includes leave it out): the
 * README's run command starts it with -Dtest=AppRun. Settings: app.music (a folder copied into the device's
 * Music folder), app.activity (a screen to open after home, e.g. one that nothing in the app starts),
 * app.extras (its string extras, as key=value;key=value), app.screenshot (the PNG written).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {

    @Test
    public void run() throws Exception {
        Host host = new Host();
        String music = System.getProperty("app.music");
        if (music != null) copy(new File(music), host.music);

        final boolean[] scanned = {false};
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanned[0] = true;
            }
        }, new IntentFilter("action_service_ended"));

        SplashActivity splash = host.start(SplashActivity.class);
        if (shadowRequested(splash)) host.grantRequestedPermissions(splash);
        host.advance(1000);
        Activity screen = host.next(splash, MainActivity.class);
        host.waitFor(() -> scanned[0]);
        host.advance(500);

        String name = System.getProperty("app.activity");
        if (name != null && !name.isEmpty()) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            Intent intent = new Intent(host.app, cls);
            String extras = System.getProperty("app.extras", "");
            for (String pair : extras.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
            screen = host.start(cls, intent);
            host.advance(1000);
        }

        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.screenshot", "target/app-screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName() + ", screenshot " + png.getAbsolutePath());
        System.out.println("Library: " + VLCApplication.getMLInstance().getAudioCount() + " tracks");
        for (String text : Host.texts(decor)) System.out.println("  " + text);
    }

    private static boolean shadowRequested(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission() != null;
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) for (File child : children) copy(child, new File(to, child.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }
}
