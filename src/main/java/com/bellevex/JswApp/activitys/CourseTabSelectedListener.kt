/*
 * Restyles the custom title view of each courseTab tab as the selection changes. The tab that
 * gains selection gets a 16sp title in the darker colour, and the one that loses it gets 14sp in
 * grey. This keeps the same styling that DetailObserver gives the tabs when it first builds them.
 */
package com.bellevex.JswApp.activitys

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.R
import com.bellevex.JswApp.views.tabLayout.XTabLayout

class CourseTabSelectedListener(private val activity: MyClassDetailActivity) : XTabLayout.OnTabSelectedListener {

    override fun onTabUnselected(tab: XTabLayout.Tab) {
        val customV = tab.customView
        // Requires every tab to already carry a custom view containing xTabTitleTv, as
        // DetailObserver installs; a tab whose customView is null makes the !! throw.
        val xTabTitleTv = customV!!.findViewById<TextView>(R.id.xTabTitleTv)
        xTabTitleTv.textSize = 14f
        xTabTitleTv.setTextColor(ContextCompat.getColor(activity, R.color.color_666666))
        xTabTitleTv.text = tab.text
        xTabTitleTv.isSingleLine = true
        tab.customView = customV
    }

    override fun onTabSelected(tab: XTabLayout.Tab) {

        val customV = tab.customView
        val xTabTitleTv = customV!!.findViewById<TextView>(R.id.xTabTitleTv)
        xTabTitleTv.textSize = 16f
        xTabTitleTv.setTextColor(ContextCompat.getColor(activity, R.color.color_1A1A1A))
        xTabTitleTv.isSingleLine = true
        xTabTitleTv.text = tab.text
        tab.customView = customV
    }

    override fun onTabReselected(tab: XTabLayout.Tab) {

    }
}
