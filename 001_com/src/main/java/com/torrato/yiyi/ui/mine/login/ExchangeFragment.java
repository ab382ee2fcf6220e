/*
 * Lets a logged-in member exchange received 薏米 in fixed amounts of 100, 500, 1000 or 10000. The
 * fragment is the click listener for all four tiles, and onClick maps the tapped id to its amount.
 * exchangeYimi checks login and the received balance before calling MemberModel.yimi_exchange.
 * Dialogs are shown and hidden through the hosting MoneyOutoActivity.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;

/**
 * 兑换
 */
public class ExchangeFragment extends Fragment implements View.OnClickListener {

    @InjectView(R.id.rl_100)
    RelativeLayout rl_100;
    @InjectView(R.id.rl_500)
    RelativeLayout rl_500;
    @InjectView(R.id.tv_yimi)
    TextView tv_yimi;
    @InjectView(R.id.rl_10000)
    RelativeLayout rl_10000;
    @InjectView(R.id.rl_1000)
    RelativeLayout rl_1000;

    private MemberModel mm;
    private MoneyOutoActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exchange, container, false);
        ButterKnife.inject(this, view);
        return view;
    }
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }
    private void initView() {
        rl_100.setOnClickListener(this);
        rl_500.setOnClickListener(this);
        rl_1000.setOnClickListener(this);
        rl_10000.setOnClickListener(this);
    }
	
	/**
	 * Also runs after each successful exchange. It re-reads the member from DatasStore, not the
	 * server, so the label changes only if that stored member was updated.
	 */
	private void initData() {
        mm = DatasStore.getCurMember();
        // Appending "" turns the numeric count into a String, so setText uses the text overload
        // rather than treating the number as a resource id.
        tv_yimi.setText(mm.member_rec_yimi+"");
        mActivity = (MoneyOutoActivity) getActivity();
    }
	
	@Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_100:
                exchangeYimi(100);
                break;
            case R.id.rl_500:
                exchangeYimi(500);
                break;
            case R.id.rl_1000:
                exchangeYimi(1000);
                break;
            case R.id.rl_10000:
                exchangeYimi(10000);
                break;
        }
    }

    private void exchangeYimi(int amount) {
        // With no login, the user is sent to LoginActivity and the host activity is finished.
        if (!DatasStore.IsLogin()) {
            ToastUtil.showToast("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
            return;
        }
        // Checked against the locally held count. For example, with 300 received, the 100 tile
        // goes ahead and the 500 tile is refused before any request is sent.
        if (amount > mm.member_rec_yimi) {
            ToastUtil.showToast("收到的薏米余额不足，不能兑换");
            return;
        }
        mm.yimi_exchange(mm.key, amount, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object o) {
                mActivity.disD();
                initData();
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                mActivity.disD();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                mActivity.showD("正在提交申请...");
            }
        });
    }
}
