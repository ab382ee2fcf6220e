/*
 * Queries the device's external image store, newest modified first, and builds a PictureData
 * holding one PictureInfo per row whose path is an existing file. The work runs in a MyAsyncTask
 * started by fetch. The result is then handed to the one registered LoadImageListener on the
 * activity's UI thread: onloadSuccess for any non-null result, otherwise onloadFail.
 */
package com.elsavik.helper;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elsavik.model.PictureData;
import com.elsavik.photochoose.utils.MyAsyncTask;

import java.io.File;

/**
 * 
 * 查询手机所有图片
 */
public class FetchPicture {
    private final String TAG = "loagImage";
    /**
     * Only one listener is kept; registering replaces it, and with none registered the result is
     * dropped.
     */
    private LoadImageListener listener;

    /**
     * 图片加载回调
     */
    public interface LoadImageListener {
        /**
         * 加载图片成功
         */
        void onloadSuccess(PictureData pictureData);

        /**
         * 加载图片失败
         */
        void onloadFail();
    }

    public void registerLoadImageListener(LoadImageListener listener) {
        this.listener = listener;

    }

    /**
     * 异步查询存在sd卡上的所有图片，查询完毕后在UI线程回调结果
     */

    public void fetch(final Activity activity) {
        new MyAsyncTask<PictureData>() {

            @Override
            protected PictureData onExecute() throws Exception {
                PictureData pictureData = null;
                Cursor cursor = null;
                String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                        MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media._ID};
                // Sorting by DATE_MODIFIED descending puts the newest images first in
                // pictureInfos.
                cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor leaves pictureData null, which later becomes onloadFail; no rows
                // yield an empty but successful PictureData.
                if (null != cursor) {
                    pictureData = new PictureData();
                    while (cursor.moveToNext()) {
                        // 获取图片的路径
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        // Rows whose stored path is not an existing regular file are skipped, so
                        // the list holds only files present on disk.
                        if (!file.isFile()) {
                            continue;
                        }

                        PictureData.PictureInfo pictureInfo = new PictureData.PictureInfo();
                        pictureInfo.setPhotoUrl(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                        // Index 2 in this projection is DISPLAY_NAME, so the description holds the
                        // display name.
                        pictureInfo.setDescription(cursor.getString(2));
                        pictureInfo.setPhotoName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                        pictureInfo.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        pictureData.pictureInfos.add(pictureInfo);
                    }
                    cursor.close();
                }
                return pictureData;
            }

            @Override
            protected void onPostExecute(final PictureData result, Exception exception) {
                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the result is examined; the exception argument is not used.
                            if (result != null) {
                                listener.onloadSuccess(result);
                            } else {
                                listener.onloadFail();
                            }
                        }
                    });
                }
            }
        }.execute();

    }

}
