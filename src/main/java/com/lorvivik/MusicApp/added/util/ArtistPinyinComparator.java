package com.lorvivik.MusicApp.added.util;

import com.lorvivik.medialibrary.media.Artist;

import java.util.Comparator;

/*自建比较类(艺人名字)*/
public class ArtistPinyinComparator implements Comparator<Artist> {

    @Override
    public int compare(Artist o1, Artist o2) {
        return sort(o1,o2);
    }

    /**
     * Names whose first pinyin letter is A–Z (after upper-casing) sort before all others. Two such
     * names compare by their full pinyin string, case-sensitive. getFirstPinyin must be non-empty.
     */
    private int sort(Artist o1,Artist o2){
        char targentChar = o1.getFirstPinyin().toUpperCase().charAt(0);
        char testByteInfo = o2.getFirstPinyin().toUpperCase().charAt(0);
        if (targentChar >= 'A' && targentChar <= 'Z'){
            if (testByteInfo >= 'A' && testByteInfo <= 'Z'){
                return o1.getFirstPinyin().compareTo(o2.getFirstPinyin());
            }else{
                return -1;//o1在前
            }
        }else {
            return 1;//o1在后
        }
    }
}
