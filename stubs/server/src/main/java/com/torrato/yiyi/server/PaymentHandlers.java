// Backend stand-in: payment channels (list, WeChat prepay, UnionPay tn, Alipay order signing).
package com.torrato.yiyi.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The payment channels of table "payment" (alipay, wxpay, ylpay). Starting a channel for a pay_sn
 * checks that the member has unpaid orders under it and that the amount is what is left to pay;
 * the channels' own hosts are not rebuilt, so a signature is a SHA-256 over the data and a secret
 * of this stand-in, and no order becomes paid through a channel here.
 */
public final class PaymentHandlers {
    private static final String SECRET = "yiyi-stand-in";
    private static final Pattern TRADE_NO = Pattern.compile("out_trade_no=\"([^\"]*)\"");
    private static final Pattern TOTAL_FEE = Pattern.compile("total_fee=\"([^\"]*)\"");

    private PaymentHandlers() {
    }

    public static void register(Map<String, Handler> routes) {
        routes.put("member_payment/payment_list", PaymentHandlers::list);
        routes.put("member_payment/wxunifiedorder", PaymentHandlers::wxUnifiedOrder);
        routes.put("member_payment/unionpay", PaymentHandlers::unionpay);
        routes.put("member_payment/create_sign", PaymentHandlers::createSign);
    }

    static Object list(Request r) {
        r.member();
        return Store.array(r.store.table("payment"));
    }

    /** Fen left to pay on the member's unpaid orders of pay_sn, or a refusal. */
    static long toPay(Request r, JsonObject m, String paySn) {
        double left = 0;
        List<JsonObject> orders = r.store.where("orders", "pay_sn", paySn);
        for (JsonObject o : orders) {
            if (CartHandlers.intField(o, "buyer_id") == CartHandlers.intField(m, "member_id") && CartHandlers.intField(o, "order_state") == 10) {
                left += o.has("api_pay_amount") ? o.get("api_pay_amount").getAsDouble()
                        : o.get("order_amount").getAsDouble() - (o.has("pd_amount") ? o.get("pd_amount").getAsDouble() : 0);
            }
        }
        if (left <= 0) throw new ApiError("订单不存在或已支付");
        return Math.round(left * 100);
    }

    /** Checks that the fen asked for are what is left to pay on pay_sn. */
    static void checkAmount(Request r, JsonObject m, String paySn, long fen) {
        if (fen != toPay(r, m, paySn)) throw new ApiError("支付金额与订单不符");
    }

    static String sign(String data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((data + SECRET).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat's prepay parameters for the unpaid orders of pay_sn (api_pay_amount in fen). */
    static Object wxUnifiedOrder(Request r) {
        JsonObject m = r.member();
        String paySn = r.required("pay_sn", "订单不存在或已支付");
        checkAmount(r, m, paySn, r.intParam("api_pay_amount", -1));
        JsonObject out = new JsonObject();
        out.addProperty("prepayid", "wx" + sign(paySn + System.nanoTime()).substring(0, 28));
        out.addProperty("partnerid", "1900000000");
        out.addProperty("noncestr", sign(String.valueOf(System.nanoTime())).substring(0, 32));
        out.addProperty("timestamp", System.currentTimeMillis() / 1000);
        out.addProperty("pay_sn", paySn);
        out.addProperty("sign", sign(out.toString()).toUpperCase());
        return out;
    }

    /** UnionPay's transaction number (tn) for the unpaid orders of pay_sn (api_pay_amount in fen). */
    static Object unionpay(Request r) {
        JsonObject m = r.member();
        String paySn = r.required("pay_sn", "订单不存在或已支付");
        checkAmount(r, m, paySn, r.intParam("api_pay_amount", -1));
        return String.valueOf(Math.abs(Long.parseLong(sign(paySn + System.nanoTime()).substring(0, 15), 16)));
    }

    /** Signs an Alipay order_info whose out_trade_no is an unpaid pay_sn of the member and whose total_fee (yuan) is left to pay. */
    static Object createSign(Request r) {
        JsonObject m = r.member();
        String info = r.required("order_info", "订单信息有误");
        Matcher no = TRADE_NO.matcher(info);
        Matcher fee = TOTAL_FEE.matcher(info);
        if (!no.find() || !fee.find()) throw new ApiError("订单信息有误");
        long fen;
        try {
            fen = Math.round(Double.parseDouble(fee.group(1)) * 100);
        } catch (NumberFormatException e) {
            throw new ApiError("订单信息有误");
        }
        checkAmount(r, m, no.group(1), fen);
        JsonObject out = new JsonObject();
        out.addProperty("order_info", info);
        out.addProperty("sign", Base64.getEncoder().encodeToString(sign(info).getBytes(StandardCharsets.UTF_8)));
        return out;
    }
}
