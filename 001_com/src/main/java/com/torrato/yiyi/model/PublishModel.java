/*
 * Sends multipart POST requests that list clothing, paintings and videos for sale, edit a video
 * listing, upload a bare video file and fetch on-sale counts, then reports each outcome to the
 * caller's bib callback. Every method builds its URL with buildGetUrl from a module and action
 * pair and fills RequestParams with text fields and files. It sends them through genHttpUtils and
 * parses the reply with ResultsModel. State 1 goes to BIBSucessful; any other state goes to
 * BIBFailed with the parsed model; a transport failure goes to BIBFailed with code -999. The
 * public int fields are filled only on the fresh instance that the count request deserializes.
 */
package com.torrato.yiyi.model;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

import java.io.File;
import java.util.ArrayList;

/***
 * 发布模块
 */

public class PublishModel extends BaseModel {
    /**
     * Like the four counts below, this is set only by deserializing the member_onsell_count reply
     * in editMemberInfo, never by the upload methods.
     */
    public int delivery;
    public int online_videos;//正在售卖视频
    public int online_paints;//正在售卖画作
    public int online_clothes;//正在售卖服装
    public int refund;//退货数量

    /**
     * 服饰上架
     */
    public void publishClothing(String key,
                                String goods_name,
                                String goods_material,
                                String goods_jingle,
                                int presell_days,
                                int gc_id,
                                ArrayList<GoodsSpec> specList,
                                BaseModelIB2 bib,
                                File... imgs) {
        // The module and action pair picks the endpoint, and the same action name appears in the
        // null-callback log so failures can be matched to their request.
        String url = BaseModel.buildGetUrl("member_onsell", "member_clothes_add");
        // A null bib is only logged; the method keeps going and the BIB helpers are then called
        // with null.
        if (bib == null) LogUtil.e("TTError", "member_clothes_add 参数bib为null");
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_name", goods_name);
        params.addBodyParameter("goods_material", goods_material);
        params.addBodyParameter("goods_jingle", goods_jingle);
        // Integers go out as decimal text, so presell_days 7 becomes "7" and gc_id 12 becomes
        // "12".
        params.addBodyParameter("presell_days", String.valueOf(presell_days));
        params.addBodyParameter("gc_id", String.valueOf(gc_id));
        // Each spec becomes four indexed keys, so two specs send spec[0][...] and spec[1][...],
        // each with colour, size, price and stock, in list order.
        if (specList != null && specList.size() > 0) {

            for (int i = 0; i < specList.size(); i++) {
                // Colour and size go under the literal sp_value keys '1' and '7', quotes included,
                // exactly as the server reads them.
                params.addBodyParameter("spec[" + i + "][sp_value]['1']", specList.get(i).color);
                params.addBodyParameter("spec[" + i + "][sp_value]['7']", specList.get(i).size);
                params.addBodyParameter("spec[" + i + "][goods_price]", specList.get(i).goods_price);
                params.addBodyParameter("spec[" + i + "][goods_storage]", specList.get(i).goods_storage);
            }
        } else {
            // A null or empty spec list stops here with a toast, before BIBStart and before any
            // network call, so bib is never told anything.
            ToastUtil.showToast("specList不能为空!");
            return;
        }

        // imgs is null only when null is passed explicitly; calling with no files gives an empty
        // array, which passes this check and sends no image parts.
        if (imgs != null) {
            for (int i = 0; i < imgs.length; i++) {
                // Images are keyed img0, img1 and so on in argument order, so the first file
                // passed becomes img0.
                params.addBodyParameter("img" + i, imgs[i]);
            }
        } else {
            ToastUtil.showToast("图片不能为空!");
            return;
        }
        // Started only once the checks above passed, so a refusal leaves no progress dialog up.
        BIBStart(bib);

        // send returns at once, and the callbacks below run later when the library delivers the
        // response, progress or failure.
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rsm =
                        ResultsModel.getInstanseFromStr(resultInfo.result);
                // Only state 1 counts as success; any other state is passed through unchanged so
                // bib can read the server's own code and message.
                if (rsm.getState() == 1) {
                    // The data part is handed over as a raw string and not parsed further here.
                    BIBSucessful(bib, rsm.getStringDatas());
                } else {
                    BIBFailed(bib, rsm);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Upload progress is forwarded as the library reports it, with total and current
                // amounts and the direction flag, so a caller can draw a progress bar for the
                // image upload.
                BIBOnLoading(bib, total, current, isUploading);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Every transport error is reported as state -999 with a fixed timeout message,
                // whatever the exception says.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 作品数量接口
     */
     public void editMemberInfo(String key, BaseModelIB bib) {
        // Fetches the seller's on-sale and refund counts for the given key.
        String url = BaseModel.buildGetUrl("member_onsell", "member_onsell_count");
        if (bib == null) LogUtil.e("TTError", "member_onsell_count 参数bib为null");
        // BIBStart runs before the parameters are built, since this request has no validation that
        // could stop it.
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // The JSON data is read into a new PublishModel whose count fields carry the
                    // result, and that object is what bib receives; the instance that made the
                    // call keeps its old values.
                    PublishModel pm = ThtGson.genGson().fromJson(rm.getJsonDatas(), PublishModel.class);
                    BIBSucessful(bib, pm);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
  }
  /**
   * 画作发布
   */
    public void publishPainting(String key,
                                String goods_name,
                                String goods_size,
                                String goods_material,
                                String goods_jingle,
                                double goods_price,
                                int presell_days,
                                int gc_id,
                                BaseModelIB2 bib,
                                File... imgs)
    {
        String url = BaseModel.buildGetUrl("member_onsell", "member_paintings_add");
        if (bib == null) LogUtil.e("TTError", "member_paintings_add 参数bib为null");
        // BIBStart comes before the parameters here, and nothing below returns early, so the
        // request is always sent once started.
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_name", goods_name);
        params.addBodyParameter("goods_size", goods_size);
        params.addBodyParameter("goods_material", goods_material);
        params.addBodyParameter("goods_jingle", goods_jingle);
        // The price is sent as Java's double text, so 99.5 becomes "99.5" and 100 becomes "100.0".
        params.addBodyParameter("goods_price", String.valueOf(goods_price));
        params.addBodyParameter("presell_days", String.valueOf(presell_days));
        params.addBodyParameter("gc_id", String.valueOf(gc_id));
        // Unlike publishClothing, a null image array is allowed here and simply sends no image
        // parts.
        if (imgs != null) {
            for (int i = 0; i < imgs.length; i++) {
                params.addBodyParameter("img" + i, imgs[i]);
            }
        }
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
            public void onLoading(long total, long current, boolean isUploading) {
                BIBOnLoading(bib, total, current, isUploading);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 视频发布
     */
     public void publishVideo(String key,String goods_name, String goods_video_time,
                            String goods_jingle, double goods_price, int gc_id,
                            File video, BaseModelIB2 bib, File... imgs) {
        // Lists a video for sale with its file, cover images and details in one request.
        String url = BaseModel.buildGetUrl("member_onsell", "member_videos_add");
        if (bib == null) LogUtil.e("TTError", "member_videos_add 参数bib为null");
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_name", goods_name);
        params.addBodyParameter("goods_video_time", goods_video_time);
        params.addBodyParameter("goods_jingle", goods_jingle);
        params.addBodyParameter("goods_price", String.valueOf(goods_price));
        params.addBodyParameter("gc_id", String.valueOf(gc_id));
        // The video goes up as a file part named "video" alongside the img0, img1 image parts.
        params.addBodyParameter("video",video);
        if (imgs != null) {
            for (int i = 0; i < imgs.length; i++) {
                params.addBodyParameter("img" + i, imgs[i]);
            }
        }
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
            public void onLoading(long total, long current, boolean isUploading) {
                BIBOnLoading(bib, total, current, isUploading);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 视频编辑提交
     */
    public void editVideosOnSell(String key, int goods_id, String goods_name, String goods_video_time,
                                 String goods_jingle, double goods_price, int gc_id, BaseModelIB2 bib) {
        // Edits an existing video listing chosen by goods_id and sends text fields only, with no
        // video or image files.
        String url = BaseModel.buildGetUrl("member_onsell","member_videos_edit");
        if (bib == null) LogUtil.e("TTError","member_videos_edit 参数bib为null" );
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key",key);
        params.addBodyParameter("goods_id",String.valueOf(goods_id));
        params.addBodyParameter("goods_name",goods_name);
        params.addBodyParameter("goods_video_time",goods_video_time);
        params.addBodyParameter("goods_jingle",goods_jingle);
        params.addBodyParameter("goods_price",String.valueOf(goods_price));
        // gc_id and goods_price are converted with String.valueOf in the same way as in
        // publishVideo.
        params.addBodyParameter("gc_id",String.valueOf(gc_id));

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
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is still forwarded even though this request carries no files.
                BIBOnLoading(bib, total, current, isUploading);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 视频上传
     */
    public void upLoadVideo(String key, File video, BaseModelIB2 bib) {
        // Uploads a video file on its own, sending only the key and the file, and passes back the
        // string data from a successful reply.
        String url = BaseModel.buildGetUrl("member_onsell", "upload_videos");
        if (bib == null) LogUtil.e("TTError", "upload_videos 参数bib为null");
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("video", video);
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
            public void onLoading(long total, long current, boolean isUploading) {
                BIBOnLoading(bib, total, current, isUploading);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

}
