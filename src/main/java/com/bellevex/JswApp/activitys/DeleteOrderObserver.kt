/*
 * Handles the reply to deleting an order: the loading dialog closes either way, and on code 0 the
 * whole list is fetched again with RefreshState.REFRESH rather than removing one row, while other
 * codes toast the server message.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class DeleteOrderObserver(private val activity: MyOrderListActivity) : BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        activity.customeDialog?.dismiss()
        if (t!=null){
            if (t.code == 0){
                activity.getList(RefreshState.REFRESH)
            } else {
                t.message?.let { activity.toast(it) }
            }
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
