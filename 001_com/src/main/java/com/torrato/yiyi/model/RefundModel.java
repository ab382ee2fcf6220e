/*
 * Calls the buyer-side and seller-side refund endpoints and also serves as the record type that
 * Gson fills from their JSON. Each method posts key plus its own fields through genHttpUtils and
 * parses the reply with ResultsModel. State 1 goes to BIBSucessful with a deserialized list, a
 * single RefundModel or the raw string data. Other states go to BIBFailed with the parsed model,
 * and transport errors go to BIBFailed with code -999. The list and detail calls build new
 * instances, so the object the call is made on keeps its own fields unchanged.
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

/***
 * 退款模块
 */

public class RefundModel extends BaseModel {
    /**
     * The fields below are set only when a list or detail reply is deserialized; the state and
     * type codes arrive as plain ints, and this class does not interpret them.
     */
    public int refund_id;// 退款ID
    public String refund_sn; // 退款编号
    public int order_id; // 订单ID
    public double refund_amount; // 退款金额
    public int goods_state; // 商品状态
    public int seller_state; // 卖家处理状态
    public int refund_state; // 退款状态
    public int refund_type; // 退款类型
    public String buyer_message; // 申请原因
    public String add_time; // 申请时间
    public String order_sn; // 订单编号
    public String order_add_time; // 下单时间
    /**
     * Each element is built as a GoodsModel from the nested JSON array.
     */
    public ArrayList<GoodsModel> extend_order_goods; // 退款商品
    /**
     * 买家退款列表
     */
    public void getBuyerRefundList(String key, int curpage, BaseModelIB bib) {
        // The buyer list comes from the member_order module; the seller list uses
        // member_sell_order with the same action name, so both log the same text when bib is null.
        String url = BaseModel.buildGetUrl("member_order", "member_refund_list");
        if (bib == null) LogUtil.e("TTError", "member_refund_list 参数bib为null");
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // curpage is sent as a decimal page number, for example 2 becomes "2".
        params.addBodyParameter("curpage", String.valueOf(curpage));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rsm =
                        ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rsm.getState() == 1) {
                    // The TypeToken keeps the full ArrayList<RefundModel> type at runtime, so Gson
                    // builds RefundModel elements instead of generic maps.
                    ArrayList<RefundModel> rmList =
                            ThtGson.genGson().fromJson(rsm.getJsonDatas(), new TypeToken<ArrayList<RefundModel>>() {
                            }.getType());
                    BIBSucessful(bib, rmList);
                } else {
                    BIBFailed(bib, rsm);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
    /**
     * 卖家退款列表
     */
    public void getSellerRefundList(String key, int type, int curpage, BaseModelIB bib) {
        // Same action as the buyer list but under the seller module, and with an extra type
        // filter.
        String url = BaseModel.buildGetUrl("member_sell_order", "member_refund_list");
        if (bib == null) LogUtil.e("TTError", "member_refund_list 参数bib为null");
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        // type is forwarded as given, with no range check here.
        params.addBodyParameter("type",String.valueOf(type));
        params.addBodyParameter("curpage", String.valueOf(curpage));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rsm =
                        ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rsm.getState() == 1) {
                    ArrayList<RefundModel> rmList =
                            ThtGson.genGson().fromJson(rsm.getJsonDatas(), new TypeToken<ArrayList<RefundModel>>() {
                            }.getType());
                    BIBSucessful(bib, rmList);
                } else {
                    BIBFailed(bib, rsm);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
    /**
     * 退款取消接口
     */
     public void refundCancel(String key, int refund_id, BaseModelIB bib) {
         // Cancels the buyer's refund request identified by refund_id; only the raw string data
         // comes back on success.
         String url = BaseModel.buildGetUrl("member_order", "member_refund_cancel");
         if (bib == null) LogUtil.e("TTError", "member_refund_cancel 参数bib为null");
         BIBStart(bib);
         RequestParams params = new RequestParams();
         params.addBodyParameter("key", key);
         params.addBodyParameter("refund_id", String.valueOf(refund_id));
         genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
             public void onSuccess(ResponseInfo<String> resultInfo) {
                 ResultsModel rsm =
                         ResultsModel.getInstanseFromStr(resultInfo.result);
                 if (rsm.getState() == 1) {
                     BIBSucessful(bib, rsm.getStringDatas());
                 } else {
                     BIBFailed(bib, rsm);
                 }
             }
             @Override
             public void onFailure(HttpException e, String s) {
                 BIBFailed(bib, new ResultsModel(-999, "网络超时"));
             }
         });
  }
  /**
   * 退货接口
   */
    public void postBack(String key, int refund_id, String invoice_no, BaseModelIB bib) {
        // Sends the return shipment's invoice_no for the given refund_id, passed on as-is.
        String url = BaseModel.buildGetUrl("member_order", "member_refund_returngoods");
        if (bib == null) LogUtil.e("TTError", "member_refund_returngoods 参数bib为null");
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("refund_id", String.valueOf(refund_id));
        params.addBodyParameter("invoice_no", invoice_no);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rsm =
                        ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rsm.getState() == 1) {
                    BIBSucessful(bib, rsm.getStringDatas());
                } else {
                    BIBFailed(bib, rsm);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 退货删除
     */
    public void buyerRefundDelete(String key, int refund_id, BaseModelIB bib) {
        // Deletes a refund record under the buyer module, using the same key and refund_id pair as
        // a cancel.
        String url = BaseModel.buildGetUrl("member_order", "member_refund_del");
        if (bib == null) LogUtil.e("TTError", "member_refund_del 参数bib为null");
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("refund_id", String.valueOf(refund_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rsm =
                        ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rsm.getState() == 1) {
                    BIBSucessful(bib, rsm.getStringDatas());
                } else {
                    BIBFailed(bib, rsm);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
     }

    /**
     * 获取退款/货详情
     */
    public void getRefundInfo(String key, int refund_id, BaseModelIB bib) {
        // The detail comes from the seller module even though it is keyed only by refund_id.
        String url = BaseModel.buildGetUrl("member_sell_order", "member_refund_info");
        if (bib == null) LogUtil.e("TTError", "member_refund_info 参数bib为null");
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("refund_id",String.valueOf(refund_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rsm =
                        ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rsm.getState() == 1) {
                    // The data is read as a single object, so bib receives one RefundModel whose
                    // fields are filled in, including extend_order_goods.
                    RefundModel rm = ThtGson.genGson().fromJson(rsm.getJsonDatas(), RefundModel.class);
                    BIBSucessful(bib,rm);
                } else {
                    BIBFailed(bib, rsm);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 处理退款/货申请
     */
    public void handleRefund(String key,int refund_id,int seller_state, BaseModelIB bib) {
      // The seller's decision on a refund request goes to refund_examine.
      String url = BaseModel.buildGetUrl("member_sell_order", "refund_examine");
      if (bib == null) LogUtil.e("TTError", "refund_examine 参数bib为null");
      BIBStart(bib);
      RequestParams params = new RequestParams();
      params.addBodyParameter("key", key);
      params.addBodyParameter("refund_id", String.valueOf(refund_id));
      // seller_state carries the seller's choice as a number and is sent without checking here.
      params.addBodyParameter("seller_state",String.valueOf(seller_state));
      genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
          public void onSuccess(ResponseInfo<String> resultInfo) {
              ResultsModel rsm =
                      ResultsModel.getInstanseFromStr(resultInfo.result);
              if (rsm.getState() == 1) {
                  BIBSucessful(bib, rsm.getStringDatas());
              } else {
                  BIBFailed(bib, rsm);
              }
          }
          @Override
          public void onFailure(HttpException e, String s) {
              BIBFailed(bib, new ResultsModel(-999, "网络超时"));
          }
      });
  }

    /**
     * 卖家确认收货
     */
    public void sellerConfirmReceive(String key,int refund_id,BaseModelIB bib) {
      // Tells the server the seller has received the returned goods for refund_id; success yields
      // only the raw string data.
      String url = BaseModel.buildGetUrl("member_sell_order","refund_receive");
      if (bib == null) LogUtil.e("TTError","refund_receive 参数bib为null");
      BIBStart(bib);
      RequestParams params = new RequestParams();
      params.addBodyParameter("key",key);
      params.addBodyParameter("refund_id",String.valueOf(refund_id));
      genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
          public void onSuccess(ResponseInfo<String> resultInfo) {
              ResultsModel rsm =
                      ResultsModel.getInstanseFromStr(resultInfo.result);
              if (rsm.getState() == 1) {
                  BIBSucessful(bib, rsm.getStringDatas());
              } else {
                  BIBFailed(bib, rsm);
              }
          }
          @Override
          public void onFailure(HttpException e, String s) {
              BIBFailed(bib, new ResultsModel(-999, "网络超时"));
          }
      });
  }

}
