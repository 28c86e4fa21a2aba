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
 * 继续学习提示: the lesson last watched and where the user stopped; playTv (play it) goes to the
 * listener, closeIv closes the window. The caller also closes it after 3 s.
 */
class ChooseClassALertWindow(
    context: Activity?, lesperiodName: String?, videoCoordinate: String?, listener: View.OnClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_class_alert, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.contentTv).text =
            contentView.context.getString(R.string.popw_class_alert_tip, lesperiodName ?: "", videoCoordinate ?: "")
        contentView.requireViewById<View>(R.id.playTv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }
}
