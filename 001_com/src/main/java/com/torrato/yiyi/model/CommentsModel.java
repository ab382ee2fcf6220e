/*
 * Holds one comment or notification record as Gson parses it, and fetches comments and message
 * counts from the server. getAllComments sends a paged GET for the comments on one trace. The
 * three member_index methods POST the member key and receive either lists of new comments and
 * responds or a single object of counts. Each request parses the reply into a ResultsModel and
 * hands state 1 data to BIBSucessful and other states to BIBFailed. Transport errors become a
 * ResultsModel with code -999.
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

public class CommentsModel extends BaseModel {

    /**
     * Fields are matched to JSON keys by exact name under Gson's default naming, so their spelling
     * must follow the server's keys.
     */
    public int comment_id;
    public int new_attentions_num;
    /**
     * A nested object parsed as a DynamicLogModel; it stays null when the key is absent.
     */
    public DynamicLogModel trace_info;
    public int comment_originalid;
    public int comment_memberid;
    public long comment_addtime;
    public String comment_content;
    public String comment_membername;
    public MemberModel trace_comments_member_info;

    /**
     * Count fields such as new_comments_num stay 0 when the reply omits them, so a zero may mean
     * absent rather than empty.
     */
    public MemberModel new_comments_member_info;
    public int new_comments_num;
    // 回应数量
    public int new_responds_num;

    // 下面的属性都是回应评论的时候用到
    public int taget_comment_id;
    /**
     * Because matching is by name, taget_comment_id above is filled only if the server key has
     * that same spelling. This field uses the spelling target.
     */
    public MemberModel target_comment_member_info;



    /**
     * 获取所有的评论
     *
     * @param trace_id 动态id
     * @param curpage  第几页
     * @param bib
     */
    public void getAllComments(int trace_id, int curpage, int member_id, final BaseModelIB bib) {

        // The params are built before the URL here because buildGetUrl takes them, unlike the
        // other methods. For example, trace 7 on page 2 adds comment_originalid=7 and curpage=2.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("comment_originalid", String.valueOf(trace_id));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        params.addQueryStringParameter("member_id", String.valueOf(member_id));
        // The same params object is passed both to buildGetUrl and to send below.
        String url = this.buildGetUrl("friends_home_page", "friends_trace_comments", params);
        // The null check runs after the params are built, but as elsewhere it only logs, and the
        // request still goes out.
        if (bib == null) {
            LogUtil.e("TTError", "friends_trace_comments 参数bib为null");
        }
        BIBStart(bib);
        // This is the only GET in the file; the other methods POST body parameters.
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rsm = ResultsModel.getInstanseFromStr(responseInfo.result);

                if (rsm.getState() == 1) {
                    // The TypeToken keeps the element type through erasure, so each item is parsed
                    // as a CommentsModel.
                    ArrayList<CommentsModel> dlmList = ThtGson.genGson().fromJson(rsm.getJsonDatas(),
                            new TypeToken<ArrayList<CommentsModel>>() {
                            }.getType());
                    BIBSucessful(bib, dlmList);
                } else {
                    BIBFailed(bib, rsm);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    //新评论
    public void getNewComments(String key, final BaseModelIB bib) {
        // This and the next two methods use the member_index module and need only the member key.
        String url = this.buildGetUrl("member_index", "member_new_comments");

        if (bib == null) {
            LogUtil.e("TTError", "member_new_comments 参数bib为null");
        }

        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rsm = ResultsModel.getInstanseFromStr(responseInfo.result);

                if (rsm.getState() == 1) {
                    // New comments come back as a list of CommentsModel, each using the same field
                    // set as trace comments.
                    ArrayList<CommentsModel> omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(),
                            new TypeToken<ArrayList<CommentsModel>>() {
                            }.getType());
                    BIBSucessful(bib, omList);
                } else {
                    BIBFailed(bib, rsm);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    //新回应
    public void getNewResponds(String key, final BaseModelIB bib) {
        String url = this.buildGetUrl("member_index", "member_new_responds");

        if (bib == null) {
            LogUtil.e("TTError", "member_new_responds 参数bib为null");
        }

        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rsm = ResultsModel.getInstanseFromStr(responseInfo.result);

                if (rsm.getState() == 1) {
                    // New responds are parsed into the same CommentsModel class, so both kinds of
                    // message share one set of fields.
                    ArrayList<CommentsModel> omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(),
                            new TypeToken<ArrayList<CommentsModel>>() {
                            }.getType());
                    BIBSucessful(bib, omList);
                } else {
                    BIBFailed(bib, rsm);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    //新消息数量
    public void getNewCounts(String key, final BaseModelIB bib) {
        String url = this.buildGetUrl("member_index", "member_new_messages");

        if (bib == null) {
            LogUtil.e("TTError", "member_new_messages 参数bib为null");
        }

        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rsm = ResultsModel.getInstanseFromStr(responseInfo.result);

                if (rsm.getState() == 1) {
                    // Counts arrive as one object rather than a list, so the data is parsed into a
                    // single CommentsModel whose filled fields the caller reads.
                    CommentsModel omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(), CommentsModel.class);
                    BIBSucessful(bib, omList);
                } else {
                    BIBFailed(bib, rsm);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // As in every method here, the HttpException and message are ignored in favour of
                // the fixed -999 result.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

}
