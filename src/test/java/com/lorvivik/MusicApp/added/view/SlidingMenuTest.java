package com.lorvivik.MusicApp.added.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingMenuTest {

    private float percent = -1;

    @Test
    public void toggleOpensAndClosesTheMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingMenu menu = new SlidingMenu(activity);
        LinearLayout panes = new LinearLayout(activity);
        panes.addView(new View(activity), new LinearLayout.LayoutParams(1, 1));
        panes.addView(new View(activity), new LinearLayout.LayoutParams(1, 1));
        menu.addView(panes);
        menu.setOnHorizontalScrollListener(new SlidingMenu.OnHorizontalScrollListener() {
            @Override
            public void onScroll(float p) {
                percent = p;
            }
        });
        activity.setContentView(menu);
        shadowOf(Looper.getMainLooper()).idle();
        // Closed at start: only the content pane shows.
        assertEquals(1f, percent, 0f);

        menu.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, percent, 0f);
        assertEquals(0, menu.getScrollX());

        menu.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, percent, 0f);
    }
}
