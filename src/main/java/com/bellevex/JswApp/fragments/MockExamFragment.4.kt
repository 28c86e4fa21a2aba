package com.bellevex.JswApp.fragments

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.SayRecyclerAdapter
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Arrays
import kotlin.jvm.internal.Ref

class MockExamFragment : BaseFragment() {

    private val fragmentList = ArrayList<Fragment>()

    private var examPaperId = ""

    var INIT_CHAR = ' '
    var mockType = 0

    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean

    private var userAnswer = arrayOf<Char>()

    private var batchCode = "0"

    var adapter: SayRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>? = null

    private var isInit = false

    private var duration = 0L

    var pictureList = ArrayList<String>()

    var isNight = false

    var isScore = false

    /**
     * The view and adapter must both exist when this is called. The theme comes from the
     * "mockNight" preference, which is day unless it has been set.
     */
    fun changeDayOrNight() {
        isNight = SPUtils.getBooleanPreference(App.instance,"jswApp", "mockNight", false)
        if (isNight) {
            view!!.findViewById<TextView>(R.id.examMaterialTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.examMaterialBottomTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.useTimeLeftTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.useTimeRightTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.scoreContentTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<LinearLayout>(R.id.knowledgeLl).setBackgroundResource(R.drawable.shape_ellipse_solid_272c35_10dp)
            view!!.findViewById<TextView>(R.id.knowledgeTipsTv).setBackgroundResource(R.drawable.shape_ellipse_round_solid_1e222a_15dp)
            view!!.findViewById<TextView>(R.id.knowledgeTipsTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.knowledgeChapterNameHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<TextView>(R.id.knowledgeChapterNameTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<EditText>(R.id.answerEt).setTextColor(ContextCompat.getColor(activity!!, R.color.color_a5a6a9))
            view!!.findViewById<LinearLayout>(R.id.answerLl).setBackgroundResource(R.drawable.shape_ellipse_stroke_191b1e_4dp)
            view!!.findViewById<EditText>(R.id.answerEt).setBackgroundResource(R.color.color_272C35)
        }
        else {
            view!!.findViewById<TextView>(R.id.examMaterialTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.examMaterialBottomTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.useTimeLeftTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.useTimeRightTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.scoreContentTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<LinearLayout>(R.id.knowledgeLl).setBackgroundResource(R.drawable.shape_ellipse_solid_dddddd_10dp)
            view!!.findViewById<TextView>(R.id.knowledgeTipsTv).setBackgroundResource(R.drawable.shape_ellipse_round_solid_white_15dp)
            view!!.findViewById<TextView>(R.id.knowledgeTipsTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.knowledgeChapterNameHintTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<TextView>(R.id.knowledgeChapterNameTv).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<EditText>(R.id.answerEt).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<EditText>(R.id.answerEt).setBackgroundResource(R.color.white)
            view!!.findViewById<LinearLayout>(R.id.answerLl).setBackgroundResource(R.drawable.shape_ellipse_stroke_dddddd_4dp)
        }

        // This redraws the option rows so that they pick up the new colours.
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Returns 1 when the answer is correct, 2 when it is wrong and 3 when nothing
     * was answered; with no selected options the stored status is used.
     */
    fun isCorrect() : Int{
        // A single selection is compared with the key after both sides are trimmed.
        if (userAnswer.size == 1) {
            val ss = Arrays.toString(userAnswer)
            if (ss.trim().isNotEmpty()) {
                val sb = StringBuilder()
                for (s in userAnswer) {
                    sb.append(s)
                }

                val result = sb.toString()
                return if (result.trim().isNotEmpty()) {
                    if (exam.answer != null && exam.answer.trim() == result.trim()) {
                        1
                    }
                    else {
                        2
                    }
                }
                else {
                    3
                }
            }
            else {
                return 3
            }
        }
        else if (userAnswer.size > 1) {
            val buffer  = StringBuffer()
            for (char in userAnswer) {
                if (char != INIT_CHAR) {
                    buffer.append(char.toString())
                }
            }
            // A multiple-choice answer keeps one slot per option, and unchosen slots hold
            // INIT_CHAR. The chosen letters are joined in slot order and compared with the key
            // minus its commas, so ['A',' ','C',' '] gives "AC", which matches the key "A,C".
            return if (buffer.toString() == exam.answer.replace(",", "")) {
                1
            }
            else {
                2
            }
        }
        else {
            // With no selection, the status already stored on the exam is reported instead, or 3
            // when that status is null.
            return exam.status?.toInt() ?: 3
        }
    }

    fun setAnswerTime() {
        // Time is only shown when mockType is below 3.
        if (mockType < 3) {
            if (QuestionTools.getQuestionType(exam.type) == 4) {
                // The check on fragmentList keeps the page lookup from indexing an empty list.
                if (fragmentList.isNotEmpty()) {
                    (fragmentList[view!!.findViewById<ViewPager>(R.id.vpTopic).currentItem] as MockTopicItemFragment).setAnswerTime()
                }
            }
            else {
                view!!.findViewById<TextView>(R.id.useTimeTv).text = if (exam.duration != null) {
                    exam.duration.toLong().toString()
                }
                else {
                    ""
                }
            }
        }
    }

    fun stopAnswer(finish: Boolean) {
        // Nothing is saved or sent until isInit is set, because exam may not be assigned before
        // then.
        if (!isInit) return

        // Type 4 saves the answer for the page currently shown in vpTopic instead of sending the
        // whole question.
        if (QuestionTools.getQuestionType(exam.type) == 4) {
            saveItemAnswer(view!!.findViewById<ViewPager>(R.id.vpTopic).currentItem, finish)
        }
        else {
            sendAnswer(finish, false)
        }
    }

    /**
     * When score is true, or isScore is set, the answer goes to the server even for type 5
     * questions. Otherwise type 5 saves the answer for the page currently shown in questionVp.
     */
    private fun sendAnswer(finish: Boolean, score: Boolean) {
        if (!isScore) {
            if (QuestionTools.getQuestionType(exam.type) == 5 && !score) {
                saveItemAnswer(view!!.findViewById<ViewPager>(R.id.questionVp).currentItem, finish)
                return
            }
        }

        // The answer is read once, before the request, and the same value is handed to the
        // observer, so later edits to the inputs do not change what the observer receives.
        val result = Ref.ObjectRef<String>()
        result.element = convertAnswer()
        // An empty picture list leaves exam.userImg as it was. Otherwise the paths are joined with
        // commas, so ["a","b"] becomes "a,b".
        if (!pictureList.isNullOrEmpty()) {
            var paths = ""
            for (i in 0 until pictureList.size) {
                if (i < pictureList.size - 1) {
                    paths += "${pictureList[i]},"
                }
                else if (i == pictureList.size - 1) {
                    paths += pictureList[i]
                }
            }
            exam.userImg = paths
        }
        var scoreStr = ""
        if (!exam.answerScore.isNullOrEmpty()) {
            scoreStr = exam.answerScore
        }

        RetrofitFactory.getFactory().createService()
                .saveUserExamTopic(
                        batchCode,
                        exam.id,
                        isCorrect(),
                        "0",
                        result.element,
                        if (!exam.duration.isNullOrEmpty()) exam.duration.toLong() else 0L,
                        "1",
                        5,
                        examPaperId,
                        "0",
                        scoreStr,
                        exam.userImg
                ).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SendAnswerObserver(
                        this,
                        result,
                        finish,
                        activity
                ))
    }

    private fun convertAnswer() : String {
        // Types 3 to 6 are answered by typing into answerEt. Every other type is answered from the
        // selected options.
        return if (QuestionTools.getQuestionType(exam.type) != 3
                && QuestionTools.getQuestionType(exam.type) != 4
                && QuestionTools.getQuestionType(exam.type) != 5
                && QuestionTools.getQuestionType(exam.type) != 6) {
            if (userAnswer.size == 1) {
                userAnswer.joinToString("")
            }
            else if (userAnswer.isEmpty()) {
                ""
            }
            else {
                // With more than one slot, only type 2 has an answer, and it comes from
                // exam.userAnswer. Any other type sends an empty string.
                if (QuestionTools.getQuestionType(exam.type) == 2) {
                    exam.userAnswer ?: ""
                }
                else {
                    ""
                }
            }
        } else {
            view!!.findViewById<EditText>(R.id.answerEt).text.toString()
        }
    }

}
