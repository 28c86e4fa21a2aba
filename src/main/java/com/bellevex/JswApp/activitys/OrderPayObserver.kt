/*
 * Receives the server's payment parameters from orderPay and starts the matching payment SDK,
 * reading payType from the OrderPayActivity to decide which one. The Alipay variants store payInfo
 * in orderString and run payRunnable on a new thread. WeChat builds a PayReq for msgApi, and JD
 * calls JDPayAuthor.author with the activity. Results return to the activity through mHandler, the
 * WeChat EventBus event or onActivityResult.
 */
package com.bellevex.JswApp.activitys

import com.jdpaysdk.author.JDPayAuthor
import com.bellevex.JswApp.entity.RespOrderPayBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.tencent.mm.opensdk.modelpay.PayReq

class OrderPayObserver(private val activity: OrderPayActivity) :
    BaseObserver<RespOrderPayBean>(activity) {

    override fun onSuccess(t: RespOrderPayBean?) {
        if (t != null) {
            if (t.code == 0 && t.data != null) {
                // payTypes 1, 2 and 4 share one Alipay path; the variant was already picked by the
                // payWay sent in the request.
                if (activity.payType == 1 || activity.payType == 2 || activity.payType == 4) {
                    // A null payInfo clears orderString, so payRunnable submits no earlier order
                    // and the gateway answers that the payment failed.
                    activity.orderString = t.data.payInfo ?: ""
                    Thread(activity.payRunnable).start()
                } else if (activity.payType == 0) {
                    // Every null field becomes an empty string, so a partial reply still produces
                    // a request.
                    val req = PayReq()
                    req.appId = if (t.data.appid != null) t.data.appid else ""
                    req.partnerId = if (t.data.partnerid != null) t.data.partnerid else ""
                    req.prepayId = if (t.data.prepayid != null) t.data.prepayid else ""
                    req.packageValue = if (t.data.packageX != null) t.data.packageX else ""
                    req.nonceStr = if (t.data.noncestr != null) t.data.noncestr else ""
                    req.timeStamp = if (t.data.timestamp != null) t.data.timestamp else ""
                    req.sign = if (t.data.sign != null) t.data.sign else ""
                    activity.msgApi?.sendReq(req)
                } else if (activity.payType == 3) {
                    val mJDPayAuthorization = JDPayAuthor()
                    mJDPayAuthorization.author(
                        activity,
                        if (t.data.orderId != null) t.data.orderId else "",
                        if (t.data.merchant != null) t.data.merchant else "",
                        "YOUR_JD_APP_ID",
                        if (t.data.sgin != null) t.data.sgin else "",
                        ""
                    )
                }
            } else {
                // A non-zero code or missing data only shows the server message, if there is one;
                // no SDK is started.
                if (t.message != null) activity.toast(t.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }

}
