package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RatingBar
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.CommentInfoEvent
import org.greenrobot.eventbus.EventBus

/**
 * 反馈评价: the user rates how the feedback was handled (1-5 stars) and may add a comment;
 * submitTv posts CommentInfoEvent(stars, text) for the feedback screen, which sends it and closes
 * the window on success. closeIv closes it.
 */
class ChooseFeedBackWindow(context: Activity?) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_feedback, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val starRb = contentView.requireViewById<RatingBar>(R.id.starRb)
        val contentEt = contentView.requireViewById<EditText>(R.id.contentEt)
        contentView.requireViewById<View>(R.id.submitTv).setOnClickListener {
            EventBus.getDefault().post(CommentInfoEvent(starRb.rating.toInt(), contentEt.text.toString()))
        }
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }
}
