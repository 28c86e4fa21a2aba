/*
 * Full-screen focusable popup that shows one message string exactly as given and reports nothing
 * back to the caller; knowTv simply dismisses it.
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

/** 私聊消息: shows a private message from the teacher ("xx对你说：..."); knowTv closes it. */
class ChoosePrivateChatWindow(context: Activity?, msg: String?) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_private_chat, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The message is set as plain text, not parsed as HTML, and a null msg leaves contentTv
        // blank.
        contentView.requireViewById<TextView>(R.id.contentTv).text = msg
        contentView.requireViewById<View>(R.id.knowTv).setOnClickListener { dismiss() }
    }
}
