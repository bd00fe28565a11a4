package com.lorvivik.MusicApp.added.util;

import com.lorvivik.medialibrary.media.MediaWrapper;

import java.util.Comparator;

/**
 * Orders tracks for the letter side bar: the A to Z groups in letter order, then "#" (everything
 * that does not start with a letter); inside a group by full pinyin, ignoring case. The side bar
 * jumps to the first row of a letter, so each letter's rows must be together.
 */
public class PinyinComparator implements Comparator<MediaWrapper> {

    @Override
    public int compare(MediaWrapper o1, MediaWrapper o2) {
        return sort(o1.getFirstPinyin(), o1.getPinyin(), o2.getFirstPinyin(), o2.getPinyin());
    }

    /**
     * Shared by the genre comparator. Only the group rank and the pinyin are compared, so the
     * order is the same whichever way round two items are passed.
     */
    static int sort(String first1, String pinyin1, String first2, String pinyin2) {
        int group1 = group(first1);
        int group2 = group(first2);
        if (group1 != group2) {
            return group1 - group2;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(pinyin1 == null ? "" : pinyin1, pinyin2 == null ? "" : pinyin2);
    }

    /**
     * 0 to 25 for A to Z, 26 for "#" and anything else.
     */
    private static int group(String firstPinyin) {
        if (firstPinyin != null && !firstPinyin.isEmpty()) {
            char c = Character.toUpperCase(firstPinyin.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return c - 'A';
            }
        }
        return 26;
    }
}
