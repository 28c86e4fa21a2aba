/*
 * Tests screens reached along less common paths, driven through JobTest's helpers: the server's
 * replies are scripted per endpoint, screens are opened or routed, and the test checks the
 * requests sent and the views shown. The two private helpers follow the live-room route: an
 * ARouter navigation to PlayBackActivity, whose routed intent is opened, after which the next
 * started intent is the live or replay screen. The isLive flag decides which one follows. The live
 * path returns an ActivityController, so a test can pause, stop and resume the screen later.
 */
package com.bellevex.JswApp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.activitys.ClassRoomActivity
import com.bellevex.JswApp.activitys.LiveActivity
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.PlayBackActivity
import com.bellevex.JswApp.activitys.RePlayActivity
import com.bellevex.JswApp.activitys.SlkbActivity
import com.bellevex.JswApp.entity.SendGiftBean
import com.bellevex.JswApp.fragments.ReplayLiveFragment
import com.bellevex.JswApp.views.gift.RewardLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A download Aria refuses, a class's replay reached through the live-room route (its lessons, its
 * chat), a live lesson through the same route (public, or away), a course page the server
 * refuses, and a classroom's gift banner.
 */
class RefusedAndReplayJobsTest : JobTest() {

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    fun aLessonWhoseDownloadAriaRefusesLeavesTheListStanding() {
        logIn()
        // Only the first component of the helper's result is kept: the screen where the lesson was
        // chosen.
        val (choose) = chooseTheLessonToDownload("les-41", "rtsp://media.example/les-41.mp4")
        // Aria refuses the link and tells every listener, with no task
        later(1000)

        // A refusal must neither close the choosing screen nor drop the stored entry; exactly one
        // download row stays, for les-41.
        assertFalse(choose.isFinishing)
        assertEquals("les-41", app.daoSession.downLoadEntityDao.loadAll().single().lesperiod)
    }

    @Test
    fun aClassReplayOpenedThroughTheLiveRoomRouteListsItsLessons() {
        logIn()
        val replay = replayThroughTheRoute()

        // The replay helper routes lesson les-1 of sku-A, so the lessons request must carry sku-A.
        assertEquals(View.GONE, replay.findViewById<View>(R.id.replayAboutTv).visibility)
        assertEquals("sku-A", server.requests("app/listUserCourseLespBySkuId").single().param("skuId"))
    }

    @Test
    fun aClassReplayHasItsChatBesideItsLessons() {
        logIn()
        val replay = replayThroughTheRoute()

        val pages = replay.findViewById<ViewPager>(R.id.replayVp).adapter!!
        // The pager's titles are read in adapter order, so both the count and the order of the two
        // pages are checked.
        assertEquals(listOf("课程目录", "互动"), (0 until pages.count).map { pages.getPageTitle(it).toString() })
        // Being added is not enough; the chat fragment must also have built its view.
        assertTrue(replay.supportFragmentManager.fragments.any { it is ReplayLiveFragment && it.view != null })
    }

    @Test
    fun aCoursePageTheServerRefusesShowsItsMessage() {
        logIn()
        server.reply("app/getPopupForHover",
            """{"code":0,"data":{"name":"试听课包","jumpType":"1","url":"JswApp://slkb?skuId=s9","hoverButtonState":"1"}}""")
        server.reply("app/getAppSkuDetail", """{"code":40401,"message":"课程已下架"}""")
        val home = open(MainActivity::class.java)
        // Called for its effect before the tap, with its result unused; the intent checked
        // afterwards is the last one started.
        startedScreens()
        forgetLastTap()
        tap(home, R.id.hoverRv)
        val asked = startedScreens().last()
        assertEquals(SlkbActivity::class.java.name, asked.component?.className)
        open(SlkbActivity::class.java, asked)

        // The course reply carries code 40401, and its message is what the toast must show.
        assertEquals("课程已下架", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aClassroomGiftBannerShowsItsCountOnceTheGiftHasFlownIn() {
        logIn()
        val room = open(ClassRoomActivity::class.java, Intent().putExtra("skuId", "k-1"))
        val banner = room.findViewById<RewardLayout>(R.id.rewardLayout)
        // a gift line of the room's chat, as the chat listener hands it to the banner
        banner.put(SendGiftBean("u2", 11, "Wang", "小星星", R.drawable.icon_gift_star, 2000, ""))
        val count = banner.findViewById<TextView>(R.id.tv_gift_amount)
        // frame by frame until the gift's picture flies in: its count waits for it
        val gift = banner.findViewById<View>(R.id.iv_gift_img)
        // Runs the main looper one task at a time rather than idling, so the count can be checked
        // at the moment the picture's animation has just started.
        while (gift.animation?.hasStarted() != true) shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(View.GONE, count.visibility)
        // One more second lets the count appear: "x1" for this single gift.
        later(1000)
        assertEquals(View.VISIBLE, count.visibility)
        assertEquals("x1", count.text.toString())
    }

    @Test
    fun aPublicLiveLessonOpenedThroughTheLiveRoomRouteHasItsChatAlone() {
        logIn()
        val live = liveThroughTheRoute(isPublic = true).get()

        // A public lesson hides both the toolbar and the hand button; the non-public case below
        // shows the hand.
        assertEquals(View.GONE, live.findViewById<View>(R.id.liveTb).visibility)
        assertEquals(View.GONE, live.findViewById<View>(R.id.handIv).visibility)
    }

    @Test
    fun aLiveLessonCountsNoWatchTimeWhileItsScreenIsAway() {
        logIn()
        val live = liveThroughTheRoute(isPublic = false)
        assertEquals(View.VISIBLE, live.get().findViewById<View>(R.id.handIv).visibility)
        // Sends the screen to the background for 30 000 ms and then brings it back for 2 000 ms.
        live.pause().stop()
        later(30_000)
        live.start().resume()
        later(2_000)

        // The private duration field is read by reflection. Its bound of 5 sits far below the 30
        // 000 ms spent away, so the time in the background must not be counted.
        assertTrue(LiveActivity::class.java.getDeclaredField("duration").apply { isAccessible = true }.getInt(live.get()) <= 5)
    }

    /** The home live login's route: lesson les-7 of sku-L in room r-1. */
    private fun liveThroughTheRoute(isPublic: Boolean): ActivityController<LiveActivity> {
        // With isLive true, PlayBackActivity passes on to LiveActivity, which is built through a
        // controller so that its lifecycle stays in the test's hands.
        ARouter.getInstance().build("/app/operate/liveroom/PlayBackActivity")
            .withBoolean("isLive", true).withString("title", "第七讲").withString("teacherId", "t-1")
            .withString("roomId", "r-1").withString("tempId", "u1").withString("lesperiodId", "les-7")
            .withString("skuId", "sku-L").withBoolean("isPublic", isPublic).navigation()
        open(PlayBackActivity::class.java, nextScreen()!!)
        return Robolectric.buildActivity(LiveActivity::class.java, nextScreen()!!).setup().also { idle() }
    }

    /** The home replay login's route: a class's lesson les-1 of sku-A, not public. */
    private fun replayThroughTheRoute(): RePlayActivity {
        // With isLive false, the same route leads to RePlayActivity.
        ARouter.getInstance().build("/app/operate/liveroom/PlayBackActivity")
            .withBoolean("isLive", false).withString("title", "第一讲").withString("teacherId", "t-1")
            .withString("relationId", "les-1").withString("examType", "1").withString("skuId", "sku-A")
            .withBoolean("isPublic", false).navigation()
        open(PlayBackActivity::class.java, nextScreen()!!)
        return open(RePlayActivity::class.java, nextScreen()!!)
    }
}
