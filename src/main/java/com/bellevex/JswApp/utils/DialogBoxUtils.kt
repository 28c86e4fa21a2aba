package com.bellevex.JswApp.utils

import android.app.Activity
import android.app.AlertDialog

/**
 * One confirmation dialog at a time over an activity: a message with a cancel and an OK button;
 * OK calls the listener set with setOnDialogClickListener.
 */
object DialogBoxUtils {

    interface DialogListener {
        fun onOkClick()
    }

    private var dialog: AlertDialog? = null
    private var listener: DialogListener? = null

    @JvmStatic
    fun showActivityDialog(activity: Activity?, message: String, cancelText: String, okText: String) {
        if (activity == null || activity.isFinishing) return
        dismissActivityDialog(activity)
        dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(cancelText) { d, _ -> d.dismiss() }
            .setPositiveButton(okText) { d, _ ->
                d.dismiss()
                listener?.onOkClick()
            }
            .show()
    }

    @JvmStatic
    fun setOnDialogClickListener(listener: DialogListener?) {
        this.listener = listener
    }

    @JvmStatic
    fun dismissActivityDialog(activity: Activity?) {
        val current = dialog ?: return
        if (current.isShowing && activity != null && !activity.isFinishing) {
            current.dismiss()
        }
        dialog = null
    }
}
