package com.lorvivik.MusicApp.added.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature of the store requests built by UrlUtils.
 * HMAC-SHA1 over the UTF-8 bytes of aData (taken as it is: no sorting, no encoding), keyed with
 * the UTF-8 bytes of key, as lowercase hex, so it can be appended to a URL unencoded.
 */
public class SignatureUtils {

    public static String getsignature(String key, String aData) {
        byte[] keyBytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length == 0) {
            // HMAC pads the key with zero bytes, so one zero byte is the same key as an empty one;
            // SecretKeySpec refuses an empty array.
            keyBytes = new byte[1];
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA1"));
            byte[] sign = mac.doFinal((aData == null ? "" : aData).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : sign) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // HmacSHA1 is always present on Android and the JVM.
            throw new IllegalStateException(e);
        }
    }
}
