package com.bellevex.JswApp.activitys

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.fragments.MockExamFragment
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * Adds questions to a mock exam screen: each one joins answerList and gets its MockExamFragment
 * page, then the pager, the type label and the question numbers are refreshed. Shared by the
 * observers that load the screen's questions.
 */
internal fun MockTakingExamActivity.addMockQuestions(
    records: List<RespExerciseListEntity.DataBean.RecordsBean>,
    examPaperId: String
) {
    val total = answerList.size + records.size
    for (record in records) {
        fragmentList.add(
            MockExamFragment().newInstance(record, answerList.size, total, examPaperId, mockType, batchNo)
        )
        answerList.add(record)
    }
    findViewById<ViewPager>(R.id.examVp).adapter?.notifyDataSetChanged()
    if (answerList.isEmpty()) {
        findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
        return
    }
    findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    findViewById<TextView>(R.id.examTypeTv).text =
        QuestionTools.getQuestionTypeName(answerList[positionIndex].type)
    setTipNumber()
}
