/*
 * Full-screen focusable popup that lists caller-supplied strings as rows. The caller's item
 * listener gets the tapped position, which indexes the same list passed in, and has to dismiss the
 * window itself; cancelTv is the only control here that closes it.
 */
package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import com.bellevex.JswApp.R

/**
 * 选项列表 (sex, education, work, marriage, reasons...): lists the caller's texts; a tap goes to
 * listener with its position; cancelTv closes the window.
 */
class ChoosePersonalWindow(context: Activity?, list: List<String>, listener: AdapterView.OnItemClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_personal, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        // A non-null transparent background keeps the full-screen window see-through around the
        // layout's own panel.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val listView = contentView.requireViewById<ListView>(R.id.optionLv)
        // android.R.layout.simple_list_item_1 shows each string in one built-in text row; an empty
        // list gives an empty ListView.
        listView.adapter = ArrayAdapter(contentView.context, android.R.layout.simple_list_item_1, list)
        listView.onItemClickListener = listener
        contentView.requireViewById<android.view.View>(R.id.cancelTv).setOnClickListener { dismiss() }
    }
}
