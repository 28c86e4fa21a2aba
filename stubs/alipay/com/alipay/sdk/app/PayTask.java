// Stand-in for the Alipay SDK (com.alipay.sdk): no payment goes through. payV2 checks the order
// string's fields and answers as the SDK does for a payment that did not complete: resultStatus
// 4000 (order payment failed) for an order string without app_id, biz_content and sign, otherwise
// 6002 (network error: no Alipay server can be reached). Never 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The activity the SDK would show its pages over; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's call, so it must not run on the main thread. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("PayTask.payV2 must not be called on the main thread");
        }
        Map<String, String> result = new HashMap<>();
        result.put("result", "");
        if (!hasOrderFields(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        } else {
            result.put("resultStatus", "6002");
            result.put("memo", "网络连接出错");
        }
        return result;
    }

    private static boolean hasOrderFields(String orderInfo) {
        if (orderInfo == null || orderInfo.isEmpty()) return false;
        Uri parsed = Uri.parse("alipay://pay?" + orderInfo);
        for (String key : new String[]{"app_id", "biz_content", "sign"}) {
            String value = parsed.getQueryParameter(key);
            if (value == null || value.isEmpty()) return false;
        }
        return true;
    }
}
