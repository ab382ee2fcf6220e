/*
 * Seller tab that puts its actions behind login and shows two order counts. On view creation it
 * binds the annotated views, makes the title bar's right button open the shop cart, and calls
 * getData. getData asks PublishModel for the member's delivery and refund counts and writes them
 * into tv_delivery and tv_refund when the callback succeeds. The three publish buttons also
 * require member_is_vip to equal 1. They open a full-screen tip dialog that shows a notice web
 * page, and only its agree button starts the matching publish screen. The listing and order rows
 * open their screens directly once the user is logged in.
 */
package com.torrato.yiyi.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.PublishModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.home.shopcart.ShopCartActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;
import com.torrato.yiyi.ui.publish.ar.OrderManagerActivity;
import com.torrato.yiyi.ui.publish.ar.OriginalActivity;
import com.torrato.yiyi.ui.publish.ar.PaintingActivity;
import com.torrato.yiyi.ui.publish.ar.PublishOriginalClassActivity;
import com.torrato.yiyi.ui.publish.ar.PublishPaintingClassActivity;
import com.torrato.yiyi.ui.publish.ar.PublishVideoClassActivity;
import com.torrato.yiyi.ui.publish.ar.RefundManagerActivity;
import com.torrato.yiyi.ui.publish.ar.VideoActivity;
import com.torrato.yiyi.ui.publish.ar.view.CustomTipDialog;

public class PublishFragment extends Fragment {

    private View rootView;
    /**
     * Host activity saved in onAttach and used as the Context for inflating and starting screens,
     * so it is set before onCreateView runs.
     */
    private Activity mActivity;
    @ViewInject(R.id.rl_online_paints)
    private LinearLayout rl_online_paints;
    @ViewInject(R.id.rl_online_videos)
    private LinearLayout rl_online_videos;
    @ViewInject(R.id.rl_online_clothes)
    private LinearLayout rl_online_clothes;
    @ViewInject(R.id.tv_delivery)
    private TextView tv_delivery;
    @ViewInject(R.id.tv_refund)
    private TextView tv_refund;
    @ViewInject(R.id.titleView)
    TitleView mTitleView;
    /**
     * Holds the dialog shown most recently; the refuse and agree listeners dismiss through this
     * field, so opening a new dialog replaces the reference.
     */
    CustomTipDialog mTipDialog;
    @ViewInject(R.id.tv_painting)
    private TextView tv_painting;
    @ViewInject(R.id.tv_video)
    private TextView tv_video;
    @ViewInject(R.id.tv_originality)
    private TextView tv_originality;

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to
        // rootView.
        rootView = View.inflate(mActivity, R.layout.publish_fragment, null);
        // Fills the @ViewInject fields and binds the @OnClick methods from rootView; it must run
        // before initViews, which dereferences mTitleView.
        ViewUtils.inject(this, rootView);
        initViews();
        // When logged out, getData opens LoginActivity as soon as the view is created.
        getData();
        return rootView;
    }

    private void initViews() {
        mTitleView.setActivityRight(0);
        mTitleView.setImageResourceRight(R.drawable.shop);
        mTitleView.setOnRightLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart needs a logged-in member; otherwise the login screen opens and a toast
                // is shown.
                if (DatasStore.IsLogin()) {
                    ShopCartActivity.startActivity(mActivity);
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    ToastUtil.showToast("请先登录");
                }
            }
        });
    }

    @OnClick({R.id.tv_painting, R.id.tv_video, R.id.tv_originality})
    public void onClick(View v) {
        // Login is checked first, so getCurMember is only read for a logged-in user.
        if (!DatasStore.IsLogin()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            ToastUtil.showToast("请先登录！");
        } else if (DatasStore.getCurMember().member_is_vip != 1) {
            ToastUtil.showToast("您还没有认证，请先到个人设置申请认证");
        } else {
            // The three blocks differ only in the activity that the agree button starts; the ids
            // are distinct, so at most one block runs per click.
            if (v.getId() == R.id.tv_painting) {
                mTipDialog = new CustomTipDialog(getActivity(), R.style.dialog_fullscreen);
                View view = View.inflate(getActivity(), R.layout.ar_dialog_publish_tip, null);
                Button btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
                Button btn_agree = (Button) view.findViewById(R.id.btn_agree);
                WebView mWebView = (WebView) view.findViewById(R.id.wb_about);
                // Loads the notice page into the dialog's web view before the dialog is shown.
                confWebView(mWebView);
                btn_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipDialog.dismiss();
                    }
                });
                btn_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the publish screen starts, so it is gone
                        // when the user returns to this tab.
                        mTipDialog.dismiss();
                        startActivity(new Intent(getActivity(), PublishPaintingClassActivity.class));
                    }
                });
                mTipDialog.setContentView(view);
                mTipDialog.show();
            }
            if (v.getId() == R.id.tv_video) {
                mTipDialog = new CustomTipDialog(getActivity(), R.style.dialog_fullscreen);
                View view = View.inflate(getActivity(), R.layout.ar_dialog_publish_tip, null);
                Button btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
                Button btn_agree = (Button) view.findViewById(R.id.btn_agree);
                WebView mWebView = (WebView) view.findViewById(R.id.wb_about);
                confWebView(mWebView);
                btn_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipDialog.dismiss();
                    }
                });
                btn_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipDialog.dismiss();
                        startActivity(new Intent(getActivity(), PublishVideoClassActivity.class));
                    }
                });
                mTipDialog.setContentView(view);
                mTipDialog.show();
            }
            if (v.getId() == R.id.tv_originality) {
                mTipDialog = new CustomTipDialog(getActivity(), R.style.dialog_fullscreen);
                View view = View.inflate(getActivity(), R.layout.ar_dialog_publish_tip, null);
                Button btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
                Button btn_agree = (Button) view.findViewById(R.id.btn_agree);
                WebView mWebView = (WebView) view.findViewById(R.id.wb_about);
                confWebView(mWebView);
                btn_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipDialog.dismiss();
                    }
                });
                btn_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTipDialog.dismiss();
                        startActivity(new Intent(getActivity(), PublishOriginalClassActivity.class));
                    }
                });
                mTipDialog.setContentView(view);
                mTipDialog.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the delivery and refund counts whenever the tab is in sight; while logged out,
        // nothing is fetched here, so coming back from the login screen does not open it again.
        if (!isHidden() && DatasStore.IsLogin()) getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab bar shows and hides the tabs, so coming back to this tab refreshes it too.
        if (!hidden) getData();
    }

    /**
     * Fetches the counts asynchronously; when logged out it sends the user to LoginActivity
     * instead, which is why onResume checks login before calling it.
     */
    private void getData() {
        if (!DatasStore.IsLogin()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            ToastUtil.showToast("请先登录");
        } else {
            PublishModel publishModel = new PublishModel();
            // Sends the current member's key; on success the callback receives a PublishModel
            // carrying the counts.
            publishModel.editMemberInfo(DatasStore.getCurMember().key, new BaseModel.BaseModelIB() {
                @Override
                public void StartOp() {

                }

                @Override
                public void successful(Object obj) {
                    PublishModel model = (PublishModel) obj;
                    // Appending "" turns the count into a String, so the CharSequence overload of
                    // setText is used.
                    tv_delivery.setText(model.delivery + "");
                    tv_refund.setText(model.refund + "");
                }

                // Failures are ignored, so the text views keep whatever values they last showed.
                @Override
                public void failed(ResultsModel resultsModel) {

                }
            });
        }
    }

    @OnClick({R.id.rl_online_paints, R.id.rl_online_videos, R.id.rl_online_clothes, R.id.rl_delivery, R.id.rl_refund})
    public void onClick2(View v) {
        if (!DatasStore.IsLogin()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            ToastUtil.showToast("请先登录！");
        } else {
            // Ids not listed fall through the switch and do nothing.
            switch (v.getId()) {
                case R.id.rl_online_paints://上架画作
                    PaintingActivity.startActivity(mActivity);
                    break;
                case R.id.rl_online_videos://上架视频
                    VideoActivity.startActivity(mActivity);
                    break;
                case R.id.rl_online_clothes://上架服装
                    OriginalActivity.startActivity(mActivity);
                    break;
                case R.id.rl_delivery://发货管理
                    OrderManagerActivity.startActivity(mActivity);
                    break;
                case R.id.rl_refund://退货管理
                    RefundManagerActivity.startActivity(mActivity);
                    break;
            }
        }
    }

    /**
     * Sets up the tip dialog's web view and starts loading the notice URL from DatasStore.
     */
    private void confWebView(WebView mWebView) {
        final WebSettings webSettings = mWebView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");
        // With the app cache off and LOAD_NO_CACHE set, every dialog fetches the notice again
        // rather than reusing a stored copy.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With a WebViewClient set, links followed on the notice page load inside this web view
        // rather than being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.requestFocus();
        mWebView.loadUrl(DatasStore.getPostNoticeUrl());
    }
}
