/*
 * Fetches voucher lists for a member, and also serves as the Gson target for each voucher entry.
 * The three methods share one shape. Each builds an endpoint URL, logs a null listener and calls
 * BIBStart. It then POSTs the member key, plus the order amount for the available-voucher query.
 * On state 1 it parses the data into a list of VoucherModel for BIBSucessful, while any other
 * state or a network failure goes to BIBFailed. They differ only in endpoint and parameters, so a
 * change to the callback handling has to be made in all three.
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

public class VoucherModel extends BaseModel {
    public String voucher_end_date;
    public String voucher_active_date;
    public String voucher_title;
    public int    voucher_t_id;
    public int    voucher_order_id;
    public int    voucher_store_id;
    public String voucher_start_date;
    public double voucher_limit;
    public double voucher_price;
    public int    voucher_type;
    public String voucher_desc;
    public int    voucher_owner_id;
    public int    voucher_state;
    public String voucher_code;
    public String voucher_owner_name;
    public int    voucher_id;

    public void getVoucherList(String key, final BaseModelIB bib) {
        final String url = buildGetUrl("member_index", "member_voucher_list");
        // The null listener is only logged; the request is still sent.
        if (bib == null) {
            LogUtil.e("TTError", "member_voucher_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // The TypeToken subclass keeps ArrayList<VoucherModel> at runtime, so each
                    // element becomes a VoucherModel rather than a map.
                    ArrayList<VoucherModel> pList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<VoucherModel>>() {}.getType());
                    BIBSucessful(bib, pList);
                } else {
                    // A state other than 1 passes on the server's own result object, so its error
                    // message reaches the listener unchanged.
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
    /**
     * 获取可用代金券
     * @param order_amount 订单金额
     */
    public void getAvailableVoucherList(String key, double order_amount, final BaseModelIB bib) {
        final String url = buildGetUrl("member_buy", "member_availablevoucher_list");
        if (bib == null) {
            LogUtil.e("TTError", "member_availablevoucher_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // String.valueOf on a double always keeps a decimal part: 99.5 is sent as "99.5" and 100
        // as "100.0".
        params.addBodyParameter("order_amount", String.valueOf(order_amount));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // If the data is an empty JSON array, this is an empty list, and it still goes
                    // through BIBSucessful rather than BIBFailed.
                    ArrayList<VoucherModel> pList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<VoucherModel>>() {}.getType());
                    BIBSucessful(bib, pList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
    /**
     * 获取视频代金券
     */
    public void getVideoVoucherList(String key, final BaseModelIB bib) {
        final String url = buildGetUrl("member_buy", "member_avavideovoucher_list");
        if (bib == null) {
            LogUtil.e("TTError", "member_avavideovoucher_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // Only the key is posted here; unlike getAvailableVoucherList, no order amount is sent.
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<VoucherModel> pList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<VoucherModel>>() {
                    }.getType());
                    BIBSucessful(bib, pList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
}
