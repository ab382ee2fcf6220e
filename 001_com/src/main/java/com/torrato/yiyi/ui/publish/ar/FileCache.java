package com.torrato.yiyi.ui.publish.ar;

import android.os.Environment;

import java.io.File;

/**
 * Where the publish screens keep photos taken with the camera.
 */
public class FileCache {

	/**
	 * The photo folder on the SD card (made when missing), or null when there is no SD card.
	 */
	public static String getPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "yiyi/photo");
		// If the folder cannot be made, the result is null, the same as with no SD card.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}
}
