/*
 * Fills one text view with label-value lines, built from a resource array of labels and the twelve
 * given values. It shows them in a full-screen, focusable popup whose close and submit views both
 * report to the same listener.
 */
package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bellevex.JswApp.R

/**
 * 企业发票信息确认: shows the enterprise invoice form as typed (title, type, tax number, bank,
 * account, company address and phone, amount, receiver, phone, address, email); closeIv and
 * rightTv (submit) go to the listener.
 */
class ChooseInvoiceEnterpriseWindow(
    context: Activity?, invoiceTitle: String?, invoiceType: String?, invoiceNumber: String?,
    bank: String?, bankNumber: String?, companyAddress: String?, companyPhone: String?,
    price: String?, userName: String?, phone: String?, address: String?, email: String?,
    listener: View.OnClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_invoice_enterprise, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val labels = contentView.resources.getStringArray(R.array.popw_invoice_enterprise_labels)
        // The order must match the labels array entry by entry. zip pairs the two by index and
        // stops at the shorter list, so a missing label drops the values after it.
        val values = listOf(invoiceTitle, invoiceType, invoiceNumber, bank, bankNumber, companyAddress,
            companyPhone, price, userName, phone, address, email)
        contentView.requireViewById<TextView>(R.id.contentTv).text =
            labels.zip(values) { label, value -> label + (value ?: "") }.joinToString("\n")
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.rightTv).setOnClickListener(listener)
    }
}
