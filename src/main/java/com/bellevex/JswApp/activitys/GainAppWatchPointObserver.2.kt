package com.bellevex.JswApp.activitys

import android.os.Handler
import android.widget.LinearLayout
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GainAppWatchPointObserver(private val activity: RePlayRecordingActivity) :
    BaseObserver<RespBaseInfo?>(activity) {
    /**
     * Only code 0 counts as points gained. The card takes the done background, doScare is set, and
     * the card slides right after 1500 ms.
     */
    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null && t.code == 0) {
            activity.findViewById<LinearLayout>(R.id.scoreLl).setBackgroundResource(R.drawable.icon_live_do_score)
            activity.doScare = true
            val handler = Handler()
            handler.postDelayed({
                val view = activity.findViewById<LinearLayout>(R.id.scoreLl)
                activity.cardSlideToRight(view)
            }, 1500)
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
