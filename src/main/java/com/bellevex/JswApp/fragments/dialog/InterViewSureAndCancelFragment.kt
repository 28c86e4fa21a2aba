/*
 * Fills the shared dialog_normal layout from the arguments set by newInstance and forwards the two
 * button taps to the listener stored by setDialogListener. Views are reached through Kotlin
 * synthetic properties, which resolve only once the view exists. That is why they are used only in
 * initView and initListener.
 */
package com.bellevex.JswApp.fragments.dialog

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.ToolUtils
import kotlinx.android.synthetic.main.dialog_normal.*

/**
 * Cancel/confirm dialog of the interview booking screen. Content and tips carry HTML (coloured
 * counts), so both go through ToolUtils.fromHtml; an empty tips string keeps its row hidden.
 * Like BaseSureAndCancelFragment, the buttons only notify the listener.
 */
class InterViewSureAndCancelFragment : BaseDialogFragment(), View.OnClickListener {

    // Null until setDialogListener is called, and taps before then do nothing. The listener lives
    // in a field rather than the arguments, so a recreated dialog has none.
    private var onDialogClickListener: OnDialogClickListener? = null

    // The tips text is stored under the key tipsTv, the same name as the view that shows it.
    fun newInstance(title: String, content: String, tipsTv: String): InterViewSureAndCancelFragment {
        val fragment = InterViewSureAndCancelFragment()
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content", content)
        bundle.putString("tipsTv", tipsTv)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_normal
    }

    override fun initView() {
        // A missing title falls back to empty text. The content row is always made visible.
        titleTv.text = arguments?.getString("title") ?: ""
        contentTv.text = ToolUtils.fromHtml(arguments?.getString("content"))
        contentTv.visibility = View.VISIBLE
        val tips = arguments?.getString("tipsTv")
        if (tips.isNullOrEmpty()) {
            tipsTv.visibility = View.GONE
        } else {
            tipsTv.text = ToolUtils.fromHtml(tips)
            tipsTv.visibility = View.VISIBLE
        }
        // Labels and colours are set in code, overriding whatever the shared layout holds: cancel
        // in grey on the left, confirm in the accent colour on the right.
        leftTv.text = "取消"
        rightTv.text = "确定"
        leftTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_666666))
        rightTv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_FF4E00))
    }

    override fun initListener() {
        leftTv.setOnClickListener(this)
        rightTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    // Through OnDialogClickListener's default methods, a listener that overrides only
    // onCancelClick or onSureClick still receives these taps.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftTv -> onDialogClickListener?.onLeftClickListener()
            R.id.rightTv -> onDialogClickListener?.onRightClickListener()
        }
    }

    fun setDialogListener(onDialogClickListener: OnDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener
    }
}
