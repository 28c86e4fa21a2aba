/*
 * Runs the learning screens under Robolectric against the stub server that JobTest provides. Each
 * test logs in, marks the screen's beginner guide as seen, and queues a reply for every endpoint
 * the screen calls. It then opens the screen and checks three things: the parameters of the
 * recorded requests, the texts the screen shows, and the intents it starts. Exam answers are given
 * by clicking option rows inside the pager's fragments, found by question id. Downloads are seeded
 * straight into the greenDAO table. The mock-exam helper holds server replies back until the
 * screen is built.
 */
package com.bellevex.JswApp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.activitys.AlertActivity
import com.bellevex.JswApp.activitys.DownLoadMangerActivity
import com.bellevex.JswApp.activitys.ExamReportActivity
import com.bellevex.JswApp.activitys.LiveActivity
import com.bellevex.JswApp.activitys.MockExamReportActivity
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.activitys.RePlayRecordingActivity
import com.bellevex.JswApp.activitys.TakingExamActivity
import com.bellevex.JswApp.entity.DownLoadEntity
import com.bellevex.JswApp.entity.QualityBean
import com.bellevex.JswApp.entity.RespTodayCourseBean
import com.bellevex.JswApp.fragments.ExercisesTopicFragment
import com.bellevex.JswApp.fragments.MockExamFragment
import com.bellevex.JswApp.fragments.RePlayRecordingClassFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/**
 * Learning: practice papers, mock exams, live and recorded lessons, downloads. The screen is a
 * tall one, so the placeholder layouts leave their pagers and lists room to show rows.
 */
@Config(qualifiers = "w360dp-h3000dp")
class LearningJobsTest : JobTest() {

    /**
     * Formats the times passed to the live-lesson list and the mock contest. The live lesson
     * begins now, and the contest ends one hour later (3_600_000 ms).
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /** A paper of two single-choice questions, as the server serves a practice paper. */
    private val PAPER = """{"code":"0","data":{"batchNo":"b-7","examPaperId":"p-9","records":[
        {"id":"q1","type":1,"title":"1+1=?","answer":"B","score":"5","examOptions":[{"optionName":"A","optionDescribe":"1"},{"optionName":"B","optionDescribe":"2"}]},
        {"id":"q2","type":1,"title":"2+2=?","answer":"A","score":"5","examOptions":[{"optionName":"A","optionDescribe":"4"},{"optionName":"B","optionDescribe":"5"}]}]}}"""


    /**
     * The homework intent sends the paper id p-9 as relationId. Choosing option B on q1, whose
     * answer is B, saves one right topic. Handing in through the confirm popup saves the paper
     * with one of two answered, then opens the report with the id from the reply.
     */
    @Test
    fun exercisePaperIsAnsweredAndHandedInThenItsReportOpens() {
        logIn()
        seenGuide("beginners_guide_do_exercises")
        server.reply("app/listExercises", PAPER)
        server.reply("app/saveUserExamTopic", """{"code":0,"data":""}""")
        server.reply("app/saveUserExamPaper", """{"code":0,"data":"r-1"}""")

        // The paper is requested with the relationId and relationType taken from homework(), so
        // changing those extras changes these expectations.
        val screen = open(TakingExamActivity::class.java, homework())
        val asked = server.requests("app/listExercises").single()
        assertEquals("p-9", asked.param("relationId"))
        assertEquals("2", asked.param("relationType"))

        // picks B on the first question; the page moves on by itself
        optionRow(page<ExercisesTopicFragment>(screen) { it.exam.id == "q1" }, 1).performClick()
        // Lets the delayed topic save and page turn run before the recorded request is read.
        later(300)
        val topic = server.requests("app/saveUserExamTopic").single()
        assertEquals("q1", topic.param("examId"))
        assertEquals("B", topic.param("answer"))
        assertEquals("1", topic.param("answerState"))

        // submitBtn only builds sendPop; its rightTv confirms the hand-in. The !! fails if the
        // popup was not built, which here means no question was answered.
        screen.findViewById<View>(R.id.submitBtn).performClick()
        screen.sendPop!!.contentView.findViewById<View>(R.id.rightTv).performClick()
        // Gives the hand-in time to finish before the paper request and the started report are
        // checked.
        later(1000)

        val paper = server.requests("app/saveUserExamPaper").single()
        // Two questions, one answered and right: answerCount 1, wrongCount 0, accuracy 1 of 2 =
        // 50. In these tests a right answer shows as 1 and an unanswered one as 3.
        assertEquals("13", paper.param("answers"))   // q1 right, q2 not answered
        assertEquals("1", paper.param("answerCount"))
        assertEquals("0", paper.param("wrongCount"))
        assertEquals("50", paper.param("accuracy"))
        assertEquals("2", paper.param("examStatus"))
        // batchNo is echoed from the listExercises reply (b-7), not from the intent.
        assertEquals("b-7", paper.param("batchNo"))
        val report = nextScreen()!!   // the latest screen opened
        assertEquals(ExamReportActivity::class.java.name, report.component?.className)
        // r-1 is the data field of the saveUserExamPaper reply.
        assertEquals("r-1", report.getStringExtra("reportId"))
        assertTrue(screen.isFinishing)
    }

    /**
     * Option row 2 is C, the right answer of m1. Since every question is answered, ivSend hands in
     * at once with no warning popup.
     */
    @Test
    fun mockExamIsAnsweredAndHandedInThenItsReportOpens() {
        server.reply("app/saveUserExamPaper", """{"code":0,"data":"rep-5"}""")
        val screen = openMockContest()
        // p-2 comes from the examPaperId extra that openMockContest passes through ARouter.
        assertEquals("p-2", server.requests("app/pageExamPaperTopic").single().param("examPaperId"))

        optionRow(page<MockExamFragment>(screen) { it.exam.id == "m1" }, 2).performClick()
        later(300)
        screen.findViewById<View>(R.id.ivSend).performClick()

        val paper = server.requests("app/saveUserExamPaper").single()
        // The contest's mockExamPaperId m-1 becomes examPaperLogId, and its examPaperId p-2
        // becomes relationId.
        assertEquals("m-1", paper.param("examPaperLogId"))
        assertEquals("p-2", paper.param("relationId"))
        assertEquals("1", paper.param("answers"))
        assertEquals("100", paper.param("accuracy"))
        assertEquals("0", paper.param("wrongCount"))
        // One right answer worth 2 points gives 2.0, formatted as a floating-point number. The
        // accuracy for 1 of 1 is 100.
        assertEquals("2.0", paper.param("answerType"))   // the score reached
        assertEquals("C", server.requests("app/saveUserExamTopic").last().param("answer"))
        val report = nextScreen()!!   // the latest screen opened
        assertEquals(MockExamReportActivity::class.java.name, report.component?.className)
        // The report gets the saved report id and the contest id m-1.
        assertEquals("rep-5", report.getStringExtra("id"))
        assertEquals("m-1", report.getStringExtra("mockExamPaperId"))
        assertTrue(screen.isFinishing)
    }

    /**
     * With nothing answered, submit shows unAnswerPop with a message that the paper cannot be
     * handed in, and sendPop is never built. Leaving by ll_back then sends neither a topic nor a
     * paper.
     */
    @Test
    fun exercisePaperIsNotHandedInBlankAndLeavingItUnansweredSavesNothing() {
        logIn()
        seenGuide("beginners_guide_do_exercises")
        server.reply("app/listExercises", PAPER)
        val screen = open(TakingExamActivity::class.java, homework())

        // click() idles the main looper, so the popup is in place before the asserts.
        click(screen.findViewById(R.id.submitBtn))
        assertTrue(screen.unAnswerPop!!.isShowing)
        assertEquals("您当前未做任何试题，无法交卷", screen.unAnswerPop!!.contentView.findViewById<TextView>(R.id.contentTv).text.toString())
        assertEquals(null, screen.sendPop)

        click(screen.findViewById(R.id.ll_back))
        assertTrue(screen.isFinishing)
        assertTrue(server.requests("app/saveUserExamTopic").isEmpty())
        assertTrue(server.requests("app/saveUserExamPaper").isEmpty())
    }

    /**
     * An empty records list and a failed request both end in the same "no exercise data" text
     * inside examloadingLayout.
     */
    @Test
    fun exercisePaperWithNoQuestionsOrNoServerShowsThatThereAreNone() {
        logIn()
        seenGuide("beginners_guide_do_exercises")
        server.reply("app/listExercises", """{"code":"0","data":{"records":[]}}""")
        val empty = open(TakingExamActivity::class.java, homework())
        assertTrue("暂无习题数据" in shownTexts(empty.findViewById(R.id.examloadingLayout)))

        // Replaces the earlier reply with a 500 status, so the second screen sees a failure
        // instead of an empty list.
        server.reply("app/listExercises", """{"code":500,"message":"busy"}""", 500)
        val failed = open(TakingExamActivity::class.java, homework())
        assertTrue("暂无习题数据" in shownTexts(failed.findViewById(R.id.examloadingLayout)))
    }

    /**
     * Handing in with m1 unanswered first shows a warning naming its 2 points, which would count
     * as 0, and sends nothing. Its leftTv then hands in anyway.
     */
    @Test
    fun mockExamWithAnUnansweredQuestionWarnsOfTheLostScoreAndCanStillBeHandedIn() {
        server.reply("app/saveUserExamPaper", """{"code":0,"data":"rep-6"}""")
        val screen = openMockContest()

        click(screen.findViewById(R.id.ivSend))
        // The warning is not kept in a field, so it is read as the application's latest popup.
        val warning = shadowOf(app).latestPopupWindow
        assertTrue(warning.isShowing)
        assertTrue(warning.contentView.findViewById<TextView>(R.id.contentTv).text.toString().contains("2分，若不作答将记为0分"))
        assertTrue(server.requests("app/saveUserExamPaper").isEmpty())

        click(warning.contentView.findViewById(R.id.leftTv))   // 交卷
        val paper = server.requests("app/saveUserExamPaper").single()
        // One unanswered question gives answers 3, wrongCount 1 and accuracy 0.
        assertEquals("3", paper.param("answers"))
        assertEquals("1", paper.param("wrongCount"))
        assertEquals("0", paper.param("accuracy"))
        assertEquals("rep-6", nextScreen()!!.getStringExtra("id"))
    }

    /**
     * A 500 reply to the hand-in is sent once, not retried. It shows a retry toast, keeps the exam
     * screen open and starts no report.
     */
    @Test
    fun mockExamHandInThatFailsKeepsTheExamOpen() {
        server.reply("app/saveUserExamPaper", """{"code":500,"message":"down"}""", 500)
        val screen = openMockContest()
        optionRow(page<MockExamFragment>(screen) { it.exam.id == "m1" }, 2).performClick()
        later(300)
        // Drains the answer card started after the last answer, so the final check sees only
        // screens started by the hand-in.
        nextScreen()   // the answer card the last answer opened

        click(screen.findViewById(R.id.ivSend))
        assertEquals(1, server.requests("app/saveUserExamPaper").size)
        assertEquals("交卷失败，请重试", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertEquals(null, nextScreen())
    }

    /**
     * startAlert builds the intent for AlertActivity, which nextScreen() hands to open. Tapping
     * the lesson row tries to enter room R1, the roomid in urlLiveStudent. With no live service
     * reachable, it only shows a toast. LiveActivity is not started, the list stays and the dialog
     * is hidden.
     */
    @Test
    fun liveLessonWithNoLiveServiceShowsWhyAndStaysOnTheList() {
        logIn()
        app.startAlert(arrayListOf(RespTodayCourseBean.DataBean(
            beginDate = dateFormat.format(Date()), id = "l-1", name = "直播课", skuId = "k-1",
            teacherId = "t-1", type = "1", urlLiveStudent = "https://live.example/?roomid=R1&userid=U1")))
        val screen = open(AlertActivity::class.java, nextScreen()!!)

        val list = screen.findViewById<RecyclerView>(R.id.alertRl)
        assertEquals(listOf("直播课"), texts(list, R.id.courseTitleTv))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()

        assertEquals("Cannot log in to room R1: no CC live service is reachable from this machine",
            ShadowToast.getTextOfLatestToast())
        assertTrue(startedScreens().none { it.component?.className == LiveActivity::class.java.name })
        assertFalse(screen.isFinishing)
        assertFalse(screen.customeDialog!!.isShowing)
    }

    /**
     * The lesson list is requested with the skuId and examType extras. Tapping chapter row 0
     * expands its lessons. Live lessons appear only with status 40, so les-3 (status 20) is left
     * out.
     */
    @Test
    fun recordedLessonListsTheCourseLessonsWithThePlayingOneMarked() {
        logIn()
        seenGuide("beginners_guide_recording")
        server.reply("app/listUserCourseLespBySkuId", """{"code":0,"data":[{"id":"c1","name":"第一章","listLesperiod":[
            {"id":"les-1","name":"第一讲","type":"2"},
            {"id":"les-2","name":"第二讲","type":"2"},
            {"id":"les-3","name":"直播一","type":"1","status":"20"},
            {"id":"les-4","name":"直播二","type":"1","status":"40"}]}]}""")

        // as the class's lesson list opens a recorded lesson
        val screen = open(RePlayRecordingActivity::class.java, Intent()
            .putParcelableArrayListExtra("url", arrayListOf(QualityBean().apply { url = server.url + "v/les-2.mp4"; title = "高清" }))
            .putExtra("relationId", "les-2").putExtra("title", "第二讲")
            .putExtra("examType", "1").putExtra("skuId", "k-1"))
        val asked = server.requests("app/listUserCourseLespBySkuId").single()
        assertEquals("k-1", asked.param("skuId"))
        assertEquals("1", asked.param("examType"))

        // { true } takes the first RePlayRecordingClassFragment in the manager.
        val list = page<RePlayRecordingClassFragment>(screen) { true }.requireView().findViewById<RecyclerView>(R.id.classRv)
        assertEquals(listOf("第一章"), texts(list, R.id.tv_title))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()   // opens the chapter
        idle()
        val lessons = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.liveClassRl)
        // a live lesson is listed only once its replay is ready (status 40)
        assertEquals(listOf("第一讲", "第二讲", "直播二"), texts(lessons, R.id.tv_title))
        // les-2, the lesson being played (relationId), is at index 1 and uses color_ff4e00.
        // Others, such as les-1 at index 0, use color_1A1A1A.
        val colours = rows(lessons).map { it.findViewById<TextView>(R.id.tv_title).currentTextColor }
        assertEquals(screen.getColor(R.color.color_ff4e00), colours[1])
        assertEquals(screen.getColor(R.color.color_1A1A1A), colours[0])
    }

    /**
     * Playing les-1, nextIv moves to les-2. Its lesson entry carries no video, so only a "replay
     * being generated" toast shows, and the title stays on 第一讲.
     */
    @Test
    fun aNextLessonWithNoVideoYetIsNotPlayed() {
        logIn()
        seenGuide("beginners_guide_recording")
        server.reply("app/listUserCourseLespBySkuId", """{"code":0,"data":[{"id":"c1","name":"第一章","listLesperiod":[
            {"id":"les-1","name":"第一讲","type":"2"},
            {"id":"les-2","name":"第二讲","type":"2"}]}]}""")
        val screen = open(RePlayRecordingActivity::class.java, Intent()
            .putParcelableArrayListExtra("url", arrayListOf(QualityBean().apply { url = server.url + "v/les-1.mp4"; title = "高清" }))
            .putExtra("relationId", "les-1").putExtra("title", "第一讲")
            .putExtra("examType", "1").putExtra("skuId", "k-1"))

        tap(screen, R.id.nextIv)

        assertEquals("回放生成中，请稍后重试", ShadowToast.getTextOfLatestToast())
        assertEquals("第一讲", text(screen.window.decorView, R.id.titleTv))
    }

    /**
     * Seeds two rows for u1 and one for u2. The list shows only the two u1 rows, so logIn's user
     * is u1 here. Deleting the ticked first row removes it from the list and the table, while u2's
     * les-3 stays.
     */
    @Test
    fun downloadsListTheUsersStoredLessonsAndDeletingOneRemovesItsRow() {
        logIn()
        val dao = app.daoSession.downLoadEntityDao
        // Clears rows an earlier test may have stored, so the counts below hold.
        dao.deleteAll()
        dao.insert(download("u1", "les-1", "第一讲"))
        dao.insert(download("u1", "les-2", "第二讲"))
        dao.insert(download("u2", "les-3", "别人的课"))

        val screen = open(DownLoadMangerActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_downloadCourse)
        // The list is filled after the screen opens, so the test waits on the main looper until it
        // holds two rows.
        awaitMain { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("第一讲", "第二讲"), texts(list, R.id.nameTv))

        click(screen.findViewById(R.id.tv_right))   // 编辑
        // In edit mode, clicking a row ticks it for deletion.
        click(rows(list)[0])
        click(screen.findViewById(R.id.deleteTv))

        assertEquals(listOf("第二讲"), texts(list, R.id.nameTv))
        // Drops the session's cached entities, so loadAll reads from the database instead of the
        // identity scope.
        app.daoSession.clear()
        assertEquals(listOf("les-2", "les-3"), dao.loadAll().map { it.lesperiod }.sorted())
    }

    /**
     * Pressing delete in edit mode with no row ticked shows a "please select items first" toast.
     * It leaves the list and the table unchanged.
     */
    @Test
    fun deletingDownloadsWithNoneTickedKeepsThemAll() {
        logIn()
        val dao = app.daoSession.downLoadEntityDao
        dao.deleteAll()
        dao.insert(download("u1", "les-1", "第一讲"))
        val screen = open(DownLoadMangerActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_downloadCourse)
        awaitMain { list.adapter!!.itemCount == 1 }

        click(screen.findViewById(R.id.tv_right))
        click(screen.findViewById(R.id.deleteTv))
        assertEquals("请先选择删除项", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("第一讲"), texts(list, R.id.nameTv))
        assertEquals(1, dao.count())
    }

    // ---- helpers ----

    private fun homework(): Intent = Intent()   // as the class's homework list opens a paper not yet done
        .putExtra("relationId", "p-9").putExtra("id", "p-9").putExtra("subjectId", "s1")
        .putExtra("type", "0").putExtra("relationType", "2").putExtra("catg", "27")
        .putExtra("title", "课后作业").putExtra("catgName", "课后作业")

    /** A one-question contest (type 1, answer C, worth 2) opened as the sign-up screen starts it. */
    private fun openMockContest(): MockTakingExamActivity {
        // Replies are queued before navigation because the exam screen asks for its topics while
        // it is being created.
        logIn()
        server.reply("app/pageExamPaperTopic", """{"code":"0","data":{"records":[
            {"id":"m1","type":1,"title":"3+4=?","answer":"C","score":"2","examOptions":[{"optionName":"A","optionDescribe":"5"},{"optionName":"B","optionDescribe":"6"},{"optionName":"C","optionDescribe":"7"}]}]}}""")
        server.reply("app/saveUserExamTopic", """{"code":0,"data":""}""")
        server.reply("app/gainAppMockPoint", """{"code":0}""")
        // Starts the contest through the ARouter route as the sign-up screen does. The resulting
        // intent is taken by nextScreen() and opened below.
        ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
            .withString("startTime", dateFormat.format(Date()))
            .withString("endTime", dateFormat.format(Date(System.currentTimeMillis() + 3_600_000)))
            .withString("examPaperTitle", "模考一")
            .withInt("mockType", 1)
            .withString("mockExamPaperId", "m-1")
            .withString("examPaperId", "p-2")
            .navigation()
        // Opening inside repliesAfterSetup lets the screen finish creation before the topic reply
        // arrives.
        return repliesAfterSetup { open(MockTakingExamActivity::class.java, nextScreen()!!) }
    }

    private fun seenGuide(key: String) {
        // Writes the guide key into the same "jswApp" preferences the screens read, so the guide
        // is treated as already seen. commit() writes it before the screen opens.
        app.getSharedPreferences("jswApp", 0).edit().putBoolean(key, true).commit()
    }

    private fun click(view: View) {
        // idle() runs work the click posted to the main looper, so callers can assert right after.
        view.performClick()
        idle()
    }

    /**
     * Holds the server's replies until [setUp] is over, as a device's network does: without
     * that, a reply would reach the screen while it is still being created.
     */
    private fun <T> repliesAfterSetup(setUp: () -> T): T {
        // Routes AndroidSchedulers.mainThread() to the real main looper, so replies wait as queued
        // messages during setUp.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        val result = setUp()
        // Restores the trampoline handler the other tests run with. idle() then delivers the held
        // replies to the finished screen.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        idle()
        return result
    }

    /**
     * first(which) throws NoSuchElementException when no fragment of type F matches, for example
     * when the pager has not made that page yet.
     */
    private inline fun <reified F> page(screen: FragmentActivity, which: (F) -> Boolean): F =
        screen.supportFragmentManager.fragments.filterIsInstance<F>().first(which)

    private fun optionRow(page: androidx.fragment.app.Fragment, index: Int): View {
        // The view holder is null for a row that is not laid out, which is why the class asks for
        // a 3000dp-tall screen.
        val options = page.requireView().findViewById<RecyclerView>(R.id.answerRv)
        return options.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * Reads the text of view id from every row that rows(list) returns, in row order.
     */
    private fun texts(list: RecyclerView, id: Int): List<String> =
        rows(list).map { it.findViewById<TextView>(id).text.toString() }

    /** A lesson's video as the download flow stores it: paused, 1 of 4 MB. */
    private fun download(user: String, lesson: String, name: String) = DownLoadEntity().apply {
        userId = user
        skuId = "k-1"
        classTitle = "班级"
        courseId = "c1"
        courseTitle = "第一章"
        lesperiod = lesson
        lesperiodName = name
        // Points at the stub server and names the file after the lesson, so each seeded row is
        // distinct.
        downloadUrl = "${server.url}v/$lesson.mp4"
        filePath = app.cacheDir.path + "/$lesson.mp4"
        // 1 shl 20 is 1,048,576 bytes (1 MB), and 4 shl 20 is 4 MB.
        downLocation = 1L shl 20
        fileSize = 4L shl 20
        state = 2
        type = 2
    }
}
