/*
 * Turns a report reply for MockTakingExamActivity into its question pages. A reply with code "0"
 * and data goes to addMockQuestions, after the isRight filter when type is 1. A bad reply or a
 * failed request puts loadingLayout in its empty state with the server's or the exception's
 * message.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * The answered paper of a report, shown read-only. type 1 (the wrong-question review, mockType 3)
 * keeps only the questions not answered right, judged as putAnswer counts them; type 0 keeps all.
 */
class GetReportObserver(
    private val activity: MockTakingExamActivity,
    private val type: Int
) : BaseObserver<RespExerciseListEntity>(activity) {
    override fun onSuccess(t: RespExerciseListEntity?) {
        if (t == null || "0" != t.code || t.data == null) {
            activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(t?.message)
            return
        }
        val records = t.data.records ?: emptyList()
        // The reply's examPaperId is used; when it is null, the activity's own examPaperId is
        // passed instead.
        activity.addMockQuestions(
            if (type == 1) records.filter { !isRight(it) } else records,
            t.data.examPaperId ?: activity.examPaperId
        )
    }

    /**
     * A null child list counts as wrong, but an empty one counts as right because all() is true on
     * no items. A missing or unparsable answerScore counts as 0, so "0.5" is right and "abc" is
     * wrong.
     */
    private fun isRight(record: RespExerciseListEntity.DataBean.RecordsBean): Boolean =
        when (QuestionTools.getQuestionType(record.type)) {
            4 -> record.childExamTopicVo?.all { it.status == "1" } ?: false
            1, 2 -> record.status == "1"
            else -> (record.answerScore?.toDoubleOrNull() ?: 0.0) > 0
        }

    override fun onFail(e: ApiException?) {
        activity.findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(e?.message)
    }
}
