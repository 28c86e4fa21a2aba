/*
 * Handles the reply to the points-award request. On a code 0 reply it switches scoreLl to the done
 * background, sets doScare, and slides the card out 1.5 s later. A null reply, any other code or a
 * failure changes nothing.
 */
package com.bellevex.JswApp.activitys

import android.os.Handler
import android.widget.LinearLayout
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GainAppWatchPointObserver(private val activity: RePlayActivity): BaseObserver<RespBaseInfo>(activity) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null) {
            if (t.code == 0) {
                activity.findViewById<LinearLayout>(R.id.scoreLl).setBackgroundResource(R.drawable.icon_live_do_score)
                activity.doScare = true
                val handler = Handler()
                handler.postDelayed(Runnable {
                    // The view is looked up again when the delayed task runs rather than captured
                    // now.
                    val view = activity.findViewById<LinearLayout>(R.id.scoreLl)
                    activity.cardSlideToRight(view)
                }, 1500)
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
