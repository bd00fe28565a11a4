/*
 * Checks that LineView draws one point per equalizer band, in band order, whatever order the
 * HashMap returns its keys in. A Canvas subclass records the centre of every drawCircle call. The
 * test expects ten points moving right and upward, because each band's value is 40 above the one
 * before it.
 */
package com.lorvivik.MusicApp.added.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineViewTest {

    @Test
    public void drawsTheBandsInBandOrderNotMapOrder() {
        LineView view = new LineView(RuntimeEnvironment.getApplication());
        // Measured and laid out at 1000 by 400 so the view has room to place its points.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 400);
        // The keys EqActivity uses, each band 40 steps above the one before it.
        String[] keys = {"31", "63", "125", "250", "500", "1k", "2k", "4k", "8k", "16k"};
        // HashMap iterates by hash, not by insertion, so its key order does not follow the band
        // order.
        Map<String, Float> data = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            // Values 0, 40, 80 and so on up to 360, for bands 0 to 9.
            data.put(keys[i], 40f * i);
        }
        view.setData(data);

        final List<float[]> points = new ArrayList<>();
        // Only drawCircle is recorded; lines and any other drawing go to the plain Canvas.
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                points.add(new float[]{cx, cy});
            }
        });
        // One circle per band.
        assertEquals(10, points.size());
        for (int i = 1; i < points.size(); i++) {
            // x strictly increases, so the circles run left to right in the order of keys.
            assertTrue(points.get(i)[0] > points.get(i - 1)[0]);
            // A higher value sits higher, i.e. at a smaller y.
            assertTrue("band " + keys[i], points.get(i)[1] < points.get(i - 1)[1]);
        }
    }
}
