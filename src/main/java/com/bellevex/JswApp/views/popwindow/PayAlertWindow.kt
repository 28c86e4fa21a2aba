/*
 * A full-screen, focusable popup that puts the caller's text above two buttons and hands both taps
 * to one listener, which tells them apart by view id. Neither button dismisses the window, so the
 * listener must.
 */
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
 * 尾款支付提醒: the caller's (coloured) text, tv_cancel and tv_sure (pay the balance); both go to
 * the listener.
 */
class PayAlertWindow(context: Activity?, text: CharSequence?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_pay_alert, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requireViewById throws if the layout lacks the id, so a renamed view fails when the
        // window is built, not later.
        contentView.requireViewById<TextView>(R.id.contentTv).text = text
        contentView.requireViewById<View>(R.id.tv_cancel).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.tv_sure).setOnClickListener(listener)
    }
}
