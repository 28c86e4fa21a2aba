/*
 * Plays one downloaded lesson video from the local path in the "filePath" extra, with tap-to-show
 * control bars, a percentage seek bar, a speed menu, a portrait/landscape toggle and swipe
 * gestures for seeking, volume and brightness. A main-looper handler runs three jobs: auto-hiding
 * the control bars after 5 s, logging watch progress every 60 s, and counting watched seconds
 * through a runnable that reposts itself every second. Each progress log writes the position in
 * seconds onto the matching download records. It then goes either to the server or, with no
 * network, into a local progress table. Leaving the screen waits for that final log before
 * finishing. The lesson list fragment is filled with finished downloads of the same sku grouped by
 * course, and nextVideo switches lessons on the same player instance.
 */
package com.bellevex.JswApp.activitys

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.gyf.immersionbar.ImmersionBar
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.MyCourseBean
import com.bellevex.JswApp.entity.MyCourseLessonBean
import com.bellevex.JswApp.entity.RecordProgressEntity
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.SpeedBean
import com.bellevex.JswApp.fragments.ReplayLocalRecordingClassFragment
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import com.bellevex.JswApp.greenDao.RecordProgressEntityDao
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.NetUtil
import com.bellevex.JswApp.utils.TCTimeUtils
import com.bellevex.JswApp.utils.TimeUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.VideoGestureUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.utils.m3u8server.M3u8Server
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChooseSpeedWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_replay_local.*

class RePlayLocalRecordingActivity : BaseActivity() ,GestureDetector.OnGestureListener{

    // Built in the init block, so it exists before initView and initTimer use it. The message
    // codes are 1 to hide the control bars, 2 to log progress and re-arm itself every 60000 ms,
    // and 3 to count one watched second.
    lateinit var handler: Handler

    init {
        handler=object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        titleAnimatorHide()
                    }
                    2->{
                        // actionProgress holds milliseconds, so dividing by 1000 sends whole
                        // seconds, e.g. "95400" becomes "95". duration is reset only after the
                        // call has read it, so each log carries just the seconds watched since the
                        // previous log.
                        addUserCourseActionLog((actionProgress.toLong() / 1000).toString(),false)
                        duration=0
                        // Message 2 re-arms itself. Only nextVideo, the finishing log path and
                        // onDestroy remove it.
                        sendEmptyMessageDelayed(2, 60000)
                    }
                    3->{
                        // Only player state 3 adds a second, the same state the start button
                        // treats as playing. Paused, loading or finished time is not counted.
                        if (playStatus==3) {
                            duration++
                        }
                    }
                }
            }
        }
    }

    // Lesson groups built by getList and handed to the class fragment; cleared and rebuilt on each
    // call.
    private val list = ArrayList<MyCourseBean>()
    // A single tab title, paired with the single fragment that initView adds to fragmentList.
    private val tabList = arrayOf("课程目录")
    private val fragmentList = ArrayList<Fragment>()

    // Four speed entries built in initView. Their index order 0 to 3 is the order showSpeedPop
    // maps to 0.8, 1, 1.25 and 1.5.
    private val speedList = ArrayList<SpeedBean>()

    var aliPlayer: AliPlayer? = null
    // Seconds watched since the last progress log. Message 3 increments it, and message 2,
    // nextVideo and the finishing path reset it to 0.
    var duration=0

    private var exitPopWindow: ChooseNormalWindow? = null

    private var audiomanager: AudioManager? = null
    private var maxVolume: Int = 0

    private var currentVolume:Int=0
    // Last state reported by the player's state listener. 3 is treated as playing by onClick and
    // the timer, and 6 makes the start button rewind to 0 before starting.
    private var playStatus=0
    private var gestureDetector: GestureDetector?=null
    // True while a horizontal seek swipe is under way. The position listener skips its updates
    // then, so the swipe's preview time and bar are not overwritten. It is cleared on ACTION_UP.
    private var scrollFlag=false
    // Set in onDown and cleared at the end of every onScroll, so the gesture type is decided only
    // once per touch.
    private var firstScroll=false
    // Current swipe mode: 0 none, 1 seek, 2 volume, 3 brightness. Set in onScroll and reset to 0
    // on ACTION_UP.
    private var GESTURE_FLAG = 0
    // Video length in ms, read from the player in the position callback. It stays 0 until the
    // first callback, and each division by it is guarded by a check for > 0.
    var allDuration=0L
    // Last seek bar value as a percentage from 0 to 100, applied only when the finger leaves the
    // bar.
    var mProgress=0
    var mVideoGestureUtil: VideoGestureUtil?=null
    private var replayLocalClassFragment:ReplayLocalRecordingClassFragment?=null
    // Lesson (lesperiod) id of the video now playing. It keys the download record lookups, the
    // list's current-lesson mark and every progress log.
    var relationId = ""
    var skuId = ""
    // Start position in ms, kept as a string. It is loaded from the stored progressPosition
    // seconds × 1000 and used once per source before prepare.
    var seekProgress="0"
    // Window brightness from 0 to 1 that a brightness swipe adds to. It is refreshed on ACTION_UP
    // after a brightness gesture, so the next swipe starts from the new level.
    private var mBrightness = -1f // 亮度
    // Last reported play position in ms as a string. Progress logs send it divided by 1000.
    var actionProgress="0"

    // Target position in ms for a horizontal swipe. The position listener keeps it equal to
    // playback except during a swipe, and ACTION_UP seeks to it.
    var fastSeekProgress="0"

    // Epoch milliseconds when watching of the current lesson began. It is sent as the join time
    // and is part of the local progress row key, so nextVideo renews it to start a new row.
    private var startTime=System.currentTimeMillis().toString()

    override fun getContentView(): Int {
        return (R.layout.activity_replay_local)
    }

    override fun initView() {
        // Keeps the screen on for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        audiomanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        gestureDetector=GestureDetector(this,this)
        maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Volume gestures step through the music stream's integer levels between 0 and this
        // maximum.
        currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        mVideoGestureUtil = VideoGestureUtil(this)
        // Brightness baseline taken once at start; getBrightness falls back to the system setting
        // when the window has no override.
        mBrightness = getBrightness()

        replayLocalClassFragment=ReplayLocalRecordingClassFragment()
        fragmentList.add(replayLocalClassFragment!!)

        liveVp.adapter =
            PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        liveTb.setupWithViewPager(liveVp)

        val params = liveRl?.layoutParams
        // The video area gets a 16:9 height from the screen size's x value in integer math, e.g.
        // 1080 gives 1080 × 9 / 16 = 607 px.
        params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        liveRl?.layoutParams = params

        // Titles in the same order that showSpeedPop maps by index. nextVideo matches these exact
        // strings to reapply the speed.
        for (index in 0 until 4) {
            val speedBean = SpeedBean()
            when (index) {
                0 -> {
                    speedBean.setTitle("0.8x")
                }

                1 -> {
                    speedBean.setTitle("1.0x")
                }

                2 -> {
                    speedBean.setTitle("1.25x")
                }

                3 -> {
                    speedBean.setTitle("1.5x")
                }
            }
            speedList.add(speedBean)
        }

        // Started here and stopped by M3u8Server.finish in onDestroy.
        M3u8Server.execute()

        // The control bars hide by themselves 5 s after opening. initTimer then starts the 60 s
        // log cycle and the per-second counter.
        handler!!.sendMessageDelayed(Message().apply { what = 1 }, 5000)
        initTimer()
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        autoSizeIv.setOnClickListener(this)
        startIv.setOnClickListener(this)
        speedTv.setOnClickListener(this)
        videoPlayer.setOnClickListener(this)
        nextIv.setOnClickListener(this)

        replaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    if (null != aliPlayer) {
                        if (allDuration > 0) {
                            // The bar holds a percentage, so the target is mProgress × allDuration
                            // / 100 in Long math, e.g. 40 on a 600000 ms video seeks to 240000 ms.
                            // Nothing happens while the length is still unknown.
                            aliPlayer!!.seekTo(mProgress * allDuration / 100)
                        }
                    }
                }
            }
        })

        // Lift is handled here before the event goes to the gesture detector. It hides the
        // overlay, commits a seek swipe to fastSeekProgress, keeps the brightness a brightness
        // swipe reached, and clears the mode for the next touch.
        videoPlayer.setOnTouchListener (object:View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP) {
                    scrollFlag = false
                    scrollLl.visibility = View.GONE
                    scrollIv.visibility = View.GONE
                    scrollTv.text = ""
                    // 手势里除了singleTapUp，没有其他检测up的方法
                    if (GESTURE_FLAG == 1) {
                        // 直接移到滑动的位置
                        aliPlayer!!.seekTo(fastSeekProgress.toLong())
                    }
                    if (GESTURE_FLAG == 3) {
                        // Storing the reached level makes the next brightness swipe add to it
                        // rather than to the level from before this swipe.
                        mBrightness = window.attributes.screenBrightness
                    }
                    GESTURE_FLAG = 0
                }

                // Every gesture callback in this class returns false, which leaves the view's own
                // click handling in play, so a plain tap still reaches onClick for videoPlayer.
                return gestureDetector!!.onTouchEvent(event)
            }
        })
    }

    override fun initData() {
        // Opens the recording guide screen whenever the stored flag is false or absent.
        if (!SPUtils.getBooleanPreference(this,"jswApp",
                "beginners_guide_recording",false)) {
            val startIntent = Intent(this,GuideRecordingActivity::class.java)
            startActivity(startIntent)
        }
        qualityTv.visibility=View.GONE
        nextIv.visibility=View.GONE

        if (intent.hasExtra("relationId")) {
            relationId = intent.getStringExtra("relationId")!!
        }

        if (intent.hasExtra("title")) {
            titleTv.text=intent.getStringExtra("title")
        }

        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")!!
        }

        // Clearing the session first makes the query return rows as stored, not objects cached in
        // the session from an earlier read.
        App.instance.daoSession!!.clear()
        // Matches the record for this sku, this lesson and this user. An empty string stands for
        // the user id when no user is loaded.
        val downloadList=App.instance.daoSession!!.downLoadEntityDao
            .queryBuilder()
            .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))
            .where(DownLoadEntityDao.Properties.Lesperiod.eq(relationId))
            .where(DownLoadEntityDao.Properties.UserId.eq(if (App.instance.user_2==null) ""
            else App.instance.user_2!!.id))
            .build().list()
        if (null!=downloadList && downloadList.isNotEmpty()) {
            if (null!=downloadList[0] && null!=downloadList[0].progressPosition) {
                // progressPosition holds seconds, as addUserCourseActionLog writes them, so × 1000
                // gives the ms that seekTo expects, e.g. 95 becomes "95000".
                seekProgress=(downloadList[0].progressPosition.toLong()*1000).toString()
            }
        }

        // Marked as playing in advance, because the prepared listener starts playback without a
        // tap.
        startIv.isSelected=true

        // Must run after the lookup above, since initVodPlayer seeks to seekProgress before
        // preparing.
        initVodPlayer(this)

        // Relies on skuId and relationId, which are read from the intent above.
        getList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.startIv -> {
                if (null!=aliPlayer) {
                    // State 3 pauses. State 6 rewinds to 0 and plays again. Any other state just
                    // calls start.
                    if (playStatus==3) {
                        aliPlayer!!.pause()
                        startIv.isSelected=false
                    } else if (playStatus==6) {
                        aliPlayer!!.seekTo(0)
                        aliPlayer!!.start()
                        startIv.isSelected=true
                    } else {
                        aliPlayer!!.start()
                        startIv.isSelected=true
                    }
                }
            }

            R.id.autoSizeIv -> {
                // Only the requested orientation changes here. The layout switch follows through
                // onConfigurationChanged and fullScreen. The speed button is shown in landscape
                // only.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ) {
                    autoSizeIv.setImageResource(R.drawable.icon_video_small)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    speedTv.visibility=View.VISIBLE
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility=View.GONE
                }
            }

            R.id.backIv -> {
                // Repeated taps inside ButtonUtils' fast double-click window are ignored.
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }

                // In landscape, back first returns to portrait. Only in portrait does it ask to
                // end viewing.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility=View.GONE
                } else {
                    showExitPop("您确认结束观看吗？",false)
                }
            }

            R.id.videoPlayer ->{
                titleAnimatorAuto()
            }

            R.id.speedTv ->{
                if (null!=aliPlayer) {
                    showSpeedPop()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The layout is chosen from the orientation the configuration now reports, whichever
        // control caused the change.
        fullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    private fun fullScreen(isFull:Boolean) {
        // Landscape hides the tab strip, pager and divider lines, lets the video area fill the
        // height and hides the status bar. Portrait restores them and the 16:9 height.
        val params: ViewGroup.LayoutParams? = liveRl?.getLayoutParams()
        if (isFull) {
            teacherLine.visibility=View.GONE
            liveTb.visibility=View.GONE
            liveLine.visibility=View.GONE
            liveVp.visibility=View.GONE

            params?.height = WindowManager.LayoutParams.MATCH_PARENT
            liveRl?.setLayoutParams(params)

            ImmersionBar.hideStatusBar(window)

            // Turns off system-window fitting so the video can reach under the hidden status bar.
            // Portrait turns it back on.
            mImmersionBar?.fitsSystemWindows(false)?.init()
        } else {
            teacherLine.visibility=View.VISIBLE
            liveTb.visibility=View.VISIBLE
            liveLine.visibility=View.VISIBLE
            liveVp.visibility=View.VISIBLE

            params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            liveRl?.setLayoutParams(params)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            mImmersionBar?.fitsSystemWindows(true)?.init()
        }
    }

    private fun titleAnimatorAuto() {
        // Acts as a toggle: shown bars slide out, and hidden bars are made visible and slide back
        // to their resting offset of 0 over 500 ms.
        if (videoTopLl.isShown) {
            titleAnimatorHide()
        } else {
            videoTopLl.visibility = View.VISIBLE
            videoLl.visibility = View.VISIBLE
            val bottom = ObjectAnimator.ofFloat(videoLl, "translationY", 0f)
            val top = ObjectAnimator.ofFloat(videoTopLl, "translationY", 0f)
            val set = AnimatorSet()
            set.play(top).with(bottom)
            set.duration = 500
            set.start()
            // Each show queues another hide 5 s later. titleAnimatorHide removes any still-pending
            // hide messages when its animation ends.
            handler!!.sendMessageDelayed(Message().apply { what = 1 }, 5000)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
    }

    private fun titleAnimatorHide() {
        // The bottom bar slides down by its own height and the top bar up by its own height. Both
        // turn GONE only once the 500 ms animation has ended, so isShown stays true during the
        // slide.
        if (videoTopLl.isShown) {
            val bottom = ObjectAnimator.ofFloat(videoLl, "translationY", (videoLl.height.toFloat()))
            val top = ObjectAnimator.ofFloat(videoTopLl, "translationY", (-1 * videoTopLl.height.toFloat()))
            val set = AnimatorSet()
            set.play(top).with(bottom)
            set.duration = 500
            set.start()
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    val ly = videoLl
                    ly.visibility = View.GONE

                    videoTopLl.visibility=View.GONE
                    // Drops queued auto-hide messages so an older timer does not fire against bars
                    // that were shown again later.
                    handler!!.removeMessages(1)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
    }

    fun showExitPop(title:String,isAlone:Boolean) {
        // Left button only closes the dialog. Right button closes it and calls finishActivity,
        // which logs progress and then ends the screen.
        exitPopWindow= ChooseNormalWindow(
            this,title,"取消",
            ContextCompat.getColor(this, R.color.color_666666),
            "确定", ContextCompat.getColor(this, R.color.color_FF4E00),isAlone
        ) { view ->
            when (view!!.id) {
                R.id.leftTv -> exitPopWindow?.dismiss()
                R.id.rightTv -> {
                    exitPopWindow?.dismiss()
                    finishActivity()
                }
            }
        }
        // Shown centred over the root layout.
        exitPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    // super is never called, so the system back action alone never closes this screen. Landscape
    // goes back to portrait and portrait asks for confirmation.
    override fun onBackPressed() {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }

        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
            speedTv.visibility=View.GONE
        } else {
            showExitPop("您确认结束观看吗？",false)
        }
    }

    private fun initVodPlayer(context: Context) {
        // The player is created once. Later lessons reuse it through nextVideo with a new data
        // source.
        if (null!=aliPlayer) {
            return
        }
        aliPlayer = AliPlayerFactory.createAliPlayer(context)
        aliPlayer?.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
        val urlSource = UrlSource()
        urlSource.uri = intent.getStringExtra("filePath")
        aliPlayer?.setDataSource(urlSource)
        // The player has no surface to draw on until surfaceCreated. Clearing it on
        // surfaceDestroyed detaches the player from a surface that is going away.
        videoPlayer.holder.addCallback(object : SurfaceHolder.Callback {

            override fun surfaceCreated(holder: SurfaceHolder) {
                aliPlayer?.setSurface(holder.surface)
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                aliPlayer?.surfaceChanged()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                aliPlayer?.setSurface(null)
            }
        })
        //监听视频状态
        aliPlayer?.setOnStateChangedListener { newState ->
            playStatus=newState
        }

        //监听视频准备就绪
        aliPlayer?.setOnPreparedListener {
            // Fires after every prepare, including those from nextVideo, so each lesson starts by
            // itself.
            aliPlayer?.start()
            startIv.isSelected=true
        }

        //监听视频播放失败回调
        aliPlayer?.setOnErrorListener { info ->
            toast("${info.code}:${info.msg}")
            // Shows the error code and message as "code:msg", then stops the player and marks the
            // start button as not playing.
            aliPlayer?.stop()
            startIv.isSelected=false
        }

        //监听视频播放结束
        aliPlayer?.setOnCompletionListener {
            // At the end the player is paused, not stopped. The start button's state 6 branch
            // rewinds to 0 when it is pressed.
            aliPlayer?.pause()
            startIv.isSelected=false
        }

        //监听视频播放信息
        aliPlayer?.setOnInfoListener { infoBean ->
            //表示视频当前播放位置
            if (infoBean?.code == InfoCode.CurrentPosition) {
                // Posted to the seek bar so the views change on the main thread. Skipped during a
                // seek swipe.
                replaySeekBar.post(Runnable {
                    if (scrollFlag) {
                        return@Runnable
                    }
                    val position = infoBean.extraValue
                    allDuration = aliPlayer!!.duration
                    // Both copies follow playback: actionProgress feeds the progress logs, and
                    // fastSeekProgress is where the next seek swipe starts.
                    actionProgress=position.toString()
                    fastSeekProgress=position.toString()
                    timeTv.text = "${TimeUtil.getFormatTime(position)}/${
                        TimeUtil.getFormatTime(
                            allDuration
                        )
                    }"
                    if (allDuration>0) {
                        // Position as a percentage of length, e.g. 30000 ms of 120000 ms sets the
                        // bar to 25.
                        replaySeekBar.progress = (position * 100 / allDuration).toInt()
                    }
                })
            }
        }

        aliPlayer?.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() {

            }

            override fun onLoadingProgress(p0: Int, p1: Float) {

            }

            override fun onLoadingEnd() {
            }
        })
        // Seeking before prepare makes the video open at the stored resume point, or at 0 when
        // none was found.
        aliPlayer?.seekTo(seekProgress.toLong())
        aliPlayer?.prepare()
    }

    // Rebuilds the lesson list from downloads with state 3 and type 1, 2, 4, 5, 6 or 10 for this
    // sku and user. Here a missing user passes null as the id, where the other lookups pass an
    // empty string.
    fun getList() {
        this.list.clear()
        var list =
            App.instance.daoSession?.downLoadEntityDao
                ?.queryBuilder()
                ?.whereOr(
                    DownLoadEntityDao.Properties.Type.eq(1),
                    DownLoadEntityDao.Properties.Type.eq(2),
                    DownLoadEntityDao.Properties.Type.eq(4),
                    DownLoadEntityDao.Properties.Type.eq(5),
                    DownLoadEntityDao.Properties.Type.eq(6),
                    DownLoadEntityDao.Properties.Type.eq(10)
                )
                ?.where(
                    DownLoadEntityDao.Properties.State.eq(3),
                    DownLoadEntityDao.Properties.SkuId.eq(skuId),
                    DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)
                )?.build()?.list()

        // With no rows, this.list stays cleared and the fragment is not given a new list.
        if (null != list && list.isNotEmpty()) {
            val map = HashMap<String, MutableList<MyCourseLessonBean>>()

            for (downLoadEntity in list) {
                val lessonList = map[downLoadEntity.courseId]
                if (null == lessonList) {
                    val newList = mutableListOf<MyCourseLessonBean>()
                    newList.add(
                        MyCourseLessonBean(relationId == downLoadEntity.lesperiod, downLoadEntity)
                    )
                    map[downLoadEntity.courseId] = newList
                } else {
                    lessonList.add(
                        MyCourseLessonBean(relationId == downLoadEntity.lesperiod, downLoadEntity)
                    )
                }
            }

            // Groups follow HashMap iteration order, not query order. Lessons inside a group keep
            // the query's order.
            val set = map.entries
            for (entry in set) {
                this.list.add(MyCourseBean(false, false, entry.value))
            }

            replayLocalClassFragment?.setList(this.list)
        }
    }

    fun showSpeedPop() {
        // The current speed label is passed to the window along with the entries. Choosing entry i
        // sets that label and the matching rate from initView's order.
        speedWindow = ChooseSpeedWindow(
            this, speedList, speedTv.text.toString()
        ) { parent, view, position, id ->
            speedTv.text = speedList[position].getTitle()
            when (position) {
                0 -> {
                    aliPlayer!!.setSpeed(0.8f)
                }

                1 -> {
                    aliPlayer!!.setSpeed(1f)
                }

                2 -> {
                    aliPlayer!!.setSpeed(1.25f)
                }

                3 -> {
                    aliPlayer!!.setSpeed(1.5f)
                }
            }
            // Leaves exactly one entry checked, the one just chosen, before the window redraws and
            // closes.
            for (index in speedList.indices) {
                speedList[index].setCheck(index == position)
            }
            speedWindow?.refreshData()
            speedWindow?.dismiss()
        }
        speedWindow?.showAtLocation(allLl, Gravity.RIGHT, 0, 0)
    }

    fun nextVideo(videoUrl:String,courseId:String,lesperiod:String,title:String) {
        // Logs the old lesson before relationId changes, because addUserCourseActionLog finds
        // records and rows by relationId. The new startTime then starts a separate local row for
        // the new lesson.
        handler.removeMessages(2)
        addUserCourseActionLog((actionProgress.toLong() / 1000).toString(),false)
        startTime=System.currentTimeMillis().toString()

        // The old runnable must be removed before initTimer makes a new one. Otherwise two
        // runnables would each send message 3 every second and double the count.
        handler.removeMessages(3)
        handler.removeCallbacks(runnable!!)
        duration=0
        initTimer()

        relationId=lesperiod
        seekProgress="0"
        actionProgress="0"

        App.instance.daoSession!!.clear()
        val downloadList=App.instance.daoSession!!.downLoadEntityDao
            .queryBuilder()
            .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))
            .where(DownLoadEntityDao.Properties.Lesperiod.eq(lesperiod))
            .where(DownLoadEntityDao.Properties.UserId.eq(if (App.instance.user_2==null) ""
            else App.instance.user_2!!.id))
            .build().list()
        if (null!=downloadList && downloadList.isNotEmpty()) {
            if (null!=downloadList[0] && null!=downloadList[0].progressPosition) {
                seekProgress=(downloadList[0].progressPosition.toLong()*1000).toString()
            }
        }

        titleTv.text=title
        if (null!=aliPlayer) {
            // Reapplies the speed from the label text, which must be one of the four strings set
            // in initView.
            when (speedTv.text.toString()) {
                "0.8x" -> {
                    aliPlayer!!.setSpeed(0.8f)
                }

                "1.0x" -> {
                    aliPlayer!!.setSpeed(1f)
                }

                "1.5x" -> {
                    aliPlayer!!.setSpeed(1.5f)
                }

                "1.25x" -> {
                    aliPlayer!!.setSpeed(1.25f)
                }
            }
            val urlSource = UrlSource()
            urlSource.uri = videoUrl
            aliPlayer?.setDataSource(urlSource)
            // Seek then prepare, as in initVodPlayer. The prepared listener starts the new lesson.
            aliPlayer!!.seekTo(seekProgress.toLong())
            aliPlayer!!.prepare()
        }
    }

    override fun onResume() {
        super.onResume()
        if (null!=aliPlayer) {
            // Playback resumes every time the screen comes back to the foreground.
            aliPlayer!!.start()
            startIv.isSelected=true
        }
    }

    override fun onPause() {
        super.onPause()

        if (null!=aliPlayer) {
            // The counter keeps ticking while paused but adds nothing, since playStatus is no
            // longer 3.
            aliPlayer!!.pause()
            startIv.isSelected=false
        }
    }

    fun finishActivity() {
        // The screen finishes inside this call: at once with no network, or after the server
        // replies, whether the reply succeeds or fails.
        addUserCourseActionLog((actionProgress.toLong() / 1000).toString(),true)
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent?): Boolean {
        /*
       按下屏幕时调用
        */
        firstScroll = true
        // Arms onScroll to decide this touch's gesture type on its first event.
        return false
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // e1 is the touch-down event, so mOldX and mOldY are where the swipe began, relative to
        // the video view.
        val mOldX = e1!!.x
        val mOldY = e1.y
        val y = e2!!.rawY
        val windowWidth = liveRl.width
        // The gesture type is fixed only on the first scroll event after onDown. A mostly
        // horizontal start seeks. A vertical start on the right two fifths changes volume, and one
        // on the left two fifths changes brightness. A vertical start in the middle fifth keeps
        // GESTURE_FLAG at 0, which lifting the finger set.
        if (firstScroll) {
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                GESTURE_FLAG = 1
            } else {
                // With a 1000 px wide video area, a vertical start at x 650 controls volume and
                // one at x 300 brightness. A start at x 500 controls nothing.
                if (mOldX > windowWidth * 3.0 / 5) { // 右边滑动
                    GESTURE_FLAG = 2
                } else if (mOldX < windowWidth * 2.0 / 5) { // 左边滑动
                    GESTURE_FLAG = 3
                }
            }
        }

        when (GESTURE_FLAG) {
            // 进度
            1 -> {
                scrollFlag=true
                // Each scroll event moves the target by a fixed 5000 ms, whatever the distance.
                // distanceX is the previous x minus the current x, so a positive value means a
                // leftward, backward swipe.
                var position=fastSeekProgress.toLong()
                if (distanceX > 0) {
                    // Clamped to the video bounds. Left from 3000 gives 0. Right from 10000 on a
                    // 12000 ms video gives 12000, since 10000 is not below 7000.
                    if (fastSeekProgress.toLong() < 5000) {
                        position = 0
                    } else {
                        position -= 5000
                    }
                } else if (distanceX <= 0) {
                    if (position < allDuration - 5000) {
                        position += 5000
                    } else {
                        position = allDuration
                    }
                }
                if (position<0) {
                    position=0
                }

                // fastSeekProgress changes only inside this posted block and only once the length
                // is known, so the next scroll event builds on it. Playback itself moves only on
                // lift.
                replaySeekBar.post(Runnable {
                    timeTv.text = "${TCTimeUtils.formattedTime(position / 1000)}/${
                        TCTimeUtils.formattedTime(
                            allDuration / 1000
                        )
                    }"
                    if (allDuration > 0) {
                        replaySeekBar.progress = (position * 100 / allDuration).toInt()
                        fastSeekProgress=position.toString()
                    }
                })
                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.GONE
                scrollTv.text = "${TCTimeUtils.formattedTime(position / 1000)}/${
                    TCTimeUtils.formattedTime(
                        allDuration / 1000
                    )
                }"
            }

            // 音量
            2->{
                // The level is read again on each event, so volume changes made elsewhere are
                // respected. Each event moves one level when the vertical step is at least 2 dp.
                // Upward movement gives a positive distanceY and raises the volume.
                currentVolume= audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY >= ToolUtils.dip2px(this, 2f)) {
                        if (currentVolume < maxVolume) {
                            currentVolume += 1
                        }
                    } else if (distanceY <= -ToolUtils.dip2px(this, 2f)) {
                        if (currentVolume > 0) {
                            currentVolume -= 1
                        }
                    }
                    // Integer percentage, e.g. level 7 of 15 shows 46%. The flags value 0 applies
                    // the level without the system volume panel.
                    val volumePercent = currentVolume * 100 / maxVolume

                    scrollLl.visibility=View.VISIBLE
                    scrollIv.visibility=View.VISIBLE
                    scrollIv.setImageResource(R.drawable.icon_change_voice)
                    scrollTv.text="$volumePercent%"

                    audiomanager!!.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume,0)
                }
            }

            // 亮度
            3->{
                var distance = 0f
                val windowHeight = liveRl.getHeight()

                // 按滑动距离占视频区域高度的比例调节亮度
                distance = if (windowHeight == 0) {
                    0f
                } else {
                    ((mOldY - e2.y) * 2 / windowHeight)
                }

                // The offset is measured from the touch-down point, not per event, and scaled by 2
                // over the view height. With a baseline of 0.5, a 150 px upward swipe on a 600 px
                // area gives 0.5 + 0.5 = 1.0.
                var brightness = mBrightness + distance
                if (brightness < 0) {
                    brightness = 0f
                }
                if (brightness > 1) {
                    brightness = 1f
                }
                val params = window.attributes
                // Only this window's brightness changes. The device setting is left as it is.
                params.screenBrightness = brightness
                window.attributes = params
                scrollLl.visibility=View.VISIBLE
                scrollIv.visibility=View.VISIBLE
                scrollIv.setImageResource(R.drawable.icon_change_brightness)
                scrollTv.text="${(brightness * 100).toInt()}%"
            }
        }

        // Later events of the same touch keep the gesture type fixed here.
        firstScroll = false
        return false
    }

    override fun onLongPress(e: MotionEvent?) {

    }

    private fun getBrightness(): Float {
        // A window brightness of -1 means the window sets no override, so the system setting is
        // read and scaled, e.g. 128 of 255 gives about 0.5.
        var result = window.attributes.screenBrightness
        /*
      如果当前亮度没有设置，那获取系统亮度
         */
        if (result == -1f) {
            try {
                val sysBrightness = Settings.System.getInt(
                    contentResolver, Settings.System.SCREEN_BRIGHTNESS
                )
                if (sysBrightness <= getBrightnessMax()) {
                    result = 1f * sysBrightness / getBrightnessMax()
                }
            } catch (localException: java.lang.Exception) {
            }
        }
        // 这里取个保底数值
        if (result == -1f || result <= 0) {
            return 0.5f
        }
        return result
    }

    private fun getBrightnessMax(): Int {
        // Looks up the platform's maximum brightness integer by resource name. It returns 255 when
        // the name is not found or the lookup throws.
        try {
            val resources = Resources.getSystem()
            var refId = resources.getIdentifier(
                "config_screenBrightnessSettingMaximum",
                "integer",
                "android"
            )
            if (refId != 0) {
                return resources.getInteger(refId)
            }
        } catch (e: Exception) {
        }
        return 255
    }

    // The repeating one-second tick. initTimer replaces it, and nextVideo, the finishing log path
    // and onDestroy remove its pending posts.
    var runnable:Runnable?=null

    private fun initTimer() {
        // The runnable reposts itself every second, and each run adds one to duration while the
        // player is playing. That counter is the watched time sent with each progress log.
        runnable= Runnable {
            handler.sendEmptyMessage(3)
            handler.postDelayed(runnable!!,1000)
        }
        // The first progress log comes 60 s after start. Message 3 is also sent at once, so a tick
        // counts right at the start as well as after each second.
        handler.sendEmptyMessageDelayed(2,60000)
        handler.sendEmptyMessage(3)
        handler.postDelayed(runnable!!,1000)
    }

    private fun addUserCourseActionLog(currentPosition:String,isFinish:Boolean) {
        // Writes the position, in seconds, onto every download record for this lesson, sku and
        // user, so reopening resumes there. It then records the session either locally or on the
        // server.
        App.instance.daoSession!!.clear()
        val downloadList=App.instance.daoSession!!.downLoadEntityDao
            .queryBuilder()
            .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))
            .where(DownLoadEntityDao.Properties.Lesperiod.eq(relationId))
            .where(DownLoadEntityDao.Properties.UserId.eq(if (App.instance.user_2==null) ""
            else App.instance.user_2!!.id))
            .build().list()
        if (null!=downloadList && downloadList.isNotEmpty()) {
            for (downloadVideo in downloadList) {
                // Stored in seconds. initData and nextVideo multiply it by 1000 when reading it
                // back.
                downloadVideo.progressPosition=currentPosition.toLong()
                App.instance.daoSession!!.update(downloadVideo)
            }
        }

        // 无网络时先存到本地
        if (NetUtil.getNetWorkState(this) == NetUtil.NETWORK_NONE) {
            // Offline records are keyed by lesson, user and startTime, so every log from one
            // viewing session lands in the same row.
            App.instance.progressDaoSession!!.clear()
            val progressList=App.instance.progressDaoSession!!.recordProgressEntityDao
                .queryBuilder()
                .where(RecordProgressEntityDao.Properties.LesperiodId.eq(relationId))
                .where(RecordProgressEntityDao.Properties.UserId.eq(if (App.instance.user_2==null) ""
                else App.instance.user_2!!.id))
                .where(RecordProgressEntityDao.Properties.JoinTime.eq(startTime))
                .build().list()
            if (null!=progressList && progressList.isNotEmpty() && null!=progressList[0]) {
                val recordProgressEntity = progressList[0]
                recordProgressEntity.videoCoordinate = currentPosition
                // Seconds add up across logs, e.g. a row holding 60 plus a current duration of 45
                // becomes 105. The position is simply replaced.
                recordProgressEntity.duration=recordProgressEntity.duration+duration
                recordProgressEntity.userId=if (App.instance.user_2==null) ""
                else App.instance.user_2!!.id
                App.instance.progressDaoSession!!.recordProgressEntityDao
                    .insertOrReplace(recordProgressEntity)
            } else {
                val recordProgressEntity = RecordProgressEntity()
                // A new row stores the literal "1" for device and video type and starts with the
                // current duration.
                recordProgressEntity.device = "1"
                recordProgressEntity.userId=if (App.instance.user_2==null) ""
                else App.instance.user_2!!.id
                recordProgressEntity.duration = duration.toLong()
                recordProgressEntity.joinTime = startTime
                recordProgressEntity.lesperiodId = relationId
                recordProgressEntity.videoCoordinate = currentPosition
                recordProgressEntity.videoType = "1"
                App.instance.progressDaoSession!!.recordProgressEntityDao.insert(recordProgressEntity)
            }
            // Offline, the screen finishes at once. Timer and player cleanup is then left to
            // onDestroy.
            if (isFinish) {
                finish()
            }
        } else {
            // The request runs on an IO thread and reports on the main thread. bindToLifecycle
            // ties the subscription to this activity's lifecycle.
            RetrofitFactory.getFactory().createService()
                .addUserCourseActionLog("1",duration.toString(),startTime
                    ,relationId,currentPosition,"1")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        // When not finishing, a reply changes nothing. When finishing, timers and
                        // the player are torn down before finish, and onFail does the same.
                        if (isFinish) {
                            duration=0

                            if (null != runnable) {
                                runnable?.let { handler.removeCallbacks(it) }
                                handler.removeMessages(1)
                                handler.removeMessages(2)
                                handler.removeMessages(3)
                            }
                            if (null != aliPlayer) {
                                aliPlayer!!.stop()
                                aliPlayer!!.release()
                                aliPlayer = null
                            }
                            finish()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        if (isFinish) {
                            duration=0

                            if (null != runnable) {
                                runnable?.let { handler.removeCallbacks(it) }
                                handler.removeMessages(1)
                                handler.removeMessages(2)
                                handler.removeMessages(3)
                            }
                            if (null != aliPlayer) {
                                aliPlayer!!.stop()
                                aliPlayer!!.release()
                                aliPlayer = null
                            }
                            finish()
                        }
                    }
                })
        }
    }

    // Created again on each showSpeedPop and closed in onDestroy when still showing.
    private var speedWindow: ChooseSpeedWindow?=null

    override fun onDestroy() {
        // Teardown runs in order: timer and handler messages, any open dialogs, then the player.
        // The player may already be null if the online finishing path released it.
        if (null != runnable) {
            runnable?.let { handler.removeCallbacks(it) }
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
        }
        if (null!=speedWindow) {
            if (null != speedWindow && (speedWindow ?: return).isShowing) {
                speedWindow?.dismiss()
            }
        }
        if (null!=exitPopWindow) {
            if (null != exitPopWindow && (exitPopWindow ?: return).isShowing) {
                exitPopWindow?.dismiss()
            }
        }
        if (null != aliPlayer) {
            aliPlayer!!.stop()
            aliPlayer!!.release()
            aliPlayer = null
        }
        // Stops what initView started with M3u8Server.execute.
        M3u8Server.finish()
        super.onDestroy()
    }
}
