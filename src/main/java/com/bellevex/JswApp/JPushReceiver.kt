package com.bellevex.JswApp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.event.AlertFirstLiveEvent
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/**
 * Registered in the manifest for JPush's opened notifications: the notification's extras become
 * the push that MainFragment acts on (AlertFirstLiveEvent, sticky, so a main screen still to come
 * gets it), and the main screen comes up.
 */
class JPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val pushBean = Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), AlertFirstLiveEvent.PushBean::class.java)
        EventBus.getDefault().postSticky(AlertFirstLiveEvent(pushBean))
        context.startActivity(Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }
}
