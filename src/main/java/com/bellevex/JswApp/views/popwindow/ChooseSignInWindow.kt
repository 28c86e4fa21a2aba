/*
 * Full-screen focusable popup that displays a caller-supplied check-in message and hands nothing
 * back to the caller; closeIv dismisses it directly.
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

/** 打卡结果: shows the check-in message it is given; closeIv closes it. */
class ChooseSignInWindow(context: Activity?, content: String?) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_sign_in, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // content is shown as plain text, and null leaves the field blank.
        contentView.requireViewById<TextView>(R.id.contentTv).text = content
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }
}
