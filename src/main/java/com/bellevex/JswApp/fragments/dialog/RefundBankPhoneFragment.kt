package com.bellevex.JswApp.fragments.dialog

import android.view.View
import android.widget.TextView
import com.bellevex.JswApp.R

/**
 * Note shown from the refund screens' "联系银行" link: the branch and card details are confirmed
 * with the card's bank; the button closes it.
 */
class RefundBankPhoneFragment : BaseDialogFragment(), View.OnClickListener {

    fun newInstance(): RefundBankPhoneFragment {
        return RefundBankPhoneFragment()
    }

    override fun getContentView(): Int {
        return R.layout.dialog_refund_bank_phone
    }

    override fun initView() {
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
