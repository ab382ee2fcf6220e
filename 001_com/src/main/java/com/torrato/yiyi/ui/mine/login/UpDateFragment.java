/*
 * Downloads an APK in the background and starts its install, showing progress in a view that stays
 * hidden until a download is requested. A sticky EventBus event tagged "downapktag" carrying a
 * URL, or a tap on the view, which holds that URL as its tag, calls downApkTag. downApkTag pauses
 * a running download or starts one through xUtils HttpUtils into a file under external storage.
 * Progress callbacks drive the bar and the percent text, and success hides the view and installs
 * the file. EventBus registration happens in onActivityCreated and is undone in onDestroyView.
 */
package com.torrato.yiyi.ui.mine.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.CyptoUtils;
import com.torrato.yiyi.base.wu.util.FileUtils;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.SystemUtil;

import java.io.File;
import java.text.DecimalFormat;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class UpDateFragment extends Fragment {
	
	private Activity mActivity;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static String DOWNLOAD_URL = "downLoadUrl";
	private ProgressBar update_progressBar;
	private String updateUrl;
	private int progress;
	private String progressNum = "";
	private TextView num_text;
	private boolean cancelUpdate = false;
	private String mSavePath;
	/**
	 * Set after the already-downloaded case has launched an install once; the next such case
	 * deletes the file instead.
	 */
	boolean dfinger;
	/**
	 * The current download. A live handler makes the next downApkTag call pause instead of
	 * starting.
	 */
	HttpHandler handler;
	private View rootView;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The root view is kept across view recreation, so it is detached from any previous parent
		// first; returning a view that still has a parent would throw IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_update, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		rootView.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Registered after initView because a delivered event runs downApkTag, which writes to
		// num_text.
		EventBus.getDefault().registerSticky(this);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the last URL set by downApkTag, so each tap alternates between
				// pausing and restarting that same download.
				String url = (String) v.getTag();
				if (!StringUtil.isEmpty(url)) {
					downApkTag(url);
				}
			}
		});
	}


	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Subscriber(tag = "downapktag")
	private void downApkTag(String url) {
		rootView.setVisibility(View.VISIBLE);
		rootView.setTag(url);
		// A handler that is not cancelled means this call pauses. With no handler, or a cancelled
		// one, the download starts, so a first call starts, a second pauses and a third starts
		// again.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
			num_text.setText("已暂停");
		} else {
			// Without mounted external storage nothing is downloaded, though the view has already
			// been made visible.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mSavePath = "";
				String sdpath = Environment.getExternalStorageDirectory()
						+ File.separator + "yiyi" + File.separator;
				mSavePath = sdpath
						+ CyptoUtils.encode("com.torrato.yiyi", url) + "d.apk";
				downApk(url);
			}
		}
	}

	private void initView() {
		update_progressBar = (ProgressBar) rootView
				.findViewById(R.id.update_progressBar);
		num_text = (TextView) rootView.findViewById(R.id.num_text);
	}

	private void downApk(String url) {
		HttpUtils http = new HttpUtils();
		handler = http.download(url, mSavePath, true, false,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						num_text.setText("conn...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Converts to a percentage, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25
						// and the text "25%".
						progress = (int) (((float) current / total) * 100);
						progressNum = progress + "%";
						num_text.setText(progressNum);
						update_progressBar.setProgress(progress);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						rootView.setVisibility(View.GONE);
						SystemUtil.installAPK(mActivity,
								responseInfo.result.getPath());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						rootView.setVisibility(View.GONE);
						if ("maybe the file has downloaded completely".equalsIgnoreCase(msg)) {
							// first time install the existing file, next time delete it
							if (!dfinger) {
								dfinger = true;
								SystemUtil.installAPK(mActivity, mSavePath);
							} else {
								// A successful delete resets dfinger, so the next occurrence
								// installs again. Clearing handler makes the next downApkTag call
								// start a fresh download rather than pause.
								dfinger = FileUtils.deleteFileWithPath(mSavePath) ? false
										: true;
								handler = null;
							}
						}
					}
				});
	}

	/**
	 * Formats a byte count with two decimals and 1024-based units, e.g. 1536 becomes 1536 / 1024 =
	 * 1.5 and then "1.50K". Zero is special-cased to "0B".
	 */
	public String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0B";
		} else {
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		}
		return fileSizeString;
	}

}
