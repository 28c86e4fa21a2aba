/*
 * Shows a two-button confirm dialog whose texts, button colors and layout all come from arguments.
 * newInstance packs the title, content, tips, button labels, color resource ids and the onlyLeft
 * flag into a Bundle under fixed string keys, and initView reads them back by the same keys to
 * fill the dialog_normal views. Taps on either button are passed to the single
 * OnDialogClickListener set through setDialogListener.
 */
package com.bellevex.JswApp.fragments.dialog

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.ToolUtils
import kotlinx.android.synthetic.main.dialog_normal.*

class BaseSureAndCancelFragment : BaseDialogFragment(), View.OnClickListener {

    private var onDialogClickListener: OnDialogClickListener? = null

    // Builds a new fragment instead of configuring the receiver, so the listener must be set on
    // the returned instance; the receiver's own fields stay untouched.
    fun newInstance(title: String,content:String,tipsTv:String, leftStr: String, rightStr: String, leftColor: Int, rightColor: Int, onlyLeft: Boolean): BaseSureAndCancelFragment {
        val fragment = BaseSureAndCancelFragment()
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content", content)
        bundle.putString("tipsTv", tipsTv)
        bundle.putString("leftStr", leftStr)
        bundle.putString("rightStr", rightStr)
        bundle.putInt("leftColor", leftColor)
        bundle.putInt("rightColor", rightColor)
        bundle.putBoolean("onlyLeft", onlyLeft)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_normal
    }

    override fun initView() {
        if (arguments != null) {
            titleTv.text = ToolUtils.fromHtml(arguments?.getString("title"))
            // The content and tips rows are filled and shown only for a non-null, non-empty
            // string; otherwise they keep whatever visibility the layout gives them.
            if (arguments?.getString("content")!=null&&arguments?.getString("content")!!.isNotEmpty()){
                contentTv.text=arguments?.getString("content")
                contentTv.visibility=View.VISIBLE
            }
            if (arguments?.getString("tipsTv")!=null&&arguments?.getString("tipsTv")!!.isNotEmpty()){
                tipsTv.text=arguments?.getString("tipsTv")
                tipsTv.visibility=View.VISIBLE
            }
            leftTv.text = arguments?.getString("leftStr")
            rightTv.text = arguments?.getString("rightStr")
            // The stored colors are color resource ids, not color values, and they are resolved
            // against the activity here.
            leftTv.setTextColor(ContextCompat.getColor(activity!!, arguments!!.getInt("leftColor", 0)))
            rightTv.setTextColor(ContextCompat.getColor(activity!!, arguments!!.getInt("rightColor", 0)))
            // With onlyLeft set, both the right button and its divider line are hidden, which
            // leaves a single button.
            if (arguments!!.getBoolean("onlyLeft", false)) {
                rightTv.visibility = View.GONE
                lineView.visibility=View.GONE
            } else {
                rightTv.visibility = View.VISIBLE
                lineView.visibility=View.VISIBLE
            }
        }
    }

    override fun initListener() {
        leftTv.setOnClickListener(this)
        rightTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    // Neither branch dismisses the dialog, and with no listener set a tap does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftTv ->
                onDialogClickListener?.onLeftClickListener()
            R.id.rightTv ->
                onDialogClickListener?.onRightClickListener()
        }
    }

    // Only one listener is held, so a second call replaces the first.
    fun setDialogListener(onDialogClickListener: OnDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener
    }

}
