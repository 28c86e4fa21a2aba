/*
 * Plays a downloaded and unzipped lesson replay through DWLiveLocalReplay, which drives a
 * DWReplayPlayer on the TextureView surface and a synced document view. initView builds the 16:9
 * layout, the speed choices and the per-second play counter, and initData reads the saved position
 * for this skuId and lesson before starting the player. A Timer task mirrors the playback position
 * into the seek bar and seekProgress each second. Drags on the document area seek, change volume
 * or change brightness. The handler hides the controls and saves progress every minute. Leaving
 * goes through a confirmation dialog, which saves progress and then releases the player.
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
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.player.PlayerEvent
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplayListener
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import com.gyf.immersionbar.ImmersionBar
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.DownLoadEntity
import com.bellevex.JswApp.entity.MyCourseBean
import com.bellevex.JswApp.entity.MyCourseLessonBean
import com.bellevex.JswApp.entity.RecordProgressEntity
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.SpeedBean
import com.bellevex.JswApp.fragments.ReplayLocalClassFragment
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import com.bellevex.JswApp.greenDao.RecordProgressEntityDao
import com.bellevex.JswApp.utils.NetUtil
import com.bellevex.JswApp.utils.OnDragTouchListener
import com.bellevex.JswApp.utils.TCTimeUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.UnZiper
import com.bellevex.JswApp.utils.VideoGestureUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChooseSpeedWindow
import com.bellevex.JswApp.views.popwindow.UnZipPopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.TreeSet

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_local_replay.*

class RePlayLocalActivity : BaseActivity(), GestureDetector.OnGestureListener {

    // Supplies the layout that BaseActivity inflates, and whose views the synthetic accessors
    // below refer to.
    override fun getContentView(): Int {
        return R.layout.activity_local_replay
    }
    // Created in initPlayer and shared by the surface listener, the timer task, the gesture
    // handlers and the progress saver. Several of these dereference it with !!, so they rely on
    // initPlayer having already run.
    var player: DWReplayPlayer? = null
    // Holds the kind of drag in progress: 0 none, 1 seek, 2 volume, 3 brightness. onScroll sets it
    // on the first move of a drag, and the ACTION_UP branch of the touch listener resets it to 0.
    private var GESTURE_FLAG = 0//事件判断标志
    // Set by onDown, so the first onScroll of each drag picks GESTURE_FLAG again; cleared at the
    // end of every onScroll.
    private var firstScroll = false
    private var gestureDetector: GestureDetector? = null
    private var audiomanager: AudioManager? = null
    private var maxVolume: Int = 0 // 最大音量
    private var currentVolume: Int = 0 // 当前音量
    // Whole seconds of actual playback since the last save. Message 3 increments it, and it is
    // reset after each periodic save and when the lesson changes.
    private var duration = 0
    private var list = ArrayList<MyCourseBean>()
    private val tabList = arrayOf("课程目录")
    private val fragmentList = ArrayList<Fragment>()
    // Filled in initView with four entries; the positions 0 to 3 match the speeds applied in
    // showSpeedPop.
    private val speedList = ArrayList<SpeedBean>()
    private var speedWindow: ChooseSpeedWindow? = null
    // Null until the TextureView's texture becomes available, so the first dwLive.start in
    // initPlayer may get null.
    var mSurface: Surface? = null
    // One Timer per activity. It is cancelled in onDestroy, and a cancelled Timer throws if
    // anything schedules on it again.
    var timer = Timer()
    private var liveClassFragment: ReplayLocalClassFragment? = null
    private var position = 0
    var timerTask: TimerTask? = null
    var courseId = ""//专题id
    var lesperiod = ""//小节id
    // True while the video is in liveTextureRl and the document is in liveDocRl; teacherChangeIv
    // flips this.
    var docState = true
    var mVideoGestureUtil: VideoGestureUtil? = null
    var dwLive: DWLiveLocalReplay? = null
    // Position in milliseconds. It starts as the saved position, is updated by the timer task, by
    // the seek bar and by horizontal drags, and is passed to seekTo when a seek drag ends.
    var seekProgress: Long = 0//进度条的值
    // Last seek bar value, treated as a percent of the duration when the bar is released.
    var mProgress: Int = 0
    var lastX = 0
    var lastY = 0
    var left = 0
    var bottom = 0
    var right = 0
    var top = 0
    // True while a horizontal seek drag is running, so setCurrentTime does not overwrite the
    // preview the drag is showing.
    private var scrollFlag = false//滚动开关
    private var exitPopWindow: ChooseNormalWindow? = null//退出弹框
    // Brightness in 0..1 that a vertical drag on the left side starts from. It is updated from the
    // window on finger lift.
    private var mBrightness = -1f // 亮度
    // Repeating one-second tick that sends message 3; created in initTimer.
    var runnable:Runnable? = null//计时器
    // Wall-clock start of the current viewing session in milliseconds, as text. It keys the
    // offline progress record and is sent with uploads.
    private var startTime = ""
    private var unZipPow: UnZipPopupWindow? = null//解压弹框

    override fun initView() {
        audiomanager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        gestureDetector = GestureDetector(this, this)
        // Volume steps for the music stream; onScroll moves between 0 and this value one step at a
        // time.
        maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)//获取最大音量。
        currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前音量。
        mVideoGestureUtil = VideoGestureUtil(this)
        // Reads the window or system brightness once, so the first brightness drag starts from
        // what the screen shows now.
        mBrightness = brightness
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//页面永不息屏
        //倍速播放
        for (index in 0..3) {
            val percentBean = SpeedBean()
            when (index) {
                0 -> {
                    percentBean.title = "0.8x"
                }
                1 -> {
                    percentBean.title = "1.0x"
                }
                2 -> {
                    percentBean.title = "1.25x"
                }
                3 -> {
                    percentBean.title = "1.5x"
                }
            }
            // Only titles are set here; isCheck is set later, when a speed is picked.
            speedList.add(percentBean)
        }

        //解压弹框
        unZipPow = UnZipPopupWindow(this)
        // Back cannot close the unzip dialog; it is dismissed only by the unzip callbacks.
        unZipPow!!.setBackPressedCancel(false)

        val params = liveRl?.layoutParams;
        // Portrait video height is 9/16 of the screen width, for example 1080 px wide gives 607 px
        // after integer division; fullScreen restores the same value.
        params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        liveRl?.layoutParams = params

        // The document view does not scroll by itself; drags on its container are read by the
        // gesture detector instead.
        liveDocView.setScrollable(false)//禁止滑动

        liveClassFragment = ReplayLocalClassFragment();
        fragmentList.add(liveClassFragment!!)
        liveVp.adapter = PagerFragmentAdapter(
            supportFragmentManager,
            fragmentList,
            tabList
        )
        // One tab and one page holding the course list fragment, which getList fills.
        liveTb.setupWithViewPager(liveVp)
        liveTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Returning false tells the TextureView not to release the SurfaceTexture on its
                // own.
                return false
            }

            // May fire after initPlayer has already started the replay with a null surface, so the
            // new Surface is handed to the existing player here.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                runOnUiThread {
                    if (isFinishing) return@runOnUiThread
                    mSurface = Surface(surface)
                    if (player != null) {
                        player!!.updateSurface(mSurface)
                    }
                }
            }
        }
        startTime = System.currentTimeMillis().toString()//播放开始时间
        // Starts the played-seconds counter and the one-minute save schedule at the same time as
        // the session start time.
        initTimer()
    }

    override fun initData() {
        //指导页面
        if (!SPUtils.getBooleanPreference(
                this,
                "jswApp",
                "beginners_guide_replay",
                false
            )
        ) {
            // Shown while the beginners_guide_replay preference is still false; this screen does
            // not set it.
            val guideLiveIntent = Intent(this, GuideReplayActivity::class.java)
            startActivity(guideLiveIntent)
        }
        if (intent.hasExtra("lesperiod")) {
            lesperiod = intent.getStringExtra("lesperiod")!!
        }
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")!!
            // The course list is built only when skuId is passed; without it the list page stays
            // empty.
            getList()
        }

        // Clears the DAO session cache so the query returns the row as stored now, including the
        // position saved on the last exit.
        App.instance.daoSession!!.clear()
        var seekList = App.instance.daoSession!!
            .downLoadEntityDao
            .queryBuilder()
            .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))//课程的id
            .where(DownLoadEntityDao.Properties.Lesperiod.eq(lesperiod))//小节的id
            .where(DownLoadEntityDao.Properties.UserId.eq(if (App.instance.user_2 == null) "" else App.instance.user_2!!.id))
            .build().list()
        if (seekList != null && !seekList.isEmpty() && seekList[0] != null && seekList[0].progressPosition != null) {
            //获取观看记录的进度
            seekProgress  = seekList[0].progressPosition!! * 1000
        }

        startIv.isSelected = true
        val filePath = intent.getStringExtra("filePath")
        // filePath must be passed; the player is created with the unzip folder derived from it.
        initPlayer(filePath!!)
        val msg = Message()
        msg.what = 1
        // Hides the player controls five seconds after opening unless they are hidden earlier.
        handler.sendMessageDelayed(msg,5000)
    }

    private var skuId = ""
    override fun initListener() {
        backIv.setOnClickListener(this)
        liveDocRl.setOnClickListener(this)
        autoSizeIv.setOnClickListener(this)
        teacherChangeIv.setOnClickListener(this)
        startIv.setOnClickListener(this)
        speedTv.setOnClickListener(this)


        replaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mProgress = progress
                if (player != null) {
                    // Shows the time the bar points at. For example, progress 25 of a 600000 ms
                    // video gives 25 * 600000 / 1000 / 100 = 150 s.
                    timeTv.text = TCTimeUtils.formattedTime(progress * player!!.duration / 1000 / 100) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (player != null) {
                    // Seeks only when the bar is released, to the same percent: 25 of 600000 ms
                    // gives 150000 ms. Playback then resumes even if it was paused.
                    player!!.seekTo(mProgress * player!!.duration / 100)
                    player!!.start()
                    replaySeekBar.progress = mProgress
                    // Keeps seekProgress in step so that a later drag seek continues from the new
                    // position.
                    seekProgress = mProgress * player!!.duration / 100
                }
            }
        })
        // On finger lift this hides the drag overlay and commits the pending gesture. After that,
        // the event goes to the gesture detector, which calls onDown and onScroll.
        liveDocRl.setOnTouchListener { v, event ->
            if (event != null && event.action == MotionEvent.ACTION_UP) {
                scrollFlag = false //判断是否是拉拽事件
                scrollLl.visibility = View.GONE
                scrollIv.visibility = View.GONE
                scrollTv.text = ""
                if (GESTURE_FLAG == 1) {
                    // A seek drag only previews its target; the player seeks here, once, when the
                    // finger is lifted.
                    player!!.seekTo(seekProgress)
                }
                if (GESTURE_FLAG == 3) {
                    // Keeps the brightness the drag left on the window, so the next brightness
                    // drag adds to it.
                    mBrightness = window.attributes.screenBrightness
                }
                // Reset after the checks above, so both checks see the flag of the drag that just
                // ended.
                GESTURE_FLAG = 0
            }
            gestureDetector!!.onTouchEvent(event)
        }


        var onDragTouchListener = OnDragTouchListener(false, this)
        onDragTouchListener.setHasAutoPullToBorder(false)
        // Lets the small window in teacherRl be dragged; it is not snapped to an edge when
        // released.
        teacherRl.setOnTouchListener(onDragTouchListener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.startIv -> {
                if (player != null) {
                    if (player!!.isPlaying) {
                        player!!.pause()
                    } else {
                        // A bar at its maximum means onCompletion treated the lesson as finished,
                        // so play restarts from 0 through dwLive instead of resuming.
                        if (replaySeekBar.progress == replaySeekBar.max) {
                            player!!.seekTo(0)
                            dwLive?.start(mSurface)
                        } else {
                            player!!.start()
                        }
                    }
                }
            }
            R.id.liveDocRl -> {
                titleAnimatorAuto()
            }
            R.id.teacherChangeIv -> {
                // Both views are removed before either is added, because a view can have only one
                // parent and addView fails if it still has one.
                if (docState) {
                    docState = false
                    liveTextureRl.removeView(liveTextureView)
                    liveDocRl.removeView(liveDocView)
                    liveTextureRl.addView(liveDocView)
                    liveDocRl.addView(liveTextureView)
                } else {
                    docState = true
                    liveTextureRl.removeView(liveDocView)
                    liveDocRl.removeView(liveTextureView)
                    liveTextureRl.addView(liveTextureView)
                    liveDocRl.addView(liveDocView)
                }
            }
            R.id.speedTv -> {
                //倍速弹框
                showSpeedPop()
            }
            R.id.autoSizeIv -> {
                //窗口自适应
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT//竖屏
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    // The speed button is shown only in landscape.
                    speedTv.visibility = View.GONE
                } else {
                    autoSizeIv.setImageResource(R.drawable.icon_video_small)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE//横屏
                    speedTv.visibility = View.VISIBLE
                }
            }
            R.id.backIv -> {
                // In landscape, back returns to portrait; in portrait it asks before leaving, the
                // same as onBackPressed.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility = View.GONE
                } else {
                    var showContent = "您确认结束观看吗？"
                    showExitPop(showContent, false)
                }
            }
        }
    }

    /**
     * 显示倍速窗口
     */
    fun showSpeedPop() {
        // A new window is built on each tap and gets the current label to show. Nothing happens
        // until the player exists.
        if (player != null) {
            speedWindow = ChooseSpeedWindow(
                this,
                speedList,
                speedTv.text.toString(),
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    speedTv.text = speedList[position].title
                    if (player != null) {
                        when (position) {
                            0 -> {
                                speedTv.text = "0.8x"
                                player!!.setSpeed(0.8f)
                            }
                            1 -> {
                                speedTv.text = "1.0x"
                                player!!.setSpeed(1.0f)
                            }
                            2 -> {
                                speedTv.text = "1.25x"
                                player!!.setSpeed(1.25f)
                            }
                            3 -> {
                                speedTv.text = "1.5x"
                                player!!.setSpeed(1.5f)
                            }
                        }
                    }
                    for (index in 0 until speedList.size) {
                        // Only the chosen entry is left checked, so the list shows one selection
                        // the next time it opens.
                        speedList[index].isCheck = index == position
                    }
                    if (null != speedWindow) {
                        speedWindow!!.refreshData()
                    }
                    speedWindow?.dismiss()
                })
            // Appears against the right edge of the root layout.
            speedWindow!!.showAtLocation(
                allLl,
                Gravity.RIGHT,
                0,
                0
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each orientation switch, whether from the buttons or from the sensor, lays the screen
        // out again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true)
        } else {
            fullScreen(false)
        }
    }

    private fun fullScreen(enable: Boolean) {

        var params: ViewGroup.LayoutParams?
        if (enable) {
            liveTb.visibility = View.GONE
            liveLine.visibility = View.GONE
            liveVp.visibility = View.GONE
            params = liveRl?.layoutParams;
            // In landscape the video area fills the screen, and the tabs, divider line and pager
            // are hidden.
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            liveRl?.layoutParams = params
            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()
        } else {
            liveTb.visibility = View.VISIBLE
            liveLine.visibility = View.VISIBLE
            liveVp.visibility = View.VISIBLE
            params = liveRl?.layoutParams;
            // Back in portrait, the same 16:9 height as in initView is used again.
            params?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            liveRl?.layoutParams = params
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()
        }

        // Both orientations reset the small window to 100 by 75 dp at the right, above the bottom
        // bar, which undoes any drag done on it. The 20 margins are raw pixels.
        val timeLayoutParams = RelativeLayout.LayoutParams(
            ToolUtils.dip2px(this, 100f),
            ToolUtils.dip2px(this, 75f)
        )
        timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        timeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomRl)
        timeLayoutParams.setMargins(0, 0, 20, 20)
        teacherRl.layoutParams = timeLayoutParams
    }

    private fun initPlayer(filePath: String) {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            // Runs on the UI thread; the player and its listeners are set up before dwLive
            // receives the player.
            player = DWReplayPlayer(this)
            player!!.setPlayerEvent(object : PlayerEvent {
                override fun onPrepared() {
                    super.onPrepared()
                    runOnUiThread {
                        if (isFinishing) return@runOnUiThread
                        // A saved position of 0 means start at the beginning. A saved position
                        // past the duration is ignored, and playback starts from 0.
                        if (seekProgress != 0L) {
                            if (seekProgress <= player!!.duration) {
                                player!!.seekTo(seekProgress)//跳到指定位置
                            }
                        }
                        player!!.start()
                        replaySeekBar.visibility = View.VISIBLE
                        // The position display starts only once the player is prepared.
                        startTimerTask()
                    }
                }

                override fun onCompletion() {
                    super.onCompletion()
                    if (player != null) {
                        // Rounds the position to whole seconds and counts the lesson as finished
                        // only within 3 s of the end. For example, with duration 600000 and
                        // position 598400, the rounded 598000 leaves 2000, which is finished.
                        val currentSecond = (player?.currentPosition!!.toDouble() / 1000).roundToInt() * 1000
                        if (player!!.duration-currentSecond<3000){
                            // The full bar is the mark that the start button and onResume check to
                            // restart from 0.
                            replaySeekBar.progress = replaySeekBar.max
                            stopTimerTask()
                            startIv.isSelected = false
                            if (player != null) {
                                player!!.pause()
                            }
                        }
                    }
                }

                override fun onVideoSizeChanged(width: Int, height: Int) {
                    super.onVideoSizeChanged(width, height)
                    // The video size is passed to the TextureView subclass.
                    liveTextureView.setVideoSize(width, height)
                }

                override fun onInfo(infoType: Int, extra: Int) {
                    super.onInfo(infoType, extra)
                }

                override fun onBufferUpdate(percent: Int) {
                    super.onBufferUpdate(percent)
                }

                override fun onError(code: Int, exception: DWLiveException?) {
                    // After an error the position display stops and the button shows the paused
                    // state.
                    stopTimerTask()
                    startIv.isSelected = false
                }
            })


            val unzipFile = File(filePath)
            // One shared replay instance, set up with the listener, the player, the document view
            // and the unzip folder derived from filePath.
            dwLive = DWLiveLocalReplay.getInstance()
            if (dwLive != null) {
                dwLive?.setReplayParams(
                    myDWLiveLocalReplayListener,
                    player,
                    liveDocView,
                    getUnzipDir(unzipFile)
                )
            }
            // mSurface is null if the texture is not ready yet; onSurfaceTextureAvailable gives
            // the surface to the player when it is.
            dwLive?.start(mSurface)
            replaySeekBar.visibility = View.VISIBLE
        }

    }


    /*点播课程回放监听器*/
    private val myDWLiveLocalReplayListener = object : DWLiveLocalReplayListener {

        override fun onInfo(templateInfo: TemplateInfo?, roomInfo: RoomInfo?) {
            runOnUiThread {
                if (isFinishing) return@runOnUiThread
                // Uses the room name as the screen title; the other callbacks below are left
                // empty.
                titleTv.text = roomInfo!!.name

            }
        }

        override fun onChatMessage(msgs: TreeSet<ReplayChatMsg>?) {

        }

        override fun onQuestionAnswer(msg: TreeSet<ReplayQAMsg>?) {

        }

        override fun onBroadCastMessage(msg: ArrayList<ReplayBroadCastMsg>?) {

        }

        override fun onException(exception: DWLiveException?) {

        }

        override fun onInitFinished() {

        }

        override fun onPageInfoList(pageInfo: ArrayList<ReplayPageInfo>?) {

        }

        override fun onPageChange(
            docId: String?,
            pageId: String?,
            currentStep: Int,
            totalStep: Int
        ) {

        }
    }

    /*获取解压缩后文件路径*/
    fun getUnzipDir(oriFile: File): String {
        // Builds the sibling folder named after the file up to its first dot, so
        // /data/a/lesson.v2.zip gives /data/a/lesson. A name without a dot is used whole.
        var fileName = oriFile.name
        val sb = StringBuilder()
        sb.append(oriFile.parent)
        sb.append("/")
        val index = fileName.indexOf(".")
        if (index == -1) {
            sb.append(fileName)
        } else {
            sb.append(fileName.substring(0, index))
        }
        return sb.toString()
    }

    internal fun startTimerTask() {
        // Cancels any running task first, so at most one task updates the display.
        stopTimerTask()
        timerTask = object : TimerTask() {
            override fun run() {
                if (player == null) {
                    return
                }
                val isPlaying = player!!.isPlaying
                if (isPlaying) {
                    // Within 500 ms of the end, the full duration is shown so the bar reaches
                    // 100%.
                    if (player!!.duration - player!!.currentPosition < 500) {
                        setCurrentTime(player!!.duration)
                    } else {
                        setCurrentTime(player!!.currentPosition)
                    }
                }
                // The task runs on the Timer thread, so the button state is posted to the UI
                // thread.
                startIv.post { startIv.isSelected = player!!.isPlaying }
            }
        }

        if (timer != null) {
            // Runs at once and then every second until stopTimerTask or onDestroy.
            timer!!.schedule(timerTask, 0, 1000)
        }
    }

    internal fun stopTimerTask() {
        if (timerTask != null) {
            timerTask!!.cancel()
            // Only the task is cancelled, so the Timer stays usable for the next startTimerTask.
            timerTask = null
        }
    }

    fun setCurrentTime(position: Long) {
        // Called from the Timer thread; all view updates and the seekProgress write happen on the
        // UI thread.
        replaySeekBar.post{
            if (scrollFlag) {
                return@post
            }
            timeTv.text =
                TCTimeUtils.formattedTime(position / 1000) + "/" + TCTimeUtils.formattedTime(
                    player!!.duration / 1000
                )
            //更新进度条
            if (player!!.duration>0) {
                // The bar works in percent: 150000 ms of 600000 ms gives 25. Skipped when the
                // duration is still 0, so there is no division by zero.
                replaySeekBar.progress = (100 * position / player!!.duration).toInt()
                //记录当前播放进度
                seekProgress = position
            }

        }
    }

    // Taps on the document area toggle the controls. Showing them also schedules a hide after five
    // seconds.
    private fun titleAnimatorAuto() {
        if (videoTopLl.isShown) {
            titleAnimatorHide()
        } else {
            videoTopLl.visibility = View.VISIBLE
            videoLl.visibility = View.VISIBLE
            // Both bars slide back to their laid-out positions over 500 ms.
            val animator =
                ObjectAnimator.ofFloat(videoLl, "translationY", 0f)
            val animator1 = ObjectAnimator.ofFloat(
                videoTopLl,
                "translationY",
                0f
            )
            val set = AnimatorSet()
            set.play(animator1).with(animator)
            set.duration = 500
            set.start()
            val msg = Message()
            msg.what = 1
            // Each show adds another delayed hide; titleAnimatorHide removes the pending ones once
            // it finishes.
            handler.sendMessageDelayed(msg, 5000)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {

                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
        }
    }

    private fun titleAnimatorHide() {
        if (videoTopLl.isShown) {
            val animator = ObjectAnimator.ofFloat(
                videoLl,
                "translationY",
                videoLl.height.toFloat()
            )
            val animator1 = ObjectAnimator.ofFloat(
                videoTopLl,
                "translationY",
                -1f * videoTopLl.height
            )
            val set = AnimatorSet()
            set.play(animator1).with(animator)
            set.duration = 500
            set.start()
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Setting GONE at the end makes isShown false, so the next tap shows the bars
                    // again.
                    videoLl.visibility = View.GONE
                    videoTopLl.visibility = View.GONE
                    handler.removeMessages(1)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
    }

    /**
     * 提示窗
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        // isAlone is passed through to ChooseNormalWindow unchanged.
        exitPopWindow = ChooseNormalWindow(
            this,
            title,
            "取消",
            ContextCompat.getColor(this, R.color.color_666666),
            "确定",
            ContextCompat.getColor(this, R.color.color_FF4E00),
            isAlone,
            View.OnClickListener { v ->
                when (v!!.id) {
                    R.id.rightTv -> {
                        // Confirming does not finish at once. finishActivity saves progress first,
                        // and releaseAndFinish runs after the save or upload.
                        finishActivity()
                    }
                    R.id.leftTv -> exitPopWindow?.dismiss()

                }
            }

        )
        exitPopWindow!!.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    // super is never called, so back alone never finishes the screen; leaving always goes through
    // the dialog and the progress save.
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
            speedTv.visibility = View.GONE
        } else {
            var showContent = "您确认结束观看吗？"
            showExitPop(showContent, false)
        }
    }

    /**
     * 获取本地缓存的课程列表
     */
    private fun getList(){
        // Rebuilds the list from scratch on each call.
        list.clear()
        var downloadList: List<DownLoadEntity>? = null
        if (App.instance.daoSession != null && App.instance.daoSession!!.downLoadEntityDao != null && App.instance.daoSession!!.downLoadEntityDao.queryBuilder() != null) {
            // Takes downloads whose Type is one of a fixed set and whose State is 3, for this
            // skuId and the current user.
            downloadList = App.instance.daoSession!!.downLoadEntityDao.queryBuilder()
                .whereOr(
                    DownLoadEntityDao.Properties.Type.eq(1),
                    DownLoadEntityDao.Properties.Type.eq(2),
                    DownLoadEntityDao.Properties.Type.eq(4),
                    DownLoadEntityDao.Properties.Type.eq(5),
                    DownLoadEntityDao.Properties.Type.eq(6),
                    DownLoadEntityDao.Properties.Type.eq(10)
                )
                .where(
                    DownLoadEntityDao.Properties.State.eq(3),
                    DownLoadEntityDao.Properties.SkuId.eq(skuId),
                    DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)
                )
                .build().list()
        }
        if (downloadList != null && !downloadList.isEmpty()) {
            // Groups lessons by courseId. Each lesson is marked with whether it is the lesson now
            // playing.
            val hashMap = HashMap<String,  MutableList<MyCourseLessonBean>>()
            downloadList.forEach {
                val mutableList = hashMap[it.courseId]
                if (mutableList == null) {
                    val arrayList = ArrayList<MyCourseLessonBean>()
                    arrayList.add(MyCourseLessonBean(it.lesperiod == lesperiod,it))
                    hashMap[it.courseId!!] = arrayList
                }else{
                    mutableList.add(MyCourseLessonBean(it.lesperiod == lesperiod,it))
                }
            }

            hashMap.entries.forEach {
                // One course entry per group. HashMap order is not defined, so the order of
                // courses can change between runs.
                list.add(MyCourseBean( false,false,it.value))
            }
            // Runs only when something was found; with no downloads the fragment keeps whatever it
            // had.
            liveClassFragment?.setList(list)

        }
    }

    /**
     * 下一集
     */
    fun nextVideo(filePath:String,courseId: String,lesperiod: String){
        //上传上一集的播放进度
        handler.removeMessages(2)
        // Saves the old lesson while lesperiod, startTime and duration still hold its values. The
        // call reads them immediately, so resetting them afterwards is fine.
        addUserCourseActionLog((player!!.currentPosition/1000).toInt().toString(), false)
        startTime = System.currentTimeMillis().toString()//播放开始时间
        handler.removeMessages(3)
        // The tick is removed before initTimer creates a new one, so the lesson change leaves only
        // one counter running.
        handler.removeCallbacks(runnable!!)
        duration = 0//播放时间
        this.courseId = courseId
        this.lesperiod = lesperiod
        // Stops the old lesson before its saved position is looked up and the new one is loaded.
        dwLive?.stop()
        //读取观看进度
        App.instance.daoSession!!.clear()
        var seekList = App.instance.daoSession!!
            .downLoadEntityDao
            .queryBuilder()
            .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))//课程的id
            .where(DownLoadEntityDao.Properties.Lesperiod.eq(this.lesperiod))//小节的id
            .where(DownLoadEntityDao.Properties.UserId.eq(if (App.instance.user_2 == null) "" else App.instance.user_2!!.id))
            .build().list()
        // Reset first, so a lesson with no saved row starts at 0 instead of reusing the old
        // lesson's position.
        seekProgress = 0
        if (seekList != null && !seekList.isEmpty() && seekList[0] != null && seekList[0].progressPosition != null) {
            //获取观看记录的进度
            seekProgress  = seekList[0].progressPosition!! * 1000
        }
        var savedFile = File(filePath)
        // An existing file at filePath is treated as an archive that still needs unzipping.
        // Otherwise the derived folder is assumed to hold the lesson already.
        if (savedFile.exists()) {
            //解压缩
            createUnziper(savedFile,lesperiod,filePath)
        } else {
            val unzipFile = File(filePath)
            if (dwLive != null) {
                dwLive?.setReplayParams(
                    myDWLiveLocalReplayListener,
                    player,
                    liveDocView,
                    getUnzipDir(unzipFile)
                )
            }
            dwLive?.start(mSurface)
            // Begins a new session counter, matching the fresh startTime set above.
            initTimer()
        }
    }

    /**
     * 解压下载文件
     */
    fun createUnziper(downloadFile: File,lesperiod: String,filePath: String) {
        // The dialog stays up until one of the two callbacks dismisses it.
        if (unZipPow != null) {
            unZipPow?.show(allLl)
        }
        val unzipDir = getUnzipDir(downloadFile)
        val unZiper = UnZiper(
            object : UnZiper.UnZipListener {
                override fun onError(code: Int, msg: String?) {
                    if (isFinishing) return
                    runOnUiThread {
                        if (unZipPow != null) {
                            unZipPow?.dismiss()
                        }
                        // The archive is deleted on failure too, so the next attempt needs a new
                        // download.
                        ToolUtils.delete(downloadFile)
                        ToastUtil.showShort(
                            this@RePlayLocalActivity,
                            "解压失败,重新下载"
                        )
                    }
                }

                override fun onUnZipFinish() {
                    if (isFinishing) return
                    runOnUiThread {
                        if (unZipPow != null) {
                            unZipPow?.dismiss()
                        }
                        // The archive is removed once its contents sit in the derived folder, and
                        // the replay then starts from that folder.
                        ToolUtils.delete(downloadFile)
                        val unzipFile = File(filePath)
                        if (dwLive != null) {
                            dwLive?.setReplayParams(
                                myDWLiveLocalReplayListener,
                                player,
                                liveDocView,
                                getUnzipDir(unzipFile)
                            )
                        }
                        dwLive?.start(mSurface)
                        initTimer()
                    }
                }
            },
            downloadFile,
            unzipDir
        )
        // Starts the unzip; the replay starts only in onUnZipFinish.
        unZiper.unZipFile()
    }

    /**
     * 结束页面
     */
    fun finishActivity(){
        // Saves the position in whole seconds with isFinish true; the save path calls
        // releaseAndFinish.
        addUserCourseActionLog((player!!.currentPosition/1000).toInt().toString(), true)
    }

    override fun onResume() {
        super.onResume()
        if (player != null) {
            // Uses the same restart-at-end rule as the start button when the screen comes back.
            if (replaySeekBar.progress == replaySeekBar.max) {
                player!!.seekTo(0)
                dwLive?.start(mSurface)
            } else {
                player!!.start()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (player != null) {
            // Playback pauses when the screen leaves the foreground, and onResume resumes it.
            player!!.pause()
        }
    }

    override fun onDestroy() {
        // The Timer is cancelled after its task, so it cannot run again after this point.
        stopTimerTask()
        if (timer != null) {
            timer!!.cancel()
        }
        // These are removed only if initTimer created the runnable.
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
            handler.removeMessages(1)//控制器的隐藏
            handler.removeMessages(2)//定时上传记录
            handler.removeMessages(3)//计时
        }
        if (speedWindow != null && speedWindow!!.isShowing) {
            speedWindow!!.dismiss()
        }
        if (exitPopWindow != null && exitPopWindow!!.isShowing) {
            exitPopWindow!!.dismiss()
        }
        super.onDestroy()
    }


    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // Marks the next onScroll as the first of this drag, so it picks the gesture type.
        firstScroll = true
        // Returning false here only reports that the gesture detector did not consume the down
        // event.
        return false
    }

    override fun onLongPress(e: MotionEvent?) {

    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float
    ): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val mOldX = e1!!.x
        val endY = e2!!.rawY
        // The drag side is judged by where it began, measured against the width of the document
        // area.
        val mVideoWidth = liveDocRl.width
        if (firstScroll) {
            // The type is chosen on the first scroll event only. Horizontal means seek. Vertical
            // in the right 2/5 means volume, in the left 2/5 brightness. A vertical drag in the
            // middle fifth leaves GESTURE_FLAG at 0, which lifting the finger set.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                GESTURE_FLAG = 1//左右切换方向
            } else {
                if (mOldX > mVideoWidth.toDouble() * 3 / 5) {
                    GESTURE_FLAG = 2//右边音量调节
                } else if (mOldX < mVideoWidth.toDouble() * 2 / 5) {
                    GESTURE_FLAG = 3//左边亮度调节
                }
            }
        }
        when (GESTURE_FLAG) {
            1 -> {
                scrollFlag = true
                var progress: Long = seekProgress
                // distanceX is the previous x minus the current x, so a positive value means the
                // finger moved left, which rewinds.
                if (distanceX > 0) {
                    // Each scroll event moves a fixed 5 s whatever the drag length, clamped to 0:
                    // 3000 ms becomes 0 and 100000 ms becomes 95000 ms.
                    if (progress < 5 * 1000) {
                        progress = 0
                    } else {
                        progress -= 5 * 1000
                    }
                } else if (distanceX <= 0) {
                    // Forward moves 5 s until within 5 s of the end, then snaps to the full
                    // duration.
                    if (progress < (player!!.duration - 5 * 1000f)) {
                        progress += 5 * 1000
                    } else {
                        progress = player!!.duration
                    }
                }
                if (progress < 0) {
                    progress = 0
                }
                // Only the display and seekProgress change during the drag; the player seeks when
                // the finger lifts.
                replaySeekBar.post {
                    timeTv.text =
                        TCTimeUtils.formattedTime(progress / 1000) + "/" + TCTimeUtils.formattedTime(
                            player!!.duration / 1000
                        )
                    //更新进度条
                    if (player!!.duration>0){
                        replaySeekBar.progress = (progress * 100 / player!!.duration).toInt()
                        //记录当前播放进度
                        seekProgress = progress
                    }
                }
                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.GONE
                scrollTv.text =
                    TCTimeUtils.formattedTime(progress / 1000) + "/" + TCTimeUtils.formattedTime(player!!.duration / 1000)
            }
            2 -> {
                // Re-read on every event, so volume changes made with the hardware keys are taken
                // into account.
                currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                //判断是上滑还是下滑
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // A positive distanceY means the finger moved up. Each event moves at most one
                    // step, and only once the move reaches 2 dp.
                    if (distanceY >= ToolUtils.dip2px(this,2f)) {
                        if (currentVolume < maxVolume) {
                            currentVolume++
                        }
                    } else if (distanceY <= -ToolUtils.dip2px(this,2f)) {
                        if (currentVolume > 0) {
                            currentVolume--
                        }
                    }
                    // Shown as a percent of the maximum: step 7 of 15 gives 46.
                    val p = currentVolume * 100 / maxVolume
                    scrollLl.visibility = View.VISIBLE
                    scrollIv.visibility = View.VISIBLE
                    scrollIv.setImageResource(R.drawable.icon_change_voice)//音量变化
                    scrollTv.text = "$p%"
                    //修改当前音量
                    audiomanager!!.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)

                }
            }
            3 -> {
                // The change is measured from where the drag began and added to the brightness
                // the last brightness drag left. Upward drags brighten, and a drag of half the view height
                // spans the full range. On a 600 px view a 150 px upward drag from 0.5 gives 1.0.
                // The result is clamped to 0..1.
                var percent =
                    (if (liveDocRl.height == 0) 0f else (e1.y - e2.y) * 2 / liveDocRl.height) + mBrightness
                if (percent < 0f) {
                    percent = 0f
                } else if (percent > 1f) {
                    percent = 1f
                }//修改当前亮度
                val lp = window.attributes
                lp.screenBrightness = percent
                window.attributes = lp
                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.VISIBLE
                scrollIv.setImageResource(R.drawable.icon_change_brightness)
                scrollTv.text = (percent * 100).toInt().toString() + "%"
            }
        }
        // Later events of the same drag keep the type chosen on the first one.
        firstScroll = false
        return false
    }
    /**
     * 获取当前屏幕亮度
     *
     * @return
     */
    private val brightness: Float
        get() {
            // -1 means the window follows the system brightness, so the system setting is read and
            // scaled to 0..1: 128 of 255 gives about 0.5.
            var light = window.attributes.screenBrightness
            if (light == -1f) {
                try {
                    val systemLight = Settings.System.getInt(contentResolver, "screen_brightness")
                    if (systemLight <= brightnessMax) {
                        light = systemLight * 1f / brightnessMax
                    }
                } catch (ignored: Exception) {
                }

            }
            // Falls back to 0.5 when the brightness is still unknown or at most 0.
            return if (light == -1f || light <= 0) 0.5f else light
        }

    /**
     * 获取屏幕最大亮度值
     *
     * @return
     */
    private val brightnessMax: Int
        get() {
            // Defaults to 255 when the platform resource is missing or cannot be read.
            var bright = 255
            try {
                val resources = Resources.getSystem()
                val resourceId =
                    resources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
                if (resourceId != 0) {
                    bright = resources.getInteger(resourceId)
                }
            } catch (e: Exception) {
            }

            return bright
        }

    /**
     * 计时器
     */
    private fun initTimer(){
        // The runnable sends what 3 and schedules itself again each second, so duration counts
        // seconds played since the last save; what 3 adds none while the player is paused.
        runnable = Runnable {
            handler.sendEmptyMessage(3)
            handler.postDelayed(runnable!!, 1000)
        }
        // The first save runs one minute after start. Message 2 then schedules the next save each
        // time it runs.
        handler.sendEmptyMessageDelayed(2, 60 * 1000)
        handler.sendEmptyMessage(3)
        handler.postDelayed(runnable!!, 1000)
    }

    // Created with the activity on the main thread, so all three messages are handled on the UI
    // thread.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> titleAnimatorHide()//隐藏视频控件
                2 -> {//记录时长
                    // Saves progress in whole seconds every minute. duration is then reset, so
                    // each save carries only the seconds since the previous one.
                    addUserCourseActionLog(
                        (player!!.currentPosition / 1000).toInt().toString(), false
                    )
                    duration = 0
                    sendEmptyMessageDelayed(2, 60000)
                }
                3 -> {//播放时长加一秒
                    // Counts only seconds in which the player is playing.
                    if (player?.isPlaying == true) {
                        duration += 1
                    }
                }
            }
        }
    }

    // nowTime is the position in whole seconds. Every save writes it locally first, then either
    // stores a record offline or uploads it. With isFinish, the screen closes when the save is
    // done.
    private fun addUserCourseActionLog(
        nowTime: String,
        isFinish: Boolean
    ) {

        //缓存播放时间
        App.instance.daoSession!!.clear()
        var seekList = App.instance.daoSession!!
            .downLoadEntityDao
            .queryBuilder()
            .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))//课程的id
            .where(DownLoadEntityDao.Properties.Lesperiod.eq(lesperiod))//小节的id
            .where(DownLoadEntityDao.Properties.UserId.eq(if (App.instance.user_2 == null) "" else App.instance.user_2!!.id))
            .build().list()
        // Every matching download row gets the position, which initData and nextVideo read back
        // multiplied by 1000.
        if (seekList != null && !seekList.isEmpty()) {
            seekList.forEach {
                it.progressPosition = nowTime.toLong()
                App.instance.daoSession!!.update(it)
            }
        }

        if (NetUtil.getNetWorkState(this) == NetUtil.NETWORK_NONE) {
            App.instance.progressDaoSession!!.clear()
            // Offline, one record per lesson, user and startTime holds the session, so repeated
            // saves in a session update the same row.
            val recordProgressEntityList = App.instance.progressDaoSession!!
                .recordProgressEntityDao
                .queryBuilder()
                .where(RecordProgressEntityDao.Properties.LesperiodId.eq(lesperiod),
                    RecordProgressEntityDao
                        .Properties.UserId.eq(if (App.instance.user_2 == null) "" else App.instance.user_2!!.id)).where(
                    RecordProgressEntityDao.Properties.JoinTime.eq(startTime)
                ).build().list()
            if (recordProgressEntityList != null && !recordProgressEntityList.isEmpty() && recordProgressEntityList[0] != null) {
                val entityCache = recordProgressEntityList[0]
                entityCache!!.videoCoordinate = nowTime
                // Adds the seconds since the last save to the stored total, so the record
                // accumulates the whole session.
                entityCache!!.duration = entityCache!!.duration + this.duration
                entityCache!!.userId =
                    if (App.instance.user_2 == null) "" else App.instance.user_2!!.id
                App.instance.progressDaoSession!!.recordProgressEntityDao.insertOrReplace(
                    entityCache
                )
            } else {
                // No record yet for this session, so a new one starts with the current counts.
                val entityCache = RecordProgressEntity()
                entityCache!!.device = "1"
                entityCache!!.duration = this.duration.toLong()
                entityCache!!.userId =
                    if (App.instance.user_2 == null) "" else App.instance.user_2!!.id
                entityCache!!.joinTime = startTime
                entityCache!!.lesperiodId = lesperiod
                entityCache!!.videoCoordinate = nowTime
                entityCache!!.videoType = "2"
                App.instance.progressDaoSession!!.recordProgressEntityDao.insert(entityCache)
            }
            if (isFinish) {
                // Offline, the screen closes right after the local write.
                releaseAndFinish()
            }
        } else {
            //上传学习记录
            RetrofitFactory.getFactory().createService().addUserCourseActionLog(
                "1",
                duration.toString(),
                startTime,
                lesperiod,
                nowTime,
                "2"
            ).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@RePlayLocalActivity) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (isFinish){
                            // The screen closes whether the upload succeeds or fails, so a failed
                            // upload never keeps the user on this screen.
                            releaseAndFinish()
                        }
                    }

                    override fun onFail(e: ApiException) {
                        if (isFinish){
                            releaseAndFinish()
                        }
                    }

                })

        }
    }

    /** Lets go of the player, the timers and the document view, then closes the screen. */
    private fun releaseAndFinish() {
        if (player != null) {
            player!!.pause()
            // The player is paused, stopped and released in that order before the replay instance
            // is torn down.
            player!!.stop()
            player!!.release()
        }
        if (runnable != null) {
            // Pending hides, saves and ticks are removed, so none of them runs against the
            // released player.
            handler.removeCallbacks(runnable!!)
            handler.removeMessages(1)//控制器的隐藏
            handler.removeMessages(2)//定时上传记录
            handler.removeMessages(3)//计时
        }
        if (dwLive != null) {
            // Stops and destroys the replay instance, then releases the document view.
            dwLive?.stop()
            dwLive?.onDestroy()
            if (liveDocView != null) {
                liveDocView.release()
            }
        }
        finish()
    }
}
