/*
 * Builds its content in code when the dialog is created: a vertical box holding a spinner above a
 * label, padded and tinted, shown inside a transparent window so only the box is seen. The
 * constructor applies the cancel flags before the dialog is shown.
 */
package com.bellevex.JswApp.views.loadingview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Wait dialog: a spinner with "加载中..." over the screen while a request runs. [cancelable]
 * lets back and outside taps close it.
 */
class CustomWaitDialog @JvmOverloads constructor(context: Context?, cancelable: Boolean = true) :
    Dialog(context!!) {

    init {
        // One flag drives both the back-key cancel and the outside-tap cancel, so the two never
        // differ.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is added, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // 20 dp converted to pixels; at density 2.0 the padding is 40 px on each side.
        val pad = (20 * context.resources.displayMetrics.density).toInt()
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.parseColor("#99000000"))
        }
        box.addView(ProgressBar(context))
        box.addView(TextView(context).apply {
            text = "加载中..."
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        })
        setContentView(box)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
