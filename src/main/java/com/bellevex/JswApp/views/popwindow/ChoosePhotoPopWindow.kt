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

/**
 * 选择图片: btn_takephoto (camera) and btn_pickphoto (album) go to the listener; btn_cancel closes
 * the window.
 */
class ChoosePhotoPopWindow(context: Activity?, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_photo, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    /** The listener as the callers that name it write it. */
    fun interface PopInterface : View.OnClickListener

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<View>(R.id.btn_takephoto).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.btn_pickphoto).setOnClickListener(listener)
        contentView.requireViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }
}
