/*
 * Plays one lesson replay at a time with a DWReplayPlayer that draws onto a TextureView. A
 * main-looper Handler drives two clocks: a per-second tick counts watched seconds and redraws the
 * seek bar, and a per-minute message reports the seconds counted so far. initData and taps fire
 * the server calls, and each call is answered by its own observer, which is given this activity.
 * GetListObserver, the one nested here, fills list and listItem and hands them to the lesson-list
 * fragment. Playing needs a surface and a prepared replay: the texture listener supplies the
 * surface, initPlayer hands both to the SDK, and nextVideo repeats the login path for another
 * lesson. The back key and the back icon both go through finishActivity, so the last seconds are
 * reported before the screen closes.
 */
package com.bellevex.JswApp.activitys

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.SeekBar

import androidx.fragment.app.Fragment

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.player.PlayerEvent
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespMyClassTaskBean
import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.entity.requestbean.BaseRequestBean
import com.bellevex.JswApp.entity.requestbean.WatchBean
import com.bellevex.JswApp.fragments.LiveClassFragment
import com.bellevex.JswApp.fragments.ReplayLiveFragment
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.ChooseAboutCourseWindow
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_replay.*

/**
 * 课程回放 of a live lesson (relationId), played through the CC replay SDK after a replay login.
 * It reports watch time every minute (addUserCourseActionLog), fetches the saved position first
 * (GetUserCourseProgresByRelationIdObserver), offers the points card of a watch task for a bought
 * class, lists the class's lessons in LiveClassFragment (which moves to the next one through
 * nextVideo) and, for a public class, its related courses. Its chat (互动) lists the replay's chat
 * lines in ReplayLiveFragment.
 */
class RePlayActivity : BaseActivity() {
    // The lesson being played. It goes with every watch report and progress request, and nextVideo
    // replaces it.
    var relationId = ""
    var skuId = ""
    var teacherId = ""
    // Falls back to "1" when the extra is absent, and is sent with skuId in the lesson-list
    // request.
    var examType = "1"
    // A public class gets no lesson-list tab, shows the related-courses button and never fetches
    // the points task.
    var isPublicClass = false

    // dwLive is the SDK's shared replay instance. player is created for this screen and released
    // in onDestroy.
    var dwLive: DWLiveReplay? = null
    var player: DWReplayPlayer? = null
    // Holds a Surface only while the TextureView's texture exists; initPlayer passes whatever it
    // holds at that moment to dwLive.start.
    private var surface: Surface? = null

    /** Seconds watched since the last report. */
    var duration = 0
    /** Where playback starts, in ms, as the saved progress says. */
    private var seekProgress = 0L
    // The screen's opening time in epoch milliseconds, as a string. It is sent with every watch
    // report.
    private var startTime = ""
    // While true, a tap on scoreLl makes no points request.
    var doScare = false
    // Set when the points task is fetched, so the per-second check fires at most once per screen;
    // nextVideo resets watchSeconds but not this flag.
    private var hasGetScore = false
    /** The second of watching at which the points task is fetched: 10 to 60 % of the lesson. */
    private val random = 10 + Math.random() * (60 - 10 + 1)
    // Seconds of playing in the current lesson. Unlike duration, the minute report never clears
    // it; only nextVideo does.
    private var watchSeconds = 0L

    // list holds the courses with their kept lessons, and listItem holds those lessons flattened;
    // GetListObserver fills both. aboutList is the source for showAboutCoursePop.
    var list: MutableList<RespMyClassTaskBean.DataBean>? = ArrayList()
    var listItem: MutableList<RespMyClassTaskBean.DataBean.ListLesperiodBean>? = ArrayList()
    var aboutList: MutableList<RespUpdateClassBean.DataBean>? = ArrayList()
    var liveClassFragment: LiveClassFragment? = null
    var chatFragment: ReplayLiveFragment? = null
    // Order here is tab order: the lesson list comes first and exists only for a non-public class,
    // and the chat comes last.
    private val fragmentList = ArrayList<Fragment>()
    // Dismissed before a new window is built and again in onDestroy.
    private var coursePop: ChooseAboutCourseWindow? = null

    // Posts message 3 and reposts itself every second. It is kept in a field so stopTimerTask can
    // remove it.
    var runnable: Runnable? = null
    /** 1: per-minute report, 3: per-second count (posted by runnable). */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // The report sends the seconds counted since the last one, then zeroes the counter
                // and schedules itself again, so message 1 repeats every 60 s until stopTimerTask
                // removes it.
                1 -> {
                    addUserCourseActionLog(false)
                    duration = 0
                    sendEmptyMessageDelayed(1, 60 * 1000)
                }
                3 -> {
                    // Only seconds in which the player says it is playing are counted, so paused
                    // time adds nothing.
                    if (player?.isPlaying == true) {
                        duration++
                        watchSeconds++
                        showProgress()
                        val allSeconds = (player?.duration ?: 0L) / 1000
                        // Example: random 35.7 gives 35; for a 2400 s lesson the task is fetched
                        // when watchSeconds reaches 35 * 2400 / 100 = 840. The test is equality,
                        // so only that exact second triggers it; allSeconds > 0 skips a player
                        // that reports no length yet.
                        if (!hasGetScore && !isPublicClass && allSeconds > 0 && watchSeconds == random.toInt() * allSeconds / 100) {
                            hasGetScore = true
                            getAppPointTaskList()
                        }
                    }
                }
            }
        }
    }

    override fun getContentView(): Int = R.layout.activity_replay

    override fun initView() {
        // Keeps the display awake for as long as this window is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        dwLive = DWLiveReplay.getInstance()
        player = DWReplayPlayer(this)
        replayTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                surface = Surface(texture)
                // Each time a texture becomes available, the player is pointed at a new Surface
                // wrapping it.
                player?.updateSurface(surface)
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                // The wrapper is released and cleared before returning true, which lets the
                // TextureView release the texture itself.
                surface?.release()
                surface = null
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            }
        }
        // Captured once, when the view is set up, before any data is loaded.
        startTime = System.currentTimeMillis().toString()
    }

    override fun initListener() {
        replayBackIv.setOnClickListener(this)
        replayStartIv.setOnClickListener(this)
        replayAboutTv.setOnClickListener(this)
        scoreLl.setOnClickListener(this)
        scoreIv.setOnClickListener(this)
        replaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeking happens only when the finger lifts. Example: progress 25 of a 3,600,000
                // ms lesson seeks to 900,000 ms (15:00).
                val all = player?.duration ?: 0L
                // The bar is in percent of the lesson.
                if (all > 0) player?.seekTo(seekBar.progress * all / 100)
            }
        })
    }

    override fun initData() {
        // Each missing string extra becomes empty, except examType.
        relationId = intent.getStringExtra("relationId") ?: ""
        skuId = intent.getStringExtra("skuId") ?: ""
        teacherId = intent.getStringExtra("teacherId") ?: ""
        examType = intent.getStringExtra("examType") ?: "1"
        replayTitleTv.text = intent.getStringExtra("title") ?: ""
        isPublicClass = intent.getBooleanExtra("isPublicClass", false)
        replayAboutTv.visibility = if (isPublicClass) View.VISIBLE else View.GONE
        // Only a non-public class adds the lesson-list fragment and requests its lessons.
        if (!isPublicClass) {
            liveClassFragment = LiveClassFragment().newInstance(false)
            fragmentList.add(liveClassFragment!!)
            getList()
        }
        chatFragment = ReplayLiveFragment()
        fragmentList.add(chatFragment!!)
        // The number of titles matches fragmentList: one title ("互动") for a public class, two
        // otherwise.
        replayVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList,
            if (isPublicClass) arrayOf("互动") else arrayOf("课程目录", "互动"))
        replayTb.setupWithViewPager(replayVp)
        // Returns at once when teacherId is empty.
        getTeacherInfo()
        sendWatchLesData()
        // The login was made by the screen that opened this one: play from the saved position.
        getUserCourseProgresByRelationId(0, "", "", "", "", "")
        // Started last: the first tick comes after 1 s and the first report after 60 s.
        initTimer()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.replayBackIv -> finishActivity()
            R.id.replayStartIv -> {
                // The button's selected state follows the state read back after the toggle.
                if (player?.isPlaying == true) player?.pause() else player?.start()
                replayStartIv.isSelected = player?.isPlaying == true
            }
            R.id.replayAboutTv -> getAppSkuListByLesId()
            R.id.scoreLl -> {
                if (!doScare) gainAppWatchPoint()
            }
            R.id.scoreIv -> {
                // The icon hides and the card slides in from the right; isHide is passed to the
                // animation listener.
                scoreIv.visibility = View.GONE
                cardSlideToLeft(scoreLl, true)
            }
        }
    }

    override fun onBackPressed() {
        finishActivity()
    }

    /** Public: the observers and the list fragment report to the user through it. */
    fun toast(text: CharSequence) {
        // An empty text shows nothing.
        if (text.isNotEmpty()) ToastUtil.showShort(this, text.toString())
    }

    fun setSeekProgress(progress: String) {
        // An empty or non-numeric string gives 0, and onPrepared then plays from the start because
        // it seeks only above 0.
        seekProgress = progress.toLongOrNull() ?: 0L
    }

    /**
     * Hands the player to the replay the login prepared and starts it; once prepared it plays from
     * the saved position.
     */
    fun initPlayer() {
        player?.setPlayerEvent(object : PlayerEvent {
            override fun onPrepared() {
                runOnUiThread {
                    // Seeking before start makes playback begin at the saved position in ms.
                    if (seekProgress > 0) player?.seekTo(seekProgress)
                    player?.start()
                    replayStartIv.isSelected = true
                }
            }

            override fun onError(code: Int, exception: DWLiveException?) {
                runOnUiThread {
                    replayStartIv.isSelected = false
                    // An error with no message only resets the button.
                    if (exception?.message != null) toast(exception.message!!)
                }
            }
        })
        // The chat listener receives a collection, possibly null (then taken as empty), and copies
        // it into a new list for the chat fragment.
        dwLive?.setReplayParams(DWLiveReplayListener { msgs -> chatFragment?.addChat(ArrayList(msgs ?: emptySet())) }, player)
        dwLive?.start(surface)
    }

    /**
     * Replay login for another lesson of the list (after its saved position is known); playing
     * starts once it succeeds. isMiniClass is true for a small class's replay (examType "2").
     */
    fun loginToCcLive(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, isMiniClass: Boolean) {
        val info = ReplayLoginInfo()
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId
        info.viewerToken = viewerToken
        // The viewer name is the user's nickname, or empty when there is none.
        info.viewerName = App.getInstance().user_2?.nickname ?: ""
        dwLive?.startLogin(info, object : DWLiveReplayLoginListener {
            override fun onLogin(templateInfo: TemplateInfo?, viewer: com.bokecc.sdk.mobile.live.replay.pojo.Viewer?) {
                // The login callback is moved to the UI thread before the player is set up.
                runOnUiThread { initPlayer() }
            }

            override fun onException(exception: DWLiveException) {
                runOnUiThread {
                    if (exception.message != null) toast(exception.message.toString())
                }
            }
        })
    }

    /**
     * Moves to another lesson of the list: reports the current one, then logs into the new one's
     * replay from its saved position.
     */
    fun nextVideo(roomId: String, userId: String, liveId: String, recordId: String, viewToken: String?,
                  relationId: String?, teacherId: String?, title: String?) {
        // The old lesson is reported under its own relationId before the field changes below.
        // duration is zeroed so its seconds are not counted again for the new lesson.
        addUserCourseActionLog(false)
        duration = 0
        player?.pause()
        this.relationId = relationId ?: ""
        this.teacherId = teacherId ?: ""
        replayTitleTv.text = title ?: ""
        // Cleared so the old position cannot carry over; the progress request for the new lesson
        // supplies its own.
        seekProgress = 0
        watchSeconds = 0
        // Marks the new lesson in the list and empties the old lesson's chat.
        liveClassFragment?.setSelect(this.relationId)
        chatFragment?.clearChat()
        getTeacherInfo()
        sendWatchLesData()
        // Type 1 logs into the new replay, using relationId already set above.
        getUserCourseProgresByRelationId(1, userId, roomId, liveId, recordId, viewToken ?: "")
    }

    /** Reports what was watched, then closes (AddUserCourseActionLogObserver tears down). */
    fun finishActivity() {
        // Only sends the report with isFinish true; the closing happens in that request's
        // observer.
        addUserCourseActionLog(true)
    }

    fun stopTimerTask() {
        // Removes the runnable and both message kinds, so no tick or report stays queued.
        if (runnable != null) handler.removeCallbacks(runnable!!)
        handler.removeMessages(1)
        handler.removeMessages(3)
    }

    private fun initTimer() {
        // The runnable reposts itself, so the ticks continue until it is removed.
        runnable = Runnable {
            handler.sendEmptyMessage(3)
            handler.postDelayed(runnable!!, 1000)
        }
        // The first report is queued for one minute after start.
        handler.sendEmptyMessageDelayed(1, 60 * 1000)
        handler.postDelayed(runnable!!, 1000)
    }

    private fun showProgress() {
        val all = player?.duration ?: 0L
        val position = player?.currentPosition ?: 0L
        // Example: 754,000 ms of 3,600,000 gives progress 20 and text "12:34/60:00"; minutes do
        // not wrap at 60.
        if (all > 0) replaySeekBar.progress = (position * 100 / all).toInt()
        replayTimeTv.text = String.format("%02d:%02d/%02d:%02d", position / 60000, position / 1000 % 60, all / 60000, all / 1000 % 60)
    }

    fun showAboutCoursePop() {
        // Nothing is shown while aboutList is null.
        val courses = aboutList ?: return
        coursePop?.dismiss()
        coursePop = ChooseAboutCourseWindow(courses, isPublicClass, this, View.OnClickListener { coursePop?.dismiss() },
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val course = courses[position]
                // A course the user has bought opens its class page with spuType; any other course
                // opens the course detail.
                if (course.isAsBuyer) {
                    startActivity(Intent(this, MyClassDetailActivity::class.java).putExtra("skuId", course.id).putExtra("spuType", course.spuType))
                } else {
                    startActivity(Intent(this, CourseDetailActivity::class.java).putExtra("skuId", course.id))
                }
                coursePop?.dismiss()
            })
        coursePop?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    fun cardSlideToLeft(view: View, isHide: Boolean) {
        // The view is made visible before it slides from one width to the right back to 0.
        view.visibility = View.VISIBLE
        val set = AnimatorSet()
        set.play(ObjectAnimator.ofFloat(view, "translationX", view.width.toFloat(), 0f))
        set.duration = 500
        set.addListener(CardSlideToLeftListener(isHide, this, view))
        set.start()
    }

    fun cardSlideToRight(view: View) {
        val set = AnimatorSet()
        // Slides the view out by its own width over 500 ms, with CardSlideToRightListener
        // receiving the end.
        set.play(ObjectAnimator.ofFloat(view, "translationX", 0f, view.width.toFloat()))
        set.duration = 500
        set.addListener(CardSlideToRightListener(view, this))
        set.start()
    }

    // The position in whole seconds, truncated; 0 when there is no player.
    private fun currentSeconds(): String = ((player?.currentPosition ?: 0L) / 1000).toString()

    private fun addUserCourseActionLog(isFinish: Boolean) {
        // Bound until DESTROY, so a report sent during pause or finishing still completes while
        // the activity lives.
        RetrofitFactory.getFactory().createService()
            .addUserCourseActionLog("1", duration.toString(), startTime, relationId, currentSeconds(), "1")
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddUserCourseActionLogObserver(this, isFinish))
    }

    /** type 0: play what is logged in; otherwise log into the given replay first. */
    private fun getUserCourseProgresByRelationId(type: Int, userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String) {
        // Asks for the saved position of the current relationId, so callers must set that field
        // first.
        RetrofitFactory.getFactory().createService()
            .lastLesperiodRecordByLesperiodId(relationId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetUserCourseProgresByRelationIdObserver(this, type, userId, roomId, liveId, recordId, viewerToken))
    }

    private fun getList() {
        // Requests the lessons of skuId for examType; GetListObserver handles the answer.
        RetrofitFactory.getFactory().createService()
            .listUserCourseLespBySkuId(skuId, examType)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetListObserver(this))
    }

    private fun getTeacherInfo() {
        if (teacherId.isEmpty()) return
        // Fetched anew for each lesson, since nextVideo changes teacherId.
        RetrofitFactory.getFactory().createService()
            .getTeacherInfoById(teacherId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetTeacherInfoByIdObserver(this))
    }

    private fun getAppSkuListByLesId() {
        // Related courses of the current lesson, for the about window.
        RetrofitFactory.getFactory().createService()
            .getAppSkuListByLesId(relationId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetAppSkuListByLesIdObserver(this))
    }

    private fun sendWatchLesData() {
        // Tells the server which lesson is being watched; it runs at start and again in nextVideo.
        RetrofitFactory.getFactory().createService()
            .sendWatchLesData(RetrofitFactory.getBody(WatchBean(relationId)))
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SendWatchLesDataObserver(this))
    }

    private fun gainAppWatchPoint() {
        // Claims the watch points with an empty request body.
        RetrofitFactory.getFactory().createService()
            .gainAppWatchPoint(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GainAppWatchPointObserver(this))
    }

    private fun getAppPointTaskList() {
        // Called at most once per screen, from the per-second tick.
        RetrofitFactory.getFactory().createService()
            .getAppPointTaskList(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetAppPointTaskListObserver(this))
    }

    override fun onResume() {
        super.onResume()
        // Starts only when the player reports a length, so a replay that is not yet loaded is not
        // started.
        if (player != null && player!!.duration > 0) {
            player?.start()
            replayStartIv.isSelected = true
        }
    }

    override fun onPause() {
        super.onPause()
        // The button is deselected so it matches the paused player.
        player?.pause()
        replayStartIv.isSelected = false
    }

    override fun onDestroy() {
        // The timers stop first, so no tick reads the player after it is released.
        stopTimerTask()
        if (coursePop != null && coursePop!!.isShowing) coursePop?.dismiss()
        // The player is released before the SDK is stopped and destroyed.
        player?.release()
        dwLive?.stop()
        dwLive?.onDestroy()
        super.onDestroy()
    }

    /**
     * The class's lessons for the list fragment: the lesson playing is checked; live lessons are
     * kept once their replay exists (status "40"), recorded ones always.
     */
    class GetListObserver(private val activity: RePlayActivity): BaseObserver<RespMyClassTaskBean>(activity) {
        override fun onSuccess(t: RespMyClassTaskBean?) {
            if (t != null) {
                // Any code other than 0, or empty data, leaves everything as it was.
                if (t.getCode() == 0){
                    if (t.data != null &&t.data.isNotEmpty()){
                        // Both lists are cleared only when new data arrives, so an error or empty
                        // response keeps the previous ones.
                        activity.list?.clear()
                        activity.listItem?.clear()
                        for (bean in t.data){
                            // Each course is copied into a fresh DataBean with isCheck false and its
                            // own lesson list, so filtered-out lessons never reach the fragment.
                            val dataBean = RespMyClassTaskBean.DataBean()
                            dataBean.beginDate = bean.beginDate
                            dataBean.isCheck = false
                            dataBean.beginDateNearly = bean.beginDateNearly
                            dataBean.categoryId = bean.categoryId
                            dataBean.beginDateNearly = bean.beginDateNearly
                            dataBean.delFlag = bean.delFlag
                            dataBean.endDate = bean.endDate
                            dataBean.id = bean.id
                            dataBean.insertBy = bean.insertBy
                            dataBean.insertDate = bean.insertDate
                            dataBean.lastUpdateBy = bean.lastUpdateBy
                            dataBean.lastUpdateDate = bean.lastUpdateDate
                            dataBean.lesTotal = bean.lesTotal
                            dataBean.mediaLong = bean.mediaLong
                            dataBean.name = bean.name
                            dataBean.remarks = bean.remarks
                            dataBean.sortNum = bean.sortNum
                            dataBean.summary = bean.summary
                            dataBean.teachers = bean.teachers
                            dataBean.version = bean.version
                            // Each copy starts with an empty lesson list and gets only the lessons
                            // kept below.
                            dataBean.listLesperiod = mutableListOf<RespMyClassTaskBean.DataBean.ListLesperiodBean>()
                            if (bean.listLesperiod != null){
                                for (bean2 in bean.listLesperiod){
                                    // Types 1, 4, 5 and 6 are kept only with status "40"; type 2 is
                                    // kept whatever its status; other types are dropped.
                                    if(bean2.type == "1" ||bean2.type == "5"||bean2.type == "4"||bean2.type == "6") {
                                        if (bean2.status == "40") {
                                            // Only lessons whose id equals relationId are checked;
                                            // every other kept lesson is unchecked.
                                            if(bean2.id == activity.relationId){
                                                bean2.isCheck = true
                                            }else{
                                                bean2.isCheck = false
                                            }
                                            dataBean.listLesperiod.add(bean2)
                                            // listItem collects the kept lessons of all courses in
                                            // order.
                                            activity.listItem?.add(bean2)
                                        }
                                    }else if(bean2.type == "2"){
                                        if(bean2.id == activity.relationId){
                                            bean2.isCheck = true
                                        }else{
                                            bean2.isCheck = false
                                        }
                                        dataBean.listLesperiod.add(bean2)
                                        activity.listItem?.add(bean2)
                                    }
                                }
                            }
                            // Courses left with no kept lesson are not added to list.
                            if(dataBean.listLesperiod != null && !dataBean.listLesperiod.isEmpty()){
                                activity.list?.add(dataBean)
                            }
                        }
                        // The fragment is updated only when list is non-empty; otherwise it keeps what
                        // it showed before.
                        if(activity.liveClassFragment != null){
                            if (activity.list != null && !activity.list!!.isEmpty()) {
                                activity.liveClassFragment!!.setList(activity.list!!,activity.skuId)
                            }
                        }
                    }
                }
            }
        }

        /**
         * A failed request leaves the lists and the fragment unchanged.
         */
        override fun onFail(e: ApiException?) {
        }
    }
}
