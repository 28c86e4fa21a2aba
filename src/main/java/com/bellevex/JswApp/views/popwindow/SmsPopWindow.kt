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
 * Password login help: setPasswordTv (set / find the password by code) and smsTv (log in with an
 * SMS code) go to the listener; cancelTv closes the window.
 */
class SmsPopWindow(context: Activity?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_sms, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<View>(R.id.setPasswordTv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.smsTv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.cancelTv).setOnClickListener { dismiss() }
    }
}
