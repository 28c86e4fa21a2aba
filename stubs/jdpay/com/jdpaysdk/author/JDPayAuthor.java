// Stand-in for the JD Pay SDK (com.jdpaysdk.author): no payment goes through. author() opens the
// stand-in's AuthorActivity for a result, which answers the caller's onActivityResult with
// resultCode 1024 and a "jdpay_Result" JSON whose payStatus says the payment did not complete.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

public class JDPayAuthor {
    public static final int JDPAY_RESULT_CODE = 1024;
    public static final String JDPAY_RESULT = "jdpay_Result";
    static final int REQUEST_CODE = 100;

    public void author(Activity activity, String orderId, String merchant, String appId, String signData, String extraInfo) {
        Intent intent = new Intent(activity, AuthorActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("merchant", merchant)
                .putExtra("appId", appId)
                .putExtra("signData", signData)
                .putExtra("extraInfo", extraInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
