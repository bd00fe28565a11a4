package com.lorvivik.MusicApp.util;

import com.lorvivik.MusicApp.data.Config;

public class Strings {

    /** Prefixes an action or key with the app's package, e.g. "gui.ShowPlayer". */
    public static String buildPkgString(String string) {
        return Config.LOCAL_PACKAGE_NAME + "." + string;
    }
}
