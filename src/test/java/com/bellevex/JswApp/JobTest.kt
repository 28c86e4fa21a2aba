package com.bellevex.JswApp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.bellevex.JswApp.entity.RespUserBean
import com.bellevex.JswApp.server.StandInServer
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.ButtonUtils
import com.google.gson.Gson
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the job tests: App boots from the manifest, the stand-in server answers the app (its
 * base URL setting points there), and server calls run at once on the test's thread so a click's
 * whole round trip is over when the click returns.
 */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {
    lateinit var server: StandInServer
    val app: App get() = App.instance

    @Before
    fun startServer() {
        // screens left from an earlier test of this JVM leave EventBus and the screen stack clean
        while (true) {
            val left = AppManager.getInstance().topActivity ?: break
            if (EventBus.getDefault().isRegistered(left)) EventBus.getDefault().unregister(left)
            AppManager.getInstance().finishActivity(left)
        }
        forgetLastTap()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server = StandInServer().start().useAsBaseUrl(app)
    }

    @After
    fun stopServer() {
        server.close()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** The app-wide double-tap guard keeps its last tap across tests: start with none. */
    fun forgetLastTap() {
        ButtonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        ButtonUtils::class.java.getDeclaredField("lastButtonId").apply { isAccessible = true }.setInt(null, -1)
    }

    /** A logged-in session, as a login leaves it. */
    fun logIn(userJson: String = """{"id":"u1","nickname":"Li","phone":"13800000000","tag":"t1"}""") {
        app.token = "token-1"
        app.ccToken = "cc-1"
        app.user = Gson().fromJson(userJson, RespUserBean.DataBean::class.java)
    }

    fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(app, screen)): T =
        Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The next screen the app asked to open, from anywhere in the app. */
    fun nextScreen(): Intent? = shadowOf(app).nextStartedActivity
}
