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
 * 开票进度: explains the steps an enterprise invoice goes through; rightTv (got it) goes to the
 * listener.
 */
class ChooseInvoiceProcessWindow(context: Activity?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_invoice_process, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<View>(R.id.rightTv).setOnClickListener(listener)
    }
}
