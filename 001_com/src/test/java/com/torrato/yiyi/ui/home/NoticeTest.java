/*
 * Drives the notice list opened from the Home tab with the HomeTabTest helpers. The list is paged
 * by clicking its footer until an empty page ends it, and pulling to refresh reloads only the
 * first page. Opening a notice loads a web page whose HTML is fetched to check that it contains
 * the title. Emptying the articles table shows the empty view, and the table's rows are put back
 * afterwards.
 */
package com.torrato.yiyi.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.DropDownListView;
import com.torrato.yiyi.base.wu.view.ptr.PtrFrameLayout;
import com.torrato.yiyi.model.ArticleModel;
import com.torrato.yiyi.ui.StartTest;
import com.torrato.yiyi.ui.home.notice.NoticeInfoActivity;
import com.torrato.yiyi.ui.home.notice.NoticeListActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.torrato.yiyi.ui.main.HomeTabTest.fromHome;
import static com.torrato.yiyi.ui.main.HomeTabTest.pull;
import static com.torrato.yiyi.ui.main.HomeTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice list from the Home tab: pages, refresh, one notice's page. */
public class NoticeTest extends AppTest {

    @Test
    public void readTheNoticesPageByPageAndOpenOne() throws Exception {
        NoticeListActivity notices = fromHome(NoticeListActivity.class, R.id.fl_notice);
        DropDownListView list = (DropDownListView) notices.findViewById(R.id.listView);
        idleUntil(() -> rows(list) == 10);
        assertEquals("系统维护通知", ((ArticleModel) list.getItemAtPosition(0)).article_title);
        // The footer's first child is the load-more text, and the same view later shows the
        // end-of-list text.
        TextView more = (TextView) ((ViewGroup) list.getFooterLayout()).getChildAt(0);
        more.performClick();
        idleUntil(() -> rows(list) == 12);
        more.performClick(); // page 3 is empty: the end
        idleUntil(() -> "没有更多了".equals(more.getText().toString()));
        assertEquals(12, rows(list));

        // A refresh reloads page 1 only, so the row count drops back from 12 to 10.
        pull((PtrFrameLayout) notices.findViewById(R.id.ptrFrame));
        idleUntil(() -> rows(list) == 10);

        list.performItemClick(null, 0, 0);
        NoticeInfoActivity info = StartTest.launch(NoticeInfoActivity.class, shadowOf(notices).getNextStartedActivity());
        // Fetches the URL the WebView was given, to check the page content directly.
        String url = shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("系统维护通知"));
        }
    }

    @Test
    public void noNoticesShowsNoData() {
        // Keeps a copy of the rows so that finally can restore them for the other tests that share
        // the store.
        List<JsonObject> saved = new ArrayList<>(server.store().table("articles"));
        server.store().table("articles").clear();
        try {
            NoticeListActivity notices = fromHome(NoticeListActivity.class, R.id.fl_notice);
            // With no articles, loadView is shown and the list is hidden.
            idleUntil(() -> notices.findViewById(R.id.loadView).getVisibility() == View.VISIBLE
                    && notices.findViewById(R.id.listView).getVisibility() == View.GONE);
        } finally {
            server.store().table("articles").addAll(saved);
        }
    }
}
