/*
 * Handles the server reply after exam answers are submitted. It dismisses the activity's progress
 * dialog on success and on failure alike. Only when the response code is zero does it continue.
 * For examStatus 2 it opens ExamReportActivity, passing the report id and the exam context copied
 * from TakingExamActivity. For any other status it shows a saved-data toast. In both cases the
 * exam screen then finishes.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespDataBean
import com.bellevex.JswApp.event.ExercisesRefreshEvent
import com.bellevex.JswApp.utils.DataHolder
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import org.greenrobot.eventbus.EventBus

class SendAnswerObserver constructor(
    private val activity: TakingExamActivity,
    private val examStatus: Int
) : BaseObserver<RespDataBean>(activity) {
    override fun onSuccess(data: RespDataBean?) {
        // The dialog is dismissed before the code check, so a non-zero code also closes it but
        // keeps the exam screen open.
        if (activity.customeDialog != null){
            activity.customeDialog!!.dismiss()
        }
        if (data != null && data.code == 0) {
            // Only examStatus 2 leads to the report screen; for example, a status of 1 just shows
            // the toast and finishes.
            if (examStatus == 2) {
                EventBus.getDefault().post(ExercisesRefreshEvent())
                val intent = Intent(activity, ExamReportActivity::class.java)
                // The response's data field is passed on as the report id.
                intent.putExtra("reportId", data.data)
                intent.putExtra("subjectId", activity.subjectId)
                intent.putExtra(
                    "title",
                    activity.findViewById<TextView>(R.id.exercises_subjectTv).text.toString()
                )
                intent.putExtra("relationType", activity.relationType)
                intent.putExtra("catg", activity.catg)
                intent.putExtra("id", activity.relationId)
                intent.putExtra("sourceFrom", activity.sourceFrom)
                if (activity.intent.hasExtra("examlist")) {
                    DataHolder.getInstance().getData("examlist")
                    intent.putExtra("examlist", "examlist")
                }
                activity.startActivity(intent)
                activity.finish()
            } else {
                activity.toast("做题数据已为您保存成功")
                activity.finish()
            }
        }
    }

    override fun onFail(e: ApiException) {
        if (activity.customeDialog != null){
            activity.customeDialog!!.dismiss()
        }
    }
}
