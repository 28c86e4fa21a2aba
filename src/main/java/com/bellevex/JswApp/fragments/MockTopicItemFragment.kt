package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.entity.RespExerciseListEntity

/**
 * A sub-question page of a mock-exam question with objective sub-questions (see
 * BaseTopicItemFragment). showParsing (mock types 3 and 4) is the review mode; mockType is not
 * needed here. A pick also
 * updates the parent's answered state in MockTakingExamActivity.
 */
class MockTopicItemFragment : BaseTopicItemFragment() {

    fun newInstance(
        record: RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo,
        examFather: RespExerciseListEntity.DataBean.RecordsBean,
        position: Int, type: Int, fatherPosition: Int, showParsing: Boolean, mockType: Int
    ): MockTopicItemFragment {
        val fragment = MockTopicItemFragment()
        fragment.setRecord(record, examFather, position, type, fatherPosition, showParsing)
        return fragment
    }

    override fun onPicked() {
        (activity as MockTakingExamActivity).updateUserAnswer(fatherPosition)
    }

    /** Seconds spent on this sub-question, as saved in its duration. */
    fun setAnswerTime() {
        if (view == null) {
            return
        }
        val useTimeTv = requireView().findViewById<TextView>(R.id.useTimeTv)
        useTimeTv.visibility = View.VISIBLE
        useTimeTv.text = if (exam.duration.isNullOrEmpty()) "" else "用时${exam.duration.toLong()}秒"
    }
}
