/*
 * Handles the points-task response for the replay screen: when a task of type 2 still has
 * completions left (finishNum below cycleLimit), it puts that task's pointNum in the score text,
 * shows the score card and starts the card's slide-left animation with isHide false. A failed
 * request changes nothing on screen.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AppIntegralDoRespBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class AppPointTaskListObserver(private val activity: RePlayRecordingActivity) : BaseObserver<AppIntegralDoRespBean?>(activity) {
    override fun onSuccess(t: AppIntegralDoRespBean?) {
        if (t != null && t.code == 0) {
            if (t.data != null && t.data!!.isNotEmpty()) {
                var isDismiss = false
                // When several type 2 tasks qualify, each one overwrites the text, so the last
                // qualifying task in the list is the one shown.
                for (bean in t.data!!) {
                    if (bean.taskType == 2) {
                        if (bean.finishNum < bean.cycleLimit) {
                            activity.findViewById<TextView>(R.id.scoreTv).text = bean.pointNum
                            activity.findViewById<LinearLayout>(R.id.scoreLl).visibility = View.VISIBLE
                            isDismiss = true
                        }
                    }
                }
                if (isDismiss) {
                    val view = activity.findViewById<LinearLayout>(R.id.scoreLl)
                    activity.cardSlideToLeft(view, false)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
