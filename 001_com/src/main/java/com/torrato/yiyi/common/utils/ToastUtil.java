/*
 * Shows one centered, long toast at a time. showToast can be called from any thread because the
 * work is posted to a Handler on the main looper. Each new message cancels the toast kept in the
 * shared static field before replacing it, and cancel hides whichever toast is current.
 */
package com.torrato.yiyi.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.torrato.yiyi.system.MyApplication;

public class ToastUtil {
    static Handler handler = new Handler(Looper.getMainLooper());
    static Toast toast = null;
    static Object synObj = new Object();

    /**
     * 只显示消息
     *
     * @param msg
     */
    public static void showToast(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The lock covers the whole cancel-create-show step, so the field always
                        // ends up holding the toast that was shown last.
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.cancel();
                            }
                            toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
