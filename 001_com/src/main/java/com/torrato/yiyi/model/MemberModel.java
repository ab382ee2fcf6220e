/*
 * Holds one member's profile, social counters and balances as public fields filled from server
 * JSON by Gson, and sends each member-related request to the server. Most request methods follow
 * one pattern: build an endpoint URL with buildGetUrl, call BIBStart, add form or query
 * parameters, send through genHttpUtils, and finish with BIBSucessful or BIBFailed from the HTTP
 * callback. Responses are wrapped by ResultsModel.getInstanseFromStr, where state 1 means success;
 * a transport failure becomes a ResultsModel with state -999. login, register, getMemberInfo,
 * editMemberInfo, yimi_tixian and yimi_exchange also write the current member kept by DatasStore,
 * which is the state these methods share.
 */
package com.torrato.yiyi.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.artcycle.adapter.TextLinkUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * An instance is both a data holder, as parsed from responses and stored in DatasStore, and a
 * request issuer. No request method reads or writes the fields of the instance it is called on, so
 * a freshly constructed empty instance can send any request; parameters such as key and member_id
 * shadow the same-named fields inside those methods.
 */
public class MemberModel extends BaseModel {
    private static final long serialVersionUID = 8641570168190655644L;
    /**
     * Static, so Gson's default exclusion of static fields keeps it out of parsed and written
     * JSON; it is not final, so reassigning it changes it for every instance.
     */
    public static String ser_key = "membermodel.key";
    /**
     * Gson matches fields to response keys by their exact names, as no naming annotations are
     * used, so renaming any field here stops it being filled without an error. verifySelf requires
     * this value to be greater than zero.
     */
    public int member_id;
    /**
     * Must be non-empty for verifySelf to pass. After login, upLoadCid reads this field from the
     * stored current member to authorize the cid update.
     */
    public String key;
    /**
     * Must be non-empty for verifySelf to pass; it is checked after member_id and key.
     */
    public String member_name;
    public String member_truename;
    public String member_identity_card;
    public String member_mobile;
    public String member_nick;
    public String member_avatar;
    /**
     * Sent unconditionally by editMemberInfo, so the default 0 is posted when the caller never set
     * it.
     */
    public int member_sex;
    public int member_is_show;
    public String member_groupid;
    public String member_paypwd;
    public String member_career;
    public String member_live_url;
    public String share_url;
    /**
     * Together with member_rec_yimi and available_predeposit, this is copied onto the stored
     * current member by yimi_tixian and yimi_exchange after a successful call.
     */
    public int member_ava_yimi;
    public int member_rec_yimi;
    public int member_order;
    public String member_profile;

    public int member_attention_count;
    public int attention_me_count;
    public int is_attention;
    /**
     * Private and reached only through getClickDo and setClickDo; no request method touches it.
     */
    private TextLinkUtil.ClickInterface clickDo;
    public int is_friend;
    public int friend_id;
    public int friend_frommid;
    public String friend_frommname;
    public int friend_tomid;
    /**
     * Nested objects such as this one, exhibition, video and clothes are filled by Gson
     * recursively from the matching JSON objects, and stay null when the response omits them.
     */
    public GoodsModel art;
    public int member_favorites;
    public int member_carts;
    public String member_cityname;
    public String member_cityid;
    public ActivityModel exhibition;
    public GoodsModel video;
    public GoodsModel clothes;
    public int member_videos;
    public int member_vouchers;
    public int member_is_vip;
    public String member_personal_resume;
    public String member_rtmp_url;
    /**
     * Gson reads the element type from the declared generic field type, so a nested list needs no
     * TypeToken, unlike the top-level lists parsed in the list requests.
     */
    public ArrayList<DynamicLogModel> trace;
    /**
     * A double, unlike the int yimi counters; yimi_tixian and yimi_exchange copy it onto the
     * stored member with those counters.
     */
    public double available_predeposit;
    public DynamicLogModel trace_info;
    public String HX_userName;
    public String HX_userPwd;


    /**
     * Checks the three identity fields in a fixed order and returns the first failure, each
     * message starting with a space, or the literal "access" when all pass. For example member_id
     * 5, key "k" and an empty member_name give " member_name非法", while member_id 0 reports the
     * member_id message whatever the other two hold. Callers compare the result to "access" with
     * equals, so that token must not change.
     */
    public String verifySelf() {
        if (member_id <= 0) return " member_id非法";
        if (TextUtils.isEmpty(key)) return " key非法";
        if (TextUtils.isEmpty(member_name)) return " member_name非法";
        return "access";
    }

    public TextLinkUtil.ClickInterface getClickDo() {
        return clickDo;
    }

    public void setClickDo(TextLinkUtil.ClickInterface clickDo) {
        this.clickDo = clickDo;
    }

    /**
     * Sends the cid to the server only while DatasStore reports a logged-in state; otherwise
     * nothing happens. login calls it right after setCurMember, so getCurMember().key below reads
     * the member that login just stored.
     */
    private void upLoadCid(String cid) {
        if (DatasStore.IsLogin()) {
            final SystemModel systemModel = new SystemModel();
            // A new SystemModel carries the request, so this call does not depend on the instance
            // login was called on.
            systemModel.updateCid(DatasStore.getCurMember().key, cid, new BaseModelIB() {
                // All three callbacks are empty, so the outcome of the cid update is neither
                // reported to the caller nor retried.
                @Override
                public void successful(Object object) {

                }

                @Override
                public void failed(ResultsModel rm) {

                }

                @Override
                public void StartOp() {

                }
            });
        }
    }

    /**
     * Posts the phone number, captcha and both passwords; on state 1 the parsed member becomes the
     * current member in DatasStore before the callback sees it, so listeners can already read it
     * from DatasStore. The form key for the confirmation is "password_confirm", which differs from
     * the "confirm_password" key used by resetPassword and modify_pwd2.
     */
    public void register(String phone_num, String captcha, String password, String password_confirm, final BaseModelIB bib) {
        String url = this.buildGetUrl("login", "register");
        // A null callback is only logged; the request still goes out and bib is passed to the BIB
        // helpers as null.
        if (bib == null) {
            LogUtil.e("TTError", "register 参数bib为null");
        }
        // BIBStart runs before the body is built and sent, so the caller is notified before any
        // network activity.
        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phone_num);
        params.addBodyParameter("captcha", captcha);
        params.addBodyParameter("password", password);
        params.addBodyParameter("password_confirm", password_confirm);
        // The login, register and logout requests all send this fixed client marker; the other
        // requests here do not.
        params.addBodyParameter("client", "android");
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        // Any state other than 1, including a response that cannot be read as
                        // success, falls through to BIBFailed with the parsed ResultsModel so the
                        // caller can show the server's message.
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rsm.getState() == 1) {
                            // Unlike login and getMemberInfo, the registered member is stored
                            // without a verifySelf check, and it is parsed with ThtGson instead of
                            // a plain Gson.
                            MemberModel mm = ThtGson.genGson().fromJson(rsm.getJsonDatas(), MemberModel.class);
                            // Replaces the stored current member wholesale, unlike editMemberInfo
                            // and the yimi methods, which copy selected fields onto it.
                            DatasStore.setCurMember(mm);
                            BIBSucessful(bib, mm);
                            return;
                        }
                        BIBFailed(bib, rsm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Every request in this class maps an HTTP failure to state -999 with the
                        // same fixed message, so callers cannot tell a timeout from other
                        // transport errors by state alone; the exception and message from the
                        // library are dropped.
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 登录
     */
    public void login(String username, String password, final BaseModelIB bib) {
        // Posts username and password; on state 1 the member is parsed, verified, stored, then the
        // cid is uploaded, and only then is the caller told of success. The order matters:
        // upLoadCid reads the key from DatasStore, so it must come after setCurMember.
        String url = this.buildGetUrl("login", "index");
        if (bib == null) {
            LogUtil.e("TTError", "DoLogin 参数bib为null");
        }
        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        params.addBodyParameter("client", "android");
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rm.getState() == 1) {
                            // A plain Gson is used here, not ThtGson.genGson(), so any type
                            // handling ThtGson adds does not apply to this result.
                            MemberModel mm = new Gson().fromJson(rm.getJsonDatas(), MemberModel.class);
                            // A parsed member failing verifySelf is reported as a failure carrying
                            // the original ResultsModel, even though its state is 1, and is never
                            // stored. If parsing yields null the check is skipped, and null is
                            // stored and passed to BIBSucessful.
                            if (mm != null && !mm.verifySelf().equals("access")) {
                                BIBFailed(bib, rm);
                                // verifySelf is called a second time here only to build the toast
                                // text; it has no side effects, so both calls give the same
                                // message.
                                ToastUtil.showToast("模型消息：DoLogin " + mm.verifySelf());
                                return;
                            }
                            DatasStore.setCurMember(mm);
                            // DatasStore.getCid supplies whatever cid it currently holds;
                            // upLoadCid itself decides whether to send it based on the login
                            // state.
                            upLoadCid(DatasStore.getCid());
                            BIBSucessful(bib, mm);
                            return;
                        }
                        BIBFailed(bib, rm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 获取member信息
     */
    public void getMemberInfo(String key, final BaseModelIB bib) {
        // Reloads the member for the given key and, after the same verifySelf check as login,
        // replaces the stored current member with it. Unlike login it does not upload the cid, so
        // calling it does not refresh the cid on the server.
        String url = this.buildGetUrl("member_index", "member_info");
        if (bib == null) {
            LogUtil.e("TTError", "member_info 参数bib为null");
        }
        BIBStart(bib);

        RequestParams params = new RequestParams();
        // The key parameter, not the field of this instance, is what gets sent; the two are
        // unrelated unless the caller passes the field.
        params.addBodyParameter("key", key);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rm.getState() == 1) {
                            MemberModel mm = new Gson().fromJson(rm.getJsonDatas(), MemberModel.class);
                            // Same rule as login: a member that fails verifySelf is reported as a
                            // failure with the state-1 ResultsModel, and a null parse result is
                            // stored as is.
                            if (mm != null && !mm.verifySelf().equals("access")) {
                                BIBFailed(bib, rm);
                                ToastUtil.showToast("模型消息：member_info " + mm.verifySelf());
                                return;
                            }
                            DatasStore.setCurMember(mm);
                            BIBSucessful(bib, mm);
                            return;
                        }
                        BIBFailed(bib, rm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 重设密码
     */
    public void resetPassword(String phone_num, String identify_code, String password, String confirm_password, final BaseModelIB bib) {
        // Posts the phone number as "username", the code as "captcha" and the new password twice;
        // no key is sent, so it works without a logged-in member. On success the caller receives
        // the response data as a string, and DatasStore is left unchanged.
        String url = this.buildGetUrl("member_pwd", "forget_pwd");
        if (bib == null) {
            LogUtil.e("TTError", "forget_pwd 参数bib为null");
        }
        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phone_num);
        params.addBodyParameter("captcha", identify_code);
        params.addBodyParameter("password", password);
        params.addBodyParameter("confirm_password", confirm_password);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rm.getState() == 1) {
                            // getStringDatas hands the data back as a string rather than parsing
                            // it, so the caller decides how to read it.
                            BIBSucessful(bib, rm.getStringDatas());
                            return;
                        }
                        BIBFailed(bib, rm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 忘记密码
     *
     * @param email 邮箱或电话号码
     */
    public void findpassword(String email, final BaseModelIB bib) {
        // The single value, an e-mail or phone number, is posted under the form key "member_name".
        // The result is passed back as a string and nothing is stored locally.
        String url = this.buildGetUrl("login", "find_password");
        if (bib == null) {
            LogUtil.e("TTError", "find_password 参数bib为null");
        }
        BIBStart(bib);

        RequestParams params = new RequestParams();
        params.addBodyParameter("member_name", email);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 注销
     */
    public void logout(String key, String username, final BaseModelIB bib) {
        // Posts key and username to the logout endpoint, and reports success whatever happens: the
        // response is parsed but its state is never checked, and a transport failure also yields
        // BIBSucessful with the same text. BIBFailed is never called here, and DatasStore is not
        // cleared, so clearing the local member is left to the caller.
        String url = this.buildGetUrl("logout", "index");
        if (bib == null) {
            LogUtil.e("TTError", "index 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("username", username);
        params.addBodyParameter("client", "android");
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        // The parsed result is discarded, so a server-side refusal is
                        // indistinguishable from success.
                        ResultsModel.getInstanseFromStr(resultInfo.result);
                        BIBSucessful(bib, "注销成功");
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Reporting success on failure lets the caller proceed with a local logout
                        // even without a network.
                        BIBSucessful(bib, "注销成功");
                    }
                });
    }

    /**
     * 添加到收藏夹
     */
    public void addToFavorites(String key, int goods_id, final BaseModelIB bib) {
        // Adds one goods item to the favorites of the member identified by key. The int goods_id
        // is posted as its decimal text, for example 42 becomes "42". On success the raw JSON data
        // is passed on unparsed, unlike most calls here, which pass getStringDatas.
        String url = this.buildGetUrl("member_favorites", "favorites_add");
        if (bib == null) {
            LogUtil.e("TTError", "favorites_add 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_id", String.valueOf(goods_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getJsonDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 删除收藏夹某个商品
     */
    public void deleteFavorites(String key, String goods_id, final BaseModelIB bib) {
        // Removes one goods item from favorites. goods_id is taken as a String and posted
        // unchanged, unlike addToFavorites, which takes an int, so no numeric check happens on the
        // client. Success also passes the raw JSON data.
        String url = this.buildGetUrl("member_favorites", "favorites_del");
        if (bib == null) {
            LogUtil.e("TTError", "favorites_del 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_id", goods_id);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getJsonDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 提交反馈
     */
    public void feedback(String key, String content, final BaseModelIB bib) {
        // Posts free-text feedback for the member identified by key. The content is sent as given,
        // with no length or emptiness check on the client.
        String url = this.buildGetUrl("member_index", "member_feedback");
        if (bib == null) {
            LogUtil.e("TTError", "member_feedback 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("content", content);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 搜索要关注的队员
     */
    public void searchMember(String key, String key_words, final BaseModelIB bib) {
        // Searches members by key_words on the member_list endpoint and returns an ArrayList of
        // MemberModel. The results are not stored anywhere; searchFriend is a separate endpoint
        // with the same request and result shape.
        String url = this.buildGetUrl("member_index", "member_list");
        if (bib == null) {
            LogUtil.e("TTError", "member_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("key_words", key_words);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rsm.getState() == 1) {
                            // The anonymous TypeToken subclass keeps the generic element type,
                            // which Java erases at runtime, so Gson builds MemberModel elements
                            // instead of plain maps.
                            ArrayList<MemberModel> omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(),
                                    new TypeToken<ArrayList<MemberModel>>() {
                                    }.getType());
                            BIBSucessful(bib, omList);
                            return;
                        }
                        BIBFailed(bib, rsm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 关注要关注的队员
     *
     * @param member_id 被关注者id
     */
    public void addAttention(String key, int member_id, final BaseModelIB bib) {
        // Follows the member whose id is passed. The parameter member_id shadows the field, and
        // its value is posted under "friend_tomid", the same key cancelAttention uses, so both
        // calls target a member by the same id.
        String url = this.buildGetUrl("member_index", "member_friend_add");
        if (bib == null) {
            LogUtil.e("TTError", "member_friend_add 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("friend_tomid", String.valueOf(member_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 取消关注要取消关注的队员
     *
     * @param friend_tomid 关注他人id（朋友id）
     */
    public void cancelAttention(String key, int friend_tomid, final BaseModelIB bib) {
        // Unfollows the member whose id is posted as "friend_tomid"; the result is a string and no
        // local counters such as member_attention_count are changed.
        String url = this.buildGetUrl("member_index", "member_friend_del");
        if (bib == null) {
            LogUtil.e("TTError", "member_friend_del 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("friend_tomid", String.valueOf(friend_tomid));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 关注的人列表
     */
    public void myAttentionList(String key, final BaseModelIB bib) {
        // Lists the members the key's owner follows. member_attention_list fetches the same kind
        // of list for any member by id, from a different endpoint and without a key.
        String url = this.buildGetUrl("member_index", "member_attention_list");
        if (bib == null) {
            LogUtil.e("TTError", "member_attention_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rsm.getState() == 1) {
                            ArrayList<MemberModel> omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(),
                                    new TypeToken<ArrayList<MemberModel>>() {
                                    }.getType());
                            BIBSucessful(bib, omList);
                            return;
                        }
                        BIBFailed(bib, rsm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 关注自己的队员列表
     */
    public void AttentionToMeList(String key, final BaseModelIB bib) {
        // Lists the members who follow the key's owner, parsed into MemberModel objects like the
        // other list requests; attention_me_list is the id-based counterpart.
        String url = this.buildGetUrl("member_index", "attention_me_list");
        if (bib == null) {
            LogUtil.e("TTError", "attention_me_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rsm.getState() == 1) {
                            ArrayList<MemberModel> omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(),
                                    new TypeToken<ArrayList<MemberModel>>() {
                                    }.getType());
                            BIBSucessful(bib, omList);
                            return;
                        }
                        BIBFailed(bib, rsm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * Uploads a mobile number, an identity card number and any number of image files as one
     * multipart POST, reporting upload progress through BaseModelIB2. With no files passed, imgs
     * is an empty array rather than null, so the loop adds nothing and the request is still sent;
     * only an explicit null triggers the early return.
     */
    public void Videntity(String key, String member_mobile, String member_identity_card, final BaseModelIB2 bib, File... imgs) {
        String url = this.buildGetUrl("member_index", "member_vip_certificate");
        if (bib == null) {
            LogUtil.e("TTError", "member_vip_certificate 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("member_mobile", member_mobile);
        params.addBodyParameter("member_identity_card", member_identity_card);
        // Each file gets a key built from its index, so three files are posted as "img0", "img1"
        // and "img2"; changing the naming or order changes which image the server sees under each
        // key.
        if (imgs != null) {
            for (int i = 0; i < imgs.length; i++) {
                params.addBodyParameter("img" + i, imgs[i]);
            }
        } else {
            // Shows the toast and returns after BIBStart has already run, and no request is sent.
            ToastUtil.showToast("请上传您的证件照！");
            return;
        }
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // onLoading is overridden only here and in editMemberInfo, the two
                        // requests that can carry files, and forwards total and current byte
                        // counts plus the upload flag unchanged.
                        BIBOnLoading(bib, total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 搜索朋友
     */
    public void searchFriend(String key, String key_words, final BaseModelIB bib) {
        // Searches among friends by key_words; the request and list parsing match searchMember,
        // only the endpoint differs.
        String url = this.buildGetUrl("member_index", "search_friends");
        if (bib == null) {
            LogUtil.e("TTError", "search_friends 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("key_words", key_words);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rsm.getState() == 1) {
                            ArrayList<MemberModel> omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(),
                                    new TypeToken<ArrayList<MemberModel>>() {
                                    }.getType());
                            BIBSucessful(bib, omList);
                            return;
                        }
                        BIBFailed(bib, rsm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 编辑个人信息
     */
    public void editMemberInfo(String key, File img, MemberModel memberModel, final BaseModelIB2 bib) {
        // Posts an edit of the profile: the key is always sent, the avatar file only when img is
        // not null, and member_sex always, while each text field is sent only when non-empty. As a
        // consequence a text field cannot be cleared to empty through this call. memberModel is
        // dereferenced without a check, so it must not be null.
        String url = this.buildGetUrl("member_index", "member_info_add");
        if (bib == null) {
            LogUtil.e("TTError", "member_info_add 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        if (img != null) {
            params.addBodyParameter("img", img);
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either value leaves the field out
        // of the request and the server keeps its current value.
        if (!TextUtils.isEmpty(memberModel.member_nick)) {
            params.addBodyParameter("member_nick", memberModel.member_nick);
        }
        // Sent even when 0, so a default-constructed memberModel resets the sex on the server to
        // 0.
        params.addBodyParameter("member_sex", String.valueOf(memberModel.member_sex));
        if (!TextUtils.isEmpty(memberModel.member_career)) {
            params.addBodyParameter("member_career", memberModel.member_career);
        }
        if (!TextUtils.isEmpty(memberModel.member_cityname)) {
            params.addBodyParameter("member_cityname", memberModel.member_cityname);
        }
        if (!TextUtils.isEmpty(memberModel.member_cityid)) {
            params.addBodyParameter("member_cityid", memberModel.member_cityid);
        }
        if (!TextUtils.isEmpty(memberModel.member_profile)) {
            params.addBodyParameter("member_profile", memberModel.member_profile);
        }

        if (!TextUtils.isEmpty(memberModel.member_personal_resume)) {
            params.addBodyParameter("member_personal_resume", memberModel.member_personal_resume);
        }
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            // The server's response is parsed with ThtGson, and its values, not
                            // the submitted ones, are what get copied locally.
                            MemberModel mm = ThtGson.genGson().fromJson(rm.getJsonDatas(), MemberModel.class);
                            MemberModel curMember = DatasStore.getCurMember();
                            // With a stored member, only the fields below are copied onto it and
                            // it is stored again, so key, member_id, balances, counters and
                            // member_cityid keep their local values. Without a stored member the
                            // parsed object is returned instead and nothing is stored.
                            if (curMember != null) {
                                curMember.member_nick = mm.member_nick;
                                curMember.member_sex = mm.member_sex;
                                curMember.member_career = mm.member_career;
                                curMember.member_cityname = mm.member_cityname;
                                curMember.member_profile = mm.member_profile;
                                curMember.member_personal_resume = mm.member_personal_resume;
                                curMember.member_avatar = mm.member_avatar;
                                // Storing curMember again, after mutating it in place, keeps
                                // DatasStore holding the updated object in case it keeps its own
                                // copy.
                                DatasStore.setCurMember(curMember);
                                // The caller receives the merged stored member, not the raw
                                // response, so both views agree after success.
                                BIBSucessful(bib, curMember);
                            } else {
                                BIBSucessful(bib, mm);
                            }
                            return;
                        }
                        BIBFailed(bib, rm);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        BIBOnLoading(bib, total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 设置支付密码
     *
     * @param paypwd        支付密码
     * @param confirm_paypwd 确认支付密码
     */
    public void setPayPassword(String key, String paypwd, String confirm_paypwd, final BaseModelIB bib) {
        // Sets the pay password for the first time with only key and the two entries; set_paypwd
        // is the variant that also needs the phone number and a captcha, and it posts to a
        // different endpoint.
        String url = this.buildGetUrl("member_index", "first_set_paypwd");
        if (bib == null) {
            LogUtil.e("TTError", "first_set_paypwd 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("paypwd", paypwd);
        params.addBodyParameter("confirm_paypwd", confirm_paypwd);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }


    /**
     * 查看支付密码是否已设置
     */
    public void CheckPaypwdSetting(String key, final BaseModelIB bib){
        // Asks whether the pay password exists and passes the server's answer back as a string;
        // interpreting that string is left to the caller.
        String url = this.buildGetUrl("member_index", "check_paypwd");
        if (bib == null) {
            LogUtil.e("TTError", "check_paypwd 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }
    /**
     * 设置支付密码
     *
     * @param paypwd         支付密码
     * @param confirm_paypwd 确认支付密码
     * @param captcha        验证码
     */
    public void set_paypwd(String key, String phoneNumber, String captcha, String paypwd, String confirm_paypwd, final BaseModelIB bib) {
        // Sets the pay password with phone verification: the phone number is posted as "username"
        // next to the captcha, key and both password entries. No local field such as member_paypwd
        // is updated.
        String url = this.buildGetUrl("member_index", "set_paypwd");
        if (bib == null) {
            LogUtil.e("TTError", "set_paypwd 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("username", phoneNumber);
        params.addBodyParameter("captcha", captcha);
        params.addBodyParameter("paypwd", paypwd);
        params.addBodyParameter("confirm_paypwd", confirm_paypwd);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 修改密码
     *
     * @param userpwd          旧密码
     * @param confirm_password 确认密码
     */
    public void modify_pwd2(String key, String userpwd, String password, String confirm_password, final BaseModelIB bib) {
        // Changes the login password: the old one goes under "userpwd", and the new one twice
        // under "password" and "confirm_password". The stored member is left unchanged, so its key
        // stays as it was.
        String url = this.buildGetUrl("member_index", "modify_pwd");
        if (bib == null) {
            LogUtil.e("TTError", "modify_pwd 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("userpwd", userpwd);
        params.addBodyParameter("password", password);
        params.addBodyParameter("confirm_password", confirm_password);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 申请提现
     * 申请人相关信息
     *
     * @param pdc_amount    现金金额
     * @param pdc_bank_user 开户人姓名
     * @param pdc_bank_no   银行账号
     */
    public void pd_cash_add(String key, double pdc_amount, String pdc_bank_user, String pdc_zhifubao, String pdc_weixin, String pdc_bank_no, String pdc_bank_name, int pdc_type, final BaseModelIB bib) {
        // Requests a cash withdrawal. Every payout field is posted even when null or empty, so the
        // server receives the amount, the pdc_type and all bank, Alipay and WeChat fields together
        // and selects the relevant ones.
        String url = this.buildGetUrl("member_index", "pd_cash_add");
        if (bib == null) {
            LogUtil.e("TTError", "pd_cash_add 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // String.valueOf on a double always prints a decimal part, so 100 is posted as "100.0" and
        // 12.5 as "12.5".
        params.addBodyParameter("pdc_amount", String.valueOf(pdc_amount));
        params.addBodyParameter("pdc_zhifubao", pdc_zhifubao);
        params.addBodyParameter("pdc_type", String.valueOf(pdc_type));
        params.addBodyParameter("pdc_bank_name", pdc_bank_name);
        params.addBodyParameter("pdc_bank_no", pdc_bank_no);
        params.addBodyParameter("pdc_bank_user", pdc_bank_user);
        params.addBodyParameter("pdc_weixin", pdc_weixin);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 个人主页数据
     *
     * @param mine_id   （自己id）
     */
    public void getPersonalDatas(int member_id, int mine_id, final BaseModelIB bib) {
        // Loads another member's home page as a MemberModel, passing both the viewed member_id and
        // the viewer's mine_id. The result is returned only and never stored in DatasStore, even
        // when both ids are the same.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("member_id", String.valueOf(member_id));
        params.addQueryStringParameter("mine_id", String.valueOf(mine_id));
        // The parameters are given to buildGetUrl, and send is called without a params object, so
        // they reach the server only through the URL it returns.
        String url = this.buildGetUrl("friends_home_page", "friends_home", params);
        if (bib == null) {
            LogUtil.e("TTError", "friends_home 参数为null");
        }
        BIBStart(bib);
        // One of the two GET requests here; gethxavatarOP is the other, and all the rest POST form
        // bodies.
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            MemberModel mm = ThtGson.genGson().fromJson(rm.getJsonDatas(), MemberModel.class);
                            BIBSucessful(bib, mm);
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 最新关注消息
     */
    public void getNewAttention(String key, final BaseModelIB bib) {
        // Fetches the new-follower notices for the key's owner as a list of MemberModel; the
        // ignore method dismisses one of them by friend_id.
        String url = this.buildGetUrl("member_index", "member_new_attentions");
        if (bib == null) {
            LogUtil.e("TTError", "member_new_attentions 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rsm.getState() == 1) {
                            ArrayList<MemberModel> omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(),
                                    new TypeToken<ArrayList<MemberModel>>() {
                                    }.getType());
                            BIBSucessful(bib, omList);
                            return;
                        }
                        BIBFailed(bib, rsm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }


    /**
     * 忽略消息
     *
     * @param friend_id （朋友id）
     */
    public void ignore(String key, int friend_id, final BaseModelIB bib) {
        // Posts the friend_id of one new-follow notice to dismiss it; the id is the relation's
        // friend_id, not a member id.
        String url = this.buildGetUrl("member_index", "member_new_attention_ignore");
        if (bib == null) {
            LogUtil.e("TTError", "member_new_attention_ignore 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("friend_id", String.valueOf(friend_id));

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (rsm.getState() == 1) {
                            BIBSucessful(bib, rsm.getStringDatas());
                            return;
                        }
                        BIBFailed(bib, rsm);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 获取环信用户头像
     */
    public void gethxavatarOP(String HX_userName, final BaseModelIB bib) {
        // Looks up members by their HX_userName through a GET whose only parameter sits in the
        // URL; the parameter shadows the field of the same name. Success yields a list, so a
        // caller wanting one avatar must pick from it and handle an empty list.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("HX_userName", HX_userName);
        String url = this.buildGetUrl("goods", "gethxavatar", params);
        if (bib == null) {
            LogUtil.e("TTError", "gethxavatar 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            ArrayList<MemberModel> omList = ThtGson.genGson().fromJson(rm.getJsonDatas(),
                                    new TypeToken<ArrayList<MemberModel>>() {
                                    }.getType());
                            BIBSucessful(bib, omList);
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 义币提现
     *
     * @param member_rec_yimi 提现金额
     */
    public void yimi_tixian(String key, int member_rec_yimi, final BaseModelIB bib) {
        // Requests a withdrawal of member_rec_yimi, posted as its decimal text. On success the
        // three balance fields from the response are copied onto the stored current member, which
        // is stored again.
        String url = this.buildGetUrl("member_yimi", "yimi_tixian");
        if (bib == null) {
            LogUtil.e("TTError", "yimi_tixian 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("member_rec_yimi", String.valueOf(member_rec_yimi));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            // Only member_ava_yimi, member_rec_yimi and available_predeposit are
                            // taken from this parsed object; all its other fields are ignored for
                            // storage.
                            MemberModel mm = ThtGson.genGson().fromJson(rm.getJsonDatas(), MemberModel.class);
                            MemberModel curMember = DatasStore.getCurMember();
                            // getCurMember is used without a null check, so this path requires a
                            // member to be stored, as after login.
                            curMember.member_ava_yimi = mm.member_ava_yimi;
                            curMember.member_rec_yimi = mm.member_rec_yimi;
                            curMember.available_predeposit = mm.available_predeposit;
                            DatasStore.setCurMember(curMember);
                            // The caller receives the parsed response object, which carries the
                            // new balances, not the merged stored member that editMemberInfo
                            // returns.
                            BIBSucessful(bib, mm);
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }


    /**
     * 余额兑换义币
     *
     * @param member_exchange_yimi 余额金额
     */
    public void yimi_exchange(String key, int member_exchange_yimi, final BaseModelIB bib) {
        // Converts an amount of balance into yimi, then copies the same three balance fields onto
        // the stored member as yimi_tixian does; the two differ only in endpoint and in the form
        // key of the amount.
        String url = this.buildGetUrl("member_yimi", "yimi_exchange");
        if (bib == null) {
            LogUtil.e("TTError", "yimi_exchange 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("member_exchange_yimi", String.valueOf(member_exchange_yimi));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            MemberModel mm = ThtGson.genGson().fromJson(rm.getJsonDatas(), MemberModel.class);
                            MemberModel curMember = DatasStore.getCurMember();
                            curMember.member_ava_yimi = mm.member_ava_yimi;
                            curMember.member_rec_yimi = mm.member_rec_yimi;
                            curMember.available_predeposit = mm.available_predeposit;
                            DatasStore.setCurMember(curMember);
                            BIBSucessful(bib, mm);
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }


    /**
     * 义币充值
     *
     * @param member_add_yimi  充值金额
     * @param ymr_payment_code 支付方式，alipay和wxpay时返回支付信息
     */
    public void yimi_add(String key, String member_add_yimi, final String ymr_payment_code, final BaseModelIB bib) {
        // Tops up yimi. The success result depends on the payment code: for "alipay" or "wxpay"
        // the data is parsed into a PayModel to start the payment, and for any other code it is
        // returned as a string. ymr_payment_code is final so the callback can read it, and because
        // equals is called on it, it must not be null.
        String url = this.buildGetUrl("member_yimi", "yimi_add");
        if (bib == null) {
            LogUtil.e("TTError", "yimi_add 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // String.valueOf on a String returns the same text, and returns "null" when the amount is
        // null, which is then posted literally.
        params.addBodyParameter("member_add_yimi", String.valueOf(member_add_yimi));
        params.addBodyParameter("ymr_payment_code", ymr_payment_code);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            // Matching is exact and case-sensitive, so "AliPay" takes the string
                            // branch.
                            if (ymr_payment_code.equals("alipay") || ymr_payment_code.equals("wxpay")) {
                                PayModel pm = ThtGson.genGson().fromJson(rm.getJsonDatas(), PayModel.class);
                                BIBSucessful(bib, pm);
                            } else {
                                BIBSucessful(bib, rm.getStringDatas());
                            }
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 履历转发
     */
    public void traceForward(String key, int trace_id, final BaseModelIB bib) {
        // Forwards the trace entry with the given trace_id for the key's owner and returns the
        // server's answer as a string; no local trace list is updated.
        String url = this.buildGetUrl("member_index", "member_trace_forward");
        if (bib == null) {
            LogUtil.e("TTError", "yimi_exchange 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("trace_id", String.valueOf(trace_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            BIBSucessful(bib, rm.getStringDatas());
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 关注列表
     */
    public void member_attention_list(int member_id, final BaseModelIB bib) {
        // Fetches the followed list of any member by id from the friends home page endpoint,
        // without a key, so it works for members other than the logged-in one.
        String url = this.buildGetUrl("friends_home_page", "member_attention_list");
        if (bib == null) {
            LogUtil.e("TTError", "member_attention_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        // Posted as a form field even though the same endpoint group is read by GET in
        // getPersonalDatas.
        params.addBodyParameter("member_id", String.valueOf(member_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            ArrayList<MemberModel> mmList = ThtGson.genGson().fromJson(rm.getJsonDatas(),
                                    new TypeToken<ArrayList<MemberModel>>() {
                                    }.getType());
                            BIBSucessful(bib, mmList);
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }

    /**
     * 粉丝列表
     */
    public void attention_me_list(int member_id, final BaseModelIB bib) {
        // Fetches the followers of any member by id; like member_attention_list it sends no key,
        // and its parsed list is returned without being stored.
        String url = this.buildGetUrl("friends_home_page", "attention_me_list");
        if (bib == null) {
            LogUtil.e("TTError", "attention_me_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", String.valueOf(member_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                        if (1 == rm.getState()) {
                            ArrayList<MemberModel> mmList = ThtGson.genGson().fromJson(rm.getJsonDatas(),
                                    new TypeToken<ArrayList<MemberModel>>() {
                                    }.getType());
                            BIBSucessful(bib, mmList);
                        } else {
                            BIBFailed(bib, rm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BIBFailed(bib, new ResultsModel(-999, "网络超时"));
                    }
                });
    }
}
