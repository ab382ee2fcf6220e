/*
 * Sends the phone-number verification requests of the login module: three requests that send a
 * code (for registration, for password reset and a general one), one that checks a code, and one
 * that asks whether a number is registered. Each method runs the same sequence. It builds the URL,
 * logs a null callback but carries on, calls BIBStart, and POSTs a form whose username field holds
 * the phone number. A reply with state 1 goes to BIBSucessful and any other state goes to
 * BIBFailed with the parsed ResultsModel. A transport error becomes a ResultsModel with code -999.
 * The methods share no state, so they can be called in any order.
 */
package com.torrato.yiyi.model;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;

public class CheckModel extends BaseModel {

    /**
     * 注册发送验证码
     *
     * @param phoneNumber
     * @param bib
     */
    public void getRegisterCode(String phoneNumber, final BaseModelIB bib) {
        // Every method here targets the login module, and only the action name changes.
        String url = this.buildGetUrl("login", "registidentifycode");
        if (bib == null) {
            LogUtil.e("TTError", "registidentifycode 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        // The phone number goes in the username field, the key that every method in this class
        // uses.
        params.addBodyParameter("username", phoneNumber);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rsm = ResultsModel.getInstanseFromStr(responseInfo.result);
                if (rsm.getState() == 1) {
                    // The string payload is forwarded unread; for example, any message text the
                    // server adds stays inside it for the caller.
                    BIBSucessful(bib, rsm.getStringDatas());
                } else {
                    BIBFailed(bib, rsm);
                }
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Transport errors of every kind get the same -999 code and timeout text, so
                // callers cannot tell them apart from this value.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 找回密码发送验证码
     *
     * @param phone_num
     * @param bib
     */
    public void getResetCode(String phone_num, final BaseModelIB bib) {
        // Same flow as getRegisterCode; only the action forgetidentifycode differs, so the server
        // decides which kind of code it sends.
        String url = this.buildGetUrl("login", "forgetidentifycode");
        if (bib == null) {
            LogUtil.e("TTError", "forgetidentifycode 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phone_num);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rsm = ResultsModel.getInstanseFromStr(responseInfo.result);
                if (rsm.getState() == 1) {
                    BIBSucessful(bib, rsm.getStringDatas());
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

    /**
     * 普通短信验证码
     *
     * @param phone_num
     * @param bib
     */
    public void getNormalCode(String phone_num, final BaseModelIB bib) {
        // Same flow again with the action identifycode.
        String url = this.buildGetUrl("login", "identifycode");
        if (bib == null) {
            LogUtil.e("TTError", "identifycode 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phone_num);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rsm = ResultsModel.getInstanseFromStr(responseInfo.result);
                if (rsm.getState() == 1) {
                    BIBSucessful(bib, rsm.getStringDatas());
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


    /**
     * 验证码验证
     *
     * @param phone_num
     * @param identify_code
     */
    public void checkCode(String phone_num, String identify_code, final BaseModelIB bib) {
        String url = this.buildGetUrl("login", "checkIdentifyCode");
        if (bib == null) {
            LogUtil.e("TTError", "checkIdentifyCode 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phone_num);
        // The code is checked together with the number it was sent to, so both fields must match
        // what the earlier request used.
        params.addBodyParameter("identify_code", identify_code);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw reply body is logged under the tag identify_code1 before parsing, so the
                // full server answer appears in the log.
                Log.i("identify_code1", responseInfo.result);
                ResultsModel rsm = ResultsModel.getInstanseFromStr(responseInfo.result);
                if (rsm.getState() == 1) {
                    // On success this sends Boolean true rather than the payload. Callers get a
                    // flag on success, and the ResultsModel only through BIBFailed.
                    BIBSucessful(bib, true);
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

    /**
     * 判断手机号是否注册
     *
     * @param phone_num
     */
    public void checkPhoneNumber(String phone_num, final BaseModelIB bib) {
        String url = this.buildGetUrl("login", "check_phone");
        if (bib == null) {
            LogUtil.e("TTError", "check_phone 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", phone_num);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // This uses the same log tag as checkCode, so the two replies look alike in the
                // log.
                Log.i("identify_code1", responseInfo.result);
                ResultsModel rsm = ResultsModel.getInstanseFromStr(responseInfo.result);
                if (rsm.getState() == 1) {
                    // What state 1 means for registration is up to the server. This method only
                    // forwards the string payload, and any other state goes to BIBFailed.
                    BIBSucessful(bib, rsm.getStringDatas());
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
}
