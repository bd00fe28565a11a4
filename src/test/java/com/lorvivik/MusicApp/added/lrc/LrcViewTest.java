/*
 * Checks LrcView's current-row highlighting and its tap handling under Robolectric. setUp lays out
 * a 480 by 800 view and loads three lyric rows. highlighted() draws the view onto a Canvas that
 * records only text painted in HIGHLIGHT, so its first hit is the row the view treats as current.
 * touch() sends synthetic events through dispatchTouchEvent at x 240.
 */
package com.lorvivik.MusicApp.added.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LrcViewTest {
    /**
     * highlighted() compares each Paint against this exact ARGB value; text drawn in any other
     * colour is ignored, and if nothing matches it returns null.
     */
    private static final int HIGHLIGHT = 0xFFFF8800;

    private LrcView view;

    @Before
    public void setUp() {
        view = new LrcView(RuntimeEnvironment.getApplication());
        // A view that is never measured and laid out has zero size and no room to place rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // The [mm:ss.xx] stamps put the rows at 1000, 5000 and 9000 ms.
        view.setLrcRows(DefaultLrcParser.getIstance().getLrcRows(
                "[00:01.00]one\n[00:05.00]two\n[00:09.00]three\n"));
    }

    @Test
    public void highlightsTheRowForTheTime() {
        // Before any seek, the first row is expected to be current.
        assertEquals("one", highlighted());
        // 6000 ms lies between the 5000 and 9000 ms stamps, so the row stamped at 5 s ("two") must
        // be highlighted.
        view.seekTo(6000, true, false);
        assertEquals("two", highlighted());
        view.seekTo(9000, true, true);
        assertEquals("three", highlighted());
        // After reset nothing is painted in HIGHLIGHT, so highlighted() returns null.
        view.reset();
        assertNull(highlighted());
    }

    @Test
    public void tapClicksWithoutSeeking() {
        // One-element arrays let the anonymous listeners store results the test can read; -1 means
        // onSeekTo never ran.
        final int[] seekTo = {-1};
        final int[] clicks = {0};
        view.setOnSeekToListener(new LrcView.OnSeekToListener() {
            @Override
            public void onSeekTo(int progress) {
                seekTo[0] = progress;
            }
        });
        view.setOnLrcClickListener(new LrcView.OnLrcClickListener() {
            @Override
            public void onClick() {
                clicks[0]++;
            }
        });
        touch(MotionEvent.ACTION_DOWN, 400);
        // A 1 px move, small enough that the gesture should still count as a tap rather than a
        // drag.
        touch(MotionEvent.ACTION_MOVE, 401);
        touch(MotionEvent.ACTION_UP, 401);
        assertEquals(1, clicks[0]);
        // Still -1, so the tap reported no seek position.
        assertEquals(-1, seekTo[0]);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // downTime and eventTime are both now; x 240 is the horizontal middle of the 480 px view;
        // metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, 240, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** Draws the view and returns the text drawn in the highlight colour. */
    private String highlighted() {
        final List<String> found = new ArrayList<>();
        // Only drawText(String, float, float, Paint) is overridden, so text drawn through another
        // overload is never seen here.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getColor() == HIGHLIGHT) {
                    found.add(text);
                }
            }
        };
        view.draw(canvas);
        // Only the first highlighted string is returned, or null when none was drawn in HIGHLIGHT.
        return found.isEmpty() ? null : found.get(0);
    }
}
