// Stand-in for Pili streaming's CameraStreamingManager. Camera, encoder and stream server are not
// rebuilt: nothing is captured or sent. prepare() stores the settings and returns true; resume()
// "opens the camera" and reports READY to the listener on the main thread; startStreaming() returns
// false before that, else true and reports STREAMING; stopStreaming() returns true and reports
// SHUTDOWN; pause() and destroy() close the camera again.
package com.pili.pldroid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

public class CameraStreamingManager {
    public enum EncodingType { SW_VIDEO_WITH_SW_AUDIO_CODEC, HW_VIDEO_WITH_HW_AUDIO_CODEC }

    public static class STATE {
        public static final int READY = 1;
        public static final int STREAMING = 3;
        public static final int SHUTDOWN = 4;
    }

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int state, Object extra);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private StreamingStateListener listener;
    private CameraStreamingSetting setting;
    private StreamingProfile profile;
    private boolean ready;

    /**
     * All four arguments are ignored here, while the Pili class binds the camera preview to the
     * given view and layout.
     */
    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, EncodingType type) {
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.setting = setting;
        this.profile = profile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        this.listener = listener;
    }

    public boolean resume() {
        ready = true;
        report(STATE.READY);
        return true;
    }

    public void pause() {
        ready = false;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }

    public boolean startStreaming() {
        if (!ready) return false;
        report(STATE.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        report(STATE.SHUTDOWN);
        return true;
    }

    private void report(final int state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStateChanged(state, null);
            }
        });
    }
}
