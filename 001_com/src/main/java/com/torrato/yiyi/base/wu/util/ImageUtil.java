package com.torrato.yiyi.base.wu.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtil {

    /**
     * Universal Image Loader options that show the given drawable while loading, for an empty
     * address and on failure, and cache the image in memory and on disk.
     */
    public static DisplayImageOptions noneOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
