package com.lorvivik.MusicApp.added.filemanager;

import java.io.File;
import java.util.Comparator;

/**
 * Gives the comparator for a sort way of FileAdapter: 1 and 2 put folders first, 3 and 4 last;
 * odd ways order names ascending, even ways descending.
 */
public class FileSortFactory {

    public static Comparator<File> getWebFileQueryMethod(int sortWay) {
        return new SortByFolderAndName(sortWay <= 2, sortWay % 2 == 1);
    }
}
