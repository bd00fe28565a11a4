/*
 * Checks that a SwipeBackActivity subclass set up like the lock screen closes on a wide sideways
 * swipe but not on a short one. The swipe helper sends a down, five evenly spaced moves and an up
 * at a fixed y, then idles the main looper so that any close animation can finish before
 * isFinishing is read.
 */
package com.lorvivik.MusicApp.added.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeBackActivityTest {

    /**
     * Does what LockScreenActivity does: requestFeature after super.onCreate, then its content.
     */
    public static class Screen extends SwipeBackActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(new FrameLayout(this));
        }
    }

    @Test
    public void aSidewaysSwipeClosesItAndATapDoesNot() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Read after setup has laid out the content, because the long swipe is scaled from this
        // width.
        int width = screen.findViewById(android.R.id.content).getWidth();
        assertTrue(width > 0);

        // A 5-pixel move stands for a tap.
        swipe(screen, 100, 105);
        assertFalse(screen.isFinishing());

        // Starts near the left edge and covers 60% of the width.
        swipe(screen, 20, 20 + width * 0.6f);
        assertTrue(screen.isFinishing());
    }

    private static void swipe(SwipeBackActivity a, float fromX, float toX) {
        // Every event shares this down time and steps 10 ms apart from it.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 5; i++) {
            // Move i sits at fromX + (toX - fromX) * i / 5; for 100 to 105 that gives 101, 102,
            // 103, 104 and 105.
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, 300, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
