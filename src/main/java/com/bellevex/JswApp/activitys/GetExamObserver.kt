package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * One page of a mock exam's questions (ten at a time). A full page asks for the next one; after
 * the last page the exam starts: the countdown runs to endTime and each question's time counts.
 */
class GetExamObserver(
    private val activity: MockTakingExamActivity,
    private val examPaperId: String
) : BaseObserver<RespExerciseListEntity>(activity) {
    override fun onSuccess(t: RespExerciseListEntity?) {
        activity.customeDialog?.dismiss()
        if (t == null || "0" != t.code || t.data == null) {
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(t?.message)
            return
        }
        val records = t.data.records ?: emptyList()
        activity.addMockQuestions(records, examPaperId)
        if (records.size >= PAGE_SIZE) {
            activity.page++
            activity.getExam(examPaperId)
            return
        }
        if (activity.answerList.isNotEmpty()) {
            activity.initTimer(ToolUtils.dateDiff(App.instance.time, activity.endTime))
            activity.initTakingTimer()
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(e?.message)
    }

    companion object {
        /** The page size getExam asks for. */
        private const val PAGE_SIZE = 10
    }
}
