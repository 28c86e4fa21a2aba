/*
 * Runs one mock-exam session, from loading through answering and scoring to submission. Each
 * question is a MockExamFragment in a ViewPager, and fragmentList and answerList are indexed in
 * parallel, with positionIndex as the page shown and cursor as the page whose answering was last
 * stopped. One Handler drives an elapsed-time counter (message 1), a per-question duration counter
 * (message 3) and the hiding of the alert bar (message 2). A CountDownTimer counts down the
 * remaining time and broadcasts MockTimerEvent. EventBus events from the fragments and the
 * answer-card screen start scoring, submit, jump to a question or exit, and putAnswer folds every
 * answer into one save request.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Point
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.MockExamFragmentAdapter

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AnswerCardItemBean
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.entity.requestbean.BaseRequestBean
import com.bellevex.JswApp.event.MockAnswerCardSelectEvent
import com.bellevex.JswApp.event.MockNightEvent
import com.bellevex.JswApp.event.MockScoreEvent
import com.bellevex.JswApp.event.MockTimerEvent
import com.bellevex.JswApp.event.OutMockEvent
import com.bellevex.JswApp.event.SendMockEvent
import com.bellevex.JswApp.fragments.MockExamFragment
import com.bellevex.JswApp.utils.AndroidBug5497Workaround
import com.bellevex.JswApp.utils.QuestionTools
import com.bellevex.JswApp.utils.TimeUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseMockOutWindow
import com.bellevex.JswApp.views.popwindow.ChooseMockUnAnswerWindow
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.TVideos.fragments.dialog.GuideExercisesFragment
import com.zzhoujay.richtext.RichText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_taking_exam_mock.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/exam/mock/TakingMockExamActivity")
class MockTakingExamActivity : BaseActivity() {

    @Autowired
    @JvmField
    var examPaperTitle: String = ""
    /**
     * Values 0 to 4 pick the loading path in initData and the back behaviour in onBack; only 0 can
     * enter scoring through submitAnswer, and only 1 repaints for night mode.
     */
    @Autowired
    @JvmField
    var mockType:Int=0//模考模式

    @Autowired
    @JvmField
    var examPaperId: String = ""

    @Autowired
    @JvmField
    var mockExamPaperId: String = ""

    @Autowired
    @JvmField
    var endTime: String = ""

    @Autowired
    @JvmField
    var startTime: String = ""

    @Autowired
    @JvmField
    var reportId: String = ""

    /**
     * Passed as the batch argument of saveUserExamPaper in putAnswer.
     */
    var batchNo: String = "0"

    /**
     * Written by onMockNightEvent and read by setDayOrNight to pick the dark or light palette.
     */
    var isNight: Boolean = false

    /**
     * Set to true by onMockScoreEvent; while true, an unscored score-type question blocks paging,
     * the answer card and back, and the send button posts SendMockEvent directly.
     */
    var isScore: Boolean = false

    var popWindow: ChooseMockOutWindow?=null

    var leavePopWindow: ChooseNormalWindow? = null

    /**
     * Index of the page currently shown, used for both fragmentList and answerList; onPageSelected
     * updates it only after the scoring check passes.
     */
    var positionIndex:Int = 0

    var allDuration: Long = 0

    /**
     * Page whose answering is stopped on the next page change; onPageSelected stops the fragment
     * at cursor and then moves cursor to the new page.
     */
    var cursor: Int = 0
    var customeDialog: CustomWaitDialog? = null
    /**
     * Horizontal touch positions used by the touch listener to detect a release on the last page.
     */
    var startX: Float = 0f
    var endX: Float = 0f

    /**
     * Remaining-time countdown, cancelled and replaced by a ten-minute one when scoring starts.
     */
    var timer: CountDownTimer? = null

    /**
     * Limits the fifteen-minute alert bar in mode 0 to its first trigger.
     */
    private var isFirst = true
    private var runnable: Runnable? = null
    private var takingRunnable:Runnable?=null

    /** 交卷弹框  */
    private var sendPopWindow: ChooseMockUnAnswerWindow?=null//提交

    /**
     * Both lists must stay the same length and order, because every index into one is also used on
     * the other.
     */
    var fragmentList = ArrayList<Fragment>()
    var answerList = ArrayList<RespExerciseListEntity.DataBean.RecordsBean>()
    var page: Int = 1
    override fun getContentView() = R.layout.activity_taking_exam_mock

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        RichText.initCacheDir(this)
        // Registration is matched by unregister in onDestroy; without it none of the @Subscribe
        // handlers below receive events.
        EventBus.getDefault().register(this)
        // Fills examPaperId, mockType, reportId and the other @Autowired fields from the
        // navigation extras.
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        loadingLayout.showContent()
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        cardIv.setOnClickListener(this)
        alertLl.setOnClickListener(this)

        ivSend.setOnClickListener(this)
        examVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageSelected(pos: Int) {
                if (isScore) {
                    // Lets the newly selected fragment show its scoring controls.
                    if (!fragmentList.isEmpty()){
                        (fragmentList[pos] as MockExamFragment).setMockScore()
                    }
                }
                // Checks the page being left, since positionIndex has not moved yet; an unscored
                // score-type question snaps the pager back and returns before positionIndex
                // changes, so the user stays on it.
                if (isScore && answerList[positionIndex].answerScore.isNullOrEmpty() && QuestionTools.isScoreType(answerList[positionIndex].type)) {
                    examVp.currentItem=positionIndex
                    toast("您还未评分，\n请点击下方评分按钮！")
                    return
                }
                positionIndex = pos
                ToolUtils.HideKeyboard(examVp)
                // Taken before cursor is reassigned, so this is the fragment the user is leaving.
                var fragment = (fragmentList[cursor] as MockExamFragment)
                if (fragmentList.isNotEmpty()){
                    examTypeTv.text = QuestionTools.getQuestionTypeName(answerList[positionIndex].type)
                    setTipNumber()
                }

                // Only modes 0 to 2 stop answering on the page left; in modes 3 and 4 cursor is
                // not moved here.
                if (mockType == 0||mockType == 1||mockType == 2) {
                    fragment.stopAnswer(false)
                    cursor = pos

                }
                if (fragmentList.size > 0) {
                    if (pos == fragmentList.size - 1) {
                        toast("已经是最后一道题")
                    }
                }
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            override fun onPageScrollStateChanged(arg0: Int) {

            }
        })
        // ViewPager cannot page past the last question, so a release on the last page is used to
        // open the answer card instead. The condition endX - startX <= screenWidth/2 also holds
        // for leftward drags and taps; for example, with a width of 1080, a drag from 900 to 300
        // gives -600 <= 540. The listener always returns false so the pager still handles the
        // touch.
        examVp.setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    false
                }
                MotionEvent.ACTION_UP -> {
                    endX = event.x
                    val size = Point()
                    windowManager.defaultDisplay.getSize(size)
                    val screenWidth = size.x
                    if (positionIndex == fragmentList.size - 1 && (endX - startX) <= screenWidth/2) {
                        if (isScore && answerList[positionIndex].answerScore.isNullOrEmpty() && QuestionTools.isScoreType(answerList[positionIndex].type)) {
                            examVp.currentItem=positionIndex
                            toast("您还未评分，\n请点击下方评分按钮！")
                            return@setOnTouchListener false
                        }
                        (fragmentList[positionIndex] as MockExamFragment).stopAnswer(false)
                        cursor = positionIndex
                        goToAnswerCard()
                    }
                    false
                }
                else->{
                    false
                }
            }
        }
    }
    override fun initData() {
        // Modes 0 and 1 load pages of ten questions, and mode 1 also applies day or night colours.
        // Mode 2 reviews a paper with the send button and both timers running, and modes 3 and 4
        // load a report with the timer hidden.
        when (mockType) {
            0 -> {
                getExam(examPaperId)
            }
            1 -> {
                getExam(examPaperId)
                setDayOrNight()
            }
            2 -> { // 试卷复习
                ivSend.visibility=View.VISIBLE
                initTimer()
                initTakingTimer()
                getExamPaperTopicAgain(examPaperId)
                backIv.setImageResource(R.drawable.icon_left)
            }
            3 -> {
                getReport(1)
                backIv.setImageResource(R.drawable.icon_left)
                timerTv.visibility=View.GONE
            }
            4 -> {
                getReport(0)
                backIv.setImageResource(R.drawable.icon_left)
                timerTv.visibility=View.GONE
            }
        }

        // The requests above finish later on the main thread, so the adapter is set here before
        // any question has arrived.
        examVp.adapter = MockExamFragmentAdapter(

                supportFragmentManager, fragmentList,null)


    }
    /** 正计时，每秒累加总用时 */
    private fun initTimer() {
        // The runnable reposts itself every 1000 ms and sends message 1 each time, so allDuration
        // grows by one second per tick until onSendMockEvent, onMockScoreEvent or onDestroy
        // removes it.
        runnable = Runnable {
            timerHandler.sendEmptyMessage(1)
            timerHandler.postDelayed(runnable!!, 1000)
        }
        timerHandler.postDelayed(runnable!!, 1000)
    }

     fun initTakingTimer() {
        // Same self-reposting pattern, sending message 3 so the current question gains one second
        // of duration per tick.
        takingRunnable = Runnable {
            timerHandler.sendEmptyMessage(3)
            timerHandler.postDelayed(takingRunnable!!, 1000)
        }
        timerHandler.postDelayed(takingRunnable!!, 1000)
    }

    /**
     * Created on the main thread without an explicit Looper, so every message, including those
     * from the runnables, is handled on the main thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private val timerHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // Elapsed time in milliseconds; 65 ticks give 65000, which TimeUtil formats
                    // for the timer label.
                    allDuration += 1000
                    timerTv.text= TimeUtil.getFormatTime(allDuration)
                }
                2 -> {
                    // Message 2 is sent with a 60-second delay by onMockTimerEvent, so the alert
                    // bar hides itself one minute after it appears.
                    alertLl.visibility=View.GONE
                }
                3 ->{
                    // Ticks can arrive before any question has loaded, so they are ignored while
                    // the list is empty.
                    if (fragmentList.isEmpty()){
                        return
                    }
                    // Time does not accrue on questions while scoring.
                    if (isScore) return
                    var fragment = fragmentList[positionIndex] as MockExamFragment

                    // Questions of type 4 accrue time on the child at the fragment's currentTab,
                    // and all others accrue it on themselves. Durations are kept as numeric
                    // strings: null or empty becomes "1", and "41" becomes "42".
                    if (QuestionTools.getQuestionType(answerList[examVp.currentItem].type) == 4) {
                        if (answerList[examVp.currentItem].childExamTopicVo != null) {
                            answerList[examVp.currentItem].childExamTopicVo[fragment.currentTab].duration =   if (answerList[examVp.currentItem].childExamTopicVo[fragment.currentTab].duration != null &&  answerList[examVp.currentItem].childExamTopicVo[fragment.currentTab].duration.length>0) { (answerList[examVp.currentItem].childExamTopicVo[fragment.currentTab].duration.toLong()+1).toString() } else {
                                    "1"
                                }
                        }
                    } else {
                        answerList[examVp.currentItem].duration =   if (answerList[examVp.currentItem].duration != null &&  answerList[examVp.currentItem].duration.length>0) {
                            (answerList[examVp.currentItem].duration.toLong()+1).toString()
                        } else {
                            "1"
                        }
                    }

                    // Lets the fragment refresh its displayed answer time after the increment.
                    fragment.setAnswerTime()
                }
            }
        }
    }

   /**
    * time is in seconds, so 600 gives a 600000 ms countdown that ticks every second. Each tick
    * updates the label and posts MockTimerEvent, which onMockTimerEvent here also receives. When
    * the countdown finishes, the current question is stopped and the paper is submitted through
    * putAnswer.
    */
   fun initTimer(time:Long) {
        timer = object : CountDownTimer(time * 1000L, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                timerTv.text=TimeUtil.strForTime(millisUntilFinished/1000)
                EventBus.getDefault().post(MockTimerEvent(millisUntilFinished))
            }

            @SuppressLint("SetTextI18n")
            override fun onFinish() {
                // Nothing is submitted if no question was ever loaded.
                if (fragmentList.isEmpty()){
                    return
                }
                timerTv.text="00:00"
                (fragmentList[positionIndex] as MockExamFragment).stopAnswer(false)
                cursor = positionIndex
                EventBus.getDefault().post(MockTimerEvent(0))
                putAnswer()
            }
        }
        (timer as CountDownTimer).start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                onBack()

            }
            R.id.alertLl->{// 时间提醒条框
                alertLl.visibility=View.GONE
            }
            // While scoring, the send button posts SendMockEvent straight away. Otherwise, any
            // question whose status is neither "1" nor "2" counts as unanswered, and its score is
            // summed after truncation ("2.5" adds 2, "3" adds 3). That total is shown in a
            // confirmation dialog, and the paper is submitted directly only when nothing is
            // unanswered.
            R.id.ivSend -> {
                if (isScore) {
                    EventBus.getDefault().post(SendMockEvent())
                } else {
                    var unAnswerSize:Boolean = false
                    var allScore = 0
                    for (answer in answerList) {
                        if (answer.status != "1" && answer.status != "2") {
                            unAnswerSize = true
                            allScore += if (answer.score != null && !answer.score.isEmpty()) { if (answer.score.contains(".")) answer.score.toDouble().toInt() else answer.score.toInt() } else 0
                        }
                    }
                    if (unAnswerSize) {
                        showSendPop("共计<font color='#ff4e00'>" + allScore + "</font>分，若不作答将记为0分！")
                    } else {
                        submitAnswer()
                    }
                }
            }
            // Opens the answer card unless the current score-type question is still unscored
            // during scoring.
            R.id.cardIv -> { //跳转至答题卡
                if (isScore && answerList[positionIndex].answerScore.isNullOrEmpty() && QuestionTools.isScoreType(answerList[positionIndex].type)) {
                    toast("您还未评分，\n请点击下方评分按钮！")
                    return
                }
                goToAnswerCard()
            }
        }
    }
    /** 更新用户作答状态 */
    fun updateUserAnswer(position: Int) {
        // Only questions with children change: the parent becomes "1" if any child has non-blank
        // answer text or a non-blank image, and "3" otherwise. Questions without childExamTopicVo
        // keep their status.
        if (answerList[position].childExamTopicVo != null) {
            var status = 3 //默认全部未做
            for (answer in answerList[position].childExamTopicVo) {
                if (answer.userAnswer != null && answer.userAnswer.isNotBlank()) { //任意一个作答即更新
                    status = 1
                }
                if (answer.userImg != null && answer.userImg.isNotBlank()) { //任意一个作答即更新
                    status = 1
                }
            }
            answerList[position].status = status.toString()
        }
    }
    /** 离开考试弹框 */
    private fun showLeavePop() {
        // Confirming leaves the exam without submitting anything.
        leavePopWindow = ChooseNormalWindow(this, "确认要退出考试吗？","取消", ContextCompat.getColor(this, R.color.color_666666),"确认", ContextCompat.getColor(this, R.color.color_FF4E00), false,
                View.OnClickListener { v ->
                    when (v.id) {
                        2131297188 -> { // 取消
                            leavePopWindow?.dismiss()
                        }
                        2131297664 -> { // 确认
                            leavePopWindow?.dismiss()
                            finish()
                        }
                    }
                })
        leavePopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    override fun onBackPressed() {
        onBack()
    }

    /**
     * During scoring, an unscored current question blocks leaving. Otherwise mode 0 asks through
     * ChooseMockOutWindow, mode 1 opens the suspend screen without finishing, modes 3 and 4 finish
     * at once, and any other mode asks through the leave dialog.
     */
    private fun onBack() {
        if (isScore && answerList[positionIndex].answerScore.isNullOrEmpty() && QuestionTools.isScoreType(answerList[positionIndex].type)) {
            toast("您还未评分，\n请点击下方评分按钮！")
            return
        }
        when (mockType) {
            0 -> {
                showSureOrCancelPop()
            }
            1 -> {
                ARouter.getInstance().build("/app/exam/mock/MockSuspendActivity").navigation()
            }
           3,4->{
               finish()
            }
            else -> {
                showLeavePop()
            }
        }
    }

    /** 获取考题  */
    fun getExam(examPaperId: String) {
        // Requests page `page` with a page size of "10"; bindToLifecycle ties the subscription to
        // this activity's lifecycle, and GetExamObserver receives the result.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().pageExamPaperTopic(examPaperId, "10", page.toString())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetExamObserver(this, examPaperId))
    }

    /** 复习试卷 接口 */
    fun getExamPaperTopicAgain(examPaperId: String) {
        // Loads the questions for review mode; the result goes to GetExamPaperTopicAgainObserver
        // along with the paper id.
        RetrofitFactory.getFactory().createService().getExamPaperTopicAgain(examPaperId,"0","2","0","0")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetExamPaperTopicAgainObserver(this,examPaperId))
    }

    /** 获取report  */
    fun getReport(type:Int) {
        // Loads the stored paper for reportId; type 1 or 0, chosen by mode 3 or 4, is handed to
        // the observer.
        RetrofitFactory.getFactory().createService().getUserExamPaperInfo(reportId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetReportObserver(this,type))
    }
    /**
     * 设置题目显示模式
     */
    private fun setDayOrNight() {
        // Repaints the header, status bar, timer icon and alert bar for the chosen palette, then
        // asks every loaded fragment to repaint itself.
        if (isNight) {
            examTypeTv.setTextColor(ContextCompat.getColor(this, R.color.color_a5a6a9))
            allNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_a5a6a9))
            allNumHintTv.setTextColor(ContextCompat.getColor(this, R.color.color_a5a6a9))
            backIv.setImageResource(R.drawable.icon_exam_taking_night_pause)
            mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_1e222a)?.init()
            topRl.setBackgroundResource(R.color.color_1e222a)
            allLl.setBackgroundResource(R.color.color_1e222a)
            timerTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_daojishiy), null, null, null)
            timerTv.setTextColor(ContextCompat.getColor(this,R.color.color_b3b3b3))
            alertLl.setBackgroundResource(R.color.color_4B2F32)
        } else {
            examTypeTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            allNumTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            allNumHintTv.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            backIv.setImageResource(R.drawable.icon_exam_taking_pause)
            mImmersionBar?.statusBarDarkFont(true)?.statusBarColor(R.color.white)?.init()
            topRl.setBackgroundResource(R.color.white)
            allLl.setBackgroundResource(R.color.color_f1f0ee)
            timerTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_daojishi), null, null, null)
            timerTv.setTextColor(ContextCompat.getColor(this,R.color.color_333333))
            alertLl.setBackgroundResource(R.color.color_f3e2de)
        }
        if (fragmentList.isNotEmpty()) {
            for (i in fragmentList) {
                (i as MockExamFragment).changeDayOrNight()
            }
        }

    }

    /** 整体交卷接口  */
    fun putAnswer() {
        // The point request is started alongside the submission and is not awaited.
        gainAppMockPoint()
        customeDialog?.show()
        // Each child of a type 4 question counts as its own question. For types 1 and 2, a
        // question is right only when its status is "1"; for other types, it is right only when
        // answerScore is above 0. Status digits are appended in order, with a missing status
        // written as 3, so statuses "1", "" and "2" give "132". Scores are truncated before
        // summing, so "1.5" adds 1.
        var questionNumber = 0
        var rightNumber = 0
        var errorNumber = 0
        var nowAllScore = 0f
        var clickStatus = StringBuffer()
        var duration: Long = 0

        for (i in 0 until answerList.size) {
            //模拟大题
            when (QuestionTools.getQuestionType(answerList[i].type)) {
                4 -> {
                    if (answerList[i].childExamTopicVo != null) {
                        for (j in answerList[i].childExamTopicVo) {
                            questionNumber += 1//题数
                            if (j.status != null && j.status == "1") {
                                rightNumber += 1//正确
                            } else{
                                errorNumber += 1//错误
                            }
                            val status = if (j.status != null && j.status != "") {
                                j.status.toInt()
                            } else {
                                3
                            }
                            clickStatus.append(status)
                            val score = if (j.answerScore.isNullOrEmpty()) {
                                0
                            } else {
                                j.answerScore.toDouble().toInt()
                            }
                            nowAllScore+=(score)

                            //时长
                            duration += if (j.duration != null && j.duration.isNotBlank()) {
                                j.duration.toLong()
                            } else 0
                        }
                    }
                }
                else -> {
                    questionNumber += 1//题数
                    if (QuestionTools.getQuestionType(answerList[i].type) == 1 || QuestionTools.getQuestionType(answerList[i].type) == 2) {
                        if (answerList[i].status != null && answerList[i].status  == "1") {
                            rightNumber += 1//正确
                        } else{
                            errorNumber += 1//错误
                        }
                    } else {
                        if (answerList[i].answerScore.isNullOrEmpty()) {
                            errorNumber += 1//错误
                        } else if (answerList[i].answerScore.toDouble() > 0) {
                            rightNumber += 1//正确
                        } else{
                            errorNumber += 1//错误
                        }
                    }
                    //时长
                    duration += if (answerList[i].duration != null && answerList[i].duration.isNotBlank()) {
                        answerList[i].duration.toLong()
                    } else 0

                    val status = if (answerList[i].status != null && answerList[i].status != "") {
                        answerList[i].status.toInt()
                    } else {
                        3
                    }
                    clickStatus.append(status)
                    val score = if (answerList[i].answerScore.isNullOrEmpty()) {
                        0
                    } else {
                        answerList[i].answerScore.toDouble().toInt()
                    }
                    nowAllScore+=(score)
                }
            }
        }

        // Integer percentage of right answers, so 7 right out of 9 gives 700 / 9 = 77.
        var nowRate = rightNumber * 100 / questionNumber
        // Sends the paper ids, batchNo, the rate, the counts, the total seconds, the status string
        // and the summed score; PutAnswerObserver handles the reply.
        RetrofitFactory.getFactory().createService().saveUserExamPaper(mockExamPaperId, batchNo, "0", 2, examPaperId, "2", "0", nowRate, rightNumber + errorNumber, duration, errorNumber, clickStatus.toString(), nowAllScore.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PutAnswerObserver(this))
    }

    private fun gainAppMockPoint() {
        // Its result goes to GainAppMockPointObserver, independently of the save request.
        RetrofitFactory.getFactory().createService().gainAppMockPoint(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GainAppMockPointObserver(this))
    }

   /**
    * Moves to the next page when one exists. While scoring, it does so only if some later question
    * is score-type. Otherwise, for example on the last of five pages, it stops answering on the
    * current page when scoring or when the current question is type 4, and then opens the answer
    * card.
    */
   fun switchExam() {
        var canSwitch = true
        if (cursor + 1 >= 0 && cursor + 1 < fragmentList.size) {
            if (isScore) {
                canSwitch = false
                for (i in cursor + 1 until fragmentList.size) {
                    if (QuestionTools.isScoreType(answerList[i].type)) {
                        canSwitch = true
                    }
                }
            }
            if (canSwitch) {
                //直接翻到下一页
                examVp.setCurrentItem(cursor + 1)
                return
            }
        }
        if (isScore ||QuestionTools.getQuestionType(answerList[positionIndex].type) == 4) {
            (fragmentList[positionIndex] as MockExamFragment).stopAnswer(false)
            cursor = positionIndex
        }
        goToAnswerCard()
    }

    /** 提交考试  */
    private fun submitAnswer() {
        // In mode 0, the first score-type question found posts MockScoreEvent with its index,
        // which starts scoring instead of submitting. In every other case, SendMockEvent is posted
        // and the paper is submitted.
        var isShowScorePop = false
        for ( i in 0 until  answerList.size) {
            if (mockType == 0) { //普通模拟考试
                if (QuestionTools.isScoreType(answerList[i].type)) {
                    isShowScorePop = true
                    EventBus.getDefault().post(MockScoreEvent(i))
                    break
                }
            }
        }
        if (!isShowScorePop) {
            EventBus.getDefault().post(SendMockEvent())
        }
    }
    /** 交卷弹框 */
    private fun showSendPop(tip:String) {
        // Choosing to submit runs submitAnswer, so a mode 0 paper with score-type questions still
        // enters scoring first.
        sendPopWindow = ChooseMockUnAnswerWindow(this,tip,"交卷", ContextCompat.getColor(this, R.color.color_666666),"继续答题", ContextCompat.getColor(this, R.color.color_FF4E00),
                View.OnClickListener {
                    v ->
                    when (v.id) {
                        2131297188 -> { // 交卷
                            sendPopWindow?.dismiss()
                            submitAnswer()
                        }
                        2131297664 -> { // 继续答题
                            sendPopWindow?.dismiss()
                        }
                    }
                })
        sendPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }
    /** 普通模拟考试退出提示弹框 */
    private fun showSureOrCancelPop() {
        popWindow = ChooseMockOutWindow(this,View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_cancel -> {
                    popWindow?.dismiss()
                }
                R.id.btn_submit -> {
                    // The submit button finishes the activity only when the window's mockState is
                    // true; otherwise the window stays open.
                    if (popWindow!!.mockState) {
                        popWindow?.dismiss()
                        finish()
                    }
                }
            }
        })
        popWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 去答题卡页面
     */
    private fun goToAnswerCard() {
        // Builds one card entry per numbered question. A type 5 question is one entry, marked "1"
        // if any child has text or an image and "3" otherwise. A type 4 question gives one entry
        // per child with that child's status, and any other type gives one entry with its own
        // status. For example, single, type 4 with three children, and single are numbered 1, 2 to
        // 4, and 5.
        if (fragmentList.isEmpty()) return
        var i = 0
        var answerCardItemList = ArrayList<AnswerCardItemBean>()
        for (j in 0 until answerList.size) {
            when (QuestionTools.getQuestionType(answerList[j].type)) {
                5 -> {
                    i += 1
                    var status = "3"
                    if (answerList[j].childExamTopicVo != null) {
                        for (answer in answerList[j].childExamTopicVo) {
                            if ((answer.userImg != null && answer.userImg != "") || (answer.userAnswer != null && answer.userAnswer != "")) {
                                status = "1"
                            }
                        }
                    }

                    answerCardItemList.add(AnswerCardItemBean(answerList[j].isTag,i, answerList[j].type,status, answerList[j].score))
                }
                4 -> {
                    if (answerList[j].childExamTopicVo != null) {
                        for (answer in answerList[j].childExamTopicVo) {
                            i += 1
                            val bean = AnswerCardItemBean(answerList[j].isTag,i, answerList[j].type, if (answer.status != null && answer.status != "") {
                                answer.status
                            } else {
                                "3"
                            },answer.score)
                            answerCardItemList.add(bean)
                        }
                    }
                }
                else -> {
                    i += 1
                    val bean = AnswerCardItemBean(answerList[j].isTag,i, answerList[j].type, if (answerList[j].status != null && answerList[j].status != "") {
                        answerList[j].status
                    } else {
                        "3"
                    },answerList[j].score)
                    answerCardItemList.add(bean)
                }
            }
        }
        //获取题号
        var topicPosition = 0
        // Reads the numbers written by setTipNumber, so that method must already have run for the
        // highlighted position to be correct.
        var fragment = fragmentList[positionIndex] as MockExamFragment
        if (QuestionTools.getQuestionType(fragment.exam.type) == 4) {
            if (fragment.exam.childExamTopicVo != null) {
                topicPosition = fragment.exam.childExamTopicVo[fragment.currentTab].tipNumber.toInt()
            }
        } else {
            topicPosition = fragment.exam.examNo
        }
        // The card screen gets the entries, the highlighted number, the mode and the scoring flag;
        // choosing an entry there comes back as MockAnswerCardSelectEvent.
        ARouter.getInstance().build("/app/exam/mock/MockAnswerCardActivity")//答题卡
            .withBoolean("isScore", isScore)
            .withInt("topicPosition", topicPosition)
            .withInt("mockType", mockType)//模考模式
            .withParcelableArrayList("answerList", answerCardItemList)
            .navigation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown and removes every handler callback and message, so no tick touches
        // views after destruction.
        timer?.run {
            cancel()
            timer=null
        }
        timerHandler?.run{
            runnable?.let { removeCallbacks(it) }
            takingRunnable?.let { removeCallbacks(it) }
            removeMessages(1)
            removeMessages(2)
            removeMessages(3)
        }
        RichText.clear(this)
        EventBus.getDefault().unregister(this)
    }

    //*****************************************************************EventBus
    /** 退出考试 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOutMockEvent(event: OutMockEvent) {
        finish()
    }

    /** 更新倒计时 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockTimerEvent(event: MockTimerEvent) {
        // Fifteen minutes is 900000 ms. Mode 0 shows the alert bar only on its first trigger,
        // while mode 1 shows it on every tick, each time queueing a hide one minute later. The
        // minutes shown round up, so 899000 ms gives 899 / 60 + 1 = 15.
        if (event.time <= 15 * 60 * 1000) {
            if (((isFirst && mockType == 0)||mockType==1)) {
                alertLl.visibility = View.VISIBLE
                timerHandler!!.sendEmptyMessageDelayed(2, 60 * 1000)
            }
            isFirst = false
            countDownTv.text = "距离考试结束还有" +  (event.time / 1000 / 60 + 1) + "分钟哦，未答完的同学请尽快作答!!!"
        }
    }

    /** 日夜间模式切换 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockNightEvent(event: MockNightEvent) {
        // The flag is always stored, but only mode 1 repaints.
        isNight = event.isNight
        if(mockType==1){
            setDayOrNight()
        }
    }

    /** 从答题卡界面跳到指定题 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockAnswerCardSelectEvent(event: MockAnswerCardSelectEvent) {
        // event.position is the 1-based number from goToAnswerCard, where each child of a type 4
        // question has its own number. With single followed by type 4 with three children,
        // position 3 selects page 1 with currentTab 1. The break leaves only the inner loop, but
        // later numbers no longer match.
        var j = 0
        for (i in 0 until answerList.size) {
            if (QuestionTools.getQuestionType(answerList[i].type) == 4) {
                if (answerList[i].childExamTopicVo != null) {
                    for (k in 0 until  answerList[i].childExamTopicVo.size) {
                        j+=1
                        if (event.position == j) {
                            examVp.setCurrentItem(i,false)
                            (fragmentList[i] as MockExamFragment).currentTab = k
                            break
                        }
                    }
                }

            } else {
                j+=1
                if (event.position == j) {
                    examVp.setCurrentItem(i,false)
                }
            }
        }
    }

    /** 交卷后停止倒计时，停止答题计时，停止当前题作答 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendMockEvent(event: SendMockEvent) {
        // Stops the elapsed and per-question timers but not the countdown, then stops the current
        // question and submits.
        if (timerHandler != null) {
            runnable?.let { timerHandler!!.removeCallbacks(it) }
            takingRunnable?.let { timerHandler!!.removeCallbacks(it) }
            timerHandler!!.removeMessages(1)
            timerHandler!!.removeMessages(3)
        }
        (fragmentList[positionIndex] as MockExamFragment).stopAnswer(false)
        cursor = positionIndex
        putAnswer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockScoreEvent(event: MockScoreEvent) {
        // Enters scoring: it hides the send button, shows the guide dialog and sets isScore. index
        // rises once per fragment, so it equals i when the first score-type question is found;
        // positionIndex and cursor move there. The countdown and elapsed timer are then replaced
        // by a ten-minute countdown, type 5 answers are set to show their analysis, and every
        // fragment switches to scoring.
        ivSend.visibility=View.GONE
        GuideExercisesFragment().newInstance().show(supportFragmentManager, "GuideExercisesFragment")
        isScore = true
        var index = -1

        for (i in 0 until fragmentList.size) {
            if (QuestionTools.isScoreType((fragmentList[i] as MockExamFragment).exam.type)) {
                index+=1
                positionIndex=index
                cursor=positionIndex
                examTypeTv.text = QuestionTools.getQuestionTypeName(answerList[positionIndex].type)
                setTipNumber()
                examVp.setCurrentItem(i)
                if (timer != null) {
                    timer!!.cancel()
                    timer = null
                }
                if (timerHandler != null) {
                    runnable?.let { timerHandler!!.removeCallbacks(it) }
                    timerHandler!!.removeMessages(1)
                }
                /** 10分钟倒计时  */
                initTimer(10 * 60)
                for (j in 0 until fragmentList.size) {
                    //主观题
                    if (QuestionTools.getQuestionType(answerList[j].type) == 5) {
                        answerList[j].isShowAnalysis = true
                    }
                    (fragmentList[j] as MockExamFragment).setMockScore()
                }
                break
            } else{
                index+=1
            }
        }
    }

    /** 设置题号类型  */
    fun setTipNumber() {
        // Numbers questions in page order. Each child of a type 4 question gets a tipNumber, and
        // every other question gets examNo. The final count goes to the total label, and the
        // current page's number goes to the position label.
        var i = 0
        for (j in 0 until fragmentList.size) {
            if (QuestionTools.getQuestionType((fragmentList[j] as MockExamFragment).exam.type) == 4) {
                if ((fragmentList[j] as MockExamFragment).exam.childExamTopicVo != null) {
                    for (k in (fragmentList[j] as MockExamFragment).exam.childExamTopicVo) {
                        i+=1
                        k.tipNumber=i.toString()
                    }
                }
            } else {
                i+=1
                (fragmentList[j] as MockExamFragment).exam.examNo=i
            }
        }

        allNumTv.text=i.toString()
        var fragment = (fragmentList[positionIndex] as MockExamFragment)
        if (QuestionTools.getQuestionType(fragment.exam.type) == 4) {
            if (fragment.exam.childExamTopicVo != null) {
                positionNubTv.text=fragment.exam.childExamTopicVo[fragment.currentTab].tipNumber
            }
        } else {
            positionNubTv.text=fragment.exam.examNo.toString()
        }
    }

    /**
     * Results are handed to the fragment at positionIndex, so they reach whichever question is
     * shown when the result returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (fragmentList[positionIndex] as MockExamFragment).onActivityResult(requestCode,resultCode,data)//将碎片内的Activity返回结果交由给碎片处理
    }

}
