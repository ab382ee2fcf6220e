package com.torrato.yiyi.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Shrinks the picture at path to fit within maxWidth x maxHeight and writes it as a JPEG into
     * a new file of the app's temporary folder (its cache folder on a device). The original file
     * is handed back when the picture can't be read or written.
     */
    public static File compressImage(String path, int maxWidth, int maxHeight) {
        File source = new File(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return source;
        }
        // decode at a power-of-two fraction that still covers the target, then scale exactly
        opts.inSampleSize = 1;
        // A 4000x3000 picture into 800x600 decodes at 1/4 (1000x750) and is then scaled by 0.8 to
        // 800x600.
        while (opts.outWidth / (opts.inSampleSize * 2) >= maxWidth
                && opts.outHeight / (opts.inSampleSize * 2) >= maxHeight) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return source;
        }
        // Never scales up: a picture already small enough keeps its size.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            // Each side is rounded and kept at least 1 px.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the same bitmap, which must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        try {
            File out = File.createTempFile("compress_", ".jpg");
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
            }
            return out;
        } catch (IOException e) {
            return source;
        } finally {
            // The bitmap is recycled on every path, once it is written or the write failed.
            bitmap.recycle();
        }
    }
}
