/*
 * Checks the LRC lyric parser. A line with several time tags yields one row per tag, and rows come
 * out sorted by time. Metadata tags, untagged lines, malformed tags and a leading byte-order mark
 * produce no rows.
 */
package com.lorvivik.MusicApp.added.lrc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class DefaultLrcParserTest {

    @Test
    public void readsEveryTimeTagAndFormInTimeOrder() {
        List<LrcRow> rows = DefaultLrcParser.getIstance().getLrcRows(
                "[01:02.5][00:03.45]chorus\n[00:01.123]first\n[00:02]second\n");
        assertEquals(4, rows.size());
        assertRow(rows.get(0), 1123, "first");
        assertRow(rows.get(1), 2000, "second");
        assertRow(rows.get(2), 3450, "chorus");
        assertRow(rows.get(3), 62500, "chorus");
    }

    @Test
    public void skipsMetadataAndBadLines() {
        List<LrcRow> rows = DefaultLrcParser.getIstance().getLrcRows(
                "\uFEFF[ti:Title]\n[ar:Artist]\n[offset:500]\nno tag\n[00:xx]bad\n[00:05.00\n[00:04.00]ok\n");
        assertEquals(1, rows.size());
        assertRow(rows.get(0), 4000, "ok");
    }

    private static void assertRow(LrcRow row, long time, String content) {
        assertEquals(time, row.time);
        assertEquals(content, row.content);
    }
}
