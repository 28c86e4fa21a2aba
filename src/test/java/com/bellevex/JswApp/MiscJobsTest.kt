/*
 * Checks several screens against scripted server replies: the points centre (balance, check-in,
 * monthly card scores, task list), the question-and-answer chat, MainActivity's tabs logged in and
 * out, the feedback form's checks and payload, and the news praise. Each test logs in where needed
 * and queues replies before the action that requests them. It then asserts both on the views and
 * on the requests the server recorded, by count and by parameter. The click and text extensions
 * work on any Activity, and click idles after the click so posted work has run. rowTexts lays out
 * the whole window before collect walks the chat list, so its rows exist when read.
 */
package com.bellevex.JswApp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.activitys.AskQuestionActivity
import com.bellevex.JswApp.activitys.FeedBackWriteActivity
import com.bellevex.JswApp.activitys.IntegralCenterActivity
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.NewsDetailActivity
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** Points, questions and answers, the home tabs, feedback and the news praise. */
class MiscJobsTest : JobTest() {

    // ---- points: IntegralCenterActivity ----

    private fun servePoints(points: Int, checkedIn: String, days: String = "2", integral: String = "") {
        // Queues the three replies the points centre loads. checkedIn goes into isContinuous, and
        // the tests use "", "1" and "2". days sets continuousDay, cumulativeDay is fixed at 10,
        // and integral is the comma-separated continuousIntegral list.
        server.reply("app/getAppUserPointInfo", """{"code":0,"data":{"pointNum":$points}}""")
        server.reply("app/getJfscCheckinLog",
            """{"code":0,"data":{"continuousDay":"$days","cumulativeDay":"10","continuousIntegral":"$integral","isContinuous":"$checkedIn"}}""")
        server.reply("app/getJfscCheckRules", """{"code":0,"data":{"numDay":"5","numWeek":"20"}}""")
    }

    @Test
    fun pointsShowTheBalanceAndCheckingInSendsIt() {
        logIn()
        // An empty check-in flag leaves today open, so the button reads 立即签到.
        servePoints(120, checkedIn = "")
        val screen = open(IntegralCenterActivity::class.java)
        later(2000)
        // scoreTv shows pointNum; daysTv shows the cumulative 10, not the run.
        assertEquals("120", screen.text(R.id.scoreTv))
        assertEquals("10", screen.text(R.id.daysTv))
        assertEquals("立即签到", screen.text(R.id.doCardTv))

        // The replies after the check-in (125 points, flag "1", run 3) differ from the first ones.
        // The later assertions therefore prove the screen reloaded rather than kept its old
        // values.
        server.reply("app/addCheckin", """{"code":0,"message":"ok"}""")
        servePoints(125, checkedIn = "1", days = "3")
        screen.click(R.id.doCardTv)
        later(2000)

        // The tap sends exactly one check-in.
        assertEquals(1, server.requests("app/addCheckin").size)
        assertEquals("今日已签到", screen.text(R.id.doCardTv))
        // dayTv shows the run, continuousDay 3, from the reloaded log.
        assertEquals("3", screen.text(R.id.dayTv))
        assertEquals("125", screen.text(R.id.scoreTv))
    }

    @Test
    fun checkInIsNotSentTwiceAndARefusalIsShown() {
        logIn()
        // With the flag "2" the tap sends nothing and only toasts 今日已签到.
        servePoints(120, checkedIn = "2")
        val done = open(IntegralCenterActivity::class.java)
        done.click(R.id.doCardTv)
        assertEquals(0, server.requests("app/addCheckin").size)
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast())

        forgetLastTap()
        servePoints(120, checkedIn = "")
        // A non-zero code refuses the check-in, and its message is shown as the toast.
        server.reply("app/addCheckin", """{"code":63001,"message":"签到未开放"}""")
        val open = open(IntegralCenterActivity::class.java)
        // Counted after the screen has opened, so its own first load is left out. Equal counts
        // below mean the refusal did not reload the log.
        val logsBefore = server.requests("app/getJfscCheckinLog").size
        open.click(R.id.doCardTv)
        assertEquals(1, server.requests("app/addCheckin").size)
        assertEquals("签到未开放", ShadowToast.getTextOfLatestToast())
        // After the refusal the button still offers the check-in.
        assertEquals("立即签到", open.text(R.id.doCardTv))
        assertEquals(logsBefore, server.requests("app/getJfscCheckinLog").size)
    }

    @Test
    fun checkInCardsScoreDaysDoneThenTheRestOfTheMonth() {
        logIn()
        // A run of 3 with per-day scores "1,2", checked in today, and numDay 5 / numWeek 20 from
        // servePoints.
        servePoints(0, checkedIn = "1", days = "3", integral = "1,2")
        val screen = open(IntegralCenterActivity::class.java)

        // Done: the per-day list "1,2", then numDay once it runs out. Today is done, so the
        // rest of the month after today follows: numDay while the run stays under 6, then numWeek.
        val today = LocalDate.now()
        // Days left in the month after today. For example, on the 28th of a 31-day month this is 3
        // and the cards are 5, 5, 5 (run 3, 4, 5), while on the month's last day it is 0 and only
        // the three done cards remain.
        val later = today.lengthOfMonth() - today.dayOfMonth
        // The done cards take 1 and 2 from the list, then numDay 5 for the third day once the list
        // runs out.
        val expected = listOf("1" to true, "2" to true, "5" to true) +
            (0 until later).map { (if (3 + it < 6) "5" else "20") to false }
        // cardList is compared whole as (score, isDoCard) pairs, so order and count must both
        // match.
        assertEquals(expected, screen.cardList.map { it.score to it.isDoCard })
    }

    @Test
    fun pointTasksAreListedAlsoOneServedWithoutItsPoints() {
        logIn()
        servePoints(120, checkedIn = "1")
        // k2 has no pointNum; the test expects its row to show an empty score where k1 shows +5.
        server.reply("app/getAppPointTaskList", """{"code":0,"data":[
            {"id":"k1","taskName":"每日签到","pointNum":"5","finishNum":0,"cycleLimit":1,"taskType":1},
            {"id":"k2","taskName":"分享课程","finishNum":0,"cycleLimit":1,"taskType":2}]}""")
        val screen = open(IntegralCenterActivity::class.java)
        later(2000)

        val tasks = rows(screen.findViewById(R.id.doIntegralRv))
        assertEquals(listOf("每日签到" to "+5", "分享课程" to ""), tasks.map { text(it, R.id.nameTv) to text(it, R.id.scoreTv) })
    }

    // ---- questions and answers: AskQuestionActivity ----

    private fun openAsk(): AskQuestionActivity {
        logIn()
        server.reply("app/getAskMegList", """{"code":0,"data":{"records":[
            {"id":"m2","askId":"a1","content":"请看第三章","msgSide":1,"msgType":1,"nickname":"王老师","isShowDate":"2"},
            {"id":"m1","askId":"a1","content":"这题怎么做","msgSide":2,"msgType":1,"isShowDate":"1","showDate":"2024-05-12 10:00:00"}]}}""")
        server.reply("app/getAskDetail", """{"code":0,"data":{"state":1,"answerUserId":"t1"}}""")
        server.reply("app/getAskUser", """{"code":0,"data":{"num":4}}""")
        // addAskMeg answers with the same ask id a1, queued here for the send test.
        server.reply("app/addAskMeg", """{"code":0,"data":"a1"}""")
        // askIntentType 1 with an id opens an existing ask. The new-question test uses 0 with an
        // empty id.
        val intent = Intent().putExtra("askIntentType", 1).putExtra("mAskId", "a1")
        return open(AskQuestionActivity::class.java, intent)
    }

    @Test
    fun askLoadsTheConversationAndSendsATypedMessage() {
        val screen = openAsk()
        // The filter keeps only the two message bodies and drops other texts in the rows, such as
        // the nickname and the shown date.
        assertEquals(listOf("这题怎么做", "请看第三章"), screen.rowTexts().filter { it == "这题怎么做" || it == "请看第三章" })
        // numTv takes num 4 from getAskUser.
        assertEquals("4次", screen.text(R.id.numTv))

        // Sending asks for the server time as well as posting the message, so that reply is queued
        // first.
        server.reply("app/getSystemTime", """{"code":0,"data":"2024-05-12 10:30:00"}""")
        screen.findViewById<EditText>(R.id.questionEt).setText("还是不懂")
        screen.click(R.id.sendIv)

        val sent = server.requests("app/addAskMeg").single()
        assertEquals("还是不懂", sent.param("content"))
        assertEquals("a1", sent.param("askId"))
        assertEquals("1", sent.param("msgType"))
        // A reply in an existing ask goes as type 3; the first message of a new ask goes as type
        // 1.
        assertEquals("3", sent.param("type"))
        // The input is cleared after a send, and the sent text becomes the last row.
        assertEquals("", screen.text(R.id.questionEt))
        assertEquals("还是不懂", screen.rowTexts().last())
    }

    @Test
    fun askSendsNoBlankMessage() {
        val screen = openAsk()
        // Whitespace only counts as blank.
        screen.findViewById<EditText>(R.id.questionEt).setText("  ")
        screen.click(R.id.sendIv)
        // A blank message sends neither the time request nor the message.
        assertEquals(0, server.requests("app/getSystemTime").size + server.requests("app/addAskMeg").size)
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aNewQuestionIsSentWithoutAnAskIdAndThenFollowsTheOneReturned() {
        logIn()
        server.reply("app/getAskUser", """{"code":0,"data":{"num":4}}""")
        server.reply("app/getSystemTime", """{"code":0,"data":"2024-05-12 10:00:00"}""")
        server.reply("app/addAskMeg", """{"code":0,"data":"a9"}""")
        server.reply("app/getAskDetail", """{"code":0,"data":{"state":1,"answerUserId":""}}""")
        val screen = open(AskQuestionActivity::class.java, Intent().putExtra("askIntentType", 0).putExtra("mAskId", ""))
        // A new ask has no id yet, so no message list is fetched.
        assertEquals(0, server.requests("app/getAskMegList").size)

        screen.findViewById<EditText>(R.id.questionEt).setText("第一题怎么做")
        screen.click(R.id.sendIv)

        val sent = server.requests("app/addAskMeg").single()
        assertEquals("1", sent.param("type"))
        // The detail is then fetched with the id addAskMeg returned, a9, and not with the empty id
        // the screen started with.
        assertEquals("a9", server.requests("app/getAskDetail").single().param("askId"))
        assertEquals("已通知老师尽快回复", screen.text(R.id.topTipsTv))
        assertEquals("第一题怎么做", screen.rowTexts().last())
    }

    // ---- home tabs: MainActivity ----

    @Test
    fun homeTabShowsFirstAndOtherTabsAskALoggedOutUserToLogIn() {
        val main = open(MainActivity::class.java)
        assertTrue(main.tab("homePageFragment"))
        // The selected tab's label is color_FF4E00; the logged-in test shows the home label grey
        // (color_ff808080) once another tab is chosen.
        assertEquals(ContextCompat.getColor(main, R.color.color_FF4E00), main.findViewById<TextView>(R.id.tv_home).currentTextColor)

        // Clears started screens so nextScreen sees only what the tab tap starts.
        shadowOf(app).clearNextStartedActivities()
        main.click(R.id.ll_course)

        // A logged-out tap on the course tab opens SmsLoginActivity and sets loginType 1. The home
        // tab stays shown, and the course fragment is never added.
        assertEquals(SmsLoginActivity::class.java.name, nextScreen()?.component?.className)
        assertEquals(1, app.loginType)
        assertTrue(main.tab("homePageFragment"))
        assertNull(main.supportFragmentManager.findFragmentByTag("courseFragment"))
    }

    @Test
    fun aLoggedInUserSwitchesTabs() {
        logIn()
        val main = open(MainActivity::class.java)
        shadowOf(app).clearNextStartedActivities()
        main.click(R.id.ll_mine)

        // Logged in, the tab switch starts no screen; it shows the mine fragment and hides home.
        assertNull(nextScreen())
        assertTrue(main.tab("mineFragment"))
        assertFalse(main.tab("homePageFragment"))
        val mine = main.supportFragmentManager.findFragmentByTag("mineFragment")!!.requireView()
        assertEquals("Li", mine.findViewById<TextView>(R.id.nameTv).text.toString())
        assertEquals(ContextCompat.getColor(main, R.color.color_ff808080), main.findViewById<TextView>(R.id.tv_home).currentTextColor)
    }

    // ---- feedback: FeedBackWriteActivity ----

    @Test
    fun feedbackSendsTheTypedComplaint() {
        logIn()
        server.reply("app/addZcyxQuestion", """{"code":0,"message":"ok"}""")
        val screen = open(FeedBackWriteActivity::class.java)
        // The complaint button makes type 2 below; the suggestion button gives type 1.
        screen.click(R.id.complaintRb)
        screen.findViewById<EditText>(R.id.contentEt).setText("视频卡顿")
        screen.findViewById<EditText>(R.id.phoneEt).setText("13800000000")
        screen.click(R.id.sendTv)

        val body = JsonParser.parseString(server.requests("app/addZcyxQuestion").single().body).asJsonObject
        assertEquals(2, body["type"].asInt)
        assertEquals("视频卡顿", body["content"].asString)
        assertEquals("13800000000", body["phone"].asString)
        // With no pictures the body has no picture key at all.
        assertFalse(body.has("picture"))
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun feedbackNeedsADescriptionAndAValidPhoneWhereOneIsAskedOrGiven() {
        logIn()
        server.reply("app/addZcyxQuestion", """{"code":0,"message":"ok"}""")
        val screen = open(FeedBackWriteActivity::class.java)
        val content = screen.findViewById<EditText>(R.id.contentEt)
        val phone = screen.findViewById<EditText>(R.id.phoneEt)

        // Empty content is refused before the phone is even looked at.
        screen.click(R.id.sendTv)
        assertEquals("请填写反馈描述", ShadowToast.getTextOfLatestToast())

        content.setText("建议增加夜间模式")
        // Choosing complaint makes the phone required, and an empty phone is then refused as an
        // invalid number.
        screen.click(R.id.complaintRb)
        assertEquals("联系电话（必填）", screen.text(R.id.phoneHintTv))
        screen.click(R.id.sendTv)
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast())

        screen.click(R.id.suggestRb)
        // For a suggestion the phone is optional, but a phone that is given must still be valid:
        // "12345" is refused and nothing is sent.
        phone.setText("12345")
        screen.click(R.id.sendTv)
        assertEquals(0, server.requests("app/addZcyxQuestion").size)

        // An empty phone on a suggestion is accepted and sent as type 1 with no phone key.
        phone.setText("")
        screen.click(R.id.sendTv)
        val body = JsonParser.parseString(server.requests("app/addZcyxQuestion").single().body).asJsonObject
        assertEquals(1, body["type"].asInt)
        assertFalse(body.has("phone"))
    }

    @Test
    fun feedbackWithEightPicturesSendsTheEightAlone() {
        logIn()
        server.reply("app/addZcyxQuestion", """{"code":0,"message":"ok"}""")
        val screen = open(FeedBackWriteActivity::class.java)
        screen.findViewById<EditText>(R.id.contentEt).setText("截图如下")
        // eight uploaded pictures, with the add button after them (a ninth may still be added)
        val pictures = (1..8).map { "https://oss.example/p$it.png" }
        // Fills the private pictureList by reflection; getDeclaredField throws if the field is
        // renamed.
        @Suppress("UNCHECKED_CAST")
        val shown = FeedBackWriteActivity::class.java.getDeclaredField("pictureList").apply { isAccessible = true }.get(screen) as ArrayList<String>
        shown.clear()
        // The trailing "addIv" entry stands for the add button, and it must not reach the request.
        shown.addAll(pictures + "addIv")
        screen.click(R.id.sendTv)

        val body = JsonParser.parseString(server.requests("app/addZcyxQuestion").single().body).asJsonObject
        // Only the eight links go out, joined with commas in order.
        assertEquals(pictures.joinToString(","), body["picture"].asString)
    }

    @Test
    fun refusedFeedbackStaysOpenToSendAgain() {
        logIn()
        // A code-500 refusal toasts its message, keeps the form open and leaves sendTv enabled for
        // another try.
        server.reply("app/addZcyxQuestion", """{"code":500,"message":"提交过于频繁"}""")
        val screen = open(FeedBackWriteActivity::class.java)
        screen.findViewById<EditText>(R.id.contentEt).setText("建议增加夜间模式")
        screen.click(R.id.sendTv)

        assertEquals("提交过于频繁", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertTrue(screen.findViewById<View>(R.id.sendTv).isEnabled)
    }

    // ---- news praise: NewsDetailActivity ----

    private fun openNews(id: String): NewsDetailActivity {
        // Each openNews queues the article reply again, because every screen requests it on open;
        // praiseTotal 12 shows as 12点赞.
        server.reply("app/getCmsConsult",
            """{"code":0,"data":{"title":"备考指南","praiseTotal":"12","readTotal":"30","lastUpdateDate":"2024-05-12","descDetail":"<p>内容</p>"}}""")
        return open(NewsDetailActivity::class.java, Intent().putExtra("id", id).putExtra("title", "备考指南"))
    }

    @Test
    fun praisingAnArticleRecordsAndSendsIt() {
        logIn()
        val screen = openNews("n1")
        assertEquals("备考指南", screen.text(R.id.titleTv))
        assertEquals("12点赞", screen.text(R.id.praiseTv))

        screen.click(R.id.bottomPraiseLl)

        // A praise adds the id to app.newsPraiseList, sends one updateCmsConsultPraise request
        // with that id and shows 13 in both counters.
        assertTrue(app.newsPraiseList.contains("n1"))
        assertEquals("n1", server.requests("app/updateCmsConsultPraise").single().param("id"))
        assertEquals("13", screen.text(R.id.bottomPraiseTv))
        assertEquals("13点赞", screen.text(R.id.praiseTv))
    }

    @Test
    fun aSecondPraiseOfTheSameArticleIsNotSentOrCounted() {
        logIn()
        val screen = openNews("n1")
        screen.click(R.id.bottomPraiseLl)
        screen.click(R.id.bottomPraiseLl)

        // The second tap sends nothing and leaves the count at 13.
        assertEquals(1, server.requests("app/updateCmsConsultPraise").size)
        assertEquals("13点赞", screen.text(R.id.praiseTv))
    }

    @Test
    fun aPraisedArticleOpensPraisedAndAnotherDoesNot() {
        logIn()
        // The praise is recorded in app.newsPraiseList, so reopening n1 shows the checked icon
        // while n2 does not.
        openNews("n1").click(R.id.bottomPraiseLl)
        val check = R.drawable.icon_news_detail_praise_check
        assertEquals(check, praiseIcon(openNews("n1")))
        assertTrue(praiseIcon(openNews("n2")) != check)
    }

    // ---- helpers ----

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * True only when a fragment with the tag exists, is added and is not hidden; no fragment with
     * the tag gives false.
     */
    private fun FragmentActivity.tab(tag: String): Boolean =
        supportFragmentManager.findFragmentByTag(tag)?.let { it.isAdded && !it.isHidden } ?: false

    private fun praiseIcon(screen: NewsDetailActivity): Int =
        shadowOf(screen.findViewById<ImageView>(R.id.praiseIv).drawable).createdFromResId

    /** The texts of the message rows shown, top to bottom, after a layout pass. */
    private fun AskQuestionActivity.rowTexts(): List<String> {
        val list = findViewById<ViewGroup>(R.id.qaDetailRv)
        val root = window.decorView
        // Measures and lays out the window at exactly 1080 by 1920. A RecyclerView adds its child
        // rows only during layout, so without this pass the list could have no children to read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val texts = ArrayList<String>()
        for (i in 0 until list.childCount) collect(list.getChildAt(i), texts)
        return texts
    }

    private fun collect(view: View, into: MutableList<String>) {
        // Rows or views that are not visible are skipped with all their children.
        if (view.visibility != View.VISIBLE) return
        // Blank texts are skipped; any other TextView is collected, and a ViewGroup is walked
        // depth first, so texts come out in view order.
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
