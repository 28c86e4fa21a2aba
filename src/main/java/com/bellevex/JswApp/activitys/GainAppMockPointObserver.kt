package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * The points for taking a mock exam. Only a granted request (code 0) with a message shows it; the
 * hand-in goes on whatever the answer.
 */
class GainAppMockPointObserver(private val activity: MockTakingExamActivity) : BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null && t.code == 0 && !t.message.isNullOrBlank()) {
            activity.toast(t.message)
        }
    }

    override fun onFail(e: ApiException?) {
        // the points are optional: a failed request leaves the hand-in alone
    }
}
