/*
 * A full-screen gift picker. Its grid toggles a flag on each tapped bean in place, so the send
 * listener finds the choice by reading isCheck across the same list the caller passed in. A tap on
 * outsideV dismisses the window.
 */
package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.SendGiftBean

/**
 * 送礼物: a grid of the gifts (picture and name); a tap checks or unchecks a gift (isCheck on the
 * caller's bean). sendTv goes to the listener, which sends every checked gift and dismisses.
 */
class VideoGiftWindow(context: Activity?, giftList: List<SendGiftBean>, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_video_gift, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val gridView = contentView.requireViewById<GridView>(R.id.giftGv)
        val adapter = object : ArrayAdapter<SendGiftBean>(contentView.context, R.layout.popw_item_gift, giftList) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses a recycled row when the grid offers one, so every field below must be set
                // on each call.
                val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.popw_item_gift, parent, false)
                val gift = giftList[position]
                view.requireViewById<ImageView>(R.id.giftIv).setImageResource(gift.giftImg)
                view.requireViewById<TextView>(R.id.giftNameTv).text = gift.giftName
                // Resource 0 clears the background, so a recycled row that was highlighted for a
                // checked gift loses the highlight when it shows an unchecked one.
                view.setBackgroundResource(if (gift.isCheck) R.drawable.popw_bg_select else 0)
                return view
            }
        }
        gridView.adapter = adapter
        // Tapping a gift twice unchecks it, and several gifts can be checked at once.
        gridView.setOnItemClickListener { _, _, position, _ ->
            giftList[position].isCheck = !giftList[position].isCheck
            // The grid does not watch the beans, so it is told to rebind and redraw the
            // highlights.
            adapter.notifyDataSetChanged()
        }
        contentView.requireViewById<View>(R.id.sendTv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.outsideV).setOnClickListener { dismiss() }
    }
}
