/*
 * Base activity that sets night mode once per process and loads the default preferences into
 * mSettings for subclasses.
 */
package com.lorvivik.MusicApp.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.lorvivik.MusicApp.VLCApplication;

public class BaseActivity extends AppCompatActivity {
    protected SharedPreferences mSettings;
    static {
        // Runs once at class load; without an application context the preference can't be read, so
        // night mode stays off.
        AppCompatDelegate.setDefaultNightMode(
                VLCApplication.getAppContext() != null && PreferenceManager.getDefaultSharedPreferences(VLCApplication.getAppContext()).getBoolean("daynight", false)
                        ? AppCompatDelegate.MODE_NIGHT_AUTO_TIME
                        : AppCompatDelegate.MODE_NIGHT_NO);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Must be assigned before applyTheme, which reads it.
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        applyTheme();
        super.onCreate(savedInstanceState);
    }
    private void applyTheme() {
        mSettings.getBoolean("enable_black_theme", false);
    }
}
