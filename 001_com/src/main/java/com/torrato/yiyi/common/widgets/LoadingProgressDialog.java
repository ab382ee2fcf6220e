/*
 * Full-window loading dialog with an optional message and a back control that closes both the
 * dialog and its activity. The constructor inflates the layout, sizes the window from ScreenUtil
 * and turns off dimming. Back-key presses are forwarded to the owning activity.
 */
package com.torrato.yiyi.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ScreenUtil;

public class LoadingProgressDialog extends Dialog {
	private Activity mActivity;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams lp;
	private TextView loadtext;

	public void setMessage(String text) {
		// Visibility is not touched here, so text set on a dialog constructed with null content
		// stays hidden.
		loadtext.setText(text);
	}

	/**
	 * 等待对话框
	 *
	 * @param activity
	 * @param content  等待时显示的文本
	 */
	public LoadingProgressDialog(Activity activity, String content) {
		super(activity, R.style.Dialog);
		mActivity = activity;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.tht_load_progress, null);
		loadtext = (TextView) layout.findViewById(R.id.progress_msg);
		// Only null hides the message row; an empty string keeps it visible but blank.
		if (content != null) {
			loadtext.setText(content);
			loadtext.setVisibility(View.VISIBLE);
		} else {
			loadtext.setVisibility(View.GONE);
		}
		layout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Finishing the activity right after dismissing means the back control leaves the
				// screen rather than just the dialog.
				mActivity.finish();
			}
		});
		setContentView(layout);

		lp = getWindow().getAttributes();
		lp.width = ScreenUtil.getScreenWidth();
		// The height leaves room for the status bar, e.g. a 1920 px screen with a 72 px status bar
		// gives 1848.
		lp.height = ScreenUtil.getScreenHeight() - ScreenUtil.getStatusHeight();
		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity decides what back does while the dialog is showing; other keys, or a
		// missing activity, fall back to Dialog's default.
		if (keyCode == KeyEvent.KEYCODE_BACK && mActivity != null)
			return mActivity.onKeyDown(keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}

}
