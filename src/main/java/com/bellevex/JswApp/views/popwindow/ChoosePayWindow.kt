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
 * 待支付提醒 on the home page: an order is waiting for payment; btnBlue (later) and btnOrenge
 * (to my orders) go to the listener.
 */
class ChoosePayWindow(context: Activity?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_pay, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<View>(R.id.btnBlue).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.btnOrenge).setOnClickListener(listener)
    }
}
