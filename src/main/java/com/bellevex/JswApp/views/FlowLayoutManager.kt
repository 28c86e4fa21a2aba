/*
 * Places a RecyclerView's items in rows that wrap at the list's inner width and scrolls them
 * vertically. onLayoutChildren measures and positions every item on each layout pass and records
 * contentHeight. canScrollVertically and scrollVerticallyBy use contentHeight together with
 * scrollOffset to bound scrolling.
 */
package com.bellevex.JswApp.views

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out left to right, starting a new row when the next item doesn't fit (tag clouds).
 * The height wraps the rows; scrolls vertically when the rows are taller than the list.
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    /**
     * How far the content is scrolled up, in pixels; it is kept between 0 and contentHeight minus
     * the visible height.
     */
    private var scrollOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) {
            contentHeight = 0
            scrollOffset = 0
            return
        }
        val maxWidth = width - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            // The x > 0 check puts an item wider than a row on a row of its own instead of
            // wrapping before every item. For example, with maxWidth 300 and widths 120, 120 and
            // 100, the third item starts the second row.
            if (x > 0 && x + w > maxWidth) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            layoutDecorated(view, paddingLeft + x, paddingTop + y - scrollOffset, paddingLeft + x + w, paddingTop + y + h - scrollOffset)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
        contentHeight = y + rowHeight
        val laidOutOffset = scrollOffset
        // The content may have shrunk since the last scroll, so the offset is clamped and the
        // children are shifted by the difference.
        scrollOffset = scrollOffset.coerceIn(0, maxOf(0, contentHeight - visibleHeight()))
        offsetChildrenVertical(laidOutOffset - scrollOffset)
    }

    private fun visibleHeight() = height - paddingTop - paddingBottom

    override fun canScrollVertically(): Boolean = contentHeight > visibleHeight()

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val max = maxOf(0, contentHeight - visibleHeight())
        // For example, with offset 50, max 80 and dy 50, consumed is 30; returning less than dy
        // tells RecyclerView that the edge was reached.
        val consumed = (scrollOffset + dy).coerceIn(0, max) - scrollOffset
        scrollOffset += consumed
        offsetChildrenVertical(-consumed)
        return consumed
    }
}
