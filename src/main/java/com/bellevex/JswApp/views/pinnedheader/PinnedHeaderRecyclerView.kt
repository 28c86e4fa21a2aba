package com.bellevex.JswApp.views.pinnedheader

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView for lists with a PinnedHeaderItemDecoration: a tap on the pinned title does not
 * reach the row drawn beneath it.
 */
class PinnedHeaderRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var tapOnHeader = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            tapOnHeader = (0 until itemDecorationCount).map { getItemDecorationAt(it) }
                .filterIsInstance<PinnedHeaderItemDecoration>()
                .any { it.pinnedRect.contains(e.x.toInt(), e.y.toInt()) }
        }
        // A drag that starts on the title still scrolls the list.
        return if (tapOnHeader && e.actionMasked != MotionEvent.ACTION_MOVE) true else super.onInterceptTouchEvent(e)
    }
}
