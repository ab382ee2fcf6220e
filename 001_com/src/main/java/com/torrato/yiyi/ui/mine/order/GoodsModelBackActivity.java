/*
 * Refund screen for one order, in two modes chosen by the "onlyMoney" extra. A money-only refund
 * fixes the amount to the order total. A goods return leaves the amount editable and changes the
 * title. Views are bound through xUtils annotations by ViewUtils.inject, and the order's goods are
 * listed read-only. The submit click validates the amount and the reason, asks for confirmation,
 * then calls refund or refundGoods with the shared actionIb callback. On a String result the
 * screen returns RESULT_OK and finishes.
 */
package com.torrato.yiyi.ui.mine.order;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.DialogUtils;
import com.torrato.yiyi.base.wu.util.RegexUtils;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.base.wu.view.AutomatchListView;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.GoodsModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.wu_goodsmodel_back)
public class GoodsModelBackActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.order_amount)
    private EditText order_amount;

    @ViewInject(R.id.automatchListView)
    private AutomatchListView automatchListView;

    @ViewInject(R.id.reason_info)
    private EditText reason_info;
    OrderModel model;
    boolean onlyMoney;

    /**
     * A single callback shared by the refund and refundGoods calls.
     */
    BaseModel.BaseModelIB actionIb = new BaseModel.BaseModelIB() {
        @Override
        public void successful(Object o) {
            dismissdialog();
            if (o != null && o instanceof String) {
                ToastUtil.showToast(o.toString());
                // RESULT_OK is set before finishing so the starting activity's result handler
                // receives it; a non-String success leaves the screen open.
                setResult(RESULT_OK);
                finishActivity();
            }
        }

        @Override
        public void failed(ResultsModel resultsModel) {
            dismissdialog();
            ToastUtil.showToast(resultsModel.getErrorMsg());
        }

        @Override
        public void StartOp() {
            showDialog("提交退款信息...");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @ViewInject field is used; xUtils also sets the @ContentView layout
        // here.
        ViewUtils.inject(this);
        model = (OrderModel) getIntent().getSerializableExtra("model");
        onlyMoney = getIntent().getBooleanExtra("onlyMoney", false);
        // Both the order and its goods list are required, since initData hands the list straight
        // to the adapter.
        if (model == null || model.extend_order_goods == null) {
            ToastUtil.showToast("没有可以展示的信息！");
            finishActivity();
        } else {
            initData(model.extend_order_goods);
            initUi();
        }
    }

    private CookieManager cookie;

    private void initUi() {
        // In money-only mode the amount is the order total and is locked: disabling and removing
        // focus together keep it from being edited.
        if (onlyMoney) {
            order_amount.setText(String.valueOf(model.order_amount));
            order_amount.setEnabled(false);
            order_amount.setFocusable(false);
        } else {
            titleView.setTilte("退货");
        }

    }

    /**
     * Click handler bound by xUtils to R.id.baseBackButtonId; it runs only when the login check
     * passes.
     */
    @OnClick(R.id.baseBackButtonId)
    public void onClick(View v) {
        if (isLoginPager()) {
            final String oaStr = order_amount.getText().toString();
            final String riStr = reason_info.getText().toString();
            // Checks run in order: amount non-empty, amount numeric per RegexUtils.isFloat, reason
            // non-empty, amount not above the total; with order_amount 100, "120" is rejected and
            // "100" passes because only a larger value fails.
            if (StringUtil.isEmpty(oaStr)) {
                ToastUtil.showToast("请输入正确的退款金额！");
                return;
            } else if (!RegexUtils.isFloat(oaStr)) {
                ToastUtil.showToast("请输入正确的退款金额！");
                return;
            } else if (StringUtil.isEmpty(riStr)) {
                ToastUtil.showToast("请填写退款原因！");
                return;
            } else if (Double.valueOf(oaStr) > model.order_amount) {
                ToastUtil.showToast("输入的金额超出了付款金额！");
                return;
            } else {
                // The strings are final so the dialog callback can capture them; nothing is
                // submitted until the user confirms.
                DialogUtils.showDialogWithClose(this, null, "你确定要退款吗", new DialogUtils.DialogListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // The member is read again at confirmation time to supply the request key.
                        MemberModel memberModel = DatasStore.getCurMember();
                        if (onlyMoney) {
                            // The amount is parsed again from oaStr; in money-only mode this is
                            // the order total's text.
                            model.refund(memberModel.key, model.order_id, Double.valueOf(oaStr), riStr, actionIb);
                        } else {
                            model.refundGoods(memberModel.key, model.order_id, Double.valueOf(oaStr), riStr, actionIb);
                        }
                    }
                });
            }
        }
    }

    private void initData(
            ArrayList<GoodsModel> goods_list) {
        ListAdapter adapter = new ListAdapter(this, goods_list);
        automatchListView.setAdapter(adapter);
        automatchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item comes from the parent's adapter; a tap only shows its name in a
                // toast.
                GoodsModel mobileModel = (GoodsModel) parent.getAdapter().getItem(position);
                ToastUtil.showToast(mobileModel.goods_name);
            }
        });
    }

    private class ListAdapter extends ArrayAdapter<GoodsModel> {
        private Context mContext;

        public ListAdapter(Context context, List<GoodsModel> objects) {
            super(context, 0, objects);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsModel item = getItem(position);
            // Recycled rows are reused, and every text view set below is overwritten on each pass.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wu_activity_order_items, null);
            }
            ImageView mt_userImg = (ImageView) convertView.findViewById(R.id.mt_userImg);
            TextView mt_cp = (TextView) convertView.findViewById(R.id.mt_cp);
            TextView mt_zz = (TextView) convertView.findViewById(R.id.mt_zz);
            TextView mt_cc = (TextView) convertView.findViewById(R.id.mt_cc);
            TextView mt_cz = (TextView) convertView.findViewById(R.id.mt_cz);
            TextView mt_sl = (TextView) convertView.findViewById(R.id.mt_sl);
            TextView mt_sc = (TextView) convertView.findViewById(R.id.mt_sc);
            TextView mt_jg = (TextView) convertView.findViewById(R.id.mt_jg);
            Picasso.with(getContext()).load(item.goods_image_url).placeholder(R.drawable.wu_ic_pic_normal).error(R.drawable.wu_image_download_failure).
                    into(mt_userImg);

            mt_cp.setText(item.goods_name);
            // A null or empty nick shows just the author label.
            mt_zz.setText("作者：" + (TextUtils.isEmpty(item.member_nick) ? "" : item.member_nick));
            mt_cz.setText("材质：" + item.goods_material);
            mt_sl.setText("数量：" + item.goods_num);
            mt_jg.setText("价格：" + item.goods_pay_price);

            // Duration is always hidden on this screen; the size view keeps whatever state the
            // layout defines.
            mt_sc.setVisibility(View.GONE);
            return convertView;
        }
    }
}
