/*
 * Reads the points task list and shows the score card when a task is still open. A record
 * qualifies when taskType is 2 and finishNum is below cycleLimit. Each match writes its pointNum
 * into scoreTv and makes scoreLl visible, then one slide-in follows for the whole list.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AppIntegralDoRespBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetAppPointTaskListObserver(private val activity: RePlayActivity): BaseObserver<AppIntegralDoRespBean>(activity) {
    override fun onSuccess(t: AppIntegralDoRespBean?) {
        if(t != null && t.code == 0){
            if (t.data != null && !t.data.isEmpty()){
                var isEx = false
                for (record in t.data ){
                    // finishNum 1 with cycleLimit 3 qualifies, while 3 with 3 does not; with
                    // several matches the last one's pointNum is what stays shown.
                    if(record.taskType == 2 &&record.finishNum < record.cycleLimit){
                        isEx = true
                        activity.findViewById<TextView>(R.id.scoreTv).text = record.pointNum
                        activity.findViewById<LinearLayout>(R.id.scoreLl).visibility = View.VISIBLE
                    }
                }
                if(isEx){
                    //出现弹框
                    val view = activity.findViewById<LinearLayout>(R.id.scoreLl)
                    activity.cardSlideToLeft(view,false)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
