/*
 * A full-screen, focusable popup that shows a reason text. Its re-upload button goes to the
 * caller's listener, while the close icon dismisses the window itself.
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
 * 凭证驳回原因: shows why the uploaded payment voucher was refused; reuploadTv goes to the
 * listener, closeIv closes the window.
 */
class ReasonWindow(context: Activity?, reason: String?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_reason, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.reasonTv).text = reason
        // The window stays open after this tap; closing it on re-upload is left to the listener.
        contentView.requireViewById<View>(R.id.reuploadTv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }
}
