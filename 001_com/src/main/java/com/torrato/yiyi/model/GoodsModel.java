/*
 * Sends goods requests to the server and parses the replies; the same class is also the Gson
 * target for a single goods record. The requests cover details, lists, search, attitude marks,
 * on-sale management and sharing. Each request method builds RequestParams, turns a controller and
 * action pair into a URL with buildGetUrl, calls BIBStart, and sends the request through
 * genHttpUtils. In the callback the reply text becomes a ResultsModel. State 1 leads to
 * BIBSucessful with a parsed GoodsModel, a list or the reply's string data; any other state leads
 * to BIBFailed with that ResultsModel, and a transport failure leads to BIBFailed with code -999.
 * GET requests carry their arguments in the query string, and POST requests carry them in the
 * body.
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
 * 功能简介 画品、视频、服饰的列表与详情，搜索，在售管理以及分享
 */
public class GoodsModel extends BaseModel {

    /**
     * The public fields are filled by Gson through reflection when a payload is parsed into
     * GoodsModel, so with Gson's field-name mapping the names double as the JSON keys. A key
     * missing from the payload leaves the Java default: 0 for numbers, null for strings, objects
     * and lists.
     */
    public String goods_realUrl;
    public String goods_video_time;
    public String goods_image_url;
    public int goods_share_num;
    public int goods_transpond_num;
    public int activity_detail_sort;
    public String goods_material;
    public String goods_size;

    public String time_tobegin;

    public int promotions_id;

    public double bl_goods_price;
    public int bl_id;

    public int fav_id;
    public int is_favorites;

    public int goods_id;
    public String goods_name;
    public String goods_jingle;

    public String goods_addtime;

    public int goods_click;

    public double goods_price;
    public double goods_promotion_price;
    public double goods_pay_price;
    public int goods_storage;
    public int goods_despise_num;
    public int goods_praise_num;
    public double goods_sum;
    public int goods_state;
    public int goods_salenum; //销量
    public int goods_type;
    public int is_default;
    public int goods_num;

    public String goods_commonname;
    public String goods_commonid;
    public double goods_marketprice;

    public int gc_id;
    public int gc_id_1;
    public String gc_name;
    public int download_counts;

    public String nc_distinct;
    public String share_goods;
    public String image_240_url;

    public double down_price;
    public int goods_praise_count;
    public int goods_bad_count;
    public int goods_image_width;
    public int goods_image_height;

    public int store_id;
    public String store_name;
    /**
     * The nested objects and arrays here are parsed in the same Gson pass into MemberModel,
     * EvaluationModel, String and GoodsSpec. Gson reads the element types from these field
     * declarations, so unlike the top-level lists below they need no TypeToken.
     */
    public MemberModel seller_info;

    public ArrayList<EvaluationModel> evaluations;
    public ArrayList<EvaluationModel> responds;
    public ArrayList<String> images;
    public ArrayList<GoodsSpec> spec_name;
    /**
     * Transient fields are skipped by Gson's default exclusions, so parsing never sets this flag
     * and it is never written to JSON. It starts false, and only the app itself changes it.
     */
    public transient boolean isChecked = false;
    public String goods_image;

    public String member_nick;
    public int praise_state;

    /**
     * Requests one record from goods/goods_info and hands a newly parsed GoodsModel to bib. The
     * instance this method is called on is not changed, so any GoodsModel can be used to start the
     * request. Example: goods_id 15 with member_id 0 sends goods_id 15 alone.
     */
    public void getClothingDetail(int goods_id, int member_id, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("goods_id", String.valueOf(goods_id));
        // A member_id of 0 is treated as no member, and the parameter is left out rather than sent
        // as 0.
        if (member_id != 0) {
            params.addQueryStringParameter("member_id", String.valueOf(member_id));
        }
        // The params are baked into the URL here, because the GET send below takes no params
        // argument. Anything added to params after this line would therefore not be sent.
        String url = buildGetUrl("goods", "goods_info", params);
        // A null bib is only logged. The method goes on, and the same null is passed to BIBStart
        // and to the callbacks below.
        if (bib == null) {
            LogUtil.e("TTError", "goods_info 参数为null");
        }
        // BIBStart runs before send, so the start notification always comes before the success or
        // failure one.
        BIBStart(bib);
        // send returns at once. The result reaches the caller only through this RequestCallBack,
        // never as a return value of the method.
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                // The raw reply text is wrapped in a ResultsModel. Its state picks the success or
                // failure path, and getJsonDatas supplies the payload to parse.
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                // Only state 1 counts as success. Any other state is passed on unchanged through
                // BIBFailed, so bib can read the server's own code and message.
                if (rm.getState() == 1) {
                    // If the payload does not fit GoodsModel, fromJson throws inside onSuccess.
                    // Nothing here catches it, so bib then gets neither BIBSucessful nor
                    // BIBFailed.
                    GoodsModel gm = ThtGson.genGson().fromJson(rm.getJsonDatas(), GoodsModel.class);
                    BIBSucessful(bib, gm);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                // Every transport error, whatever the exception or message, is reported with the
                // fixed code -999 and the text 网络超时 (network timeout). Callers cannot tell one
                // network failure from another by this result.
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Uses the same flow as getClothingDetail against paintings/paintings_info. member_id is added
     * before goods_id here, which only changes their order in the query, and it is again left out
     * when it is 0.
     */
    public void getPaintingDetail(int goods_id, int member_id, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        if (member_id != 0) {
            params.addQueryStringParameter("member_id", String.valueOf(member_id));
        }
        params.addQueryStringParameter("goods_id", String.valueOf(goods_id));
        String url = buildGetUrl("paintings", "paintings_info", params);
        if (bib == null) {
            LogUtil.e("TTError", "paintings_info 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    GoodsModel gm = ThtGson.genGson().fromJson(rm.getJsonDatas(), GoodsModel.class);
                    BIBSucessful(bib, gm);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Uses the same flow against videos/videos_info, with member_id left out when it is 0. The
     * reply is parsed into one new GoodsModel, as in the other detail requests.
     */
    public void getVideoDetail(int goods_id, int member_id, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("goods_id", String.valueOf(goods_id));
        if (member_id != 0) {
            params.addQueryStringParameter("member_id", String.valueOf(member_id));
        }
        String url = buildGetUrl("videos", "videos_info", params);
        if (bib == null) {
            LogUtil.e("TTError", "videos_info 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    GoodsModel gm = ThtGson.genGson().fromJson(rm.getJsonDatas(), GoodsModel.class);
                    BIBSucessful(bib, gm);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 展览的作品列表
     *
     * @param activity_id
     * @param bib
     */
    public void getWorksList(int activity_id, final BaseModelIB bib) {
        // Lists the goods of one activity from exhibition/exhibition_goodslist. No page argument
        // is sent, so the reply is the single list the server returns for that activity_id.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("activity_id", String.valueOf(activity_id));
        String url = buildGetUrl("exhibition", "exhibition_goodslist", params);
        if (bib == null) {
            LogUtil.e("TTError", "exhibition_goodslist 参数bib为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // The anonymous TypeToken subclass keeps the element type
                    // ArrayList<GoodsModel> at run time. Without it, Gson would fill the list with
                    // generic maps instead of GoodsModel objects.
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
    /**
     * Sends a POST to member_index/member_buy_videos with only the key in the body and no page
     * argument. The reply is parsed into a GoodsModel list.
     */
    public void getPurchasedVideos(String key,final BaseModelIB bib) {
        // buildGetUrl is called without params because the POST arguments travel in the body built
        // below, not in the URL.
        String url = buildGetUrl("member_index", "member_buy_videos");
        if (bib == null) {
            LogUtil.e("TTError", "member_buy_videos 参数bib为null");
        }
        BIBStart(bib);
        RequestParams  params = new RequestParams();
        params.addBodyParameter("key",key);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
    /**
     * Sends a POST to member_favorites/favorites_list with the key and the page number in the
     * body. curpage is sent as text, so page 2 goes out as 2, and the reply becomes a GoodsModel
     * list.
     */
    public void getFavoritesList(String key,int curpage,final BaseModelIB bib) {
        String url = buildGetUrl("member_favorites", "favorites_list");
        if (bib == null) {
            LogUtil.e("TTError", "favorites_list 参数bib为null");
        }
        BIBStart(bib);
        RequestParams  params = new RequestParams();
        params.addBodyParameter("key",key);
        params.addBodyParameter("curpage",String.valueOf(curpage));

        genHttpUtils().send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Requests one page of paintings/paintings_list with gc_id always sent as 1 and no gc_sort.
     * For another gc_id or a sort order, use the four-argument overload below, which calls the
     * same endpoint.
     */
    public void getPaintingList(int curpage, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("gc_id", String.valueOf(1));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        String url = buildGetUrl("paintings", "paintings_list", params);
        if (bib == null) {
            LogUtil.e("TTError", "paintings_list 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends the same paintings/paintings_list request with gc_id and gc_sort chosen by the caller.
     * Example: (1, 3, 0) puts gc_id 1, curpage 3 and gc_sort 0 in the query; a gc_sort of 0 is
     * still sent, not treated as absent.
     */
    public void getPaintingList(int gc_id, int curpage, int gc_sort, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("gc_id", String.valueOf(gc_id));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        params.addQueryStringParameter("gc_sort", String.valueOf(gc_sort));
        String url = buildGetUrl("paintings", "paintings_list", params);
        if (bib == null) {
            LogUtil.e("TTError", "paintings_list 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Requests one page of videos/videos_list with gc_id fixed at 2 and no gc_sort. The
     * four-argument overload below takes both values from the caller.
     */
    public void getVideoList(int curpage, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("gc_id", String.valueOf(2));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        String url = buildGetUrl("videos", "videos_list", params);
        if (bib == null) {
            LogUtil.e("TTError", "videos_list 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends the videos list request with gc_id, curpage and gc_sort from the caller, all three
     * always sent. The reply becomes a GoodsModel list, as in the one-argument form.
     */
    public void getVideoList(int gc_id, int curpage, int gc_sort, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("gc_id", String.valueOf(gc_id));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        params.addQueryStringParameter("gc_sort", String.valueOf(gc_sort));
        String url = buildGetUrl("videos", "videos_list", params);
        if (bib == null) {
            LogUtil.e("TTError", "videos_list 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Requests one page of art_clothes/art_clothes_list with gc_id fixed at 3 and no gc_sort.
     */
    public void getClothingList(int curpage, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("gc_id", String.valueOf(3));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        String url = buildGetUrl("art_clothes", "art_clothes_list", params);
        if (bib == null) {
            LogUtil.e("TTError", "art_clothes_list 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends the clothing list request with gc_id, curpage and gc_sort from the caller, each sent
     * even when it is 0.
     */
    public void getClothingList(int gc_id, int curpage, int gc_sort, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("gc_id", String.valueOf(gc_id));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        params.addQueryStringParameter("gc_sort", String.valueOf(gc_sort));
        String url = buildGetUrl("art_clothes", "art_clothes_list", params);
        if (bib == null) {
            LogUtil.e("TTError", "art_clothes_list 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 搜索产品
     *
     * @param key_words       关键字，null 不限制
     * @param gc_id           为0时返回展览列表
     * @param goods_price_low -1 为不限
     * @param goods_price_up  -1 为不限
     * @param city_id         -1 为全城市
     * @param time_begin      null 不限制
     * @param time_end        null 不限制
     * @param sort_id         -1 //不排序
     */

    public void searchGoods(String key_words, int gc_id, double goods_price_low, double goods_price_up, int city_id, String time_begin, String time_end, int sort_id, int curpage, final GoodsModel.BaseModelIB bib) {

        // Optional filters are added only when they differ from their sentinels, null for strings
        // and -1 for numbers; gc_id and curpage are always sent. Example: searchGoods(null, 1, -1,
        // 500, -1, null, null, -1, 1, bib) sends just gc_id 1, goods_price_up 500.0 and curpage 1.
        RequestParams params = new RequestParams();
        if (key_words != null) {
            params.addQueryStringParameter("key_words", key_words);
        }
        params.addQueryStringParameter("gc_id", String.valueOf(gc_id));
        // The prices are doubles compared with -1, so 0 is a real bound that is sent.
        // String.valueOf on a double adds a decimal, so 500 goes out as 500.0.
        if (goods_price_low != -1) {
            params.addQueryStringParameter("goods_price_low", String.valueOf(goods_price_low));
        }
        if (goods_price_up != -1) {
            params.addQueryStringParameter("goods_price_up", String.valueOf(goods_price_up));
        }
        if (city_id != -1) {
            params.addQueryStringParameter("city_id", String.valueOf(city_id));
        }
        if (time_begin != null) {
            params.addQueryStringParameter("time_begin", time_begin);
        }
        if (time_end != null) {
            params.addQueryStringParameter("time_end", time_end);
        }

        if (sort_id != -1) {
            params.addQueryStringParameter("sort_id", String.valueOf(sort_id));
        }
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        // search_goods_list is fetched with GET, so every filter added above is encoded into this
        // URL.
        String url = buildGetUrl("home_page", "search_goods_list", params);

        if (bib == null) {
            LogUtil.e("TTError", "search_goods_list 参数为null");
        }
        // GoodsModel.this.BIBStart calls the same inherited method that the other requests call as
        // plain BIBStart.
        GoodsModel.this.BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    // The anonymous callback reads gc_id, so the parameter must not be reassigned
                    // anywhere in this method. With gc_id 0 the payload is parsed as ActivityModel
                    // items, so the list handed to bib holds ActivityModel, and callers must cast
                    // according to the gc_id they passed.
                    if (gc_id == 0) {
                        ArrayList<ActivityModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<ActivityModel>>() {
                        }.getType());
                        BIBSucessful(bib, gmList);
                    } else {
                        // Any gc_id other than 0, including negative values, gets a list of
                        // GoodsModel items.
                        ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                        }.getType());
                        BIBSucessful(bib, gmList);
                    }

                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * 所有类型的作品共用的态度标记
     *
     * @param key
     * @param goods_id
     * @param is_praise
     * @param bib
     */
    public void mark(String key, int goods_id, int is_praise, final BaseModelIB bib) {
        // Sends a POST to member_index/member_attitudes with key, goods_id and is_praise in the
        // body. On state 1, bib receives the string from getStringDatas rather than a parsed
        // model.
        String url = buildGetUrl("member_index", "member_attitudes");
        if (bib == null) {
            LogUtil.e("TTError", "member_attitudes 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_id", String.valueOf(goods_id));
        params.addBodyParameter("is_praise", String.valueOf(is_praise));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    BIBSucessful(bib, rm.getStringDatas());
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends a POST to member_onsell/member_onsell_clothes. type and curpage are converted to text
     * and sent as given, and the reply is parsed into a GoodsModel list.
     */
    public void getOnsellClothing(String key, int type, int curpage, final BaseModelIB bib) {
        String url = buildGetUrl("member_onsell", "member_onsell_clothes");
        if (bib == null) {
            LogUtil.e("TTError", "member_onsell_clothes 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("curpage", String.valueOf(curpage));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Works like getOnsellClothing against member_onsell_paintings, with the same key, type and
     * curpage body fields.
     */
    public void getOnsellPaintings(String key, int type, int curpage, final BaseModelIB bib) {
        String url = buildGetUrl("member_onsell", "member_onsell_paintings");
        if (bib == null) {
            LogUtil.e("TTError", "member_onsell_paintings 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("curpage", String.valueOf(curpage));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Works like getOnsellClothing against member_onsell_videos, with the same three body fields
     * and a GoodsModel list as the result.
     */
    public void getOnsellVideos(String key, int type, int curpage, final BaseModelIB bib) {
        String url = buildGetUrl("member_onsell", "member_onsell_videos");
        if (bib == null) {
            LogUtil.e("TTError", "member_onsell_videos 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("curpage", String.valueOf(curpage));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends a POST to member_onsell/member_clothes_addstorage with goods_id and goods_storage as
     * text. On success, bib gets the reply's string data.
     */
    public void addStorage(String key, int goods_id, int goods_storage, final BaseModelIB bib) {
        String url = buildGetUrl("member_onsell", "member_clothes_addstorage");
        if (bib == null) {
            LogUtil.e("TTError", "member_clothes_addstorage 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_id", String.valueOf(goods_id));
        params.addBodyParameter("goods_storage", String.valueOf(goods_storage));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    BIBSucessful(bib, rm.getStringDatas());
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends a POST to member_onsell/member_pulloff_shelves. goods_id is a String here and goes
     * into the body unchanged, unlike deleteOnsell, which converts an int.
     */
    public void offShelve(String key, String goods_id, final BaseModelIB bib) {
        String url = buildGetUrl("member_onsell", "member_pulloff_shelves");
        if (bib == null) {
            LogUtil.e("TTError", "member_pulloff_shelves 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_id", goods_id);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    BIBSucessful(bib, rm.getStringDatas());
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Works like offShelve against member_pullon_shelves, again taking goods_id as a String and
     * sending it unchanged.
     */
    public void upShelve(String key, String goods_id, final BaseModelIB bib) {
        String url = buildGetUrl("member_onsell", "member_pullon_shelves");
        if (bib == null) {
            LogUtil.e("TTError", "member_pullon_shelves 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_id", goods_id);
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    BIBSucessful(bib, rm.getStringDatas());
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends a POST to member_onsell/member_toexamine_del with goods_id converted from an int.
     * Success passes the reply's string data to bib.
     */
    public void deleteOnsell(String key, int goods_id, final BaseModelIB bib) {
        String url = buildGetUrl("member_onsell", "member_toexamine_del");
        if (bib == null) {
            LogUtil.e("TTError", "member_toexamine_del 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_id", String.valueOf(goods_id));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    BIBSucessful(bib, rm.getStringDatas());
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends a POST to member_onsell/member_toexamine_edit with all nine fields in the body. String
     * fields go in as given and numbers are converted with String.valueOf, so presell_days 7
     * becomes 7 and goods_price 1200 becomes 1200.0.
     */
    public void editPaintingsOnSell(String key, int goods_id, int gc_id, String goods_name, String goods_size, String goods_material, String goods_jingle, int presell_days, double goods_price, final BaseModelIB bib) {
        String url = buildGetUrl("member_onsell", "member_toexamine_edit");
        if (bib == null) {
            LogUtil.e("TTError", "member_toexamine_edit 参数bib为null");
        }
        BIBStart(bib);
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        params.addBodyParameter("goods_id", String.valueOf(goods_id));
        params.addBodyParameter("gc_id", String.valueOf(gc_id));
        params.addBodyParameter("goods_name", goods_name);
        params.addBodyParameter("goods_size", goods_size);
        params.addBodyParameter("goods_material", goods_material);
        params.addBodyParameter("goods_jingle", goods_jingle);
        params.addBodyParameter("presell_days", String.valueOf(presell_days));
        params.addBodyParameter("goods_price", String.valueOf(goods_price));
        genHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    BIBSucessful(bib, rm.getStringDatas());
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends a GET to friends_home_page/friends_paintings with member_id, type and curpage in the
     * query and no key. The reply is parsed into a GoodsModel list.
     */
    public void getOthersPaintingList(int member_id, int type, int curpage, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("member_id", String.valueOf(member_id));
        params.addQueryStringParameter("type", String.valueOf(type));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        String url = buildGetUrl("friends_home_page", "friends_paintings", params);
        if (bib == null) {
            LogUtil.e("TTError", "friends_paintings 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Works like getOthersPaintingList against friends_videos, but without a type parameter.
     */
    public void getOthersVideoList(int member_id, int curpage, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("member_id", String.valueOf(member_id));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        String url = buildGetUrl("friends_home_page", "friends_videos", params);
        if (bib == null) {
            LogUtil.e("TTError", "friends_videos 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Works like getOthersPaintingList against friends_clothes, with the same member_id, type and
     * curpage query fields.
     */
    public void getOthersClothingList(int member_id, int type, int curpage, final BaseModelIB bib) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("member_id", String.valueOf(member_id));
        params.addQueryStringParameter("type", String.valueOf(type));
        params.addQueryStringParameter("curpage", String.valueOf(curpage));
        String url = buildGetUrl("friends_home_page", "friends_clothes", params);
        if (bib == null) {
            LogUtil.e("TTError", "friends_clothes 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    ArrayList<GoodsModel> gmList = ThtGson.genGson().fromJson(rm.getJsonDatas(), new TypeToken<ArrayList<GoodsModel>>() {
                    }.getType());
                    BIBSucessful(bib, gmList);
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }

    /**
     * Sends a GET to goods/member_share with only goods_id in the query and no key. On state 1,
     * bib receives the reply's string data rather than a parsed model.
     */
    public void share(int goods_id, final BaseModelIB bib) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("goods_id", String.valueOf(goods_id));
        String url = buildGetUrl("goods", "member_share", params);
        if (bib == null) {
            LogUtil.e("TTError", "member_share 参数为null");
        }
        BIBStart(bib);
        genHttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> resultInfo) {
                ResultsModel rm = ResultsModel.getInstanseFromStr(resultInfo.result);
                if (rm.getState() == 1) {
                    BIBSucessful(bib, rm.getStringDatas());
                } else {
                    BIBFailed(bib, rm);
                }
            }

            @Override
            public void onFailure(HttpException exception, String resultInfo) {
                BIBFailed(bib, new ResultsModel(-999, "网络超时"));
            }
        });
    }
}
