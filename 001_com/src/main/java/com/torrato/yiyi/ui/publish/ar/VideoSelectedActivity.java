/*
 * Lets the user pick a video, upload it and then go on to publishing it. onCreate hides both
 * action buttons and reads type and gc_id from the extras. Tapping subContent opens the video
 * picker, and its result shows a thumbnail, stores videoPath and reveals the upload button. The
 * upload callbacks drive the progress bar and, on success, store the returned publishPath and swap
 * in the publish button. The publish button hands type, gc_id and publishPath to WebviewActivity,
 * so the buttons enforce the order pick, upload, publish.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.video.MainActivity;
import com.example.video.VideoInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader2;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.PublishModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.io.File;

@ContentView(R.layout.ar_activity_video_selected)
public class VideoSelectedActivity extends BaseActivity {

    @ViewInject(R.id.iv_upload_video)
    private ImageView iv_upload_video;
    @ViewInject(R.id.pb_upload)
    private ProgressBar pb_upload;
    @ViewInject(R.id.btn_publish)
    private View btn_publish;
    @ViewInject(R.id.btn_upload)
    private View btn_upload;

    /**
     * The default of 1 holds only until onCreate, where getInt returns 0 if the "type" key is
     * absent from the extras.
     */
    private int type = 1;
    private int gc_id;

    /**
     * Set only by a successful upload, and the publish button becomes visible only at that point,
     * so publishing always sends a path from this screen's last upload.
     */
    String publishPath;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        btn_upload.setVisibility(View.GONE);
        btn_publish.setVisibility(View.GONE);
        Bundle b = getIntent().getExtras();
        // Without extras there is nothing to publish to, so the screen closes at once.
        if (b == null) {
            finish();
        } else {
            type = b.getInt("type");
            gc_id = b.getInt("gc_id");
        }
    }

    @OnClick({R.id.btn_clean, R.id.btn_upload, R.id.btn_publish})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_clean:
                finish();
                break;
            case R.id.btn_publish:
                // Finishing after the launch means going back from the web page skips this screen.
                WebviewActivity.startActivity(VideoSelectedActivity.this, type, gc_id, publishPath);
                finish();
                break;
            case R.id.btn_upload:
                //上传所选视频
                new PublishModel().upLoadVideo(DatasStore.getCurMember().key, new File(videoPath), new BaseModel.BaseModelIB2() {
                    @Override
                    public void successful(Object obj) {
                        // String concatenation turns a null result into the text "null" rather
                        // than throwing.
                        publishPath = obj + "";
                        pb_upload.setProgress(100);
                        btn_upload.setVisibility(View.GONE);
                        btn_publish.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void failed(ResultsModel resultsModel) {

                    }

                    @Override
                    public void StartOp() {
                        pb_upload.setMax(100);
                        pb_upload.setProgress(0);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // The multiplication is done in long before dividing, e.g. current
                        // 2,500,000 of total 10,000,000 gives 250,000,000 / 10,000,000 = 25
                        // percent.
                        pb_upload.setProgress((int) (current * 100 / total));
                    }
                });
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.subContent)
    public void openVideoSelect(View v) {
        // onActivityResult does not check the request code 300, so any OK result reaching this
        // screen is treated as a picked video.
        MainActivity.startActivity(VideoSelectedActivity.this, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            VideoInfo info = (VideoInfo) b.get("info");
            ImageLoader2 il = ImageLoader2.getInstance();
            il.displayImage(info.getPath(), iv_upload_video);
            videoPath = info.path;
            btn_upload.setVisibility(View.VISIBLE);
            // A new pick hides publish, so a path uploaded for an earlier video cannot be
            // published for this one until it is uploaded too.
            btn_publish.setVisibility(View.GONE);
        }
    }

    /**
     * The extra keys must match those read in onCreate.
     */
    public static void startActivity(Activity activity, int type, int gc_id) {
        Intent intent = new Intent(activity, VideoSelectedActivity.class);
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("gc_id", gc_id);
        intent.putExtras(b);
        activity.startActivity(intent);
    }
}
