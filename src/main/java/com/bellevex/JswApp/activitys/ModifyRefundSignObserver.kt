/*
 * Handles the server reply after SignActivity submits a refund signature. A zero code opens the
 * success screen with only the activity's workDataId, posts RefundSignSuccessEvent and finishes
 * the signing screen. Any other code toasts the server message when present.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.RefundSignSuccessEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

import org.greenrobot.eventbus.EventBus

class ModifyRefundSignObserver(private val activity: SignActivity) : BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        t?.run {
            if (t.code == 0) {
                activity.startActivity(Intent(activity, SignSuccessActivity::class.java).putExtra("workDataId", activity.workDataId))
                EventBus.getDefault().post(RefundSignSuccessEvent())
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
