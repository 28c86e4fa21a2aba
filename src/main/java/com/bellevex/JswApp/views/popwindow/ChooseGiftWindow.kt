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
 * 赠品选择提醒 on the home page: tells that the class bought (skuName) has gifts to choose;
 * btnBlue (later) and btnOrenge (go and choose) go to the listener.
 */
class ChooseGiftWindow(skuName: String?, context: Activity?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_gift, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.contentTv).text =
            contentView.context.getString(R.string.popw_gift_tip, skuName ?: "")
        contentView.requireViewById<View>(R.id.btnBlue).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.btnOrenge).setOnClickListener(listener)
    }
}
