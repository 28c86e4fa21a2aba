package com.bellevex.JswApp.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * The input method manager keeps a reference to the last focused view, which leaks a destroyed
 * activity. On destroy this clears those references when they point into the given context.
 */
object InputMethodManagerUtils {
    private val FIELDS = arrayOf("mCurRootView", "mServedView", "mNextServedView")

    @JvmStatic
    fun fixInputMethodManagerLeak(destContext: Context?) {
        if (destContext == null) return
        val imm = destContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        for (name in FIELDS) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                val value = field.get(imm)
                if (value is View && value.context === destContext) {
                    field.set(imm, null)
                }
            } catch (e: Throwable) {
                // The field doesn't exist in this Android version: nothing to clear.
            }
        }
    }
}
