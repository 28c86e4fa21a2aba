/*
 * Shows one child question of an exam record as a page: the title HTML goes in a WebView, then
 * either the graded correction HTML or an editable answer box, plus an optional explanation panel.
 * newInstance, which can be called on any instance, builds a fresh fragment and stores the record
 * through setRecord before any lifecycle callback runs. Typing writes straight into the shared
 * record and asks the host TakingExamActivity to refresh the parent question at fatherPosition.
 * The host must be a TakingExamActivity, because its tipsTag decides read-only mode and whether
 * tips show.
 */
package com.bellevex.JswApp.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.TakingExamActivity
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.views.MyWebView

class NewTopicItemFragment :BaseFragment(){
    /**
     * Child question being answered; setRecord stores the caller's reference, so edits made here
     * are visible to every holder of the same object.
     */
    private lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo
    private lateinit var examFather: RespExerciseListEntity.DataBean.RecordsBean
    private var position = 0
    private var fatherPosition = 0
    private var type = 0

    fun newInstance(
        record: RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo,   examFather:RespExerciseListEntity.DataBean.RecordsBean,
        position: Int, type: Int, fatherPosition: Int, tipsTag: Boolean
    ): NewTopicItemFragment {
        val fragment = NewTopicItemFragment()
        fragment.setRecord(record,examFather, position, type, fatherPosition, tipsTag)
        return fragment
    }

    /**
     * Set by initView; showTip returns early while this is false, so a host can call it before the
     * layout exists.
     */
    private var initView = false
    protected  override fun getContentView(): Int {
        return R.layout.fragment_new_top_item
    }

    protected  override fun initView() {
        initView = true
    }

    protected  override fun initListener

        () {
        requireView().findViewById<EditText>(R.id.answerEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every text change and reads the EditText rather than s, then notifies the
            // activity with fatherPosition so the parent record can be updated.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                exam.userAnswer = requireView().findViewById<EditText>(R.id.answerEt).text.toString()
                // Empty or whitespace-only text gives status "3" and score "0"; any other text
                // gives status "1" and copies the full score. For example, typing "a" when score
                // is "5" sets answerScore to "5".
                if (exam.userAnswer == null || exam.userAnswer.isNullOrBlank()) {
                    exam.status = "3"
                    exam.answerScore = "0"
                } else {
                    exam.status = "1"
                    exam.answerScore = exam.score
                }
                (activity as TakingExamActivity).updateNewQuestion(fatherPosition)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    protected  override fun initData() {
        // The title is loaded as inline HTML with no base URL, and the white background is applied
        // both as a color and as a resource.
        if (exam.title != null) {
            requireView().findViewById<WebView>(R.id.titleWeb).setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
            requireView().findViewById<WebView>(R.id.titleWeb).setBackgroundResource(R.color.white)
            requireView().findViewById<WebView>(R.id.titleWeb).loadDataWithBaseURL(null, exam.title.toString(), "text/html", "utf-8", null)
        }
        // A non-empty correction means the question is already graded: the correction HTML
        // replaces the answer box. Otherwise the box is shown again and refilled with the stored
        // userAnswer.
        if (exam.correction != null && exam.correction!!.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.webLl).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.answerEt).visibility = View.GONE
            requireView().findViewById<WebView>(R.id.userAnswerWeb).setBackgroundResource(R.color.color_f7f7f7)
            requireView().findViewById<WebView>(R.id.userAnswerWeb).setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.color_f7f7f7))
            requireView().findViewById<WebView>(R.id.userAnswerWeb).loadDataWithBaseURL(null, exam.correction.toString(), "text/html", "utf-8", null)
        } else {
            requireView().findViewById<LinearLayout>(R.id.webLl).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.answerEt).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.answerEt).setText(exam.userAnswer)
        }
        // When the host's tipsTag is true, the answer box becomes read-only and the tips panel is
        // forced open; when it is false, showTip hides the panel.
        if ((activity as TakingExamActivity).tipsTag == true) requireView().findViewById<EditText>(R.id.answerEt).isEnabled = false
        showTip((activity as TakingExamActivity).tipsTag)
    }


    override fun initImmersionBar() {
    }

    /**
     * Shows or hides the explanation panel, using the current exam record.
     */
    fun showTip(forceShow: Boolean) {
        if (!initView) {
            return
        }
        if (forceShow) {
            requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
            requireView().findViewById<MyWebView>(R.id.tipsTp).setBackgroundColor(ContextCompat.getColor(
                requireActivity(), R.color.white))
            requireView().findViewById<MyWebView>(R.id.tipsTp).setBackgroundResource(R.color.white)
            // Falls back to a fixed placeholder text when parsing is null or blank.
            requireView().findViewById<MyWebView>(R.id.tipsTp).loadDataWithBaseURL(null, if (exam.parsing.isNullOrBlank()) "暂无答案解析" else exam.parsing.toString(), "text/html", "utf-8", null)
            // The knowledge text and its hint label are shown or hidden together, and only a
            // non-empty knowledge string shows them.
            if ( exam.knowledge!=null &&exam.knowledge!!.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.knowledgeTv).text = exam.knowledge
                requireView().findViewById<TextView>(R.id.knowledgeTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.knowledgeHintTv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.knowledgeTv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.knowledgeHintTv).visibility = View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * tipsTag is accepted but not stored; the tip state is read from the activity in initData
     * instead.
     */
    private fun setRecord(
        record: RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo,   examFather:RespExerciseListEntity.DataBean.RecordsBean,
        position: Int, type: Int, fatherPosition: Int, tipsTag: Boolean
    ) {
        this.exam = record
        this.examFather= examFather
        this.position = position
        this.fatherPosition = fatherPosition
        this.type = type
    }
}
