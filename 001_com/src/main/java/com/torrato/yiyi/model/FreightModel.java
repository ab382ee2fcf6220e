package com.torrato.yiyi.model;

import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

/**
 * Serves as both the request helper and the Gson target for the change_address reply.
 */
public class FreightModel extends BaseModel {

	public String offpay_hash;//交易hash
	public ArrayList<StoreModel> freight_list;//店铺列表

	//运费价格
	//key	用户身份key
	//freight_hash	运费码
	//city_id	用户所在地址城市id
	//area_id	用户所在地址区域id
	public void getFreight(String key, String freight_hash, String city_id, String area_id, final BaseModelIB bib) {
		String urlStr = buildGetUrl("member_buy", "change_address");
		if (bib == null) {
			// Unlike the other models, this logs through android.util.Log, not LogUtil.
			Log.e("TTError", "change_address 参数bib为null");
		}

		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("freight_hash", freight_hash);//（x_购物车列表后台随着提交订单时生成的一个交易码）；
		params.addBodyParameter("city_id", city_id);//新地址的所在城市id
		params.addBodyParameter("area_id", area_id);//新地址的所在区域id

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					// A plain Gson instance is used here instead of ThtGson, so any custom
					// adapters in ThtGson do not apply to this reply.
					FreightModel fm = new Gson().fromJson(rsm.getJsonDatas(), FreightModel.class);
					BIBSucessful(bib, fm);
				} else {
					BIBFailed(bib, rsm);
				}
			}


			@Override
			public void onFailure(HttpException error, String msg) {
				BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}

		});
	}
}
