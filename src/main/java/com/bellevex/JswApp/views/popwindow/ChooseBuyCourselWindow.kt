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
 * 去购课提示 (points centre, no bought class yet): the message, cancelTv and sureTv with the
 * caller's texts and colours; clicks go to the listener. isAlone shows sureTv only.
 */
class ChooseBuyCourselWindow(
    context: Activity?, title: String?, leftText: String?, leftColor: Int,
    rightText: String?, rightColor: Int, isAlone: Boolean, listener: View.OnClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_buy_course, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.contentTv).text = title
        contentView.requireViewById<TextView>(R.id.cancelTv).apply {
            text = leftText
            setTextColor(leftColor)
            visibility = if (isAlone) View.GONE else View.VISIBLE
            setOnClickListener(listener)
        }
        contentView.requireViewById<TextView>(R.id.sureTv).apply {
            text = rightText
            setTextColor(rightColor)
            setOnClickListener(listener)
        }
    }
}
