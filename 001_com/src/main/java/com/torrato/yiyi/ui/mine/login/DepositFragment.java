/*
 * Lets a logged-in member buy 薏米 in one of three fixed amounts with Alipay, WeChat Pay or
 * UnionPay. Tapping a tile sets depositMoney and highlights that tile, and the radio group sets
 * ymr_payment_code. The confirm button then calls deposit, which sends both through
 * MemberModel.yimi_add and passes the reply to the matching pay SDK. After that, getMemberInfo
 * reloads the balances. Progress dialogs go through the host activity, which must be a
 * MoneyOutoActivity.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrato.yiyi.R;
import com.torrato.yiyi.alipay.AliPay;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.wxpay.WXPay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 充值
 */
public class DepositFragment extends Fragment {
    /**
     * These are selection codes, not amounts. NORMAL means no tile has been chosen yet, and the
     * switch in deposit maps TEN, FIFTY and ONEHUNDRED to 10, 50 and 100.
     */
    private static final int NORMAL = 0;
    private static final int TEN = 4;
    private static final int FIFTY = 5;
    private static final int ONEHUNDRED = 6;

    @InjectView(R.id.rl_50)
    RelativeLayout rl_50;
    @InjectView(R.id.rl_100)
    RelativeLayout rl_100;
    @InjectView(R.id.tv_yimi)
    TextView tv_yimi;
    @InjectView(R.id.rl_10)
    RelativeLayout rl_10;
    @InjectView(R.id.tv_balance)
    TextView tv_balance;
    @InjectView(R.id.rg_way)
    RadioGroup rg_way;

    private MemberModel mm;
    /**
     * Stays alipay until the radio group reports another choice. It is read again in the success
     * callback, so the value at reply time picks the pay path.
     */
    private String ymr_payment_code = "alipay";//alipay(支付宝) wxpay(微信支付) ylpay(银联)
    private MoneyOutoActivity mActivity;
    private int depositMoney = NORMAL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_deposit, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView and initData both use the injected fields. initData casts the host to
        // MoneyOutoActivity, which throws a ClassCastException under any other host.
        initView();
        initData();
    }

    private void initView() {
        rg_way.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public synchronized void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the three known buttons leaves the current code unchanged.
                switch (checkedId) {
                    case R.id.rb_alipay:
                        ymr_payment_code = "alipay";
                        break;
                    case R.id.rb_wechat:
                        ymr_payment_code = "wxpay";
                        break;
                    case R.id.rb_bank:
                        ymr_payment_code = "ylpay";
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        mm = DatasStore.getCurMember();
        mActivity = (MoneyOutoActivity) getActivity();

        // The labels start from the member cached in DatasStore and are reloaded from the server
        // only after a successful deposit.
        tv_yimi.setText(mm.member_ava_yimi + " 薏米");
        tv_balance.setText("￥"+mm.available_predeposit);
    }

    @OnClick(R.id.rl_10)
    void chooseDepositMoney10() {
        depositMoney = TEN;

        // Each tile handler highlights its own tile and resets the other two to white, so after
        // any tap only the chosen tile looks selected.
        rl_10.setBackgroundColor(getResources().getColor(R.color.font_gray_light));
        rl_50.setBackgroundColor(getResources().getColor(R.color.white));
        rl_100.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @OnClick(R.id.rl_50)
    void chooseDepositMoney50() {
        depositMoney = FIFTY;
        rl_10.setBackgroundColor(getResources().getColor(R.color.white));
        rl_50.setBackgroundColor(getResources().getColor(R.color.font_gray_light));
        rl_100.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @OnClick(R.id.rl_100)
    void chooseDepositMoney100() {
        depositMoney = ONEHUNDRED;

        rl_10.setBackgroundColor(getResources().getColor(R.color.white));
        rl_50.setBackgroundColor(getResources().getColor(R.color.white));
        rl_100.setBackgroundColor(getResources().getColor(R.color.font_gray_light));
    }

    @OnClick(R.id.btn_enter)
    synchronized void deposit() {
        // Without a login, the user is sent to LoginActivity and the host activity is finished,
        // closing this screen.
        if (!DatasStore.IsLogin()) {
            ToastUtil.showToast("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
            return;
        }
        if (depositMoney == NORMAL) {
            ToastUtil.showToast("请选择充值金额...");
            return;
        }
        // For example, after the 50 tile depositMoney is FIFTY and the request carries "50".
        // depositMoney is never reset, so tapping confirm again repeats the same amount.
        int member_add_yimi = 0;
        switch (depositMoney) {
            case TEN:
                member_add_yimi = 10;
                break;
            case FIFTY:
                member_add_yimi = 50;
                break;
            case ONEHUNDRED:
                member_add_yimi = 100;
                break;
        }
        mm.yimi_add(mm.key, String.valueOf(member_add_yimi), ymr_payment_code, new BaseModel.BaseModelIB() {

            @Override
            public void successful(Object o) {
                // The reply's type depends on the code: a PayModel for alipay and wxpay, and a
                // String handed straight to UnionPay for ylpay.
                if ("alipay".equals(ymr_payment_code)) {
                    goALPay((com.torrato.yiyi.model.PayModel) o);
                } else if ("wxpay".equals(ymr_payment_code)) {
                    goWXPay((com.torrato.yiyi.model.PayModel) o);
                } else if ("ylpay".equals(ymr_payment_code)) {
                    UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null, (String) o, "00"); //"00"为release环境，"01"为test环境
                }
                // The dialog closes once the pay call returns. getMemberInfo then shows its own
                // dialog while it reloads.
                mActivity.disD();
                getMemberInfo();
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                mActivity.disD();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                mActivity.showD("正在获取...");
            }
        });
    }

    /**
     * Fetches the member with the stored key and replaces mm, so later requests use the fresh
     * object. Both labels are redrawn from it.
     */
    private void getMemberInfo() {
        mm.getMemberInfo(mm.key, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object o) {
                mActivity.disD();
                mm = (MemberModel) o;
                tv_yimi.setText(mm.member_ava_yimi + " 薏米");
                tv_balance.setText("￥"+mm.available_predeposit);
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                mActivity.disD();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                mActivity.showD("更新用户信息...");
            }
        });
    }

    /**
     * Alipay gets order_info and sign combined by getOrderInfoForAliClient, while WeChat gets the
     * whole PayModel.
     */
    private void goALPay(com.torrato.yiyi.model.PayModel o) {
        AliPay.pay(getActivity(), AliPay.getOrderInfoForAliClient(o.order_info, o.sign));
    }

    private void goWXPay(com.torrato.yiyi.model.PayModel o) {
        WXPay.pay(getActivity(), o);
    }
}
