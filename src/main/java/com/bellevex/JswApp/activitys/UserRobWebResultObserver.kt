package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bokecc.sdk.mobile.live.DWLive

/**
 * The result of the seat queue: a seat won (code 0) opens the mic panel and asks the room for
 * the call, as the hand button does; otherwise the server's message is shown.
 */
class UserRobWebResultObserver(private val activity: LiveActivity) : BaseObserver<RespBaseInfo?>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t == null || activity.isFinishing) return
        if (t.code == 0) {
            val rtcLl = activity.findViewById<LinearLayout>(R.id.rtcLl)
            if (rtcLl.visibility == View.GONE) {
                rtcLl.visibility = View.VISIBLE
                DWLive.getInstance().startRtcConnect()
            }
        } else if (!t.message.isNullOrEmpty()) {
            activity.toast(t.message!!)
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
