/*
 * Starts a camera live stream as soon as the fragment's view is built, with no button.
 * onCreateView reads the LiveShowModel from the host activity's intent, parses its stream JSON and
 * builds the same profile and camera setting as the start button in VideoStartActivity. It then
 * creates, prepares and starts a CameraStreamingManager that draws its preview into the layout's
 * GLSurfaceView. The state callbacks do nothing.
 */
package com.torrato.yiyi.ui.main.live;

import android.app.Fragment;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.LiveShowModel;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewFragment extends Fragment implements CameraStreamingManager.StreamingStateListener {
    private View view;
    private GLSurfaceView glSurfaceView;
    private AspectFrameLayout afl;
    private LiveShowModel lm;
    private CameraStreamingManager mCameraStreamingManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_videoview, container, false);
        afl = (AspectFrameLayout) view.findViewById(R.id.cameraPreview_afl);
        glSurfaceView = (GLSurfaceView) view.findViewById(R.id.cameraPreview_surfaceView);
        //链接URL获取
        lm = (LiveShowModel) getActivity().getIntent().getSerializableExtra("VIDEOSTART_EXTRA_LIVESHOWMODEL");
        if (lm == null) {
            ((VideoStartActivity) getActivity()).finish();
            return view;
        }
        String streamJsonStrFromServer = lm.streamJson;
        JSONObject streamJson = null;
        try {
            // If parsing fails, the trace is printed and a null JSONObject goes into the Stream
            // below.
            streamJson = new JSONObject(streamJsonStrFromServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StreamingProfile.Stream stream = new StreamingProfile.Stream(streamJson);
        StreamingProfile profile = new StreamingProfile();
        profile.setVideoQuality(10)
                .setAudioQuality(21)
                .setStream(stream);
        CameraStreamingSetting setting = new CameraStreamingSetting();
        setting.setCameraId(0)
                .setContinuousFocusModeEnabled(true)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_4_3);
        // Uses the host activity as context and draws the preview into glSurfaceView inside afl.
        mCameraStreamingManager = new CameraStreamingManager(getActivity(), afl, glSurfaceView, CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        mCameraStreamingManager.prepare(setting, profile);
        mCameraStreamingManager.setStreamingStateListener(this);
        // Streaming begins here, during view creation.
        mCameraStreamingManager.startStreaming();
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStateChanged(int state, Object extra) {

    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        // Returns false for every state.
        return false;
    }
}
