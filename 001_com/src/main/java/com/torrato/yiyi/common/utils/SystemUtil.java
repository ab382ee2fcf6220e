package com.torrato.yiyi.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

public class SystemUtil {

    /**
     * Hands the downloaded package at path to the system installer; nothing happens when the file
     * is missing.
     */
    public static void installAPK(Context context, String path) {
        File apk = path == null ? null : new File(path);
        if (apk == null || !apk.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // without a FileProvider the file: address is allowed for this one hand-over
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // On newer Android the VM policy rejects a file: Uri in an intent; the default built
        // policy has no such check.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            context.startActivity(intent);
        } finally {
            // Restored even when startActivity throws.
            StrictMode.setVmPolicy(policy);
        }
    }
}
