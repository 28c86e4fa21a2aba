package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.QualityBean

/**
 * 清晰度: lists the qualities of the replay in a side panel, the current one (title == current, then the
 * bean checked by the caller) marked. A tap goes to listener with its position; the caller marks
 * its bean and calls refreshData().
 */
class ChooseQualityWindow(
    context: Activity?, private val list: List<QualityBean>, current: String?,
    listener: AdapterView.OnItemClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_quality, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    private var checked = list.indexOfFirst { it.title == current }
    private val adapter = object : ArrayAdapter<String>(contentView.context, R.layout.popw_item_text, R.id.itemTv) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            view.requireViewById<TextView>(R.id.itemTv).setTextColor(ContextCompat.getColor(parent.context,
                if (position == checked) R.color.popw_accent else R.color.popw_white))
            return view
        }
    }

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val listView = contentView.requireViewById<ListView>(R.id.qualityLv)
        listView.adapter = adapter
        listView.onItemClickListener = listener
        adapter.addAll(list.map { it.title ?: "" })
    }

    /** Re-reads the list after the caller changed which bean is checked. */
    fun refreshData() {
        checked = list.indexOfFirst { it.isCheck }
        adapter.clear()
        adapter.addAll(list.map { it.title ?: "" })
    }
}
