/*
 * The request methods first drop permissions already held. If none are missing, the listener is
 * called at once and never stored. Otherwise it is stored under the request code, and the screen's
 * forwarded onRequestPermissionsResult removes it and reports granted or denied. An activity
 * request with a view and tip also shows a popup at the top of that view. The popup is dismissed
 * when a result arrives or when a new tip replaces it.
 */
package com.bellevex.JswApp.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Runtime permissions. A request whose permissions are all held calls onPermissionGranted at
 * once; otherwise the system asks, and the screen forwards its onRequestPermissionsResult here,
 * which calls the listener registered for that request code. While the system asks, an optional
 * tip explaining the purpose is shown across the top of the given view.
 */
object MPermissionUtils {

    interface OnPermissionListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    /**
     * One listener per request code; a second request with the same code before its result
     * replaces the first listener, which is then never called.
     */
    private val listeners = HashMap<Int, OnPermissionListener>()
    /**
     * At most one tip at a time; it is cleared on the next result for any request code.
     */
    private var tipWindow: PopupWindow? = null

    @JvmStatic
    fun requestPermissionsResult(
        activity: Activity?, requestCode: Int, permissions: Array<String>,
        listener: OnPermissionListener, view: View?, tip: String?
    ) {
        if (activity == null) return
        // Only the missing permissions go to the system, so for CAMERA held and RECORD_AUDIO not,
        // the dialog asks just for RECORD_AUDIO.
        val missing = permissions.filter { !granted(activity, it) }
        if (missing.isEmpty()) {
            listener.onPermissionGranted()
            return
        }
        listeners[requestCode] = listener
        // Shown before the request so the explanation is visible while the system dialog is up.
        showTip(activity, view, tip)
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }

    @JvmStatic
    fun requestPermissionsResult(
        activity: Activity?, requestCode: Int, permissions: Array<String>, listener: OnPermissionListener
    ) = requestPermissionsResult(activity, requestCode, permissions, listener, null, null)

    /** From a fragment: the result comes back to the fragment's onRequestPermissionsResult. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun requestPermissionsResult(
        fragment: Fragment, requestCode: Int, permissions: Array<String>, listener: OnPermissionListener
    ) {
        // A fragment not attached to a context has no way to ask, so nothing happens and the
        // listener is not called.
        val context = fragment.context ?: return
        val missing = permissions.filter { !granted(context, it) }
        if (missing.isEmpty()) {
            listener.onPermissionGranted()
            return
        }
        // Fragment requests get no tip; the fragment must forward its own result to
        // onRequestPermissionsResult.
        listeners[requestCode] = listener
        fragment.requestPermissions(missing.toTypedArray(), requestCode)
    }

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        // The tip is closed on every result, even for a code with no stored listener.
        tipWindow?.dismiss()
        tipWindow = null
        // A code not stored here, or already answered, returns quietly.
        val listener = listeners.remove(requestCode) ?: return
        // Empty results, as when the request is interrupted, count as denied, and so does one
        // refused permission among several.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            listener.onPermissionGranted()
        } else {
            listener.onPermissionDenied()
        }
    }

    /** Explains which permissions are missing and offers the app's settings page. */
    @JvmStatic
    fun showTipsDialog(context: Context?, content: String) {
        if (context == null) return
        AlertDialog.Builder(context)
            .setTitle("提示信息")
            .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心授权（$content）。")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + context.packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            .show()
    }

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun showTip(activity: Activity, view: View?, tip: String?) {
        // No tip without a view to anchor it or text to show.
        if (view == null || tip.isNullOrEmpty() || activity.isFinishing) return
        val text = TextView(activity)
        text.text = tip
        text.setTextColor(Color.WHITE)
        text.textSize = 14f
        val pad = ToolUtils.dip2px(activity, 15f)
        text.setPadding(pad, pad, pad, pad)
        text.setBackgroundColor(Color.parseColor("#CC333333"))
        // Closes a tip still up from an earlier request before building the new one.
        tipWindow?.dismiss()
        val window = PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tipWindow = window
        // Posted so the window opens once the view is attached. The identity check skips it if the
        // activity has started finishing or a newer tip has taken over meanwhile.
        view.post {
            if (!activity.isFinishing && tipWindow === window) {
                window.showAtLocation(view, Gravity.TOP, 0, 0)
            }
        }
    }
}
