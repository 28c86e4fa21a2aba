/*
 * Handles the reply to cancelling one order; the loading dialog closes on both success and
 * failure, and on code 0 only the row at position is patched and redrawn, not reloaded.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class CancelOrderObserver(private val activity: MyOrderListActivity,private val position: Int) : BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        activity.customeDialog?.dismiss()
        if (t!=null){
            if (t.code == 0){
                // activity.list must be non-null and position must still index it; the row gets
                // orderState "6" and auditStatus "9" before notifyItemChanged.
                activity.list!![position].orderState ="6"
                activity.list!![position].auditStatus = "9"
                activity.adapter?.notifyItemChanged(position)
            } else {
                t.message?.let { activity.toast(it) }
            }
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
