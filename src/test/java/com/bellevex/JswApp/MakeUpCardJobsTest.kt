/*
 * Drives the make-up check-in (补卡) flow under Robolectric. Each canned server reply is queued
 * before the screen or tap that requests it. openCard logs in, serves a three-day period from
 * app/addCheckin and goes from the card centre to the card screen. periodDays taps the missed
 * second day and returns the date popup's view. From there a day with a topic is answered on
 * CardListActivity, which must send app/reCheckin and no app/answer, while a day without one is
 * made up straight from the popup. In both cases a re-served period with day two checked turns the
 * centre's row to 已打卡. Two more tests check the points centre's check-in dialog and that a card
 * video stops when its screen pauses.
 */
package com.bellevex.JswApp

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.activitys.CardCenterActivity
import com.bellevex.JswApp.activitys.CardListActivity
import com.bellevex.JswApp.activitys.DoCardActivity
import com.bellevex.JswApp.activitys.IntegralCenterActivity
import com.bellevex.JswApp.views.VideoPlayerSmallView
import com.google.gson.JsonParser
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * 补卡: from a missed day on the card screen, through the period's days, to the day's question
 * answered (or the day made up at once), and the study card record showing the day 已打卡; and the
 * points centre's check-in popup.
 */
@Config(qualifiers = "w360dp-h3000dp")
class MakeUpCardJobsTest : JobTest() {

    /**
     * Builds the app/addCheckin reply: days one and three are checked (isCheckin 1) and day three
     * is today (isToday 1). The caller's JSON object is pasted raw between two commas, so it must
     * be one complete object with no trailing comma. Tests pass day two first with isCheckin 2
     * (not done), then with isCheckin 1 so the refresh after the make-up shows it done.
     */
    private fun period(secondDay: String) = """{"code":0,"data":{"continuousDay":1,"periodId":"pd-1","records":[
        {"checkinId":"c1","day":"2024-05-01","isCheckin":1,"isFuture":2,"isToday":2,"topicId":5},
        $secondDay,
        {"checkinId":"c3","day":"2024-05-03","isCheckin":1,"isFuture":2,"isToday":1,"topicId":7}]}}"""

    /** The card centre, and the card screen opened from it. */
    private fun openCard(secondDay: String): Pair<CardCenterActivity, DoCardActivity> {
        // The period reply is queued before opening because the card centre asks for it on start.
        logIn()
        server.reply("app/addCheckin", period(secondDay))
        val centre = open(CardCenterActivity::class.java)
        // Checks that the centre's second row starts as 未打卡, so the later 已打卡 assertions prove a
        // change and not a leftover.
        assertEquals("未打卡", text(rows(centre.findViewById(R.id.actsRv))[1], R.id.actsItemInfoTv))
        press(rows(centre.findViewById(R.id.actsRv))[1])
        // The tap must have started a screen, or nextScreen()!! throws. Its intent is handed to
        // open so the card screen gets what the centre put in it.
        return centre to open(DoCardActivity::class.java, nextScreen()!!)
    }

    /** Taps 补卡 on the card screen's second day: the period's days pop up. */
    private fun periodDays(card: DoCardActivity): View {
        // Row 1 of the date list is 2024-05-02, the not-yet-done day. Its 补卡 button must be
        // visible, or the next assertion fails before any tap.
        val missed = rows(card.findViewById(R.id.dateRv))[1].findViewById<View>(R.id.replacementCardTv)
        assertEquals(View.VISIBLE, missed.visibility)
        press(missed)
        // The popup is looked up by the tag DoCardDatePopFragment. The cast throws if another
        // fragment type holds that tag, and requireView throws if the view has not been created
        // yet.
        return (card.supportFragmentManager.findFragmentByTag("DoCardDatePopFragment") as DialogFragment).requireView()
    }

    @Test
    fun aMissedDayIsMadeUpByAnsweringItsQuestion() {
        // Day two carries topicId 9, so making it up goes through its question.
        val (centre, card) = openCard("""{"checkinId":"c2","day":"2024-05-02","isCheckin":2,"isFuture":2,"isToday":2,"topicId":9}""")
        // The "3" served here is the run length the make-up would give, and it is quoted in the
        // popup text checked below.
        server.reply("app/getContinuousByDay", """{"code":0,"data":"3"}""")
        val days = periodDays(card)
        // Opening the popup sends exactly one getContinuousByDay request, and it names the chosen
        // day as unCheckInDay.
        assertEquals("2024-05-02", server.requests("app/getContinuousByDay").single().param("unCheckInDay"))
        assertEquals("点击补卡，补卡成功连续天数将变为3天！", text(days, R.id.dateInfoTv))

        // Tapping a day that has a topic starts a new screen instead of making the day up at once.
        // The intent carries the chosen day.
        press(rows(days.findViewById(R.id.dateRv))[1].findViewById(R.id.replacementCardTv))
        val intent = nextScreen()!!
        assertEquals("2024-05-02", intent.getStringExtra("day"))
        // The second record has no userOption and isCheckin 2, so it is the open question. Its
        // answer B is what makes isRight 1 further down.
        server.reply("app/getCheckinRecordByPid", """{"code":0,"data":[
            {"cardType":0,"topicId":"5","title":"第一天的题","dayName":"第1天","answer":"A","userOption":"A","isRight":1,"isCheckin":1,"day":"2024-05-01","checkinId":"c1","important":"1"},
            {"cardType":0,"topicId":"9","title":"第二天的题","dayName":"第2天","answer":"B","isCheckin":2,"day":"2024-05-02","checkinId":"c2","important":"2"}]}""")
        server.reply("app/getTopic", """{"code":0,"data":[{"optionName":"A","optionDescribe":"对"},{"optionName":"B","optionDescribe":"错"}]}""")
        // replies reach the screen after it is drawn, as on a device: a card asks for its options when drawn
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // The list is opened only after the main scheduler is set, so both queued replies go
        // through the looper.
        val list = open(CardListActivity::class.java, intent)
        val examRv = list.findViewById<RecyclerView>(R.id.examRv)
        // Forces a layout so the cards bind and request their options; idle then lets the queued
        // replies arrive.
        rows(examRv)
        idle()
        assertEquals("第2天", screenTitle(list))   // opened at the chosen day
        // Adapter position 1 is day two's card.
        val question = cardAt(examRv, 1)
        assertEquals("第二天的题", text(question, R.id.titleTv))

        // Both replies are queued before the tap: reCheckin answers with a run of 3, and the new
        // period marks day two done for the centre's refresh.
        server.reply("app/reCheckin", """{"code":0,"data":{"continuousDay":3}}""")
        server.reply("app/addCheckin", period("""{"checkinId":"c2","day":"2024-05-02","isCheckin":1,"isFuture":2,"isToday":2,"topicId":9}"""))
        // The tap goes to the option row's parentLl; that is the view that carries the click.
        press(option(question, "B").findViewById(R.id.parentLl))
        later(2000)

        // A made-up day's answer must go only as reCheckin, never as a plain answer.
        assertTrue(server.requests("app/answer").isEmpty())
        // The body is JSON. With the served data the five fields read as strings are day
        // 2024-05-02, topicId 9, userOption B, isRight 1 (B equals the answer B) and checkinId c2.
        val sent = JsonParser.parseString(server.requests("app/reCheckin").single().body).asJsonObject
        assertEquals(listOf("2024-05-02", "9", "B", "1", "c2"),
            listOf("day", "topicId", "userOption", "isRight", "checkinId").map { sent.get(it).asString })
        assertEquals("真厉害！继续加油哟~", list.findViewById<TextView>(R.id.dateInfoTv).text.toString())
        // Lays out again so the card rebound after answering is the one read.
        rows(examRv)
        assertEquals(View.VISIBLE, option(cardAt(examRv, 1), "B").findViewById<View>(R.id.optionIv).visibility)   // answered: marked, no longer open
        assertEquals("已打卡", text(rows(centre.findViewById(R.id.actsRv))[1], R.id.actsItemInfoTv))
    }

    @Test
    fun aMissedDayWithoutAQuestionIsMadeUpAtOnce() {
        // Day two has no topicId, so its 补卡 tap in the popup makes it up at once.
        val (centre, card) = openCard("""{"checkinId":"c2","day":"2024-05-02","isCheckin":2,"isFuture":2,"isToday":2}""")
        val days = periodDays(card)
        // Queued before the tap because that single tap sends reCheckin and then refreshes the
        // period.
        server.reply("app/reCheckin", """{"code":0,"data":{"continuousDay":3}}""")
        server.reply("app/addCheckin", period("""{"checkinId":"c2","day":"2024-05-02","isCheckin":1,"isFuture":2,"isToday":2}"""))
        press(rows(days.findViewById(R.id.dateRv))[1].findViewById(R.id.replacementCardTv))

        assertEquals("2024-05-02", JsonParser.parseString(server.requests("app/reCheckin").single().body).asJsonObject.get("day").asString)
        // The popup's own run counter takes continuousDay 3 from the reCheckin reply.
        assertEquals("3", text(days, R.id.continuousDayTv))
        assertEquals("已打卡", text(rows(centre.findViewById(R.id.actsRv))[1], R.id.actsItemInfoTv))
    }

    @Test
    fun checkingInAtThePointsCentreShowsTheDaysItMade() {
        logIn()
        server.reply("app/getAppUserPointInfo", """{"code":0,"data":{"pointNum":120}}""")
        // An empty isContinuous leaves the day not yet checked in, so the button offers a
        // check-in.
        server.reply("app/getJfscCheckinLog", """{"code":0,"data":{"continuousDay":"2","cumulativeDay":"9","isContinuous":""}}""")
        server.reply("app/getJfscCheckRules", """{"code":0,"data":{"numDay":"5","numWeek":"20"}}""")
        val screen = open(IntegralCenterActivity::class.java)
        later(2000)

        server.reply("app/addCheckin", """{"code":0,"message":"ok"}""")
        // The log is served again with a run of 3 and a total of 10; the success dialog reads its
        // numbers from this second reply.
        server.reply("app/getJfscCheckinLog", """{"code":0,"data":{"continuousDay":"3","cumulativeDay":"10","isContinuous":"1"}}""")
        press(screen.findViewById(R.id.doCardTv))   // 立即签到
        // 打卡成功, closing itself a second later
        val done = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog is read straight after the tap because it closes itself a second later.
        assertEquals(listOf("3", "10"), listOf(text(done, R.id.continuousDayTv), text(done, R.id.cumulativeDayTv)))
    }

    @Test
    fun aLoneVideoCardStopsPlayingWhenTheScreenIsLeft() {
        logIn()
        // A single record with cardType 1 and a videoParsingNew link gives a card with an analysis
        // video.
        server.reply("app/getCheckinRecordByPid", """{"code":0,"data":[{"cardType":1,"topicId":"5","dayName":"第1天","answer":"A",
            "userOption":"A","isRight":1,"isCheckin":1,"day":"2024-05-01","checkinId":"c1","important":"1","videoParsingNew":"https://v.example/c1.mp4"}]}""")
        // Navigates by route with periodId, then builds the started intent with
        // Robolectric.buildActivity. Keeping that controller is what lets the test call pause() on
        // the screen.
        ARouter.getInstance().build("/app/class/course/CardListActivity").withString("periodId", "pd-1").navigation()
        val screen = Robolectric.buildActivity(CardListActivity::class.java, nextScreen()!!).setup()
        idle()
        val video = cardAt(screen.get().findViewById(R.id.examRv), 0).findViewById<VideoPlayerSmallView>(R.id.txCloudVideoView)
        press(video)   // the user plays the card's analysis video
        // The player view's first child must be a VideoView, or the cast throws.
        val player = video.getChildAt(0) as VideoView
        assertTrue(player.isPlaying)

        // Pausing the activity through its lifecycle must stop the card's video.
        screen.pause()
        assertFalse(player.isPlaying)
    }

    // ---- helpers ----

    private fun press(view: View) {
        // Clicks, then idles so the work the click posted has run before the caller asserts.
        view.performClick()
        idle()
    }

    /** The screen's title, not a card's (the cards have a titleTv too). */
    private fun screenTitle(list: CardListActivity): String {
        // Only the direct children of the list's parent are searched, so the cards' own titleTv
        // views cannot match. first throws if the screen has no such child.
        val root = list.findViewById<View>(R.id.examRv).parent as ViewGroup
        return ((0 until root.childCount).map { root.getChildAt(it) }.first { it.id == R.id.titleTv } as TextView).text.toString()
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, and the !!
     * then throws.
     */
    private fun cardAt(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Picks the option row whose optionsTv equals the name; first throws when no row has that
     * name.
     */
    private fun option(card: View, name: String): View =
        rows(card.findViewById(R.id.optionsRv)).first { text(it, R.id.optionsTv) == name }

}
