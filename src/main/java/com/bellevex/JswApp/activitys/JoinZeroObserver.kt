package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * Joining a zero-price course: once the server accepts, the joined popup plays (its end reloads
 * the purchase state); a refusal shows the server's message.
 */
class JoinZeroObserver(private val activity: CourseDetailActivity) : BaseObserver<RespBaseInfo>(activity) {

    override fun onSuccess(t: RespBaseInfo?) {
        if (t == null) return
        if (t.code == 0) {
            activity.showClassALertWindow()
        } else if (t.message != null) {
            ToastUtil.showShort(activity, t.message)
        }
    }

    override fun onFail(e: ApiException?) {}
}
