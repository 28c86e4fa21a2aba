/*
 * Maps the active network to one of three codes from its connection type.
 */
package com.bellevex.JswApp.utils

import android.content.Context
import android.net.ConnectivityManager

/** The current connection: NETWORK_NONE (-1), NETWORK_MOBILE (0) or NETWORK_WIFI (1). */
object NetUtil {
    const val NETWORK_NONE = -1
    const val NETWORK_MOBILE = 0
    const val NETWORK_WIFI = 1

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getNetWorkState(context: Context?): Int {
        // A null context or missing service reads as no network.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return NETWORK_NONE
        val info = cm.activeNetworkInfo
        // A network that exists but is not connected also counts as none.
        if (info == null || !info.isConnected) return NETWORK_NONE
        return when (info.type) {
            // Ethernet counts as Wi-Fi, and any other type, such as Bluetooth or VPN, as none.
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> NETWORK_WIFI
            ConnectivityManager.TYPE_MOBILE -> NETWORK_MOBILE
            else -> NETWORK_NONE
        }
    }
}
