/*
 * Draws three concentric rings and, while scanning, a translucent 60-degree wedge trailing a
 * bright radius line. start() creates, on first use, an endless linear animator that turns angle
 * from 0 to 360 every 1.5 seconds and invalidates on each frame. onDraw checks whether that
 * animator is started to decide whether to draw the sweep. stop(), also run on detach, cancels it
 * so only the rings remain.
 */
package com.lorvivik.MusicApp.added.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Radar-like scan animation: a ring with a sweeping arc and line. Idle until start().
 */
public class ScanView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public ScanView(Context context) {
        super(context);
        init();
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(Color.argb(128, 255, 255, 255));
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setStrokeWidth(2 * density);
    }

    public void start() {
        // The animator is made once and reused, so repeated start() calls never add a second
        // update listener.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // This guard stops start() from restarting an animation that is already running, which
        // would jump the sweep back to 0 degrees.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        // Redrawing at once removes the sweep, since a cancelled animator is no longer started and
        // isScanning returns false.
        invalidate();
    }

    private boolean isScanning() {
        return animator != null && animator.isStarted();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here ends the infinite animator, which would otherwise keep invalidating a view
        // that is no longer attached.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer radius is the smaller half-size minus the stroke width, so the ring is not
        // clipped. For example, 200 by 100 px at density 2 gives 50 - 2 = 48 px.
        float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, ringPaint);
        canvas.drawCircle(cx, cy, r * 2 / 3, ringPaint);
        canvas.drawCircle(cx, cy, r / 3, ringPaint);
        if (!isScanning()) {
            return;
        }
        oval.set(cx - r, cy - r, cx + r, cy + r);
        sweepPaint.setColor(Color.argb(70, 255, 255, 255));
        // Canvas angles run clockwise from the positive x axis, so the wedge covers the 60 degrees
        // just behind the line. The line is drawn at angle itself, using the same cos and sin
        // convention.
        canvas.drawArc(oval, angle - 60, 60, true, sweepPaint);
        sweepPaint.setColor(Color.WHITE);
        double rad = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), sweepPaint);
    }
}
