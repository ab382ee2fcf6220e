/*
 * Shows one VR exhibition page in a WebView. The VrExhibitionModel comes from the "vrModel" extra
 * and supplies the title and the URL. JavaScript is enabled, navigation stays inside the WebView,
 * and a progress bar follows the load until it reaches 100. The WebView is destroyed along with
 * the activity.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.VrExhibitionModel;
import com.torrato.yiyi.ui.main.BaseActivity;

@ContentView(R.layout.activity_vrdetails)
public class VRDetailsActivity extends BaseActivity {

	@ViewInject(R.id.titleView)
	private TitleView titleView;

	@ViewInject(R.id.webview)
	private WebView webview;

	@ViewInject(R.id.webview_progressbar)
	private ProgressBar webview_progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		VrExhibitionModel vrModel = (VrExhibitionModel) getIntent().getSerializableExtra("vrModel");
		// Without the extra, only a toast is shown and no WebView setup or load happens.
		if (vrModel == null) {
			ToastUtil.showToast("没有数据");
		} else {
			titleView.setTilte(vrModel.vrexhibition_title);

			WebSettings settings = webview.getSettings();
			settings.setDefaultTextEncodingName("utf-8");
			settings.setJavaScriptEnabled(true);
			// A plain WebViewClient makes links load inside this WebView instead of handing them
			// to another app.
			webview.setWebViewClient(new WebViewClient());
			webview.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar is hidden at 100 and shown again when a later load reports less than
					// 100.
					if (newProgress == 100) {
						webview_progressbar.setVisibility(View.INVISIBLE);

					} else {
						if (View.INVISIBLE == webview_progressbar.getVisibility()) {
							webview_progressbar.setVisibility(View.VISIBLE);
						}
						webview_progressbar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
			});

			// A null or empty URL leaves the WebView blank, without an error.
			if (vrModel.vrexhibition_url != null && vrModel.vrexhibition_url.length() > 0)
				webview.loadUrl(vrModel.vrexhibition_url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy() so the WebView's resources are released along
		// with the activity.
		webview.removeAllViews();
		webview.destroy();
	}

	public static void startActivity(Activity activity, VrExhibitionModel vrModel) {
		Intent intent = new Intent(activity, VRDetailsActivity.class);
		intent.putExtra("vrModel", vrModel);
		activity.startActivity(intent);
	}
}
