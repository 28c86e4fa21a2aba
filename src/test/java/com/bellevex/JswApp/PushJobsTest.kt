package com.bellevex.JswApp

import android.content.Intent
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import cn.jpush.android.api.JPushInterface
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.SystemClassActivity
import com.bellevex.JswApp.event.AlertFirstLiveEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** An opened push message: JPush hands the app's receiver the notification, and the home tab acts on it. */
class PushJobsTest : JobTest() {

    /** The push stays posted (sticky): later tests' home tabs would act on it again. */
    @After
    fun forgetPush() {
        EventBus.getDefault().removeStickyEvent(AlertFirstLiveEvent::class.java)
    }

    @Test
    fun anOpenedLivePushEntersItsLiveLesson() {
        logIn()
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_main", true)
        server.reply("app/getLesperiod", """{"code":0,"success":true,"data":{"id":"l1","lesperiodName":"民法直播",
            "accessType":2,"roomCode":"r1","yunUserAccount":"a1","yunLiveCode":"v1","teacherId":"t1"}}""")

        // the user taps the notification: JPush broadcasts it opened, with the sender's extras
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.packageName)
            .putExtra(JPushInterface.EXTRA_EXTRA, """{"type":"1","lesperiodId":"l1","skuId":"s1"}"""))
        idle()
        val main = nextScreen()!!
        assertEquals(MainActivity::class.java.name, main.component?.className)
        open(MainActivity::class.java, main)

        assertEquals("l1", server.requests("app/getLesperiod").single().param("lesperiodId"))
        // the CC live service can't be reached: the login fails and the lesson's course page opens
        assertEquals("登录异常，请重新登录", ShadowToast.getTextOfLatestToast())
        val lesson = startedScreens().single { it.component?.className == SystemClassActivity::class.java.name }
        assertEquals("l1", lesson.getStringExtra("lesperiodId"))
        assertEquals("s1", lesson.getStringExtra("skuId"))
        assertFalse(lesson.getBooleanExtra("isPublic", true))

        // acted on once: a home tab made later (a new login, a turned phone) doesn't enter it again
        open(MainActivity::class.java)
        assertEquals(1, server.requests("app/getLesperiod").size)
    }
}
