package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * The whole paper again, for reviewing it (mockType 2): its questions become the screen's pages.
 * The timers were started by the screen itself.
 */
class GetExamPaperTopicAgainObserver(
    private val activity: MockTakingExamActivity,
    private val examPaperId: String
) : BaseObserver<RespExerciseListEntity>(activity) {
    override fun onSuccess(t: RespExerciseListEntity?) {
        activity.customeDialog?.dismiss()
        if (t != null && "0" == t.code && t.data != null) {
            activity.addMockQuestions(t.data.records ?: emptyList(), examPaperId)
        } else {
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(t?.message)
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(e?.message)
    }
}
