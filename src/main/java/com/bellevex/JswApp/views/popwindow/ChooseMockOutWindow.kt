package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.CheckBox
import com.bellevex.JswApp.R

/**
 * 普通模拟考试退出提示: btn_cancel (stay) and btn_submit (leave) go to the listener. mockState is
 * the user's tick on "I know the exam goes on counting": the caller leaves only when it is set.
 */
class ChooseMockOutWindow(context: Activity?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_mock_out, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    var mockState = false

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val knowCb = contentView.requireViewById<CheckBox>(R.id.knowCb)
        knowCb.setOnCheckedChangeListener { _, checked -> mockState = checked }
        contentView.requireViewById<View>(R.id.btn_cancel).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.btn_submit).setOnClickListener(listener)
    }
}
