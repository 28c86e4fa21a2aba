package com.bellevex.JswApp.fragments

import android.widget.AdapterView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.SayRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespExerciseListEntity.DataBean.RecordsBean.ExamOptions
import com.bellevex.JswApp.utils.ToolUtils

/**
 * The options of a mock exam question (MockExamFragment). A picked option is the one whose letter
 * sits in the fragment's userAnswer: slot 0 for one choice, the option's own slot for several.
 * In the report modes (mockType 3, 4) and while scoring, the right options show green and a wrong
 * pick red. Colours follow the fragment's night mode.
 */
class ExamOptionAdapter(
    private val fragment: MockExamFragment,
    list: ArrayList<ExamOptions>?,
    listener: AdapterView.OnItemClickListener
) : SayRecyclerAdapter<ExamOptions>(list ?: ArrayList(), R.layout.item_topic_item_option, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder, model: ExamOptions, position: Int) {
        holder.text(R.id.optionNameTv, model.optionName)
        holder.text(R.id.optionDescribeTv, ToolUtils.fromHtml(model.optionDescribe))
        val letter = model.optionName?.firstOrNull()
        val answer = fragment.userAnswer
        val picked = letter != null && when {
            answer.size == 1 -> answer[0] == letter
            position < answer.size -> answer[position] != fragment.INIT_CHAR
            else -> false
        }
        val review = fragment.mockType == 3 || fragment.mockType == 4 || fragment.isScore
        val right = letter != null && fragment.exam.answer?.contains(letter) == true
        val color = when {
            review && right -> R.color.color_FF10D6BC
            review && picked -> R.color.red
            picked -> R.color.topic_item_picked
            fragment.isNight -> R.color.color_a5a6a9
            else -> R.color.color_333333
        }
        holder.textColorId(R.id.optionNameTv, color).textColorId(R.id.optionDescribeTv, color)
    }
}
