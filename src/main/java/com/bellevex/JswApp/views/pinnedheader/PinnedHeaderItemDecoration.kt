package com.bellevex.JswApp.views.pinnedheader

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the title row of the section at the top of the list over the rows scrolling beneath it;
 * the next section's title pushes it up. The list's adapter tells the title rows by implementing
 * PinnedHeaderAdapter. [pinnedRect] is the area the pinned title covers (empty when none).
 */
class PinnedHeaderItemDecoration : RecyclerView.ItemDecoration() {

    val pinnedRect = Rect()
    private var holder: RecyclerView.ViewHolder? = null
    private var holderType = -1

    @Suppress("UNCHECKED_CAST")
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        pinnedRect.setEmpty()
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return
        if (adapter !is PinnedHeaderAdapter || parent.childCount == 0) return
        val first = parent.getChildAdapterPosition(parent.getChildAt(0))
        if (first == RecyclerView.NO_POSITION) return
        var headerPosition = first
        while (headerPosition >= 0 && !adapter.isPinnedPosition(headerPosition)) headerPosition--
        if (headerPosition < 0) return

        val type = adapter.getItemViewType(headerPosition)
        val header = holder?.takeIf { holderType == type } ?: adapter.createViewHolder(parent, type).also {
            holder = it
            holderType = type
        }
        adapter.bindViewHolder(header, headerPosition)
        val view = header.itemView
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, width, view.measuredHeight)

        // The next title row, once it reaches the pinned one, pushes it out of the way.
        var top = 0
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && adapter.isPinnedPosition(position)) {
                if (child.top < view.measuredHeight) top = child.top - view.measuredHeight
                break
            }
        }
        c.save()
        c.translate(parent.paddingLeft.toFloat(), (parent.paddingTop + top).toFloat())
        view.draw(c)
        c.restore()
        pinnedRect.set(parent.paddingLeft, parent.paddingTop + top, parent.paddingLeft + width, parent.paddingTop + top + view.measuredHeight)
    }
}
