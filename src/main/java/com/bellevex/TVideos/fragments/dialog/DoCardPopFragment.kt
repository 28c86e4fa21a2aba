/*
 * Shows a dialog with cumulative and consecutive check-in counts that closes itself one second
 * after initData runs. newInstance stores both counts as strings, initData writes them straight
 * into their text views and posts a delayed dismiss, and taps on allLl do nothing beyond the
 * double-click guard.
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

/**
 * 打卡弹框
 */
class DoCardPopFragment: BaseDialogFragment(),
    View.OnClickListener {

    fun newInstance(continuousDay: Int,cumulativeDay: Int): DoCardPopFragment {
        val fragment = DoCardPopFragment()
        val bundle = Bundle()
        // Ints are stored as strings so that initData can pass them straight to setText.
        bundle.putString("continuousDay","$continuousDay")
        bundle.putString("cumulativeDay","$cumulativeDay")
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_do_card
    }

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.allLl).setOnClickListener(this)

    }

    /**
     * Without arguments the texts stay unset and the dialog does not close itself.
     */
    override fun initData() {
        if (arguments != null) {
            requireView().findViewById<TextView>(R.id.cumulativeDayTv).setText(arguments!!.getString("cumulativeDay")!!)
            requireView().findViewById<TextView>(R.id.continuousDayTv).setText(arguments!!.getString("continuousDay")!!)
            //一秒后自动关闭
            Handler().postDelayed({
                dismiss()
            },1000)
        }

    }

    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.allLl -> {

            }
        }
    }

}
