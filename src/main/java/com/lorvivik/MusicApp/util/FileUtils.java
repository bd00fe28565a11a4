package com.lorvivik.MusicApp.util;

import java.io.File;

public class FileUtils {

    /**
     * Parent of a path or URI string, by its text and without a trailing "/":
     * "/a/b/c.mp3" and "/a/b/" give "/a", "file:///a/b.mp3" gives "file:///a".
     */
    public static String getParent(String path) {
        if (path == null)
            return null;
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        int index = trimmed.lastIndexOf('/');
        return index < 0 ? "" : trimmed.substring(0, index);
    }

    /** Deletes a file, or a folder with all it holds, from storage. */
    public static void DeleteFile(String path) {
        if (path == null)
            return;
        deleteRecursive(new File(path));
    }

    private static void deleteRecursive(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children)
                deleteRecursive(child);
        }
        file.delete();
    }
}
