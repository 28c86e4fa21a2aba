package com.bellevex.JswApp.adapter.baseAdapter

import android.view.View
import android.widget.TextView

/**
 * Row holder of the (context, list, layoutId) form of BaseRecyclerAdapter, bound in convert().
 * setText returns the holder so calls chain.
 */
class RecyclerViewHolder(itemView: View) : SmartViewHolder(itemView) {

    /** Null when the row has no view with this id. */
    fun <T : View> getView(id: Int): T? = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?): RecyclerViewHolder {
        itemView.findViewById<TextView>(id)?.text = text ?: ""
        return this
    }
}
