/*
 * Shows an exercise guide that cannot be cancelled by touching outside or by pressing back. It
 * closes when goIv is tapped or automatically after five seconds, whichever comes first. The timer
 * sits on dismissHandler and is cleared in onDestroyView, so a guide already closed by the tap is
 * not dismissed again.
 */
package com.bellevex.TVideos.fragments.dialog

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.dialog.BaseDialogFragment
import com.bellevex.JswApp.utils.ButtonUtils

class GuideExercisesFragment : BaseDialogFragment(), View.OnClickListener {
    private val dismissHandler = Handler()

    fun newInstance(): GuideExercisesFragment {
        val fragment = GuideExercisesFragment()
        val bundle = Bundle()
        fragment.arguments = bundle
        return fragment
    }

    override fun initView() {
        // Asserts the dialog is non-null, so it must already exist when initView runs.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.goIv).setOnClickListener(this)
        // Swallow the back key so the guide cannot be closed with it
        dialog!!.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    override fun initData() {
        // Plain dismiss would throw if this fired after the host saved its state, so the
        // state-loss variant is used.
        dismissHandler.postDelayed({
            dismissAllowingStateLoss()
        }, 5000)
    }

    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.goIv -> {
                dismiss()
            }

        }
    }

    override fun onDestroyView() {
        // A view gone before the timer ends (dismissed, turned) leaves no dismiss behind.
        dismissHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun getContentView(): Int {
        return R.layout.pop_guide_exercises
    }
}
