package com.lorvivik.MusicApp.added.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the text of an .lrc file into rows sorted by time.
 * A line may start with several time tags ([00:12.34][01:02.00]text), each in the form mm:ss.xx,
 * mm:ss.xxx or mm:ss. Metadata tags ([ti:], [ar:], [al:], [by:], [offset:]) and lines without a
 * valid time tag are skipped.
 */
public class DefaultLrcParser {

    private static DefaultLrcParser instance;

    /** mm:ss with an optional fraction of 1 to 3 digits (tenths, hundredths or milliseconds). */
    private static final Pattern TIME = Pattern.compile("(\\d{1,3}):([0-5]?\\d)(?:[.:](\\d{1,3}))?");

    private DefaultLrcParser() {
    }

    public static synchronized DefaultLrcParser getIstance() {
        if (instance == null) {
            instance = new DefaultLrcParser();
        }
        return instance;
    }

    /**
     * Returns the rows sorted by time; an empty list when nothing parses.
     */
    public List<LrcRow> getLrcRows(String lrcText) {
        List<LrcRow> rows = new ArrayList<>();
        if (lrcText == null) {
            return rows;
        }
        for (String line : lrcText.split("\n")) {
            parseLine(line, rows);
        }
        // The sort is stable, so rows with the same time keep the file's order.
        Collections.sort(rows);
        return rows;
    }

    private void parseLine(String line, List<LrcRow> rows) {
        // A BOM left by the reader sits before the first tag.
        line = line.replace("\uFEFF", "").trim();
        List<String> tags = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        int pos = 0;
        while (pos < line.length() && line.charAt(pos) == '[') {
            int end = line.indexOf(']', pos);
            if (end < 0) {
                break;
            }
            String tag = line.substring(pos + 1, end).trim();
            Matcher m = TIME.matcher(tag);
            if (!m.matches()) {
                // A metadata tag or a bad tag ends the time tags of this line.
                break;
            }
            long time = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000;
            String fraction = m.group(3);
            if (fraction != null) {
                // ".5" is 500 ms, ".45" is 450 ms, ".456" is 456 ms.
                time += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
            }
            tags.add(tag);
            times.add(time);
            pos = end + 1;
        }
        if (times.isEmpty()) {
            return;
        }
        String content = line.substring(pos).trim();
        for (int i = 0; i < times.size(); i++) {
            rows.add(new LrcRow(tags.get(i), times.get(i), content));
        }
    }
}
