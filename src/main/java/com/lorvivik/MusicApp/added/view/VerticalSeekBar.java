/*
 * Turns the stock horizontal SeekBar into a vertical one by swapping width and height during
 * measurement and size changes, and by rotating the canvas before the parent draws. Touches are
 * handled here instead of by the parent. A drag starts only when the press lands near the thumb,
 * and each move then maps the finger's height to progress, with max at the top. fromUser is true
 * only between a press on the thumb and the following up or cancel.
 */
package com.lorvivik.MusicApp.added.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class VerticalSeekBar extends SeekBar {

    /**
     * Half the height of the touch band around the thumb, in dp; isWithinThumb scales it by screen
     * density.
     */
    private static float THUMB_SLOP = 25;
    private boolean mIsMovingThumb = false;
    private boolean fromUser = false;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the swapped size so the parent lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The parent measured with swapped specs, so its result is swapped back to give the real
        // on-screen width and height.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 and then translating by -height maps the parent's left end to the bottom
        // and its right end to the top of the view.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the size-dependent layout with the current size after every progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    private boolean isWithinThumb(MotionEvent event) {
        float progress = getProgress();
        float density = getResources().getDisplayMetrics().density;

        float height = getHeight();
        float y = event.getY();
        float max = getMax();

        // Accepts the press if the progress lies between the values at y plus and minus the slop.
        // Example: max 100, height 500, density 2 (slop 50px), y 250 gives bounds 100-60=40 and
        // 100-40=60, so progress from 40 to 60 counts.
        return progress >= max - (int) ((y + THUMB_SLOP * density) * max / height)
                && progress <= max - (int) ((y - THUMB_SLOP * density) * max / height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isWithinThumb(event)) {
                    setFromUser(true);
                    // Stops the parent container from intercepting the rest of the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mIsMovingThumb = true;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsMovingThumb) {
                    int max = getMax();
                    // Height maps inversely to progress. Example: max 100, height 500, y 250 gives
                    // 100-50=50; y 0 gives max.
                    setProgress(max - (int) (max * event.getY() / getHeight()));
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any up or cancel ends the drag and gives touch handling back to the parent, even
                // when no drag was in progress.
                getParent().requestDisallowInterceptTouchEvent(false);
                mIsMovingThumb = false;
                setFromUser(false);
                return true;

            default:
                break;
        }
        return false;
    }

    public boolean getFromUser() {
        return fromUser;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }
}
