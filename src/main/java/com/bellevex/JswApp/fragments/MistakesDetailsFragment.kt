/*
 * Fills fixed text views from one exercise record: the title and analysis are rendered from HTML,
 * and the options are joined as lines.
 */
package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespExamDetailBean
import com.bellevex.JswApp.utils.ToolUtils

/**
 * One wrong question, a page of MistakesDetailsActivity: its text, its options, the right answer
 * and the analysis. The record is kept in a field, as in NewTopicItemFragment.
 */
class MistakesDetailsFragment : BaseFragment() {
    /**
     * Must be set through newInstance before initView runs; reading it earlier throws.
     */
    private lateinit var exercise: RespExamDetailBean.RespExamPaperVoBean.ListRespExerciseVoBean

    companion object {
        fun newInstance(exercise: RespExamDetailBean.RespExamPaperVoBean.ListRespExerciseVoBean): MistakesDetailsFragment =
            MistakesDetailsFragment().also { it.exercise = exercise }
    }

    override fun getContentView(): Int = R.layout.fragment_mistakes_details

    override fun initView() {
        val view = requireView()
        view.findViewById<TextView>(R.id.titleTv).text = ToolUtils.fromHtml(exercise.execTitle ?: "")
        // Each option becomes a line such as "A. text". A null option list gives empty text.
        view.findViewById<TextView>(R.id.optionsTv).text =
            exercise.execOptions?.joinToString("\n") { "${it.optionName ?: ""}. ${it.optionDescribe ?: ""}" } ?: ""
        view.findViewById<TextView>(R.id.answerTv).text = "正确答案：${exercise.execAnswer ?: ""}"
        // The prefix sits inside fromHtml, so markup in the analysis is rendered rather than shown
        // raw.
        view.findViewById<TextView>(R.id.parsingTv).text = ToolUtils.fromHtml("解析：${exercise.execParsing ?: ""}")
    }

    override fun initImmersionBar() {
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
    }
}
