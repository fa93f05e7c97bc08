// Stand-in for com.alipay.sdk.app.PayTask (Alipay billing SDK): reaches no server and takes no
// money. payV2 answers unpaid: resultStatus "4000" for an empty order, else "6001" (the payer left).
// Only a test's own setPaidForTest(true) makes it answer paid: "9000" with a result JSON
// {"alipay_trade_app_pay_response":{...}} built from the order string (app_id, charset, timestamp
// and the fields of its biz_content JSON).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test-only: true makes payV2 answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", activity.getClass().getSimpleName() + " pays " + orderInfo);
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
            result.put("result", "");
        } else if (!paidForTest) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        } else {
            JsonObject wrapper = new JsonObject();
            wrapper.add("alipay_trade_app_pay_response", response(orderInfo));
            wrapper.addProperty("sign_type", "RSA2");
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", wrapper.toString());
        }
        return result;
    }

    /** The payment answer for an order string "key=value&..." (values URL-encoded). */
    private static JsonObject response(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", "10000");
        response.addProperty("msg", "Success");
        response.addProperty("app_id", order.get("app_id"));
        response.addProperty("charset", order.get("charset"));
        response.addProperty("timestamp", order.get("timestamp"));
        if (order.containsKey("biz_content")) {
            // the order's own fields (out_trade_no, total_amount, ...) come back as they went
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(order.get("biz_content")).getAsJsonObject().entrySet()) {
                response.add(field.getKey(), field.getValue());
            }
        }
        response.addProperty("trade_no", String.valueOf(System.currentTimeMillis()));
        return response;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
