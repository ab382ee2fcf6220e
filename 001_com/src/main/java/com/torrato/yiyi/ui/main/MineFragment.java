/*
 * Drives the account screen: it shows either the signed-in member's profile and counters or a
 * signed-out layout, sends taps to the matching activities, toggles push delivery and checks for
 * an app update. onAttach stores the host activity, and onActivityCreated binds the views,
 * registers with EventBus, draws the stored member and starts the update check. On every onResume,
 * RefreshUser fetches the member from the server and posts it under the "userlogintag" tag, and
 * isLogin receives it and redraws. Most destinations first pass through isLoginPager, which sends
 * signed-out users to LoginActivity instead.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.BitmapUtils;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.AppUtil;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.SpringScrollView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.LoadingProgressDialog;
import com.torrato.yiyi.common.widgets.RoundImageView;
import com.torrato.yiyi.common.widgets.SlideButton;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.model.SystemModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.artcycle.MineHomePageActivity;
import com.torrato.yiyi.ui.home.shopcart.ShopCartActivity;
import com.torrato.yiyi.ui.mine.login.AboutUsActivity;
import com.torrato.yiyi.ui.mine.login.FeedBackMessageActivity;
import com.torrato.yiyi.ui.mine.login.LoginActivity;
import com.torrato.yiyi.ui.mine.login.MeDownVoiceActivity;
import com.torrato.yiyi.ui.mine.login.MeLoveActivity;
import com.torrato.yiyi.ui.mine.login.MoneyOutoActivity;
import com.torrato.yiyi.ui.mine.login.PayPasswordResetActivity;
import com.torrato.yiyi.ui.mine.login.PayPasswordSettingActivity;
import com.torrato.yiyi.ui.mine.login.ShoppingVouchersActivity;
import com.torrato.yiyi.ui.mine.login.UpDateFragment;
import com.torrato.yiyi.ui.mine.login.UpdatePasswordActivity;
import com.torrato.yiyi.ui.mine.login.UserAddressActivity;
import com.torrato.yiyi.ui.mine.order.OrderHomeActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Receives its own clicks: initView registers this fragment as the listener on each tappable row,
 * and onClick switches on the view id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private Activity mActivity;
    private View rootView;
    /**
     * Created in initView with a loading message; showDialog later reuses this one instance and
     * only swaps its text.
     */
    LoadingProgressDialog dialog;
    private BitmapUtils mBU;
    private TextView hashvNum;
    private TextView minesNum;
    private TextView buybookNum;
    private TextView userItemShopNum;
    private TextView userItemCollectNum;
    private TextView mt_yimi_balance;
    private LinearLayout userItemShopLay;
    private View mt;
    private TextView mt_money;
    private View mo;
    private RoundImageView mt_userImg;
    private TextView mt_name;
    UpDateFragment fragment;
    private SpringScrollView springScrollView;
    private SlideButton slideButton;
    private LinearLayout downLay;
    private LinearLayout LinearLayout;
    TitleView titleView;
    View updateLoginPassLay;

    // 显示进度对话框
    protected void showDialog(String text) {
        // Does nothing while the host activity is finishing, so no dialog window is opened over an
        // activity that is going away.
        if (!mActivity.isFinishing()) {
            // Builds the dialog only if none exists yet; every later call keeps the same instance
            // and just updates the message.
            if (dialog == null) {
                dialog = new LoadingProgressDialog(mActivity, text);
            }
            dialog.setMessage(text);
            if (!dialog.isShowing())
                dialog.show();
        }
    }

    // 显示进度对话框
    protected void showDialog() {
        showDialog("正在加载");
    }

    // 取消进度对话框
    protected void dismissdialog() {
        // Safe to call when no dialog was ever built or it is already hidden, since both cases are
        // checked first.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Starts the given activity from the host activity with a bare explicit intent, carrying no
     * extras.
     */
    public void jump(Class<?> classes) {
        Intent intent = new Intent(mActivity, classes);
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        // Every other method uses mActivity as its context, so it must be set here before
        // onCreateView and onActivityCreated run.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters come from the container the
        // fragment manager attaches it to.
        rootView = View.inflate(mActivity, R.layout.mine_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBU = new BitmapUtils(mActivity);
        // Views must be bound before registering, because a member delivered to isLogin goes
        // straight into initData, which writes to those views.
        initView();
        EventBus.getDefault().registerSticky(this);
        // Draws whatever member is stored locally at once, before RefreshUser gets fresher data
        // from the server.
        initData(DatasStore.getCurMember());
        updateApp();
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onActivityCreated, so no event reaches views that have been
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 登录
     **/
    @Subscriber(tag = "userlogintag")
    private void isLogin(MemberModel model) {
        // A null member is ignored, leaving the current display as it is.
        if (model != null)
            initData(model);
    }

    /**
     * 登出
     **/
    @Subscriber(tag = "userlogouttag")
    private void isLogout() {
    }

    private void initView() {
        // Built up front so the first showDialog call only changes the text instead of building a
        // new dialog.
        dialog = new LoadingProgressDialog(mActivity, "加载数据。。。");

        springScrollView = (SpringScrollView) rootView
                .findViewById(R.id.springScrollView);

        userItemShopNum = (TextView) rootView.findViewById(R.id.userItemShopNum);
        userItemCollectNum = (TextView) rootView.findViewById(R.id.userItemCollectNum);
        hashvNum = (TextView) rootView.findViewById(R.id.hashvNum);
        minesNum = (TextView) rootView.findViewById(R.id.minesNum);
        buybookNum = (TextView) rootView.findViewById(R.id.buybookNum);
        mt_yimi_balance = (TextView) rootView.findViewById(R.id.mt_yimi_balance);
        mt = rootView.findViewById(R.id.mt);
        mt_name = (TextView) mt.findViewById(R.id.mt_name);
        mt_money = (TextView) mt.findViewById(R.id.mt_money);
        mt_userImg = (RoundImageView) mt.findViewById(R.id.mt_userImg);
        mt_userImg.setOnClickListener(this);
        mo = rootView.findViewById(R.id.mo);
        mo.findViewById(R.id.mo_login).setOnClickListener(this);
        userItemShopLay = (LinearLayout) rootView.findViewById(R.id.userItemShopLay);

        rootView.findViewById(R.id.updateLoginPassLay).setOnClickListener(this);
        rootView.findViewById(R.id.backFeedLay).setOnClickListener(this);
        rootView.findViewById(R.id.hashvNumLay).setOnClickListener(this);
        rootView.findViewById(R.id.minesNumLay).setOnClickListener(this);
        rootView.findViewById(R.id.buybookNumLay).setOnClickListener(this);
        rootView.findViewById(R.id.addressManLay).setOnClickListener(this);
        rootView.findViewById(R.id.updatePayPassLay).setOnClickListener(this);
        rootView.findViewById(R.id.aboutAppLay).setOnClickListener(this);
        rootView.findViewById(R.id.mt).setOnClickListener(this);
        rootView.findViewById(R.id.userItemCollectLay).setOnClickListener(this);
        userItemShopLay.setOnClickListener(this);
        titleView = (TitleView) rootView.findViewById(R.id.titleView);
        slideButton = (SlideButton) rootView.findViewById(R.id.slideButton);
        // The stored push setting is applied before the listener is attached, so restoring it does
        // not pass through the listener.
        boolean isPushOn = DatasStore.getPushState();
        slideButton.setcheck(isPushOn);
        slideButton.setOnCheckListenner(new SlideButton.OnCheckListenner() {
            @Override
            public void ischeck(boolean ischeck) {
                PushManager pushManager = PushManager.getInstance();
                // Saves the new setting first, then asks the push SDK to turn delivery on or off
                // to match.
                DatasStore.setPushState(ischeck);
                if (ischeck) {
                    // 开启推送
                    pushManager.turnOnPush(mActivity);
                } else {
                    // 关闭推送
                    pushManager.turnOffPush(mActivity);
                }
            }
        });
    }

    /**
     * Chooses the branch from DatasStore.IsLogin rather than from the argument, so a stored flag
     * of signed out shows the signed-out layout even when a model is passed in.
     */
    private void initData(MemberModel model) {
        if (DatasStore.IsLogin()) {
            mt.setVisibility(View.VISIBLE);
            mo.setVisibility(View.GONE);
            userItemShopNum.setVisibility(View.VISIBLE);
            userItemCollectNum.setVisibility(View.VISIBLE);
            // Shows the nickname and falls back to the account name when the nickname is empty;
            // for example, an empty member_nick with member_name "abc" shows "abc".
            mt_name.setText(StringUtil.isEmpty(model.member_nick) ? model.member_name : model.member_nick);
            // A member_is_vip of 0 clears the right-hand drawable, and any other value puts the
            // VIP badge to the right of the name.
            if (model.member_is_vip == 0) {
                mt_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                mt_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wu_icon_userv, 0);
            }
            // Shows the available deposit with a yuan sign in front; a value of 12.5 becomes
            // "￥12.5".
            mt_money.setText("￥" + model.available_predeposit);
            Picasso.with(mActivity).load(model.member_avatar).into(mt_userImg);
            hashvNum.setText("已购买视频 " + String.valueOf(model.member_videos));
            minesNum.setText("我的购物卷 " + String.valueOf(model.member_vouchers));
            buybookNum.setText("我的订单 " + String.valueOf(model.member_order));
            userItemShopNum.setText("我的购物车 " + model.member_carts);
            userItemCollectNum.setText("我喜欢的 " + model.member_favorites);
            mt_yimi_balance.setText(model.member_rec_yimi + "");
        } else {
            unLoginLayout();
        }
    }

    /**
     * Hides the profile block mt, shows the login block mo, and resets the counters to plain
     * labels or "0".
     */
    private void unLoginLayout() {
        mt.setVisibility(View.GONE);
        mo.setVisibility(View.VISIBLE);
        userItemShopNum.setText("购物车");
        userItemCollectNum.setText("我喜欢的");
        hashvNum.setText("0");
        minesNum.setText("0");
        buybookNum.setText("0");
    }

    /**
     * 是否登录
     */
    public boolean isLoginPager() {
        // Passes only when the stored login flag is set and a stored member exists. Otherwise it
        // shows a toast, opens LoginActivity and returns false, so callers just skip their own
        // action.
        boolean isOk = false;
        if (!DatasStore.IsLogin()) {
            ToastUtil.showToast("请先登录您的帐号！");
            jump(LoginActivity.class);
        } else {
            MemberModel model = DatasStore.getCurMember();
            if (model == null) {
                ToastUtil.showToast("请先登录您的帐号！");
                jump(LoginActivity.class);
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * 是否登录
     */
    public boolean isLoginCurrent() {
        // Runs the same two checks as isLoginPager but never shows a toast or navigates, for code
        // that must decide quietly.
        boolean isOk = false;
        if (DatasStore.IsLogin()) {
            MemberModel model = DatasStore.getCurMember();
            if (model != null) {
                isOk = true;
            }
        }
        return isOk;
    }


    @Override
    public void onClick(View v) {
        // Tapping the avatar, changing the login password, feedback, about and the login button
        // open their screens directly. Every other row first passes through isLoginPager.
        switch (v.getId()) {
            case R.id.mt:
                if (isLoginPager())
                    jump(MoneyOutoActivity.class);
                break;
            case R.id.mt_userImg:
                jump(MineHomePageActivity.class);
                break;
            case R.id.updateLoginPassLay:
                jump(UpdatePasswordActivity.class);
                break;
            case R.id.updatePayPassLay:
                if (isLoginPager())
                    checkPayPass();
                break;
            case R.id.backFeedLay:
                jump(FeedBackMessageActivity.class);
                break;
            case R.id.aboutAppLay:
                jump(AboutUsActivity.class);
                break;
            case R.id.mo_login:
                jump(LoginActivity.class);
                break;
            case R.id.userItemShopLay:
                if (isLoginPager())
                    jump(ShopCartActivity.class);
                break;
            case R.id.userItemCollectLay:
                if (isLoginPager())
                    jump(MeLoveActivity.class);
                break;
            case R.id.buybookNumLay:
                if (isLoginPager())
                    jump(OrderHomeActivity.class);
                break;
            case R.id.hashvNumLay:
                if (isLoginPager())
                    jump(MeDownVoiceActivity.class);
                break;
            case R.id.minesNumLay:
                if (isLoginPager())
                    jump(ShoppingVouchersActivity.class);
                break;
            case R.id.addressManLay:
                if (isLoginPager())
                    jump(UserAddressActivity.class);
                break;
        }
    }

    /**
     * Checks the login state again because the server callback needs the stored member and its
     * key.
     */
    private void checkPayPass() {
        if (!isLoginCurrent())
            return;
        MemberModel memberModel = DatasStore.getCurMember();
        // Asks the server whether a payment password has been set and chooses the next screen from
        // the string it returns.
        memberModel.CheckPaypwdSetting(memberModel.key, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object o) {
                if (o == null) return;
                if (o instanceof String) {
                    String resultstr = (String) o;
                    if (!StringUtil.isEmpty(resultstr)) {
                        // The match ignores case: "false" opens the screen for setting a password,
                        // "true" opens the reset screen, and any other non-empty string does
                        // nothing.
                        if (resultstr.equalsIgnoreCase("false")) { // 没有设置支付密码
                            jump(PayPasswordSettingActivity.class);
                        } else if (resultstr.equalsIgnoreCase("true")) {
                            jump(PayPasswordResetActivity.class);
                        }
                    }
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                // Shows the server's error message only when one is present, so a failure with no
                // message fails silently.
                if (resultsModel != null && !StringUtil.isEmpty(resultsModel.getErrorMsg())) {
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }
            }

            @Override
            public void StartOp() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so counts changed in other activities show up once
        // the server replies.
        RefreshUser();
    }

    /**
     * Signed out, it redraws the signed-out layout at once. Signed in, it fetches the member with
     * the stored key and leaves the current display as it is if the call fails.
     */
    private void RefreshUser() {
        if (!isLoginCurrent()) {
            unLoginLayout();
        } else {
            MemberModel model = DatasStore.getCurMember();
            model.getMemberInfo(model.key, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object o) {
                    if (o != null && o instanceof MemberModel) {
                        // The new member is posted as a sticky event rather than drawn directly,
                        // so it goes through isLogin and initData like any other login update.
                        EventBus.getDefault().postSticky(o, "userlogintag");
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                }

                @Override
                public void StartOp() {
                }
            });
        }
    }

    /**
     * Runs once per onActivityCreated. The loading dialog is shown when the request starts and
     * dismissed in both the success and failure callbacks.
     */
    private void updateApp() {
        SystemModel model = new SystemModel();
        model.checkUpdate(new BaseModel.BaseModelIB() {
            @Override
            public void StartOp() {
                showDialog();
            }

            @Override
            public void successful(Object o) {
                dismissdialog();
                // A null or wrong-typed result only dismisses the dialog, with no message to the
                // user.
                if (o == null || !(o instanceof SystemModel))
                    return;
                SystemModel bean = (SystemModel) o;
                // Compares the server's version_id with the installed package. If an update is
                // available, the download URL is posted as a sticky event under "downapktag";
                // otherwise the user is told the app is current.
                if (AppUtil.isApplicationUpdatable(mActivity, mActivity.getPackageName(), bean.version_id)) {
                    EventBus.getDefault().postSticky(bean.update_url, "downapktag");
                } else {
                    ToastUtil.showToast("已经是最新版本！");
                }
            }


            @Override
            public void failed(ResultsModel resultsModel) {
                // Shows the error text before closing the loading dialog.
                ToastUtil.showToast(resultsModel.getErrorMsg());
                dismissdialog();
            }
        });
    }
}
