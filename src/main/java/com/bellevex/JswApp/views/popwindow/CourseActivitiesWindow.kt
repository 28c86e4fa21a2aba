/*
 * Full-screen focusable popup that hosts a caller-owned RecyclerView adapter under a title and
 * picks one note from two flags. The adapter's data and item clicks stay with the caller, so
 * changes the caller makes through that adapter show in the open list.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R

/**
 * 课程详情列表弹窗 (优惠活动 / 特色服务): the title and the caller's adapter in a list; a note
 * says when the course is already bought or off the shelf. closeIv closes the window.
 */
class CourseActivitiesWindow(
    context: Activity?, adapter: RecyclerView.Adapter<*>, title: String?, isBuyFlag: Boolean, shelfFlag: Boolean
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_course_activities, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.titleTv).text = title
        val listRv = contentView.requireViewById<RecyclerView>(R.id.listRv)
        // A RecyclerView lays out no items until it has a layout manager; this one stacks rows
        // vertically.
        listRv.layoutManager = LinearLayoutManager(contentView.context)
        listRv.adapter = adapter
        contentView.requireViewById<TextView>(R.id.noteTv).apply {
            // isBuyFlag is checked first, so a bought course shows the bought note even when
            // shelfFlag is false; the note is hidden only when isBuyFlag is false and shelfFlag is
            // true.
            when {
                isBuyFlag -> setText(R.string.popw_course_bought)
                !shelfFlag -> setText(R.string.popw_course_off_shelf)
                else -> visibility = View.GONE
            }
        }
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }
}
