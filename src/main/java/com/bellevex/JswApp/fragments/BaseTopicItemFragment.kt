package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.event.TopicItemSelectEvent
import com.bellevex.JswApp.utils.ToolUtils
import org.greenrobot.eventbus.EventBus

/**
 * One sub-question of a stem with objective sub-questions (types 12 and 13), a page of the
 * parent's vpTopic: its options, one of which is picked. Picking stores the option name as the
 * sub-question's userAnswer with status "1" (matches its answer) or "2", and posts a
 * TopicItemSelectEvent so the parent page redraws its blanks and moves on. In review mode
 * nothing can be picked and the answer panel shows from the start. Subclasses:
 * ExercisesTopicItemFragment (practice) and MockTopicItemFragment (mock exam).
 */
abstract class BaseTopicItemFragment : BaseFragment(), AdapterView.OnItemClickListener {

    protected lateinit var exam: RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo
    protected lateinit var examFather: RespExerciseListEntity.DataBean.RecordsBean
    protected var position = 0
    protected var type = 0
    protected var fatherPosition = 0
    protected var review = false
    private var adapter: BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>? = null

    /** The record is kept in fields, not arguments, as in NewTopicItemFragment. */
    protected fun setRecord(
        record: RespExerciseListEntity.DataBean.RecordsBean.ChildExamTopicVo,
        examFather: RespExerciseListEntity.DataBean.RecordsBean,
        position: Int, type: Int, fatherPosition: Int, review: Boolean
    ) {
        this.exam = record
        this.examFather = examFather
        this.position = position
        this.type = type
        this.fatherPosition = fatherPosition
        this.review = review
    }

    /** Called after the parent's record has been updated with a new pick. */
    protected open fun onPicked() {}

    override fun getContentView(): Int {
        return R.layout.fragment_topic_item
    }

    override fun initView() {
        val titleTv = requireView().findViewById<TextView>(R.id.titleTv)
        if (exam.title.isNullOrBlank()) {
            titleTv.visibility = View.GONE
        } else {
            titleTv.text = ToolUtils.fromHtml(exam.title)
        }
        val optionRv = requireView().findViewById<RecyclerView>(R.id.optionRv)
        optionRv.layoutManager = LinearLayoutManager(activity)
        optionRv.isNestedScrollingEnabled = false
        adapter = object : BaseRecyclerAdapter<RespExerciseListEntity.DataBean.RecordsBean.ExamOptions>(
            exam.examOptions ?: ArrayList(), R.layout.item_topic_item_option, this) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespExerciseListEntity.DataBean.RecordsBean.ExamOptions, position: Int) {
                holder.text(R.id.optionNameTv, model.optionName)
                holder.text(R.id.optionDescribeTv, ToolUtils.fromHtml(model.optionDescribe))
                // Review mode marks the right option green and a wrong pick red; otherwise the pick is blue.
                val color = when {
                    review && model.optionName == exam.answer -> R.color.color_FF10D6BC
                    review && model.optionName == exam.userAnswer -> R.color.red
                    !review && model.optionName == exam.userAnswer -> R.color.topic_item_picked
                    else -> R.color.color_1A1A1A
                }
                holder.textColorId(R.id.optionNameTv, color).textColorId(R.id.optionDescribeTv, color)
            }
        }
        optionRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        showTip(review)
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (review) {
            return
        }
        val optionName = exam.examOptions[position].optionName
        exam.userAnswer = optionName
        exam.status = if (optionName == exam.answer) "1" else "2"
        adapter?.notifyDataSetChanged()
        onPicked()
        EventBus.getDefault().post(TopicItemSelectEvent(this.position, fatherPosition))
    }

    /** The answer panel: the pick ("未作答" when none), the right answer, parsing and knowledge. */
    protected fun showTip(show: Boolean) {
        if (view == null) {
            return
        }
        requireView().findViewById<LinearLayout>(R.id.tipsLl).visibility = if (show) View.VISIBLE else View.GONE
        if (!show) {
            return
        }
        val userAnswerTv = requireView().findViewById<TextView>(R.id.userAnswerTv)
        userAnswerTv.text = if (exam.userAnswer.isNullOrBlank()) "未作答" else exam.userAnswer
        userAnswerTv.setTextColor(ContextCompat.getColor(requireActivity(),
            if (exam.userAnswer == exam.answer) R.color.color_FF10D6BC else R.color.red))
        requireView().findViewById<TextView>(R.id.answerTv).text = exam.answer
        requireView().findViewById<TextView>(R.id.parsingTv).text =
            if (exam.parsing.isNullOrBlank()) "暂无答案解析" else ToolUtils.fromHtml(exam.parsing)
        val knowledgeTv = requireView().findViewById<TextView>(R.id.knowledgeTv)
        knowledgeTv.visibility = if (exam.knowledge.isNullOrEmpty()) View.GONE else View.VISIBLE
        knowledgeTv.text = exam.knowledge ?: ""
    }
}
