/*
 * Fetches one page of notices from the shop server and hands them to a BaseModelIB callback. The
 * page goes into the request URL, StartOp runs before sending, and each element of the answer's
 * data array becomes one ArticleModel with these public fields filled by Gson.
 */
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
 * A notice: its title, time and web page.
 */
public class ArticleModel extends BaseModel {
    public int article_id;
    public String article_title;
    public String article_time;
    public String article_url;

    /**
     * 公告列表: one page of notices, newest first.
     */
    public void getAllNotices(int page, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        // The page number travels as the query parameter curpage, which buildGetUrl appends
        // URL-encoded; page 2 gives ...&op=notice_list&curpage=2.
        params.addQueryStringParameter("curpage", String.valueOf(page));
        String url = buildGetUrl("article", "notice_list", params);
        // A null bib is only logged; the request is still sent, and each BIB helper logs and skips
        // a null callback.
        if (bib == null) {
            LogUtil.e("TTError", "notice_list 参数bib为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // The lenient Gson turns an article_id sent as "" or null into 0; a missing or
                    // null datas makes getJsonDatas return null, Gson then returns null, and the
                    // caller gets an empty list.
                    ArrayList<ArticleModel> list = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<ArticleModel>>() {
                    }.getType());
                    BIBSucessful(bib, list == null ? new ArrayList<ArticleModel>() : list);
                } else {
                    // Any state other than 1 goes to failed, including the -998 that
                    // getInstanseFromStr gives for text that is not an envelope.
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // Transport failures are reported with the fixed state -999 and a timeout message,
                // whatever the exception says.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
}
