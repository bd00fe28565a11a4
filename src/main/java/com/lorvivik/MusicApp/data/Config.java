/*
 * Holds app-wide constants: preference and extra key strings, a broadcast action, the external
 * storage root path, WeChat SDK identifiers and activity result codes. All members are static;
 * only wx_api is mutable, so every holder of the class shares that one handle.
 */
package com.lorvivik.MusicApp.data;

import android.app.Activity;
import android.os.Environment;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Config{
    public static final String ANDROID_METACHANGED = "com.android.music.metachanged";
    public static final String VIDEO_PAUSED = "VideoPaused";
    public static final String VIDEO_RESUME_TIME = "VideoResumeTime";
    public static final String VIDEO_SPEED= "VideoSpeed";
    public static final String VIDEO_RATE= "video_rate";
    public static final String VIDEO_RATIO= "video_ratio";
    public static final String VIDEO_SUBTITLE_FILES = "VideoSubtitleFiles";
    public static final String LOCAL_PACKAGE_NAME = "com.lorvivik.MusicApp";
    /**
     * Resolved once when the class first loads, so a later change of storage location is not
     * picked up.
     */
    public static final String SDCARD_ROOT_DIR=Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String KEY_AUDIO_PLAYBACK_SPEED_PERSIST = "playback_speed";
    public static final String KEY_VIDEO_APP_SWITCH = "video_action_switch";
    public static final String AUTO_RESCAN="auto_rescan";
    public static final String VIDEO_RESTORE = "video_restore";
    public static final String KEY_AUDIO_PLAYBACK_RATE="playback_rate";
    public static final String PLAYBACK_HISTORY="playback_history";
    public static final String LOGIN_STORE="store_login";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Starts as null and is never set here, so readers must handle null.
     */
    public static IWXAPI wx_api;

    /**
     * Codes count up from the platform's first user code (1): RESCAN is 2 through
     * UPDATE_SEEN_MEDIA at 5, apart from RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_FIRST_USER = Activity.RESULT_FIRST_USER;
    public static final int RESULT_RESCAN = RESULT_FIRST_USER+1;
    public static final int RESULT_RESTART = RESULT_FIRST_USER+2;
    public static final int RESULT_RESTART_APP = RESULT_FIRST_USER+3;
    public static final int RESULT_UPDATE_SEEN_MEDIA = RESULT_FIRST_USER+4;

}
