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

/**
 * 签字确认弹窗: the message (a string resource), btn_completed (left, e.g. 等会再签) and
 * btn_cancel (right, e.g. 继续签字) with the caller's texts and colours ("#rrggbb");
 * clicks go to the listener.
 */
class ChooseSureOrCancelWindow(
    context: Activity?, titleRes: Int, leftText: String?, rightText: String?,
    leftColor: String, rightColor: String, listener: View.OnClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_sure_or_cancel, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.contentTv).setText(titleRes)
        contentView.requireViewById<TextView>(R.id.btn_completed).apply {
            text = leftText
            setTextColor(Color.parseColor(leftColor))
            setOnClickListener(listener)
        }
        contentView.requireViewById<TextView>(R.id.btn_cancel).apply {
            text = rightText
            setTextColor(Color.parseColor(rightColor))
            setOnClickListener(listener)
        }
    }
}
