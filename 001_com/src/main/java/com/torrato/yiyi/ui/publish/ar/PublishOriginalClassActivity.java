/*
 * Shows a screen of six full-width image buttons. Each click opens WebviewActivity with the first
 * argument 2 and a value fixed to that button, then closes this screen. onCreate sizes the images
 * once after xUtils injection, and the click handler is bound through the OnClick annotation.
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

@ContentView(R.layout.activity_publishoriginalclass)
public class PublishOriginalClassActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.publish_nvzhuang)
	private ImageView publish_nvzhuang;
	@ViewInject(R.id.publish_nanzhuang)
	private ImageView publish_nanzhuang;
	@ViewInject(R.id.publish_peishi)
	private ImageView publish_peishi;
	@ViewInject(R.id.publish_diaosu)
	private ImageView publish_diaosu;
	@ViewInject(R.id.publish_taoqi)
	private ImageView publish_taoqi;
	@ViewInject(R.id.publish_jiaju)
	private ImageView publish_jiaju;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection must run before the fields below are used; until then every ImageView field is
		// null.
		ViewUtils.inject(this);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Height is a fixed fraction of the screen width, truncated to int: a 1080-pixel-wide
		// display gives 1080 × 0.2696… ≈ 291.2, so 291.
		int mHeight = (int) (width * 0.2696476964769648D);
		
		ViewGroup.LayoutParams params = publish_nvzhuang.getLayoutParams();
		params.width = width;
		params.height = mHeight;
		publish_nvzhuang.setLayoutParams(params);

		// The same LayoutParams instance is set on all six views, so they share one size and a
		// later change to it affects every one of them.
		publish_nanzhuang.setLayoutParams(params);
		publish_peishi.setLayoutParams(params);
		publish_diaosu.setLayoutParams(params);
		publish_taoqi.setLayoutParams(params);
		publish_jiaju.setLayoutParams(params);
	}

	@OnClick({ R.id.publish_nvzhuang, R.id.publish_nanzhuang, R.id.publish_peishi, R.id.publish_diaosu, R.id.publish_taoqi, R.id.publish_jiaju })
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.publish_nvzhuang:
				WebviewActivity.startActivity(this, 2, 200);
				break;
			case R.id.publish_nanzhuang:
				WebviewActivity.startActivity(this, 2, 201);
				break;
			case R.id.publish_peishi:
				WebviewActivity.startActivity(this, 2, 1058);
				break;
			case R.id.publish_diaosu:
				WebviewActivity.startActivity(this, 2, 1060);
				break;
			case R.id.publish_taoqi:
				WebviewActivity.startActivity(this, 2, 1061);
				break;
			case R.id.publish_jiaju:
				WebviewActivity.startActivity(this, 2, 1059);
				break;
		}
		// Runs after whichever of the six buttons was pressed, so this screen is finished once its
		// target page has been started.
		finish();
	}
}
