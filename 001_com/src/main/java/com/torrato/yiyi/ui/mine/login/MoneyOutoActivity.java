/*
 * Hosts three money screens (withdraw, deposit, exchange) in the R.id.content container and swaps
 * them as the title radio group changes. It also turns the pay result returned to it into a toast.
 * Views must be injected before the listener is attached, because rg is only set by injection. The
 * fragments are created once per onCreate and reused on every switch.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.ui.main.BaseActivity;

public class MoneyOutoActivity extends BaseActivity {
    @InjectView(R.id.rg_title)
    RadioGroup rg;
    private WithdrawCashFragment withdrawCashFragment;
    private DepositFragment depositFragment;
    private ExchangeFragment exchangeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_money_outo);
        ButterKnife.inject(this);
        withdrawCashFragment = new WithdrawCashFragment();
        depositFragment = new DepositFragment();
        exchangeFragment = new ExchangeFragment();
        // Only a fresh start adds the withdraw fragment. After recreation the fragment manager
        // restores what was shown, and adding it again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.content, withdrawCashFragment).commit();

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public synchronized void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than these three buttons change nothing.
                switch (checkedId) {
                    case R.id.rb_cash:
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, withdrawCashFragment).commit();
                        break;
                    case R.id.rb_deposit:
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, depositFragment).commit();
                        break;
                    case R.id.rb_change:
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, exchangeFragment).commit();
                        break;
                }
            }
        });
    }

    /**
     * Takes a View so the injector's click handler can call it, and simply closes the screen
     * through the no-argument finish().
     */
    @OnClick(R.id.iv_back)
    void finish(View v) {
        finish();
    }

    /**
     * UnionPay's pay screen answers here: DepositFragment starts it from this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String payResult = data == null ? null : data.getStringExtra("pay_result");
        // The match ignores case: "success" gives the success toast, "fail" the failure toast, and
        // any other value the cancel toast. No data or no extra shows nothing.
        if (payResult != null)
            ToastUtil.showToast(payResult.equalsIgnoreCase("success") ? "支付成功！" : payResult.equalsIgnoreCase("fail") ? "支付失败！" : "用户取消了支付");
    }

    /**
     * Public wrappers so code holding this activity can show or close the inherited progress
     * dialog.
     */
    public void showD(String msg) {
        showDialog(msg);
    }

    public void disD() {
        dismissdialog();
    }
}
