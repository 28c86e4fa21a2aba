/*
 * Handles the watch-point gain response. On code 0 it swaps the score card's background, sets the
 * activity's doScare flag and slides the card right 1500 ms later. The slide-right listener then
 * hides the card and shows scoreIv.
 */
package com.bellevex.JswApp.activitys

import android.os.Handler
import android.widget.LinearLayout
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * 积分
 */
internal class ClassRoomActivityGainAppWatchPointObserver(private val activity: ClassRoomActivity) : BaseObserver<RespBaseInfo?>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        // A null response or a non-zero code changes nothing.
        if (t == null) {
            return
        }
        if (t.code == 0) {
            activity.findViewById<LinearLayout>(R.id.scoreLl).setBackgroundResource(R.drawable.icon_live_do_score)

            activity.doScare = true

            // 延迟开启动画
            val handler = Handler()
            handler.postDelayed(Runnable {
                // The view is looked up again when the delayed task runs, not captured beforehand.
                val scoreLl: LinearLayout = activity.findViewById(R.id.scoreLl)
                activity.cardSlideToRight(scoreLl)
            }, 1500)
        }

    }

    override fun onFail(e: ApiException) {}
}
