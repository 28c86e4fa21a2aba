/*
 * Spaces and paints a grid's dividers. getItemOffsets makes room around each cell from its column
 * and row, and onDraw fills that room under and to the right of every visible child. The Builder
 * turns dimension and colour resources into pixel sizes and a colour before construction.
 */
package com.bellevex.JswApp.views.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid dividers: horizontal lines [horizontalSpan] pixels high between rows, vertical lines
 * [verticalSpan] pixels wide between columns, drawn in [color]. With showLastLine the last row also
 * gets its line below. Built with Builder(context).setHorizontalSpan(dimenRes)....build().
 */
class DividerGridItemDecoration private constructor(
    private val horizontalSpan: Int,
    private val verticalSpan: Int,
    color: Int,
    private val showLastLine: Boolean
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color; style = Paint.Style.FILL }

    /**
     * Any layout manager that isn't a GridLayoutManager counts as one column, so a
     * LinearLayoutManager list gets only row lines.
     */
    private fun spanCount(parent: RecyclerView) = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1

    private fun isLastRow(position: Int, spanCount: Int, itemCount: Int): Boolean {
        // Ceiling division: 7 items in 3 columns give 3 rows, and positions 6 to 8 fall in the
        // last row.
        val rows = (itemCount + spanCount - 1) / spanCount
        return position / spanCount == rows - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = spanCount(parent)
        val column = position % spanCount
        // Each column gives up an equal share of the vertical lines, so the cells stay equally wide.
        outRect.left = column * verticalSpan / spanCount
        // With 3 columns and a 9px line, column 0 gets left 0 and right 6, column 1 gets 3 and 3,
        // and column 2 gets 6 and 0, so each cell gives up 6px and the outer edges stay flush.
        outRect.right = verticalSpan - (column + 1) * verticalSpan / spanCount
        outRect.bottom = if (isLastRow(position, spanCount, state.itemCount) && !showLastLine) 0 else horizontalSpan
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = spanCount(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.left - params.leftMargin
            val right = child.right + params.rightMargin
            val top = child.top - params.topMargin
            val bottom = child.bottom + params.bottomMargin
            if (!isLastRow(position, spanCount, state.itemCount) || showLastLine) {
                // The row line reaches verticalSpan past both sides of the cell, so it also covers
                // the crossings with the vertical lines.
                c.drawRect(
                    (left - verticalSpan).toFloat(), bottom.toFloat(),
                    (right + verticalSpan).toFloat(), (bottom + horizontalSpan).toFloat(), paint
                )
            }
            // No vertical line after the last column, matching its right offset of 0.
            if (position % spanCount != spanCount - 1) {
                c.drawRect(right.toFloat(), top.toFloat(), (right + verticalSpan).toFloat(), bottom.toFloat(), paint)
            }
        }
    }

    class Builder(context: Context?) {
        /**
         * A null context fails here, when the Builder is created, rather than at the first setter.
         */
        private val context = context!!
        private var horizontalSpan = 0
        private var verticalSpan = 0
        private var color = 0
        /**
         * Spans and colour default to 0, so an unset span leaves no room and an unset colour is
         * fully transparent.
         */
        private var showLastLine = true

        fun setHorizontalSpan(dimenRes: Int): Builder {
            horizontalSpan = context.resources.getDimensionPixelSize(dimenRes)
            return this
        }

        fun setVerticalSpan(dimenRes: Int): Builder {
            verticalSpan = context.resources.getDimensionPixelSize(dimenRes)
            return this
        }

        fun setColorResource(colorRes: Int): Builder {
            color = ContextCompat.getColor(context, colorRes)
            return this
        }

        fun setShowLastLine(show: Boolean): Builder {
            showLastLine = show
            return this
        }

        fun build(): DividerGridItemDecoration =
            DividerGridItemDecoration(horizontalSpan, verticalSpan, color, showLastLine)
    }
}
