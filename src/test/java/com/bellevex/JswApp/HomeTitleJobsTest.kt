/*
 * Drives MainActivity's home tab against the test server and checks what its header title,
 * navigation icons, news list, lesson list and check-in icon show for the replies given. A test
 * queues any extra replies first, then calls openHome. openHome logs in, marks the guide as seen,
 * queues the tag, inbox and navigation replies, builds the activity and returns the home
 * fragment's view. The title, icons and rows helpers read from that view. The controller is kept
 * in a field so a test can pause and resume the same screen.
 */
package com.bellevex.JswApp

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.JswApp.activitys.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The home tab's header title (the user's exam tag from the server) and the home parts it leads. */
class HomeTitleJobsTest : JobTest() {

    /**
     * Set only by openHome, so it may be read only after openHome has run.
     */
    private lateinit var home: ActivityController<MainActivity>

    /** The home tab of MainActivity, its first-use guide already seen, for a user under [tagName]. */
    private fun openHome(tagName: String = "教师资格证"): View {
        logIn()
        // Stored before the activity is built, so the screen finds the guide marked as seen when
        // it starts.
        SPUtils.setBooleanPreferences(app, "jswApp", "beginners_guide_main", true)
        // The tag reply carries id t1, the same tag logIn's default user holds.
        server.reply("app/getTagTreeListById", """{"code":0,"data":[{"id":"t1","tagName":"$tagName"}]}""")
        server.reply("app/exitNewMsgInbox", """{"code":0,"success":true}""")
        // Both entries are always offered; the tests check which of them the home tab keeps for
        // each tag name.
        server.reply("app/getNavigationList", """{"code":0,"data":[{"name":"题库练习","type":0},{"name":"名师答疑","type":6}]}""")
        // setup() runs create, start and resume, and idle() finishes posted main-thread work
        // before the fragment is looked up.
        home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        idle()
        // The !! fails the test at once if no fragment was added under this tag.
        return home.get().supportFragmentManager.findFragmentByTag("homePageFragment")!!.requireView()
    }

    /** The header's title (news rows hold a titleTv of their own). */
    private fun title(home: View) = text(home.findViewById(R.id.titleRl), R.id.titleTv)

    private fun icons(home: View) = rows(home.findViewById<RecyclerView>(R.id.navigationRl)).map { text(it, R.id.nameTv) }

    @Test
    fun aLawUserReadsTheirTagAndNoQaEntry() {
        val view = openHome("法律职业资格")

        // single() also asserts the tag tree was asked for exactly once during start-up, with the
        // user's tag id.
        assertEquals("t1", server.requests("app/getTagTreeListById").single().param("tagId"))
        assertEquals("法律职业资格", title(view))
        // The navigation reply lists two entries, but a user with this tag sees only the first.
        assertEquals(listOf("题库练习"), icons(view))
    }

    @Test
    fun aTeacherUserKeepsTheQaEntryAfterReturningToHome() {
        // Queued before openHome, because the news request goes out while the activity is being
        // set up.
        server.reply("app/getRmdList", """{"code":0,"success":true,"data":{"records":[{"id":"n1","title":"面试技巧","releaseDate":"2024/05/01 10:00:00"}]}}""")
        val view = openHome()
        assertEquals("教师资格证", title(view))
        assertEquals(listOf("题库练习", "名师答疑"), icons(view))
        assertEquals(1, rows(view.findViewById<RecyclerView>(R.id.newsRv)).size)

        // Runs the resume path again; the second icon must survive it.
        home.pause().resume()
        idle()

        assertEquals(listOf("题库练习", "名师答疑"), icons(view))
    }

    @Test
    fun liveLessonsComeFirstAndBookingALessonAsksTheServer() {
        server.reply("app/getIndexPcourseNew", """{"code":0,"data":[
            {"skuId":"k1","skuName":"民法公开课","lesperoidType":1,"status":"10","lesperodId":"p1"},
            {"skuId":"k2","skuName":"刑法公开课","lesperoidType":1,"status":"20","lesperodId":"p2"}]}""")
        val view = openHome()

        val lessons = view.findViewById<RecyclerView>(R.id.publicRv)
        val first = rows(lessons).first()
        // The lesson listed second in the reply (status 20) is shown first and marked live, so the
        // list is reordered rather than shown as served.
        assertEquals("刑法公开课" to "直播中", text(first, R.id.itemTitleTv) to text(first, R.id.btnTv))
        lessons.scrollToPosition(1)
        val next = rows(lessons).first()
        assertEquals("民法公开课" to "预约", text(next, R.id.itemTitleTv) to text(next, R.id.btnTv))
        // Tapping the lesson that is not yet live sends an order request carrying its skuId, k1.
        next.findViewById<View>(R.id.item_tech_main).performClick()
        idle()

        assertEquals("k1", server.requests("app/orderPcourse").single().param("skuId"))
    }

    @Test
    fun aLessonThatCantBeLookedUpClosesTheWaitDialog() {
        server.reply("app/getIndexPcourseNew", """{"code":0,"data":[{"skuId":"k1","skuName":"民法公开课","lesperoidType":2,"lesperodId":"p1","isOrderFlag":true}]}""")
        // A 500 reply makes the lesson lookup fail, so the test exercises the failure path.
        server.reply("app/getLesperiod", "{}", 500)
        val view = openHome()

        rows(view.findViewById<RecyclerView>(R.id.publicRv)).single().findViewById<View>(R.id.item_tech_main).performClick()
        idle()

        assertEquals("p1", server.requests("app/getLesperiod").single().param("lesperiodId"))
        // The wait dialog must be dismissed even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aCheckedInUserSeesTheCheckInIcon() {
        server.reply("app/getJfscCheckinLog", """{"code":0,"data":{"isContinuous":"1"}}""")
        val view = openHome()

        val icon = view.findViewById<ImageView>(R.id.integralIv)
        // createdFromResId tells which drawable resource the image was set from.
        assertEquals(R.drawable.icon_do_card_main, shadowOf(icon.drawable).createdFromResId)
    }
}
