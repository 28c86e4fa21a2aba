/*
 * Shuts down replay playback once the action-log request returns, only when the observer was built
 * with isFinish true. Success and failure run the same steps on the owning RePlayActivity: reset
 * duration, clear pending handler work, release and stop the players, stop the timer task, then
 * finish the screen. With isFinish false the reply changes nothing.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class AddUserCourseActionLogObserver(private val activity: RePlayActivity,private val isFinish: Boolean): BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (isFinish) {
            activity.duration = 0
            // Pending runnable and messages 1 to 3 are removed only when a runnable is set, so
            // none of them runs after the screen closes.
            if (activity.runnable != null) {
                activity.handler.removeCallbacks(activity.runnable!!)
                activity.handler.removeMessages(1)
                activity.handler.removeMessages(2)
                activity.handler.removeMessages(3)
            }
            if (activity.dwLive != null) {
                // The player is released only inside the dwLive branch, so it is left alone when
                // dwLive is null.
                if (activity.player != null) {
                    activity.player!!.release()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.pause()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.stop()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.onDestroy()
                }
            }
            activity.stopTimerTask()
            // finish() runs last, after every resource above has been released.
            activity.finish()
        }
    }

    override fun onFail(e: ApiException?) {
        // Same shutdown as onSuccess, so a failed log request still closes the screen.
        if (isFinish) {
            activity.duration = 0
            if (activity.runnable != null) {
                activity.handler.removeCallbacks(activity.runnable!!)
                activity.handler.removeMessages(1)
                activity.handler.removeMessages(2)
                activity.handler.removeMessages(3)
            }
            if (activity.dwLive != null) {
                if (activity.player != null) {
                    activity.player!!.release()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.pause()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.stop()
                }
                if (activity.dwLive != null) {
                    activity.dwLive!!.onDestroy()
                }
            }
            activity.stopTimerTask()
            activity.finish()
        }
    }
}
