/*
 * Confirms a collect or uncollect request. On a zero code it sets collectStatus from the requested
 * praise value and shows a toast with the result. The popup window is dismissed whether the call
 * succeeds, fails or returns another code.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class UserCollectObserver constructor(
    private val activity: TakingExamActivity,
    private val praise: String
) : BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(data: RespBaseInfo?) {
        if (data != null && data.code == 0) {
            // Only the exact string "1" counts as collected; any other praise value gives 0.
            activity.collectStatus = if ("1" == praise) 1 else 0
            if (activity.collectStatus == 0) {
                activity.toast("已取消收藏")
            } else {
                activity.toast("已收藏")
            }
        }
        if (activity.mPopupWindow != null){
            activity.mPopupWindow!!.dismiss()
        }
    }

    override fun onFail(e: ApiException) {
        if (activity.mPopupWindow != null){
            activity.mPopupWindow!!.dismiss()
        }
    }
}
