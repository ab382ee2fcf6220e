package com.torrato.yiyi.model;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.torrato.yiyi.common.utils.LogUtil;
import com.torrato.yiyi.model.GsonAdapter.ThtGson;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Base of every model: the shop server's address, the request URLs, the HTTP client, the
 * callback helpers and JSON round trips.
 */
public class BaseModel implements Serializable {

    /**
     * host[:port] of the shop server, without scheme. Read from the system property
     * "yiyi.host", else the string resource "server_host".
     */
    public static String HOSTIP = System.getProperty("yiyi.host", "127.0.0.1:8765");

    /**
     * In the models here, StartOp comes first, then exactly one of successful or failed.
     */
    public interface BaseModelIB {
        void StartOp();

        void successful(Object o);

        void failed(ResultsModel rm);
    }

    /**
     * A request callback that is also told the upload or download progress.
     */
    public interface BaseModelIB2 extends BaseModelIB {
        void onLoading(long total, long current, boolean isUploading);
    }

    /**
     * act and op are put in unencoded; the callers here pass fixed names.
     */
    public static String buildGetUrl(String act, String op) {
        return "http://" + HOSTIP + "/mobile/index.php?act=" + act + "&op=" + op;
    }

    /**
     * The query-string parameters of q travel in the URL; its body parameters stay for send.
     */
    public static String buildGetUrl(String act, String op, RequestParams q) {
        StringBuilder url = new StringBuilder(buildGetUrl(act, op));
        if (q != null) {
            // Values are UTF-8 URL-encoded but keys are not, and a null value is sent empty:
            // "&a=x&b=".
            for (Map.Entry<String, String> e : q.getQueryStringParams().entrySet()) {
                url.append('&').append(e.getKey()).append('=').append(encode(e.getValue()));
            }
        }
        return url.toString();
    }

    public String buildLogisticsUrl(String shipping_code) {
        // A null shipping_code still adds "&shipping_code=" with an empty value.
        return buildGetUrl("logistics", "logistics_url") + "&shipping_code=" + encode(shipping_code);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 must exist on every Java platform, so the raw value is only a formal fallback.
            return value;
        }
    }

    public static HttpUtils genHttpUtils() {
        // A new client for every request; nothing is shared between calls.
        return new HttpUtils();
    }

    public static void BIBStart(BaseModelIB bib) {
        // Null callbacks are logged and skipped, so a request can run with nobody told of its
        // result.
        if (bib == null) {
            LogUtil.e("TTError", "BIBStart bib为null");
            return;
        }
        bib.StartOp();
    }

    public static void BIBSucessful(BaseModelIB bib, Object o) {
        if (bib == null) {
            LogUtil.e("TTError", "BIBSucessful bib为null");
            return;
        }
        bib.successful(o);
    }

    public static void BIBFailed(BaseModelIB bib, ResultsModel rm) {
        if (bib == null) {
            LogUtil.e("TTError", "BIBFailed bib为null");
            return;
        }
        bib.failed(rm);
    }

    public static void BIBOnLoading(BaseModelIB2 bib, long total, long current, boolean isUploading) {
        if (bib == null) {
            LogUtil.e("TTError", "BIBOnLoading bib为null");
            return;
        }
        bib.onLoading(total, current, isUploading);
    }

    public String toJson() {
        return ThtGson.genGson().toJson(this);
    }

    public BaseModel fromJson(String json) {
        // This uses plain Gson, not the lenient one, so "" in a number field fails here. Output of
        // toJson parses, since numbers are written as numbers there. The result is a new object;
        // this one is left unchanged.
        return new Gson().fromJson(json, getClass());
    }
}
