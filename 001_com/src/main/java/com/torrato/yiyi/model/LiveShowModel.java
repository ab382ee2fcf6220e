/*
 * Client calls to the live-show endpoints: enter a room, list the live hall, pin, start and stop a
 * broadcast, give a gift, and update a room's live and replay status. Once past its own checks,
 * each method builds a URL with buildGetUrl, calls BIBStart and POSTs form parameters. The reply
 * becomes a ResultsModel. State 1 leads to BIBSucessful with a parsed object or a raw string, and
 * any other state leads to BIBFailed with that ResultsModel. A transport failure leads to
 * BIBFailed with code -999. Only givingGift also changes shared state: it updates the current
 * member in DatasStore.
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
import com.torrato.yiyi.system.DatasStore;

import java.io.File;
import java.util.ArrayList;

/**
 * An instance is used in two ways: as the object that issues the requests, and as the Gson target
 * for startShow and givingGift replies. The request methods read none of its fields; the trace_id
 * parameters shadow the field of the same name.
 */
public class LiveShowModel extends BaseModel
{

    /**
     * 视频房间号码
     */
    public int trace_id;
    /**
     * 融云 事例整个app里面都不变
     */
    public String group_id;

    /**
     * 用户B 推流地址rtmp
     */
    public String member_rtmp_url;
    /**
     * 用户B 推流地址rtmp
     */
    public String member_live_url;

    /**
     * 观播者用户信息
     */
    public MemberModel member_info_get;
    /**
     * 赠送者用户信息
     */
    public MemberModel member_info_give;
    /**
     * 推流的id 唯一, 用户id+直播的id
     */
    public String streamJson;

    /**
     * 进入房间
     */
    public void enterRoom(String key, int member_id, int trace_id, final BaseModelIB bib)
    {
        String url = buildGetUrl("liveshow", "EnterRoom");
        // A null callback is only logged. Execution still reaches BIBStart and the POST.
        if (bib == null)
        {
            LogUtil.e("TTError", "EnterRoom 参数为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // Form bodies carry text, so ids are sent as decimal strings; member_id 42 goes out as
        // "42".
        params.addBodyParameter("member_id", String.valueOf(member_id));
        params.addBodyParameter("trace_id", String.valueOf(trace_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>()
                {

                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo)
                    {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState())
                        {
                            // A successful enter yields a member, not a room. The data JSON is
                            // parsed as a single MemberModel.
                            MemberModel mm = ThtGson.genGson().fromJson(rm.getJsonDatas(),
                                    MemberModel.class);
                            BIBSucessful(bib, mm);
                        }
                        else
                        {
                            BIBFailed(bib, rm);
                        }
                    }

                    // Any HttpException ends here and becomes the same -999 result, so callers
                    // cannot tell causes apart.
                    @Override
                    public void onFailure(HttpException Httpex, String error)
                    {
                        //超时
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 直播大厅
     */
    public void liveHall(String key, int curpage, final BaseModelIB bib)
    {
        String url = buildGetUrl("liveshow", "LiveHall");
        if (bib == null)
        {
            LogUtil.e("TTError", "LiveHall 参数为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // The page number is sent as given, with no range check; curpage 2 is sent as "2".
        params.addBodyParameter("curpage", String.valueOf(curpage));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo)
            {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1)
                {

                    // The anonymous TypeToken subclass keeps the element type at run time, so Gson
                    // builds MemberModel objects. Passing ArrayList.class instead would give a
                    // list of untyped maps.
                    ArrayList<MemberModel> mmList = ThtGson.genGson().fromJson(rm.getJsonDatas(),
                            new TypeToken<ArrayList<MemberModel>>() {}.getType());
                    BIBSucessful(bib, mmList);
                }
                else
                {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException Httpex, String error)
            {
                //超时
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 置顶直播间
     */
    public void liveStick(String key, int trace_id, String stream_id, final BaseModelIB bib)
    {
        String url = buildGetUrl("liveshow", "LiveStick");
        if (bib == null)
        {
            LogUtil.e("TTError", "LiveHall 参数为null");
        }
        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // trace_id and stream_id together name the broadcast to pin; stopShow sends the same pair.
        params.addBodyParameter("trace_id", String.valueOf(trace_id));
        params.addBodyParameter("stream_id", stream_id);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo)
            {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1)
                {
                    // No object is parsed here; the raw string data of the reply is forwarded to
                    // the callback.
                    BIBSucessful(bib, rm.getStringDatas());
                }
                else
                {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException Httpex, String error)
            {
                //超时
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 开始直播
     */
    public void startShow(String key, String group_id, String member_id, String trace_content,
                          final BaseModelIB bib, File[] imgs)
    {
        // A null group_id ends the call silently: neither BIBStart nor any callback runs, and the
        // caller gets no notice.
        if (group_id == null)
        {
            return;
        }
        String url = buildGetUrl("liveshow", "startshow");
        if (bib == null)
        {
            LogUtil.e("TTError", "startshow 参数为null");
        }
        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("member_id", member_id);
        params.addBodyParameter("trace_content", trace_content);
        if (imgs != null)
        {
            // Each file becomes its own part named by its index, so three files go out as img0,
            // img1 and img2. An empty, non-null array sends no image field at all.
            for (int i = 0; i < imgs.length; i++)
            {
                params.addBodyParameter("img" + i, imgs[i]);
            }
        }
        else
        {
            // With no array given, a single empty text field named img is sent, not indexed file
            // parts.
            params.addBodyParameter("img", "");
        }

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo)
            {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1)
                {
                    // The reply is parsed into a new LiveShowModel. It carries the room id, group
                    // id and stream URLs the caller needs to start pushing.
                    LiveShowModel lm = ThtGson.genGson().fromJson(rm.getJsonDatas(),
                            LiveShowModel.class);
                    BIBSucessful(bib, lm);
                }
                else
                {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException Httpex, String error)
            {
                //超时
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 结束直播
     */
    public void stopShow(String key, int trace_id, String stream_id, final BaseModelIB bib)
    {
        String url = buildGetUrl("liveshow", "StopShow");
        if (bib == null)
        {
            LogUtil.e("TTError", "StopShow 参数为null");
        }
        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("trace_id", String.valueOf(trace_id));
        params.addBodyParameter("stream_id", stream_id);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo)
            {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (1 == rm.getState())
                {
                    // As with liveStick, only the raw string data is passed on.
                    BIBSucessful(bib, rm.getStringDatas());
                }
                else
                {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException Httpex, String error)
            {
                //超时
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 赠送礼物
     */
    public void givingGift(String key, int member_id, int yimi_amount, final BaseModelIB bib)
    {
        String url = buildGetUrl("liveshow", "GivingGift");
        if (bib == null)
        {
            LogUtil.e("TTError", "GivingGift 参数为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("member_id", String.valueOf(member_id));
        // The gift amount is sent as an integer string; 10 goes out as "10".
        params.addBodyParameter("yimi_amount", String.valueOf(yimi_amount));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo)
            {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);

                if (1 == rm.getState())
                {
                    // member_info_give in the parsed reply holds the giver's balances after the
                    // gift. The lines below read it without a null check.
                    LiveShowModel lsModel = ThtGson.genGson().fromJson(rm.getJsonDatas(),
                            LiveShowModel.class);
                    // The stored member is changed in place, field by field, so its other fields
                    // keep their values. Only member_ava_yimi, member_rec_yimi and
                    // available_predeposit are copied from the reply.
                    MemberModel curMember = DatasStore.getCurMember();
                    //更新自己得剩余医币和总得
                    curMember.member_ava_yimi = lsModel.member_info_give.member_ava_yimi;
                    curMember.member_rec_yimi = lsModel.member_info_give.member_rec_yimi;
                    curMember.available_predeposit = lsModel.member_info_give.available_predeposit;
                    // The member is saved back before BIBSucessful runs, so code in the callback
                    // that reads DatasStore already sees the new balances.
                    DatasStore.setCurMember(curMember);
                    BIBSucessful(bib, lsModel);
                }
                else
                {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException Httpex, String error)
            {
                //超时
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 更新房间直播和回放的状态
     *
     * @param trace_id 房间id
     * @param bib
     */
    public void update_live(int trace_id, final BaseModelIB bib)
    {
        // Unlike the other calls, this one goes to the friends_home_page module and sends no key,
        // only trace_id.
        String url = buildGetUrl("friends_home_page", "update_live");
        if (bib == null)
        {
            LogUtil.e("TTError", "update_live 参数为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("trace_id", String.valueOf(trace_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo)
            {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (1 == rm.getState())
                {
                    // On success the raw string data is passed on unparsed.
                    BIBSucessful(bib, rm.getStringDatas());
                }
                else
                {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException Httpex, String error)
            {
                //超时
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
}
