/*
 * Records on the order row at position whether its SKU has gifts, then refreshes the whole adapter
 * from activity.list, which must be non-null and still contain position.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.BeanGiftList
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetGiftListObserver(private val activity: MyOrderListActivity,private val position: Int) : BaseObserver<BeanGiftList>(activity) {

    override fun onSuccess(t: BeanGiftList?) {
        if (t != null) {
            if (t.code == 0) {
                // chooseGiftFlag becomes "0" only for a code-0 reply with a non-empty data list; a
                // null reply, another code, or null or empty data set it to an empty string.
                if (t.data != null && t.data!!.isNotEmpty()){
                    activity.list!![position].chooseGiftFlag = "0"
                } else {
                    activity.list!![position].chooseGiftFlag = ""
                }
            } else {
                activity.list!![position].chooseGiftFlag = ""
            }
        } else {
            activity.list!![position].chooseGiftFlag = ""
        }
        activity.adapter?.refresh(activity.list)
    }

    override fun onFail(e: ApiException?) {
    }
}
