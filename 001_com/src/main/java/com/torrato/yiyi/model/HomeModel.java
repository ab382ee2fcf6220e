/*
 * Loads the data for the art hall home page. It sends a GET request to the home_page endpoint and
 * wraps the reply in a ResultsModel. On state 1 it parses the data part into a new HomeModel and
 * passes it to BIBSucessful; any other state goes to BIBFailed. The list fields are never filled
 * by this class's own code; Gson fills them in that parsed copy.
 */
package com.torrato.yiyi.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

import java.util.ArrayList;

public class HomeModel extends BaseModel
{

    /**
     * 艺术家
     */
    public ArrayList<MemberModel>  artist_list;
    /**
     * 活动
     */
    public ArrayList<ActivityModel> activityList;
    /**
     * 公告
     */
    public ArrayList<ArticleModel> notice_list;
    /**
     * 滞销
     */
    public ArrayList<GoodsModel> goods_list_notpop;
    /**
     * 热销
     */
    public ArrayList<GoodsModel> goods_list_pop;
    public ArrayList<GoodsModel> goods_list_clothes;
    public ArrayList<GoodsModel> goods_list_paintings;
    public ArrayList<GoodsModel> goods_list_videos;

    /**
     * 获取艺术大厅数据
     */
    public void getHomeDatas(final BaseModelIB bib)
    {
        String url = buildGetUrl("home_page", "home_page");
        // A null callback is only logged. The method goes on to BIBStart and still sends the
        // request.
        if (bib == null)
        {
            LogUtil.e("TTError", "exhibition_list 参数为null");
        }
        BIBStart(bib);

        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
        {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo)
            {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1)
                {
                    // The result is a fresh HomeModel built from the data JSON, not this instance.
                    // Callers must read the lists from the object handed to the callback, since
                    // the lists on the object that made the call stay unchanged.
                    HomeModel hm = ThtGson.genGson().fromJson(rm.getJsonDatas(),
                            HomeModel.class);
                    BIBSucessful(bib, hm);
                }
                else
                {
                    BIBFailed(bib, rm);
                }
            }

            // Every HttpException, whatever its cause, is reported as the same ResultsModel with
            // code -999.
            @Override
            public void onFailure(HttpException Httpex, String error)
            {
                //超时
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
}
