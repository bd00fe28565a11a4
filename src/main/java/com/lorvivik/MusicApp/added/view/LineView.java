/*
 * Draws an equalizer curve from ten slider values. setData copies the values out of a map in fixed
 * band order and redraws. onDraw turns each value into a point in its own equal-width column,
 * draws a faint 0 dB centre line and joins the points with lines and dots.
 */
package com.lorvivik.MusicApp.added.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvivik.MusicApp.added.util.EqualizerStyleValues;

import java.util.Arrays;
import java.util.Map;

/**
 * Equalizer curve: one point per band, evenly spaced under the ten band sliders, joined by
 * straight lines.
 */
public class LineView extends View {

    /**
     * Band order, lowest first. The map is read by these keys, since a HashMap keeps no order.
     */
    private static final String[] BANDS = {EqualizerStyleValues.KEY_31, EqualizerStyleValues.KEY_63,
            EqualizerStyleValues.KEY_125, EqualizerStyleValues.KEY_250, EqualizerStyleValues.KEY_500,
            EqualizerStyleValues.KEY_1k, EqualizerStyleValues.KEY_2k, EqualizerStyleValues.KEY_4k,
            EqualizerStyleValues.KEY_8k, EqualizerStyleValues.KEY_16k};

    /**
     * Values are slider progress: 0 to 400, with 200 the 0 dB centre.
     */
    private static final float MAX = 400f;
    private static final float CENTRE = 200f;

    private final float[] values = new float[BANDS.length];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centrePaint = new Paint();

    public LineView(Context context) {
        super(context);
        init();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.WHITE);
        centrePaint.setColor(Color.argb(80, 255, 255, 255));
        centrePaint.setStrokeWidth(density);
        // Every band starts at the centre, so a fresh view shows a flat line until setData is
        // called.
        Arrays.fill(values, CENTRE);
    }

    /**
     * Takes the ten band values by their keys; a missing key counts as the centre.
     */
    public void setData(Map<String, Float> data) {
        for (int i = 0; i < BANDS.length; i++) {
            Float v = data.get(BANDS[i]);
            values[i] = v == null ? CENTRE : v;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The dot radius is 1.5 times the 2 dp line width, so 3 dp. The plot is inset by that much
        // at the top and bottom so the end dots are not cut off.
        float radius = linePaint.getStrokeWidth() * 1.5f;
        float top = radius;
        float span = h - 2 * radius;
        canvas.drawLine(0, top + span / 2, w, top + span / 2, centrePaint);
        float prevX = 0, prevY = 0;
        for (int i = 0; i < BANDS.length; i++) {
            // Each band sits in the middle of its tenth of the width: with w = 500, band 0 is at x
            // = 25 and band 9 at x = 475.
            float x = (i + 0.5f) * w / BANDS.length;
            // The value becomes a fraction of 400, clamped to 0..1, so out-of-range input pins to
            // the top or bottom edge; 200 gives 0.5, which lands on the centre line.
            float level = Math.max(0f, Math.min(1f, values[i] / MAX));
            // Screen y grows downward, so higher values go up: level 1 gives y = top and level 0
            // gives y = top + span.
            float y = top + (1 - level) * span;
            if (i > 0) {
                canvas.drawLine(prevX, prevY, x, y, linePaint);
            }
            canvas.drawCircle(x, y, radius, pointPaint);
            prevX = x;
            prevY = y;
        }
    }
}
