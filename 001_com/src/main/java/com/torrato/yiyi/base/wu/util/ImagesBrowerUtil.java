package com.torrato.yiyi.base.wu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ImagesBrowerUtil {
    /** The app's full-screen image browser (a pager of the images, "imgurls" from "index"). */
    static final String BROWSER = "com.torrato.yiyi.ui.home.PhotoActivity";

    /**
     * Opens the image browser on the first of the images; nothing happens without images.
     */
    public static void imageshow(ArrayList<String> images, Context context) {
        if (images == null || images.isEmpty()) {
            return;
        }
        Intent intent = new Intent().setClassName(context, BROWSER);
        intent.putStringArrayListExtra("imgurls", images);
        intent.putExtra("index", 0);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
