/*
 * Plays a recorded live stream from the live_url extra and closes when playback ends.
 * startActivity packs the URL and trace id under the same keys that onCreate reads. Playback is
 * stopped on pause and restarted at the saved position on resume. Once the screen is created, it
 * also reports the trace to the server through update_live, retrying on failure.
 */
package com.torrato.yiyi.ui.main.live;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.LiveShowModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.ui.main.BaseActivity;

@ContentView(R.layout.activity_replay)
public class ReplayActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	private MediaController mMediaController;
	private static final String EXTRA_LIVE_URL = "live_url";
	private static final String EXTRA_TRACE_ID = "trace_id";
	private String live_url;
	private int trace_id;
	@ViewInject(R.id.vv_videoview)
	private VideoView vv_videoview;
	private Uri uri;

	/**
	 * Playback position in milliseconds saved by onPause, with -1 meaning nothing is saved. That
	 * keeps the onResume right after onCreate from reopening the video that onStart has already
	 * started.
	 */
	private int mPositionWhenPaused = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		if (intent != null) {
			live_url = intent.getStringExtra(EXTRA_LIVE_URL);
			// This is -1 when the extra is missing, which turns off the server update in
			// mRunnable.
			trace_id = intent.getIntExtra(EXTRA_TRACE_ID, -1);
			if (!TextUtils.isEmpty(live_url)) {
				uri = Uri.parse(live_url);
			} else {
				ToastUtil.showToast("播放地址不存在...");
				finish();
			}
		} else {
			ToastUtil.showToast("播放地址不存在...");
			finish();
		}
		mMediaController = new MediaController(this);

		vv_videoview.setVideoURI(uri);
		vv_videoview.setOnErrorListener(this);
		vv_videoview.setOnCompletionListener(this);
		vv_videoview.setMediaController(mMediaController);
		vv_videoview.requestFocus();
		// Any focus change asks for focus again, keeping the VideoView focused.
		vv_videoview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				vv_videoview.requestFocus();
			}
		});
		// mHandler and mRunnable are field initialisers, so they are already set when onCreate
		// posts the first update.
		mHandler.post(mRunnable);
	}

	@Override
	public void onStart() {
		// onStart runs before onResume, so on first launch playback begins here.
		vv_videoview.start();
		super.onStart();
	}

	@Override
	public void onPause() {
		mPositionWhenPaused = vv_videoview.getCurrentPosition();
		// Playback is stopped, not paused, so onResume reopens the video and seeks back to the
		// position saved here.
		vv_videoview.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mPositionWhenPaused >= 0) {
			vv_videoview.setVideoURI(uri);
			vv_videoview.seekTo(mPositionWhenPaused);
			vv_videoview.start();
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false reports the error as not handled, leaving it to VideoView's own error
		// handling.
		return false;
	}

	public void onCompletion(MediaPlayer mp) {
		// The screen closes as soon as the replay ends.
		finish();
	}

	public static void startActivity(Activity act, String live_url,
			int trace_id) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_LIVE_URL, live_url);
		intent.putExtra(EXTRA_TRACE_ID, trace_id);
		intent.setClass(act, ReplayActivity.class);
		act.startActivity(intent);
	}

	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		public void run() {
			// -1 is the default from onCreate when no trace id was passed; then no update is sent,
			// nor once the screen is closing.
			if (-1 != trace_id && !isFinishing()) {
				LiveShowModel lsm = new LiveShowModel();
				lsm.update_live(trace_id, new BaseModel.BaseModelIB() {

					@Override
					public void successful(Object data) {
					}

					@Override
					public void failed(ResultsModel resultsModel) {
						// On failure the update is asked for again five seconds later, until the
						// server reports success.
						mHandler.postDelayed(mRunnable, 5000);
					}

					@Override
					public void StartOp() {
					}
				});
			}
		}
	};
}
