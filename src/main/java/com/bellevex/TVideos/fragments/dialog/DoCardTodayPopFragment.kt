/*
 * Shows the count of consecutive days passed to newInstance and closes itself after two seconds.
 * The count travels through the arguments as a string and is written to continuousDayTv once the
 * view exists. The pending close sits on dismissHandler so that onDestroyView can drop it.
 */
package com.bellevex.TVideos.fragments.dialog

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.dialog.BaseDialogFragment
import com.bellevex.JswApp.utils.ButtonUtils

class DoCardTodayPopFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Bound to the looper of the thread that constructs the fragment; it holds only the
     * auto-dismiss callback.
     */
    private val dismissHandler = Handler()

    fun newInstance(continuousDay: Int): DoCardTodayPopFragment {
        val fragment = DoCardTodayPopFragment()
        val bundle = Bundle()
        // Stored as text, so 7 becomes "7" and is shown exactly as given.
        bundle.putString("continuousDay", continuousDay.toString())
        fragment.arguments = bundle
        return fragment
    }

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.allLl).setOnClickListener(this)
    }

    override fun initData() {
        if (arguments != null) {
            requireView().findViewById<TextView>(R.id.continuousDayTv).text =
                arguments!!.getString("continuousDay")!!
            dismissHandler.postDelayed({
                // Uses the state-loss variant because the callback can fire after the host has
                // saved its state.
                dismissAllowingStateLoss()
            }, 2000)
        }
    }

    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
        }
    }

    override fun onDestroyView() {
        // A view gone before the timer ends (dismissed, turned) leaves no dismiss behind.
        dismissHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun getContentView(): Int {
        return R.layout.dialog_do_card_finish
    }
}
