/*
 * Shows an exhibition's foreword page in a WebView, loading the ActivityModel's activity_deurl.
 * The model is passed under the extra "info". The entrance button opens the exhibition user list
 * for the same model and finishes this screen, so going back skips the foreword.
 */
package com.torrato.yiyi.ui.home.exhibition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.ActivityModel;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * Together with ViewUtils.inject(this) in onCreate, this sets the layout and fills pre_webview.
 * The inject call must come before the WebView is used.
 */
@ContentView(R.layout.yj_activity_exhibition_foreword)
public class ExhibitionForewordActvity extends BaseActivity {
	
	@ViewInject(R.id.pre_webview)
	private WebView pre_webview;
	private ActivityModel mActivityModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Requires the "info" extra; starting the activity without extras makes getExtras return
		// null and this line throws. startActivity below supplies the extra.
		mActivityModel = (ActivityModel) getIntent().getExtras().get("info");
		
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		pre_webview.setWebViewClient(new WebViewClient());
		pre_webview.loadUrl(mActivityModel.activity_deurl);
	}
	public static void startActivity(final Activity activity, ActivityModel info) {
		Intent intent = new Intent(activity, ExhibitionForewordActvity.class);
		intent.putExtra("info", info);
		activity.startActivity(intent);
	}
	@OnClick(R.id.act_exhibition_preview_entrance)
	public void openExhibition(View v) {
		ExhibitionUserListActivity.startActivity(this, mActivityModel);
		// Finishing here takes the foreword off the back stack once the user list opens.
		finish();
	}
}
