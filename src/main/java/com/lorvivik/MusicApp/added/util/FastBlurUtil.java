package com.lorvivik.MusicApp.added.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blurred backgrounds from album art. Both methods are slow and run off the main thread.
 */
public class FastBlurUtil {

    /**
     * Box radius applied to the shrunken picture; three passes come close to a Gaussian blur.
     */
    private static final int RADIUS = 4;
    private static final int PASSES = 3;

    /**
     * Returns a new, blurred bitmap shrunk by scaleRatio on each side (15: a 600 px cover gives
     * 40 px, which the view stretches back). src is only read; it may be a shared, immutable
     * resource bitmap.
     */
    public static Bitmap toBlur(Bitmap src, int scaleRatio) {
        if (src == null) {
            return null;
        }
        int ratio = Math.max(1, scaleRatio);
        int w = Math.max(1, src.getWidth() / ratio);
        int h = Math.max(1, src.getHeight() / ratio);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != src) {
            small.recycle();
        }
        int[] tmp = new int[w * h];
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, tmp, w, h, RADIUS);
            boxBlur(tmp, pixels, h, w, RADIUS);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Downloads a picture and blurs it as toBlur does. Null when the download or decoding fails.
     */
    public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                return null;
            }
            Bitmap blurred = toBlur(bitmap, scaleRatio);
            bitmap.recycle();
            return blurred;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * One running-sum box blur along the rows of in (width w, height h), clamped at the edges.
     * The result is written transposed into out, so calling it again with w and h swapped blurs
     * the columns and turns the picture back.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[row + clamp(i, w)];
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int cOut = in[row + clamp(x - r, w)];
                int cIn = in[row + clamp(x + r + 1, w)];
                sa += (cIn >>> 24) - (cOut >>> 24);
                sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                sb += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
