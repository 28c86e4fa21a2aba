/*
 * Shows a reminder to attend at a given time and closes itself after three seconds. The time
 * arrives as a string in the arguments and is reformatted into a shorter form. It is then wrapped
 * in a colored font tag inside fixed text and passed through ToolUtils.fromHtml into contentTv.
 */
package com.bellevex.TVideos.fragments.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.dialog.BaseDialogFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToolUtils
import java.text.SimpleDateFormat

class PublicToastFragment : BaseDialogFragment(), View.OnClickListener {
    private val dismissHandler = Handler()
    var time = ""

    fun newInstance(time: String): PublicToastFragment {
        val fragment = PublicToastFragment()
        val bundle = Bundle()
        bundle.putString("time", time)
        fragment.arguments = bundle
        return fragment
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    /**
     * Silences lint about SimpleDateFormat built without an explicit locale. Both formatters use
     * the default time zone, so the clock time passes through unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    override fun initData() {
        if (arguments != null) {
            time = arguments!!.getString("time")!!
            // Year and seconds are dropped: input shaped yyyy-MM-dd 09:30:15 keeps only month, day
            // and 09:30. Any other layout makes parse throw a ParseException.
            requireView().findViewById<TextView>(R.id.contentTv).text =  ToolUtils.fromHtml(
                "请于<font color='#f86734'>${
                    SimpleDateFormat("MM月dd日 HH:mm").format(
                        SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss"
                        ).parse(time)!!
                    )
                }</font>准时参加！"
            )
            dismissHandler.postDelayed({
                dismissAllowingStateLoss()
            }, 3000)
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
        return R.layout.dialog_public_toast_layout
    }
}
