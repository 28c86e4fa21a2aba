package com.bellevex.JswApp.fragments

import com.bellevex.JswApp.entity.RespExerciseListEntity

/**
 * A sub-question page of a practice question with objective sub-questions (see
 * BaseTopicItemFragment); tipsTag is the practice screen's review mode.
 */
class ExercisesTopicItemFragment : BaseTopicItemFragment() {

    fun newInstance(
        record: RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo,
        examFather: RespExerciseListEntity.DataBean.RecordsBean,
        position: Int, type: Int, fatherPosition: Int, tipsTag: Boolean
    ): ExercisesTopicItemFragment {
        val fragment = ExercisesTopicItemFragment()
        fragment.setRecord(record, examFather, position, type, fatherPosition, tipsTag)
        return fragment
    }

    /** The parent's 解析 switch; in review mode the panel stays open. */
    fun showTip(isShowTip: Boolean, exam: RespExerciseListEntity.DataBean.RecordsBean) {
        examFather = exam
        showTip(isShowTip || review)
    }
}
