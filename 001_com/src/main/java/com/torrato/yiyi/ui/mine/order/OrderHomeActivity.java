/*
 * Hosts five order-state tabs in a `ViewPager` driven by a tab indicator. `initHead` builds the
 * tabs, and each page fragment comes from `BaseorderManagerFragment.newInstance` using its state's
 * id. When a page is selected, the activity hands itself to that page's fragment. A result for
 * request 523 carries the chosen payment method. The first tab's fragment supplies the order,
 * whose goods names are joined, and payment starts through Alipay, WeChat or UnionPay. Any result
 * carrying a `pay_result` extra then shows a result dialog that refreshes the first tab when
 * dismissed.
 */
package com.torrato.yiyi.ui.mine.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.view.IconPagerAdapter;
import com.torrato.yiyi.base.wu.view.TabPageIndicator;
import com.torrato.yiyi.common.framework.AliPayHelper;
import com.torrato.yiyi.common.framework.UnionPaySingleton;
import com.torrato.yiyi.common.framework.WeiXinSingleton;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.PayModel;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.order.bean.Item;
import com.torrato.yiyi.ui.mine.order.bean.OrderState;

import java.util.LinkedList;
import java.util.List;

public class OrderHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wu_simple_tabs);
        // `headItems` must be filled before the adapter is attached, because `getCount`, `getItem`
        // and `getPageTitle` all read it.
        initHead();
        adapter = new OrderTabsAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the fragment the adapter already holds for this page,
                // so loaddataContext goes to the page on screen.
                BaseorderManagerFragment baseFragment = (BaseorderManagerFragment) adapter.instantiateItem(pager, position);
                baseFragment.loaddataContext(OrderHomeActivity.this);
            }
        });
    }

    ViewPager pager;
    TabPageIndicator indicator;
    OrderTabsAdapter adapter;
    /**
     * Points to the first tab's fragment; payment code reads the order from it and refreshes it.
     */
    private OrderListFragment unpayFragment;

    class OrderTabsAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        public OrderTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseorderManagerFragment getItem(int position) {
            // The modulo keeps the index inside the list. With five tabs, `getCount` limits
            // positions to 0–4, so the modulo leaves them unchanged.
            BaseorderManagerFragment baseFragment = BaseorderManagerFragment.newInstance("" + headItems.get(position % headItems.size()).getCmsid());
            // The latest fragment created for position 0 is kept. A cast to OrderListFragment
            // assumes newInstance returns that type for the first tab's id. Later recreations by
            // the state adapter update this reference.
            if (position == 0) {
                unpayFragment = (OrderListFragment) baseFragment;
            }
            return baseFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return headItems.get(position % headItems.size()).getName();
        }

        @Override
        public int getCount() {
            return headItems.size();
        }

        @Override
        public int getIconResId(int index) {
            // Indexed directly, so `drawIDs` must have one entry per tab, in the same order as
            // `headItems`.
            return drawIDs[index];
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 523 returns the chosen payment method in the `info` extra.
        if (requestCode == 523) {
            if (resultCode == RESULT_OK && data != null) {
                PayModel model = (PayModel) data.getSerializableExtra("info");
                if (model != null) {
                    String paymentCode = model.payment_code;
                    if (unpayFragment == null) {
                        // If no `getItem` call has set the reference, `instantiateItem` returns
                        // the fragment the adapter holds for page 0, or creates one.
                        unpayFragment = (OrderListFragment) adapter.instantiateItem(pager, 0);
                    }
                    OrderModel mOrderModel = unpayFragment.getPayModel();
                    StringBuilder gn = new StringBuilder();
                    // Joins the goods names with "、", so A, B and C become "A、B、C"; a single item
                    // gets no separator.
                    for (GoodsModel g : mOrderModel.extend_order_goods) {
                        if (gn.length() == 0) {
                            gn.append(g.goods_name);
                        } else {
                            gn.append("、" + g.goods_name);
                        }
                    }
                    mOrderModel.goods_name = gn.toString();
                    if (paymentCode.equals("alipay")) {
                        new AliPayHelper(this, mOrderModel, false, new AliPayHelper.PayListener() {
                            @Override
                            public void onPaySuccess() {
                                ToastUtil.showToast("支付成功!");
                                unpayFragment.refresh();
                            }

                            @Override
                            public void onPayFailed(String resultInfo) {
                                ToastUtil.showToast("支付失败!");
                            }
                        }).pay();
                    } else if (paymentCode.equals("wxpay")) {
                        // The amount is converted to whole cents with rounding: 12.34 × 100 gives
                        // 1234.0000000000002, which rounds to 1234.
                        WeiXinSingleton.getInstance().startWXPay(this, mOrderModel.goods_name, mOrderModel.pay_sn, mOrderModel.order_sn, (int) Math.round(mOrderModel.api_pay_amount * 100));
                    } else if (paymentCode.equals("ylpay")) {
                        UnionPaySingleton.getInstance().startUnionPay(this, mOrderModel.goods_name, mOrderModel.pay_sn, (int) Math.round(mOrderModel.api_pay_amount * 100));
                    }
                }
            }
        }
        // This part runs for every request code, including 523 after the payment branch; results
        // with no intent or no extras stop here.
        if (data == null || data.getExtras() == null) {
            return;
        }
        String str = "";
        String msg = "";
        str = data.getExtras().getString("pay_result");
        // An unrecognised `pay_result` value leaves the message empty, but the dialog is still
        // shown.
        if (str != null) {
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Refreshing after dismissal reloads the first tab so its list reflects the
                    // new payment state.
                    unpayFragment.refresh();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private List<Item> headItems = new LinkedList<>();

    private void initHead() {
        // State ids 10–50 follow tab order, and `getItem` passes each one to `newInstance`.
        OrderState item1 = new OrderState("未付款", 10);
        OrderState item2 = new OrderState("待发货", 20);
        OrderState item3 = new OrderState("已发货", 30);
        OrderState item4 = new OrderState("已完成", 40);
        OrderState item5 = new OrderState("退款单", 50);
        headItems.add(item1);
        headItems.add(item2);
        headItems.add(item3);
        headItems.add(item4);
        headItems.add(item5);
    }

    /**
     * Icons are listed in the same order as the tabs built in `initHead`.
     */
    private int[] drawIDs = {R.drawable.order_fukuan, R.drawable.order_gift, R.drawable.order_wuliu, R.drawable.order_end, R.drawable.order_man};
}
