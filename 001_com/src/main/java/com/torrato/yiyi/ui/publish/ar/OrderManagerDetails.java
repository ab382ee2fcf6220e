/*
 * Shows one order's receiver, payment, goods and status, and lets the seller enter a shipping code
 * and mark the order as shipped. startActivity passes the OrderModel as "info" and a category id
 * as "gcid". onCreate reads both, then initView sets the address block's visibility by category,
 * and updateDate fills the views and the goods list. The send button confirms with a dialog before
 * calling OrderModel.deliverGoods with the member key, order_id and code, and closes the screen on
 * success.
 */
package com.torrato.yiyi.ui.publish.ar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.OrderModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.publish.ar.adapter.OrderDetailsAdapter;

@ContentView(R.layout.ar_activitu_orderdetails)
public class OrderManagerDetails extends BaseActivity{
	@ViewInject(R.id.lv_goods)
	private ListView lv_goods;
	private OrderModel model;
	private OrderDetailsAdapter adapter;
	@ViewInject(R.id.tv_shouHuoAddress)
	private TextView tv_shouHuoAddress;
	@ViewInject(R.id.tv_shouHuoRen)
	private TextView tv_shouHuoRen;
	@ViewInject(R.id.tv_shouHuoPhone)
	private TextView tv_shouHuoPhone;
	@ViewInject(R.id.tv_yuE)
	private TextView tv_yuE;
	@ViewInject(R.id.tv_zhiFuType)
	private TextView tv_zhiFuType;
	@ViewInject(R.id.tv_orderId)
	private TextView tv_orderId;
	@ViewInject(R.id.tv_orderPrice)
	private TextView tv_orderPrice;
	@ViewInject(R.id.tv_orderTime)
	private TextView tv_orderTime;
	@ViewInject(R.id.tv_orderState)
	private TextView tv_orderState;
	@ViewInject(R.id.mAddress)
	private View mAddress;
	@ViewInject(R.id.shipping_code)
	private TextView mTV_shippingCode;
	@ViewInject(R.id.ll_send)
	private LinearLayout mLL_send;
	
	private int gc_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Without extras there is no order to show, so the activity finishes before any view is
		// filled.
		Bundle b=getIntent().getExtras();
		if (b==null) {
			finish();
		}else {
			model=(OrderModel) b.get("info");
			gc_id=b.getInt("gcid");
			initView();
			updateDate();
		}
	}

	private void initView() {
		// Categories 1 and 3 show the address block and 2 hides it. Any other value leaves the
		// layout's default visibility.
		switch (gc_id) {
		case 1:
			mAddress.setVisibility(View.VISIBLE);
			break;
		case 2:
			mAddress.setVisibility(View.GONE);
			break;
		case 3:
			mAddress.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		
	}

	private void updateDate() {
		tv_shouHuoAddress.setText("收货地址:"+model.reciver_info.address);
		tv_shouHuoRen.setText("收货人:"+model.reciver_info.reciver_name);
		// The phone view keeps its layout text when mob_phone is empty or null, while address and
		// name are written with their label prefixes.
		if (!TextUtils.isEmpty(model.reciver_info.mob_phone)) {
			tv_shouHuoPhone.setText(model.reciver_info.mob_phone);
		}
		tv_yuE.setText("支付余额:￥"+model.pd_amount);
		tv_zhiFuType.setText("支付方式:"+model.payment_name);
		tv_orderId.setText("订单编号:"+model.order_sn);
		tv_orderPrice.setText("订单金额:￥"+model.goods_amount);
		tv_orderTime.setText("下单日期:"+model.add_time);
		
		adapter=new OrderDetailsAdapter(this);
		adapter.setLists(model.extend_order_goods);
		lv_goods.setAdapter(adapter);
		
		// State codes match the tabs in OrderManagerActivity. Only 20 (awaiting shipment) shows
		// the shipping-code input, and unknown codes leave both the status text and the input as
		// laid out.
		switch (model.order_state) {
		case 10:
			tv_orderState.setText("订单状态:未付款");
			mLL_send.setVisibility(View.GONE);
			break;
		case 20:
			tv_orderState.setText("订单状态:待发货");
			mLL_send.setVisibility(View.VISIBLE);
			break;
		case 30:
			tv_orderState.setText("订单状态:已发货");
			mLL_send.setVisibility(View.GONE);
			break;
		case 40:
			tv_orderState.setText("订单状态:已完成");
			mLL_send.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.bt_send)
	public void send(View v){
		// Surrounding spaces are trimmed, so a code made only of spaces counts as empty and shows
		// the prompt instead of the dialog.
		final String shippingCode=mTV_shippingCode.getText().toString().trim();
		if (TextUtils.isEmpty(shippingCode)) {
			ToastUtil.showToast("请输入物流单号");
		}else {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("请确定是否发货");
			builder.setTitle("系统提示");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The negative button, labelled "发货", is the one that ships. The positive button,
			// labelled "取消", only dismisses.
			builder.setNegativeButton("发货",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On success a toast shows and this screen finishes. On failure it
							// stays open and shows the server's error text, so the seller can
							// retry.
							new OrderModel().deliverGoods(DatasStore.getCurMember().key, model.order_id, shippingCode, new BaseModel.BaseModelIB() {
								@Override
								public void successful(Object obj) {
									ToastUtil.showToast("成功!");
									finish();
								}
								
								@Override
								public void StartOp() {
									ToastUtil.showToast("数据请求中...");
								}
								
								@Override
								public void failed(ResultsModel resultsModel) {
									ToastUtil.showToast("数据失败!"+resultsModel.getErrorMsg());
								}
							});
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	
	/**
	 * gcid selects the address visibility in initView. info must be an OrderModel with
	 * reciver_info set, since updateDate reads that field directly.
	 */
	public static void startActivity(Context act, OrderModel info,int gcid) {
		Intent intent = new Intent(act, OrderManagerDetails.class);
		intent.putExtra("info", info);
		intent.putExtra("gcid", gcid);
		act.startActivity(intent);
	}
}
