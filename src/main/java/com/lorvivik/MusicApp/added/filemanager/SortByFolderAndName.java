/*
 * Compares Files for sorting: first set to true puts folders before files and false puts them
 * after, while second orders entries of the same kind by name, ascending when true and descending
 * when false.
 */
package com.lorvivik.MusicApp.added.filemanager;

import java.io.File;
import java.util.Comparator;

public class SortByFolderAndName implements Comparator<File> {
    boolean first,second;
    public SortByFolderAndName(boolean first, boolean second) {
        super();
        this.first = first;
        this.second = second;
    }
    @Override
    public int compare(File o1, File o2) {

        if(first)
        {
            if(!o1.isFile() && o2.isFile()) return -1;
            if(o1.isFile() && !o2.isFile()) return +1;
        }
        else
        {
            if(!o1.isFile() && o2.isFile()) return +1;
            if(o1.isFile() && !o2.isFile()) return -1;
        }
        if(second)
        {
            // Names are compared only when both entries are files or both are not, e.g. "a.mp3"
            // against "b.mp3" gives a negative result.
            if(!(o1.isFile() ^ o2.isFile())) return o1.getName().compareTo(o2.getName());
        }
        else
        {
            if(!(o1.isFile() ^ o2.isFile())) return -o1.getName().compareTo(o2.getName());
        }
        return 0;
    }
}
