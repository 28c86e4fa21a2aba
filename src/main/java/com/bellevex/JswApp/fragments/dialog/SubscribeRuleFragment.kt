/*
 * Shows a title and text, passed through newInstance's arguments bundle, in dialog_subscribe_rule,
 * and dismisses on its single button.
 */
package com.bellevex.JswApp.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bellevex.JswApp.R

/**
 * Rule sheet of a booking (title and plain-text content with line breaks); the button closes it.
 */
class SubscribeRuleFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Because the texts go into arguments rather than fields, they survive the fragment being
     * recreated.
     */
    fun newInstance(title: String, content: String): SubscribeRuleFragment {
        val fragment = SubscribeRuleFragment()
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content", content)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_subscribe_rule
    }

    override fun initView() {
        // Missing arguments fall back to empty text rather than null.
        requireView().findViewById<TextView>(R.id.titleTv).text = arguments?.getString("title") ?: ""
        requireView().findViewById<TextView>(R.id.contentTv).text = arguments?.getString("content") ?: ""
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.sureTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureTv -> dismiss()
        }
    }
}
