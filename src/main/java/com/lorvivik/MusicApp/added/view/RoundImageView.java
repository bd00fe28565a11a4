package com.lorvivik.MusicApp.added.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round album art on the now-playing page; the same circle cut as CircleImageView.
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
