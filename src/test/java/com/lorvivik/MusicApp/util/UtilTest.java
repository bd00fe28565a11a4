package com.lorvivik.MusicApp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.Charset;

/** Tag text that is GBK read as Latin-1 is re-decoded; other text is left alone. */
public class UtilTest {

    @Test
    public void gbkReadAsLatin1IsDetectedAndConverted() {
        String garbled = new String("你好".getBytes(Charset.forName("GBK")), Charset.forName("ISO-8859-1"));

        String charset = Util.getEncoding(garbled);

        assertEquals("你好", Util.ConvertToGBK(charset, garbled));
        assertNull(Util.getEncoding("Beyoncé"));
        assertNull(Util.getEncoding("你好"));
        assertNull(Util.getEncoding(null));
    }
}
