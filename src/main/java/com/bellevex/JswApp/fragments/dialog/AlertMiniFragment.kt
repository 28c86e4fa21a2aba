/*
 * Shows a static dialog from dialog_alert_mini; it takes no arguments and keeps no state, and its
 * only action is that tapping leftTv dismisses it.
 */
package com.bellevex.JswApp.fragments.dialog

import android.view.View

import com.bellevex.JswApp.R

import kotlinx.android.synthetic.main.dialog_alert_mini.*

class AlertMiniFragment : BaseDialogFragment(), View.OnClickListener {

    fun newInstance(): AlertMiniFragment {
        return AlertMiniFragment()
    }

    override fun getContentView(): Int {
        return R.layout.dialog_alert_mini
    }

    override fun initView() {
    }

    override fun initListener() {
        leftTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftTv -> {
                dismiss()
            }
        }
    }
}
