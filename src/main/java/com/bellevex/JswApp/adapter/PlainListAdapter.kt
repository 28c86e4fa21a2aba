package com.bellevex.JswApp.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * The rows of a plain list (layout fragment_plain_list under [root]): each record shows the title
 * and the line under it that [texts] gives (item_plain_row), a tap hands the record to [onTap].
 * [show] puts a reply's records on screen, or the empty state when there are none.
 */
class PlainListAdapter<T>(
    root: View,
    private val texts: (T) -> Pair<String?, String?>,
    onTap: ((T) -> Unit)? = null
) : BaseRecyclerAdapter<T>(ArrayList<T>(), R.layout.item_plain_row, null) {

    private val statusView = root.findViewById<MultipleStatusView>(R.id.statusView)

    init {
        if (onTap != null) setOnItemClickListener { _, _, position, _ -> onTap(list[position]) }
        val listRv = root.findViewById<RecyclerView>(R.id.listRv)
        listRv.layoutManager = LinearLayoutManager(root.context)
        listRv.adapter = this
    }

    override fun onBindViewHolder(holder: SmartViewHolder, model: T, position: Int) {
        val (title, info) = texts(model)
        holder.text(R.id.rowTitleTv, title).text(R.id.rowInfoTv, info)
    }

    /** A null or empty [records] (a refused or failed call) shows the empty state. */
    fun show(records: List<T>?) {
        list.clear()
        if (records != null) list.addAll(records)
        notifyDataSetChanged()
        if (list.isEmpty()) statusView.showEmpty() else statusView.showContent()
    }
}
