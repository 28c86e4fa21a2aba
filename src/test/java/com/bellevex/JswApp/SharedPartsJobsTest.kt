/*
 * Tests behaviour that several screens have in common: the back button in the title bar, titles
 * set from intent extras, self-closing popups, and pages filled from bean replies. Each test
 * scripts the endpoints a screen calls, opens it with the needed extras, and checks the requests
 * and views. The popup test runs each popup on two fresh PaySuccessActivity screens: one sent to
 * the background with its state saved, and one recreated. In both, the popup's own delay elapses
 * before the test checks that the popup is gone.
 */
package com.bellevex.JswApp

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bellevex.JswApp.activitys.ChooseOrderAddressActivity
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.activitys.OrderDetailActivity
import com.bellevex.JswApp.activitys.PaySuccessActivity
import com.bellevex.JswApp.activitys.SubmitOrderActivity
import com.bellevex.JswApp.activitys.SystemClassActivity
import com.bellevex.JswApp.activitys.SystemItemClassActivity
import com.bellevex.JswApp.activitys.TakingExamActivity
import com.bellevex.TVideos.fragments.dialog.DoCardTodayPopFragment
import com.bellevex.TVideos.fragments.dialog.GuideExercisesFragment
import com.bellevex.TVideos.fragments.dialog.PublicToastFragment
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.concurrent.TimeUnit

/** What many screens share: the title bar's back and title, ids the code names by number, the beans of the replies, the popups that close themselves. */
class SharedPartsJobsTest : JobTest() {

    @Test
    fun backInTheTitleBarClosesTheScreen() {
        // PaySuccessActivity asks for this on start; a null data lets it open without an image.
        server.reply("app/getImgBySkuId", """{"code":0,"data":null}""")
        val screen = open(PaySuccessActivity::class.java, Intent().putExtra("skuId", "s1").putExtra("orderId", "o1"))

        tap(screen, R.id.ll_back)

        assertTrue(screen.isFinishing)
    }

    @Test
    fun aSelfClosingPopupClosesAfterItsScreenWentToTheBackgroundOrTurned() {
        // the exam guide, a public lesson's start reminder, the day's check-in: each closes itself
        val popups = listOf<Pair<() -> DialogFragment, Long>>(
            { GuideExercisesFragment().newInstance() } to 5000L,
            { PublicToastFragment().newInstance("2024-05-12 09:05:30") } to 3000L,
            { DoCardTodayPopFragment().newInstance(3) } to 2000L)
        server.reply("app/getImgBySkuId", """{"code":0,"data":null}""")
        for ((popup, closesAfter) in popups) {
            val away = Robolectric.buildActivity(PaySuccessActivity::class.java, Intent(app, PaySuccessActivity::class.java)).setup()
            popup().show(away.get().supportFragmentManager, "popup")
            idle()
            // Stopped with its state saved, as in the background, so the popup's delay elapses
            // while the screen is away.
            away.pause().stop().saveInstanceState(Bundle())
            later(closesAfter)
            away.start().resume()
            idle()
            // After resuming, nothing may remain under the "popup" tag.
            assertNull(away.get().supportFragmentManager.findFragmentByTag("popup"))

            val turned = Robolectric.buildActivity(PaySuccessActivity::class.java, Intent(app, PaySuccessActivity::class.java)).setup()
            popup().show(turned.get().supportFragmentManager, "popup")
            idle()
            // recreate replaces the activity, so turned.get() afterwards returns the new instance.
            // The popup must be gone from that instance's fragment manager once the delay has
            // passed.
            turned.recreate()
            later(closesAfter)
            assertNull(turned.get().supportFragmentManager.findFragmentByTag("popup"))
        }
    }

    @Test
    fun reviewingAnAnsweredPaperShowsItsTitle() {
        logIn()
        server.reply("app/getUserExamPaperInfo", """{"code":0,"data":{"records":[{"id":"q1","type":1,"title":"1+1=?","answer":"B",
            "userAnswer":"B","examOptions":[{"optionName":"A","optionDescribe":"1"},{"optionName":"B","optionDescribe":"2"}]}]}}""")
        val screen = open(TakingExamActivity::class.java, Intent().putExtra("reportId", "r-1").putExtra("tips", "1")
            .putExtra("title", "课后作业").putExtra("id", "p-9"))

        // The paper is fetched by the reportId extra, not by the id extra.
        assertEquals("r-1", server.requests("app/getUserExamPaperInfo").single().param("reportId"))
        // With a reportId and tips "1", the title is the review title rather than the title extra.
        assertEquals("查看解析", text(screen.window.decorView, R.id.tv_title))
    }

    @Test
    fun courseClassesShowTheirTitleAndTheFilterOpensTheChosenProject() {
        server.reply("app/listSkuProject", """{"code":0,"data":[{"id":"pj1","projectName":"会计"},{"id":"pj2","projectName":"金融"}]}""")
        val screen = open(SystemClassActivity::class.java)
        assertEquals("课程班级", text(screen.window.decorView, R.id.tv_title))

        // The filter opens the first project of the listSkuProject reply, pj1, passing its name
        // along.
        tap(screen, R.id.ll_right)

        val next = nextScreen()!!
        assertEquals(SystemItemClassActivity::class.java.name, next.component!!.className)
        assertEquals("pj1", next.getStringExtra("projectId"))
        assertEquals("会计", next.getStringExtra("projectTitle"))
    }

    @Test
    fun anOrderWithoutATimestampOpens() {
        logIn()
        // The order reply has no timestamp field at all.
        server.reply("app/getUserOrder", """{"code":0,"data":{"orderState":"1","productSkuId":"s1","payAmt":"199"}}""")
        val screen = open(OrderDetailActivity::class.java, Intent().putExtra("orderId", "o1"))

        assertEquals("o1", server.requests("app/getUserOrder").single().param("orderId"))
        // orderState "1" shows the unpaid label.
        assertEquals("未支付", text(screen.window.decorView, R.id.payTypeTopTv))
        // Without a timestamp in the reply, the screen's timestamp stays at 0L.
        assertEquals(0L, screen.timestamp)
    }

    @Test
    fun aBoughtAndCollectedCourseShowsAsSuch() {
        logIn()
        server.reply("app/getAppSkuDetail", """{"code":0,"data":$course}""")
        server.reply("app/getVipSku", """{"code":0,"data":[]}""")
        server.reply("app/isBySku", """{"code":0,"data":true}""")
        server.reply("app/isSkuCollection", """{"code":0,"data":true}""")
        // Replies are delayed here, so the later(1000) after opening lets all four arrive before
        // the checks.
        repliesTakeAWhile()
        val page = open(CourseDetailActivity::class.java, Intent().putExtra("skuId", "s1"))
        later(1000)

        // isBySku answering true sets buyFlag: the go button shows in place of the buy button.
        // isSkuCollection answering true shows the collected label.
        assertTrue(page.buyFlag)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.goTv).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_buy).visibility)
        assertEquals("已收藏", page.findViewById<TextView>(R.id.collectTv).text.toString())
    }

    @Test
    fun theOrdersAddressRowOpensTheChooserOnceTheUserHasAnAddress() {
        logIn()
        server.reply("app/getBySkuId", """{"code":0,"data":null}""")
        // There is no default address, but the address list holds one entry.
        server.reply("app/getDefaultAddress", """{"code":0,"data":null}""")
        server.reply("app/getAddressList", """{"code":0,"data":{"records":[{"id":"a1","name":"李雷","phone":"13800000000",
            "provinceName":"广东省","cityName":"深圳市","areaName":"南山区","addressMsg":"科技园1号"}]}}""")
        val screen = openOrder(hasAddress = true)

        tap(screen, R.id.rl_address)

        // Tapping the address row asks for the list exactly once and then starts the chooser.
        assertEquals(1, server.requests("app/getAddressList").size)
        assertEquals(ChooseOrderAddressActivity::class.java.name, nextScreen()!!.component!!.className)
    }
}
