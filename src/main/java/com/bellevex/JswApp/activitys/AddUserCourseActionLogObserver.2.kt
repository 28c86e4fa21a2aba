package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * Teardown runs only when isFinish is set. Success and failure run the same steps, so the screen
 * closes whatever the request result.
 */
class AddUserCourseActionLogObserver(private val activity: RePlayRecordingActivity, private val isFinish: Boolean) : BaseObserver<RespBaseInfo?>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (isFinish) {
            activity.duration = 0
            if (activity.runnable != null) {
                // The runnable and messages 1 to 3 are cleared before the player is released, so
                // none of them runs after the stop and release below.
                activity.handler.removeCallbacks(activity.runnable!!)
                activity.handler.removeMessages(1)
                activity.handler.removeMessages(2)
                activity.handler.removeMessages(3)
            }
            if (activity.aliPlayer != null) {
                activity.aliPlayer!!.stop()
                activity.aliPlayer!!.release()
            }
            activity.finish()
        }
    }

    override fun onFail(e: ApiException?) {
        if (isFinish) {
            activity.duration = 0
            if (activity.runnable != null) {
                activity.handler.removeCallbacks(activity.runnable!!)
                activity.handler.removeMessages(1)
                activity.handler.removeMessages(2)
                activity.handler.removeMessages(3)
            }
            if (activity.aliPlayer != null) {
                activity.aliPlayer!!.stop()
                activity.aliPlayer!!.release()
            }
            activity.finish()
        }
    }
}
