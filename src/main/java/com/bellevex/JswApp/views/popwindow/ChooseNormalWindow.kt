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
 * 通用确认弹窗: a message with a left (leftTv) and a right (rightTv) button, texts and colours
 * given by the caller. Both clicks go to the caller's listener, which decides and dismisses.
 * isAlone shows the right button only.
 */
class ChooseNormalWindow(
    context: Activity?, title: String?, leftText: String?, leftColor: Int,
    rightText: String?, rightColor: Int, isAlone: Boolean, listener: View.OnClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_normal, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {

    /** The same window for callers that implement ChangeMapClickListener. */
    constructor(
        context: Activity?, title: String?, leftText: String?, leftColor: Int,
        rightText: String?, rightColor: Int, isAlone: Boolean, listener: ChangeMapClickListener
    ) : this(context, title, leftText, leftColor, rightText, rightColor, isAlone,
        View.OnClickListener { listener.clickListener(it) })

    interface ChangeMapClickListener {
        fun clickListener(v: View)
    }

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.contentTv).text = title
        contentView.requireViewById<TextView>(R.id.leftTv).apply {
            text = leftText
            setTextColor(leftColor)
            visibility = if (isAlone) View.GONE else View.VISIBLE
            setOnClickListener(listener)
        }
        contentView.requireViewById<View>(R.id.lineV).visibility = if (isAlone) View.GONE else View.VISIBLE
        contentView.requireViewById<TextView>(R.id.rightTv).apply {
            text = rightText
            setTextColor(rightColor)
            setOnClickListener(listener)
        }
    }
}
