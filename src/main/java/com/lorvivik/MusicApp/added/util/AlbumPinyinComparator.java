package com.lorvivik.MusicApp.added.util;

import com.lorvivik.medialibrary.media.Album;

import java.util.Comparator;

/*自建比较类(专辑名字)*/
public class AlbumPinyinComparator implements Comparator<Album> {

    @Override
    public int compare(Album o1, Album o2) {
        return sort(o1,o2);
    }

    /**
     * Names whose first pinyin letter is A–Z (after upper-casing) sort before all others, grouped by
     * that letter; inside a group, "#" included, names compare by their full pinyin string, ignoring
     * case. getFirstPinyin must be non-empty.
     */
    private int sort(Album o1,Album o2){
        char targentChar = o1.getFirstPinyin().toUpperCase().charAt(0);
        char testByteInfo = o2.getFirstPinyin().toUpperCase().charAt(0);
        if (targentChar >= 'A' && targentChar <= 'Z'){
            if (testByteInfo >= 'A' && testByteInfo <= 'Z'){
                return targentChar != testByteInfo ? targentChar - testByteInfo : o1.getPinyin().compareToIgnoreCase(o2.getPinyin());
            }else{
                return -1;//o1在前
            }
        }else {
            return testByteInfo >= 'A' && testByteInfo <= 'Z' ? 1 : o1.getPinyin().compareToIgnoreCase(o2.getPinyin());//o1在后
        }
    }
}
