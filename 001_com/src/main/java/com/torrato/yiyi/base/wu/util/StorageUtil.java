package com.torrato.yiyi.base.wu.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * The external storage's root, or null when none is mounted.
     */
    public static File getExternalStorageDirectory() {
        // Read-only media is a separate state, so it returns null too.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }
}
