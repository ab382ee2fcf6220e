/*
 * Loads the page from the extra "url" into a WebView decoded as UTF-8. The title is the "title"
 * extra when given; otherwise it is the home_notice string until the page finishes loading, and
 * then the page's own title. The WebView is destroyed with the screen.
 */
package com.torrato.yiyi.ui.home.notice;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.ui.main.BaseActivity;

/**
 * One notice: its web page (extra "url") under its title (extra "title", else the page's own).
 */
public class NoticeInfoActivity extends BaseActivity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uu_activity_notice_info);
        final TitleView titleView = (TitleView) findViewById(R.id.titleView);
        String title = getIntent().getStringExtra("title");
        // The string resource is only a placeholder until the page reports its title.
        titleView.setTilte(title == null ? getString(R.string.home_notice) : title);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The extra is read again so that a title passed by the caller is never
                // overwritten, and a page without a title keeps the placeholder.
                if (getIntent().getStringExtra("title") == null && view.getTitle() != null) {
                    titleView.setTilte(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url the page stays blank under the placeholder title.
        if (url != null) {
            webview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView once the activity is gone.
        webview.destroy();
    }
}
