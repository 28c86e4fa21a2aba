package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bellevex.JswApp.entity.RespMainTagBean
import com.bellevex.JswApp.R

/**
 * 选择考试类型 on the home page: lists the exam categories the user can follow (their names) and
 * asks whether to choose now; noTv and yesTv go to the listener.
 */
class ChooseExamWindow(
    context: Activity?, list: List<RespMainTagBean.DataBean>?, listener: View.OnClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_exam, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.tagsTv).text =
            list.orEmpty().mapNotNull { it.name }.joinToString("、")
        contentView.requireViewById<View>(R.id.noTv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.yesTv).setOnClickListener(listener)
    }
}
