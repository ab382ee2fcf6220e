/*
 * Shows five full-width image buttons. A click opens WebviewActivity with the first argument 0 and
 * a value fixed to that button, then finishes this screen. Sizes are set once in onCreate after
 * xUtils injection.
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

@ContentView(R.layout.activity_publicpaintingclass)
public class PublishPaintingClassActivity extends BaseActivity implements View.OnClickListener
{
	@ViewInject(R.id.paintingclass_guohua)
	private ImageView paintingclass_guohua;
	@ViewInject(R.id.paintingclass_youhua)
	private ImageView paintingclass_youhua;
	@ViewInject(R.id.paintingclass_banhua)
	private ImageView paintingclass_banhua;
	@ViewInject(R.id.paintingclass_zonghe)
	private ImageView paintingclass_zonghe;
	@ViewInject(R.id.paintingclass_fuzhi)
	private ImageView paintingclass_fuzhi;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before the fields are read; before it every ImageView field is null.
		ViewUtils.inject(this);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Height is width times a fixed ratio, truncated to int: a width of 1080 gives about
		// 346.3, so 346.
		int mHeight = (int) (width * 0.3206214689265537D);
		ViewGroup.LayoutParams params = paintingclass_guohua.getLayoutParams();
		params.width = width;
		params.height = mHeight;
		paintingclass_guohua.setLayoutParams(params);
		// One LayoutParams object is shared by all five views, so they get the same size and all
		// follow any later change to it.
		paintingclass_youhua.setLayoutParams(params);
		paintingclass_banhua.setLayoutParams(params);
		paintingclass_zonghe.setLayoutParams(params);
		paintingclass_fuzhi.setLayoutParams(params);
		
	}

	@OnClick({ R.id.paintingclass_guohua, R.id.paintingclass_youhua, R.id.paintingclass_banhua, R.id.paintingclass_zonghe, R.id.paintingclass_fuzhi })
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.paintingclass_guohua:
				WebviewActivity.startActivity(this, 0, 4);
				break;
			case R.id.paintingclass_youhua:
				WebviewActivity.startActivity(this, 0, 6);
				break;
			case R.id.paintingclass_banhua:
				WebviewActivity.startActivity(this, 0, 5);
				break;
			case R.id.paintingclass_zonghe:
				WebviewActivity.startActivity(this, 0, 8);
				break;
			case R.id.paintingclass_fuzhi:
				WebviewActivity.startActivity(this, 0, 7);
				break;
		}
		// Called for each of the five buttons, closing this screen once the chosen page is
		// started.
		finish();
	}
}
