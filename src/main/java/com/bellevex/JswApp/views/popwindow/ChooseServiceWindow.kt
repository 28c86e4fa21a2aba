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
 * 温馨提示 (first run): the service / privacy consent. userAgreementTv and privateProtocolTv open
 * the documents, leftTv disagrees and rightTv agrees; every click goes to the listener.
 */
class ChooseServiceWindow(context: Activity?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_service, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Consent must be answered: back and outside taps do not close it.
        isFocusable = false
        for (id in intArrayOf(R.id.userAgreementTv, R.id.privateProtocolTv, R.id.leftTv, R.id.rightTv)) {
            contentView.requireViewById<View>(id).setOnClickListener(listener)
        }
    }
}
