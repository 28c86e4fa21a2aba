/*
 * Shows the card-type string array in a full-screen, focusable popup and colours the checked row
 * with the accent colour. The checked index lives in the window. A row tap changes it, redraws the
 * list and then reports the position. Confirm and cancel are left to the caller's listener.
 */
package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.R

/**
 * 证件类型: lists 身份证 / 护照 / 军官证 with the current cardType (1-based, 0 = none) marked. A tap
 * marks the row and reports its position to optionsListener; tv_cancel and tv_ok go to listener.
 */
class ChooseCardTypeWindow(
    context: Activity?, listener: View.OnClickListener, optionsListener: IOptionsListener, cardType: Int
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_card_type, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    fun interface IOptionsListener {
        fun onOptionsSelect(options1: Int)
    }

    /**
     * This is a 0-based row index. cardType 2 marks row 1, and cardType 0 gives -1, which matches
     * no row.
     */
    private var checked = cardType - 1

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val types = contentView.resources.getStringArray(R.array.popw_card_types)
        val listView = contentView.requireViewById<ListView>(R.id.typeLv)
        val adapter = object : ArrayAdapter<String>(contentView.context, android.R.layout.simple_list_item_1, types) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // The base adapter binds the string into the TextView of simple_list_item_1. Only
                // the colour is set here, and it is set on every row, so a recycled view loses any
                // old highlight.
                val view = super.getView(position, convertView, parent) as TextView
                view.setTextColor(ContextCompat.getColor(parent.context,
                    if (position == checked) R.color.popw_accent else R.color.popw_text))
                return view
            }
        }
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            checked = position
            // The list is redrawn so the previous row goes back to the plain colour before the
            // listener hears the new position.
            adapter.notifyDataSetChanged()
            optionsListener.onOptionsSelect(position)
        }
        contentView.requireViewById<View>(R.id.tv_cancel).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.tv_ok).setOnClickListener(listener)
    }
}
