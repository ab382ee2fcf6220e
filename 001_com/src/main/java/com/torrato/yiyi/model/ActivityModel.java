package com.torrato.yiyi.model;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

import java.util.ArrayList;

/**
 * An exhibition: its banner, state and preface page.
 */
public class ActivityModel extends BaseModel {
    public int activity_id;
    public String activity_title;
    public String activity_banner;
    public int activity_state;
    public String activity_deurl;

    /**
     * 展览列表: type 1 the past exhibitions, 2 the current ones.
     */
    public void getExhibitionList(int type, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", String.valueOf(type));
        // type travels in the query string of this GET URL.
        String url = buildGetUrl("exhibition", "exhibition_list", params);
        // A null bib is only logged. The request is still sent, and the BIB helpers drop its
        // result.
        if (bib == null) {
            LogUtil.e("TTError", "exhibition_list 参数bib为null");
        }
        // StartOp runs on the calling thread before the request goes out.
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                // Only state 1 counts as success; any other state goes to failed with the server's
                // result as it is.
                if (rm.getState() == 1) {
                    ArrayList<ActivityModel> list = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<ActivityModel>>() {
                    }.getType());
                    // Missing or empty data gives an empty list instead of null, so callers can
                    // iterate without a check.
                    BIBSucessful(bib, list == null ? new ArrayList<ActivityModel>() : list);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // Every transport failure, not only a timeout, is reported as -999 "网络超时". Callers
                // tell a network error from a server refusal by that code.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * The exhibitions showing works of one member; order_state 1 current, 2 past (the other way round from getExhibitionList's type), anything else all of them.
     */
    public void getPersonalExhibitionList(int member_id, String order_state, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("member_id", String.valueOf(member_id));
        params.addQueryStringParameter("order_state", String.valueOf(order_state));
        // Same URL building, callback order and parsing as getExhibitionList.
        String url = buildGetUrl("exhibition", "member_exhibition_list", params);
        if (bib == null) {
            LogUtil.e("TTError", "member_exhibition_list 参数bib为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<ActivityModel> list = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<ActivityModel>>() {
                    }.getType());
                    // Empty list instead of null, as in getExhibitionList.
                    BIBSucessful(bib, list == null ? new ArrayList<ActivityModel>() : list);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // -999 for any transport failure.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
}
