package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.bellevex.JswApp.R

/** 解压中: a progress message shown while a downloaded course is unzipped; the caller dismisses it. */
class UnZipPopupWindow(context: Activity?) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_unzip, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** false: neither back nor a tap outside closes the window. */
    fun setBackPressedCancel(cancel: Boolean) {
        isFocusable = cancel
        isOutsideTouchable = cancel
    }

    fun show(parent: View) {
        showAtLocation(parent, Gravity.CENTER, 0, 0)
    }
}
