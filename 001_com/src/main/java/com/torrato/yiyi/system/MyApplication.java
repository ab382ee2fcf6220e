/*
 * Holds the single Application instance for static access and one chat helper. At start-up it
 * points the server address at the string resource unless the yiyi.host system property is set,
 * then sets up the image loader once.
 */
package com.torrato.yiyi.system;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.framework.ThtHuanXin;
import com.torrato.yiyi.model.BaseModel;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Height of MainActivity's tab bar in px, set by MainActivity.
     */
    public static int TabHigh;

    private final ThtHuanXin thtHuanXin = new ThtHuanXin();

    public static MyApplication getInstance() {
        return instance;
    }

    public ThtHuanXin getThtHuanXin() {
        return thtHuanXin;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance and DatasStore's preferences work for the rest of start-up.
        instance = this;
        if (System.getProperty("yiyi.host") == null) {
            // Without the system property, the resource replaces BaseModel's built-in default
            // address.
            BaseModel.HOSTIP = getString(R.string.server_host);
        }
        // The guard keeps the image loader from being initialised a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
