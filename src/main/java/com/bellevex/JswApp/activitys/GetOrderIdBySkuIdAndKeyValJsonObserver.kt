/*
 * Handles the order lookup for the activity. Data with an orderId opens the activity's
 * change-selection popup for that order. A successful response with no data falls back to
 * lastLesperiodRecordBySkuId. Non-zero codes, a null orderId and failures do nothing.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespUndeterminedBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetOrderIdBySkuIdAndKeyValJsonObserver(private val activity: MySpecialClassDetailActivity) : BaseObserver<RespUndeterminedBean>(activity) {
    override fun onSuccess(t: RespUndeterminedBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null) {
                    t.data.isFlag
                    if (t.data.orderId!=null) {
                        val orderId = t.data.orderId!!
                        activity.showSelectChangePop(orderId)
                    }
                }else{
                    activity.lastLesperiodRecordBySkuId()
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
