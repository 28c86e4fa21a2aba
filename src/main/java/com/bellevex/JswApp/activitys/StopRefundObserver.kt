/*
 * Handles the response to a request made from MyOrderListActivity. A non-null response with code 0
 * reloads the order list in REFRESH mode; any other code, or a failure, changes nothing here.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class StopRefundObserver(var activity: MyOrderListActivity): BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t!=null){
            if (t?.code==0){
                activity.getList(RefreshState.REFRESH)
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
