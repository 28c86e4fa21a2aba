package com.bellevex.JswApp

import org.robolectric.shadows.ShadowStatFs
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.fragments.ChooseDownCourseFragment
import com.bellevex.JswApp.activitys.MySpecialClassDetailActivity
import com.bellevex.JswApp.activitys.ChooseCourseDownLoadActivity
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.activitys.MyOrderListActivity
import com.bellevex.JswApp.activitys.SubmitOrderActivity
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.entity.RespUserBean
import com.bellevex.JswApp.server.StandInServer
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.ButtonUtils
import com.google.gson.Gson
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertTrue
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

    /** Screens opened in this test; EventBus is process-wide and would keep them past it. */
    private val screens = mutableListOf<Activity>()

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
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { screens.add(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Unsubscribes this test's screens and their pages, so a later test's events don't reach them. */
    @After
    fun stopServer() {
        val bus = EventBus.getDefault()
        val subscribers = screens + screens.filterIsInstance<FragmentActivity>().flatMap { it.supportFragmentManager.fragments }
        subscribers.filter { bus.isRegistered(it) }.forEach { bus.unregister(it) }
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

    /** Every screen asked for since the last call, oldest first. */
    fun startedScreens(): List<Intent> = generateSequence { nextScreen() }.toList()

    /** Runs what the screens posted for the next [millis]. */
    fun later(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Taps view [id] of [screen] and runs what the tap started. */
    fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        idle()
    }

    fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The rows a RecyclerView shows once laid out on a phone-sized screen. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The texts a user sees in [view]. */
    fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Replies reach the main thread 100 ms after the call, as a network's do, instead of at once:
     * the course page asks in onCreate and fills tabs that exist only once it is laid out.
     */
    fun repliesTakeAWhile() {
        val main = AndroidSchedulers.from(Looper.getMainLooper())
        RxAndroidPlugins.setMainThreadSchedulerHandler {
            object : Scheduler() {
                override fun createWorker(): Worker = object : Worker() {
                    private val worker = main.createWorker()
                    override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable =
                        worker.schedule(run, unit.toMillis(delay) + 100, TimeUnit.MILLISECONDS)
                    override fun dispose() = worker.dispose()
                    override fun isDisposed() = worker.isDisposed
                }
            }
        }
    }

    /** Runs the main looper until [done] holds, for work the app hands to other threads. */
    fun awaitMain(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }

    /** A course as the course page serves it. */
    val course = """{"id":"s1","skuName":"Java 入门","priceSale":"199.00","priceMin":"1.00",
        "spuType":"1","spuId":"p1","buyers":"12","lessionTotal":"30"}"""

    /** An order's items: the course itself. */
    val item = """[{"itemType":"1","skuName":"Java 入门","productSkuPicture":"https://img.example/c.png"}]"""

    /** The order screen as the course page opens it (signUp). */
    fun openOrder(hasAddress: Boolean = false): SubmitOrderActivity {
        val bean = Gson().fromJson(course, RespClassDetailBean.DataBean::class.java)
        return open(SubmitOrderActivity::class.java, Intent()
            .putExtra("courseInfo", bean).putExtra("skuId", "s1").putExtra("hasAddress", hasAddress)
            .putExtra("actFlag", false).putExtra("actPrice", ""))
    }

    /** The order list serving [recordsJson], its first-use guide already seen. */
    fun openOrderList(recordsJson: String): MyOrderListActivity {
        app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit()
            .putBoolean("beginners_guide_order", true).commit()
        server.reply("app/getUserOrderListPage", """{"code":0,"data":{"records":$recordsJson}}""")
        return open(MyOrderListActivity::class.java)
    }

    /**
     * The special class k-2's download screen, its one chapter holding one lesson ([lessonId]) that
     * downloads from [link], with the lesson chosen: downloads over mobile data allowed (a setting),
     * 100 MB free where they go (Robolectric reports none unless told), the permissions given.
     * Returns the screen and its chapter list.
     */
    fun chooseTheLessonToDownload(lessonId: String, link: String): Pair<ChooseCourseDownLoadActivity, RecyclerView> {
        app.getSharedPreferences("jswApp", 0).edit().putBoolean("cache4G", true).commit()
        app.daoSession.downLoadEntityDao.deleteAll()
        ShadowStatFs.registerStats(ToolUtils.getDir(app), 25_600, 25_600, 25_600)
        server.reply("app/getAppSkuDetail", """{"code":0,"data":{"skuName":"申论专题课"}}""")
        server.reply("app/listUserDownloadLesperiod", """{"code":0,"data":[{"id":"c1","name":"第一章","examType":1,
            "listLesperiod":[{"id":"$lessonId","name":"第一讲","type":2,"urlLiveDownload":"$link"}]}]}""")
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val special = open(MySpecialClassDetailActivity::class.java, Intent().putExtra("skuId", "k-2"))
        startedScreens()
        tap(special, R.id.ll_right)
        val choose = open(ChooseCourseDownLoadActivity::class.java, nextScreen()!!)
        val chapters = choose.supportFragmentManager.fragments.filterIsInstance<ChooseDownCourseFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.downRv)
        rows(chapters)[0].performClick()
        idle()
        rows(rows(chapters)[0].findViewById<RecyclerView>(R.id.listRv))[0].performClick()
        idle()
        return choose to chapters
    }
}
