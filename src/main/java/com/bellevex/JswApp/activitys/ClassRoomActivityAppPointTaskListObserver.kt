/*
 * Handles the point task list response and shows the score card when a task of type 1 is still
 * under its cycle limit. The card shows that task's pointNum. It then slides the card in through
 * the activity's cardSlideToLeft with hide set to false, so the card stays shown afterwards.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AppIntegralDoRespBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * 积分列表
 */
internal class ClassRoomActivityAppPointTaskListObserver(private val activity: ClassRoomActivity) : BaseObserver<AppIntegralDoRespBean?>(activity) {
    override fun onSuccess(t: AppIntegralDoRespBean?) {
        var isShow = false
        if (t == null) {
            return
        }
        if (t.code == 0 && t.data != null && t.data.isNotEmpty()) {
            for (record in t.data) {
                // A record qualifies while finishNum is below cycleLimit, for example 2 done of 3.
                // If several records qualify, the last one's pointNum stays in the text.
                if (record.taskType == 1 && record.finishNum < record.cycleLimit) {
                    activity.findViewById<TextView>(R.id.scoreTv).text = record.pointNum
                    activity.findViewById<LinearLayout>(R.id.scoreLl).visibility = View.VISIBLE
                    isShow = true
                }
            }

            // The slide runs once after the loop, however many records matched.
            if (isShow) {

                val scoreLl: LinearLayout = activity.findViewById(R.id.scoreLl)
                activity.cardSlideToLeft(scoreLl,false)

            }
        }

    }

    override fun onFail(e: ApiException) {}
}
