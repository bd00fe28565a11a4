package com.lorvivik.MusicApp.added.lrc;

/**
 * One timed lyric line: the time tag as written (e.g. "01:23.45"), its time in ms and its text.
 * A line with several time tags gives one row per tag.
 */
public class LrcRow implements Comparable<LrcRow> {
    public String timeStr;
    public long time;
    public String content;

    public LrcRow(String timeStr, long time, String content) {
        this.timeStr = timeStr;
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Long.compare(time, another.time);
    }

    @Override
    public String toString() {
        return "[" + timeStr + "]" + content;
    }
}
