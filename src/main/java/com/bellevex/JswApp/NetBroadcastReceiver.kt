package com.bellevex.JswApp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bellevex.JswApp.event.NetEvent
import com.bellevex.JswApp.utils.NetUtil
import org.greenrobot.eventbus.EventBus

/**
 * Registered by MainActivity for the connectivity and Wi-Fi broadcasts; posts the new network
 * state (NetUtil: -1 none, 0 mobile, 1 Wi-Fi) as a NetEvent whenever it changes.
 */
class NetBroadcastReceiver : BroadcastReceiver() {
    private var lastState: Int? = null

    override fun onReceive(context: Context, intent: Intent?) {
        val state = NetUtil.getNetWorkState(context)
        if (state == lastState) return
        lastState = state
        EventBus.getDefault().post(NetEvent(state))
    }
}
