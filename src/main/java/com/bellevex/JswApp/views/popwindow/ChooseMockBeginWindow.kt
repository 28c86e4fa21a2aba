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
 * 模考报名提醒 on the home page: the mock exam title, btnBlue (stay) and btnOrenge (go to sign up)
 * with the caller's texts and colours; clicks go to the listener.
 */
class ChooseMockBeginWindow(
    context: Activity?, title: String?, leftText: String?, leftColor: Int,
    rightText: String?, rightColor: Int, listener: View.OnClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_mock_begin, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.contentTv).text = title
        contentView.requireViewById<TextView>(R.id.btnBlue).apply {
            text = leftText
            setTextColor(leftColor)
            setOnClickListener(listener)
        }
        contentView.requireViewById<TextView>(R.id.btnOrenge).apply {
            text = rightText
            setTextColor(rightColor)
            setOnClickListener(listener)
        }
    }
}
