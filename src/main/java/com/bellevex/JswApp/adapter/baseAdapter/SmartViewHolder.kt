package com.bellevex.JswApp.adapter.baseAdapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder of BaseRecyclerAdapter: finds views of the row and sets their text, colour and images.
 * findViewById comes plain (returns View) and typed (findViewById<TextView>(id)); asking for an id
 * the row doesn't have is an error.
 */
open class SmartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun findViewById(id: Int): View = viewOf(id)

    @JvmName("findTypedViewById")
    fun <T : View> findViewById(id: Int): T = viewOf(id)

    private fun <T : View> viewOf(id: Int): T =
        itemView.findViewById(id)
            ?: throw IllegalArgumentException("row has no view " + itemView.resources.getResourceEntryName(id))

    /** A null text shows an empty string; a view that shows no text (an image) is left as it is. */
    fun text(id: Int, text: CharSequence?): SmartViewHolder {
        (viewOf<View>(id) as? TextView)?.text = text ?: ""
        return this
    }

    fun textColorId(id: Int, colorRes: Int): SmartViewHolder {
        viewOf<TextView>(id).setTextColor(ContextCompat.getColor(itemView.context, colorRes))
        return this
    }

    fun image(id: Int, imageRes: Int): SmartViewHolder {
        viewOf<ImageView>(id).setImageResource(imageRes)
        return this
    }

    fun backgroundResource(id: Int, backgroundRes: Int): SmartViewHolder {
        viewOf<View>(id).setBackgroundResource(backgroundRes)
        return this
    }
}
