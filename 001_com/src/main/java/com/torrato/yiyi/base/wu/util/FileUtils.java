package com.torrato.yiyi.base.wu.util;

import java.io.File;

public class FileUtils {

    /**
     * The extension of the file's name without the dot ("jpg"), or "" when it has none.
     */
    public static String getFileFormat(String path) {
        if (path == null) {
            return "";
        }
        // Only the last name segment is searched, so "/a.b/c" gives "". A name ending in a dot
        // also gives "".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Deletes the file; true when it is gone.
     */
    public static boolean deleteFileWithPath(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        // A directory or a missing path gives false.
        return f.isFile() && f.delete();
    }
}
