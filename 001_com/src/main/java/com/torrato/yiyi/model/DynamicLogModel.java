/*
 * Describes one feed post (a 迹) as Gson fills it from server JSON, and sends the requests that
 * list, publish, delete, comment on and share such posts. Each request method builds an endpoint
 * URL with buildGetUrl, calls BIBStart on the callback, sends through xUtils HttpUtils, and in the
 * async callback parses the body with ResultsModel.getInstanseFromStr. A state of 1 means success:
 * list queries turn the JSON data into an ArrayList<DynamicLogModel>, while write actions pass on
 * the string data. Any other state goes to BIBFailed with the parsed reply, and a transport
 * failure goes to BIBFailed with code -999. The request methods read no instance fields, so any
 * instance can issue them.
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

import java.io.File;
import java.util.ArrayList;

//珠联璧合模块
public class DynamicLogModel extends BaseModel {
	public int trace_id;//迹的id
	public String trace_originalid;//源迹id
	public String trace_originalstate;//迹状态: 0(正常) 1(禁止)
	public String trace_title;//迹标题
	public String trace_content;//迹内容
	public String trace_orgcommentcount;//原迹评论总数
	public String trace_orgcopycount;//原迹转发总数
	public long trace_addtime;//迹发布时间
	public int trace_from;//迹来源。0为PC站，1为手机
	public String trace_privacy;//权限: 0为公开 1为好友可见 2为私密
	public String trace_state;//迹状态:0(正常)1(禁止/审核中)
	public int trace_memberid;//会员id
	public String trace_membername;//会员名称
	public String trace_memberavatar;//会员头像
	public String trace_goods_id;//1.商品id, 2.文章id，多个逗号隔开
	/**
	 * Nested object that Gson fills when the reply carries it; it stays null when the JSON lacks
	 * the key.
	 */
	public MemberModel trace_member_info;
	public GoodsModel goods_info;//分享商品时的商品信息
	public String trace_image;//迹图片
	public ArrayList<String> trace_images;//迹图片
	public int trace_commentcount;//评论总数
	public String trace_copycount;//转发总数
	/**
	 * Comment list parsed along with the post; it is null, not empty, when the reply omits it.
	 */
	public ArrayList<CommentsModel> trace_comments;
	public int trace_originalmemberid;//源会员id
	public String trace_originalmembername;//源会员名称
	public int is_live;
	public String live_pic;
	public String live_start_time;
	public String live_end_time;
	public int live_watch_number;
	public String live_url;
	public String time;
	public int is_jietu;
	public String share_url;

	//我的迹
	public void getMyDynamicLog(String key, int curpage, final BaseModelIB bib) {
		// The URL carries no query part, because key and curpage travel in the POST body.
		String urlStr = buildGetUrl("member_index", "member_traces");
		// A null callback is only logged: the method goes on and still passes null to BIBStart and
		// to the result callbacks.
		if (bib == null) {
			LogUtil.e("TTError", "member_traces 参数bib为null");
		}

		// BIBStart is called before send, so it comes ahead of either outcome callback.
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		// The page number goes out as text, so curpage 2 is sent as "2".
		params.addBodyParameter("curpage", String.valueOf(curpage));

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				// The raw body becomes a ResultsModel, and its state picks the branch.
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					// The TypeToken keeps the generic element type at runtime, so Gson builds
					// DynamicLogModel items rather than generic maps.
					ArrayList<DynamicLogModel> dlmList = ThtGson.genGson().fromJson(rsm.getJsonDatas(), new TypeToken<ArrayList<DynamicLogModel>>() {
					}.getType());
					BIBSucessful(bib, dlmList);
				} else {
					BIBFailed(bib, rsm);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// HTTP errors and timeouts alike are reported as -999 with the same message; error
				// and msg are not passed on.
				BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}

		});
	}

	//TA的迹
	public void getOthersDynamicLog(int member_id, int curpage, final BaseModelIB bib) {
		RequestParams params = new RequestParams();
		// Unlike getMyDynamicLog, these go in the query string through buildGetUrl, and no key is
		// sent.
		params.addQueryStringParameter("member_id", String.valueOf(member_id));
		params.addQueryStringParameter("curpage", String.valueOf(curpage));
		String urlStr = buildGetUrl("friends_home_page", "friends_traces", params);
		if (bib == null) {
			LogUtil.e("TTError", "friends_traces 参数为null");
		}

		BIBStart(bib);

		HttpUtils httpUtil = genHttpUtils();
		// This send overload takes no params; the parameters reach only buildGetUrl.
		httpUtil.send(HttpMethod.GET, urlStr, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					ArrayList<DynamicLogModel> dlmList = ThtGson.genGson().fromJson(rsm.getJsonDatas(), new TypeToken<ArrayList<DynamicLogModel>>() {
					}.getType());
					BIBSucessful(bib, dlmList);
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

	//发布图片或者文字迹
	public void postDynamicLog(String key, String trace_content, String friendsToAt, final BaseModelIB2 bib, File... imgs) {
		String urlStr = buildGetUrl("member_index", "member_traces_add");
		if (bib == null) {
			LogUtil.e("TTError", "member_traces_add 参数bib为null");
		}

		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("trace_content", trace_content);
		// The at-friends value is sent under the name member_id.
		params.addBodyParameter("member_id", friendsToAt);
		// Images go out as file parts named by position, so three files become img0, img1 and
		// img2. A null or empty array sends only the text fields.
		if (imgs != null) {
			for (int i = 0; i < imgs.length; i++) {
				params.addBodyParameter("img" + i, imgs[i]);
			}
		}

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					// On success only the string data is handed on; nothing is parsed into a list.
					BIBSucessful(bib, rsm.getStringDatas());
				} else {
					BIBFailed(bib, rsm);
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Upload progress is forwarded to the callback; among the methods here only this
				// one overrides onLoading.
				BIBOnLoading(bib,total,current,isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BIBFailed(bib, new ResultsModel(-999, "网络超时"));
			}
		});
	}

	public void deleteDynamicLog(String key, int trace_id, final BaseModelIB bib) {
		String urlStr = buildGetUrl("member_index", "member_traces_del");
		if (bib == null) {
			LogUtil.e("TTError", "member_traces_del 参数bib为null");
		}

		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		// The post to delete is named only by trace_id, together with the user's key.
		params.addBodyParameter("trace_id", String.valueOf(trace_id));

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


	public void commentDynamicLog(String key, int trace_id, int target_comment_id, String comment_content,
								  final BaseModelIB bib) {
		String urlStr = buildGetUrl("member_index", "trace_comment_add");
		if (bib == null) {
			LogUtil.e("TTError", "trace_comment_add 参数bib为null");
		}
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		// The post id is sent under the name comment_originalid.
		params.addBodyParameter("comment_originalid", String.valueOf(trace_id));
		// target_comment_id is always sent, as the text of the given int.
		params.addBodyParameter("target_comment_id", String.valueOf(target_comment_id));
		params.addBodyParameter("comment_content", comment_content);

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
	 * 分享/转发
	 */
	public void forward(String key, int goods_id, final BaseModelIB bib) {
		String urlStr = buildGetUrl("member_index", "member_traces_goods");
		if (bib == null) {
			LogUtil.e("TTError", "member_traces_goods 参数bib为null");
		}
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		// Only goods_id and key are sent; no post text goes with the share.
		params.addBodyParameter("goods_id", String.valueOf(goods_id));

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

	//好友的迹
	public void getArtCycleDatas(String key, int curpage, final BaseModelIB bib) {
		// Same request shape and parsing as getMyDynamicLog, but against member_friends_trace.
		String urlStr = buildGetUrl("member_index", "member_friends_trace");
		if (bib == null) {
			LogUtil.e("TTError", "member_friends_trace 参数bib为null");
		}
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("curpage", String.valueOf(curpage));

		HttpUtils httpUtil = genHttpUtils();
		httpUtil.send(HttpMethod.POST, urlStr, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rsm.getState() == 1) {
					ArrayList<DynamicLogModel> dlmList = ThtGson.genGson().fromJson(rsm.getJsonDatas(), new TypeToken<ArrayList<DynamicLogModel>>() {
					}.getType());
					BIBSucessful(bib, dlmList);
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
