/*
 * Reads device and app facts through an Android Context: screen size as height*width text, and a
 * string from the app's manifest meta-data. It also builds a device id by appending Build.SERIAL
 * to ANDROID_ID and hashing the result with MD5 into lowercase hex. getUniqueId(Context) chains
 * getDeviceId and the private getUniqueId(String), which falls back to the unhashed id if MD5 is
 * unavailable.
 */
package com.lorvivik.MusicApp.added.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public  class phoneInfoUtils {
    /**
     * 获取手机屏幕大小
     */
    public static String getPhoneDpi(Context context) {
        DisplayMetrics disPlay = context.getResources().getDisplayMetrics();
        int widthPixels = disPlay.widthPixels;
        int heightPixels = disPlay.heightPixels;
        // Height comes first, so a portrait screen 1080 pixels wide and 1920 high gives 1920*1080.
        return heightPixels + "*" + widthPixels;
    }

    /**
     * 获取安装渠道
     */
    public static String getAppMetaData(Context context, String key) {
        // Returns null for a null context or an empty key. It also returns null when the app has
        // no meta-data, the key is absent, or the package lookup fails.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * 获取设备ID
     */
    public static String getUniqueId(Context context){
        return getUniqueId(getDeviceId(context));
    }

    /**
     * 获取用户设备ID
     */
    private static String getDeviceId(Context context) {
        String ANDROID_ID = Settings.Secure.getString((context.getContentResolver()), Settings.Secure.ANDROID_ID);
        // String concatenation turns a null ANDROID_ID into the text null, so the returned id is
        // never null.
        return ANDROID_ID + android.os.Build.SERIAL;
    }

    /**
     * 转码得到唯一id
     */
    private static String getUniqueId(String string) {
        String result = null;
        try {
            result = toMD5(string);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Falls back to the unhashed id so callers still get a value, though it is not 32 hex
            // characters.
            return string;
        }
        return result;
    }

    /**
     * MD5转码
     */
    private static String toMD5(String text) throws NoSuchAlgorithmException {
        //获取摘要器 MessageDigest
        MessageDigest messageDigest =
                MessageDigest.getInstance("MD5");
        //通过摘要器对字符串的二进制字节数组进行hash计算
        byte[] digest = messageDigest.digest(text.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            //获取一个字节,与0XFF与运算
            int number = digest[i] & 0xff; //与运算
            //转成16进制,但是有可能是1位,需要转成两位
            String str = Integer.toHexString(number);
            // For example, a byte of 0x0a becomes a and is padded to 0a, so the 16 MD5 bytes
            // always give exactly 32 characters.
            if (str.length() < 2) {
                //补0
                sb.append(0);
            }
            //将每一个字节生成的字符串拼接起来
            sb.append(str);
        }
        //返回32位十六进制的摘要字符串
        return sb.toString();
    }
}
