package com.lorvivik.MusicApp.added.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Side menu drawer. Its only child is a horizontal LinearLayout holding the menu pane first and
 * the content pane second. Closed, the view is scrolled right by the menu's width so only the
 * content shows.
 */
public class SlidingMenu extends HorizontalScrollView {

    /**
     * Width of the content strip left visible beside the open menu.
     */
    private final int menuRightPadding;
    private int menuWidth;
    private boolean isOpen;
    private ObjectAnimator animator;
    private OnHorizontalScrollListener onHorizontalScrollListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        menuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics());
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * percent is 1 with the menu closed and 0 with it fully open.
     */
    public interface OnHorizontalScrollListener {
        void onScroll(float percent);
    }

    public void setOnHorizontalScrollListener(OnHorizontalScrollListener listener) {
        this.onHorizontalScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildCount() > 0 && width > 0) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() >= 2) {
                menuWidth = Math.max(0, width - menuRightPadding);
                wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
                wrapper.getChildAt(1).getLayoutParams().width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(isOpen ? 0 : menuWidth, 0);
        }
    }

    /**
     * A drag is let go of into whichever state is nearer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (getScrollX() >= menuWidth / 2) {
                closeMenu();
            } else {
                openMenu();
            }
            return true;
        }
        if (animator != null) {
            animator.cancel();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onHorizontalScrollListener != null && menuWidth > 0) {
            onHorizontalScrollListener.onScroll(Math.max(0f, Math.min(1f, l * 1f / menuWidth)));
        }
    }

    private void openMenu() {
        isOpen = true;
        slideTo(0);
    }

    private void closeMenu() {
        isOpen = false;
        slideTo(menuWidth);
    }

    /**
     * Animates scrollX on the animation clock; each step reaches onScrollChanged.
     */
    private void slideTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x);
        animator.setDuration(250);
        animator.start();
    }

    public void toggle() {
        if (isOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }
}
