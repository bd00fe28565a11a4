package com.lorvivik.MusicApp.added.lrc;

import static org.junit.Assert.assertEquals;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * The cpdetector stand-in, called as PlayingActivity.getFileEncode calls it, on GBK and UTF-8
 * lyric files.
 */
public class LyricCharsetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String TEXT = "[ti:月亮代表我的心]\n[00:01.00]你问我爱你有多深\n[00:05.00]我爱你有几分\n";

    @Test
    public void tellsGbkFromUtf8() throws Exception {
        assertEquals("GB18030", detect("GBK").name());
        assertEquals("UTF-8", detect("UTF-8").name());
    }

    private Charset detect(String encoding) throws Exception {
        File file = tmp.newFile(encoding + ".lrc");
        Files.write(file.toPath(), TEXT.getBytes(encoding));
        CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
        detector.add(JChardetFacade.getInstance());
        detector.add(ASCIIDetector.getInstance());
        detector.add(UnicodeDetector.getInstance());
        Charset cs = detector.detectCodepage(file.toURI().toURL());
        // Read back with what was found, the text is right.
        assertEquals(TEXT, new String(Files.readAllBytes(file.toPath()), cs));
        return cs;
    }
}
