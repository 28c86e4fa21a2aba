package com.bellevex.JswApp.utils

import android.content.Context
import android.widget.Toast
import com.bellevex.JswApp.App

/** Toasts; a null context falls back to the application. Empty messages show nothing. */
object ToastUtil {

    @JvmStatic
    fun showShort(context: Context?, message: String?) = show(context, message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShort(context: Context?, resId: Int) {
        val ctx = context ?: App.instance ?: return
        show(ctx, ctx.getString(resId), Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLong(context: Context?, message: String?) = show(context, message, Toast.LENGTH_LONG)

    private fun show(context: Context?, message: String?, duration: Int) {
        if (message.isNullOrEmpty()) return
        val ctx = context?.applicationContext ?: App.instance ?: return
        Toast.makeText(ctx, message, duration).show()
    }
}
