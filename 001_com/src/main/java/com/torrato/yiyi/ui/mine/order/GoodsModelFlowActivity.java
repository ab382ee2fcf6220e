/*
 * Shows an order's goods in an AutomatchListView together with a WebView that loads a logistics
 * tracking page. onCreate needs both the "model" extra and its extend_order_goods list; otherwise
 * it shows a toast saying there is nothing to display and calls finishActivity. The page URL is
 * not built locally. getUrl asks SystemModel.getLogisticsUrl for it with the order's shipping_code
 * and loads the string the success callback returns. A ProgressBar follows page loads through the
 * two client classes, and the activity forwards resume, pause and destroy to the WebView.
 */
package com.torrato.yiyi.ui.mine.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.AutomatchListView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.SystemModel;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息详情页
 */

@ContentView(R.layout.wu_goodsmodel_flowing)
public class GoodsModelFlowActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.automatchListView)
    private AutomatchListView automatchListView;

    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.progress)
    private ProgressBar mProgress;

    private CookieManager cookie;

    OrderModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        model = (OrderModel) getIntent().getSerializableExtra("model");
        // initWebView runs before getUrl so that JavaScript, the cache mode and both clients
        // already apply when the success callback calls loadUrl.
        if (model != null && model.extend_order_goods != null) {
            initWebView();
            getUrl();
            initData(model.extend_order_goods);
        } else {
            ToastUtil.showToast("没有可以展示的信息！");
            finishActivity();
        }
    }

    // 获取快递单当前信息的HTTP接口地址
    private void getUrl() {
        // The result is cast to String, so the callback must deliver the URL as a String. failed
        // and StartOp are empty, so on failure the WebView keeps what it showed and no message
        // appears.
        new SystemModel().getLogisticsUrl(model.shipping_code, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object result) {
                final String url = (String) result;
                webView.loadUrl(url);
            }

            @Override
            public void failed(ResultsModel resultsModel) {
            }

            @Override
            public void StartOp() {
            }
        });

    }


    private void initData(ArrayList<GoodsModel> goods_list) {
        ListAdapter adapter = new ListAdapter(this, goods_list);
        automatchListView.setAdapter(adapter);
        automatchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 取得cookiemanger 实例
        cookie = CookieManager.getInstance();
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an expired one, and
        // goes to the network only when there is none.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API 11, hence the guard. Together with
        // setBuiltInZoomControls(true), this gives pinch zoom without on-screen zoom buttons.
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDisplayZoomControls(false);
        }
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
    }


    /**
     * Only onProgressChanged adds behaviour; the title and icon overrides just call through.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Hides the bar once progress passes 90, e.g. at 91 but not at 90, which can be before
            // onPageFinished; nothing in this class shows it again.
            if (newProgress > 90) {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes navigation and completion to the activity's protected hooks onUrlLoading and
     * onUrlFinished, so a subclass can change the progress handling.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            onUrlLoading(view, url);
            // Returning the super result keeps the default, so the WebView loads the link itself
            // after the bar is shown. The first page, loaded through loadUrl, does not pass
            // through this method, so its bar starts as the layout sets it.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onUrlFinished(view, url);
        }
    }

    protected void onUrlLoading(WebView view, String url) {
        mProgress.setVisibility(View.VISIBLE);
    }

    protected void onUrlFinished(WebView view, String url) {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy the WebView must not be used again.
        webView.destroy();
    }

    /**
     * Uses the same row binding as the detail screen: rows from wu_activity_order_items are reused
     * through convertView, and every optional text is explicitly shown or hidden so a recycled row
     * does not keep stale visibility.
     */
    private class ListAdapter extends ArrayAdapter<GoodsModel> {

        private Context mContext;

        public ListAdapter(Context context, List<GoodsModel> objects) {
            super(context, 0, objects);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsModel goodsModel = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wu_activity_order_items, null);
            }
            ImageView mt_userImg = (ImageView) convertView.findViewById(R.id.mt_userImg);

            TextView mt_cp = (TextView) convertView.findViewById(R.id.mt_cp);
            TextView mt_zz = (TextView) convertView.findViewById(R.id.mt_zz);
            TextView mt_cc = (TextView) convertView.findViewById(R.id.mt_cc);
            TextView mt_cz = (TextView) convertView.findViewById(R.id.mt_cz);
            TextView mt_sc = (TextView) convertView.findViewById(R.id.mt_sc);

            TextView mt_sl = (TextView) convertView.findViewById(R.id.mt_sl);
            TextView mt_jg = (TextView) convertView.findViewById(R.id.mt_jg);


            Picasso.with(getContext()).load(goodsModel.goods_image_url)
                    .placeholder(R.drawable.wu_ic_pic_normal)
                    .error(R.drawable.wu_image_download_failure)
                    .into(mt_userImg);


            // A null nickname makes the author row INVISIBLE, keeping its height, while a missing
            // size, material or duration removes that row with GONE. Size uses StringUtil.isEmpty;
            // the others use only a null check.
            if (goodsModel.member_nick == null) {
                mt_zz.setVisibility(View.INVISIBLE);
            } else {
                mt_zz.setText("作者：" + goodsModel.member_nick);
                mt_zz.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isEmpty(goodsModel.goods_size)) {
                mt_cc.setVisibility(View.GONE);
            } else {
                mt_cc.setText("尺寸：" + goodsModel.goods_size);
                mt_cc.setVisibility(View.VISIBLE);
            }
            if (goodsModel.goods_material == null) {
                mt_cz.setVisibility(View.GONE);
            } else {
                mt_cz.setText("材质：" + goodsModel.goods_material);
                mt_cz.setVisibility(View.VISIBLE);
            }
            if (goodsModel.goods_video_time == null) {
                mt_sc.setVisibility(View.GONE);
            } else {
                mt_sc.setText("时长：" + goodsModel.goods_video_time);
                mt_sc.setVisibility(View.VISIBLE);
            }



            mt_cp.setText(goodsModel.goods_name);
            // Quantity and price are appended to their labels, so a null value prints as null.
            mt_sl.setText("数量：" + goodsModel.goods_num);
            mt_jg.setText("价格：" + goodsModel.goods_pay_price);
            return convertView;
        }
    }
}
