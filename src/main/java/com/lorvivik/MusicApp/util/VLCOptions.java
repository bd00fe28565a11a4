package com.lorvivik.MusicApp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvivik.libvlc.MediaPlayer;

/** Engine settings kept in the default preferences: the equalizer (preamp and 10 bands). */
public class VLCOptions {

    private static final String KEY_ENABLED = "equalizer_enabled";
    private static final String KEY_NAME = "equalizer_set";
    private static final String KEY_VALUES = "equalizer_values";

    /**
     * The saved equalizer. When it is disabled, null unless force is set; force always gives a set,
     * flat when nothing is saved.
     */
    public static MediaPlayer.Equalizer getEqualizerSetFromSettings(Context context, boolean force) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!force && !prefs.getBoolean(KEY_ENABLED, false))
            return null;
        MediaPlayer.Equalizer equalizer = MediaPlayer.Equalizer.create();
        String values = prefs.getString(KEY_VALUES, null);
        if (values != null) {
            // "preamp;band0;...;band9"
            String[] parts = values.split(";");
            equalizer.setPreAmp(Float.parseFloat(parts[0]));
            for (int i = 1; i < parts.length; i++)
                equalizer.setAmp(i - 1, Float.parseFloat(parts[i]));
        }
        return equalizer;
    }

    /**
     * Saves the equalizer with its name and on/off state. A null equalizer clears the saved
     * values; saveValues false keeps the values already saved.
     */
    public static void saveEqualizerInSettings(Context context, MediaPlayer.Equalizer equalizer, String name,
                                               boolean enabled, boolean saveValues) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (equalizer == null) {
            editor.remove(KEY_VALUES);
        } else if (saveValues) {
            StringBuilder values = new StringBuilder().append(equalizer.getPreAmp());
            for (int i = 0; i < MediaPlayer.Equalizer.getBandCount(); i++)
                values.append(';').append(equalizer.getAmp(i));
            editor.putString(KEY_VALUES, values.toString());
        }
        editor.putString(KEY_NAME, name);
        editor.putBoolean(KEY_ENABLED, enabled);
        editor.apply();
    }
}
