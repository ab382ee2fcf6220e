/*
 * Describes one VR exhibition entry and loads the list of entries for a given type.
 * vrexhibition_listWithtype puts the type in the query string and issues a GET. On state 1 it
 * parses the data into a list of VrExhibitionModel for BIBSucessful; other states and network
 * failures go to BIBFailed.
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

public class VrExhibitionModel extends BaseModel {
    public int vrexhibition_id; //VR展览ID
    public String vrexhibition_style;   //VR展览样式
    public String vrexhibition_title;   //VR展览标题
    public String vrexhibition_url; //VR展览链接
    public String vrexhibition_banner;  //VR展览banner
    public String vrexhibition_start_date;  //开始时间
    public String vrexhibition_end_date;    //结束时间
    public int vrexhibition_sort;   //排序
    public int vrexhibition_state;  //状态

    /**
     * VR展列表
     */
    public void vrexhibition_listWithtype(int type, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        // The int is sent as text, so type 3 becomes "3". buildGetUrl folds it into the URL, so
        // the GET itself carries no params.
        params.addQueryStringParameter("type", String.valueOf(type));
        final String url = buildGetUrl("vrexhibition", "vrexhibition_list", params);
        if (bib == null) {
            LogUtil.e("TTError", "vrexhibition_list参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // Each element is a new object; the instance this method is called on gets
                    // none of the parsed values.
                    ArrayList<VrExhibitionModel> vmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<VrExhibitionModel>>() {}.getType());
                    BIBSucessful(bib, vmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                BIBFailed(bib, new ResultsModel( -999,"网络超时"));
            }
        });
    }
}
