/*
 * On the first scroll after the hover button is visible, slides the hover card right and sets
 * hoverScroll. Later scrolls then do nothing until MainHandler's message 4 slides it back.
 */
package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import com.bellevex.JswApp.R

class InitScrollListener(private val fragment: MainFragment) :
    NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        if (!fragment.hoverScroll && fragment.requireView()
                .findViewById<RelativeLayout>(R.id.hoverRv).visibility != View.GONE
        ) {
            fragment.hoverScroll = true
            // Drops any pending message 4, which would slide the card back left and clear
            // hoverScroll.
            fragment.handler.removeMessages(4)
            fragment.cardSlideToRight(fragment.requireView().findViewById(R.id.hoverRv))
        }
    }
}
