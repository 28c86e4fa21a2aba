/*
 * Turns the order-detail reply fetched after a payment SDK reports success into the next screen. A
 * paid order (payStatus "2") posts PaySuccessEvent on EventBus and opens one of three success
 * screens. Any other status opens PayErrorActivity with the skuId. Both outcomes finish the
 * OrderPayActivity the observer was built with; a non-zero code only shows the server message and
 * leaves that screen open.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent

import com.bellevex.JswApp.entity.OrderDetailBean
import com.bellevex.JswApp.event.PaySuccessEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

class GetUserOrderObserver(
    private val activity: OrderPayActivity,
    private val orderId: String
) :
    BaseObserver<OrderDetailBean>(activity) {
    override fun onSuccess(t: OrderDetailBean?) {
        if (t != null) {
            // Code 0 with non-null data is the only reply acted on; a null reply falls through
            // with no effect.
            if (t.code == 0 && t.data != null) {
                if (t.data.payStatus != null && t.data.payStatus == "2") {
                    EventBus.getDefault().post(PaySuccessEvent())
                    // One fixed skuId gets its own success screen, opened with no extras and
                    // before signType is looked at.
                    if (activity.skuId == "1463456002256326658") {
                        activity.startActivity(
                            Intent(
                                activity,
                                SlkbPaySuccessActivity::class.java
                            )
                        )
                    } else {

                        // signType "1" leads to the agreement screen; in both remaining branches a
                        // null productType is sent as spuType "1".
                        if (t.data.signType != null && t.data.signType == "1") {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    PaySuccessAgreementActivity::class.java
                                )
                                    .putExtra("orderId", orderId)
                                    .putExtra(
                                        "spuType",
                                        if (t.data.productType != null) t.data.productType else "1"
                                    )
                            )
                        } else {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    PaySuccessActivity::class.java
                                )
                                    .putExtra(
                                        "spuType",
                                        if (t.data.productType != null) t.data.productType else "1"
                                    )
                                    .putExtra("skuId", activity.skuId)
                                    .putExtra("orderId", orderId)
                            )
                        }

                    }
                } else {
                    // Any payStatus other than "2", null included, lands here even though the SDK
                    // itself reported success.
                    activity.startActivity(
                        Intent(
                            activity,
                            PayErrorActivity::class.java
                        )
                            .putExtra("skuId", activity.skuId)
                    )
                }
                // Runs after either screen is started, so going back from the result screen skips
                // the pay page.
                activity.finish()
            } else {
                if (t.message != null) activity.toast(t.message)
            }
        }
    }

    /**
     * Adds no handling of its own, so a failed query leads to no navigation from here.
     */
    override fun onFail(e: ApiException?) {
    }
}
