package com.bellevex.JswApp.fragments

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.SayRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespExerciseListEntity.DataBean.RecordsBean.ExamOptions
import com.bellevex.JswApp.utils.ToolUtils

/**
 * The options of a practice question (ExercisesTopicFragment, which takes the taps). A picked
 * option is the one the fragment's isSelected names. In review (tipsTag) the right options show
 * green and a wrong pick red. Colours follow the fragment's night mode.
 */
class AnswerOptionAdapter(
    private val fragment: ExercisesTopicFragment,
    list: ArrayList<ExamOptions>
) : SayRecyclerAdapter<ExamOptions>(list, R.layout.item_topic_item_option, fragment) {

    override fun onBindViewHolder(holder: SmartViewHolder, model: ExamOptions, position: Int) {
        holder.text(R.id.optionNameTv, model.optionName)
        holder.text(R.id.optionDescribeTv, ToolUtils.fromHtml(model.optionDescribe))
        val letter = model.optionName?.firstOrNull()
        val picked = fragment.isSelected(position)
        val right = letter != null && fragment.exam.answer?.contains(letter) == true
        val color = when {
            fragment.tipsTag && right -> R.color.color_FF10D6BC
            fragment.tipsTag && picked -> R.color.red
            picked -> R.color.topic_item_picked
            fragment.isNight -> R.color.color_a5a6a9
            else -> R.color.color_333333
        }
        holder.textColorId(R.id.optionNameTv, color).textColorId(R.id.optionDescribeTv, color)
    }
}
