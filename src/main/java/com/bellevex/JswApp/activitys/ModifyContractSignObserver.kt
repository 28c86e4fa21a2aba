/*
 * Handles the server reply after SignActivity submits a contract signature. A zero code opens the
 * success screen carrying the activity's skuId, spuType and orderId, posts SignSuccessEvent and
 * finishes the signing screen. Any other code shows the server message as a toast when one is
 * present.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.SignSuccessEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

class ModifyContractSignObserver(private val activity: SignActivity) : BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        t?.run {
            if (t.code == 0) {
                activity.startActivity(Intent(activity, SignSuccessActivity::class.java).putExtra("skuId", activity.skuId).putExtra("spuType", activity.spuType).putExtra("orderId", activity.orderId))
                EventBus.getDefault().post(SignSuccessEvent())
                activity.finish()
            }else {
                message?.let {
                    message?.run {
                        activity.toast(message!!)
                    }
                }
            }
        }
    }

    /**
     * Failures get no handling in this override.
     */
    override fun onFail(e: ApiException?) {

    }
}
