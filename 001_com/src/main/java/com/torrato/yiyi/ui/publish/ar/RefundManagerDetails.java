/*
 * Shows one refund, passed as a RefundModel under the "info" extra: the amount, the buyer's
 * message and its goods in a list through OrderDetailsAdapter. With no extras the screen closes at
 * once.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torrato.yiyi.R;
import com.torrato.yiyi.model.RefundModel;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.publish.ar.adapter.OrderDetailsAdapter;

@ContentView(R.layout.ar_activity_refunddetails)
public class RefundManagerDetails extends BaseActivity {

	@ViewInject(R.id.lv_goods)
	private ListView lv_goods;

	@ViewInject(R.id.tv_zhiFuType)
	private TextView tv_zhiFuType;

	@ViewInject(R.id.tv_refundDesc)
	private TextView tv_refundDesc;

	@ViewInject(R.id.tv_refundPrice)
	private TextView tv_refundPrice;

	private OrderDetailsAdapter adapter;

	private RefundModel model;

	public RefundManagerDetails() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no model to show, so the screen closes and returns before
		// updateDate reads a null model.
		if (bundle == null) {
			finish();
			return;
		}
		model = (RefundModel) bundle.get("info");
		updateDate();
	}

	/**
	 * Fills the views from model; it must run after model is set, since every line reads it.
	 */
	private void updateDate() {
		// The amount is shown with a yuan sign, for example 25.5 becomes ￥25.5 after the label.
		tv_refundPrice.setText("退款金额:￥"+model.refund_amount);
		tv_refundDesc.setText(model.buyer_message);
		
		adapter = new OrderDetailsAdapter(this);
		adapter.setLists(model.extend_order_goods);
		lv_goods.setAdapter(adapter);

	}

	/**
	 * 退款管理详情
	 * @param act
	 * @param info
	 */
	public static void startActivity(Context act,RefundModel info) {
		Intent intent = new Intent(act, RefundManagerDetails.class);
		intent.putExtra("info", info);
		act.startActivity(intent);

	}

}
