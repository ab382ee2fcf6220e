/*
 * Wraps three separate server calls: the Android version check, updating the member's cid, and
 * fetching a logistics page for a shipping code. Each call announces its start through BIBStart
 * and sends the request asynchronously through the shared HTTP helper. Its callback then ends in
 * BIBSucessful or BIBFailed, with -999 standing for network failure. The two fields are filled
 * only on objects that Gson builds from the version check response.
 */
package com.torrato.yiyi.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

public class SystemModel extends BaseModel {
	
    public String update_url;
    public int version_id;

	/**
	 * Android升级
	 */
	public void checkUpdate(final BaseModelIB bib) {
		RequestParams params = new RequestParams();
		// The platform name goes in the query string, which buildGetUrl folds into the URL, so the
		// GET below sends no separate params.
		params.addQueryStringParameter("version_code", "Android");
		final String url = buildGetUrl("system", "mb_version", params);
		if (bib == null) {
			LogUtil.e("TTError", "mb_version 参数为null");
		}
		BIBStart(bib);
		genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rm.getState() == 1) {
					// The result is a new SystemModel carrying update_url and version_id; the
					// instance this method is called on is left unchanged.
					SystemModel sm = ThtGson.genGson().fromJson(rm.getJsonDatas(), SystemModel.class);
					BIBSucessful(bib, sm);
				} else {
					BIBFailed(bib, rm);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				BIBFailed(bib, new ResultsModel(-999,"网络超时"));
			}
		});
	}

    /**
     * 修改用户cid
     */
    public void updateCid(String key, String cid, final BaseModelIB bib) {
		final String url = buildGetUrl("member_index", "update_cid");
		if (bib == null) {
			LogUtil.e("TTError", "update_cid 参数bib为null");
		}
		BIBStart(bib);
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("member_cid", cid);
		genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
				if (rm.getState() == 1) {
					// The data part of the response is passed on as is, without parsing.
					BIBSucessful(bib, rm.getJsonDatas());
				} else {
					BIBFailed(bib, rm);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				BIBFailed(bib, new ResultsModel(-999,"网络超时"));
			}
		});
	}

    /**
     * 拼装物流url并请求
     */
    public void getLogisticsUrl(String shipping_code, final BaseModelIB bib) {
        String url = buildLogisticsUrl(shipping_code);
        if (bib == null) {
            LogUtil.e("TTError", "getLogisticsUrl 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                // Unlike the other calls there is no state check: any HTTP success hands the raw
                // response body string to the listener.
                BIBSucessful(bib, resultInfo.result);
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                BIBFailed(bib, new ResultsModel(-999,"网络超时"));
            }
        });
    }
}
