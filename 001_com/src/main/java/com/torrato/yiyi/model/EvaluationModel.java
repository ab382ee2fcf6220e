/*
 * Holds one goods evaluation or reply as Gson fills it, and sends the requests to list
 * evaluations, list replies, post an evaluation and reply to one. Read calls put their arguments
 * in the query string through buildGetUrl and send a GET. Write calls send key and content in a
 * POST body to the same member_responds_add endpoint, and the two differ only in target_geval_id
 * and is_praise. Each call runs BIBStart, then parses the body with ResultsModel in the async
 * callback. State 1 yields a list of EvaluationModel or the string data; other states and network
 * failures go to BIBFailed.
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

//商品评价model
public class EvaluationModel extends BaseModel {

	public int geval_id;
	public String geval_content;// 评语
	public int geval_frommemberid;// 评价人id
	public String geval_frommembername;// 评价人昵称
	public MemberModel evaler_info;// 评价人用户信息
	public String geval_addtime;// 评论时间
	public int is_praise;
	public MemberModel target_evaler_info;
	/**
	 * Replies share this type, so Gson can nest them as deep as the JSON goes.
	 */
	public ArrayList<EvaluationModel> responds;// 该评论的所有回复

	//获取指定类型的评价
	public void getAllEvaluations(int goods_id, int type, int curpage, int from, final BaseModelIB bib) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", String.valueOf(goods_id));
		params.addQueryStringParameter("type", String.valueOf(type));
		// The from argument is sent under the name is_all.
		params.addQueryStringParameter("is_all", String.valueOf(from));
		params.addQueryStringParameter("curpage", String.valueOf(curpage));
		String urlStr = buildGetUrl("goods", "goods_evaluation", params);
		if (bib == null) {
			LogUtil.e("TTError", "goods_evaluation 参数为null");
		}

		BIBStart(bib);

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.GET, urlStr, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rm.getState() == 1) {
					// The TypeToken keeps the element type, so the JSON array becomes
					// EvaluationModel objects.
					ArrayList<EvaluationModel> emList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<EvaluationModel>>() {
					}.getType());
					BIBSucessful(bib, emList);
				} else {
					BIBFailed(bib, rm);
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				// Any transport failure becomes code -999; the exception and message are not
				// passed on.
				BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}

	//获取该评论的所有回复
	public void getAllResponds(int target_geval_id, int curpage, final BaseModelIB bib) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("target_geval_id", String.valueOf(target_geval_id));
		params.addQueryStringParameter("curpage", String.valueOf(curpage));
		// Replies are fetched page by page for one parent evaluation, named by target_geval_id.
		String urlStr = buildGetUrl("goods", "goods_evaluation_responds", params);
		if (bib == null) {
			LogUtil.e("TTError", "goods_evaluation_responds 参数为null");
		}

		BIBStart(bib);

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.GET, urlStr, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rm.getState() == 1) {
					ArrayList<EvaluationModel> emList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<EvaluationModel>>() {
					}.getType());
					BIBSucessful(bib, emList);
				} else {
					BIBFailed(bib, rm);
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}

	/**
	 * 评价
	 * @param key       用户身份key
	 * @param goods_id  商品id
	 * @param geval_content     评价内容
	 * @param is_praise         是否点赞
	 * @param bib               回调接口
	 */
	public void commentGoods(String key, int goods_id, String geval_content,
							 int is_praise, final BaseModelIB bib) {

		// Same endpoint as RespondsComment; the two requests differ only in the fields they send.
		String urlStr = buildGetUrl("member_index", "member_responds_add");
		if (bib == null) {
			LogUtil.e("TTError", "member_responds_add 参数bib为null");
		}

		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("goods_id", String.valueOf(goods_id));
		// target_geval_id is always "0" here, whereas RespondsComment sends the caller's id.
		params.addBodyParameter("target_geval_id", String.valueOf(0));
		// The flag goes out as the text of the int, so 1 is sent as "1".
		params.addBodyParameter("is_praise", String.valueOf(is_praise));
		params.addBodyParameter("geval_content", geval_content);

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					BIBSucessful(bib, rsm.getStringDatas());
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

	/**
	 * 回复评价
	 * @param key       用户身份key
	 * @param goods_id  商品id
	 * @param target_geval_id   其他用户评论id
	 * @param geval_content     评价内容
	 * @param bib               回调接口
	 */
	public void RespondsComment(String key, int goods_id, int target_geval_id, String geval_content,
								final BaseModelIB bib) {
		String urlStr = buildGetUrl("member_index", "member_responds_add");
		if (bib == null) {
			LogUtil.e("TTError", "member_responds_add 参数bib为null");
		}

		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("goods_id", String.valueOf(goods_id));
		params.addBodyParameter("target_geval_id", String.valueOf(target_geval_id));
		// Replies send no is_praise field.
		params.addBodyParameter("geval_content", geval_content);

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					BIBSucessful(bib, rsm.getStringDatas());
				} else {
					BIBFailed(bib, rsm);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures map to -999, the same as in the other calls.
				BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}

		});
	}
}
