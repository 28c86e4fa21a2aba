/*
 * Handles the reply to cancelling an after-sale request from the order list: on code 0 it toasts a
 * success message and posts a new ApplySaleAfterEvent on the default EventBus; any other code
 * toasts the server message.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.event.ApplySaleAfterEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import org.greenrobot.eventbus.EventBus

class CancelAfterSaleObserver(private val activity: MyOrderListActivity) :
    BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null) {
            if (t.code == 0) {
                activity.toast("取消成功")
                EventBus.getDefault().post(ApplySaleAfterEvent())
            } else {
                // A null or blank message shows nothing, and a null reply is ignored entirely.
                if (!t.message.isNullOrBlank())
                    activity.toast(t.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
