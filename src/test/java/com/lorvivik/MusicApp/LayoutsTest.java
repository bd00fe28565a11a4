package com.lorvivik.MusicApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt built inflate under the app's theme (TabLayout requires an AppCompat one). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    @Test
    public void playerTabsInflateUnderAppTheme() {
        Application app = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        View player = inflater.inflate(R.layout.player, null);
        TabLayout tabs = (TabLayout) player.findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.single));
        assertEquals(1, tabs.getTabCount());
        View base = inflater.inflate(R.layout.base_activity, null);
        assertNotNull(base.findViewById(R.id.view1).findViewById(R.id.fillview));
        assertEquals(app.getString(R.string.lorvivik_music), "MusicApp");
    }
}
