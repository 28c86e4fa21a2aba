/*
 * Shows the text passed under the key "title" in toastTv and closes itself one second later;
 * initData reads the text back once the view exists.
 */
package com.bellevex.TVideos.fragments.dialog

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.dialog.BaseDialogFragment
import com.bellevex.JswApp.utils.ButtonUtils

class DoCardToastFragment : BaseDialogFragment(), View.OnClickListener {
    var title = ""

    /**
     * Builds and returns a separate fragment carrying the text, so the instance this is called on
     * is left untouched.
     */
    fun newInstance(title: String): DoCardToastFragment {
        val fragment = DoCardToastFragment()
        val bundle = Bundle()
        bundle.putString("title", title)
        fragment.arguments = bundle
        return fragment
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
        if (arguments != null) {
            // Both the arguments and the stored string are asserted non-null, so a missing key
            // throws here.
            title = arguments!!.getString("title")!!
            requireView().findViewById<TextView>(R.id.toastTv).text = title
            Handler().postDelayed({
                dismiss()
            }, 1000)
        }
    }

    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
        }
    }

    override fun getContentView(): Int {
        return R.layout.dialog_toast_card_layout
    }
}
