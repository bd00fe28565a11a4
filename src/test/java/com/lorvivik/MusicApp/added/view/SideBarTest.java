/*
 * Checks SideBar's touch reporting. The listener should hear the letter under the finger on down
 * and each time the letter changes, then once more after release. The overlay TextView should show
 * the current letter while the bar is held and stop being visible afterwards. touch() dispatches
 * synthetic events at x 15, the middle of the 30 px bar.
 */
package com.lorvivik.MusicApp.added.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarTest {

    @Test
    public void reportsEachLetterAndOnceMoreAfterRelease() {
        final SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
        TextView overlay = new TextView(RuntimeEnvironment.getApplication());
        bar.setTextView(overlay);
        // 27 letters, 10 px each.
        bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 30, 270);
        final List<String> calls = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getBarFlag is read inside the callback to record whether the bar counted as held
                // at that moment.
                calls.add(s + (bar.getBarFlag() ? "+held" : "+released"));
            }
        });

        // y 5 falls in the first 10 px row, "A".
        touch(bar, MotionEvent.ACTION_DOWN, 5);
        // y 8 is still in row A, so this move should not add a call.
        touch(bar, MotionEvent.ACTION_MOVE, 8);
        // y 265 falls in the last row (260 to 270), "#".
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        assertEquals("#", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The release happens over the same row; it produces the one extra call.
        touch(bar, MotionEvent.ACTION_UP, 265);

        // Three calls: A on down, # on the move into the last row, and # again after release with
        // the flag cleared.
        assertEquals("[A+held, #+held, #+released]", calls.toString());
        // assertNotEquals lets either INVISIBLE or GONE pass.
        assertNotEquals(View.VISIBLE, overlay.getVisibility());
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 15, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
