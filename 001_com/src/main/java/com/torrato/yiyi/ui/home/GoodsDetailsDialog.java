/*
 * Bottom-anchored dialog that loads a goods detail page into a WebView, lets the user set a
 * quantity and, on submit, passes a goods id and the quantity to a listener. The id is read back
 * from the WebView's current URL, not from the passed model, so moving to another page inside the
 * WebView changes the id reported. A chrome client drives the progress bar while pages load.
 */
package com.torrato.yiyi.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;

public class GoodsDetailsDialog extends Dialog {
    /**
     * Starts at 1; the minus button never takes it below 1 and the plus button has no upper limit.
     */
    private int goodsNum = 1;
    private GoodsModel goodsModel;

    // 选中式样后通知监听者
    private OnSpecSelectedListener listener;

    @ViewInject(R.id.tv_goodsNum)
    private TextView tv_goodsNum;
    @ViewInject(R.id.wv_goodsDetails)
    private WebView wv_goodsDetails;
    /**
     * Both fields are injected from the same view id, so they hold the same WebView; settings go
     * through one and the URL loads through the other.
     */
    @ViewInject(R.id.wv_goodsDetails)
    private WebView mWebView;
    @ViewInject(R.id.webview_progressbar)
    private ProgressBar mBar;

    public GoodsDetailsDialog(Context context, final GoodsModel info, OnSpecSelectedListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        setContentView(View.inflate(getContext(), R.layout.yj_dialog_goods_details, null));
        setCanceledOnTouchOutside(true);

        initWindow();

        // Injection must come after setContentView so the views exist in the decor view; the
        // WebView setup below needs them.
        ViewUtils.inject(this, getWindow().getDecorView());

        this.goodsModel = info;

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView, so getUrl in the submit
        // handler sees the page the user ended on.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again if hidden, so a new page
                // load brings it back.
                if (newProgress == 100) {
                    mBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mBar.getVisibility()) {
                        mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        wv_goodsDetails.loadUrl("http://" + BaseModel.HOSTIP + "/wap/tmpl/product_detailoftht.html?goods_id=" + info.goods_id);
    }



    /**
     * Full width, height wrapping the content, pinned to the bottom edge.
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
        onWindowAttributesChanged(p);
    }

    @OnClick({R.id.btn_goodsJian, R.id.btn_goodsJia, R.id.tv_summit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goodsJian:
                if (goodsNum > 1) {
                    goodsNum--;
                }
                tv_goodsNum.setText(goodsNum + "");
                break;
            case R.id.btn_goodsJia:
                goodsNum++;
                tv_goodsNum.setText(goodsNum + "");
                break;

            case R.id.tv_summit:
                // Reads the digits after "goods_id=" (9 characters); e.g. "...?goods_id=123&x"
                // stops at '&' and gives 123. Without a match or digits the listener is skipped
                // but the dialog still closes.
                String url = mWebView.getUrl();
                int index = url != null ? url.indexOf("goods_id=") : -1;
                int end = index + 9;
                while (index >= 0 && end < url.length() && Character.isDigit(url.charAt(end))) {
                    end++;
                }
                if (index >= 0 && end > index + 9) {
                    int goods_id =Integer.parseInt(url.substring(index + 9, end));
                    int goods_num = Integer.parseInt(tv_goodsNum.getText().toString().trim());
                    if (listener != null) {
                        listener.onSpecSelected(goods_id, goods_num);
                    }
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives the goods id from the page URL and the chosen quantity.
     */
    public interface OnSpecSelectedListener {
        void onSpecSelected(int goodsId, int goodsNum);
    }
}
