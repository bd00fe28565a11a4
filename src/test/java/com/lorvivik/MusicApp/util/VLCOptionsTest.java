package com.lorvivik.MusicApp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lorvivik.libvlc.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The equalizer as EqActivity saves it: on with its 10 bands, then off. */
@RunWith(RobolectricTestRunner.class)
public class VLCOptionsTest {

    @Test
    public void theSavedEqualizerComesBackWhileOnAndFlatWhenForcedAfterOff() {
        Context context = RuntimeEnvironment.getApplication();
        MediaPlayer.Equalizer eq = VLCOptions.getEqualizerSetFromSettings(context, true);
        for (int i = 0; i < 10; i++)
            eq.setAmp(i, i - 5);
        VLCOptions.saveEqualizerInSettings(context, eq, "", true, true);

        MediaPlayer.Equalizer saved = VLCOptions.getEqualizerSetFromSettings(context, false);
        for (int i = 0; i < 10; i++)
            assertEquals(i - 5, saved.getAmp(i), 0.001);

        VLCOptions.saveEqualizerInSettings(context, null, "", false, true);
        assertNull(VLCOptions.getEqualizerSetFromSettings(context, false));
        assertEquals(0, VLCOptions.getEqualizerSetFromSettings(context, true).getAmp(9), 0.001);
    }
}
