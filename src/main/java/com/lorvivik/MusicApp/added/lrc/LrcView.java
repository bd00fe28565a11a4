package com.lorvivik.MusicApp.added.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling lyrics. The row for the playback time is highlighted and kept in the centre.
 * Dragging the lyrics vertically and releasing reports the time of the centred row through
 * OnSeekToListener; a tap without a drag calls OnLrcClickListener.
 * setLrcRows and reset may be called off the UI thread.
 */
public class LrcView extends View {

    public interface OnSeekToListener {
        void onSeekTo(int progress);
    }

    public interface OnLrcClickListener {
        void onClick();
    }

    private static final int SCROLL_DURATION = 300;

    private volatile List<LrcRow> mRows = new ArrayList<>();
    /** Index of the highlighted row. */
    private volatile int mCurRow = 0;
    /** Distance in px that the rows are moved up; row i is centred when it equals i * mRowHeight. */
    private volatile float mOffset = 0;

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRowHeight;
    private Scroller mScroller;
    private int mTouchSlop;

    private float mDownY;
    private float mOffsetAtDown;
    private boolean mDragging = false;

    private OnSeekToListener mOnSeekToListener;
    private OnLrcClickListener mOnLrcClickListener;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        mNormalPaint.setTextSize(textSize);
        mNormalPaint.setColor(0xFFBBBBBB);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mHighlightPaint.setTextSize(textSize);
        mHighlightPaint.setColor(0xFFFF8800);
        mHighlightPaint.setTextAlign(Paint.Align.CENTER);
        mTimePaint.setTextSize(textSize * 0.75f);
        mTimePaint.setColor(Color.WHITE);
        mRowHeight = textSize * 2.2f;
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSeekToListener(OnSeekToListener listener) {
        mOnSeekToListener = listener;
    }

    public void setOnLrcClickListener(OnLrcClickListener listener) {
        mOnLrcClickListener = listener;
    }

    /**
     * Shows these rows. The highlighted index is kept when it still exists (the activity sets the
     * same rows again on every media event), else the first row is highlighted; the next seekTo
     * moves it to the playback time.
     */
    public void setLrcRows(List<LrcRow> rows) {
        List<LrcRow> newRows = rows == null ? new ArrayList<LrcRow>() : new ArrayList<>(rows);
        int cur = mCurRow < newRows.size() ? mCurRow : 0;
        mRows = newRows;
        mCurRow = cur;
        mScroller.forceFinished(true);
        mOffset = cur * mRowHeight;
        postInvalidate();
    }

    /**
     * Clears the rows, so nothing of the previous track is left on screen.
     */
    public void reset() {
        setLrcRows(null);
    }

    /**
     * Highlights the last row whose time is at or before progress (ms) and centres it: smoothly
     * for playback ticks, at once for a user's seek-bar drag. Ignored while the lyrics are dragged.
     */
    public void seekTo(int progress, boolean fromSeekBar, boolean fromSeekBarByUser) {
        List<LrcRow> rows = mRows;
        if (rows.isEmpty() || mDragging) {
            return;
        }
        int row = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).time <= progress) {
                row = i;
            } else {
                break;
            }
        }
        if (row == mCurRow && !fromSeekBarByUser) {
            return;
        }
        mCurRow = row;
        float target = row * mRowHeight;
        mScroller.forceFinished(true);
        if (fromSeekBarByUser) {
            mOffset = target;
        } else {
            mScroller.startScroll(0, (int) mOffset, 0, (int) (target - mOffset), SCROLL_DURATION);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<LrcRow> rows = mRows;
        if (rows.isEmpty()) {
            return;
        }
        float x = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        int highlight = mDragging ? centredRow(rows) : mCurRow;
        for (int i = 0; i < rows.size(); i++) {
            float y = centreY + i * mRowHeight - mOffset;
            if (y < -mRowHeight || y > getHeight() + mRowHeight) {
                continue;
            }
            canvas.drawText(rows.get(i).content, x, y, i == highlight ? mHighlightPaint : mNormalPaint);
        }
        if (mDragging) {
            // The time a release would seek to.
            canvas.drawText(rows.get(highlight).timeStr, getPaddingLeft() + mTouchSlop, centreY, mTimePaint);
        }
    }

    private int centredRow(List<LrcRow> rows) {
        int row = Math.round(mOffset / mRowHeight);
        return Math.max(0, Math.min(rows.size() - 1, row));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<LrcRow> rows = mRows;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mOffsetAtDown = mOffset;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop && !rows.isEmpty()) {
                    mDragging = true;
                    mScroller.forceFinished(true);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    float max = (rows.size() - 1) * mRowHeight;
                    mOffset = Math.max(0, Math.min(max, mOffsetAtDown - dy));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging && !rows.isEmpty()) {
                    int row = centredRow(rows);
                    mDragging = false;
                    mCurRow = row;
                    mOffset = row * mRowHeight;
                    invalidate();
                    if (mOnSeekToListener != null) {
                        mOnSeekToListener.onSeekTo((int) rows.get(row).time);
                    }
                } else if (!mDragging) {
                    performClick();
                    if (mOnLrcClickListener != null) {
                        mOnLrcClickListener.onClick();
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mOffset = mCurRow * mRowHeight;
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
