/*
 * Holds one store's share of the member's shopping cart and fetches the whole cart from the
 * member_cart/cart_list endpoint. getCartList posts the member key. When the response reports
 * state 1, Gson parses its data into a list of StoreModel, each carrying its own cart_list of
 * CartModel items, and BIBSucessful hands that list on. Any other state shows the server's message
 * as a toast and goes to BIBFailed.
 */
package com.torrato.yiyi.model;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

import java.util.ArrayList;

public class StoreModel extends BaseModel {
    public ArrayList<CartModel> cart_list;
    public String store_name;
    public String store_avatar;
    public String member_nick;
    public int store_goods_sum;
    public double store_goods_total;
    public String free_freight_list;
    public double goods_sum;
    public String store_freight;
    public double goods_distance;
    public String store_address;
    public int store_id;
    public int store_salenum;

    public ArrayList<StoreDiscount> mansong_rule_list;

    public class StoreDiscount {
        public String mansong;
    }

    /**
     * These are transient, so Gson's default exclusion keeps them out of parsing; each store built
     * by getCartList starts with false and 0.0.
     */
    public transient boolean isChecked;
    public transient double storeSum;

    public void getCartList(String key, final BaseModelIB bib) {
        final String url = buildGetUrl("member_cart", "cart_list");
        // A null listener is only logged; the request still goes out and bib is passed on
        // unchanged.
        if (bib == null) {
            LogUtil.e("TTError", "cart_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds StoreModel objects instead of untyped maps.
                    ArrayList<StoreModel> cmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<StoreModel>>() {
                    }.getType());
                    BIBSucessful(bib, cmList);
                } else {
                    // This is the only method in these models that shows a toast itself before
                    // calling BIBFailed.
                    ToastUtil.showToast(rm.getErrorMsg());
                    BIBFailed(bib, rm);
                }
            }

            // Network failure calls BIBFailed with the timeout result, as the other models do;
            // the callers show its message.
            @Override
            public void onFailure(HttpException exception, String message) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
}
