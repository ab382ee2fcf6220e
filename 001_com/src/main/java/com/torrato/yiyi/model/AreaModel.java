package com.torrato.yiyi.model;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

import java.util.ArrayList;

/**
 * A city group or a city: the cities come grouped by their initial letter (cap).
 */
public class AreaModel extends BaseModel {
    public int area_id;
    public String area_name;
    public String cap;
    /**
     * The cities of a group. It stays null when an entry carries none.
     */
    public ArrayList<AreaModel> city;

    /**
     * All cities, in groups by the initial letter of their names (cap), the groups in letter order.
     */
    public void getAllCities(final BaseModelIB bib) {
        String url = buildGetUrl("area", "city_list");
        if (bib == null) {
            LogUtil.e("TTError", "city_list 参数bib为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // Uses the lenient Gson, so an area_id of "" or null reads as 0.
                    ArrayList<AreaModel> list = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<AreaModel>>() {
                    }.getType());
                    // Missing data gives an empty list instead of null.
                    BIBSucessful(bib, list == null ? new ArrayList<AreaModel>() : list);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // -999 "网络超时" for any transport failure.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
}
