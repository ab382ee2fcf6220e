/*
 * Holds one order as decoded from server JSON and sends the buyer and seller order requests. Each
 * request method builds an endpoint URL from a module and an action, calls BIBStart on the
 * callback, posts form fields with xUtils, and reports the outcome through BIBSucessful or
 * BIBFailed. A response counts as success only when its parsed state is 1. List and detail calls
 * decode the JSON data into OrderModel objects with the ThtGson Gson, while action calls pass back
 * the string data. Every transport error becomes a ResultsModel with state -999, and results
 * arrive in xUtils callbacks rather than as return values.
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
 * Serves as both the data object filled by Gson and the client for order requests, so callers can
 * send requests from any instance. The request methods read none of the fields below.
 */
public class OrderModel extends BaseModel {

    public boolean isSp;

    public String order_sn;
    public int order_state;
    public String state_desc;
    public String add_time;
    public double order_amount;
    public double shipping_fee;
    public String shipping_code;
    public String payment_code;
    public String finnshed_time;
    public int store_id;
    public String store_name;
    public String goods_name;
    public int goods_id;
    public String goods_num;
    public String payment_name;
    public double refund_amount;
    public int lock_state;
    public int delete_state;
    public String buyer_email;
    public String freight_hash;
    public boolean evaluation_state;
    /**
     * Nested goods entries in an order; Gson builds each GoodsModel from the matching JSON array
     * when a list or detail response is decoded.
     */
    public ArrayList<GoodsModel> extend_order_goods;

    public String address_id;

    public String payment_time;
    public int order_id;
    public String pay_sn;
    public int buyer_id;
    public int order_goods_num;
    public boolean pd_pay;
    public boolean ifcart;
    public AddressModel address_info;
    public String buyer_name;
    /**
     * Per-store cart groups, as filled from the response decoded in getPreOrderInfo.
     */
    public ArrayList<StoreModel> store_cart_list;
    public double api_pay_amount;
    public double goods_amount;
    public String store_avatar;
    public int refund_state;
    public double pd_amount;
    public String delay_time;
    public AddressModel reciver_info;

    /**
     * Fetches one page of the buyer's orders. On success the callback receives an
     * ArrayList<OrderModel>, not a single order.
     */
    public void getBuyerOrderList(String key, String order_state, int curpage, final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_order", "order_list");
        // This check only logs. It does not return, so BIBStart and the request still run with a
        // null callback.
        if(bib == null)
            LogUtil.e("TTError","order_list 参数bib为null");
        BIBStart(bib);
        params = new RequestParams();
        params.addBodyParameter("key", key);
        // String.valueOf on a String argument resolves to valueOf(Object), so a null order_state
        // is sent as the text "null" rather than being left out.
        params.addBodyParameter("order_state", String.valueOf(order_state));
        // Page numbers go out as decimal text, for example curpage 2 becomes "2".
        params.addBodyParameter("curpage",String.valueOf(curpage));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        // The raw body is parsed into a ResultsModel first, and its state decides
                        // which path the callback takes.
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // ArrayList<OrderModel>, which erasure would otherwise lose, so Gson
                            // builds OrderModel elements instead of maps.
                            ArrayList<OrderModel> omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(), new TypeToken<ArrayList<OrderModel>>() {}.getType());
                            BIBSucessful(bib, omList);
                        } else {
                            // Any state other than 1 passes the whole parsed ResultsModel to
                            // BIBFailed, so the caller sees the server's own state instead of the
                            // -999 used for transport errors.
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The HttpException and msg are dropped, so every transport failure looks
                        // the same to callers: state -999 with the timeout text.
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Asks the server to cancel one order by id. This and the other single-action calls return the
     * string data, not a decoded model.
     */
    public void cancelOrder(String key, int order_id, final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_order", "order_cancel");
        if(bib == null)
            LogUtil.e("TTError","order_cancel 参数bib为null");
        BIBStart(bib);

        params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("order_id", String.valueOf(order_id));

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            // Only the string data is forwarded on success. Nothing here changes
                            // local order fields, so callers have to refresh their lists
                            // themselves.
                            BIBSucessful(bib, rsm.getStringDatas());
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Requests a refund for the whole order. The amount argument is sent under the field name
     * refund_amount.
     */
    public void refund(String key, int order_id, double order_amount, String reason_info, final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_order", "add_refund_all");
        if(bib == null)
            LogUtil.e("TTError","add_refund_all 参数bib为null");
        BIBStart(bib);
        params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("order_id", String.valueOf(order_id));
        // String.valueOf(double) always writes a decimal point, so 100 is sent as "100.0" and 12.5
        // as "12.5".
        params.addBodyParameter("refund_amount",String.valueOf(order_amount));
        params.addBodyParameter("reason_info",reason_info);

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            BIBSucessful(bib, rsm.getStringDatas());
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Requests a goods-return refund. It takes the same form fields as refund but posts to the
     * add_refund_goods action.
     */
    public void refundGoods(String key,int order_id,double refund_amount,String reason_info,final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_order", "add_refund_goods");
        if(bib == null)
            LogUtil.e("TTError","add_refund_goods 参数bib为null");
        BIBStart(bib);
        params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("order_id", String.valueOf(order_id));
        params.addBodyParameter("refund_amount",String.valueOf(refund_amount));
        params.addBodyParameter("reason_info",reason_info);

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            BIBSucessful(bib, rsm.getStringDatas());
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Marks the order as received by the buyer and reports only success or failure plus the string
     * data.
     */
    public void buyerConfirmReceive(String key, int order_id, final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_order", "order_receive");
        if(bib == null)
            LogUtil.e("TTError","order_receive 参数bib为null");
        BIBStart(bib);
        params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("order_id",String.valueOf(order_id));

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            BIBSucessful(bib, rsm.getStringDatas());
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Submits a text review for one goods item of an order.
     */
    public void evaluate(String key,int order_id,int goods_id,String comment,final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_order", "member_evaluation_add");
        if(bib == null)
            LogUtil.e("TTError","member_evaluation_add 参数bib为null");
        BIBStart(bib);
        params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("order_id", String.valueOf(order_id));
        // The goods id is built into the field name, so goods_id 42 gives the key
        // "goods[42][comment]". Bracketed names like this let a form parser nest the comment under
        // that goods id, and only one item is sent per call.
        params.addBodyParameter("goods[" + goods_id + "][comment]",comment);

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            BIBSucessful(bib, rsm.getStringDatas());
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Deletes an order from the buyer's side through the member_delete action.
     */
    public void buyerDelete(String key, int order_id, final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_order", "member_delete");
        if(bib == null)
            LogUtil.e("TTError","member_delete 参数bib为null");
        BIBStart(bib);
        params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("order_id", String.valueOf(order_id));

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            BIBSucessful(bib, rsm.getStringDatas());
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Loads one order's details from the seller module. On success the callback receives a single
     * OrderModel, including nested address and goods data when they are present in the JSON.
     */
    public void getSellerOrderInfo(String key, int order_id, final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_sell_order", "member_order_info");
        if(bib == null)
            LogUtil.e("TTError","member_order_info 参数bib为null");
        BIBStart(bib);

        params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("order_id",String.valueOf(order_id));

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            // Decoding into OrderModel.class produces a new object, so the
                            // instance this method was called on is left unchanged.
                            OrderModel om = ThtGson.genGson().fromJson(rsm.getJsonDatas(), OrderModel.class);
                            BIBSucessful(bib, om);
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Same paging and decoding as getBuyerOrderList, but uses the member_sell_order module. Only
     * the module differs between the two URLs, so the logged action name is the same.
     */
    public void getSellerOrderList(String key, String order_state, int curpage, final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_sell_order", "order_list");
        if(bib == null)
            LogUtil.e("TTError","order_list 参数bib为null");
        BIBStart(bib);

        params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("order_state", String.valueOf(order_state));
        params.addBodyParameter("curpage",String.valueOf(curpage));

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            ArrayList<OrderModel> omList = ThtGson.genGson().fromJson(rsm.getJsonDatas(), new TypeToken<ArrayList<OrderModel>>() {}.getType());
                            BIBSucessful(bib, omList);
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Marks an order as shipped and sends the tracking code supplied by the seller.
     */
    public void deliverGoods(String key,int order_id, String shipping_ode,final BaseModelIB bib)
    {
        String url;
        RequestParams params;
        url = buildGetUrl("member_sell_order", "send");
        if(bib == null)
            LogUtil.e("TTError","send 参数bib为null");
        BIBStart(bib);

        params = new RequestParams();
        params.addBodyParameter("key", key);
        // The extra parentheses have no effect, and the id is sent as decimal text.
        params.addBodyParameter("order_id", String.valueOf((order_id)));
        // The parameter shipping_ode is posted under the key shipping_code.
        params.addBodyParameter("shipping_code",shipping_ode);

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            BIBSucessful(bib, rsm.getStringDatas());
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }

    /**
     * Unlike the other methods, getPreOrderInfo stores its form fields in this instance field.
     * Each call replaces the field with a new RequestParams object.
     */
    private RequestParams params;
    /**
     * Asks the server for the pre-checkout order built from the given cart_id string. ifcart is
     * sent as a number, for example 1 gives "1".
     */
    public void getPreOrderInfo(String key, String cart_id,int ifcart, final BaseModelIB bib)
    {
        String url;
        url = buildGetUrl("member_buy", "buy_step1");
        if(bib == null)
            LogUtil.e("TTError","buy_step1 参数bib为null");
        BIBStart(bib);

        params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("cart_id",cart_id);
        params.addBodyParameter("ifcart",String.valueOf(ifcart));

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> resultInfo) {
                        String info = resultInfo.result;
                        ResultsModel rsm = ResultsModel.getInstanseFromStr(info);
                        if(rsm.getState() == 1) {
                            // The step-one data is decoded as a single OrderModel, so fields such
                            // as address_info, store_cart_list and the amount fields come from
                            // this response.
                            OrderModel om = ThtGson.genGson().fromJson(rsm.getJsonDatas(), OrderModel.class);
                            BIBSucessful(bib, om);
                        } else {
                            BIBFailed(bib,rsm);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        BIBFailed(bib, new ResultsModel(-999,"网络超时"));
                    }
                }
        );
    }
}
