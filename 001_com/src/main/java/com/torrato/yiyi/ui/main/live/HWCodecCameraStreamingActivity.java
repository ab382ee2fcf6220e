/*
 * Reads the show and the group id from the intent and closes at once if either is missing or no
 * member is logged in, which leaves manager null. Otherwise it prepares the
 * CameraStreamingManager, and onStateChanged starts the stream as soon as it reports READY and
 * writes each state to the label. The lifecycle methods pass resume, pause and destroy on to the
 * manager. The top and chat fragments get the same arguments with isHost set, and the chat button
 * toggles which of the two shows its widgets. Both the stop button and Back go through stopShow,
 * which stops the stream and closes only when the server answers.
 */
package com.torrato.yiyi.ui.main.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.LiveShowModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's live show: pushes the camera through a hardware-codec CameraStreamingManager to the
 * stream startshow handed out (Config.EXTRA_KEY_LIVESHOWMODEL), under the room's header and chat
 * (isHost) in the new chat group (Config.EXTRA_KEY_GROUPID). The host can stick the show to the top
 * of the live hall; ending it (the button or Back) stops the show on the server, then the stream.
 */
public class HWCodecCameraStreamingActivity extends BaseActivity implements
        CameraStreamingManager.StreamingStateListener {

    /**
     * Read from the intent; its trace_id and streamJson identify the show to the server and the
     * stream.
     */
    private LiveShowModel show;
    /**
     * The "id" of the stream JSON, sent along with trace_id when sticking or stopping the show.
     */
    private String streamId;
    private CameraStreamingManager manager;
    private TextView state;
    private ChatFragment chat;
    private TopFragment top;
    /**
     * Starts false, so the first tap on the chat button shows the chat widgets and hides the top
     * ones.
     */
    private boolean chatShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config.SCREEN_ORIENTATION 1 means portrait; any other value gives landscape.
        setRequestedOrientation(Config.SCREEN_ORIENTATION == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_hwcodec_camera_streaming);
        show = (LiveShowModel) getIntent().getSerializableExtra(Config.EXTRA_KEY_LIVESHOWMODEL);
        String groupId = getIntent().getStringExtra(Config.EXTRA_KEY_GROUPID);
        JSONObject streamJson = null;
        try {
            // Bad JSON only prints its trace and leaves streamJson null, which the check below
            // turns into a toast and finish.
            if (show != null && show.streamJson != null) streamJson = new JSONObject(show.streamJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning right after finish keeps manager null, which is why onResume, onPause and
        // onDestroy test it.
        if (streamJson == null || groupId == null || !DatasStore.IsLogin()) {
            ToastUtil.showToast("获取直播信息失败...");
            finish();
            return;
        }
        streamId = streamJson.optString("id");
        state = (TextView) findViewById(R.id.stream_tv_state);

        StreamingProfile profile = new StreamingProfile();
        profile.setVideoQuality(10)
                .setAudioQuality(21)
                .setEncodingSizeLevel(Config.ENCODING_LEVEL)
                .setStream(new StreamingProfile.Stream(streamJson));
        CameraStreamingSetting setting = new CameraStreamingSetting();
        setting.setCameraId(0)
                .setContinuousFocusModeEnabled(true)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_4_3);
        // Config.FILTER_ENABLED is off: the preview is streamed as the camera gives it.
        manager = new CameraStreamingManager(this, (AspectFrameLayout) findViewById(R.id.cameraPreview_afl),
                (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView),
                CameraStreamingManager.EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC);
        // Preparing does not start the stream; that waits for the READY state in onStateChanged.
        manager.prepare(setting, profile);
        manager.setStreamingStateListener(this);

        MemberModel host = (MemberModel) new MemberModel().fromJson(DatasStore.getCurMember().toJson());
        // The group id and live url are set on the member object passed to both fragments.
        host.member_groupid = groupId;
        host.member_live_url = show.member_live_url;
        Bundle args = new Bundle();
        args.putBoolean("isHost", true);
        args.putSerializable("MemberModel", host);
        top = new TopFragment();
        top.setArguments(args);
        chat = new ChatFragment();
        // The chat fragment gets its own copy of the arguments, so the two fragments do not share
        // one Bundle.
        chat.setArguments(new Bundle(args));
        getFragmentManager().beginTransaction().add(R.id.live_top, top, "top").add(R.id.live_chat, chat).commit();

        findViewById(R.id.stream_btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatShown = !chatShown;
                if (chatShown) {
                    chat.showWidgets();
                    top.hideWidgets();
                } else {
                    chat.hideWidgets();
                    top.showWidgets();
                }
            }
        });
        findViewById(R.id.stream_btn_stick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stick();
            }
        });
        findViewById(R.id.stream_btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopShow();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only when onCreate finished early; otherwise the manager follows the activity's
        // resume, pause and destroy.
        if (manager != null) manager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (manager != null) manager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manager != null) manager.destroy();
    }

    @Override
    public void onStateChanged(final int s, Object extra) {
        // Streaming starts as soon as the manager reports READY; other states only change the
        // label.
        if (s == CameraStreamingManager.STATE.READY) manager.startStreaming();
        // The TextView is changed only inside runOnUiThread, since the state callback is not
        // required to arrive on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (s == CameraStreamingManager.STATE.READY) state.setText("准备就绪");
                else if (s == CameraStreamingManager.STATE.STREAMING) state.setText("直播中");
                else if (s == CameraStreamingManager.STATE.SHUTDOWN) state.setText("直播已结束");
            }
        });
    }

    @Override
    public boolean onStateHandled(int s, Object extra) {
        // Returns false for every state; none is reported as handled here.
        return false;
    }

    private void stick() {
        // The server call takes the member key, the show's trace_id and the stream id; the dialog
        // opens in StartOp and closes on either result.
        new LiveShowModel().liveStick(DatasStore.getCurMember().key, show.trace_id, streamId,
                new BaseModel.BaseModelIB() {
                    @Override
                    public void successful(Object data) {
                        dismissdialog();
                        ToastUtil.showToast("直播间已置顶");
                    }

                    @Override
                    public void failed(ResultsModel resultsModel) {
                        dismissdialog();
                        ToastUtil.showToast(resultsModel.getErrorMsg());
                    }

                    @Override
                    public void StartOp() {
                        showDialog("正在置顶...");
                    }
                });
    }

    /**
     * Back does not call super, so the screen closes only through stopShow.
     */
    @Override
    public void onBackPressed() {
        stopShow();
    }

    /** Ends the show on the server; then the stream stops and the screen closes. */
    private void stopShow() {
        // The stream keeps running until the server call returns; only then is stopStreaming
        // called before finish.
        new LiveShowModel().stopShow(DatasStore.getCurMember().key, show.trace_id, streamId,
                new BaseModel.BaseModelIB() {
                    @Override
                    public void successful(Object data) {
                        dismissdialog();
                        manager.stopStreaming();
                        ToastUtil.showToast("直播已结束");
                        finish();
                    }

                    /** The server refused (the show is over already): close anyway; a network failure stays to retry. */
                    @Override
                    public void failed(ResultsModel resultsModel) {
                        dismissdialog();
                        ToastUtil.showToast(resultsModel.getErrorMsg());
                        // A failure with state -999 leaves the stream running and the screen open,
                        // so stopping can be tried again; any other failure state stops the stream
                        // and closes.
                        if (resultsModel.getState() != -999) {
                            manager.stopStreaming();
                            finish();
                        }
                    }

                    @Override
                    public void StartOp() {
                        showDialog("正在结束直播...");
                    }
                });
    }
}
