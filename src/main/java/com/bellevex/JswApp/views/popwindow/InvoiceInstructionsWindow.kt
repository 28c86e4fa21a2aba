/*
 * Full-screen focusable popup with static instructions from its layout; it takes no data, reports
 * nothing, and knowTv just dismisses it.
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

/** 开票说明: the invoice instructions; knowTv closes the window. */
class InvoiceInstructionsWindow(context: Activity?) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_invoice_instructions, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        // The transparent background keeps the area around the layout's panel see-through.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<View>(R.id.knowTv).setOnClickListener { dismiss() }
    }
}
