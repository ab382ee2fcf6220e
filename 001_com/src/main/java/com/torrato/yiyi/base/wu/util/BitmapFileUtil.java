package com.torrato.yiyi.base.wu.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtil {

    /**
     * The bitmap scaled to a square of twice halfWidth on each side.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int halfWidth) {
        // The aspect ratio is not kept: a 300x200 bitmap with halfWidth 50 comes back 100x100,
        // filtered.
        return Bitmap.createScaledBitmap(bitmap, 2 * halfWidth, 2 * halfWidth, true);
    }

    /**
     * Writes the bytes to dir/fileName, making the folder first; false when that fails.
     */
    public static boolean writeToSdcard(byte[] data, String dir, String fileName) {
        File folder = new File(dir);
        // An existing folder is used as it is; mkdirs also makes any missing parent folders.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        // An existing file of that name is overwritten, and the stream is closed whether the write
        // succeeds or fails.
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
