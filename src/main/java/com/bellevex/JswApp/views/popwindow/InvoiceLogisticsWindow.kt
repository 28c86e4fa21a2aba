/*
 * Full-screen focusable popup that shows an address string and turns each express detail into one
 * two-line row, context above time, in the order given; nothing goes back to the caller.
 */
package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.InvoiceExpressBean

/**
 * 发票物流: the delivery address (info) and the express steps, each with its time; closeIv closes
 * the window.
 */
class InvoiceLogisticsWindow(
    context: Activity?, info: String?, list: List<InvoiceExpressBean.DataBean.ExpressDetailBean>?
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_invoice_logistics, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.addressTv).text = info
        // A null list gives no rows; a null context or time becomes an empty line, e.g. context
        // "Delivered" with time null gives "Delivered\n".
        val steps = list.orEmpty().map { (it.context ?: "") + "\n" + (it.time ?: "") }
        contentView.requireViewById<ListView>(R.id.expressLv).adapter =
            ArrayAdapter(contentView.context, R.layout.popw_item_text, R.id.itemTv, steps)
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }
}
