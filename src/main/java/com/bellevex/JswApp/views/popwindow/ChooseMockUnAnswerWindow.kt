package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.ToolUtils

/**
 * 模考交卷弹框: the tip (HTML, e.g. the score left unanswered in a coloured font), leftTv (交卷) and rightTv
 * (继续答题) with the caller's texts and colours; clicks go to the listener.
 */
class ChooseMockUnAnswerWindow(
    context: Activity?, tip: String?, leftText: String?, leftColor: Int,
    rightText: String?, rightColor: Int, listener: View.OnClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_mock_un_answer, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.contentTv).text = ToolUtils.fromHtml(tip)
        contentView.requireViewById<TextView>(R.id.leftTv).apply {
            text = leftText
            setTextColor(leftColor)
            setOnClickListener(listener)
        }
        contentView.requireViewById<TextView>(R.id.rightTv).apply {
            text = rightText
            setTextColor(rightColor)
            setOnClickListener(listener)
        }
    }
}
