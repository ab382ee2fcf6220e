/*
 * Represents a goods category and fetches category data from the goods_class endpoints.
 * getGoodsClass reads one object whose gc1, gc2 and gc3 lists hold the category levels.
 * getNextClass reads a plain list for the given gc_id. Both parse with ThtGson when the state is
 * 1, and report other states or network failures through BIBFailed.
 */
package com.torrato.yiyi.model;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

import java.util.ArrayList;

public class GoodsClassModel extends BaseModel {

	public int gc_id;// 分类id
	public String gc_name;// 分类
	/**
	 * These lists are filled only by getGoodsClass replies and stay null when the JSON lacks them.
	 */
	public ArrayList<GoodsClassModel> gc1;//一级分类
	public ArrayList<GoodsClassModel> gc2;//二级分类
	public ArrayList<GoodsClassModel> gc3;//三级分类

	//获取商品分类
	public void getGoodsClass(final BaseModelIB bib) {

		// No parameters are needed, so the URL is built from the endpoint names alone.
		String urlStr = buildGetUrl("goods_class", "goods_class");
		if (bib == null) {
			LogUtil.e("TTError", "goods_class 参数为null");
		}

		BIBStart(bib);

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.GET, urlStr, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rm.getState() == 1) {
					// The whole data object maps to one GoodsClassModel holding the level lists,
					// not to a list.
					GoodsClassModel gcm = ThtGson.genGson().fromJson(rm.getJsonDatas(), GoodsClassModel.class);
					BIBSucessful(bib, gcm);
				} else {
					BIBFailed(bib, rm);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Timeouts and HTTP errors alike are reported as -999.
				BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}

	//获取分类下一级
	public void getNextClass(int gc_id, final BaseModelIB bib) {
		RequestParams params = new RequestParams();
		// gc_id goes into the query string through buildGetUrl.
		params.addQueryStringParameter("gc_id", String.valueOf(gc_id));
		String urlStr = buildGetUrl("goods_class", "get_goods_class", params);
		if (bib == null) {
			LogUtil.e("TTError", "get_goods_class 参数为null");
		}

		BIBStart(bib);

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.GET, urlStr, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rm.getState() == 1) {
					// The reply here is a JSON array, so a TypeToken list type is used instead of
					// the class.
					ArrayList<GoodsClassModel> gcmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsClassModel>>() {
					}.getType());
					BIBSucessful(bib, gcmList);
				} else {
					BIBFailed(bib, rm);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}
}
