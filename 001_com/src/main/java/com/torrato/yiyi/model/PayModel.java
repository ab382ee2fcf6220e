/*
 * Sends payment-related POST requests through the shared HTTP helper and reports each outcome to a
 * BaseModelIB callback. Every request method follows the same order: build the URL, call BIBStart,
 * fill RequestParams, send asynchronously, then parse the response with ResultsModel in the
 * callback. If the state is 1 it calls BIBSucessful with the parsed data, and otherwise BIBFailed.
 * The public fields serve two roles: a PayModel passed to submitOrder supplies the order inputs,
 * and PayModel instances built by Gson carry payment-list entries or the data returned by the
 * signing and WeChat requests.
 */
package com.torrato.yiyi.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

import java.util.ArrayList;

public class PayModel extends BaseModel {
	
	public String pay_sn;
	public String payment_code;
	public String payment_name;
	public double api_pay_amount;
	public int ifcart;
	public String cart_id;
	public int address_id;
	public int city_id;
	public String pay_name;
	public int pd_pay;
	public double pd_amount;
	/**
	 * Defaults to 0, so submitOrder sends "0" for points_pay unless the caller sets it;
	 * points_amount below works the same way.
	 */
	public int points_pay = 0;
	public String voucher;
	public String body;//商品信息摘要
	public String out_trade_no;//支付流水号
	public String subject;//支付主题
	public String seller_id;
	public String total_fee;
	public int points_amount = 0;
	
	public String ify_url;//接口url
	
	public String return_url;
	
	//==========支付宝移动==========
	public String payment_type;
	public String it_b_pay;
	public String service;
	public String partner;
	public String _input_charset;
	public String sign;//签名
	public String order_info;
	
	//==========支付宝网页==========
	public String ymr_sn;
	
	//==========微信支付参数==========
	public String prepayid;//预支付交易会话ID
	public String partnerid;//商户号
	public String noncestr;//随机字符串
	public long timestamp;//时间戳
	
	public int is_video;

	public String member_paypwd;

	/**
	 * Fetches the payment methods for the user identified by key and hands them to bib as an
	 * ArrayList of PayModel.
	 */
	public void getPaymentList(String key, final BaseModel.BaseModelIB bib){
		
		String url = this.buildGetUrl("member_payment", "payment_list");
		// A null bib is only logged and the request still goes out, so what happens with a null
		// callback depends on BIBStart, BIBSucessful and BIBFailed.
		if (bib == null) {
			LogUtil.e("TTError", "payment_list 参数bib为null");
		}
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		this.genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if(rsm.getState()==1){
					Gson gson = ThtGson.genGson();
					// The anonymous TypeToken keeps the element type ArrayList<PayModel> at
					// runtime; with plain ArrayList.class that type would be lost to erasure and
					// Gson would not build PayModel elements.
					ArrayList<PayModel> pmList =  gson.fromJson(rsm.getJsonDatas(), new TypeToken<ArrayList<PayModel>>(){}.getType());
					PayModel.this.BIBSucessful(bib, pmList);
				}else {
					PayModel.this.BIBFailed(bib, rsm);
				}
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				// Any transport failure, not only a timeout, is reported as state -999 with the
				// timeout message; the exception and message are not passed on.
				PayModel.this.BIBFailed(bib, new ResultsModel(-999,"网络超时"));
			}
		});
	}

	/**
	 * Holds the parameters of the latest submitOrder call and is replaced on each call, so it
	 * stays set after the request, while the other methods use a local RequestParams.
	 */
	private RequestParams params;
	
	/**
	 * Creates an order from the inputs carried in pm and passes the server's OrderModel to bib on
	 * success; key identifies the user.
	 */
	public void submitOrder(String key, PayModel pm, final BaseModel.BaseModelIB bib){
		String url = this.buildGetUrl("member_buy", "buy_step2");
		if (bib == null) {
			LogUtil.e("TTError", "buy_step2 参数bib为null");
		}
		BIBStart(bib);
		params = new RequestParams();
		params.addBodyParameter("key", key);
		// Numeric fields are sent through String.valueOf, so ifcart 1 becomes "1", pd_amount 12.5
		// becomes "12.5", and a double of 10 becomes "10.0".
		params.addBodyParameter("ifcart", String.valueOf(pm.ifcart));
		params.addBodyParameter("cart_id", pm.cart_id);
		params.addBodyParameter("address_id", String.valueOf(pm.address_id));
		params.addBodyParameter("city_id", String.valueOf(pm.city_id));
		// pay_name is always sent as "online"; pm.pay_name is not read here.
		params.addBodyParameter("pay_name", "online");//在线支付
		params.addBodyParameter("pd_pay", String.valueOf(pm.pd_pay));//是否使用预存款支付
		params.addBodyParameter("pd_amount", String.valueOf(pm.pd_amount));
		params.addBodyParameter("points_pay", String.valueOf(pm.points_pay));//使用积分支付
		params.addBodyParameter("voucher", pm.voucher);//平台券code，店铺id|平台券code
		params.addBodyParameter("is_video", String.valueOf(pm.is_video));//是否视频服务
		
		params.addBodyParameter("points_amount", String.valueOf(pm.points_amount));
		
		params.addBodyParameter("member_paypwd", pm.member_paypwd);//使用余额时传的密码
		
		this.genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					Gson gson = ThtGson.genGson();
					// This local pm shadows the method parameter and holds the parsed order, not
					// the input model.
					OrderModel pm = gson.fromJson(rsm.getJsonDatas(), OrderModel.class);
					PayModel.this.BIBSucessful(bib, pm);
				} else {
					PayModel.this.BIBFailed(bib, rsm);
				}
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				PayModel.this.BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}
	
	/**
	 * Sends order_info to the server's create_sign action and passes the response data, parsed
	 * with ThtGson into a PayModel, to bib.
	 */
	public void create_sign(String key, String order_info, final BaseModel.BaseModelIB bib){
		String url = this.buildGetUrl("member_payment", "create_sign");
		if (bib == null) {
			LogUtil.e("TTError", "create_sign 参数bib为null");
		}
		BIBStart(bib);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("order_info", order_info);
		
		this.genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					Gson gson = ThtGson.genGson();
					PayModel resultsMode = gson.fromJson(rsm.getJsonDatas(), PayModel.class);
					PayModel.this.BIBSucessful(bib, resultsMode);
				} else {
					PayModel.this.BIBFailed(bib, rsm);
				}
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				PayModel.this.BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}
	
	/**
	 * The amount is an int, so 100 is sent as "100"; on success the response data is parsed into a
	 * PayModel and passed to bib.
	 */
	public void getWXPayInfo(String key, String body, String pay_sn, String order_sn, int api_pay_amount, final BaseModel.BaseModelIB bib){
		String url = this.buildGetUrl("member_payment", "wxunifiedorder");
		if (bib == null) {
			LogUtil.e("TTError", "wxunifiedorder 参数bib为null");
		}
		BIBStart(bib);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("body", body);
		params.addBodyParameter("pay_sn", pay_sn);
		params.addBodyParameter("api_pay_amount", String.valueOf(api_pay_amount));
		
		this.genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					Gson gson = ThtGson.genGson();
					PayModel mpm = gson.fromJson(rsm.getJsonDatas(), PayModel.class);
					PayModel.this.BIBSucessful(bib, mpm);
				} else {
					PayModel.this.BIBFailed(bib, rsm);
				}
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				PayModel.this.BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}
	
	public void getUnionpayInfo(String key, String orderDesc, String pay_sn, int api_pay_amount, final BaseModel.BaseModelIB bib){
		String url = this.buildGetUrl("member_payment", "unionpay");
		if (bib == null) {
			LogUtil.e("TTError", "unionpay 参数bib为null");
		}
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("orderDesc", orderDesc);
		params.addBodyParameter("pay_sn", pay_sn);
		params.addBodyParameter("api_pay_amount", String.valueOf(api_pay_amount));
		this.genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					// Passes the raw data string from the response rather than a parsed model, so
					// the callback receives a String.
					PayModel.this.BIBSucessful(bib, rsm.getStringDatas());
				} else {
					PayModel.this.BIBFailed(bib, rsm);
				}
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				PayModel.this.BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}
}
