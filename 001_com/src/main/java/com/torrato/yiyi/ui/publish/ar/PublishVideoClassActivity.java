/*
 * Sizes two banner images to the full screen width and a height proportional to it, sharing one
 * layout parameter object, and closes itself after either is tapped.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * Entry screen that offers two kinds of video to publish. Each opens WebviewActivity with type 1
 * (video) and id 151 or 152.
 */
@ContentView(R.layout.activity_publicvideoclass)
public class PublishVideoClassActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.publishvideo_donghua)
	private ImageView publishvideo_donghua;
	@ViewInject(R.id.publishvideo_shiping)
	private ImageView publishvideo_shiping;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Height is the width times a fixed ratio, truncated: a width of 1080 gives 605.
		int mHeight = (int) (width * 0.5602165087956699);
		ViewGroup.LayoutParams params = publishvideo_donghua.getLayoutParams();
		params.width = width;
		params.height = mHeight;
		publishvideo_donghua.setLayoutParams(params);
		// The same params object is set on both images, so they always get identical sizes.
		publishvideo_shiping.setLayoutParams(params);
	}

	@Override
	@OnClick({ R.id.publishvideo_donghua, R.id.publishvideo_shiping })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishvideo_donghua:
			WebviewActivity.startActivity(this, 1, 151);
			break;
		case R.id.publishvideo_shiping:

			WebviewActivity.startActivity(this, 1, 152);
			break;
		}
		// Runs after either branch, so this screen is gone once the web page opens.
		finish();
	}

}
