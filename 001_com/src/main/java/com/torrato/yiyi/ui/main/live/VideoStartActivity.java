/*
 * Streams the phone camera live from a screen that the caller opens with a LiveShowModel extra.
 * onCreate turns the model's stream JSON into a StreamingProfile.Stream and keeps it. Each tap on
 * the start button builds a fresh profile and camera setting, then creates, prepares and starts a
 * CameraStreamingManager that draws its preview into the layout's views. releaseStreaming runs
 * before each new manager and again in onDestroy, so at most one manager exists at a time. The
 * streaming state callbacks only log the state or do nothing.
 */
package com.torrato.yiyi.ui.main.live;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.LiveShowModel;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStartActivity extends Activity implements View.OnClickListener, CameraStreamingManager.StreamingStateListener {

    private static final String TAG = "VideoStartActivity";
    private static final int MSG_SET_ZOOM = 2;
    private static final int MSG_MUTE = 3;
    private LiveShowModel lm;
    /**
     * Built once in onCreate and reused by every start tap, so all sessions push to the same
     * stream.
     */
    private StreamingProfile.Stream stream;//直播的URL
    /**
     * The live session; null before the first tap and after releaseStreaming.
     */
    private CameraStreamingManager mCameraStreamingManager;
    protected Button mShutterButton;
    protected TextView mSatusTextView;
    private Button start;

    protected static final int MSG_START_STREAMING = 0;
    protected static final int MSG_STOP_STREAMING = 1;
    protected String mStatusMsgContent;
    protected boolean mIsReady = false;
    protected String mLogContent = "\n";
    protected Button mMuteButton;
    protected boolean mShutterButtonPressed = false;
    private boolean mIsNeedMute = false;
    private int mCurrentZoom = 0;
    private int mMaxZoom = 0;
    private AspectFrameLayout afl;
    private CameraPreviewFrameView cameraPreviewFrameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videostart);
        start = (Button) findViewById(R.id.videoview_btn_start);
        start.setOnClickListener(this);
        // Read from the launching intent under this key, so the caller must put the model there.
        LiveShowModel lm = (LiveShowModel) getIntent().getSerializableExtra("VIDEOSTART_EXTRA_LIVESHOWMODEL");
        afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        //链接URL获取
        if (lm == null) {
            finish();
            return;
        }
        String streamJsonStrFromServer = lm.streamJson;
        JSONObject streamJson = null;
        // On a JSONException the trace is printed and streamJson stays null, and that null is then
        // passed to the Stream constructor as it is.
        try {
            streamJson = new JSONObject(streamJsonStrFromServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stream = new StreamingProfile.Stream(streamJson);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoview_btn_start:
                // The profile carries the stream kept from onCreate.
                StreamingProfile profile = new StreamingProfile();
                profile.setVideoQuality(10)
                        .setAudioQuality(21)
                        .setStream(stream);
                CameraStreamingSetting setting = new CameraStreamingSetting();
                // Camera id 0 with continuous focus and a medium preview size at a 4:3 ratio.
                setting.setCameraId(0)
                        .setContinuousFocusModeEnabled(true)
                        .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                        .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_4_3);
                // A second tap stops and destroys the earlier manager here before a new one
                // replaces it.
                releaseStreaming();
                // The preview is drawn into afl and cameraPreviewFrameView, with software encoding
                // for both video and audio.
                mCameraStreamingManager = new CameraStreamingManager(this, afl, cameraPreviewFrameView, CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
                mCameraStreamingManager.prepare(setting, profile);
                // The listener is set before startStreaming, so state changes from this start
                // reach this activity.
                mCameraStreamingManager.setStreamingStateListener(this);
                mCameraStreamingManager.startStreaming();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any running session when the activity goes away.
        releaseStreaming();
    }

    /** Stops and releases the manager of an earlier start, if there is one. */
    private void releaseStreaming() {
        if (mCameraStreamingManager != null) {
            // Stops first, then destroys; setting the field to null makes a later call do nothing
            // and lets onClick build a fresh manager.
            mCameraStreamingManager.stopStreaming();
            mCameraStreamingManager.destroy();
            mCameraStreamingManager = null;
        }
    }




    @Override
    public void onStateChanged(int state, Object extra) {
    }

    protected void startStreaming() {
    }


    @Override
    public boolean onStateHandled(int state, Object extra) {
        Log.i(TAG, "onStateHandled state:" + state);
        return false;
    }

    /**
     * Posted with runOnUiThread so it can be called from any thread; it keeps the flag and the
     * button's pressed look in step.
     */
    protected void setShutterButtonPressed(final boolean pressed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButtonPressed = pressed;
                mShutterButton.setPressed(pressed);
            }
        });
    }

    /**
     * Focusable, clickable and enabled are switched together so the button can't be reached in any
     * of these ways while it is off.
     */
    protected void setShutterButtonEnabled(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButton.setFocusable(enable);
                mShutterButton.setClickable(enable);
                mShutterButton.setEnabled(enable);
            }
        });
    }

    private void updateMuteButtonText() {
        // Nothing to update until a mute button has been assigned.
        if (mMuteButton == null) {
            return;
        }
        // The label names the action a tap would take: "unmute" while muting is on, "mute"
        // otherwise.
        mMuteButton.setText(mIsNeedMute ? "unmute" : "mute");
    }


}
