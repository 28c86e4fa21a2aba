/*
 * Runs the student side of a live small-class room: a 16:9 stage with the shared document board
 * and an inserted audio/video player, a horizontal strip of subscribed video streams, a chat list
 * with emoji input, floating gift animations, and a raise-hand flow for joining the call. initView
 * builds the views and starts the per-second watch counter, initData reads the intent extras and
 * subscribes streams already in a live room, and initListener wires the room, chat, gag, mic and
 * media callbacks, which hop onto the UI thread before touching views. mHandler message codes 1 to
 * 4 drive the welcome banner, the title auto-hide, the 30-second watch report and the per-second
 * tick. Leaving goes through showExitPop, which flushes the watch log and clears the handler
 * before exit unpublishes and leaves the room.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationSet
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils

import com.bokecc.ccdocview.DensityUtil
import com.bokecc.ccdocview.DocView
import com.bokecc.ccdocview.DocWebView
import com.bokecc.ccdocview.gestureview.GestureViewBinder
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sskt.base.bean.CCUser
import com.bokecc.sskt.base.bean.ChatMsg
import com.bokecc.sskt.base.bean.ChatMsgHistory
import com.bokecc.sskt.base.bean.ChatPublic
import com.bokecc.sskt.base.bean.SubscribeRemoteStream
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bokecc.sskt.base.callback.OnClassStatusListener
import com.bokecc.sskt.base.callback.OnMediaListener
import com.bokecc.sskt.base.callback.OnNotifyStreamListener
import com.bokecc.sskt.base.common.exception.StreamException
import com.bokecc.stream.bean.CCStream
import com.bokecc.stream.bean.CCStreamQuality
import com.bokecc.stream.bean.CCStreamSoundLevelInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.example.ccbarleylibrary.CCBarLeyCallBack
import com.example.ccbarleylibrary.CCBarLeyManager
import com.example.ccchatlibrary.CCChatCallBack
import com.example.ccchatlibrary.CCChatManager
import com.gyf.immersionbar.ImmersionBar
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.EmojiAdapter
import com.bellevex.JswApp.adapter.VideoAdapter
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.SendGiftBean
import com.bellevex.JswApp.entity.requestbean.BaseRequestBean
import com.bellevex.JswApp.entity.requestbean.WatchBean
import com.bellevex.JswApp.fragments.LiveCommentFragment
import com.bellevex.JswApp.fragments.dialog.BaseSureAndCancelFragment
import com.bellevex.JswApp.utils.AnimUtil
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.NumAnim
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.emoji.EmojiUtil
import com.bellevex.JswApp.utils.http.ApiService
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.InterCutVideoView
import com.bellevex.JswApp.views.InterceptRelativeLayout
import com.bellevex.JswApp.views.VideoStreamView
import com.bellevex.JswApp.views.gift.RewardLayout
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChoosePrivateChatWindow
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.bellevex.JswApp.views.popwindow.VideoGiftWindow
import com.bellevex.JswApp.views.popwindow.VideoMoreWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle2.android.ActivityEvent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Also receives share results as a UMShareListener; each callback only shows a toast, and the
 * cancel callback also hides the keyboard.
 */
class ClassRoomActivity : BaseActivity(), UMShareListener{


    /**
     * Kept as a field so the teacher's onCancel callback can dismiss the same invite dialog that
     * onInvite showed.
     */
    var inviteDialogFragment: BaseSureAndCancelFragment? = null
    private var privateChatPopWindow: ChoosePrivateChatWindow? = null
    /**
     * Built once in initView with mSelfRenderer as its renderer; publishMine fills in its stream
     * and adds it to mVideoStreamViews, and unPublishMine or a failed publish removes it again.
     */
    private var mSelfStreamView: VideoStreamView ? = null
    private var videoAdapter: VideoAdapter? = null
    private var mSelfRenderer: SurfaceView ? = null
    /**
     * Own gag flag and room-wide gag flag, read from the chat manager when the room is live and
     * updated by the gag listener; every send path (IME send, send button, quick replies, gifts)
     * checks them first.
     */
    private var banChat = false
    private var banAllChat = false
    /**
     * One Timer shared by the call clock task and the 10-second no-network task; stopCmTimer
     * cancels only the task, so the timer is reused, and onDestroy cancels the timer itself.
     */
    private var cmTimer: Timer? = null
    private var cmCount = 0
    private var cmTimerTask: TimerTask? = null
    private var cm10sTimerTask: TimerTask? = null
    /**
     * True from onUpMai until onDownMai or onStreamError; it decides whether the cancel button
     * hangs up or withdraws an application, and whether exit must unpublish first.
     */
    private var isRtcing = false

    var animatorSet: AnimatorSet?=null

    /**
     * Toggled by barrageIv, which only swaps that icon.
     */
    private var barrageState = true

    private var morePopWindow: VideoMoreWindow?=null
    private var moreAnimator: ObjectAnimator?=null

    /**
     * Read by the global layout listener: while true the emoji grid is kept visible and the normal
     * bottom bar is not restored when the keyboard closes.
     */
    private var emojiStatus = false

    private var popWindow: ChooseShareWindow? = null
    private var exitPopWindow: ChooseNormalWindow? = null

    private var videoGiftWindow: VideoGiftWindow?=null//礼物弹窗
    /**
     * Filled by initGiftList with five gifts for the current user; the gift window toggles their
     * isCheck flags and showVideoGiftPop sends one chat message per checked gift.
     */
    private var giftList = ArrayList<SendGiftBean>() //礼物列表

    private var msgApi: IWXAPI? = null

    private var gestureViewBinder: GestureViewBinder? = null
    private var customeDialog: CustomWaitDialog? = null
    /**
     * Backing list of VideoAdapter; it is copy-on-write because SDK callbacks and UI code both
     * change it, and each add or remove is followed by notifyDataSetChanged.
     */
    var mVideoStreamViews: CopyOnWriteArrayList<VideoStreamView> = CopyOnWriteArrayList()
    /**
     * SurfaceViews of removed streams, handed back out by addStream so a renderer is not created
     * for every new subscription.
     */
    private var mViewPool: CopyOnWriteArrayList<SurfaceView> = CopyOnWriteArrayList()
    /**
     * Holds the renderer picked by the latest addStream call until it is assigned to the new
     * VideoStreamView.
     */
    private var surfaceRenderer: SurfaceView? = null

    private var chatList = ArrayList<ChatMessage>()
    private var chatAdapter: BaseRecyclerAdapter<ChatMessage>? = null

    /**
     * liveStartTime is seconds since the room's live time, duration the seconds counted since the
     * last watch report, and allTime the running total of reported seconds; all three feed
     * addUserCourseActionLog.
     */
    private var liveStartTime = 0
    private var duration = 0//增加时长
    private var allTime = 0//总时长
    /**
     * what 1 hides the welcome banner, 2 hides the title bars, 3 sends the watch report and
     * re-arms itself every 30 s, and 4 is one per-second tick posted by runnable.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1->{
                    // Null check because message 1 fires two seconds later and the layout may no
                    // longer hold this view.
                    if(findViewById<TextView>(R.id.loginToLiveTv)!=null){
                        findViewById<TextView>(R.id.loginToLiveTv).visibility = View.GONE

                    }
                }

                2 -> titleAnimatorHide()

                // duration is reset after each report so the next report carries only the seconds
                // counted since this one.
                3 -> {
                    addUserCourseActionLog()
                    duration = 0;
                    sendEmptyMessageDelayed(3, 30000);
                }

                // Each tick adds one second to the report counter and to activityDuration, the
                // seconds spent in this screen.
                4 -> {
                    duration += 1;
                    activityDuration += 1;
                    // Fires the score-task request once, when activityDuration hits a set share of
                    // movieTime; with movieTime 3,600,000 and random 30.7 the target is 30 ×
                    // 3,600,000 / 1000 / 100 = 1080, so the request goes out on tick 1080; while
                    // movieTime is 0 it never runs.
                    if (movieTime > 0 && activityDuration == (random.toInt() * movieTime / 1000 / 100)&&!hasGetScore) {
                        hasGetScore = true
                        getAppPointTaskList()
                    }
                }
            }
        }
    }
    /**
     * Self-reposting one-second tick set by initTimer; a non-null value also tells initView and
     * showExitPop that the timer was started.
     */
    private var runnable: Runnable? = null


    private var teacherId = ""
    private var classTitle = ""
    /**
     * Only grows, one per tick, and is compared exactly against the score target in message 4.
     */
    private var activityDuration: Long = 0
    var movieTime: Long = 0
    /**
     * When true, tapping the score card only shows how many points were already claimed instead of
     * calling gainAppWatchPoint.
     */
    var doScare = false
    /**
     * Latches after the first score-task request so the check in message 4 cannot fire it twice.
     */
    private var hasGetScore = false
    private var lesperiodId = ""
    private var skuId = ""
    /**
     * A double in [10, 61); message 4 truncates it, so the score target is between 10 and 60
     * hundredths of movieTime / 1000.
     */
    var random = 10 + Math.random() * 51
    /**
     * Set once, as epoch milliseconds in text, when the timer starts, and sent with every watch
     * report.
     */
    private var startTime: String = ""// 进入直播间的时间戳

    override fun getContentView(): Int = R.layout.activity_classroom

    /**
     * Builds the views: wait dialog, keep-screen-on flag, a 16:9 stage, the emoji grid, the stream
     * strip adapter, the local renderer, the chat list and the gift layer, then shows the wait
     * dialog and starts the watch timer.
     */
    override fun initView() {
        customeDialog = CustomWaitDialog(this, false)

        //注册微信
        msgApi = WXAPIFactory.createWXAPI(this, null)//初始化WXAPI
        msgApi?.registerApp("YOUR_WX_APP_ID")//通过appid注册到微信

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)//屏幕常亮

        var liveRlParams = findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams
        // Stage height is screen width × 9 / 16; a 1080 px wide screen gives 1080 × 9 / 16 = 607
        // px after integer division.
        liveRlParams?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams = liveRlParams
        initEmoji()
        // 多人视频
        videoAdapter = VideoAdapter(mVideoStreamViews, 2, this)
        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.mVideos).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mVideos).adapter = videoAdapter

        mSelfStreamView = VideoStreamView()
        mSelfRenderer = SurfaceView(this)
        // The local SurfaceView is prepared by the room client before it is set as the renderer
        // that publishMine later attaches the camera to.
        getMCCAtlasClient()?.initSurfaceContext(mSelfRenderer)
        mSelfStreamView!!.renderer = mSelfRenderer

        findViewById<RecyclerView>(R.id.chatRv).layoutManager = LinearLayoutManager(this)
        chatAdapter = ChatMessageAdapter(this, chatList)
        findViewById<RecyclerView>(R.id.chatRv).adapter = chatAdapter

        initRewardLayout()
        // Title bars slide out on their own five seconds after the screen opens.
        var message = Message()
        message.what = 2
        mHandler.sendMessageDelayed(message,5000)

        customeDialog?.show()
        // Guards so the watch timer and startTime are set only once even if initView runs again.
        if (runnable == null) {
            startTime = System.currentTimeMillis().toString()
            initTimer()
        }
    }

    /**
     * Reads the optional extras, fires the teacher, lesson and watch requests, records the entry,
     * and either subscribes existing streams or shows the waiting header, then sets up the
     * inserted media player.
     */
    override fun initData() {
        if (intent.hasExtra("teacherId")) {
            // getStringExtra may return null even when the key exists, and the non-null assertion
            // turns that into an exception.
            teacherId = intent.getStringExtra("teacherId")!!
            getTeacherInfoById()
        }

        if (intent.hasExtra("classTitle")) {
            classTitle = intent.getStringExtra("classTitle")!!
        }

        if (intent.hasExtra("lesperiodId")) {
            lesperiodId = intent.getStringExtra("lesperiodId")!!
            // Both the lesson lookup and the watch report need lesperiodId, so they run only when
            // that extra is present.
            getLesperiod(lesperiodId)
            sendWatchLesData()
        }

        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")!!
        }

        // Mini-class record statuses used in this class: "1" on entry, "2" on confirmed exit, "3"
        // when going on mic, "4" when hanging up.
        addUserMiniClazzRecord("1")
        showLoginUser()


        initGiftList()

        // Asks the client to refresh its list of remote streams one second after initData.
        mHandler.postDelayed({
            getMCCAtlasClient()?.setSubscribeRemoteStreams()
        }, 1000)

        // In a live room the gag flags are read before any message can be sent, and the document
        // board is loaded.
        if (getMCCAtlasClient()!!.isRoomLive) {
            if (getMCCChatManager() != null) {
                getMCCChatManager()?.isGag
                banChat = getMCCChatManager()!!.isGag  // 是否处于本人禁言
            }

            if (getMCCChatManager() != null) {
                getMCCChatManager()?.isRoomGag
                banAllChat = getMCCChatManager()!!.isRoomGag // 是否处于全员禁言
            }
            initCCDoc()
            // 已有流进行订阅
            for (stream: SubscribeRemoteStream in getMCCAtlasClient()!!.subscribeRemoteStreams) {
                // Streams already in the room when the screen opens do not raise onStreamAllowSub
                // here, so they are subscribed from the client's list.
                addStream(stream)
            }
            findViewById<RecyclerView>(R.id.mVideos).visibility = View.VISIBLE


        } else {
            findViewById<LinearLayout>(R.id.headerLl).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.mVideos).visibility = View.GONE
            findViewById<TextView>(R.id.headerHintTv).text = "老师还未开课，请等待~"
        }

        // Dismissed here as well as in initCCDoc, so the dialog also closes when the room is not
        // live yet.
        customeDialog?.dismiss()

        initIntCutView()
    }

    /**
     * 初始化插播音视频
     */
    private fun initIntCutView() {
        // Restores an inserted audio or video that was already running: a status of "1" in
        // interactBean's JSON opens it, and when both audio and video exist the video call runs
        // last. Any exception, such as a missing JSON key, is printed and the player keeps its
        // previous state.
        try {
            if (getMCCAtlasClient()!!.interactBean != null && getMCCAtlasClient()!!.interactBean!!.hasMedia()) {
                if (getMCCAtlasClient()!!.interactBean.audio != null) {
                    var openAudio = getMCCAtlasClient()!!.interactBean.audio.getString("status") == "1"
                    var audioSrc = getMCCAtlasClient()!!.interactBean.audio.getString("src")
                    findViewById<InterCutVideoView>(R.id.interCutVideoView)!!.initStatus(false, openAudio, audioSrc)
                    findViewById<InterCutVideoView>(R.id.interCutVideoView)!!.setICVVVisibility(View.VISIBLE)
                }
                if (getMCCAtlasClient()!!.interactBean.video != null) {
                    var openVideo = getMCCAtlasClient()!!.interactBean.video.getString("status") == "1"
                    var videoSrc = getMCCAtlasClient()!!.interactBean.video.getString("src")
                    findViewById<InterCutVideoView>(R.id.interCutVideoView)!!.initStatus(true, openVideo, videoSrc)
                    findViewById<InterCutVideoView>(R.id.interCutVideoView)!!.setICVVVisibility(View.VISIBLE)
                }
                findViewById<InterCutVideoView>(R.id.interCutVideoView)!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initTimer() {
        // The runnable posts message 4 and schedules itself again a second later, so ticks
        // continue until its callbacks are removed.
        runnable = Runnable {
            mHandler.sendEmptyMessage(4)
            //每秒自动执行
            mHandler.postDelayed(runnable!!, 1000)
        }
        //每30秒执行一次
        mHandler.sendEmptyMessageDelayed(3, 30000);
        //每秒自动执行
        mHandler.sendEmptyMessage(4)
        // The first tick is sent at once, the runnable starts one second later, and the first
        // report arrives after 30 seconds; a report then holds about 30 ticks.
        mHandler.postDelayed(runnable!!, 1000)
    }

    /**
     * Sets click handlers, then registers every room, stream, media, chat, gag, mic, invite, kick
     * and inserted-media callback; the SDK callbacks hand their UI work to runOnUiThread.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)

        findViewById<DocView>(R.id.liveDocView).setOnClickListener(this)
        findViewById<ImageView>(R.id.autoSizeIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.barrageIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.noticeIv).setOnClickListener(this)

        findViewById<ImageView>(R.id.changeIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.giftIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.handIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.moreIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.emojiIv).setOnClickListener(this)
        findViewById<TextView>(R.id.sendTv).setOnClickListener(this)
        findViewById<TextView>(R.id.twoTv).setOnClickListener(this)
        findViewById<TextView>(R.id.oneTv).setOnClickListener(this)

        findViewById<TextView>(R.id.cancelRtcApply).setOnClickListener(this)

        findViewById<TextView>(R.id.sendGoTv).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.scoreLl).setOnClickListener(this)
        findViewById<ImageView>(R.id.scoreIv).setOnClickListener(this)

        findViewById<InterceptRelativeLayout>(R.id.liveDocRl).setOnClickListener(this)
        //------------------------------------------------------TucClass-----------------------------------------------------------//
        // 监听ccdoc 相关事件
        getMCCDocViewManager()!!.setOnTalkerAuthDocListener(ClassRoomActivityInitListener())
        // 直播是否开关直播事件
        getMCCAtlasClient()?.setOnClassStatusListener(object : OnClassStatusListener {
            // The live state is checked again before the waiting header is hidden, the gag flags
            // are read and the board is loaded.
            override fun onStart() {
                runOnUiThread {
                    if (getMCCAtlasClient()!!.isRoomLive) {
                        findViewById<LinearLayout>(R.id.headerLl).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.mVideos).visibility = View.VISIBLE
                        if (getMCCChatManager() != null) {
                            getMCCChatManager()?.isGag
                            banChat = getMCCChatManager()!!.isGag  // 是否处于本人禁言
                        }

                        if (getMCCChatManager() != null) {
                            getMCCChatManager()?.isRoomGag
                            banAllChat = getMCCChatManager()!!.isRoomGag // 是否处于全员禁言
                        }
                        initCCDoc()
                    }
                }
            }

            // Shows the ended notice and hides the stream strip; subscribed streams stay in
            // mVideoStreamViews.
            override fun onStop() {
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.headerLl).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.headerHintTv).text = "老师直播已结束啦~"
                    findViewById<RecyclerView>(R.id.mVideos).visibility = View.GONE
                }
            }
        })

        // 流的订阅与移除监听
        getMCCAtlasClient()?.setOnNotifyStreamListener(object : OnNotifyStreamListener {
            override fun onStreamAllowSub(stream: SubscribeRemoteStream?) {
                /**
                 * 通知某条流可以开始订阅了  通过stream 可以订阅
                 * 此方法属于OnNotifyStreamListener 接口
                 */
                runOnUiThread {
                    if (stream != null) {
                        // A null stream is ignored; otherwise it takes the same path as streams
                        // found in initData.
                        addStream(stream)
                    }
                }
            }

            override fun onStreamRemoved(stream: SubscribeRemoteStream?) {
                /**
                 * 流被移除时  会调取这个接口通知 业务层
                 * 此方法属于OnNotifyStreamListener 接口
                 */
                runOnUiThread {
                    if (stream != null) {
                        // Nothing happens for a null stream.
                        removeStreamView(stream)
                    }
                }
            }

            override fun onTryToConnection() {
            }

            override fun onSoundLevelUpdate(p0: MutableList<CCStreamSoundLevelInfo>?) {

            }

            override fun onCaptureSoundLevelUpdate(p0: CCStreamSoundLevelInfo?) {

            }

            override fun onStudentDownMai() {
                // 老师将mc放下麦

            }

            override fun onServerConnected() {
            }

            override fun onServerInitSuccess() {
            }

            override fun onServerInitFail() {
            }

            override fun onServerPublishSuc() {
            }

            override fun onServerPublishFail() {
            }

            override fun onServerReconnect() {
            }

            override fun onServerDisconnected() {
            }

            override fun onStartRouteOptimization() {
                // 开启桥接
            }

            override fun onStopRouteOptimization() {
                // 关闭桥接
            }

            override fun onPublishQuality(p0: CCStreamQuality?) {
                // 流速度变化的回调
            }

            override fun onPlayQuality(p0: String?, p1: CCStreamQuality?) {
                // 订阅流的速度变化回调
            }


            override fun onReloadPreview() {
                // 重新加载预览组件
            }

            override fun onRouteOptimizationError(errMsg: String?) {
                // 桥接期间失败回调

            }

            override fun onStreamError() {
                // Runs the same teardown as onDownMai: call flag off, own stream unpublished,
                // clock stopped, apply panel reset.
                runOnUiThread {
                    isRtcing = false
                    unPublishMine()
                    stopCmTimer()
                    restRtc()
                }
            }

        })

        // 音视频开关变化监听
        getMCCAtlasClient()?.setOnMediaListener(object : OnMediaListener {
            override fun onAudio(uid: String?, isAudio: Boolean, isByManager: Boolean) {
                runOnUiThread {
                    // A null uid becomes an empty string, which will not match any listed stream;
                    // code 0 updates audio and code 1 video.
                    updateVideos(uid ?: "", isAudio, isByManager, 0)
                }
            }

            override fun onVideo(uid: String?, isAudio: Boolean, isByManager: Boolean) {
                runOnUiThread {
                    updateVideos(uid ?: "", isAudio, isByManager, 1)
                }
            }

            override fun onCameraAngle(uid: String?, angle: String?) {
                // 切换视角
            }

            override fun onScreenShare(uid: String?, isStart: Boolean) {
                // 屏幕共享
            }

        })

        // 视频控制监听
        getMCCAtlasClient()?.setOnVideoControlListener { _, _ -> }

        // --------------------------------------------------------TucChat---------------------------------------------//
        // 聊天历史记录
        if (getMCCChatManager() != null) {
            // Turns each history entry into a ChatMessage; the avatar, name and id are copied only
            // when present and the text becomes empty when the message or its text is missing.
            getMCCChatManager()?.getChatHistory(object : CCChatCallBack<ChatMsgHistory> {
                override fun onSuccess(chatMsgHistory: ChatMsgHistory?) {
                    runOnUiThread {
                        if (chatMsgHistory != null && chatMsgHistory.chatHistoryData != null) {
                            if (chatMsgHistory.chatHistoryData.isNotEmpty()) {
                                for (chatPublicMsg: ChatPublic in chatMsgHistory.getChatHistoryData()) {
                                    val chatMessage = ChatMessage()
                                    if (chatPublicMsg != null) {
                                        if (chatPublicMsg.from != null) {
                                            if (chatPublicMsg.from.userAvatar != null) {
                                                chatMessage.setAvatar(chatPublicMsg.from.userAvatar)
                                            }

                                            if (chatPublicMsg.from.userName != null) {
                                                chatMessage.setUserName(chatPublicMsg.from.userName)
                                            }

                                            if (chatPublicMsg.from.userId != null) {
                                                chatMessage.setUserId(chatPublicMsg.from.userId)
                                            }

                                            chatPublicMsg.from.userRole // 1代表老师 ，0代表学生
                                            // The role number is stored as text.
                                            chatMessage.setUserRole(chatPublicMsg.from.userRole.toString())
                                        }
                                    }

                                    if (chatPublicMsg.msg != null) {
                                        if (chatPublicMsg.msg.msg != null) {
                                            chatMessage.setMessage(chatPublicMsg.msg.msg)
                                        } else {
                                            chatMessage.setMessage("")
                                        }
                                    } else {
                                        chatMessage.setMessage("")
                                    }

                                    chatList.add(chatMessage)
                                }
                                // The adapter is refreshed with the whole list and scrolled to the
                                // newest item only when there are at least two.
                                chatAdapter?.refresh(chatList)
                                if (chatList.size > 1) {
                                    findViewById<RecyclerView>(R.id.chatRv).scrollToPosition(chatList.size - 1)
                                }
                            }
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {

                }
            })
        }

        //消息接收监听
        if (getMCCChatManager() != null) {
            // Live messages go through the same mapping as history, plus a gift check; any
            // exception inside is printed and that message is dropped.
            getMCCChatManager()?.setOnChatListener(object : CCChatManager.OnChatListener {
                override fun onReceived(p0: CCUser?, p1: ChatMsg?, p2: Boolean) {
                    runOnUiThread {
                        try {
                            val chatMessage = ChatMessage()

                            if (p0 != null) {
                                if (p0.userAvatar != null) {
                                    chatMessage.setAvatar(p0.userAvatar)
                                }

                                if (p0.userName != null) {
                                    chatMessage.setUserName(p0.userName)
                                }

                                if (p0.userId != null) {
                                    chatMessage.setUserId(p0.userId)
                                }else{
                                    // A sender without an id gets the current time in milliseconds
                                    // as text, so gift combos in checkUnique still have a user id
                                    // to compare.
                                    chatMessage.setUserId(System.currentTimeMillis().toString())
                                }

                                p0.userRole // 1代表老师 ，0代表学生

                                chatMessage.setUserRole(p0.userRole.toString())
                            }

                            if (p1 != null) {
                                if (p1.msg != null) {
                                    chatMessage.setMessage(p1.msg)
                                    val message : String = chatMessage.getMessage()
                                    // Gift messages have the form built in showVideoGiftPop: the
                                    // prefix, the gift id and a closing bracket. For example, text
                                    // starting with the prefix and 13 adds gift 13 from this
                                    // sender to the reward layer; unknown ids add nothing, and the
                                    // message is still appended to chat.
                                    if(message.startsWith("[*aa#_"+11+"]")){
                                        findViewById<RewardLayout>(R.id.rewardLayout).put(SendGiftBean(chatMessage.getUserId(),11,chatMessage.userName,"小星星",R.drawable.icon_gift_star,2000,chatMessage.getAvatar()))
                                    }else if(message.startsWith("[*aa#_"+12+"]")){
                                        findViewById<RewardLayout>(R.id.rewardLayout).put(SendGiftBean(chatMessage.getUserId(),12,chatMessage.userName,"康乃馨",R.drawable.icon_gift_flows,2000,chatMessage.getAvatar()))
                                    }else if(message.startsWith("[*aa#_"+13+"]")){
                                        findViewById<RewardLayout>(R.id.rewardLayout).put(SendGiftBean(chatMessage.getUserId(),13,chatMessage.userName,"鼓掌",R.drawable.icon_gift_hand,2000,chatMessage.getAvatar()))
                                    }else if(message.startsWith("[*aa#_"+14+"]")){
                                        findViewById<RewardLayout>(R.id.rewardLayout).put(SendGiftBean(chatMessage.getUserId(),14,chatMessage.userName,"爱心",R.drawable.icon_gift_heart,2000,chatMessage.getAvatar()))
                                    }else if(message.startsWith("[*aa#_"+21+"]")){
                                        findViewById<RewardLayout>(R.id.rewardLayout).put(SendGiftBean(chatMessage.getUserId(),21,chatMessage.userName,"棒棒糖",R.drawable.icon_gift_sugar,2000,chatMessage.getAvatar()))
                                    }
                                }
                            }

                            chatList.add(chatMessage)

                            chatAdapter?.refresh(chatList)
                            if (chatList.size > 1) {
                                findViewById<RecyclerView>(R.id.chatRv).scrollToPosition(chatList.size - 1)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onError(p0: String?) {

                }
            })
        }

        // 聊天室禁言事件
        if (getMCCChatManager() != null) {
            getMCCChatManager()?.setOnGagListener(object : CCChatManager.OnGagListener {
                override fun onChatGagAll(p0: Boolean) {
                    runOnUiThread {
                        banAllChat = p0
                    }
                }

                override fun onChatGagOne(p0: String?, p1: Boolean) {
                    runOnUiThread {
                        // A single-user gag changes banChat only when its user id is this client's
                        // id.
                        if (getMCCAtlasClient()?.userId == p0) {
                            banChat = p1
                        }
                    }
                }

            })
        }

        //------------------------------------------------------TucClass-----------------------------------------------------------//
        // 学生上下麦监听
        if (getMCCBarLeyManager() != null) {
            getMCCBarLeyManager()?.setOnNotifyMaiStatusLisnter(object : CCBarLeyManager.OnNotifyMaiStatusLisnter {
                override fun onUpMai(subStatus: Int) {
                    /**
                     * 有人上麦回调  业务层 发布本地流
                     * 此方法属于 OnNotifyMaiStatusLisnter 接口
                     */
                    runOnUiThread {
                        // Going on mic publishes the local camera stream, then switches the apply
                        // button to its hang-up label and colour.
                        publishMine()
                        isRtcing = true
                        findViewById<TextView>(R.id.cancelRtcApply).text = "挂断"
                        findViewById<TextView>(R.id.cancelRtcApply).setBackgroundColor(ContextCompat.getColor(this@ClassRoomActivity, R.color.color_ff4e00))

                        // 开启计时器
                        startCmTimer()
                        // The call clock restarts at zero and the on-mic status "3" is recorded.
                        addUserMiniClazzRecord("3")
                    }
                }

                override fun onDownMai() {
                    /**
                     * 老师下麦  业务层  踢出该流
                     * 此方法属于 OnNotifyMaiStatusLisnter 接口
                     */
                    runOnUiThread {
                        // The flag is cleared before unpublishing so a later tap on the apply
                        // button goes to the withdraw branch.
                        isRtcing = false
                        unPublishMine()
                        stopCmTimer()
                        restRtc()
                    }
                }
            })
        }

        // 老师邀请连麦
        if (getMCCBarLeyManager() != null) {
            getMCCBarLeyManager()?.setOnNotifyInviteListener(object : CCBarLeyManager.OnNotifyInviteListener {
                override fun onInvite() {
                    runOnUiThread {
                        // The dialog cannot be closed by back or by tapping outside, so the
                        // student must pick one of the two buttons.
                        inviteDialogFragment = BaseSureAndCancelFragment().newInstance("老师正邀请你连麦", "", "",
                            "拒绝", "接受", R.color.color_ff999999, R.color.color_ff4e00, false)
                        inviteDialogFragment!!.isCancelable = false
                        inviteDialogFragment!!.setDialogListener(ClassRoomActivityInviteDialogListener(this@ClassRoomActivity))
                        inviteDialogFragment!!.show(supportFragmentManager, "inviteRpc")
                    }
                }

                override fun onCancel() {
                    runOnUiThread {
                        // Dismissed only if it is still showing, so a cancel after the student has
                        // answered does nothing.
                        if (inviteDialogFragment != null && inviteDialogFragment!!.isVisible) {
                            inviteDialogFragment!!.dismiss()
                        }
                    }
                }
            })
        }

        // 老师踢出监听
        if (getMCCBarLeyManager() != null) {
            getMCCBarLeyManager()!!.setOnKickOutListener(object : CCBarLeyManager.OnKickOutListener {
                override fun onKickOut() {
                    runOnUiThread {
                        // Both kick and forced-out use the single-button exit window, whose
                        // confirm button leaves the room.
                        showExitPop("您已被踢出直播间", true)
                    }
                }

                override fun onForceOut() {
                    runOnUiThread {
                        showExitPop("您已被挤出直播间", true)
                    }
                }
            })
        }


        findViewById<EditText>(R.id.sendEt).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                // Handles the keyboard send action: an empty or blank field just clears the text;
                // when gagged a toast appears and the text is kept because the method returns
                // before clearing. It returns true in every case, so the keyboard does not run its
                // own send.
                if (p1 == EditorInfo.IME_ACTION_SEND) {
                    if (findViewById<EditText>(R.id.sendEt).text.toString().trim().length > 0) {
                        if (banChat) {
                            toast("您已被禁言")
                            return true;
                        }

                        if (banAllChat) {
                            toast("全员禁言中")
                            return true;
                        }

                        if (getMCCChatManager() != null) {
                            getMCCChatManager()?.sendMsg(findViewById<EditText>(R.id.sendEt).text.toString().trim())
                        }
                        emojiStatus=false
                        ToolUtils.HideKeyboard(p0)
                        findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
                    }
                    findViewById<EditText>(R.id.sendEt).setText("")
                }
                return true;
            }

        })

        // bottomInputLl 和 onlineBottomLl 切换
        findViewById<EditText>(R.id.sendEt).viewTreeObserver.addOnGlobalLayoutListener {
            // Runs on every layout pass and compares the root height with the bottom of the
            // visible frame; with a 2340 px root and a visible bottom of 1500, the 840 px gap is
            // taller than the bottom bar, so the input bar shows and the emoji grid hides.
            val r = Rect()
            findViewById<LinearLayout>(R.id.allLl).getWindowVisibleDisplayFrame(r)
            val screenHeight = findViewById<LinearLayout>(R.id.allLl).getRootView().height
            val heightDifference = screenHeight - r.bottom
            if(emojiStatus){
                findViewById<GridView>(R.id.emojiGridGv).visibility = View.VISIBLE
            }else{
                findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE

            }
            // A gap shorter than the bottom bar means the keyboard is closed; the normal bar comes
            // back only when the emoji grid is not open.
            if (heightDifference < findViewById<LinearLayout>(R.id.onlineBottomLl).height) {
                if(!emojiStatus){
                    findViewById<LinearLayout>(R.id.onlineBottomLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.bottomInputLl).visibility = View.GONE

                }
            } else {
                findViewById<LinearLayout>(R.id.bottomInputLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.onlineBottomLl).visibility = View.GONE
                findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
            }
        }

        //插播音视频监听
        findViewById<InterCutVideoView>(R.id.interCutVideoView).setVideoEventListener(object : InterCutVideoView.VideoEventListener {
            override fun getAudioCurrentTime(): Int {
                // The SDK keeps the position in seconds and the player wants milliseconds: 12.5
                // becomes 12,500; a missing key or null bean gives 0.
                return try {
                    (getMCCAtlasClient()!!.interactBean.audio.getDouble("current_time") * 1000).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            }

            override fun getVideoCurrentTime(): Int {
                return try {
                    (getMCCAtlasClient()!!.interactBean.video.getDouble("current_time") * 1000).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            }

            override fun fullScreen() {

            }

            override fun exitFullScreen() {
            }
        })

        //插播音视频监听设置
        getMCCAtlasClient()!!.setOnInterludeMediaListener { obj ->
            obj?.let {
                try {
                    runOnUiThread {
                        // A "close" handler hides and stops the player; any other handler shows
                        // it. In both cases the full object is passed to startInterludeMedia
                        // afterwards.
                        Log.e("AA", obj.getString("handler") + "=======")
                        if (obj.getString("handler") == "close") {
                            findViewById<InterCutVideoView>(R.id.interCutVideoView).visibility = View.GONE
                            findViewById<InterCutVideoView>(R.id.interCutVideoView).onStop()
                            findViewById<InterCutVideoView>(R.id.interCutVideoView).setICVVVisibility(View.GONE)
                        } else {
                            findViewById<InterCutVideoView>(R.id.interCutVideoView).visibility = View.VISIBLE
                            findViewById<InterCutVideoView>(R.id.interCutVideoView).setICVVVisibility(View.VISIBLE)
                        }

                        findViewById<InterCutVideoView>(R.id.interCutVideoView).startInterludeMedia(obj)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        getMCCAtlasClient()!!.setOnMediaSyncListener { p0 ->
            p0?.let {
                findViewById<InterCutVideoView>(R.id.interCutVideoView).syncMediaTime(p0)
            }
        }

        findViewById<InterCutVideoView>(R.id.interCutVideoView).setOnSurfaceClickListener {
            // The pending auto-hide is removed before the toggle, so a new three-second timer
            // replaces it.
            mHandler.removeMessages(2)
            titleAnimatorAuto()
        }
    }

    fun addStream(stream: SubscribeRemoteStream) {
        // A pooled renderer already went through initSurfaceContext when it was first created, so
        // only a new one needs it.
        if (!mViewPool.isEmpty()) {
            surfaceRenderer = mViewPool.removeAt(0)
        } else {
            surfaceRenderer = SurfaceView(this)
            if (getMCCAtlasClient() != null) {
                getMCCAtlasClient()?.initSurfaceContext(surfaceRenderer)
            }
        }
        // The view is not added to mVideoStreamViews here; SubCallBack adds it once the
        // subscription succeeds.
        val videoStreamView = VideoStreamView()
        videoStreamView.renderer = surfaceRenderer
        videoStreamView.stream = stream

        try {
            // A StreamException raised by the subscribe call is shown as a toast when it has a
            // message; the picked renderer is not returned to the pool.
            getMCCAtlasClient()?.SubscribeStream(stream.remoteStream, 2,SubCallBack(videoStreamView))
        } catch (e: StreamException) {
            if(e.message !=null)
            toast(e.message!!)
        }
    }

    fun updateVideos(userid: String, flag: Boolean, isSelf: Boolean, changed: Int) {
        // Updates only the first stream whose user id matches; change codes are 0 audio, 1 video,
        // 2 drawing, 3 lock and 4 teacher view, and no match changes nothing.
        for (j in 0 until mVideoStreamViews.size) {
            if (mVideoStreamViews.get(j).stream.userId == userid) {
                when (changed) {
                    0 -> {
                        mVideoStreamViews.get(j).stream.setAllowAudio(flag)
                        // The toast for this student's own microphone appears only when the third
                        // argument is false.
                        if (getMCCAtlasClient()!!.userIdInPusher == userid) {
                            // 当前学生的音频设置
                            if (!isSelf) {
                                Toast.makeText(this, if (flag) "您被老师开启麦克风" else "您被老师关闭麦克风", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    1 -> mVideoStreamViews.get(j).stream.setAllowVideo(flag)
                    2 -> mVideoStreamViews.get(j).stream.setAllowDraw(flag)
                    3 -> mVideoStreamViews.get(j).stream.setLock(flag)
                    4 -> mVideoStreamViews.get(j).stream.setSetupTeacher(flag)
                }
                videoAdapter!!.notifyDataSetChanged()
                return
            }
        }
    }
    /**
     * Screen-share streams are skipped. Otherwise the first view with the same user id is removed,
     * its renderer goes back to the pool for addStream, the stream is detached and then
     * unsubscribed; a StreamException is swallowed.
     */
    @Synchronized
    private fun removeStreamView(stream: SubscribeRemoteStream) {
        if (stream.remoteStream.isScreenStream()) {
            return
        }
        try {
            var target: VideoStreamView? = null
            for (toRemove in mVideoStreamViews) {
                if (toRemove.stream.userId == stream.userId) {
                    target = toRemove
                    break
                }
            }
            if (target == null) {
                return
            }
            mVideoStreamViews.remove(target)
            mViewPool.add(target.renderer)
            videoAdapter!!.notifyDataSetChanged()
            stream.detach()
            getMCCAtlasClient()!!.unSubscribeStream(stream.remoteStream, null)
        } catch (e: StreamException) {

        }
    }

    fun publishMine() {
        // With no interactBean there is nothing to publish and the local view is not added.
        if (getMCCAtlasClient()?.interactBean == null) {
            return
        } else {
            getMCCAtlasClient()?.setCameraType(true)

            // The local stream is created and the camera attached to mSelfRenderer before the view
            // is built, since the view takes the client's first SurfaceView.
            getMCCAtlasClient()?.createLocalStream(this, getMCCAtlasClient()!!.mediaMode,true)
            getMCCAtlasClient()?.setAppOrientation(true)

            getMCCAtlasClient()?.attachLocalCameraStram(mSelfRenderer)
            // A SubscribeRemoteStream is built for the local user so the adapter can show it like
            // a remote stream, with the pusher id and role 1.
            var stream = SubscribeRemoteStream()
            stream.userName = getMCCAtlasClient()?.interactBean?.userName
            stream.userId = getMCCAtlasClient()?.userIdInPusher
            stream.userRole = 1
            mSelfStreamView?.setSurfaceViewList(getMCCAtlasClient()!!.surfaceViewList[0])
            mSelfStreamView?.stream = stream
            //音视频开启关闭
            if (!getMCCAtlasClient()?.interactBean!!.isAllAllowAudio) {
                // When the room does not allow everyone audio, the local flags copy the per-user
                // settings; otherwise those settings are first forced to true and then copied.
                mSelfStreamView?.stream!!.setAllowAudio(getMCCAtlasClient()!!.interactBean.userSetting.isAllowAudio)
                mSelfStreamView?.stream!!.setAllowVideo(getMCCAtlasClient()!!.interactBean.userSetting.isAllowVideo)
            } else {
                getMCCAtlasClient()!!.interactBean.userSetting.setAllowAudio(true)
                getMCCAtlasClient()!!.interactBean.userSetting.setAllowVideo(true)
                mSelfStreamView?.stream!!.setAllowAudio(getMCCAtlasClient()!!.interactBean.userSetting.isAllowAudio)
                mSelfStreamView?.stream!!.setAllowVideo(getMCCAtlasClient()!!.interactBean.userSetting.isAllowVideo)
            }
            //画笔开关
            mSelfStreamView!!.stream.setAllowDraw(getMCCAtlasClient()!!.interactBean.userSetting.isAllowDraw)
            //视角切换
            mSelfStreamView!!.stream.setSetupTeacher(getMCCAtlasClient()!!.interactBean.userSetting.isSetupTeacher)
            //锁定状态
            mSelfStreamView!!.stream.setLock(getMCCAtlasClient()!!.interactBean.isLock)
            // The local view is shown before publish completes; onFailure takes it out again.
            mVideoStreamViews.add(mSelfStreamView!!)
            videoAdapter!!.notifyDataSetChanged()

            getMCCAtlasClient()!!.publish(object : CCAtlasCallBack<Void> {
                override fun onSuccess(aVoid: Void?) {
                    Log.i("应用层推流", "成功")
                    // When all-audio is off the mic stays disabled; otherwise media mode 0 enables
                    // audio only and mode 1 enables audio and video.
                    if (!getMCCAtlasClient()!!.interactBean.isAllAllowAudio) {
                        getMCCAtlasClient()!!.disableAudio(true)
                    } else {
                        if (getMCCAtlasClient()!!.interactBean.mediaMode == 0) {
                            getMCCAtlasClient()!!.enableVideo(false)
                            getMCCAtlasClient()!!.enableAudio(true)
                        } else if (getMCCAtlasClient()!!.interactBean.mediaMode == 1) {
                            getMCCAtlasClient()!!.enableVideo(true)
                            getMCCAtlasClient()!!.enableAudio(true)
                        }
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String) {
                    Log.i("应用层推流：", errMsg)
                    runOnUiThread {
                        // On a failed publish the local view is taken off the strip; the local
                        // stream itself is left as it is.
                        mVideoStreamViews.remove(mSelfStreamView)
                        videoAdapter!!.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    @Synchronized
    fun unPublishMine() {
        try {
            // The local view leaves the strip whether unpublish succeeds or fails; an exception
            // thrown by the call is printed.
            getMCCAtlasClient()?.unpublish(object : CCAtlasCallBack<Void> {
                override fun onSuccess(aVoid: Void?) {
                    runOnUiThread {
                        mVideoStreamViews.remove(mSelfStreamView)
                        videoAdapter!!.notifyDataSetChanged()
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String?) {
                    runOnUiThread {
                        mVideoStreamViews.remove(mSelfStreamView)
                        videoAdapter!!.notifyDataSetChanged()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initCCDoc() {
        // The board is cleared, then sized to screen width by 16:9 (1080 → 607), and the document
        // history is loaded into it when the manager exists.
        findViewById<DocView>(R.id.liveDocView).clearAll()

        val width = DensityUtil.getWidth(this)
        val height = width * 9 / 16
        findViewById<DocView>(R.id.liveDocView).setWhiteboard(width, height, true)
        // 加载文档历史
        val manager = getMCCDocViewManager()
        if(manager != null)
            manager.setDocHistory(findViewById<DocView>(R.id.liveDocView), findViewById<DocWebView>(R.id.liveDocWebView))
        findViewById<DocView>(R.id.liveDocView).setDocWebViewSetVisibility(findViewById<DocWebView>(R.id.liveDocWebView))
        findViewById<DocView>(R.id.liveDocView).setGestureAction(true)
        findViewById<InterceptRelativeLayout>(R.id.liveDocRl).setBackgroundColor(Color.parseColor("#ffffff"))

        customeDialog?.dismiss()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIv -> {
                // In landscape the back arrow returns to portrait; otherwise it asks to confirm
                // leaving.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                    findViewById<ImageView>(R.id.autoSizeIv).setImageResource(R.drawable.icon_video_enlarge)
                }else{
                    showExitPop("您确认结束观看吗？",false)
                }
            }

            R.id.autoSizeIv -> {
                // Any orientation other than the two portrait modes counts as landscape here, so
                // the button switches to portrait; from portrait it goes to sensor landscape.
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                    findViewById<ImageView>(R.id.autoSizeIv).setImageResource(R.drawable.icon_video_enlarge)
                } else {
                    findViewById<ImageView>(R.id.autoSizeIv).setImageResource(R.drawable.icon_video_small)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                }
            }

            R.id.barrageIv -> {
                if (barrageState) {
                    barrageState = false
                    findViewById<ImageView>(R.id.barrageIv).setImageResource(R.drawable.icon_barrage)
                } else {
                    barrageState = true
                    findViewById<ImageView>(R.id.barrageIv).setImageResource(R.drawable.icon_barrage_normal)
                }
            }

            R.id.noticeIv -> {
                // The notice opens only when its text is hidden; closing leaves the text visible
                // until the hide animation ends.
                if (findViewById<TextView>(R.id.noticeTv).visibility == View.GONE) {
                    findViewById<RelativeLayout>(R.id.noticeRl).setBackgroundResource(R.color.white)
                    findViewById<TextView>(R.id.noticeTv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.noticeIv).setImageResource(R.drawable.icon_notice)
                    showNoticeAnimation()
                } else {
                    findViewById<ImageView>(R.id.noticeIv).setImageResource(R.drawable.icon_notice_close)
                    hideNoticeAnimation()
                }
            }

            R.id.sendTv -> {
                if (banChat) {
                    toast("您已被禁言")
                    return
                }

                if (banAllChat) {
                    toast("全员禁言中")
                    return
                }

                // Only opens the keyboard for the input; the text is sent by the send-go button or
                // the keyboard send action.
                ToolUtils.showSoftInputFromWindow(this, findViewById<EditText>(R.id.sendEt))
            }

            R.id.giftIv -> {
                showVideoGiftPop()
            }

            R.id.handIv -> {
                if (!getMCCAtlasClient()!!.isRoomLive) {
                    toast("直播还未开始，请耐心等待")
                    return
                }

                // Sends the hand-up request only when not already on mic and the apply panel is
                // hidden, so repeated taps do not send it twice.
                fun requestRPC() {
                    runOnUiThread {
                        if (!isRtcing && findViewById<LinearLayout>(R.id.rtcLl).visibility == View.GONE) {
                            getMCCBarLeyManager()?.handsup(HandsUpCallBack(this))
                            findViewById<LinearLayout>(R.id.rtcLl).visibility = View.VISIBLE
                        }
                    }
                }
                //权限申请
                MPermissionUtils.requestPermissionsResult(this, 11, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    , object :MPermissionUtils.OnPermissionListener{
                        // Camera and microphone must both be granted before the hand-up is sent; a
                        // denial shows the settings tips dialog.
                        override fun onPermissionGranted() {
                            requestRPC()
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(this@ClassRoomActivity,"开启相机、麦克风")
                        }
                    }
                 ,findViewById<LinearLayout>(R.id.allLl),"示例学园需要申请摄像头拍摄、录音权限，以便您能正常连麦学习")
            }

            R.id.twoTv -> {
                if (banChat) {
                    toast("您已被禁言")
                    return;
                }
                if (banAllChat) {
                    toast("全员禁言中")
                    return;
                }
                // Quick replies send a fixed "2" or "1" with the same gag checks as typed
                // messages.
                getMCCChatManager()?.sendMsg("2")
                emojiStatus = false
                ToolUtils.HideKeyboard(view)
            }

            R.id.oneTv -> {
                if (banChat) {
                    toast("您已被禁言")
                    return;
                }
                if (banAllChat) {
                    toast("全员禁言中")
                    return;
                }
                getMCCChatManager()?.sendMsg("1")
                emojiStatus = false
                ToolUtils.HideKeyboard(view)
            }

            R.id.moreIv -> {
                showMorePop(findViewById<LinearLayout>(R.id.onlineBottomLl))
            }

            R.id.emojiIv -> {
                // Opening the grid sets emojiStatus before hiding the keyboard so the layout
                // listener keeps the grid visible; closing it brings the keyboard back.
                if (findViewById<GridView>(R.id.emojiGridGv).visibility==View.VISIBLE){
                    emojiStatus = false
                    findViewById<ImageView>(R.id.emojiIv).setImageResource(R.drawable.icon_emoji)
                    ToolUtils.showSoftInputFromWindow(this, findViewById<EditText>(R.id.sendEt))
                }else{
                    emojiStatus = true
                    findViewById<ImageView>(R.id.emojiIv).setImageResource(R.drawable.icon_keybord)
                    ToolUtils.HideKeyboard(view)
                }
            }


            R.id.sendGoTv -> {
                // Sends the trimmed text only when not blank and not gagged; when gagged the
                // method returns and the text stays.
                if (findViewById<EditText>(R.id.sendEt).text.toString().trim().length > 0) {
                    if (banChat) {
                        toast("您已被禁言")
                        return;
                    }
                    if (banAllChat) {
                        toast("全员禁言中")
                        return;
                    }
                    getMCCChatManager()?.sendMsg(findViewById<EditText>(R.id.sendEt).text.toString().trim())
                    emojiStatus = false
                    findViewById<ImageView>(R.id.emojiIv).setImageResource(R.drawable.icon_emoji)
                    ToolUtils.HideKeyboard(findViewById<TextView>(R.id.sendGoTv))
                    findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
                }
                // Reached for blank text or after a send, and clears the field either way.
                findViewById<EditText>(R.id.sendEt).setText("")
            }

            R.id.scoreLl -> {
                // Points are claimed once; after doScare is set, taps only report the amount shown
                // on the card.
                if (doScare) {
                    toast("您已领取${findViewById<TextView>(R.id.scoreTv).text}积分，可在“我的积分”中查看")
                } else {
                    //领取积分任务
                    gainAppWatchPoint()
                }
            }

            R.id.scoreIv -> {
                // Hides the score icon and slides the card in; with isHide true its listener
                // handles what follows the slide.
                findViewById<ImageView>(R.id.scoreIv).visibility = View.INVISIBLE
                cardSlideToLeft(findViewById<LinearLayout>(R.id.scoreLl), true)
            }

            R.id.liveDocView -> {
                mHandler.removeMessages(2)
                titleAnimatorAuto()
            }
            R.id.cancelRtcApply -> {
                // While on mic the button hangs up: the panel is reset, status "4" is recorded and
                // hands-down is sent.
                if (isRtcing) {
                    restRtc()
                    addUserMiniClazzRecord("4")
                    getMCCBarLeyManager()!!.handsDown(HandsDownCallBack())
                    return
                }
                // Otherwise it withdraws the application; the panel is hidden at once without
                // waiting for the result, and only the toast depends on it.
                getMCCBarLeyManager()?.handsUpCancel(object : CCBarLeyCallBack<Void> {
                    override fun onSuccess(p0: Void?) {
                        runOnUiThread {
                             toast("已取消连麦")
                        }
                    }

                    override fun onFailure(p0: String?) {
                        runOnUiThread {
                            p0?.let {
                                toast(p0)
                            }
                        }
                    }
                })
                findViewById<LinearLayout>(R.id.rtcLl).visibility = View.GONE
            }
        }
    }

    /**
     * 重置连麦申请状态
     */
    private fun restRtc() {
        // Restores the apply panel's default label, text and colour and hides it, so the next
        // hand-up starts from a clean panel.
        findViewById<TextView>(R.id.cancelRtcApply).text = "取消申请"
        findViewById<TextView>(R.id.rtcApplyingDesc).text = "视频连麦申请中..."
        findViewById<TextView>(R.id.cancelRtcApply).setBackgroundColor(ContextCompat.getColor(this, R.color.color_38404b))
        findViewById<LinearLayout>(R.id.rtcLl).visibility = View.GONE
    }

    private fun startCmTimer() {
        // The count restarts at zero and any previous clock task is cancelled, so two clocks never
        // update the label at once.
        cmCount = 0
        if (cmTimer == null) {
            cmTimer = Timer()
        }
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
        cmTimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread(Runnable {
                    // A tick arriving while the screen is finishing does nothing.
                    if (isFinishing) {
                        return@Runnable
                    }
                    //更新计时器的UI
                    findViewById<TextView>(R.id.rtcApplyingDesc).text = formatTime(cmCount++)
                    // Each tick with a connection cancels the pending 10-second task; each tick
                    // without one starts it unless one is pending.
                    if (ToolUtils.isNetworkConnected(this@ClassRoomActivity)) {
                        cancel10sTimerTask()
                    } else {
                        // 无网络时10秒后停止计时器
                        start10sTimerTask()
                    }
                })
            }
        }
        // The first run is immediate, then once a second; cmCount++ shows 00:00 first, then 00:01.
        cmTimer!!.schedule(cmTimerTask, 0, 1000)
    }

    private fun formatTime(resid: Int): String {
        // Seconds are split into minutes and seconds: 125 gives 2 and 5, shown as 02:05.
        val currSec = resid % 60
        val currMin = resid / 60
        return "视频连麦中: " + addZero(currMin) + ":" + addZero(currSec)
    }

    private fun addZero(t: Int): String {
        // Values 0 to 9 get a leading zero; 10 and up stay as they are, so 100 minutes shows as
        // 100.
        return if (t > 9) {
            t.toString()
        } else "0$t"

    }

    private fun stopCmTimer() {
        // Only the task is cancelled; cmTimer stays alive for the next call.
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
    }

    /**
     * 取消10s 定时器
     */
    private fun cancel10sTimerTask() {
        // Clearing the field lets start10sTimerTask schedule a new window later.
        if (cm10sTimerTask != null) {
            cm10sTimerTask!!.cancel()
            cm10sTimerTask = null
        }
    }

    /**
     * 启动10s 定时器
     */
    private fun start10sTimerTask() {
        if (cm10sTimerTask != null) {
            // Only one 10-second window can be pending, so ticks without a connection do not stack
            // tasks.
            return
        }
        cm10sTimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread(Runnable {
                    if (isFinishing) {
                        return@Runnable
                    }
                    // After ten seconds the call clock stops; it does not resume on its own when
                    // the connection returns.
                    stopCmTimer()
                    cancel10sTimerTask()
                })
            }
        }
        cmTimer!!.schedule(cm10sTimerTask, 10000)
    }

    private fun showNoticeAnimation() {
        if (Build.VERSION.SDK_INT >= 21) {
            // The notice grows as a circle from the right edge at half the icon's height, with
            // radius 0 up to the panel width, over 500 ms.
            val anim = ViewAnimationUtils.createCircularReveal(findViewById<RelativeLayout>(R.id.noticeRl), findViewById<RelativeLayout>(R.id.noticeRl).width,
                findViewById<ImageView>(R.id.noticeIv).height / 2, 0f,
                findViewById<RelativeLayout>(R.id.noticeRl).width.toFloat())
            anim.setInterpolator(AccelerateInterpolator())
            anim.duration = 500
            anim.start()
        }
    }

    private fun hideNoticeAnimation() {
        if (Build.VERSION.SDK_INT >= 21) {
            // The circle shrinks from the bottom-right corner with a starting radius of the
            // diagonal, e.g. 300 by 400 gives 500. Below API 21 neither the animation nor its end
            // listener runs.
            val anim = ViewAnimationUtils.createCircularReveal(findViewById<RelativeLayout>(R.id.noticeRl), findViewById<RelativeLayout>(R.id.noticeRl).width,
                findViewById<RelativeLayout>(R.id.noticeRl).height, Math.hypot(findViewById<RelativeLayout>(R.id.noticeRl).width.toDouble(), findViewById<RelativeLayout>(R.id.noticeRl).height.toDouble()).toFloat(),
                0f)
            anim.setInterpolator(AccelerateInterpolator())
            anim.duration = 500
            anim.start()
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {

                }

                override fun onAnimationEnd(p0: Animator?) {
                    findViewById<TextView>(R.id.noticeTv).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.noticeRl).setBackgroundResource(R.color.transparent)
                }

                override fun onAnimationCancel(p0: Animator?) {

                }

                override fun onAnimationStart(p0: Animator?) {

                }
            })

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape switches the stage to full screen and anything else restores the 16:9 portrait
        // layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true)
        } else {
            fullScreen(false)
        }
    }

    private fun initEmoji() {
        //表情
        var adapter = EmojiAdapter(this)
        // The grid lists EmojiUtil.imgs and its last cell deletes one item from the input.
        adapter.bindData(EmojiUtil.imgs)

        findViewById<GridView>(R.id.emojiGridGv).adapter = adapter
        findViewById<GridView>(R.id.emojiGridGv).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                if (findViewById<EditText>(R.id.sendEt) == null) return
                // Each emoji is counted as eight characters against the 300-character cap; at 293
                // characters or more the add is refused with a toast.
                if ((findViewById<EditText>(R.id.sendEt).text.length + 8) > 300) {
                    ToastUtil.showShort(this@ClassRoomActivity, "字符数超过300字")
                    return
                }
                if (p2 == EmojiUtil.imgs.size - 1) {
                    EmojiUtil.deleteInputOne(findViewById<EditText>(R.id.sendEt))
                } else {
                    EmojiUtil.addEmoji(this@ClassRoomActivity, findViewById<EditText>(R.id.sendEt), p2)
                }
            }

        }
    }

    private fun showMorePop(view: View) {
        // The button toggles: a showing window is dismissed, otherwise a new window is built and
        // shown.
        if (morePopWindow!=null&&morePopWindow!!.isShowing){
            morePopWindow?.dismiss()
        }else{
            morePopWindow = VideoMoreWindow(this,false, View.OnClickListener {
                when(it.id){
                    R.id.shareTv->{
                        showSharePop()
                        morePopWindow?.dismiss()
                    }
                    R.id.commentTv->{
                        LiveCommentFragment().newInstance(skuId,lesperiodId).show(supportFragmentManager,"custom")
                        morePopWindow?.dismiss()
                    }
                }
            })

            // On dismiss the more icon turns back from -45 to 0 degrees.
            morePopWindow?.setOnDismissListener {
                moreAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.moreIv), "rotation", -45f, 0f)
                animatorSet = AnimatorSet()
                animatorSet!!.play(moreAnimator)
                animatorSet!!.duration = 300
                animatorSet!!.start()
            }

            // The window is measured first so it can sit above the anchor: x is anchor width minus
            // window width minus 20 dp, and y is anchor top minus window height minus 10 dp.
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            morePopWindow!!.contentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED)
            val popHeight = morePopWindow!!.contentView.measuredHeight
            val popWidth = morePopWindow!!.contentView.measuredWidth
            //显示在锚点上方
            morePopWindow!!.showAtLocation(view, Gravity.NO_GRAVITY, view.width - popWidth - ToolUtils.dip2px(this, 20F), location[1] - popHeight - ToolUtils.dip2px(this, 10F))
            moreAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.moreIv), "rotation", 0f, -45f)
            animatorSet = AnimatorSet()
            animatorSet!!.play(moreAnimator)
            animatorSet!!.duration = 300
            animatorSet!!.start()
        }
    }


    private fun showVideoGiftPop() {
        if (videoGiftWindow != null) {
            if (videoGiftWindow!!.isShowing) {
                videoGiftWindow!!.dismiss()
                return
            }
        }
        // A new window is built on every open; confirming sends one gift message per checked gift
        // and silently skips all of them when gagged.
        videoGiftWindow = VideoGiftWindow(this, giftList, View.OnClickListener() {
            for (bean: SendGiftBean in giftList) {
                if (bean.isCheck && !banChat && !banAllChat) {
                    if (getMCCChatManager() != null) {
                        getMCCChatManager()?.sendMsg("[*aa#_" + bean.theGiftId + "]")
                    }
                }
            }
            if(videoGiftWindow != null){
                videoGiftWindow?.dismiss()
            }
        })
        // Centred and shifted up by the navigation bar height when one takes room.
        videoGiftWindow!!.showAtLocation(findViewById<ImageView>(R.id.moreIv), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this).toInt())
    }

    private fun fullScreen(enable: Boolean) {
        // Full screen stretches the stage and the inserted player to fill the parent and hides the
        // status bar.
        if (enable) {
            findViewById<View>(R.id.liveLine).visibility = View.GONE
            var liveParams = findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams
            liveParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams = liveParams

            var ivcvParams = findViewById<InterCutVideoView>(R.id.interCutVideoView)?.layoutParams
            ivcvParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<InterCutVideoView>(R.id.interCutVideoView)?.layoutParams = ivcvParams
            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()
        } else {
            // Portrait also hides the input, switch and barrage controls and resets both heights
            // to width × 9 / 16.
            findViewById<View>(R.id.liveLine).visibility = View.VISIBLE
            findViewById<EditText>(R.id.liveEt).visibility = View.GONE
            findViewById<ImageView>(R.id.changeIv).visibility = View.GONE
            findViewById<ImageView>(R.id.barrageIv).visibility = View.GONE

            var liveRlParams = findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams

            liveRlParams?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams = liveRlParams

            var ivcvParams = findViewById<InterCutVideoView>(R.id.interCutVideoView)?.layoutParams
            ivcvParams?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            findViewById<InterCutVideoView>(R.id.interCutVideoView)?.layoutParams = ivcvParams

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()
        }
        // 插播音视频全屏
        findViewById<InterCutVideoView>(R.id.interCutVideoView)?.setFullScreen(enable)
    }

    /**
     * Shows the bars and slides them back to rest when hidden, or hides them when already shown; a
     * shown state schedules message 2 to hide them after three seconds.
     */
    private fun titleAnimatorAuto() {
        if (findViewById<LinearLayout>(R.id.videoTopLl).isShown) {
            titleAnimatorHide()
        } else {
            findViewById<LinearLayout>(R.id.videoTopLl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.videoLl).visibility = View.VISIBLE

            val translationX: ObjectAnimator
            val translationY: ObjectAnimator
            translationX = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.videoLl), "translationY", 0F)
            translationY = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.videoTopLl), "translationY", 0F)
            animatorSet = AnimatorSet()
            animatorSet!!.play(translationY).with(translationX) //两个动画同时开始。
            animatorSet!!.duration = 500
            animatorSet!!.start()

            //三秒后自动隐藏
            var message = Message()
            message.what = 2
            mHandler.sendMessageDelayed(message, 3000)

            animatorSet!!.addListener(TitleAnimatorAutoListener())
        }
    }


    private fun titleAnimatorHide() {
        // Nothing runs when the bars are already hidden; otherwise the bottom bar moves down and
        // the top bar up by their own heights and both turn GONE when the slide ends.
        if (findViewById<LinearLayout>(R.id.videoTopLl).isShown) {
            val translationX: ObjectAnimator
            val translationY: ObjectAnimator
            translationX = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.videoLl), "translationY", findViewById<LinearLayout>(R.id.videoLl).height.toFloat())
            translationY = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.videoTopLl), "translationY", -findViewById<LinearLayout>(R.id.videoTopLl).height.toFloat())
            animatorSet = AnimatorSet()
            animatorSet!!.play(translationY).with(translationX) //两个动画同时开始。
            animatorSet!!.duration = 500
            animatorSet!!.start()
            animatorSet!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    findViewById<LinearLayout>(R.id.videoLl).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.videoTopLl).visibility = View.GONE
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }

            })
        }
    }

    fun showSharePop(){
        // The share window opens only after Glide has loaded the share image; the platform buttons
        // only dismiss it.
        Glide.with(this)
            .asBitmap()
            .load(R.drawable.icon_share_two)
            .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // A load finishing while a share window is showing opens nothing.
                    if(popWindow!=null&&popWindow!!.isShowing) return
                    popWindow = ChooseShareWindow(this@ClassRoomActivity, View.OnClickListener {
                        when (it.id) {
                            R.id.ll_microblog -> {
                                popWindow?.dismiss()
                            }
                            R.id.ll_sendWxFriend -> {
                                popWindow?.dismiss()
                            }
                            R.id.ll_wxCircleFriends -> {
                                popWindow?.dismiss()
                            }
                        }
                    })
                    popWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@ClassRoomActivity))
                }
            })
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(findViewById<LinearLayout>(R.id.allLl))
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }


    fun showExitPop(title:String,isAlone:Boolean){
        // Builds a two-button confirm window, or one button when isAlone is true; the
        // outside-touch flag is off.
        exitPopWindow = ChooseNormalWindow(this,title,"取消",ContextCompat.getColor(this, R.color.color_666666),"确定"
            ,ContextCompat.getColor(this, R.color.color_FF4E00),isAlone,View.OnClickListener {
                when (it!!.id) {
                    R.id.leftTv -> {
                        exitPopWindow?.dismiss()
                    }
                    R.id.rightTv -> {
                        addUserMiniClazzRecord("2")
                        // Before leaving, the pending seconds are sent as a last watch report and
                        // every handler message and the tick are removed, so no report or tick
                        // runs after exit.
                        if (runnable != null) {
                            addUserCourseActionLog()
                            duration = 0
                            mHandler.removeCallbacks(runnable!!)
                            mHandler.removeMessages(1)
                            mHandler.removeMessages(2)
                            mHandler.removeMessages(3)
                            mHandler.removeMessages(4)
                        }
                        exit()
                        exitPopWindow?.dismiss()
                    }
                }
            })
        exitPopWindow?.isOutsideTouchable = false
        exitPopWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
        }

    private fun showPrivateChatWindow(toUserId:String) {
        // A showing window is dismissed before a new one for this user is shown.
        if(privateChatPopWindow!=null&&privateChatPopWindow!!.isShowing) privateChatPopWindow!!.dismiss()
        privateChatPopWindow = ChoosePrivateChatWindow(this, toUserId)
        privateChatPopWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    private fun initRewardLayout() {
        // Each gift from the same user with the same id is combined into one row; onInit shows the
        // first count and onUpdate adds to it.
        findViewById<RewardLayout>(R.id.rewardLayout).setGiftAdapter(object :RewardLayout.GiftAdapter<SendGiftBean>(){
            override fun onKickEnd(bean: SendGiftBean) {

            }

            override fun onComboEnd(bean: SendGiftBean) {

            }

            override fun onInit(view: View, bean: SendGiftBean): View {
                val ivGift = view.findViewById<ImageView>(R.id.iv_gift_img)
                val tvGiftCount = view.findViewById<TextView>(R.id.tv_gift_amount)
                val tvFromUser = view.findViewById<TextView>(R.id.tv_user_name)
                val tvGiftName = view.findViewById<TextView>(R.id.tv_gift_name)
                val riv = view.findViewById<ImageView>(R.id.riv_gift_my_avatar)
                // The avatar falls back to the default image when the URL is null or empty.
                GlideImageLoader().displayCircleCrop(this@ClassRoomActivity,if(bean.userImg!=null&&bean.userImg.length>0) bean.userImg else R.drawable.icon_user_default,riv)
                tvGiftCount.setText("x" + bean.theSendGiftSize)
                bean.theGiftCount = bean.theSendGiftSize
                ivGift.setImageResource(bean.giftImg)
                tvFromUser.setText(bean.userName)
                tvGiftName.setText("送出 " + bean.giftName)
                return view
            }

            override fun onUpdate(view: View, bean: SendGiftBean): View {
                val ivGift = view.findViewById<ImageView>(R.id.iv_gift_img)
                val tvGiftCount = view.findViewById<TextView>(R.id.tv_gift_amount)
                // The shown count adds this send to the running total: a row at x1 receiving one
                // more becomes x2.
                val newGiftCount = bean.theGiftCount + bean.theSendGiftSize
                tvGiftCount.setText("x" + newGiftCount)
                ivGift.setImageResource(bean.giftImg)
                val animator = NumAnim()
                animator.start(tvGiftCount)
                bean.theGiftCount = newGiftCount
                bean.setTheLatestRefreshTime(System.currentTimeMillis())
                view.tag = bean
                return view
            }

            // Two gifts combine only when both gift id and user id match.
            override fun checkUnique(o: SendGiftBean, t: SendGiftBean): Boolean {
                return o.theGiftId == t.theGiftId && o.theUserId == t.theUserId
            }

            override fun outAnim(): AnimationSet {
                return AnimUtil.getOutAnimation(this@ClassRoomActivity)
            }

            override fun addAnim(view: View) {
                val ivGift = view.findViewById<TextView>(R.id.tv_gift_amount)
                val ivBox = view.findViewById<ImageView>(R.id.iv_gift_img)
                //添加礼物数字动画-初始放大效果
                val animationA = AnimUtil.getInAnimation(this@ClassRoomActivity)
                //添加礼物放大移动动画-稍带一点延迟效果
                val animationB = AnimUtil.getInAnimation(this@ClassRoomActivity)
                //礼物数字增长动画
                val animator = NumAnim()
                // The gift image animation starts 500 ms after the row animation, and its listener
                // runs the number animation on the count.
                animationB.startTime = 500
                animationB.setAnimationListener(com.bellevex.JswApp.activitys.ClassRoomActivityRewardAnimListener(ivGift, animator))
                //播放自身缩放动画
                view.startAnimation(animationA)
                //播放礼物缩放动画
                ivBox.startAnimation(animationB)
            }

            override fun generateBean(bean: SendGiftBean): SendGiftBean? {
                try {
                    // A failed clone returns null instead of a copy.
                    return bean.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return null
            }
        })


    }

    override fun onBackPressed() {
        // Same behaviour as the back arrow: leave landscape first, otherwise ask to confirm
        // leaving.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            findViewById<ImageView>(R.id.autoSizeIv).setImageResource(R.drawable.icon_video_enlarge)
        }else{
            showExitPop("您确认结束观看吗？",false)
        }
    }

    /**
     * 欢迎“学生”进入课堂
     */
    fun showLoginUser(){
        // Nicknames longer than six characters are cut to six plus an ellipsis; message 1 hides
        // the banner two seconds later.
        findViewById<TextView>(R.id.loginToLiveTv).text = "欢迎"+App.getInstance().getUser_2()!!.nickname?.let {  if(it.length>6) "${it.substring(0,6)}..." else it}+"进入直播间"
        findViewById<TextView>(R.id.loginToLiveTv).visibility =View.VISIBLE
        val message = Message()
        message.what = 1
        mHandler.sendMessageDelayed(message,2000)
    }

    private fun initGiftList(){
        // The gift ids 11, 12, 13, 14 and 21 match the ids checked in the chat listener, so a sent
        // gift comes back as a floating gift; a missing id or photo URL becomes an empty string.
        giftList.add(SendGiftBean(if(App.getInstance().getUser_2()!=null&&App.getInstance().getUser_2()!!.id!=null) App.getInstance().getUser_2()!!.id else "",11,App.getInstance().getUser_2()!!.nickname,"小星星",R.drawable.icon_gift_star,2000,if(App.getInstance().getUser_2()!!.photoUrl!=null) App.getInstance().getUser_2()!!.photoUrl else ""))
        giftList.add(SendGiftBean(if(App.getInstance().getUser_2()!=null&&App.getInstance().getUser_2()!!.id!=null) App.getInstance().getUser_2()!!.id else "",12,App.getInstance().getUser_2()!!.nickname,"康乃馨",R.drawable.icon_gift_flows,2000,if(App.getInstance().getUser_2()!!.photoUrl!=null) App.getInstance().getUser_2()!!.photoUrl else ""))
        giftList.add(SendGiftBean(if(App.getInstance().getUser_2()!=null&&App.getInstance().getUser_2()!!.id!=null) App.getInstance().getUser_2()!!.id else "",13,App.getInstance().getUser_2()!!.nickname,"鼓掌",R.drawable.icon_gift_hand,2000,if(App.getInstance().getUser_2()!!.photoUrl!=null) App.getInstance().getUser_2()!!.photoUrl else ""))
        giftList.add(SendGiftBean(if(App.getInstance().getUser_2()!=null&&App.getInstance().getUser_2()!!.id!=null) App.getInstance().getUser_2()!!.id else "",14,App.getInstance().getUser_2()!!.nickname,"爱心",R.drawable.icon_gift_heart,2000,if(App.getInstance().getUser_2()!!.photoUrl!=null) App.getInstance().getUser_2()!!.photoUrl else ""))
        giftList.add(SendGiftBean(if(App.getInstance().getUser_2()!=null&&App.getInstance().getUser_2()!!.id!=null) App.getInstance().getUser_2()!!.id else "",21,App.getInstance().getUser_2()!!.nickname,"棒棒糖",R.drawable.icon_gift_sugar,2000,if(App.getInstance().getUser_2()!!.photoUrl!=null) App.getInstance().getUser_2()!!.photoUrl else ""))

    }

    override fun onPause() {
        super.onPause()
        // The gift layer and inserted player follow the screen's pause, resume and destroy.
        if(findViewById<RewardLayout>(R.id.rewardLayout) !=null)
            findViewById<RewardLayout>(R.id.rewardLayout).onPause()
    }
    override fun onResume() {
        super.onResume()
        if(findViewById<RewardLayout>(R.id.rewardLayout)!=null)
            findViewById<RewardLayout>(R.id.rewardLayout).onResume()
        if(findViewById<InterCutVideoView>(R.id.interCutVideoView)!=null)
            findViewById<InterCutVideoView>(R.id.interCutVideoView).onResume()
    }
    override fun onDestroy() {
        // All handler callbacks and messages and the shared timer are dropped before the views and
        // exit window are released.
        mHandler.removeCallbacksAndMessages(null)
        cmTimer?.cancel()
        if(findViewById<RewardLayout>(R.id.rewardLayout) !=null)
            findViewById<RewardLayout>(R.id.rewardLayout).onDestroy()
        if(findViewById<InterCutVideoView>(R.id.interCutVideoView) !=null)
            findViewById<InterCutVideoView>(R.id.interCutVideoView).onStop()
        if (exitPopWindow != null) {
            exitPopWindow!!.dismiss()
        }
        super.onDestroy()
    }

    private fun getTeacherInfoById() {
        // Fetches the teacher's info once; bindToLifecycle ends the request with the matching
        // lifecycle event.
        RetrofitFactory.getFactory().createService()
            .getTeacherInfoById(teacherId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassRoomActivityTeacherInfoObserver(this))
    }

    /**
     * 退出直播间：连麦中先停止推流再离开房间
     */
    fun exit() {
        // On mic, the stream is unpublished first, then the document manager is released and the
        // room left via LeaveCallBack. If unpublish fails nothing further runs and the screen
        // stays open. Off mic it releases and leaves directly, then clears the stream list and
        // finishes on success.
        if (isRtcing) {
            restRtc()
            getMCCAtlasClient()?.unpublish(object : CCAtlasCallBack<Void> {
                override fun onSuccess(aVoid: Void?) {
                    runOnUiThread {
                        getMCCDocViewManager()!!.release()
                        getMCCAtlasClient()!!.leave(LeaveCallBack(this@ClassRoomActivity))
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String?) {
                }
            })
        } else {
            getMCCDocViewManager()!!.release()
            getMCCAtlasClient()!!.leave(object : CCAtlasCallBack<Void> {
                override fun onSuccess(aVoid: Void?) {
                    runOnUiThread {
                        mVideoStreamViews.clear()
                        finish()
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String) {
                }
            })
        }
    }

    /**
     * 上报小班课状态记录
     */
    fun addUserMiniClazzRecord(status: String) {
        // Sends the status with the lesson id and the user's nickname, or an empty string when
        // there is none.
        val service: ApiService = RetrofitFactory.getFactory().createService()
        service.addUserMiniClazzRecord(lesperiodId, "talker", status, "1",
            if (App.getInstance().getUser_2() != null && App.getInstance().getUser_2()!!.nickname != null) App.getInstance().getUser_2()!!.nickname else "")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassRoomActivityAddUserMiniClazzRecordObserver(this))
    }

    /**
     * 上报学生观看时长日志
     */
    private fun addUserCourseActionLog() {
        // A null or blank live time skips the report entirely.
        if (getMCCAtlasClient()!!.liveTime == null) {
            return
        }
        if (getMCCAtlasClient()!!.liveTime.isBlank()) {
            return
        }
        // Seconds since the live time, or 0 when it lies in the future: 95,000 ms ago gives 95.
        liveStartTime = if (System.currentTimeMillis() - getMCCAtlasClient()!!.liveTime.toLong() > 0) {
            ((System.currentTimeMillis() - getMCCAtlasClient()!!.liveTime.toLong()) / 1000).toInt()
        } else {
            0
        }
        // allTime keeps the sum of all reports; after two 30-second reports with 95 seconds of
        // live time, the second sends 30 and 95 + 60 = 155.
        allTime += duration
        RetrofitFactory.getFactory().createService()
            .addUserCourseActionLog("1", duration.toString(), startTime, lesperiodId, (liveStartTime + allTime).toString(), "3")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassRoomActivityAddUserCourseActionLogObserver(this))
    }

    /**
     * The lesson watch report is kept until DESTROY, and its result is ignored.
     */
    private fun sendWatchLesData() {
        RetrofitFactory.getFactory().createService()
            .sendWatchLesData(RetrofitFactory.getBody(WatchBean(lesperiodId)))
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WatchLesDataObserver(this))
    }

    /**
     * Claims the watch points; the observer handles the result and may run until DESTROY.
     */
    private fun gainAppWatchPoint() {
        RetrofitFactory.getFactory().createService()
            .gainAppWatchPoint(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassRoomActivityGainAppWatchPointObserver(this))
    }

    /**
     * Loads the point task list once the watch threshold in message 4 is reached.
     */
    private fun getAppPointTaskList() {
        RetrofitFactory.getFactory().createService()
            .getAppPointTaskList(RetrofitFactory.getBody(BaseRequestBean("")))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassRoomActivityAppPointTaskListObserver(this))
    }

    /**
     * 卡片从右侧滑入
     */
    fun cardSlideToLeft(view: View, isHide: Boolean) {
        // Makes the card visible and slides it from one width to the right back to its place in
        // 500 ms.
        view.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(view, "translationX", view.width.toFloat(), 0f)
        val set = AnimatorSet()
        set.play(animator)
        set.duration = 500
        set.addListener(ClassRoomActivityCardSlideToLeftListener(isHide, this, view))
        set.start()
    }

    /**
     * 卡片向右侧滑出
     */
    fun cardSlideToRight(view: View) {
        // Slides the card from its place to one width to the right in 500 ms; the listener acts
        // once the slide ends.
        val animator = ObjectAnimator.ofFloat(view, "translationX", 0f, view.width.toFloat())
        val set = AnimatorSet()
        set.duration = 500
        set.play(animator)
        set.addListener(ClassRoomActivityCardSlideToRightListener(view, this))
        set.start()
    }

    /**
     * Looks up the lesson by the given id.
     */
    private fun getLesperiod(s: String) {
        RetrofitFactory.getFactory().createService()
            .getLesperiod(s)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassRoomActivityLesperiodObserver(this))
    }

    /**
     * Completes addStream: on success it sets the surface, applies audio rules, inserts the view
     * and notifies the adapter; on failure the error is only logged and the view is never shown.
     */
    private inner class SubCallBack(private val videoStreamView: VideoStreamView) : CCAtlasCallBack<CCStream> {
        override fun onSuccess(stream: CCStream?) {
            runOnUiThread {
                if (stream != null) {
                    if (stream.surfaceView != null) {
                        videoStreamView.setSurfaceViewList(stream.surfaceView)
                    }
                }

                // For roles other than 0, audio is turned off when the room does not allow
                // everyone audio.
                if (videoStreamView.stream.userRole != 0) {
                    if (getMCCAtlasClient()!!.interactBean != null) {
                        if (!getMCCAtlasClient()!!.interactBean.isAllAllowAudio) {
                            videoStreamView.stream.setAllowAudio(getMCCAtlasClient()!!.interactBean.isAllAllowAudio)
                        }
                    }
                }

                // For roles other than 3 the per-user setting decides audio; with duplicate user
                // ids, the last match in userList wins.
                if (videoStreamView.stream.userRole != 3) {
                    if (getMCCAtlasClient()!!.userList != null) {
                        val userList = getMCCAtlasClient()!!.userList
                        for (user in userList) {
                            if (videoStreamView.stream.remoteStream.userid
                                .equals(user.userId) && !user.userSetting.isAllowAudio
                            ) {
                                videoStreamView.stream.setAllowAudio(false)
                            }
                            if (videoStreamView.stream.remoteStream.userid
                                .equals(user.userId) && user.userSetting.isAllowAudio
                            ) {
                                videoStreamView.stream.setAllowAudio(true)
                            }
                        }
                    }
                }
                var index = 0
                // Roles 0 and 4 go to the front of the strip and every other role is appended at
                // the end.
                if (videoStreamView.stream.userRole != 0 && videoStreamView.stream.userRole != 4) {
                    index = mVideoStreamViews.size
                }
                mVideoStreamViews.add(index, videoStreamView)
                videoAdapter!!.notifyDataSetChanged()
                // A role 1 stream is paused when the room's talker audio flag is 0.
                if (videoStreamView.stream.userRole == 1) {
                    if (getMCCAtlasClient()!!.interactBean != null) {
                        if (getMCCAtlasClient()!!.interactBean.talkerOpenAudio == 0) {
                            getMCCAtlasClient()!!.pauseAudio(videoStreamView.stream.remoteStream, null)
                        }
                    }
                }
            }
        }

        override fun onFailure(errCode: Int, errMsg: String) {
            runOnUiThread { Log.e("CC", errMsg) }
        }

    }


    /**
     * Both outcomes are ignored, as for the other screens' watch reports: the watch data is sent
     * with no result handling or retry.
     */
    class WatchLesDataObserver(activity: ClassRoomActivity) : BaseObserver<RespBaseInfo?>(activity) {
        override fun onSuccess(t: RespBaseInfo?) {
        }

        override fun onFail(e: ApiException?) {
        }
    }
}
