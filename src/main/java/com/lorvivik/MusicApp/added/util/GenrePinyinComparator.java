package com.lorvivik.MusicApp.added.util;

import com.lorvivik.medialibrary.media.Genre;

import java.util.Comparator;

/**
 * Orders genres the same way as PinyinComparator: A to Z, then "#", by full pinyin inside a
 * group.
 */
public class GenrePinyinComparator implements Comparator<Genre> {

    @Override
    public int compare(Genre o1, Genre o2) {
        return PinyinComparator.sort(o1.getFirstPinyin(), o1.getPinyin(), o2.getFirstPinyin(), o2.getPinyin());
    }
}
