/*
 * Fetches images over HTTP, either into a file or as a bitmap scaled toward an ImageView's size.
 * Both overloads print and swallow exceptions, report failure as false or null, and close their
 * streams in finally blocks.
 */
package com.elsavik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {
	
	public static boolean downloadImgByUrl(String url,File file){
		FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL iUrl;
            iUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) iUrl.openConnection();
            is = conn.getInputStream();
            // An existing file here is overwritten; if the copy fails partway the method returns
            // false but the partly written file remains.
            fos = new FileOutputStream(file);
            byte[] buf = new byte[512];
            int len = 0;
	            // Copies in 512-byte chunks until read returns -1 at end of stream.
	            while ((len = is.read(buf)) != -1) {
	                fos.write(buf, 0, len);
	            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        return false;
	}
	
	public static Bitmap downloadImgByUrl(String url,ImageView imageview){
		InputStream is = null;
		InputStream isTemp = null;
        FileOutputStream fos = null;
        try {
            URL iUrl;
            iUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) iUrl.openConnection();
            is = new BufferedInputStream(conn.getInputStream());
            isTemp = is;
            // Mark the stream so it can be rewound after reading the image bounds
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            try {
				opts.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this pass only fills opts with the image's width
				// and height, reading the stream without allocating pixels.
				BitmapFactory.decodeStream(is, null, opts);
				ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageview);
				// The sample size is computed from the image bounds and the view size, and the
				// second decode uses it to shrink the bitmap; for example, 2 yields half the width
				// and half the height.
				opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageSize.width, imageSize.height);
				opts.inJustDecodeBounds = false;
				
				// Rewinding to the mark lets the full decode read the same bytes from the start
				// instead of opening a new connection.
				is.reset();
				
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
				
				conn.disconnect();
				
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isTemp != null)
                	isTemp.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        return null;
	}
}
