package com.bellevex.JswApp.fragments

import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.event.TopicItemSelectEvent
import com.bellevex.JswApp.event.UpdateItemAnswerEvent
import com.bellevex.JswApp.event.UpdateScoreEvent
import com.bellevex.JswApp.utils.QuestionTools
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MockExamFragment : BaseFragment() {
    lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean
    var mockType: Int = 0
    private var position: Int = 0
    private var itemPosition: Int = 0
    private var questionFragmentList: ArrayList<Fragment> = ArrayList()



    override fun getContentView(): Int {
        return R.layout.fragment_mock_exam
    }

    override fun initImmersionBar() {

    }

    private fun setUserAnswer() {
        val str = exam.title ?: ""
        str.replace("\n", "<br/>")
                .replace("\t", "<br/>")
                .replace(" ", "&nbsp;")
        // Each blank marker becomes a link showing the answer given for that blank
        if (str.contains("{填空}")) {
            val strList = str.split("{填空}")
            val stringBuffer = StringBuffer()
            for (index in strList.indices) {
                stringBuffer.append(strList[index])
                if (index != strList.size - 1) {
                    var stringUnDesc = "未作答"
                    // A blank with no child entry or no status keeps the placeholder text only in
                    // mock types 3 and 4. In other types its label is left empty.
                    if (exam.childExamTopicVo != null && exam.childExamTopicVo[index] != null && exam.childExamTopicVo[index].status != null) {
                        when (exam.childExamTopicVo[index].status) {
                            "1" -> {
                                stringUnDesc = ""
                                // Statuses "1" and "2" both show the description of the option
                                // whose name equals the user's answer. If several options match,
                                // the last one wins; if none match, the label stays empty.
                                exam.childExamTopicVo[index].examOptions.filter { it.optionName == exam.childExamTopicVo[index].userAnswer }
                                    .map {
                                        stringUnDesc = "${it.optionDescribe}"
                                    }
                            }
                            "2" -> {
                                stringUnDesc = ""
                                exam.childExamTopicVo[index].examOptions.filter { it.optionName == exam.childExamTopicVo[index].userAnswer }
                                    .map {
                                        stringUnDesc = "${it.optionDescribe}"
                                    }
                            }
                            else -> {
                                if (mockType != 3 && mockType != 4) stringUnDesc = ""
                            }
                        }
                    } else {
                        if (mockType != 3 && mockType != 4) stringUnDesc = ""
                    }
                    var color = "1A1A1A"

                    // In types 3 and 4, status "1" gives 0ab681 and any other status, or none,
                    // gives ff4e00. In other types a blank with a status gives 007fff and one
                    // without stays 1A1A1A.
                    if (exam.childExamTopicVo != null && exam.childExamTopicVo[index] != null) {
                        if (mockType == 3||mockType==4) {
                            color = "ff4e00"
                            if (exam.childExamTopicVo[index].status != null) {
                                color = when (exam.childExamTopicVo[index].status) {
                                    "1" -> "0ab681"
                                    else -> "ff4e00"
                                }
                            }
                        } else {
                            color = if (exam.childExamTopicVo[index].status != null) "007fff" else "1A1A1A"
                        }
                    }
                    stringBuffer.append("<a style='color:#" + color + ";word-break:break-all;' href= 'http://position" + index + "'>" +
                            "&nbsp;&nbsp;&nbsp;&nbsp;（${index + 1}）${stringUnDesc}&nbsp;&nbsp;&nbsp;&nbsp;</a>")
                }
            }
            view!!.findViewById<WebView>(R.id.topicWeb).visibility = View.VISIBLE
            view!!.findViewById<WebView>(R.id.topicWeb).loadDataWithBaseURL(null, stringBuffer.toString(), "text/html", "utf-8", null)
            view!!.findViewById<WebView>(R.id.topicWeb).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_F1F0EE))
            view!!.findViewById<WebView>(R.id.topicWeb).setBackgroundResource(R.color.color_F1F0EE)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnTopicItemSelectEvent(event: TopicItemSelectEvent) {
        // Every page fragment receives this event; only the one whose position equals
        // fatherPosition acts on it.
        if (position == event.fatherPosition){
            itemPosition = event.position
            setUserAnswer()
            when {
                // This moves to the next sub-question. After the last one, the activity switches
                // exam 300 ms later on the main-thread Handler.
                event.position + 1 < exam.childExamTopicVo.size -> {
                    view!!.findViewById<ViewPager>(R.id.vpTopic).currentItem = event.position + 1
                }
                else -> {
                    val activity = activity as MockTakingExamActivity
                    Handler().postDelayed({
                        activity.switchExam()
                    },300)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnUpdateItemAnswerEvent(event: UpdateItemAnswerEvent) {
        // This reacts only for type 5 questions, and only when the event names the sub-question
        // currently shown, so a late event from a page already left does nothing.
        if (QuestionTools.getQuestionType(exam.type) == 5&&position == event.fatherPosition&&view!!.findViewById<ViewPager>(R.id.questionVp).currentItem==event.position){
            when {
                event.position + 1 < exam.childExamTopicVo.size -> {
                    view!!.findViewById<ViewPager>(R.id.questionVp).currentItem = event.position + 1
                }
                else -> {
                    // The last sub-question's answer is saved here, before the delayed exam
                    // switch.
                    saveItemAnswer(view!!.findViewById<ViewPager>(R.id.questionVp).currentItem, false)

                    val activity = activity as MockTakingExamActivity
                    Handler().postDelayed({
                        activity.switchExam()
                    },300)
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnUpdateScoreEvent(event: UpdateScoreEvent) {
        if (position==event.fatherPosition) {
            if (QuestionTools.getQuestionType(exam.type) == 5) {
                view!!.findViewById<LinearLayout>(R.id.questionSaveScoreLl).visibility = View.VISIBLE
                exam.showAnalysis = true
                // Every entry must be a MockNewQuestionItemFragment, or the cast throws.
                questionFragmentList.forEach {
                    (it as MockNewQuestionItemFragment).setAnswerAnalysisNew()
                }
            }
        }


    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The activity can still be null here, before the fragment is attached. The score view is
        // applied whatever isVisibleToUser is.
        if (activity != null) {
            val activity = activity as MockTakingExamActivity
            if (activity.isScore()) setMockScore()
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            val activity = activity as MockTakingExamActivity
            if (activity.isScore()) setMockScore()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
