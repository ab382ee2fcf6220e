/*
 * Holds one cart entry as parsed from server JSON and sends the member cart requests: list, add,
 * delete and change quantity. Every request method follows one order: build the URL for a
 * member_cart action, log a null callback without stopping, call BIBStart, post a form that
 * carries the member key, then parse the reply into a ResultsModel. State 1 sends the payload to
 * BIBSucessful and any other state sends the ResultsModel to BIBFailed. Only getCartList turns the
 * payload into objects of this class; the other three pass on the raw string data.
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

public class CartModel extends BaseModel {
    /**
     * Gson fills these fields by matching JSON keys to field names, so renaming a field stops it
     * being parsed unless the Gson from ThtGson maps names another way.
     */
    public String store_name;
    public int bl_id;
    public int gc_id_1;
    public String goods_color;
    public String goods_commonname;
    public ArrayList<GoodsModel> bl_goods_list;
    public TimeLimitDiscount xianshi_info;
    public int buyer_id;
    public int cart_id;
    public int goods_id;
    public String goods_name;
    public double down_price;
    public int goods_num;
    public String goods_image;
    /**
     * This boxed Double stays null when the key is missing from the response, while primitive
     * fields such as down_price and goods_sum fall back to 0.0. Unboxing it without a null check
     * throws a NullPointerException.
     */
    public Double goods_price;
    public String goods_commonid;
    public double goods_sum;
    public String goods_size;
    public ArrayList<GoodsModel> gift_list;
    public String goods_image_url;
    public String member_nick;
    public int store_id;
    public ArrayList<StoreModel> store_cart_list;
    public int goods_storage;
    public ArrayList<GoodsSpec> spec_name;
    public String goods_jingle;
    public RushBuy groupbuy_info;
    /**
     * Because the field is transient, Gson with its default settings neither reads it from nor
     * writes it to JSON. It therefore starts false on every parsed entry.
     */
    public transient boolean isChecked;

    /**
     * Shape of the xianshi_info object. The times are kept as the strings received, and
     * lower_limit is a string rather than a number.
     */
    public class TimeLimitDiscount {
        public String start_time;
        public String end_time;
        public double down_price;
        public double xianshi_price;
        public String lower_limit;
    }

    /**
     * Shape of the groupbuy_info object, which carries both goods_price and groupbuy_price. The
     * two time fields are text as received.
     */
    public class RushBuy {
        public String start_time_text;
        public String end_time_text;
        public double goods_price;
        public double groupbuy_price;
    }


    /**
     * 获取会员购物车
     *
     * @param key
     * @param bib
     */
    public void getCartList(String key, final BaseModelIB bib) {
        String url = buildGetUrl("member_cart", "cart_list");
        // A null callback is only logged. The request is still sent, and the BIB helpers are then
        // called with null.
        if (bib == null) {
            LogUtil.e("TTError", "cart_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();

        params.addBodyParameter("key", key);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(responseInfo.result);
                if (rm.getState() == 1) {
                    // The anonymous TypeToken subclass keeps the generic element type, which
                    // erasure would otherwise hide from Gson. Without it the list would hold
                    // Gson's generic maps instead of CartModel objects.
                    ArrayList<CartModel> cmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<CartModel>>() {
                    }.getType());
                    BIBSucessful(bib, cmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Every transport error, whatever its cause, is reported with the fixed code -999
                // and a timeout message. arg0 and arg1 are not read.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }


    /**
     * 添加到购物车
     *
     * @param key
     * @param bib
     */
    public void addToCart(String key, String goods_id, int quantity, final BaseModelIB bib) {
        String url = buildGetUrl("member_cart", "cart_add");
        if (bib == null) {
            LogUtil.e("TTError", "cart_add 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_id", goods_id);
        // Form fields are strings, so the quantity is converted; for example, 3 is sent as "3".
        params.addBodyParameter("quantity", String.valueOf(quantity));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(responseInfo.result);
                if (rm.getState() == 1) {
                    // The payload is forwarded as the raw string from getStringDatas and is not
                    // parsed here.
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
     * 删除购物车内某值
     *
     * @param key
     * @param cart_id
     * @param bib
     */
    public void deleteGoods(String key, String cart_id, final BaseModelIB bib) {
        String url = buildGetUrl("member_cart", "cart_del");
        if (bib == null) {
            LogUtil.e("TTError", "cart_del 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // Here cart_id is taken as a String and sent as given, while updateCartNum takes an int
        // and converts it.
        params.addBodyParameter("cart_id", cart_id);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(responseInfo.result);
                if (rm.getState() == 1) {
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
     * 更新购物车内数量
     *
     * @param key
     * @param cart_id
     * @param bib
     */
    public void updateCartNum(String key, int cart_id, int goods_id, int quantity, final BaseModelIB bib) {
        String url = buildGetUrl("member_cart", "cart_edit_quantity");
        if (bib == null) {
            LogUtil.e("TTError", "cart_edit_quantity 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // All three numbers are sent as their decimal text; for example, cart_id 12 becomes "12".
        params.addBodyParameter("cart_id", String.valueOf(cart_id));
        params.addBodyParameter("goods_id", String.valueOf(goods_id));
        params.addBodyParameter("quantity", String.valueOf(quantity));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(responseInfo.result);
                if (rm.getState() == 1) {
                    // Success carries only the string payload, so a caller that needs the updated
                    // cart has to call getCartList again.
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
}
