/*
 * Checks screens where a view must change visibility or position as the user acts, or must stay
 * hidden while related content shows. Each test logs in where needed, queues replies, opens
 * screens in the order a user would reach them, and reads both the views and the requests the
 * server received. isShown is used rather than visibility, so a view only counts as seen when
 * every parent is visible too.
 */
package com.bellevex.JswApp

import android.content.Intent
import android.os.Looper
import android.view.View
import com.bellevex.JswApp.activitys.MockExamSignActivity
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.activitys.PersonalActivity
import com.bellevex.JswApp.activitys.PersonalArchivesActivity
import com.bellevex.JswApp.activitys.SayDetailActivity
import com.bellevex.JswApp.activitys.SystemClassActivity
import com.bellevex.JswApp.activitys.SystemItemClassActivity
import com.bellevex.JswApp.fragments.MockExamFragment
import com.google.gson.JsonParser
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs whose layout starts a view in another state than the code expects, or hides what it shows. */
class LayoutStateJobsTest : JobTest() {

    @Test
    fun aCommentIsSentOnlyOnceSomethingIsTyped() {
        logIn()
        server.reply("app/getJssContent", """{"code":0,"data":{"title":"如何备考","type":"3","content":"多做真题"}}""")
        server.reply("app/addJssUserComment", """{"code":0}""")
        val post = open(SayDetailActivity::class.java, Intent().putExtra("id", "p1").putExtra("type", "3"))
        val send = post.findViewById<View>(R.id.sendTv)
        // isShown is false if the button or any of its parents is not visible.
        assertFalse("发送 waits for a comment", send.isShown)

        type(post, R.id.commentEt, "讲得清楚")
        assertTrue(send.isShown)
        tap(post, R.id.sendTv)

        // This comment travels as a JSON body, so its content is read from the parsed body rather
        // than from a parameter.
        val sent = JsonParser.parseString(server.requests("app/addJssUserComment").single().body).asJsonObject
        assertEquals("讲得清楚", sent["content"].asString)
        // The button is hidden again once the comment has been sent.
        assertFalse(send.isShown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aContestQuestionIsOnScreenWithItsAnswerHidden() {
        logIn()
        server.reply("app/getMock", """{"code":0,"success":true,"data":{"name":"五月模考","peopleNum":"12","signUp":"2","allowEnroll":1,
            "mockExampapers":[{"id":"mp-2","examPaperId":"p-2","examPaperTitle":"申论","examState":"2","userExamState":"",
            "userExamId":"ue-1","startTime":"2024-05-02 09:00:00","endTime":"2099-05-02 11:00:00"}]}}""")
        server.reply("app/pageExamPaperTopic", """{"code":"0","data":{"records":[
            {"id":"m1","type":1,"title":"3+4=?","answer":"C","score":"2","examOptions":[{"optionName":"A","optionDescribe":"5"},{"optionName":"B","optionDescribe":"6"},{"optionName":"C","optionDescribe":"7"}]},
            {"id":"m2","type":1,"title":"2+2=?","answer":"A","score":"2","examOptions":[{"optionName":"A","optionDescribe":"4"},{"optionName":"B","optionDescribe":"5"}]},
            {"id":"m3","type":3,"title":"1+1=2","answer":"A","score":"2","examOptions":[{"optionName":"A","optionDescribe":"对"},{"optionName":"B","optionDescribe":"错"}]}]}}""")
        val sign = open(MockExamSignActivity::class.java, Intent().putExtra("mockId", "mk-1"))
        // Drops intents queued while the sign screen opened, so nextScreen returns the one the
        // sign tap asks for.
        shadowOf(app).clearNextStartedActivities()
        tap(sign, R.id.signTv)   // 开始考试！
        val intent = nextScreen()!!
        // Only while the exam screen is built does main-thread work go through the real looper.
        // Trampoline is restored afterward, and idle() plus later(100) then run what was queued.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        val exam = open(MockTakingExamActivity::class.java, intent)
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        idle()
        later(100)

        // Picks the page holding question m1 out of the pages the exam built.
        val page = exam.supportFragmentManager.fragments.filterIsInstance<MockExamFragment>().first { it.exam.id == "m1" }.requireView()
        val title = page.findViewById<View>(R.id.examTitleTv)
        // getLocationInWindow fills [x, y], so index 1 is the title's top. The title's bottom, top
        // plus height, must lie within the decor view's height.
        val top = IntArray(2).also { title.getLocationInWindow(it) }[1]
        assertTrue(title.isShown)
        assertTrue("question at y=$top", top + title.height <= exam.window.decorView.height)
        assertFalse("the right answer waits for the analysis", page.findViewById<View>(R.id.systemAnswerTv).isShown)
    }

    @Test
    fun aNameIsTypedInAnEmptyArchiveAndSaved() {
        logIn()
        server.reply("app/getUser", """{"code":0,"data":{"id":"u1","nickname":"Li"}}""")
        server.reply("app/updateUserInfo", """{"code":0}""")
        tap(open(PersonalActivity::class.java), R.id.archivesRl)
        // last() takes the archive screen the tap asked for, the newest intent started.
        val screen = open(PersonalArchivesActivity::class.java, startedScreens().last())

        // type() looks nameTv up as an EditText, so the name is typed straight into it.
        type(screen, R.id.nameTv, "王芳")
        tap(screen, R.id.tv_right)   // 确定

        assertEquals("王芳", server.requests("app/updateUserInfo").single().param("realname"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aChipOffTheFirstFiltersTheClasses() {
        // One project with one key, k1, which holds values v1 and v2.
        server.reply("app/listSkuProject", """{"code":0,"data":[{"id":"pj1","projectName":"教师资格证","listSkuCategoryKeyVal":[
            {"id":"k1","keyName":"学段","listSkuCategoryKeyVal":[{"id":"v1","keyId":"k1","valName":"小学"},{"id":"v2","keyId":"k1","valName":"初中"}]}]}]}""")
        server.reply("app/listCScourseSku", """{"code":0,"data":{"records":[]}}""")
        val list = open(SystemClassActivity::class.java)
        tap(list, R.id.ll_right)
        val screen = open(SystemItemClassActivity::class.java, nextScreen()!!)

        // The outer category list has a single row, for key k1, and its inner list holds the
        // chips. The chip row puts a leading all-entry before v1 and v2.
        val chips = rows(rows(screen.findViewById(R.id.categoryRv)).single().findViewById(R.id.categoryItemRv))
        assertEquals(listOf("全部学段", "小学", "初中"), chips.map { text(it, R.id.categoryItemTv) })
        // chips[2] is v2, since index 0 is the leading all-entry. The latest request must then
        // send the chosen value for each key as JSON.
        chips[2].findViewById<View>(R.id.categoryItemTv).performClick()
        idle()

        assertEquals("""{"k1":"v2"}""", server.requests("app/listCScourseSku").last().param("keyValJson"))
    }
}
