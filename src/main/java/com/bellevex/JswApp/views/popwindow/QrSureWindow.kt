package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bellevex.JswApp.R

/**
 * 班级二维码: shows the class QR image from url; a long press on qrIv goes to the listener (save
 * the picture), closeIv closes the window.
 */
class QrSureWindow(context: Activity?, url: String?, listener: View.OnLongClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_qr_sure, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val qrIv = contentView.requireViewById<ImageView>(R.id.qrIv)
        Glide.with(qrIv).load(url).into(qrIv)
        qrIv.setOnLongClickListener(listener)
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }
}
