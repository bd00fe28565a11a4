/*
 * The first test builds mojibake by encoding Chinese text as GBK and decoding the bytes as
 * ISO-8859-1, then feeds getEncoding's answer straight into ConvertToGBK as the charset. The
 * second test writes a small CUE sheet to a temporary file and checks the bean returned by
 * CueUtil.parseCueFile.
 */
package com.lorvivik.MusicApp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Tag text that is GBK read as Latin-1 is re-decoded, other text left alone; CUE sheets are read. */
public class UtilTest {

    @Test
    public void gbkReadAsLatin1IsDetectedAndConverted() {
        // Each of the four GBK bytes of the two characters becomes one Latin-1 character, giving a
        // four-character garbled string.
        String garbled = new String("你好".getBytes(Charset.forName("GBK")), Charset.forName("ISO-8859-1"));

        String charset = Util.getEncoding(garbled);

        assertEquals("你好", Util.ConvertToGBK(charset, garbled));
        // Real Latin-1 text with a single accented letter, and text that is already proper
        // Chinese, must both give null, so neither is converted.
        assertNull(Util.getEncoding("Beyoncé"));
        assertNull(Util.getEncoding("你好"));
        assertNull(Util.getEncoding(null));
    }

    /** A CUE sheet may leave a one-word value without quotes; it is read like a quoted one. */
    @Test
    public void cueValuesWithAndWithoutQuotesAreRead() throws Exception {
        File cue = File.createTempFile("album", ".cue");
        cue.deleteOnExit();
        Files.write(cue.toPath(), ("PERFORMER Band\nTITLE \"Best Of\"\nFILE album.wav WAVE\n"
                + "  TRACK 01 AUDIO\n    TITLE \"Song A\"\n    PERFORMER Singer\n    INDEX 01 00:00:00\n"
                + "  TRACK 02 AUDIO\n    TITLE Second\n    INDEX 00 03:25:40\n    INDEX 01 03:27:00\n")
                .getBytes(StandardCharsets.US_ASCII));

        CueUtil.CueFileBean sheet = CueUtil.parseCueFile(cue);

        assertEquals("Band", sheet.getPerformer());
        assertEquals("Best Of", sheet.getAlbumName());
        assertEquals("album.wav", sheet.getFileName());
        assertEquals(2, sheet.getSongs().size());
        assertEquals("Song A", sheet.getSongs().get(0).getTitle());
        assertEquals("Singer", sheet.getSongs().get(0).getPerformer());
        // The first track ends where the second track's INDEX 00 (pregap) starts, not at its INDEX
        // 01.
        assertEquals("03:25:40", sheet.getSongs().get(0).getIndexEnd());
        assertEquals("Second", sheet.getSongs().get(1).getTitle());
    }
}
