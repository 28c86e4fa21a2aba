// Stand-in for the JD Pay SDK (com.jdpaysdk.author): the SDK's payment screen. It reaches no JD
// server, so it answers at once: JDP_PAY_FAIL with the reason (missing order fields, or no
// connection to the payment server), as resultCode 1024 with the JSON in "jdpay_Result".
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;

public class AuthorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean complete = !TextUtils.isEmpty(request.getStringExtra("orderId"))
                && !TextUtils.isEmpty(request.getStringExtra("merchant"))
                && !TextUtils.isEmpty(request.getStringExtra("signData"));
        JsonObject answer = new JsonObject();
        answer.addProperty("payStatus", "JDP_PAY_FAIL");
        answer.addProperty("errorCode", complete ? "NETWORK_ERROR" : "PARAM_ERROR");
        answer.addProperty("errorMessage", complete ? "无法连接支付服务器" : "订单参数不完整");
        setResult(JDPayAuthor.JDPAY_RESULT_CODE, new Intent().putExtra(JDPayAuthor.JDPAY_RESULT, answer.toString()));
        finish();
    }
}
