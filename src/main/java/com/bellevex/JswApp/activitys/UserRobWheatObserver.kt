package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * The answer to joining the queue for a free seat (补位). Accepted (code 0): the result is asked
 * for after RESULT_DELAY ms through the room's handler (message 4). Refused: the server's message
 * is shown.
 */
class UserRobWheatObserver(private val activity: LiveActivity) : BaseObserver<RespBaseInfo?>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t == null) return
        if (t.code == 0) {
            activity.handler.sendEmptyMessageDelayed(4, RESULT_DELAY)
        } else if (!t.message.isNullOrEmpty()) {
            activity.toast(t.message!!)
        }
    }

    override fun onFail(e: ApiException?) {
        e?.message?.let { activity.toast(it) }
    }

    companion object {
        /** Time the server takes to hand out the free seats. */
        const val RESULT_DELAY = 3000L
    }
}
