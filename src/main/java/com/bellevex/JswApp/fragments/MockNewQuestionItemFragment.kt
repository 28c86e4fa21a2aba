package com.bellevex.JswApp.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.event.UpdateItemAnswerEvent
import com.bellevex.JswApp.event.UpdateScoreEvent
import com.bellevex.JswApp.utils.ToolUtils
import org.greenrobot.eventbus.EventBus

/**
 * A sub-question page of a mock-exam case question (category 5), the mock twin of
 * NewTopicItemFragment: the sub-question and a written answer, kept in its userAnswer (status
 * "1" answered, "3" blank) while typing. 下一题 posts an UpdateItemAnswerEvent (the parent page
 * moves on, or saves and leaves after the last one); 查看解析及评分 posts an UpdateScoreEvent, on
 * which the parent opens its scoring and calls setAnswerAnalysisNew on every sub-question.
 * setMockScore (scoring mode) and showParsing (mock types 3 and 4, review) lock the answer and
 * show the analysis.
 */
class MockNewQuestionItemFragment : BaseFragment() {

    private lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo
    private lateinit var examFather: RespExerciseListEntity.DataBean.RecordsBean
    private var position = 0
    private var fatherPosition = 0
    private var showParsing = false
    private var scoreMode = false

    fun newInstance(
        record: RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo,
        examFather: RespExerciseListEntity.DataBean.RecordsBean,
        position: Int, type: Int, fatherPosition: Int, showParsing: Boolean, mockType: Int
    ): MockNewQuestionItemFragment {
        val fragment = MockNewQuestionItemFragment()
        fragment.exam = record
        fragment.examFather = examFather
        fragment.position = position
        fragment.fatherPosition = fatherPosition
        fragment.showParsing = showParsing
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_mock_new_question_item
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.titleTv).text = ToolUtils.fromHtml(exam.title)
        requireView().findViewById<EditText>(R.id.answerEt).setText(exam.userAnswer)
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.nextTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.lookUpTv).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.answerEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                exam.userAnswer = s?.toString() ?: ""
                exam.status = if (exam.userAnswer.isNullOrBlank()) "3" else "1"
                (activity as MockTakingExamActivity).updateUserAnswer(fatherPosition)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun initData() {
        applyMode()
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nextTv -> {
                ToolUtils.HideKeyboard(v)
                EventBus.getDefault().post(UpdateItemAnswerEvent(position, fatherPosition))
            }
            R.id.lookUpTv -> {
                ToolUtils.HideKeyboard(v)
                EventBus.getDefault().post(UpdateScoreEvent(fatherPosition))
            }
        }
    }

    /** Shows the reference answer, parsing and knowledge point of this sub-question. */
    fun setAnswerAnalysisNew() {
        if (view == null) {
            return
        }
        requireView().findViewById<TextView>(R.id.lookUpTv).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.analysisLl).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.answerTv).text = ToolUtils.fromHtml(exam.answer)
        requireView().findViewById<TextView>(R.id.parsingTv).text =
            if (exam.parsing.isNullOrBlank()) "暂无答案解析" else ToolUtils.fromHtml(exam.parsing)
        val knowledgeTv = requireView().findViewById<TextView>(R.id.knowledgeTv)
        knowledgeTv.visibility = if (exam.knowledge.isNullOrEmpty()) View.GONE else View.VISIBLE
        knowledgeTv.text = exam.knowledge ?: ""
    }

    /** Scoring mode; may come before the page's view exists, then it applies once it does. */
    fun setMockScore() {
        scoreMode = true
        applyMode()
    }

    private fun applyMode() {
        if (view == null) {
            return
        }
        val locked = scoreMode || showParsing
        requireView().findViewById<EditText>(R.id.answerEt).isEnabled = !locked
        requireView().findViewById<TextView>(R.id.nextTv).visibility = if (locked) View.GONE else View.VISIBLE
        if (locked || examFather.showAnalysis) {
            setAnswerAnalysisNew()
        }
    }
}
