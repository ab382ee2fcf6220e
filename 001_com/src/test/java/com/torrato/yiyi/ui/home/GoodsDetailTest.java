/*
 * Drives the goods details screen and the flows around it through real activities under
 * Robolectric, against the in-process server whose store the tests both read and seed. The helper
 * list fetches one list page synchronously, and listed picks a work out of the first two pages of
 * that list. The helper open then starts DetailsActivity from a plain activity, the way a list
 * screen would, and waits until the detail answer has filled it. Each test drives one flow by
 * clicking views by id: viewing each kind, browsing with sort and load-more, photos, cart,
 * buy-now, favourites, likes, sharing and reviews. It checks both the shown text and the rows the
 * server stored. Steps that need a member call login before the click.
 */
package com.torrato.yiyi.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrato.yiyi.AppTest;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.yangji.tab.TabPaintingSort;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.server.Store;
import com.torrato.yiyi.ui.home.adapter.ImagesAdapter;
import com.torrato.yiyi.ui.home.originality.OriginalityActivity;
import com.torrato.yiyi.ui.home.painting.PaintingAdapter;
import com.torrato.yiyi.ui.home.purchase.SubmitOrderActivity;
import com.torrato.yiyi.ui.home.portrait.PortraitActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.torrato.yiyi.ui.StartTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work's details screen and the jobs around it, against the backend stand-in. */
public class GoodsDetailTest extends AppTest {

    /** The list answer of one kind (1 painting, 2 video, 3 clothing), as the list screens get it. */
    static List<GoodsModel> list(int kind, int gcId, int page, int sort) {
        // The callback fills out, and done is a one-element array so the anonymous class can flip
        // it, because a captured local must stay effectively final.
        final List<GoodsModel> out = new ArrayList<>();
        final boolean[] done = new boolean[1];
        BaseModel.BaseModelIB cb = new BaseModel.BaseModelIB() {
            public void StartOp() {
            }

            // The model hands the answer over as a plain Object, and the cast assumes the list
            // methods deliver a List of GoodsModel.
            @SuppressWarnings("unchecked")
            public void successful(Object o) {
                out.addAll((List<GoodsModel>) o);
                done[0] = true;
            }

            // A failure also sets done so the wait below ends; the caller then gets an empty list
            // instead of waiting forever.
            public void failed(ResultsModel rm) {
                done[0] = true;
            }
        };
        // Kind 1 asks for paintings, 2 for videos, and any other value for clothing, all with the
        // same class id, page and sort.
        if (kind == 1) new GoodsModel().getPaintingList(gcId, page, sort, cb);
        else if (kind == 2) new GoodsModel().getVideoList(gcId, page, sort, cb);
        else new GoodsModel().getClothingList(gcId, page, sort, cb);
        // Returns only after one of the callbacks has run, so out is complete when it is handed
        // back.
        idleUntil(() -> done[0]);
        return out;
    }

    /**
     * Looks through pages 1 and 2 of the kind's list, passing the kind as the class id and 1 as
     * the sort. For example, listed(2, 12) calls getVideoList(2, page, 1). The returned model
     * carries the list's fields, such as gc_id_1, just as a list screen would pass them. It throws
     * if the id is on neither page.
     */
    static GoodsModel listed(int kind, int goodsId) {
        for (int page = 1; page <= 2; page++) {
            for (GoodsModel g : list(kind, kind, page, 1)) if (g.goods_id == goodsId) return g;
        }
        throw new AssertionError("not listed: " + goodsId);
    }

    /** Opens the details as a list does, and waits for the detail answer (the seller's career shows). */
    static DetailsActivity open(GoodsModel goods, int type) {
        // The bare activity plays the launching list, so the Intent built by startActivity can be
        // taken from its shadow and launched.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DetailsActivity.startActivity(list, goods, type);
        DetailsActivity details = launch(DetailsActivity.class, shadowOf(list).getNextStartedActivity());
        // The seller line only gains " · " and the career once the detail answer has been applied,
        // so waiting on it means every detail field is filled.
        idleUntil(() -> text(details, R.id.tv_sellerName).contains(" · "));
        return details;
    }

    /**
     * Assumes the view with that id is a TextView; any other view type fails the cast.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void waitText(Activity a, int id, String expected) {
        idleUntil(() -> expected.equals(text(a, id)));
    }

    /**
     * The raw goods row from the server store, used for counters the screen does not show, such as
     * goods_share_num.
     */
    static JsonObject goodsRow(int id) {
        return server.store().find("goods", "goods_id", id);
    }

    @Test
    public void openAPaintingAVideoAndClothingFromAListAndSeeTheirDetails() {
        // Work 1 has two images, so the image index starts at "1/2". Its two comments, one good
        // and one bad, give both the count line and the two child rows.
        DetailsActivity painting = open(listed(1, 1), 1);
        assertEquals("富春山居新图", text(painting, R.id.tv_goodsName));
        assertEquals("￥3200.0", text(painting, R.id.tv_goodsPrice));
        assertEquals("尺寸：68×136cm  材质：宣纸", text(painting, R.id.tv_goodsAttr));
        assertEquals("作者：王小艺 · 学生", text(painting, R.id.tv_sellerName));
        assertEquals("评价(2)  好评 1  差评 1", text(painting, R.id.tv_commentCount));
        assertEquals(2, ((LinearLayout) painting.findViewById(R.id.ll_comments)).getChildCount());
        assertEquals("1/2", text(painting, R.id.tv_imageIndex));

        // callers number the kind 0..2 or 1..3: the work's own gc_id_1 decides
        DetailsActivity video = open(listed(2, 12), 1);
        assertEquals("时长：01:20:00", text(video, R.id.tv_goodsAttr));
        // A video has no cart button, and the buy button's label changes for it.
        assertEquals(View.GONE, video.findViewById(R.id.btn_addCart).getVisibility());
        assertEquals("购买视频", text(video, R.id.btn_buyNow));
        DetailsActivity clothing = open(listed(3, 15), 2);
        assertEquals("规格：M  已售：12  库存：20", text(clothing, R.id.tv_goodsAttr));

        // a work without gc_id_1 (type 0 from a 0-based caller) is asked for as a painting
        GoodsModel bare = new GoodsModel();
        bare.goods_id = 2;
        assertEquals("秋山晚照", text(open(bare, 0), R.id.tv_goodsName));
        // Without gc_id_1, kindOf keeps the type the caller passed, here 3.
        assertEquals(3, DetailsActivity.kindOf(bare, 3));
    }

    /** A view under root showing that text, or null. */
    static View find(View root, String text) {
        // A depth-first search in child order that matches the exact text, so the first match in
        // layout order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void browseAKindByClassAndSortWithLoadMore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TabPaintingSort tab = new TabPaintingSort(host, 1, "排序", 1, 0);
        host.setContentView(tab.getRootView());
        // Gives the tab window focus and moves the main looper on by 600 ms before the list is
        // expected to fill.
        tab.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int onSale = 0;
        // Counts the class-1 goods with goods_state 1, which is the total the list should reach
        // once every page is loaded.
        for (JsonObject g : server.store().where("goods", "gc_id_1", 1)) onSale += g.get("goods_state").getAsInt() == 1 ? 1 : 0;
        final int all = onSale;
        // More than 10 and at most 20 means exactly two pages of 10: a full page one and a partial
        // page two.
        assertTrue(all > 10 && all <= 20);
        PaintingAdapter adapter = tab.adapter;
        idleUntil(() -> adapter.getCount() == 10);
        assertEquals("富春山居新图", adapter.getItem(0).goods_name);
        // the next page, then an empty one that ends paging
        find(tab.getRootView(), "查看更多").performClick();
        idleUntil(() -> adapter.getCount() == all);
        // The third request comes back empty, so the count stays the same and the load-more row is
        // hidden.
        find(tab.getRootView(), "查看更多").performClick();
        toast("已加载完所有数据");
        assertEquals(all, adapter.getCount());
        assertEquals(View.GONE, find(tab.getRootView(), "查看更多").getVisibility());

        // oil paintings, cheapest first; a tap opens the details as a painting
        tab.typeId = 6;
        tab.searchByGcId(5);
        // Class 5 with typeId 6 yields four works, and the cheapest one comes first.
        idleUntil(() -> adapter.getCount() == 4);
        assertEquals("静物·青瓷", adapter.getItem(0).goods_name);
        View row = (View) find(tab.getRootView(), "静物·青瓷").getParent();
        // The row's m_sell_count view holds the size line, not a sales count.
        assertEquals("尺寸：40×50cm", ((TextView) row.findViewById(R.id.m_sell_count)).getText().toString());
        row.performClick();
        // The row tap starts the details with type 1 and the work as the Serializable "info"
        // extra.
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(1, details.getIntExtra("type", 0));
        assertEquals(4, ((GoodsModel) details.getSerializableExtra("info")).goods_id);

        // a class lists the goods of the classes under it too
        JsonObject top = new JsonObject(), sub = new JsonObject(), scarf = goodsRow(17).deepCopy();
        // Builds class 9001 under 3, class 9002 under 9001, and a copy of goods 17 with id 9003 in
        // class 9002. Listing class 9001 can then only find the copy through its child class.
        top.addProperty("gc_id", 9001);
        top.addProperty("gc_parent_id", 3);
        sub.addProperty("gc_id", 9002);
        sub.addProperty("gc_parent_id", 9001);
        scarf.addProperty("goods_id", 9003);
        scarf.addProperty("gc_id", 9002);
        server.store().table("goods_classes").add(top);
        server.store().table("goods_classes").add(sub);
        server.store().table("goods").add(scarf);
        assertEquals(9003, list(3, 9001, 1, 1).get(0).goods_id);
        assertEquals(1, list(3, 9001, 1, 1).size());
        // Page 2 of class-2 videos is empty.
        assertEquals(0, list(2, 2, 2, 1).size());
    }

    @Test
    public void olderCategoryScreensSwitchTheirPages() {
        PortraitActivity portrait = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        // The praise tab moves the pager to page 3, and on the other screen the money tab moves it
        // to page 5, the last of 6.
        click(portrait, R.id.portrait_praise);
        assertEquals(3, ((ViewPager) portrait.findViewById(R.id.vp_portrait_layout)).getCurrentItem());
        OriginalityActivity originality = Robolectric.buildActivity(OriginalityActivity.class).setup().get();
        ViewPager pages = (ViewPager) originality.findViewById(R.id.vp_originality_layout);
        assertEquals(6, pages.getAdapter().getCount());
        click(originality, R.id.originality_money);
        assertEquals(5, pages.getCurrentItem());
    }

    @Test
    public void openPhotosFullScreen() {
        // Work 7 has two photos. Moving the pager to page 1 updates the index to "2/2" before that
        // photo's view opens the full-screen viewer at the same position.
        DetailsActivity details = open(listed(1, 7), 1);
        ViewPager pager = (ViewPager) details.findViewById(R.id.vp_goodsImages);
        pager.setCurrentItem(1);
        assertEquals("2/2", text(details, R.id.tv_imageIndex));
        ((ImagesAdapter) pager.getAdapter()).getView(1).performClick();

        PhotoActivity photos = launch(PhotoActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("2/2", text(photos, R.id.tv_photo_title));
        ViewPager full = (ViewPager) photos.findViewById(R.id.vp_photo);
        assertTrue(full.getAdapter().getCount() == 2);
        TextView progress = (TextView) full.getChildAt(0).findViewById(R.id.tv_photo_pro);
        // The first page reports "100%" once its image has finished loading.
        idleUntil(() -> "100%".equals(progress.getText().toString()));
        full.setCurrentItem(0);
        assertEquals("1/2", text(photos, R.id.tv_photo_title));
        // Tapping a full-screen photo closes the viewer.
        full.getChildAt(0).performClick();
        assertTrue(photos.isFinishing());
    }

    @Test
    public void chooseSpecAndQuantityAndAddToTheCart() throws Exception {
        DetailsActivity details = open(listed(3, 15), 3);
        // Without a member, adding to the cart opens the login screen and shows a toast instead of
        // the dialog.
        click(details, R.id.btn_addCart);
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        toast("请先登录您的帐号！");

        login("13800000001");
        click(details, R.id.btn_addCart);
        // After login, the spec dialog embeds a WebView that loads the product page of goods 15.
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) dialog.findViewById(R.id.wv_goodsDetails);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/wap/tmpl/product_detailoftht.html?goods_id=15"));
        // the page offers the other size as a link; following it is choosing that spec
        String html;
        // Fetches the same page over HTTP to check that it links the L size as goods 16.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<a href=\"?goods_id=16\">L</a>"));
        // Loading the L page in the WebView is how the dialog learns which spec was chosen.
        page.loadUrl(url.replace("goods_id=15", "goods_id=16"));
        // Minus at quantity 1 stays at 1, and two pluses then make 3. The cart row therefore
        // stores goods 16 with quantity 3.
        dialog.findViewById(R.id.btn_goodsJian).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_goodsNum)).getText().toString());
        dialog.findViewById(R.id.btn_goodsJia).performClick();
        dialog.findViewById(R.id.btn_goodsJia).performClick();
        dialog.findViewById(R.id.tv_summit).performClick();
        toast("已加入购物车");
        JsonObject row = server.store().where("cart", "buyer_id", 1).get(0);
        assertEquals("16", Store.text(row, "goods_id"));
        assertEquals("3", Store.text(row, "goods_num"));

        // the L size has 5 in stock: 3 more would be 6
        click(details, R.id.btn_addCart);
        dialog = ShadowDialog.getLatestDialog();
        ((WebView) dialog.findViewById(R.id.wv_goodsDetails)).loadUrl(url.replace("goods_id=15", "goods_id=16"));
        // 3 in the cart plus 3 more is 6, which exceeds the L size's stock of 5, so the add is
        // refused and the row keeps 3.
        dialog.findViewById(R.id.btn_goodsJia).performClick();
        dialog.findViewById(R.id.btn_goodsJia).performClick();
        dialog.findViewById(R.id.tv_summit).performClick();
        toast("库存不足");
        assertEquals("3", Store.text(row, "goods_num"));

        // one's own work cannot go into one's cart
        DetailsActivity own = open(listed(1, 11), 1);
        click(own, R.id.btn_addCart);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_summit).performClick();
        toast("不能购买自己的商品");
    }

    @Test
    public void buyNowGoesToCheckoutAndAVideoToItsPurchase() {
        login("13800000001");
        // Buy-now on painting 3 with quantity 1 passes goodsJson as "3|1" (goods id and count) and
        // ifCart 0, and the checkout then totals one item.
        DetailsActivity details = open(listed(1, 3), 1);
        click(details, R.id.btn_buyNow);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_summit).performClick();
        Intent checkout = shadowOf(details).getNextStartedActivity();
        assertEquals("3|1", checkout.getStringExtra("goodsJson"));
        assertEquals(0, checkout.getIntExtra("ifCart", -1));
        SubmitOrderActivity order = launch(SubmitOrderActivity.class, checkout);
        idleUntil(() -> find(order.getWindow().getDecorView(), "共1件含运费") != null);

        DetailsActivity video = open(listed(2, 13), 2);
        // For a video, buy-now skips the spec dialog and goes straight to the video purchase
        // screen.
        click(video, R.id.btn_buyNow);
        DownLoadVideoActivity buy = launch(DownLoadVideoActivity.class, shadowOf(video).getNextStartedActivity());
        assertTrue(find(buy.getWindow().getDecorView(), "名称:走进敦煌") != null);
    }

    @Test
    public void favouriteAndUnfavourite() {
        login("13800000001");
        DetailsActivity details = open(listed(1, 4), 1);
        assertEquals("收藏", text(details, R.id.tv_favorite));
        // The tap stores a favourites row and relabels the view. A freshly opened details screen
        // reads the same state back from the server.
        click(details, R.id.tv_favorite);
        waitText(details, R.id.tv_favorite, "已收藏");
        toast("收藏成功");
        assertEquals(1, server.store().where("favorites", "goods_id", 4).size());
        // seen again from a new screen
        assertEquals("已收藏", text(open(listed(1, 4), 1), R.id.tv_favorite));
        click(details, R.id.tv_favorite);
        waitText(details, R.id.tv_favorite, "收藏");
        toast("已取消收藏");
        assertEquals(0, server.store().where("favorites", "goods_id", 4).size());
    }

    @Test
    public void likeDislikeAndTakeBack() {
        login("13800000002");
        DetailsActivity details = open(listed(1, 5), 1);
        assertEquals("赞 0", text(details, R.id.tv_praise));
        // Liking gives one like. Disliking then clears the like back to 0, and a second dislike
        // tap takes the dislike back.
        click(details, R.id.tv_praise);
        waitText(details, R.id.tv_praise, "已赞 1");
        click(details, R.id.tv_despise);
        waitText(details, R.id.tv_despise, "已踩 1");
        assertEquals("赞 0", text(details, R.id.tv_praise));
        click(details, R.id.tv_despise);
        waitText(details, R.id.tv_despise, "踩 0");
    }

    @Test
    public void shareThroughThePanelAndForwardToTheArtCircle() {
        DetailsActivity details = open(listed(1, 6), 1);
        // the stand-in panel answers "cancelled": nothing is counted
        details.findViewById(R.id.tv_Right_edit).performClick();
        idleUntil(() -> true);
        assertEquals(0, goodsRow(6).get("goods_share_num").getAsInt());
        // The success switch is reset in finally so later tests get the cancelled answer again
        // even if this block fails.
        UMServiceFactory.setShareSucceeds(true);
        try {
            details.findViewById(R.id.tv_Right_edit).performClick();
            waitText(details, R.id.tv_shareCount, "分享 1");
            toast("分享成功");
        } finally {
            UMServiceFactory.setShareSucceeds(false);
        }

        // Forwarding needs a member, so the first tap only shows the login toast.
        click(details, R.id.tv_forward);
        toast("请先登录您的帐号！");
        login("13800000003");
        click(details, R.id.tv_forward);
        waitText(details, R.id.tv_forward, "转发 1");
        // The forward stores a trace row for goods 6 that records the source and the forwarding
        // member.
        JsonObject trace = server.store().where("traces", "trace_goods_id", 6).get(0);
        assertEquals("7", Store.text(trace, "trace_from"));
        assertEquals("3", Store.text(trace, "trace_memberid"));
    }

    @Test
    public void writeAReview() {
        login("13800000002");
        DetailsActivity details = open(listed(1, 8), 1);
        // An empty review is refused with a toast. With text and the bad rating it posts and
        // closes the screen, and a reopened details screen counts one review, no good ones and one
        // bad one, with the row shown as "nick：content".
        click(details, R.id.tv_commentWrite);
        CommentActivity write = launch(CommentActivity.class, shadowOf(details).getNextStartedActivity());
        click(write, R.id.tv_commit);
        toast("发布评论失败了！请输入内容");
        ((EditText) write.findViewById(R.id.et_commentContent)).setText("竹叶有风声。");
        click(write, R.id.rb_commentBad);
        click(write, R.id.tv_commit);
        toast("发布评论成功了！");
        assertTrue(write.isFinishing());

        DetailsActivity again = open(listed(1, 8), 1);
        assertEquals("评价(1)  好评 0  差评 1", text(again, R.id.tv_commentCount));
        TextView row = (TextView) ((LinearLayout) again.findViewById(R.id.ll_comments)).getChildAt(0);
        assertEquals("苏青：竹叶有风声。", row.getText().toString());
    }
}
