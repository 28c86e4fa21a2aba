/*
 * A full-screen, focusable popup with two actions. The delete view passes the clicked view to the
 * caller's lambda and does not dismiss the window itself. Cancel only dismisses.
 */
package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.bellevex.JswApp.R

/**
 * 删除评论: cameraTv (删除) goes to onItemClickListener, which deletes and dismisses; cancelTv
 * closes the window.
 */
class ChooseDelSayCommentWindow(context: Activity?, onItemClickListener: (View) -> Unit) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_del_say_comment, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<View>(R.id.cameraTv).setOnClickListener { onItemClickListener(it) }
        // Cancel needs no caller code, so it closes the window directly.
        contentView.requireViewById<View>(R.id.cancelTv).setOnClickListener { dismiss() }
    }
}
