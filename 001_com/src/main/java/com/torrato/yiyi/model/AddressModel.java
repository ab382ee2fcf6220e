package com.torrato.yiyi.model;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A delivery address (an order's receiver too); the same class carries the areas (area_id,
 * area_name) that the address form picks from. Requests: member_address/* and area/area_list.
 */
public class AddressModel extends BaseModel {
    public String address_id;
    public String true_name;
    public String reciver_name;
    public String mob_phone;
    public String province_id;
    public String province_name;
    public String city_id;
    public String city_name;
    public String area_id;
    public String area_name;
    public String area_info;
    public String address;
    /** 1 marks the member's default address. */
    public int is_default;

    /**
     * One list type serves both addresses and areas, since this class holds either.
     */
    private static final Type LIST = new TypeToken<ArrayList<AddressModel>>() {
    }.getType();

    /** The member's addresses: ArrayList<AddressModel>. */
    public void getAddressList(String key, BaseModelIB bib) {
        // key goes in the POST body, not in the URL.
        post("address_list", params(key), LIST, bib);
    }

    /** The areas under parentId ("0": the provinces): ArrayList<AddressModel>. */
    public void getAreaList(String key, String parentId, BaseModelIB bib) {
        RequestParams params = params(key);
        // area_id is the parent whose children are listed. It goes in the query string, while key
        // goes in the body.
        params.addQueryStringParameter("area_id", parentId);
        send("area", "area_list", params, LIST, bib);
    }

    /** The saved address: AddressModel. */
    public void addAddress(String key, AddressModel m, BaseModelIB bib) {
        post("address_add", fields(key, m), AddressModel.class, bib);
    }

    /**
     * Sends the same fields as addAddress plus address_id, which picks the address to overwrite;
     * the saved address comes back.
     */
    public void editAddress(String key, AddressModel m, BaseModelIB bib) {
        RequestParams params = fields(key, m);
        params.addBodyParameter("address_id", m.address_id);
        post("address_edit", params, AddressModel.class, bib);
    }

    /** The server's message: String. */
    public void setDefaultAddress(String key, String addressId, BaseModelIB bib) {
        RequestParams params = params(key);
        params.addBodyParameter("address_id", addressId);
        // A null type makes the callback get the data field as text.
        post("address_set_default", params, null, bib);
    }

    public void deleteAddress(String key, String addressId, BaseModelIB bib) {
        RequestParams params = params(key);
        params.addBodyParameter("address_id", addressId);
        post("address_del", params, null, bib);
    }

    private static RequestParams params(String key) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        return params;
    }

    /**
     * Only these fields are sent. reciver_name, is_default and the province, city and area names
     * never are.
     */
    private static RequestParams fields(String key, AddressModel m) {
        RequestParams params = params(key);
        params.addBodyParameter("true_name", m.true_name);
        params.addBodyParameter("mob_phone", m.mob_phone);
        params.addBodyParameter("province_id", m.province_id);
        params.addBodyParameter("city_id", m.city_id);
        params.addBodyParameter("area_id", m.area_id);
        params.addBodyParameter("area_info", m.area_info);
        params.addBodyParameter("address", m.address);
        return params;
    }

    private void post(String op, RequestParams params, Type type, BaseModelIB bib) {
        send("member_address", op, params, type, bib);
    }

    /** Sends act/op; state 1 hands on the data parsed as type (the text when type is null). */
    private void send(String act, final String op, RequestParams params, final Type type, final BaseModelIB bib) {
        // act and op go in the URL; all of params is passed to the HTTP client with the POST.
        String url = buildGetUrl(act, op);
        if (bib == null) {
            LogUtil.e("TTError", op + " 参数bib为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // Unlike the list requests here, there is no empty-list fallback: Gson gives
                    // null when data is empty, and that null is handed on.
                    BIBSucessful(bib, type == null ? rm.getStringDatas()
                            : ThtGson.genGson().fromJson(rm.getJsonDatas(), type));
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // Any transport failure is reported as -999 "网络超时", the same as the other models.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
}
