/*
 * Runs the main fragment's deferred steps on the thread whose looper this Handler was created
 * with, chosen by msg.what. Message 1 starts the popup chain, message 3 sets the logged-in user's
 * id as the push alias, and message 4 slides the hover card back left.
 */
package com.bellevex.JswApp.fragments

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import cn.jpush.android.api.JPushInterface
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R

class MainHandler(private val fragment: MainFragment) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            1 -> {
                // A logged-out user's activity capsule joins the mock banner.
                if (App.getInstance().user_2 == null) fragment.getActivityInfo()
                // With the "AlertAnti" flag set, only a logged-in user goes on to the unpaid
                // activity-tail check, whose observer continues the chain; without it, the
                // information link is fetched instead.
                if (SPUtils.getBooleanPreference(fragment.activity!!, "jswApp", "AlertAnti", false)) {
                    if (App.getInstance().user_2 == null) return
                    fragment.getUserNotPayActivityTailList()
                } else {
                    fragment.getInformationLink()
                }
            }
            3 -> {
                val user_2 = App.getInstance().user_2
                if (user_2 != null) {
                    // The alias is set only for a non-empty id, so a missing id leaves the push
                    // alias as it was.
                    if (!user_2.id.isNullOrEmpty()) {
                        JPushInterface.setAlias(
                            fragment.activity,
                            1,
                            user_2.id.toString()
                        )
                    }
                }
            }
            4 -> {
                // Undoes InitScrollListener; clearing hoverScroll lets the next scroll slide the
                // card out again.
                if (fragment.hoverScroll && fragment.requireView()
                        .findViewById<RelativeLayout>(R.id.hoverRv).visibility != View.GONE
                ) {
                    fragment.hoverScroll = false
                    fragment.cardSlideToLeft(
                        fragment.requireView().findViewById<RelativeLayout>(R.id.hoverRv)
                    )
                }
            }
        }
    }
}
