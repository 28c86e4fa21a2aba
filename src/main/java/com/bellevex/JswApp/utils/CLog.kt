package com.bellevex.JswApp.utils

import android.util.Log

/** Error-level logging that accepts null messages. */
object CLog {
    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag ?: "CLog", msg ?: "null")
    }
}
