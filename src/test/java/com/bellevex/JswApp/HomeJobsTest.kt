/*
 * Drives the home tab of MainActivity against a stubbed server: each test registers canned
 * replies, opens the tab through openHome, then checks the views it fills, the screens it starts
 * or the popups it shows. Replies are registered before openHome because every check relies on
 * what the tab fetched as it opened. Tests that move the clock with later also count how often an
 * endpoint was asked. Navigation icons, a live lesson alert, the unpaid-order popup and the course
 * list each get one or two tests.
 */
package com.bellevex.JswApp

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.JswApp.activitys.AlertActivity
import com.bellevex.JswApp.activitys.CardCenterActivity
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.SystemClassActivity
import com.bellevex.JswApp.activitys.TakingExamActivity
import com.bellevex.JswApp.entity.RespTodayCourseBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/** The home tab (MainFragment in MainActivity): navigation icons, lesson alerts, the unpaid popup, courses. */
class HomeJobsTest : JobTest() {

    /** The home tab of MainActivity, its first-use guide already seen. */
    private fun openHome(): View {
        // Stored before open, so the activity already finds the first-use guide marked as seen
        // when it starts.
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_main", true)
        // The fragment is found by its tag. The !! fails the test at once if no fragment sits
        // under that tag.
        return open(MainActivity::class.java).supportFragmentManager.findFragmentByTag("homePageFragment")!!.requireView()
    }

    /**
     * Wraps the given JSON array as the data of a successful reply, so callers pass only the
     * course list, for example "[]" for none.
     */
    private fun courses(json: String) =
        server.reply("app/getIndexCScourse", """{"code":0,"success":true,"data":$json}""")

    @Test
    fun navigationIconsShowAndEachOpensItsScreen() {
        logIn()
        // The stored subject id is what the first icon is expected to pass to the exam screen as
        // subjectId.
        SPUtils.setStringPreferences(app, "jswApp", "exam_subject_id", "s1")
        server.reply("app/exitNewMsgInbox", """{"code":0,"success":true}""")
        server.reply("app/getTagTreeListById", """{"code":0,"data":[{"id":"t1","tagName":"教师资格证"}]}""")
        // Four entries with types 0, 1, 6 and 7. Only the last carries unreadCount 3, which
        // becomes the badge checked on the fourth icon.
        server.reply("app/getNavigationList", """{"code":0,"data":[{"name":"智能题库","type":0},
            {"name":"系统课","type":1},{"name":"问答","type":6},{"name":"学习卡","type":7,"unreadCount":3}]}""")
        val home = openHome()

        val icons = rows(home.findViewById<RecyclerView>(R.id.navigationRl))
        // the user's tag from the server reads 教师资格证, under which the Q&A entry (type 6) is kept
        assertEquals(listOf("智能题库", "系统课", "问答", "学习卡"), icons.map { text(it, R.id.nameTv) })
        assertEquals("3", text(icons[3], R.id.countTv))

        // Clearing earlier starts makes each nextScreen below return the screen opened by the
        // click just before it, not one opened while the tab loaded.
        shadowOf(app).clearNextStartedActivities()
        icons[0].performClick()
        val exam = nextScreen()!!
        assertEquals(TakingExamActivity::class.java.name, exam.component?.className)
        assertEquals("s1", exam.getStringExtra("subjectId"))
        assertEquals("智能题库", exam.getStringExtra("title"))
        icons[1].performClick()
        assertEquals(SystemClassActivity::class.java.name, nextScreen()?.component?.className)
        icons[3].performClick()
        assertEquals(CardCenterActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun aLiveLessonStartingNowOpensTheAlert() {
        logIn()
        // Both lessons begin now, written in the same yyyy-MM-dd HH:mm:ss form the reply uses, so
        // only their status tells them apart.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        // Empty answers for these steps leave the lesson list as the only reply with something to
        // show.
        server.reply("app/getUserNotPayActivityTailList", """{"code":0,"data":[]}""")
        server.reply("app/getPopupForHover", """{"code":0}""")
        server.reply("app/listUserLesperiodByDayTime",
            """{"code":0,"data":[{"id":"l1","lesperiodName":"民法直播","status":"20","beginDate":"$now"},
            {"id":"l2","lesperiodName":"刑法直播","status":"10","beginDate":"$now"}]}""")
        openHome()

        // single fails if AlertActivity was started zero times or more than once.
        val alert = startedScreens().single { it.component?.className == AlertActivity::class.java.name }
        val lessons = alert.getParcelableArrayListExtra<RespTodayCourseBean.DataBean>("alertList")!!
        // Of the two lessons, only l1 with status "20" is passed on. l2 with status "10" is left
        // out.
        assertEquals(listOf("l1"), lessons.map { it.id })
        assertEquals("民法直播", lessons[0].lesperiodName)
    }

    @Test
    fun theUnpaidPopupAsksOncePerTimerPeriod() {
        logIn()
        server.reply("app/getUserNotPayActivityTailList", """{"code":0,"data":[{"id":"o1","skuName":"民法班"}]}""")
        openHome()
        later(3000)

        assertEquals(1, server.requests("app/getUserNotPayActivityTailList").size)
        val pay = shadowOf(app).latestPopupWindow!!
        assertTrue(pay.isShowing)
        assertTrue(pay.contentView.findViewById<View>(R.id.btnOrenge) != null)

        // Advancing 20 × 60 × 1000 = 1,200,000 ms, twenty minutes, must make the tab ask again, so
        // the count goes from 1 to 2.
        later(20 * 60 * 1000L)
        assertEquals(2, server.requests("app/getUserNotPayActivityTailList").size)
    }

    @Test
    fun fiveOfTwentyLessonsReadsAQuarter() {
        courses("""[{"productName":"民法精讲","ckTimes":5,"lessons":20,
            "productActivateTime":"2024/05/01 10:00:00","productExpireTime":"2025/05/01 10:00:00"}]""")
        val home = openHome()

        val course = rows(home.findViewById<RecyclerView>(R.id.courseRv)).single()
        // ckTimes 5 of lessons 20 gives 5 / 20 = 0.25, shown with one decimal as 25.0%.
        assertEquals("25.0%", text(course, R.id.progressTv))
        assertEquals("继续学习", text(course, R.id.donwTv))
        val bar = course.findViewById<ProgressBar>(R.id.courseProgressPb)
        // Compared as a share of max, so the check holds at any scale: progress 25 of 100 and 250
        // of 1000 both give 25.
        assertEquals(25, bar.progress * 100 / bar.max)
    }

    @Test
    fun anEmptyCourseListShowsThePublicClassEntry() {
        // An empty array inside a successful reply, not a failed request, so the tab takes its
        // no-courses path.
        courses("[]")
        val home = openHome()

        val entry = rows(home.findViewById<RecyclerView>(R.id.courseRv)).single()
        assertTrue(text(entry, R.id.nameTv).isNotBlank())
        // The one row is the public class entry, and its progress area is hidden.
        assertEquals(View.GONE, entry.findViewById<View>(R.id.progressRl).visibility)
    }
}
