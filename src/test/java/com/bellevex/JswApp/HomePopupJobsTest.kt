/*
 * Tests the chain of popups the home tab runs as it opens, where each server reply decides whether
 * something shows or the next step is asked. nothingToShow stubs every step with an empty answer.
 * Each test then replaces one reply and checks which screen, dialog fragment or popup window
 * follows, and which later requests are made or skipped. openHome returns the MainFragment itself,
 * so tests can reach its child fragments and views. windowsWith counts visible windows holding a
 * view, which catches a popup shown twice.
 */
package com.bellevex.JswApp

import android.view.View
import android.view.WindowManagerGlobal
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.JswApp.activitys.IncreaseAddressActivity
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.MockExamDetailActivity
import com.bellevex.JswApp.activitys.OrderChooseGiftActicity
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.fragments.MainFragment
import com.bellevex.JswApp.fragments.dialog.AlertAntiFragment
import com.bellevex.JswApp.views.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The home tab's start-up popups: one server step after another until one of them shows. */
class HomePopupJobsTest : JobTest() {

    /** The home tab of MainActivity, its first-use guide already seen. */
    private fun openHome(): MainFragment {
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_main", true)
        // The cast fails the test if no fragment, or one of another type, sits under that tag.
        return open(MainActivity::class.java).supportFragmentManager.findFragmentByTag("homePageFragment") as MainFragment
    }

    /** A logged-in user for whom no step of the start-up chain has anything to show. */
    private fun nothingToShow() {
        logIn()
        // The mock entry names m1, the id the first test expects in its getMock request and on the
        // detail screen.
        server.reply("app/getUserMockEntry", """{"code":0,"success":true,"data":{"existExamSkuId":"m1"}}""")
        server.reply("app/getUserNotPayActivityTailList", """{"code":0,"data":[]}""")
        server.reply("app/getPopupForHover", """{"code":0}""")
        server.reply("app/listUserLesperiodByDayTime", """{"code":0,"data":[]}""")
        server.reply("app/getUserMiniClazzWindowsByDeviceTypee", """{"code":0,"data":[]}""")
        server.reply("app/getMockPopup", """{"code":0,"success":true,"data":[]}""")
        server.reply("app/getUserNotAddressOrderList", """{"code":0,"data":[]}""")
        // Tests call reply for one of these endpoints afterwards to give that single step
        // something to show.
        server.reply("app/getUserNotSignOrderList", """{"code":0,"data":[]}""")
    }

    /** The windows shown over the app that hold view [id]. */
    private fun windowsWith(id: Int): Int =
        WindowManagerGlobal.getInstance().windowViews.count { it.isShown && it.findViewById<View>(id) != null }

    @Test
    fun withNothingLeftToSignTheMockExamDetailOpens() {
        nothingToShow()
        // With every earlier step empty, the chain reaches the mock exam, and this reply supplies
        // its id.
        server.reply("app/getMock", """{"code":0,"success":true,"data":{"id":"m1"}}""")
        openHome()

        assertEquals("m1", server.requests("app/getMock").single().param("mockId"))
        val detail = startedScreens().single { it.component?.className == MockExamDetailActivity::class.java.name }
        assertEquals("m1", detail.getStringExtra("mockId"))
    }

    @Test
    fun anUnpaidOrderShowsOnePopupAtStart() {
        logIn()
        // A news record is given alongside the unpaid order, and the order popup must still appear
        // just once.
        server.reply("app/getRmdList", """{"code":0,"success":true,"data":{"records":[{"id":"n1","title":"备考指南","releaseDate":"2024/05/01 10:00:00"}]}}""")
        server.reply("app/getUserNotPayActivityTailList", """{"code":0,"data":[{"id":"o1","skuName":"民法班"}]}""")
        openHome()
        later(3000)

        assertEquals(1, server.requests("app/getUserNotPayActivityTailList").size)
        // Exactly one visible window holds btnOrenge. A second popup for the same order would make
        // this 2.
        assertEquals(1, windowsWith(R.id.btnOrenge))
    }

    @Test
    fun theInformationLinkPlaysFirstAndClosingItAsksForUnpaidOrders() {
        logIn()
        // A link in this reply puts the AlertAntiFragment ahead of the rest of the chain.
        server.reply("app/getInformationLink", """{"code":0,"data":"https://video.example/anti.mp4"}""")
        server.reply("app/getUserNotPayActivityTailList", """{"code":0,"data":[{"id":"o1","skuName":"民法班"}]}""")
        val home = openHome()

        val anti = home.childFragmentManager.findFragmentByTag("AlertAntiFragment") as AlertAntiFragment
        // While that fragment is open, the unpaid-order step has not been asked yet.
        assertTrue(server.requests("app/getUserNotPayActivityTailList").isEmpty())
        anti.requireView().findViewById<View>(R.id.closeIv).performClick()
        // idle lets the work queued by the close click run before the request count is read.
        idle()

        assertEquals(1, server.requests("app/getUserNotPayActivityTailList").size)
        assertTrue(shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.btnOrenge) != null)
    }

    @Test
    fun aMiniClassReminderShowsAfterTheDaysLessons() {
        nothingToShow()
        server.reply("app/getUserMiniClazzWindowsByDeviceTypee",
            """{"code":0,"data":[{"skuId":"k1","skuName":"民法小班"}]}""")
        val home = openHome()

        // The mini class reply shows a dialog fragment under this tag, and the chain stops there:
        // getMockPopup, a later step, is never asked.
        assertTrue(home.childFragmentManager.findFragmentByTag("cancelInteractDialog") != null)
        assertTrue(server.requests("app/getMockPopup").isEmpty())
    }

    @Test
    fun anOrderWithAGiftToChooseOffersIt() {
        nothingToShow()
        // chooseSkuNote names order o1 for sku k1. k1 must be sent as skuId for the gift options,
        // and both ids must reach the gift screen.
        server.reply("app/chooseSkuNote", """{"code":0,"data":{"id":"o1","productSkuId":"k1","skuName":"民法班"}}""")
        server.reply("app/getGiveawayOptionalBySkuId", """{"code":0,"data":[{"id":"g1","skuName":"教材"},{"id":"g2","skuName":"题册"}]}""")
        openHome()

        assertEquals("k1", server.requests("app/getGiveawayOptionalBySkuId").single().param("skuId"))
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.btnOrenge).performClick()
        val choose = startedScreens().single { it.component?.className == OrderChooseGiftActicity::class.java.name }
        assertEquals("o1", choose.getStringExtra("orderId"))
        assertEquals("k1", choose.getStringExtra("skuId"))
    }

    @Test
    fun aFailedAddressCheckStillAsksForUnsignedOrders() {
        nothingToShow()
        // A 500 status with body {} makes the address step fail. The chain must still go on and
        // ask for unsigned orders once.
        server.reply("app/getUserNotAddressOrderList", "{}", 500)
        openHome()

        assertEquals(1, server.requests("app/getUserNotAddressOrderList").size)
        assertEquals(1, server.requests("app/getUserNotSignOrderList").size)
    }

    @Test
    fun anOrderWithoutAddressLeadsToANewAddressForIt() {
        nothingToShow()
        server.reply("app/getUserNotAddressOrderList", """{"code":0,"data":[{"id":"o2","skuName":"民法班"}]}""")
        // With no saved addresses, the popup's right button is expected to open the screen for a
        // new address tied to order o2.
        server.reply("app/getAddressList", """{"code":0,"data":{"records":[]}}""")
        openHome()

        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.rightTv).performClick()
        idle()
        val add = startedScreens().single { it.component?.className == IncreaseAddressActivity::class.java.name }
        assertEquals("o2", add.getStringExtra("orderId"))
        assertTrue(add.getBooleanExtra("fromOrder", false))
    }

    @Test
    fun aNewMessageShowsTheDot() {
        logIn()
        // data true marks new messages, which must show the dot on the message icon.
        server.reply("app/exitNewMsgInbox", """{"code":0,"data":true}""")
        val home = openHome()

        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.iv_message_tips).visibility)
    }

    @Test
    fun aLoggedOutUsersActivityCapsuleAsksToLogIn() {
        // There is no logIn call here, so the capsule click below comes from a logged-out user.
        server.reply("app/getActivityInfo", """{"code":0,"data":{"capsuleImg":"https://img.example/capsule.png"}}""")
        val home = openHome()

        val pager = home.requireView().findViewById<Banner>(R.id.bannerMock).getChildAt(0) as ViewPager
        // Measuring and laying out at 1080 × 400 gives the pager a size, so its first page is a
        // laid-out child that can take the click.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 400)
        // Earlier starts are cleared, so nextScreen returns the screen this click opens.
        shadowOf(app).clearNextStartedActivities()
        pager.getChildAt(0).performClick()
        assertEquals(SmsLoginActivity::class.java.name, nextScreen()?.component?.className)
    }
}
