/*
 * Copies the activity timing fields from a SKU configuration reply onto the order row at position
 * and redraws only that row.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.ActConfigBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetSkuActivityConfigObserver(private val activity: MyOrderListActivity,private val position: Int) : BaseObserver<ActConfigBean>(activity) {
    override fun onSuccess(t: ActConfigBean?) {
        if (t != null) {
            // Runs only for a code-0 reply with data while activity.list is non-empty; each of the
            // four time fields is overwritten only by a non-null value, otherwise the earlier one
            // stays.
            if (t.code ==0 && t.data != null && activity.list!!.isNotEmpty()){
                if (t.data!!.advanceStartTime != null){
                    activity.list!![position].advanceStartTime = t.data!!.advanceStartTime
                }
                if (t.data!!.advanceEndTime != null){
                    activity.list!![position].advanceEndTime = t.data!!.advanceEndTime
                }
                if (t.data!!.paymentStartTime != null){
                    activity.list!![position].paymentStartTime = t.data!!.paymentStartTime
                }
                if (t.data!!.paymentEndTime != null){
                    activity.list!![position].paymentEndTime = t.data!!.paymentEndTime
                }
                // paymentTimeStatus is copied even when null, unlike the time fields above.
                activity.list!![position].paymentTimeStatus = t.data!!.paymentTimeStatus
                activity.adapter!!.notifyItemChanged(position)
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
