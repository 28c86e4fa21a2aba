/*
 * Drives the exercises tab, wrong questions, study cards and mock exams in Robolectric against the
 * reply server. Tests queue JSON replies and start a screen directly, from a tap or through an
 * ARouter path. They then check the bound rows, the started intents and the parameters or bodies
 * of the recorded requests. Most screens are opened from nextScreen()!!, the intent the app itself
 * built, so the extras it passes along are tested too. Where a reply must reach a screen only
 * after it is drawn, the RxAndroid main-thread scheduler is pointed at the main looper and idle()
 * delivers what was queued.
 */
package com.bellevex.JswApp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.activitys.CardCenterActivity
import com.bellevex.JswApp.activitys.CardListActivity
import com.bellevex.JswApp.activitys.CardShareActivity
import com.bellevex.JswApp.activitys.DoCardActivity
import com.bellevex.JswApp.activitys.ExamCourseActivity
import com.bellevex.JswApp.activitys.ExercisesListActivity
import com.bellevex.JswApp.activitys.JobListActivity
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.MistakesActivity
import com.bellevex.JswApp.activitys.MistakesDetailsActivity
import com.bellevex.JswApp.activitys.MistakesItemActivity
import com.bellevex.JswApp.activitys.MockAnswerCardActivity
import com.bellevex.JswApp.activitys.MockExamDetailActivity
import com.bellevex.JswApp.activitys.MockExamListActivity
import com.bellevex.JswApp.activitys.MockExamReportActivity
import com.bellevex.JswApp.activitys.MockExamSignActivity
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.activitys.TakingExamActivity
import com.bellevex.JswApp.fragments.MistakesDetailsFragment
import com.bellevex.JswApp.fragments.MockExamFragment
import com.google.gson.JsonParser
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Exercises and mock exams: a category's banks and papers, the wrong questions, the study card
 * centre and its cards, the mock exam lists and sign-up, and the hand-in of a self-scored paper.
 */
@Config(qualifiers = "w360dp-h3000dp")
class ExamJobsTest : JobTest() {


    // ---- the exercises tab: a category's banks and papers ----

    @Test
    fun aCategoryOfTheExercisesTabListsItsBanksAndPapersAndOpensEach() {
        // The tab's one category has catg "3" and type "1", and the preferences pick subject s1;
        // these three are the request parameters checked below.
        val tab = openExercisesTab()
        // A bank row (execBankId) and a paper row (examPaperId); each kind opens a different
        // screen.
        server.reply("app/listCatgExercises", """{"code":0,"data":{"list":[
            {"execBankId":12,"examName":"第一章 练习","answerNumber":"3","execTotal":"10"},
            {"examPaperId":"p-5","examName":"2023年真题","answerNumber":"0","execTotal":"50"}]}}""")
        // Drops the intents started while the tab opened, so nextScreen() below reads the one from
        // this click.
        shadowOf(app).clearNextStartedActivities()
        tab.rows(R.id.exercisesRv)[0].findViewById<View>(R.id.exercisesLl).performClick()

        val screen = open(ExercisesListActivity::class.java, nextScreen()!!)
        val asked = server.requests("app/listCatgExercises").single()
        assertEquals("s1", asked.param("subjectId"))
        assertEquals("3", asked.param("catg"))
        assertEquals("1", asked.param("type"))
        // The title comes from the category's catgName.
        assertEquals("章节练习", screen.text(R.id.tv_title))
        val list = rows(screen.findViewById(R.id.actsRv))
        assertEquals(listOf("第一章 练习", "2023年真题"), list.map { text(it, R.id.tv_moduleTitle) })
        // answerNumber over execTotal: "3" and "10" give "3/10".
        assertEquals("3/10", text(list[0], R.id.tv_num))

        // A bank opens its paper list, with its numeric id and its name as extras.
        tap(list[0])
        val bank = nextScreen()!!
        assertEquals(JobListActivity::class.java.name, bank.component?.className)
        assertEquals(12, bank.getIntExtra("execBankId", 0))
        assertEquals("第一章 练习", bank.getStringExtra("title"))
        tap(list[1])
        // A paper opens for answering with its id in both id and relationId, relationType "1", and
        // the category and subject passed on.
        val paper = nextScreen()!!
        assertEquals(TakingExamActivity::class.java.name, paper.component?.className)
        assertEquals("p-5", paper.getStringExtra("id"))
        assertEquals("p-5", paper.getStringExtra("relationId"))
        assertEquals("1", paper.getStringExtra("relationType"))
        assertEquals("3", paper.getStringExtra("catg"))
        assertEquals("s1", paper.getStringExtra("subjectId"))
    }

    @Test
    fun anExerciseBankListsItsPapersAndOpensOneButNotALockedOne() {
        logIn()
        // The subject id is read from the preferences, so it is set before the screen opens.
        app.getSharedPreferences("jswApp", 0).edit().putString("exam_subject_id", "s1").commit()
        server.reply("app/listExecBankPaper", """{"code":0,"data":{"list":[
            {"examPaperId":"p-1","examName":"练习一","answerNumber":"2","execTotal":"5"},
            {"examPaperId":"p-2","examName":"练习二","answerNumber":"0","execTotal":"5","examPaperStatus":1}]}}""")
        val screen = open(JobListActivity::class.java, Intent().putExtra("execBankId", 12).putExtra("title", "第一章 练习"))

        assertEquals("12", server.requests("app/listExecBankPaper").single().param("execBankId"))
        val list = rows(screen.findViewById(R.id.rv_moduleConnectionDetails))
        assertEquals(listOf("练习一", "练习二"), list.map { text(it, R.id.tv_moduleTitle) })
        assertEquals("2/5", text(list[0], R.id.tv_num))

        // examPaperStatus 1 marks the second paper as locked: tapping it starts no screen.
        tap(list[1])
        assertNull(nextScreen())
        tap(list[0])
        val paper = nextScreen()!!
        assertEquals(TakingExamActivity::class.java.name, paper.component?.className)
        assertEquals("p-1", paper.getStringExtra("id"))
        // A bank's paper goes out with relationType "2", where a category's paper went out with
        // "1".
        assertEquals("2", paper.getStringExtra("relationType"))
        assertEquals("s1", paper.getStringExtra("subjectId"))
    }

    @Test
    fun listsWithNothingInThemSayThereIsNoData() {
        logIn()
        server.reply("app/listCatgExercises", """{"code":0,"data":{"list":[]}}""")
        server.reply("app/listErrorExecBank", """{"code":0,"data":[]}""")
        server.reply("app/getMockPopup", """{"code":0,"data":[]}""")
        server.reply("app/addCheckin", """{"code":0,"data":{"continuousDay":0,"records":[]}}""")
        // Each screen gets an empty reply and must show only "暂无数据" in its loadingLayout; the
        // screen's simple name labels a failing check.
        for (screen in listOf(ExercisesListActivity::class.java, MistakesActivity::class.java,
                MockExamListActivity::class.java, CardCenterActivity::class.java)) {
            val shown = shownTexts(open(screen).findViewById(R.id.loadingLayout))
            assertEquals(screen.simpleName, listOf("暂无数据"), shown)
        }
    }

    @Test
    fun aRefusedLoadMoreOfTheCategorysCoursesAsksForThatPageAgain() {
        logIn()
        server.reply("app/listExamClass", """{"code":0,"data":{"records":[{"id":"s1","skuName":"实务精讲"},{"id":"s2","skuName":"真题串讲"}]}}""")
        // as the exercises tab's buy popup opens it (ExercisesFragment)
        val screen = open(ExamCourseActivity::class.java, Intent().putExtra("relationId", "27").putExtra("relationType", "3"))
        assertEquals(2, rows(screen.findViewById(R.id.exercisesRv)).size)

        // From here on, every page request is refused.
        server.reply("app/listExamClass", """{"code":500,"message":"服务繁忙"}""")
        pullUp(screen.findViewById(R.id.refreshLayout))
        pullUp(screen.findViewById(R.id.refreshLayout))

        // Page 1 once, then page 2 twice: a refused page is not counted as loaded, so the next
        // pull asks for the same page again, and the two rows already shown stay.
        assertEquals(listOf("1", "2", "2"), server.requests("app/listExamClass").map { it.param("pageNum") })
        assertEquals(2, rows(screen.findViewById(R.id.exercisesRv)).size)
    }

    // ---- wrong questions ----

    @Test
    fun wrongQuestionsListTheBanksThenTheirPapersThenTheQuestions() {
        val tab = openExercisesTab()
        server.reply("app/listErrorExecBank", """{"code":0,"data":[{"execBankId":"b-3","execBankName":"第一章 练习","number":"4"}]}""")
        shadowOf(app).clearNextStartedActivities()
        // The category row's mistakes entry opens the wrong-question banks for the same subject
        // and category.
        tab.rows(R.id.exercisesRv)[0].findViewById<View>(R.id.mistakesLl).performClick()

        val mistakes = open(MistakesActivity::class.java, nextScreen()!!)
        val asked = server.requests("app/listErrorExecBank").single()
        assertEquals("s1", asked.param("subjectId"))
        assertEquals("3", asked.param("catg"))
        val banks = rows(mistakes.findViewById(R.id.actsRv))
        assertEquals("第一章 练习", text(banks[0], R.id.tv_moduleTitle))
        // The bank's number "4" is shown as its wrong-question count.
        assertEquals("4", text(banks[0], R.id.mistakesCountTv))

        server.reply("app/listErrorExamPaper", """{"code":0,"data":{"list":[{"examName":"练习一","examPaperId":"p-1","number":"2"}]}}""")
        tap(banks[0])
        val papers = open(MistakesItemActivity::class.java, nextScreen()!!)
        // This request carries its fields in a JSON body, so they are read from the parsed body
        // rather than as parameters; the first page of ten is asked for.
        val body = JsonParser.parseString(server.requests("app/listErrorExamPaper").single().body).asJsonObject
        assertEquals("b-3", body["execBankId"].asString)
        assertEquals("1", body["currPage"].asString)
        assertEquals("10", body["pageSize"].asString)
        val paperRows = rows(papers.findViewById(R.id.mistakesRv))
        assertEquals("练习一", text(paperRows[0], R.id.tv_moduleTitle))

        // Two questions: a single-choice one (execType "1") worth 2 points and a type "3" one, so
        // the position reads "1/2".
        server.reply("app/getErrorExamPaper", """{"code":0,"data":{"respExamPaperVo":{"listRespExerciseVo":[
            {"execType":"1","execScore":"2","execTitle":"1+1=?","execAnswer":"B","execParsing":"一加一得二",
             "execOptions":[{"optionName":"A","optionDescribe":"1"},{"optionName":"B","optionDescribe":"2"}]},
            {"execType":"3","execScore":"1","execTitle":"地球是圆的","execAnswer":"A"}]}}}""")
        tap(paperRows[0])
        val details = open(MistakesDetailsActivity::class.java, nextScreen()!!)
        assertEquals("p-1", server.requests("app/getErrorExamPaper").single().param("examPaperId"))
        assertEquals("练习一", details.text(R.id.tv_title))
        // The first question is shown: its type label, the score "2分", and its options joined as
        // "name. description", one per line.
        assertEquals("单选题：", details.text(R.id.tv_type))
        assertEquals("1/2", details.text(R.id.tv_position))
        assertEquals("2分", details.text(R.id.tv_score))
        val page = details.supportFragmentManager.fragments.filterIsInstance<MistakesDetailsFragment>().first().requireView()
        assertEquals("1+1=?", text(page, R.id.titleTv))
        assertEquals("A. 1\nB. 2", text(page, R.id.optionsTv))
        assertEquals("正确答案：B", text(page, R.id.answerTv))
    }

    // ---- the study card centre ----

    @Test
    fun theStudyCardCentreListsThePeriodOpensTodaysCardWithItsQuestionAndSharesIt() {
        logIn()
        // Three days, checked in, today not checked in, and future; the row texts follow from
        // isCheckin, isToday and isFuture.
        server.reply("app/addCheckin", """{"code":0,"data":{"continuousDay":2,"periodId":"pd-1","records":[
            {"checkinId":"c1","day":"2024-05-01","isCheckin":1,"isFuture":2,"isToday":2,"topicId":5},
            {"checkinId":"c2","day":"2024-05-02","isCheckin":2,"isFuture":2,"isToday":1,"topicId":7},
            {"day":"2024-05-03","isCheckin":2,"isFuture":1,"isToday":2}]}}""")
        // Starts the centre through its ARouter path; nextScreen() then yields the intent ARouter
        // built.
        ARouter.getInstance().build("/app/class/course/CardCenterActivity").navigation()   // the home's 学习卡 entry
        val centre = open(CardCenterActivity::class.java, nextScreen()!!)

        // The centre loads the period with a single addCheckin call.
        assertEquals(1, server.requests("app/addCheckin").size)
        val days = rows(centre.findViewById(R.id.actsRv))
        assertEquals(listOf("已打卡", "今天  未打卡", "未开始"), days.map { text(it, R.id.actsItemInfoTv) })

        server.reply("app/getTopic", """{"code":0,"data":{"title":"今天的题","answer":"B","important":2,
            "topicOptions":[{"optionName":"A","optionDescribe":"甲"},{"optionName":"B","optionDescribe":"乙"}]}}""")
        tap(days[1])
        val card = open(DoCardActivity::class.java, nextScreen()!!)
        // Today's record carries topicId 7, so its card asks for that topic.
        assertEquals("7", server.requests("app/getTopic").single().param("topicId"))
        val question = rows(card.findViewById(R.id.examRv))[0]
        assertEquals("今天的题", text(question, R.id.titleTv))
        assertEquals(listOf("甲", "乙"), rows(question.findViewById(R.id.optionsRv)).map { text(it, R.id.optionDescribeTv) })

        // The centre is still open behind the card, so its share button can be tapped.
        tap(centre, R.id.actsBottomTv)   // 分享
        val share = open(CardShareActivity::class.java, nextScreen()!!)
        // dayTv shows continuousDay, which is 2 in this reply.
        assertEquals("2", share.text(R.id.dayTv))
        assertEquals("1", share.text(R.id.studyDayTv))
    }

    @Test
    fun theMakeUpCardListGetsEachQuestionsOptions() {
        logIn()
        // One make-up card (cardType 0) for topic "9"; its options are not in this reply but come
        // from getTopic.
        server.reply("app/getCheckinRecordByPid", """{"code":0,"data":[
            {"cardType":0,"topicId":"9","title":"补卡题","answer":"A","day":"2024-05-01","checkinId":"c1","important":"1"}]}""")
        server.reply("app/getTopic", """{"code":0,"data":[{"optionName":"A","optionDescribe":"对"},{"optionName":"B","optionDescribe":"错"}]}""")
        ARouter.getInstance().build("/app/class/course/CardListActivity")
            .withString("periodId", "pd-1").withString("todayPeriodId", "pd-1")
            .withString("periodName", "第一期").withString("day", "2024-05-01").navigation()
        // replies reach the screen after it is drawn, as on a device: a card asks for its options when drawn
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        val screen = open(CardListActivity::class.java, nextScreen()!!)
        // Drawing the rows makes the card ask for its options; idle() then delivers that reply.
        rows(screen.findViewById(R.id.examRv))
        idle()

        assertEquals("pd-1", server.requests("app/getCheckinRecordByPid").single().param("periodId"))
        // Exactly one getTopic request, for the card's topicId.
        assertEquals("9", server.requests("app/getTopic").single().param("topicId"))
        val card = rows(screen.findViewById(R.id.examRv))[0]
        assertEquals("补卡题", text(card, R.id.titleTv))
        assertEquals(listOf("对", "错"), rows(card.findViewById(R.id.optionsRv)).map { text(it, R.id.optionDescribeTv) })
    }

    @Test
    fun aMakeUpCardAfterTheTenthGetsItsOwnOptions() {
        logIn()
        // Eleven cards for topics 1 to 11; "%02d" pads the day, so 5 gives "2024-05-05" and 11
        // gives "2024-05-11".
        val cards = (1..11).joinToString(",") {
            """{"cardType":0,"topicId":"$it","title":"题$it","answer":"A","day":"2024-05-${"%02d".format(it)}","checkinId":"c$it","important":"1"}"""
        }
        server.reply("app/getCheckinRecordByPid", """{"code":0,"data":[$cards]}""")
        server.reply("app/getTopic", """{"code":0,"data":[{"optionName":"A","optionDescribe":"对"},{"optionName":"B","optionDescribe":"错"}]}""")
        ARouter.getInstance().build("/app/class/course/CardListActivity")
            .withString("periodId", "pd-1").withString("day", "2024-05-11").navigation()
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        val screen = open(CardListActivity::class.java, nextScreen()!!)
        val examRv = screen.findViewById<RecyclerView>(R.id.examRv)
        rows(examRv)
        idle()
        // The rows are read again after idle(), so the cards are rebound with their options.
        rows(examRv)

        // Adapter position 10 is the eleventh card; !! fails if its holder is not bound.
        val card = examRv.findViewHolderForAdapterPosition(10)!!.itemView
        assertEquals("题11", text(card, R.id.titleTv))
        assertEquals(listOf("对", "错"), rows(card.findViewById(R.id.optionsRv)).map { text(it, R.id.optionDescribeTv) })
    }

    // ---- mock exams ----

    @Test
    fun theMockExamListOpensASignUpPageAndSigningUpIsSent() {
        logIn()
        server.reply("app/getMockPopup", """{"code":0,"success":true,"data":[{"id":"mk-1","title":"五月模考","createDay":"3"}]}""")
        // The empty mockId opens the list without a preset mock.
        ARouter.getInstance().build("/app/exam/mock/MockExamListActivity").withString("mockId", "").navigation()
        val list = open(MockExamListActivity::class.java, nextScreen()!!)
        val mocks = rows(list.findViewById(R.id.actsRv))
        assertEquals(listOf("五月模考"), mocks.map { text(it, R.id.actsItemTitleTv) })

        // signUp "1" means not yet signed up, so the button reads "报名".
        server.reply("app/getMock", mock(signUp = "1", examState = "1"))
        tap(mocks[0])
        val sign = open(MockExamSignActivity::class.java, nextScreen()!!)
        assertEquals("mk-1", server.requests("app/getMock").single().param("mockId"))
        assertEquals("报名", sign.text(R.id.signTv))

        server.reply("app/signUpMock", """{"code":0,"message":"ok"}""")
        // Queued before the tap, so the reload after signing up sees signUp "2".
        server.reply("app/getMock", mock(signUp = "2", examState = "1"))
        tap(sign, R.id.signTv)
        assertEquals("mk-1", server.requests("app/signUpMock").single().param("mockId"))
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast())
        // Signing up reloads the mock, making two getMock calls in all, and the button now reads
        // "已报名".
        assertEquals(2, server.requests("app/getMock").size)
        assertEquals("已报名", sign.text(R.id.signTv))
    }

    @Test
    fun theSignUpButtonStartsTheExamOrOpensTheReportAsThePapersStand() {
        logIn()
        // Signed up, with examState "2" and no user exam state: the button starts the exam.
        server.reply("app/getMock", mock(signUp = "2", examState = "2", userExamState = ""))
        val started = open(MockExamSignActivity::class.java, Intent().putExtra("mockId", "mk-1"))
        assertEquals("开始考试！", started.text(R.id.signTv))
        shadowOf(app).clearNextStartedActivities()
        tap(started, R.id.signTv)
        val exam = nextScreen()!!
        assertEquals(MockTakingExamActivity::class.java.name, exam.component?.className)
        // mockType 1 here, against 0 when the detail screen opens a paper.
        assertEquals(1, exam.getIntExtra("mockType", -1))
        assertEquals("p-2", exam.getStringExtra("examPaperId"))
        // Neither button state sends a sign-up again.
        assertTrue(server.requests("app/signUpMock").isEmpty())

        // examState "3", userExamState "3" and a lesperiod with status "10": the button becomes
        // the report entry.
        server.reply("app/getMock", mock(signUp = "2", examState = "3", userExamState = "3", lesperiodStatus = "10"))
        val done = open(MockExamSignActivity::class.java, Intent().putExtra("mockId", "mk-1"))
        assertEquals("查看报告！", done.text(R.id.signTv))
        shadowOf(app).clearNextStartedActivities()
        tap(done, R.id.signTv)
        val report = nextScreen()!!
        assertEquals(MockExamReportActivity::class.java.name, report.component?.className)
        // The report opens on the paper's userExamId.
        assertEquals("ue-1", report.getStringExtra("id"))
        assertTrue(server.requests("app/signUpMock").isEmpty())
    }

    @Test
    fun theMockExamDetailOpensThePaperWhoseExamIsOnAndNotTheOthers() {
        logIn()
        // Two papers: examState "1" for 行测 and "2" for 申论.
        server.reply("app/getMock", """{"code":0,"data":{"name":"五月模考","mockExampapers":[
            {"id":"mp-1","examPaperId":"p-1","examPaperTitle":"行测","examState":"1","startTime":"2024-05-01 09:00:00","endTime":"2024-05-01 11:00:00"},
            {"id":"mp-2","examPaperId":"p-2","examPaperTitle":"申论","examState":"2","startTime":"2024-05-02 09:00:00","endTime":"2024-05-02 11:00:00"}]}}""")
        ARouter.getInstance().build("/app/exam/mock/MockExamDetailActivity").withString("mockId", "mk-1").navigation()
        val screen = open(MockExamDetailActivity::class.java, nextScreen()!!)
        assertEquals("mk-1", server.requests("app/getMock").single().param("mockId"))
        assertEquals("五月模考", screen.text(R.id.tv_title))
        val papers = rows(screen.findViewById(R.id.actsRv))
        assertEquals(listOf("行测", "申论"), papers.map { text(it, R.id.actsItemTitleTv) })

        // A paper outside its exam time starts nothing and shows a toast.
        tap(papers[0])
        assertNull(nextScreen())
        assertEquals("当前不在考试时间内", ShadowToast.getTextOfLatestToast())
        tap(papers[1])
        val exam = nextScreen()!!
        assertEquals(MockTakingExamActivity::class.java.name, exam.component?.className)
        // The detail screen starts the exam with mockType 0, the mock paper id and the paper id.
        assertEquals(0, exam.getIntExtra("mockType", -1))
        assertEquals("mp-2", exam.getStringExtra("mockExamPaperId"))
        assertEquals("p-2", exam.getStringExtra("examPaperId"))
    }

    // ---- the answer card of a self-scored mock exam ----

    @Test
    fun aSelfScoredPaperIsHandedInFromTheAnswerCard() {
        // A running exam of one self-scored question.
        val exam = openMockExam()
        val page = exam.supportFragmentManager.fragments.filterIsInstance<MockExamFragment>().single().requireView()
        tap(exam, R.id.cardIv)   // while answering, the card has no 交卷
        val plain = open(MockAnswerCardActivity::class.java, nextScreen()!!)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.actsBottomTv).visibility)
        // Closing this card returns to the exam for the answering steps below.
        plain.finish()

        page.findViewById<EditText>(R.id.answerEt).setText("因材施教")
        tap(exam, R.id.ivSend)   // a subjective question: the user scores himself first
        // After the send, the exam is in scoring mode.
        assertTrue(exam.isScore)
        page.findViewById<View>(R.id.saveScoreTv).performClick()
        // The score is typed into the latest popup window and confirmed.
        val score = shadowOf(app).latestPopupWindow!!
        score.contentView.findViewById<EditText>(R.id.scoreEt).setText("8")
        score.contentView.findViewById<View>(R.id.sureTv).performClick()
        // later(300) lets the delayed save run; the last saveUserExamTopic request carries the
        // score 8.
        later(300)
        assertEquals("8", server.requests("app/saveUserExamTopic").last().param("score"))

        server.reply("app/saveUserExamPaper", """{"code":0,"data":"rep-7"}""")
        // The card opened after scoring now offers "交卷".
        val card = open(MockAnswerCardActivity::class.java, nextScreen()!!)
        assertEquals("交卷", card.text(R.id.actsBottomTv))
        tap(card, R.id.actsBottomTv)
        // Handing in finishes the card, sends one saveUserExamPaper, opens the report on the
        // reply's id "rep-7" and finishes the exam screen as well.
        assertTrue(card.isFinishing)
        val paper = server.requests("app/saveUserExamPaper").single()
        assertEquals("m-3", paper.param("examPaperLogId"))
        assertEquals("p-3", paper.param("relationId"))
        assertEquals("8.0", paper.param("answerType"))   // the self-given total, as putAnswer sends it
        val report = nextScreen()!!
        assertEquals(MockExamReportActivity::class.java.name, report.component?.className)
        assertEquals("rep-7", report.getStringExtra("id"))
        assertTrue(exam.isFinishing)
    }

    // ---- helpers ----

    /** The exercises tab of the main screen, logged in with subject s1 chosen, showing one free category. */
    private fun openExercisesTab(): View {
        logIn()
        // The guide flag and the chosen subject s1 are committed before the main screen opens.
        app.getSharedPreferences("jswApp", 0).edit().putBoolean("beginners_guide_exercises", true)
            .putString("exam_subject_id", "s1").putString("exam_subject_name", "公务员").commit()
        server.reply("app/getExamHomePage", """{"code":0,"data":{"records":[
            {"catg":"3","catgName":"章节练习","type":"1","isFree":"1","errorTotal":"4","onlineNum":"20"}]}}""")
        val main = open(MainActivity::class.java)
        tap(main, R.id.ll_question)
        // The fragment is found by its tag "exercisesFragment"; !! fails if the tab never added
        // it.
        return main.supportFragmentManager.findFragmentByTag("exercisesFragment")!!.requireView()
    }

    /**
     * Builds a mock with the single paper mp-2; the arguments set the sign-up state, the exam
     * state, the user's exam state and, when given, a lesperiod.
     */
    private fun mock(signUp: String, examState: String, userExamState: String = "", lesperiodStatus: String? = null): String {
        // With a status, the paper object gains a lesperiod entry with id "l-1"; lesperiodStatus
        // "10" gives it status "10". With null, nothing is added.
        val lesperiod = if (lesperiodStatus == null) "" else ""","lesperiod":{"id":"l-1","status":"$lesperiodStatus"}"""
        return """{"code":0,"success":true,"data":{"name":"五月模考","peopleNum":"12","signUp":"$signUp","allowEnroll":1,"mockExampapers":[
            {"id":"mp-2","examPaperId":"p-2","examPaperTitle":"申论","examState":"$examState","userExamState":"$userExamState",
             "userExamId":"ue-1","startTime":"2024-05-02 09:00:00","endTime":"2024-05-02 11:00:00"$lesperiod}]}}"""
    }

    /** A normal mock exam (mode 0) of one 简答题, which the user scores himself. */
    private fun openMockExam(): MockTakingExamActivity {
        logIn()
        server.reply("app/pageExamPaperTopic", """{"code":"0","data":{"records":[
            {"id":"m1","type":5,"title":"简述教学原则","answer":"略","score":"10"}]}}""")
        server.reply("app/saveUserExamTopic", """{"code":0,"data":""}""")
        server.reply("app/gainAppMockPoint", """{"code":0}""")
        // endTime lies far ahead, so the exam is still open; mockType 0 is the normal mode.
        ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
            .withString("endTime", "2099-01-01 00:00:00").withString("examPaperTitle", "模考三")
            .withInt("mockType", 0).withString("mockExamPaperId", "m-3").withString("examPaperId", "p-3")
            .navigation()
        val intent = nextScreen()!!
        // replies reach the screen once it is set up, as a device's network does
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        val screen = open(MockTakingExamActivity::class.java, intent)
        // After setup the scheduler is put back to trampoline, so later replies are handled on the
        // calling thread; idle() then delivers any still queued on the looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        idle()
        return screen
    }

    /**
     * Clicks, then runs queued main-looper work, so whatever the click started can be checked.
     */
    private fun tap(row: View) {
        row.performClick()
        idle()
    }

    /** Drags the list up past its end and lets go: the next page loads. */
    private fun pullUp(layout: View) {
        // Down at y 600, moves to 560 and then 200, up at 200: a 400-pixel upward drag at x 100,
        // with event times 0, 10, 20 and 30 ms.
        listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 560f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)
            .forEachIndexed { i, (action, y) -> layout.dispatchTouchEvent(MotionEvent.obtain(0L, i * 10L, action, 100f, y, 0)) }
        idle()
    }

    /**
     * Finds the list with this id inside the view and returns its bound rows.
     */
    private fun View.rows(id: Int): List<View> = rows(findViewById<RecyclerView>(id))

    /**
     * Returns the TextView's text as a String; findViewById must find a TextView with this id.
     */
    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
}
