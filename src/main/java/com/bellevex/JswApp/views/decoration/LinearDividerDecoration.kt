package com.bellevex.JswApp.views.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gap of [space] pixels between neighbouring items of a linear list, after every item but the
 * last: to the right in a horizontal list, below in a vertical one. A negative space overlaps them.
 */
class LinearDividerDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) return
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) outRect.right = space else outRect.bottom = space
    }
}
