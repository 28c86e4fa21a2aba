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
 * 个人发票信息确认: shows what the user typed (name, invoice type, amount, phone, email) before it
 * is sent; leftTv (back to edit) and rightTv (submit) go to the listener.
 */
class ChooseInvoicePersonalWindow(
    context: Activity?, name: String?, invoiceType: String?, price: String?,
    phone: String?, email: String?, listener: View.OnClickListener
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_invoice_personal, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val labels = contentView.resources.getStringArray(R.array.popw_invoice_personal_labels)
        contentView.requireViewById<TextView>(R.id.contentTv).text =
            labels.zip(listOf(name, invoiceType, price, phone, email)) { label, value -> label + (value ?: "") }
                .joinToString("\n")
        contentView.requireViewById<View>(R.id.leftTv).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.rightTv).setOnClickListener(listener)
    }
}
