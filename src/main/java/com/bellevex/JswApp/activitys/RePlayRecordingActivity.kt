/*
 * Plays a recorded lesson with AliPlayer on a SurfaceView and surrounds it with overlay controls,
 * touch gestures for seek, volume and brightness, speed and quality pickers, and a one-tab pager
 * below the video. A main-looper Handler drives the timing: message 1 hides the overlay, message 2
 * uploads a watch log every 60 seconds, and message 3, sent each second by a self-reposting
 * Runnable, counts watched seconds and may fetch the point task list once. The player's info
 * listener keeps actionProgress and fastSeekProgress at the current position in milliseconds, and
 * the seek bar, gestures, quality switch and logs all read those strings. Moving on either logs
 * into the replay SDK and hands off to RePlayActivity, or calls nextVideo, which posts the old
 * lesson's log, restarts the timers and asks the server for saved progress. Leaving goes through
 * finishActivity, and the player is released and the activity finished only when the final log
 * request returns.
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
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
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
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.QualityBean
import com.bellevex.JswApp.entity.RespMyClassTaskBean
import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.entity.SpeedBean
import com.bellevex.JswApp.entity.requestbean.BaseRequestBean
import com.bellevex.JswApp.entity.requestbean.WatchBean
import com.bellevex.JswApp.event.PaySuccessEvent
import com.bellevex.JswApp.fragments.LiveCommentFragment
import com.bellevex.JswApp.fragments.RePlayRecordingAboutFragment
import com.bellevex.JswApp.fragments.RePlayRecordingClassFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.TCTimeUtils
import com.bellevex.JswApp.utils.TimeUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.VideoGestureUtil
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChooseQualityWindow
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.bellevex.JswApp.views.popwindow.ChooseSpeedWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_replay_local.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import android.widget.LinearLayout

/**
 * Registers itself as the share callback for the UMeng share flow and as the gesture listener that
 * initView hands to its GestureDetector.
 */
class RePlayRecordingActivity : BaseActivity(), UMShareListener, GestureDetector.OnGestureListener {

    /**
     * Created and registered with the WeChat SDK in initView.
     */
    private var msgApi: IWXAPI? = null
    /**
     * Holds one fragment: the related-courses list for a public class, or the lesson catalogue
     * otherwise. It is handed to PagerFragmentAdapter in initData.
     */
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Created once in initVodPlayer and released by AddUserCourseActionLogObserver just before the
     * activity finishes.
     */
    internal var aliPlayer: AliPlayer? = null
    /**
     * Only read by the full-screen toggle, which shows the quality button in landscape when this
     * is 0.
     */
    internal var playType = 0
    private var speedList = arrayListOf<SpeedBean>()
    /**
     * Id of the lesson now playing. It is filled from the intent and replaced in nextVideo, and it
     * goes with every log, watch report, progress query and analytics event.
     */
    var relationId = ""
    var skuId = ""
    /**
     * Defaults to "1" unless the intent carries examType; getList sends it with the lesson list
     * request.
     */
    var examType = "1"
    /**
     * Last reported playback position in milliseconds, kept as a decimal string. Logs divide it by
     * 1000, so 95400 is sent as "95".
     */
    var actionProgress = "0"
    private var aboutFragment: RePlayRecordingAboutFragment? = null
    internal var liveClassFragment: RePlayRecordingClassFragment? = null
    /**
     * True whenever the intent has the key at all, whatever its value. It picks the tab content,
     * hides sharing for private classes, shows nextIv in full screen, and gates the point task.
     */
    var isPublicClass = true
    /**
     * Snapshot of actionProgress taken when the quality changes, so the new source resumes where
     * the old one was. nextVideo resets it to "0".
     */
    var seekProgress = "0"
    /**
     * Position in milliseconds that a horizontal swipe steps from. The info listener keeps it
     * equal to the real position except while scrollFlag is set, and the touch listener seeks to
     * it when the finger lifts.
     */
    var fastSeekProgress = "0"
    /**
     * Quality choices for the current lesson, shown by showQualityPop and replaced wholesale in
     * nextVideo.
     */
    var qualityList = arrayListOf<QualityBean>()
    private var audiomanager: AudioManager? = null
    private var gestureDetector: GestureDetector? = null
    private var customeDialog: CustomWaitDialog? = null
    /**
     * When the intent has this key, the comment and share buttons stay hidden even for a public
     * class.
     */
    private var isMock = false

    internal var list: MutableList<RespMyClassTaskBean.DataBean> = ArrayList()
    private var aboutList: MutableList<RespUpdateClassBean.DataBean> = ArrayList()
    /**
     * Lessons of the current course in play order. The next button looks up the current lesson
     * here by id and moves to the one after it.
     */
    var listItem: MutableList<RespMyClassTaskBean.DataBean.ListLesperiodBean>? = ArrayList()
    /**
     * Set by GainAppWatchPointObserver once the watch points are granted. After that, tapping the
     * score card only shows a toast.
     */
    var doScare = false
    private var exitPopWindow: ChooseNormalWindow? = null
    /**
     * True while the user drags the seek bar or swipes to seek. The info listener skips its
     * updates then, so the thumb and time text do not jump back to the playing position under the
     * finger.
     */
    private var scrollFlag = false
    /**
     * Set in onDown and cleared at the end of onScroll, so the gesture kind is chosen only on the
     * first scroll event of each touch.
     */
    private var firstScroll: Boolean = false
    private var speedWindow: ChooseSpeedWindow? = null
    private var qualityWindow: ChooseQualityWindow? = null
    /**
     * Seconds counted by message 3 since the last upload. Each log sends it, and it is zeroed
     * after the periodic log, in nextVideo, and when finishing.
     */
    internal var duration = 0
    /**
     * Seconds since the activity started. nextVideo does not reset it. Message 3 compares it with
     * a random share of the video length.
     */
    private var activityDuration = 0L
    /**
     * Math.random() lies in [0, 1), so this lies in [10, 61) and its toInt() is 10 to 60. For
     * example, 0.5 gives 35.5, which is used as 35.
     */
    var random = 10 + Math.random() * (60 - 10 + 1) //随机10-60%的时间

    /**
     * Order matters here. The audio, gesture and brightness state must exist before any touch
     * arrives, the timers start before the player is built, and the first auto-hide of the overlay
     * is scheduled five seconds out.
     */
    override fun initView() {
        audiomanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        gestureDetector = GestureDetector(this, this)
        maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC) //获取系统最大音量
        currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC) //获取当前值

        mVideoGestureUtil = VideoGestureUtil(this)
        // Baseline for the brightness gesture, from 0 to 1. The touch listener replaces it when a
        // brightness drag ends.
        mBrightness = getBrightness()

        customeDialog = CustomWaitDialog(this, false)
        //注册微信
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WECHAT_APP_ID")
        //注册eventbus
        EventBus.getDefault().register(this)

        /*设置屏幕常亮*/
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val layoutParams = liveRl?.layoutParams
        // Keeps the player area at 16:9 of the screen width with integer math. For example, a
        // width of 1080 gives 1080 * 9 / 16 = 607.
        layoutParams?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        liveRl?.layoutParams = layoutParams
        // The order of these four entries has to match the position-to-rate mapping in
        // showSpeedPop. Their titles also have to match the strings nextVideo compares against
        // speedTv.
        var i = 0
        while (i < 4) {
            val speedBean = SpeedBean()
            when (i) {
                0 -> speedBean.title = "0.8x"
                1 -> speedBean.title = "1.0x"
                2 -> speedBean.title = "1.25x"
                3 -> speedBean.title = "1.5x"
            }
            speedList.add(speedBean)
            i++
        }
        // Message 1 is handled by titleAnimatorHide, so the controls slide away five seconds after
        // the screen opens.
        val msg = Message()
        msg.what = 1
        handler.sendMessageDelayed(msg, 5000)
        // Epoch milliseconds as a string. It goes with every log as the start of the current watch
        // span and is renewed in nextVideo.
        startTime = System.currentTimeMillis().toString()
        initTimer()
        initVodPlayer(this)
    }

    /**
     * Reads the launch extras and picks the tab layout. skuId and examType are read before the
     * public/private branch because the about fragment and getList use them.
     */
    override fun initData() {
        // The guide screen opens until that preference becomes true. Nothing in this activity sets
        // it.
        if (!(SPUtils.getBooleanPreference(this,
                "jswApp",
                "beginners_guide_recording", false))) {
            startActivity(Intent(this, GuideRecordingActivity::class.java))
        }
        commentIv.visibility = View.VISIBLE
        shareIv.visibility = View.VISIBLE
        if (intent.hasExtra("relationId")) {
            relationId = intent.getStringExtra("relationId")!!
            // Reported as soon as the id is known. Its observer ignores both outcomes.
            sendWatchLesData()
        }
        if (intent.hasExtra("title")) {
            titleTv.text = intent.getStringExtra("title")
        }
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")!!
        }
        if (intent.hasExtra("examType")) {
            examType = intent.getStringExtra("examType")!!
        }
        // Presence of the key decides the class kind; a false boolean extra still counts as
        // public.
        isPublicClass = intent.hasExtra("isPublicClass")
        if (isPublicClass) {
            liveLine.visibility = View.GONE
            shareIv.visibility = View.VISIBLE
            commentIv.visibility = View.VISIBLE
            val titles = arrayOf("相关课程")
            liveLine.visibility = View.VISIBLE
            aboutFragment = RePlayRecordingAboutFragment().newInstance(skuId)
            fragmentList.add(aboutFragment!!)
            liveVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, titles)
            liveTb.setupWithViewPager(liveVp)
        } else {
            shareIv.visibility = View.GONE
            commentIv.visibility = View.VISIBLE
            val titlesPrivate = arrayOf("课程目录")
            liveClassFragment = RePlayRecordingClassFragment()
            fragmentList.add(liveClassFragment!!)
            liveVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, titlesPrivate)
            liveTb.setupWithViewPager(liveVp)
            getList()
        }
        // Checked after the branch above so it can override the button visibility set there.
        isMock = intent.hasExtra("isMock")
        if (isMock) {
            commentIv.visibility = View.GONE
            shareIv.visibility = View.GONE
        }
        // Type 0 marks the first load. nextVideo later passes 1, and UserCourseProgressObserver
        // receives the type.
        getUserCourseProgresByRelationId(0, "")
    }

    override fun getContentView(): Int {
        return R.layout.activity_replay_local
    }

    /**
     * Fetches the lesson list for skuId and examType and hands it to ClassListObserver.
     * bindToLifecycle disposes the request at the matching lifecycle event.
     */
    fun getList() {
        RetrofitFactory.getFactory().createService()
            .listUserCourseLespBySkuId(skuId, examType)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassListObserver(this))
    }

    override fun initListener() {
        commentIv.setOnClickListener(this)
        shareIv.setOnClickListener(this)
        backIv.setOnClickListener(this)
        autoSizeIv.setOnClickListener(this)
        startIv.setOnClickListener(this)
        speedTv.setOnClickListener(this)
        qualityTv.setOnClickListener(this)
        videoPlayer.setOnClickListener(this)
        nextIv.setOnClickListener(this)
        scoreLl.setOnClickListener(this)
        scoreIv.setOnClickListener(this)
        // The seek bar works in percent. Its value is only stored while dragging and applied on
        // release.
        replaySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
                mProgress = i
            }

            // Setting scrollFlag stops the info listener from moving the thumb while the user
            // holds it.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                scrollFlag = true
                val map = hashMapOf<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this@RePlayRecordingActivity, "event238", map)
            }

            // The seek uses the percent against the total length in milliseconds. For example, 40
            // on a 600000 ms video seeks to 240000.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                scrollFlag = false
                var aliPlayerLast = aliPlayer
                runOnUiThread {
                    if (isFinishing) return@runOnUiThread
                    // allDuration stays 0 until the first position report, so a drag before that
                    // does not seek.
                    if (aliPlayerLast != null && allDuration > 0) {
                        aliPlayerLast?.seekTo(mProgress * allDuration / 100)
                    }
                }
            }
        })
         //视频控件触屏手势
        videoPlayer.setOnTouchListener(object : View.OnTouchListener {
            // ACTION_UP is handled here because GestureDetector has no callback for the end of a
            // scroll. It hides the preview, applies a pending seek and clears the gesture kind.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_UP) { //手势抬起
                    scrollFlag = false
                    scrollLl.visibility = View.GONE
                    scrollIv.visibility = View.GONE
                    scrollTv.text = ""
                    // Seeking is done once, when the finger lifts, to the preview position built
                    // up in onScroll. GESTURE_FLAG is reset here, so the next gesture starts with
                    // no kind.
                    if (GESTURE_FLAG == 1) { //调节播放位置
                        if (fastSeekProgress != null) aliPlayer!!.seekTo(fastSeekProgress.toLong())
                        else aliPlayer!!.seekTo(0)
                    }
                    // After a brightness drag, its result becomes the new baseline, so the next
                    // drag continues from the brightness now on screen.
                    if (GESTURE_FLAG == 3) mBrightness = window.attributes.screenBrightness
                    GESTURE_FLAG = 0
                }
                // onDown and onScroll here always return false. When nothing is consumed, the
                // view's own touch handling still runs, and that handling drives the click
                // listener that toggles the overlay.
                return gestureDetector!!.onTouchEvent(event)
            }
        })
    }

    /**
     * Every branch that logs an analytics event sends the same skuid and lesperiodId pair.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                // In landscape, back first returns to portrait and hides the speed and quality
                // buttons. Only in portrait does it ask to leave.
                if (ButtonUtils.isFastDoubleClick()) return
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility = View.GONE
                    qualityTv.visibility = View.GONE
                } else {
                    showExitPop("您确认结束观看吗？", false)
                }
            }
            R.id.shareIv -> {
                val map = hashMapOf<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event242", map)
                showSharePop()
            }
            R.id.commentIv -> {
                val map = hashMapOf<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event243", map)
                val dialog = LiveCommentFragment().newInstance(skuId, relationId)
                dialog.show(supportFragmentManager, "custom")
            }
            R.id.autoSizeIv -> {
                val map = hashMapOf<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event240", map)
                // Either portrait value switches to landscape. Anything else, landscape included,
                // switches back to sensor portrait.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    autoSizeIv.setImageResource(R.drawable.icon_video_small)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    speedTv.visibility = View.VISIBLE
                    if (playType == 0) qualityTv.visibility = View.VISIBLE
                } else {
                    requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
                    speedTv.visibility = View.GONE
                    qualityTv.visibility = View.GONE
                }
            }
            R.id.videoPlayer -> {
                titleAnimatorAuto()
            }
            R.id.startIv -> {
                val map = hashMapOf<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event237", map)
                aliPlayer?.let {
                    // playStatus is the last state code from the player's state listener. A
                    // finished video is rewound to 0 before playing again.
                    when (playStatus) {
                        3 -> { // 播放中
                            it.pause()
                            startIv.isSelected = false
                        }
                        6 -> { // 播放完成
                            it.seekTo(0)
                            it.start()
                            startIv.isSelected = true
                        }
                        else -> {
                            it.start()
                            startIv.isSelected = true
                        }
                    }

                }
            }
            R.id.speedTv -> {
                val map = hashMapOf<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event239", map)
                // The speed picker opens only once a player exists, since its callback calls the
                // player with !!.
                aliPlayer?.let {
                    showSpeedPop()
                }
            }
            R.id.qualityTv -> {
                val map = hashMapOf<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event241", map)
                showQualityPop()
            }
            R.id.nextIv -> {
                val map = hashMapOf<String, String>()
                map["skuid"] = skuId
                map["lesperiodId"] = relationId
                MobclickAgent.onEvent(this, "event244", map)
                //继续播放下一个视频
                val dataTemp = listItem
                if (dataTemp != null && dataTemp.isNotEmpty()) {
                    for (i in dataTemp.indices) {
                        if (dataTemp[i].id == relationId) moviePosition = i
                        dataTemp[i].isCheck = false
                    }
                    // At the last lesson, only the toast is shown and nothing else runs.
                    if (moviePosition + 1 >= dataTemp.size) {
                        toast("暂无可继续观看课程，去做会题吧~")
                        return
                    } else {
                        moviePosition += 1
                        dataTemp[moviePosition].isCheck = true
                    }

                    // Types 1, 4, 5 and 6 are played through the replay SDK. Its login values come
                    // from the query parameters of urlLivePlayback.
                    val resType = dataTemp[moviePosition].type
                    if (resType == "1" || resType == "5" || resType == "4" || resType == "6") {
                        var modelDataTemp = dataTemp[moviePosition].urlLivePlayback
                        if (modelDataTemp != null && modelDataTemp.isNotEmpty()) {
                            val uri = Uri.parse(dataTemp[moviePosition].urlLivePlayback)
                            var userid = uri.getQueryParameter("userid") ?: ""
                            var roomid = uri.getQueryParameter("roomid") ?: ""
                            var liveid = uri.getQueryParameter("liveid") ?: ""
                            var recordid = uri.getQueryParameter("recordid") ?: ""
                            var viewerToken = App.instance.ccToken ?: ""
                            var teacherId = dataTemp[moviePosition].teacherId ?: ""
                            var id = dataTemp[moviePosition].id
                            var title = dataTemp[moviePosition].name ?: ""
                            // Types 1 and 5 map to exam type "1", and every other type here maps
                            // to "2".
                            var examType = if (dataTemp[moviePosition].type == "1") "1" else if (dataTemp[moviePosition].type == "5") "1" else "2"

                            // On a successful login this activity hands off to RePlayActivity and
                            // finishes, so nothing after this call runs for replay lessons.
                            loginToCcReplay(userid, roomid, liveid, recordid,
                                viewerToken,
                                teacherId,
                                id,
                                skuId,
                                title,
                                examType)
                            return
                        } else toast("回放生成中，请稍后重试")
                    } else {
                        //显示清晰度内容
                        val resTempList = arrayListOf<QualityBean>()
                        var mediaBean: QualityBean
                        if (dataTemp[moviePosition].urlVideoBd != null) {
                            var urlVideoBd = dataTemp[moviePosition].urlVideoBd
                            if (urlVideoBd.isNotEmpty()) {
                                mediaBean = QualityBean()
                                mediaBean.url = dataTemp[moviePosition].urlVideoBd
                                mediaBean.title = "标清"
                                resTempList.add(mediaBean)
                            }
                        }
                        if (dataTemp[moviePosition].urlVideoHd != null) {
                            var urlVideoBd = dataTemp[moviePosition].urlVideoHd
                            if (urlVideoBd.isNotEmpty()) {
                                mediaBean = QualityBean()
                                mediaBean.url = dataTemp[moviePosition].urlVideoHd
                                mediaBean.title = "高清"
                                resTempList.add(mediaBean)
                            }
                        }
                        if (dataTemp[moviePosition].urlVideoSource != null) {
                            var urlVideoBd = dataTemp[moviePosition].urlVideoSource
                            if (urlVideoBd.isNotEmpty()) {
                                mediaBean = QualityBean()
                                mediaBean.url = dataTemp[moviePosition].urlVideoSource
                                mediaBean.title = "原画"
                                resTempList.add(mediaBean)
                            }
                        }
                        // With no usable source, only the toast shows and the current video keeps
                        // playing.
                        if (resTempList.isEmpty()) {
                            toast("回放生成中，请稍后重试")
                            return
                        }
                        // Highlights the new lesson in the catalogue tab before switching the
                        // player over.
                        liveClassFragment?.setSelect(dataTemp[moviePosition].id)
                        nextVideo(dataTemp[moviePosition].name,
                            dataTemp[moviePosition].id,
                            resTempList)
                    }
                }
            }
            // After the points are granted, a tap only reports them. Otherwise it asks the server
            // for them.
            R.id.scoreLl -> {
                if (doScare) {
                    toast("您已领取" + scoreTv.text + "积分，可在“我的积分”中查看")
                } else {
                    gainAppWatchPoint()
                }
            }
            // Hides the small score icon and slides the score card in from the right edge.
            // CardSlideToLeftAnimatorListener receives isHide true.
            R.id.scoreIv -> {
                scoreIv.visibility = View.INVISIBLE
                scoreLl.let { cardSlideToLeft(it, true) }
            }
        }
    }

    /**
     * Dismissed in onDestroy if it is showing.
     */
    var popWindow: ChooseShareWindow? = null
    /**
     * The share link carries the lesson and sku ids. The bitmap is loaded asynchronously with
     * Glide, and ShareTargetListener receives the web item and this activity when it arrives.
     */
    private fun showSharePop() {
        var thumb: UMImage? = null
        var web = UMWeb("https://m.share-host.example/#/record?lesperiodId=${relationId ?: ""}&skuId=$skuId&sourceFrom=public&sourceType=Android")
        web.title = "这个课很不错呢，进来听听吧～${titleTv.text}"
        web.description = "云学堂小师兄您一起学习，在职场道路一起飞～"
        Glide.with(this)
            .asBitmap()
            .load(R.drawable.icon_share_two)
            .into(object : ShareTargetListener(thumb, this@RePlayRecordingActivity, web) {
            })
    }


    /**
     * Landscape switches to the full-screen layout, and every other orientation restores the
     * portrait layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true)
        } else {
            fullScreen(false)
        }
    }

    /**
     * Full screen hides the tabs, pager and divider lines and lets the player fill its parent. The
     * next button shows only for private classes. Portrait restores the 16:9 height and always
     * hides the next button.
     */
    private fun fullScreen(isFull: Boolean) {
        if (isFull) {
            teacherLine.visibility = View.GONE
            liveTb.visibility = View.GONE
            liveLine.visibility = View.GONE
            liveVp.visibility = View.GONE
            if (!isPublicClass) {
                nextIv.visibility = View.VISIBLE
            }
            val layoutParams = liveRl?.layoutParams
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            liveRl?.layoutParams = layoutParams

            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()
        } else {
            teacherLine.visibility = View.VISIBLE
            liveTb.visibility = View.VISIBLE
            liveLine.visibility = View.VISIBLE
            liveVp.visibility = View.VISIBLE
            nextIv.visibility = View.GONE
            val layoutParams = liveRl?.layoutParams
            layoutParams?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            liveRl?.layoutParams = layoutParams

            this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()
        }
    }

    /**
     * The overlay's visible state decides the toggle. If it is shown, it hides; otherwise both
     * bars slide back to translationY 0, and another auto-hide is queued five seconds later.
     */
    private fun titleAnimatorAuto() {
        if (videoTopLl?.isShown!!) titleAnimatorHide()
        else {
            videoLl?.visibility = View.VISIBLE
            videoTopLl?.visibility = View.VISIBLE
            val shiftAnimator = ObjectAnimator.ofFloat(videoLl,
                "translationY",
                0f)
            val shiftAnimatorTitle = ObjectAnimator.ofFloat(videoTopLl,
                "translationY",
                0f)
            val set = AnimatorSet()
            set.play(shiftAnimatorTitle).with(shiftAnimator)
            set.duration = 500
            set.start()
            val msg = Message()
            msg.what = 1
            handler.sendMessageDelayed(msg, 5000)

            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }
            })
        }
    }

    /**
     * The bottom bar moves down by its own height and the top bar up by its own height. Only when
     * the animation ends do they become GONE, and that GONE state is what the isShown check here
     * and in titleAnimatorAuto reads.
     */
    private fun titleAnimatorHide() {
        if (videoTopLl?.isShown!!) {
            //由于第一次视图在最上面，或者在最左面，所以是负的
            val shiftAnimator = ObjectAnimator.ofFloat(videoLl,
                "translationY",
                videoLl.height.toFloat())
            val shiftAnimatorTitle = ObjectAnimator.ofFloat(videoTopLl,
                "translationY",
                -1 * videoTopLl.height.toFloat())

            val set = AnimatorSet()
            set.play(shiftAnimatorTitle).with(shiftAnimator)
            set.duration = 500
            set.start()
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    videoLl?.visibility = View.GONE
                    videoTopLl?.visibility = View.GONE
                    // Any auto-hide still queued is dropped, since the overlay is already hidden.
                    handler.removeMessages(1)
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }
            })
        }
    }

    /**
     * The confirm button calls finishActivity, which only posts the final log. The activity
     * actually closes when that request's observer runs.
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        exitPopWindow = ChooseNormalWindow(this,
            title,
            "取消",
            ContextCompat.getColor(this, R.color.color_666666),
            "确定",
            ContextCompat.getColor(this, R.color.color_FF4E00),
            isAlone,
            {
                when (it.id) {
                    R.id.leftTv -> {
                        exitPopWindow?.dismiss()
                    }
                    R.id.rightTv -> {
                        exitPopWindow?.dismiss()
                        finishActivity()
                    }
                }
            })
        exitPopWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * super is not called, so back never closes the screen directly. Leaving always goes through
     * the confirm popup and the final log.
     */
    override fun onBackPressed() {
        if (ButtonUtils.isFastDoubleClick()) return
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            autoSizeIv.setImageResource(R.drawable.icon_video_enlarge)
            speedTv.visibility = View.GONE
            qualityTv.visibility = View.GONE
        } else {
            showExitPop("您确认结束观看吗？", false)
        }
    }

    /**
     * Player state code from setOnStateChangedListener; startIv compares it with 3 for playing and
     * 6 for finished.
     */
    private var playStatus = 0
    /**
     * Index in listItem of the lesson now playing, kept across presses of the next button.
     */
    private var moviePosition = 0

    /**
     * Builds the player only once. Its video output follows the SurfaceView's surface lifecycle,
     * and its listeners keep the play button, the state code and the position fields in step with
     * playback.
     */
    private fun initVodPlayer(context: Context?) {
        if (aliPlayer != null) { //视频播放器为空时候，新建播放器

        } else {
            aliPlayer = AliPlayerFactory.createAliPlayer(context)
            //设置画面拉伸正常
            aliPlayer?.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
            //设置界面加载监听事件

            val surfaceView = findViewById<SurfaceView>(R.id.videoPlayer)
            surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceChanged(holder: SurfaceHolder,
                                            format: Int,
                                            width: Int,
                                            height: Int) {
                    // The player is told of size changes so it can redraw into the resized
                    // surface.
                    aliPlayer?.surfaceChanged()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    // The surface is detached when it is destroyed, so the player never draws into
                    // a dead surface.
                    aliPlayer?.setSurface(null)
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    aliPlayer?.setSurface(holder.surface)
                }
            })
            aliPlayer?.setOnStateChangedListener { p0 ->
                playStatus = p0 // 获取播放中的状态
            }
            aliPlayer?.setOnPreparedListener {
                // Playback starts as soon as a source is prepared, both on first load and after a
                // quality switch.
                aliPlayer?.start()
                startIv.isSelected = true
            }
            aliPlayer?.setOnErrorListener { errorInfo ->
                val msg = errorInfo.code.toString() + ":" + errorInfo.msg
                toast(msg)
                // After an error the code and message are shown as a toast, and the player is
                // stopped rather than retried.
                aliPlayer?.stop()
                startIv.isSelected = false
            }
            aliPlayer?.setOnCompletionListener {
                // On completion the player pauses, and the state listener records the finished
                // state that startIv checks to rewind.
                aliPlayer?.pause()
                startIv.isSelected = false
            }
            aliPlayer?.setOnInfoListener { bean ->
                if (bean.code == InfoCode.CurrentPosition) { //播放的当前位置
                    // The view updates run through post on the seek bar, so they happen on the UI
                    // thread.
                    replaySeekBar?.post {
                        if (scrollFlag) {
                            return@post
                        }
                        var extraValue = bean.extraValue
                        // The total length is re-read on every report, so every other use of
                        // allDuration sees it once playback has begun.
                        allDuration = aliPlayer!!.duration
                        actionProgress = extraValue.toString()
                        fastSeekProgress = extraValue.toString()
                        timeTv.text = TimeUtil.getFormatTime(extraValue) + "/" + TimeUtil.getFormatTime(
                            allDuration)
                        if (allDuration > 0) {
                            // Percent of the whole. For example, 90000 ms into a 600000 ms video
                            // sets the bar to 15.
                            replaySeekBar.progress = (extraValue * 100 / allDuration).toInt()
                        }
                    }
                }
            }
            aliPlayer.let {
                it?.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
                    override fun onLoadingEnd() {
                    }

                    override fun onLoadingBegin() {
                    }

                    override fun onLoadingProgress(p0: Int, p1: Float) {

                    }


                })
            }
        }
    }


    /**
     * Total length in milliseconds from the player. It stays 0 until the first position report,
     * and every division by it is guarded.
     */
    var allDuration = 0L
    /**
     * Latest seek bar value in percent, applied only when the drag ends.
     */
    var mProgress = 0
    /**
     * GestureDetector相关
     */
    var mVideoGestureUtil: VideoGestureUtil? = null
    /**
     * Upper bound of the music stream volume, read once in initView and used as the 100% mark in
     * the volume gesture.
     */
    private var maxVolume = 0
    private var currentVolume = 0 // 当前音量
    private var GESTURE_FLAG = 0 // 0 没有作用 1 调节进度 2 调节音量 3 调节亮度
    /**
     * Starts at -1 but is replaced in initView by getBrightness, so gestures always start from a
     * value between 0 and 1.
     */
    private var mBrightness = -1f // 亮度

    /**
     * Makes sure getAppPointTaskList is requested at most once per activity.
     */
    private var hasGetScore = false
    /**
     * Sends the seconds counted since the last log, the span's start time, the lesson id and the
     * position in seconds. With isFinish true, its observer tears down the player and timers and
     * finishes on success and on failure alike.
     */
    private fun addUserCourseActionLog(currentPosition: String, isFinish: Boolean) {

        // The request is kept until onDestroy, so a pause does not dispose it.
        RetrofitFactory.getFactory()
            .createService()
            .addUserCourseActionLog("1", duration.toString(), startTime, relationId, currentPosition, "1")
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddUserCourseActionLogObserver(this, isFinish))
    }


    /**
     * The server's last saved position for relationId goes to UserCourseProgressObserver together
     * with the type.
     */
    private fun getUserCourseProgresByRelationId(type: Int, videoUrl: String?) {
        RetrofitFactory.getFactory()
            .createService()
            .lastLesperiodRecordByLesperiodId(relationId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserCourseProgressObserver(this, type))
    }

    /**
     * 展示清晰度
     */
    fun showQualityPop() {
        // Only the chosen row is marked. The new source resumes at the last reported position, and
        // the seek is issued before prepare, whose listener then starts playback.
        qualityWindow = ChooseQualityWindow(this, qualityList, qualityTv.text.toString()) { parent, view, position, id ->
            for (index in 0 until qualityList.size) {
                qualityList[index].isCheck = index == position
            }
            //播放视频
            //获取播放位置
            seekProgress = actionProgress
            var source = UrlSource()
            // The chosen URL's host prefix is rewritten before the player receives it.
            source.uri = qualityList[position].url.replace("https://vod-origin.example", "http://media-cdn.example", false)
            aliPlayer?.setDataSource(source)
            aliPlayer?.seekTo(seekProgress.toLong())
            aliPlayer?.prepare()
            qualityTv.text = qualityList[position].title
            qualityWindow?.refreshData()
            qualityWindow?.dismiss()
        }
        qualityWindow?.showAtLocation(allLl, Gravity.RIGHT, 0, 0)
    }

    /**
     * 展示倍速
     */
    fun showSpeedPop() {
        // The picker position maps to rates in the same order as speedList was built in initView.
        speedWindow = ChooseSpeedWindow(this, speedList, speedTv.text.toString()) { parent, view, position, id ->
            speedTv.text = speedList[position].title
            when (position) {
                0 -> aliPlayer!!.setSpeed(0.8f)
                1 -> aliPlayer!!.setSpeed(1.0f)
                2 -> aliPlayer!!.setSpeed(1.25f)
                3 -> aliPlayer!!.setSpeed(1.5f)
            }
            for (index in 0 until speedList.size) {
                speedList[index].isCheck = index == position
            }
            speedWindow?.refreshData()
            speedWindow?.dismiss()
        }
        speedWindow?.showAtLocation(allLl, Gravity.RIGHT, 0, 0)
    }

    private var startTime = ""//开始计时时间
    /**
     * The old lesson's log is posted before relationId is replaced, so it is credited to the
     * lesson being left. Then the timers restart from zero for the new one.
     */
    fun nextVideo(name: String, relationId: String, qualityList: List<QualityBean>) {
        // The pending periodic upload is dropped so it cannot fire between the two lessons.
        handler.removeMessages(2)
        //提交之前的数据
        addUserCourseActionLog((actionProgress.toLong() / 1000).toString(), false)
        startTime = System.currentTimeMillis().toString()
        handler.removeMessages(3)
        // The old tick Runnable must be removed before initTimer replaces it. Otherwise it keeps
        // reposting itself and the seconds count twice as fast.
        handler.removeCallbacks(runnable!!)
        duration = 0
        initTimer()
        this.relationId = relationId
        seekProgress = "0"
        actionProgress = "0"
        titleTv.text = name
        this.qualityList.clear()
        this.qualityList.addAll(qualityList)
        //默认清晰度
        var videoUrl = ""
        // Keeps the quality the viewer chose if the new lesson offers the same label. For example,
        // with high quality selected and the new list offering standard and high, the high URL is
        // used.
        for (i in qualityList) {
            if (i.title == qualityTv.text.toString()) {
                videoUrl = i.url
                i.isCheck = true
            } else {
                i.isCheck = false
            }
        }
        // If the current quality label is not offered by the new lesson, the first entry is used
        // and the label follows it. The caller passes a list with at least one entry.
        if (videoUrl.isEmpty()) {
            videoUrl = this.qualityList[0].url
            qualityTv.text = this.qualityList[0].title
        }
        if (aliPlayer != null) {
            aliPlayer?.pause()
            // The chosen speed is applied again for the new lesson, using speedTv's text as the
            // record of it.
            when (speedTv.text.toString()) {
                "0.8x" -> aliPlayer!!.setSpeed(0.8f)
                "1.0x" -> aliPlayer!!.setSpeed(1.0f)
                "1.25x" -> aliPlayer!!.setSpeed(1.25f)
                "1.5x" -> aliPlayer!!.setSpeed(1.5f)
            }
            getUserCourseProgresByRelationId(1, videoUrl)
        }
    }

    /**
     * Shows the wait dialog while the replay SDK login runs. Each callback switches to the UI
     * thread and does nothing if the activity is already finishing.
     */
    private fun loginToCcReplay(userId: String,
                                roomId: String,
                                liveId: String,
                                recordId: String,
                                viewerToken: String,
                                teacherId: String,
                                id: String,
                                skuId: String,
                                title: String,
                                examType: String) {
        customeDialog?.show()
        //调用require登录直播间
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId
        replayLoginInfo.roomId = roomId
        replayLoginInfo.liveId = liveId
        replayLoginInfo.recordId = recordId
        replayLoginInfo.viewerToken = viewerToken
        replayLoginInfo.viewerName = App.instance.user_2!!.nickname
        val dwLiveReplay = DWLiveReplay.getInstance()
        dwLiveReplay.startLogin(replayLoginInfo, object : DWLiveReplayLoginListener {
            override fun onException(e: DWLiveException) {
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    customeDialog?.dismiss()
                    // On failure the dialog closes and the viewer stays on the current lesson with
                    // no message.
                    e.printStackTrace()
                }
            }

            override fun onLogin(p0: TemplateInfo?, p1: Viewer?) {
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    // On success, RePlayActivity opens with the lesson's ids, title and exam type,
                    // and this screen leaves through the same final-log path as the exit popup.
                    startActivity(Intent(this@RePlayRecordingActivity,
                        RePlayActivity::class.java).putExtra("teacherId", teacherId)
                        .putExtra("relationId", id).putExtra("title", title).putExtra("examType",
                            examType).putExtra("skuId", skuId))
                    customeDialog?.dismiss()
                    finishActivity()
                }
            }

        })
    }

    /**
     * Leaving is asynchronous. AddUserCourseActionLogObserver stops and releases the player,
     * clears the handler and finishes once the request succeeds or fails.
     */
    fun finishActivity() {
        //提交之前的数据
        addUserCourseActionLog((actionProgress.toLong() / 1000).toString(), true)
    }



    /**
     * Each run posts a message 3 tick and reposts itself one second later. It is removed in
     * nextVideo, in onDestroy and by the finishing observer.
     */
    var runnable: Runnable? = null
    private fun initTimer() {
        runnable = Runnable { //每秒计时
            handler.sendEmptyMessage(3)
            handler.postDelayed(runnable!!, 1000)
        }
        // The first periodic upload comes a minute after the timer starts, then message 2
        // reschedules itself.
        handler.sendEmptyMessageDelayed(2, 60 * 1000)
        // An immediate tick starts the count at once, so the first minute's log reports about 61
        // seconds rather than 60.
        handler.sendEmptyMessage(3)
        handler.postDelayed(runnable!!, 1000)
    }

    /**
     * Bound to the main looper, so every message and the tick Runnable run on the UI thread
     * alongside the view work they do.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> { //上下布局隐藏
                    titleAnimatorHide()
                }
                2 -> { //上传播放时间
                    // Uploads the seconds counted this minute, zeroes the counter and queues the
                    // next upload 60 seconds out.
                    addUserCourseActionLog((actionProgress.toLong() / 1000).toString(), false)
                    duration = 0
                    sendEmptyMessageDelayed(2, 60 * 1000)
                }
                3 -> { //每秒计时
                    duration++
                    activityDuration++
                    if (activityDuration == (random.toInt() * allDuration / 1000 / 100) && !hasGetScore && !isPublicClass) { //isPublicClass为false-私课
                        hasGetScore = true
                        getAppPointTaskList()
                    }
                }
            }
        }
    }

    /**
     * Called by the share SDK when sharing completes.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this@RePlayRecordingActivity, "分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        // The keyboard may still be open from the share flow when the user cancels.
        ToolUtils.HideKeyboard(allLl as View?)
        ToastUtil.showShort(this@RePlayRecordingActivity, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this@RePlayRecordingActivity, "分享失败")
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }

    /**
     * Playback resumes whenever the activity returns to the foreground, and the play button shows
     * the playing state.
     */
    override fun onResume() {
        super.onResume()
        if (aliPlayer != null) {
            aliPlayer?.start()
            startIv.isSelected = true
        }
    }

    /**
     * Playback pauses whenever the activity leaves the foreground, so sound does not continue in
     * the background.
     */
    override fun onPause() {
        super.onPause()
        if (aliPlayer != null) {
            aliPlayer?.pause()
            startIv.isSelected = false
        }
    }

    /**
     * Clears all handler work so no tick, upload or auto-hide runs after destruction. Each popup
     * still showing is dismissed so no window outlives the activity, and EventBus is unregistered
     * before super runs.
     */
    override fun onDestroy() {
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
        }
        customeDialog?.dismiss()
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow?.dismiss()
            }
        }
        if (speedWindow != null) {
            if (speedWindow!!.isShowing) {
                speedWindow?.dismiss()
            }
        }
        if (exitPopWindow != null) {
            if (exitPopWindow!!.isShowing) {
                exitPopWindow?.dismiss()
            }
        }
        if (qualityWindow != null) {
            if (qualityWindow!!.isShowing) {
                qualityWindow?.dismiss()
            }
        }
        //注销eventbus
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }
    /**
     * Taps are left to the view's click listener, which toggles the overlay.
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    /**
     * Marks the next onScroll as the first of this touch, so that event picks the gesture kind.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        firstScroll = true
        return false
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    /**
     * Each scroll event moves the seek preview by a fixed 5 seconds, however far the finger
     * travelled. Volume and brightness are applied as the finger moves, but the seek is applied
     * only on ACTION_UP.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        val mOldX = e1!!.x
        val mOldY = e1!!.y
        val mEndY = e2!!.rawY
        val volume: Int
        val brightness: Float
        val windowWidth = liveRl?.width
        // The gesture kind is fixed on the first scroll event after onDown. A mostly horizontal
        // move seeks. A vertical move in the right two fifths changes volume, and one in the left
        // two fifths changes brightness. For example, with a width of 1000 px, x > 600 is volume
        // and x < 400 is brightness. A vertical start in the middle fifth leaves GESTURE_FLAG at
        // 0.
        if (firstScroll) {
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                GESTURE_FLAG = 1 // 进度
            } else {
                if (mOldX > windowWidth!! * 3.0 / 5) { //右侧
                    GESTURE_FLAG = 2
                } else if (mOldX < windowWidth * 2.0 / 5) { // 左侧
                    GESTURE_FLAG = 3
                }
            }
        }
        when (GESTURE_FLAG) {
            1 -> {
                scrollFlag = true
                var fastProgress = fastSeekProgress.toLong()
                // distanceX is the previous x minus the current x, so a positive value means the
                // finger moved left. For example, at 3000 ms a left step gives 0 instead of -2000,
                // and at 597000 of 600000 a right step gives 600000.
                if (distanceX > 0f) { //向左划动，视频减5秒
                    if (fastProgress < 5000) fastProgress = 0
                    else fastProgress -= 5000
                } else if (distanceX <= 0f) { //向右划动，视频加5秒
                    if (fastProgress < allDuration - 5000f) {
                        fastProgress += 5000
                    } else fastProgress = allDuration
                }
                if (fastProgress < 0) fastProgress = 0
                // The bar and the stored preview position change only once the length is known,
                // but the overlay text below updates either way.
                replaySeekBar?.post({
                    timeTv.text = TCTimeUtils.formattedTime(fastProgress / 1000) + "/" + TCTimeUtils.formattedTime(
                        allDuration / 1000)
                    if (allDuration > 0) {
                        replaySeekBar.progress = (fastProgress * 100 / allDuration).toInt()
                        fastSeekProgress = fastProgress.toString()
                    }
                })
                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.GONE
                scrollTv.text = TCTimeUtils.formattedTime(fastProgress / 1000) + "/" + TCTimeUtils.formattedTime(
                    allDuration / 1000)
            }
            2 -> {
                // The volume is re-read on every event, so hardware key changes made mid-gesture
                // are kept. Moving up by at least 2 dp raises it one step and moving down lowers
                // it one step.
                currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC) // 获取当前值
                if (Math.abs(distanceY) > Math.abs(distanceX)) { // 纵向移动大于横向移动
                    when {
                        distanceY >= ToolUtils.dip2px(this, 2f) -> {
                            //音量增
                            if (currentVolume < maxVolume) {
                                currentVolume++
                            }
                        }
                        distanceY <= -ToolUtils.dip2px(this, 2f) -> {
                            //音量减
                            if (currentVolume > 0) {
                                currentVolume--
                            }
                        }
                    }
                    // Shown as a percent of the maximum. For example, step 9 of 15 shows 60%.
                    volume = currentVolume * 100 / maxVolume
                    scrollLl.visibility = View.VISIBLE
                    scrollIv.visibility = View.VISIBLE
                    scrollIv.setImageResource(R.drawable.icon_change_voice)
                    scrollTv.text = "$volume%"
                    audiomanager!!.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
                }
            }
            3 -> {
                val height = liveRl?.height
                // Brightness follows the total drag from the touch-down point, not each step. For
                // example, on a 600 px tall player, dragging up 150 px adds 150 * 2 / 600 = 0.5 to
                // the baseline, and the result is clamped to 0..1.
                if (height == 0) brightness = mBrightness
                else brightness = (e1.y - e2.y) * 2 / height!! + mBrightness
                val bright = if (brightness < 0) 0f else if (brightness > 1f) 1f else brightness
                val lpa = window.attributes
                lpa.screenBrightness = bright
                window.attributes = lpa
                scrollLl.visibility = View.VISIBLE
                scrollIv.visibility = View.VISIBLE
                scrollIv.setImageResource(R.drawable.icon_change_brightness)
                scrollTv.text = "${(bright * 100).toInt()}%"
            }
        }
        // Every later event of this touch keeps the gesture kind chosen above.
        firstScroll = false
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    /**
     * 获取当前屏幕亮度
     */
    private fun getBrightness(): Float {
        var bright = window.attributes.screenBrightness
        if (bright == -1f) {
            try {
                val now = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                if (now <= getBrightnessMax()) {
                    bright = now * 1f / getBrightnessMax()
                }
            } catch (e: Exception) {
            }
        }

        return if (bright == -1f || bright <= 0) 0.5f else bright
    }

    /**
     * 获取系统屏幕亮度上限值
     *
     */
    private fun getBrightnessMax(): Int {
        var max = 255
        try {
            val resources = Resources.getSystem()
            val identifier = resources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
            if (identifier != 0) {
                max = resources.getInteger(identifier)
            }
        } catch (e: Exception) {
        }

        return max
    }

    /**
     * Reports that this lesson is being watched. bindUntilEvent keeps the request alive until
     * onDestroy, and the observer ignores both outcomes.
     */
    private fun sendWatchLesData() {
        RetrofitFactory.getFactory()
            .createService()
            .sendWatchLesData(RetrofitFactory.getBody(WatchBean(relationId)))
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SendWatchLesDataObserver(this))
    }

    /**
     * Claims the watch points. GainAppWatchPointObserver updates the score card when the reply
     * code is 0.
     */
    private fun gainAppWatchPoint() {
        RetrofitFactory.getFactory()
            .createService()
            .gainAppWatchPoint(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GainAppWatchPointObserver(this))
    }


    /**
     * 获取任务
     */
    private fun getAppPointTaskList() {
        RetrofitFactory.getFactory()
            .createService()
            .getAppPointTaskList(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AppPointTaskListObserver(this))
    } 
    


    /**
     * The view is made visible first, then slides in from one width to the right over 500 ms.
     * CardSlideToLeftAnimatorListener handles the end, using isHide.
     */
    fun cardSlideToLeft(view: View, isHide: Boolean) {
        view.visibility = View.VISIBLE
        var translate = ObjectAnimator.ofFloat(view, "translationX",
            view.width.toFloat(),
            0f)
        val set = AnimatorSet()
        set.play(translate)
        set.duration = 500
        set.addListener(CardSlideToLeftAnimatorListener(isHide, this, view))
        set.start()
    }

    /**
     * Slides the view out to the right by its own width over 500 ms.
     * CardSlideToRightAnimatorListener handles the end.
     */
    fun cardSlideToRight(view: View) {
        var translate = ObjectAnimator.ofFloat(view, "translationX",
            0f,
            view.width.toFloat())
        val set = AnimatorSet()
        set.duration = 500
        set.play(translate)
        set.addListener(CardSlideToRightAnimatorListener(view, this))
        set.start()
    }

    /**
     * 接收支付成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {

    }



    /**
     * Only the final log acts on its reply. Success and failure run the same teardown, so leaving
     * never depends on the request going through. Periodic logs pass false and ignore the result.
     */
    class AddUserCourseActionLogObserver(private val activity: RePlayRecordingActivity, private val isFinish: Boolean) : BaseObserver<RespBaseInfo?>(activity) {
        override fun onSuccess(t: RespBaseInfo?) {
            if (isFinish) {
                activity.duration = 0
                if (activity.runnable != null) {
                    activity.handler.removeCallbacks(activity.runnable!!)
                    activity.handler.removeMessages(1)
                    activity.handler.removeMessages(2)
                    activity.handler.removeMessages(3)
                }
                if (activity.aliPlayer != null) {
                    activity.aliPlayer!!.stop()
                    activity.aliPlayer!!.release()
                }
                activity.finish()
            }
        }

        override fun onFail(e: ApiException?) {
            if (isFinish) {
                activity.duration = 0
                if (activity.runnable != null) {
                    activity.handler.removeCallbacks(activity.runnable!!)
                    activity.handler.removeMessages(1)
                    activity.handler.removeMessages(2)
                    activity.handler.removeMessages(3)
                }
                if (activity.aliPlayer != null) {
                    activity.aliPlayer!!.stop()
                    activity.aliPlayer!!.release()
                }
                activity.finish()
            }
        }
    }

    /**
     * On reply code 0, the card shows its claimed background and doScare is set. After 1.5 seconds
     * the card slides out to the right. A failure changes nothing, so the user can tap to claim
     * again.
     */
    class GainAppWatchPointObserver(private val activity: RePlayRecordingActivity) :
        BaseObserver<RespBaseInfo?>(activity) {
        override fun onSuccess(t: RespBaseInfo?) {
            if (t != null && t.code == 0) {
                activity.findViewById<LinearLayout>(R.id.scoreLl).setBackgroundResource(R.drawable.icon_live_do_score)
                activity.doScare = true
                // Handler() binds to the calling thread's looper, which is the main one because
                // the observer is called on the main thread.
                val handler = Handler()
                handler.postDelayed({
                    val view = activity.findViewById<LinearLayout>(R.id.scoreLl)
                    activity.cardSlideToRight(view)
                }, 1500)
            }
        }

        override fun onFail(e: ApiException?) {
        }
    }

    /**
     * The watch report's reply is not used; both callbacks are empty.
     */
    class SendWatchLesDataObserver(activity:RePlayRecordingActivity):BaseObserver<RespBaseInfo?>(activity) {
        override fun onFail(e: ApiException?) {

        }

        override fun onSuccess(t: RespBaseInfo?) {

        }
    }
}
