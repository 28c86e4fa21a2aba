/*
 * Runs the viewer screen of a live lesson. It connects the live SDK's player, document view and
 * RTC client to the layout, and moves SDK callbacks (chat, bans, kick-out, stream state, seat
 * broadcasts) onto the UI thread. The user can chat, send gifts, apply for a video call, share,
 * and swap the video and document views between portrait and landscape. initData reads the lesson
 * context from intent extras and calls initPlayer; the SDK and RTC listeners then drive the views
 * and the shared flags banChat, banAllChat, isRtcing and isAllowRtc. A main-thread handler counts
 * watched seconds in duration and reports them every minute through addUserCourseActionLog.
 * Leaving goes through showExitPop and addUserCourseActionLog(true), which ends in finishInfo;
 * onDestroy repeats the cleanup for windows, timers and EventBus.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveEngine
import com.bokecc.sdk.mobile.live.DWLiveListener
import com.bokecc.sdk.mobile.live.DWLivePlayer
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.player.PlayerEvent
import com.bokecc.sdk.mobile.live.pojo.Answer
import com.bokecc.sdk.mobile.live.pojo.BanChatBroadcast
import com.bokecc.sdk.mobile.live.pojo.BroadCastAction
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bokecc.sdk.mobile.live.pojo.LiveQualityInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo
import com.bokecc.sdk.mobile.live.pojo.Question
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo
import com.bokecc.sdk.mobile.live.pojo.SettingInfo
import com.bokecc.sdk.mobile.live.pojo.TeacherInfo
import com.bokecc.sdk.mobile.live.pojo.UserRedminAction
import com.bokecc.sdk.mobile.live.rtc.CCRTCRender
import com.bokecc.sdk.mobile.live.rtc.RtcClient
import com.bokecc.sdk.mobile.live.widget.DocView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.EmojiAdapter
import com.bellevex.JswApp.entity.AppIntegralDoRespBean
import com.bellevex.JswApp.entity.LiveQualityBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespStarTagBean
import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.entity.SendGiftBean
import com.bellevex.JswApp.entity.requestbean.BaseRequestBean
import com.bellevex.JswApp.entity.requestbean.WatchBean
import com.bellevex.JswApp.event.InputShowEvent
import com.bellevex.JswApp.event.PaySuccessEvent
import com.bellevex.JswApp.fragments.LiveClassFragment
import com.bellevex.JswApp.fragments.LiveCommentFragment
import com.bellevex.JswApp.fragments.LiveFragment
import com.bellevex.JswApp.fragments.LiveSettingFragment
import com.bellevex.JswApp.fragments.dialog.BaseSureAndCancelTimerFragment
import com.bellevex.JswApp.fragments.dialog.OnDialogClickListener
import com.bellevex.JswApp.utils.AppRTCAudioManager
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.VideoGestureUtil
import com.bellevex.JswApp.utils.emoji.EmojiUtil
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.InterceptRelativeLayout
import com.bellevex.JswApp.views.ResizeTextureView
import com.bellevex.JswApp.views.RoundRectLayout
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseAboutCourseWindow
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChoosePrivateChatWindow
import com.bellevex.JswApp.views.popwindow.ChooseShareWindow
import com.bellevex.JswApp.views.popwindow.VideoGiftWindow
import com.bellevex.JswApp.views.popwindow.VideoMoreWindow
import com.bellevex.JswApp.views.tabLayout.XTabLayout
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

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The activity implements the click, gesture and share callbacks itself. One instance is therefore
 * the listener for every button registered in initListener, for the GestureDetector built in
 * initView, and for share results.
 */
@Suppress("LocalVariableName")
class LiveActivity : BaseActivity(), View.OnClickListener, GestureDetector.OnGestureListener, UMShareListener {
    /**
     * Nothing happens when a share starts; only the result, cancel and error callbacks show a
     * toast.
     */
    override fun onStart(p0: SHARE_MEDIA?) {

    }

    /**
     * Tab titles handed to the pager adapter at the end of initData. Both class branches there
     * assign the same two titles, interaction and settings.
     */
    private var tabList = arrayOf(
        "互动",
        "设置"
    )
    /**
     * Pages of the bottom pager. The chat page is always present, and non-public classes add the
     * settings page; the adapter pairs these pages with tabList by position.
     */
    private var fragmentList = ArrayList<Fragment>()
    private var liveFragment: LiveFragment? = null
    private var liveClassFragment: LiveClassFragment? = null
    private var liveSettingFragment: LiveSettingFragment? = null

    /**
     * Only flips the barrage button between its two icons.
     */
    private var barrageState = true
    /**
     * True while the video container sits in the large slot (teacherRl in portrait, bigDocRl in
     * landscape) and the DocView sits in liveDocRl. False when the two are swapped. Every
     * reparenting step checks it to know which view to move.
     */
    private var docState = true
    /**
     * Gift choices for the gift window, filled once in initData. When the window's send button
     * fires, every entry whose isCheck is set is posted to chat.
     */
    private var giftList = ArrayList<SendGiftBean>()
    /**
     * Set from the mere presence of the isPublicClass extra. It picks the pages and tab bar, the
     * analytics event ids, which related-course request runs, and whether watch points can be
     * offered.
     */
    var isPublicClass = true

    /**
     * Live SDK callbacks. Each callback that touches views posts its work with runOnUiThread, so
     * view work runs on the main thread whatever thread the SDK calls from. Each also returns
     * early once the screen is finishing.
     */
    private var dwLiveListener: DWLiveListener = object : DWLiveListener() {
        override fun onHDReceivedVideoQuality(p0: List<LiveQualityInfo>?, p1: LiveQualityInfo?) {
            super.onHDReceivedVideoQuality(p0, p1)
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Turns the SDK's quality list into settings entries labelled 线路1, 线路2 and so on,
                // in SDK order, with only the first checked. For example, three entries give
                // labels 1 to 3 with index 0 checked. The settings page exists only for non-public
                // classes, hence the null check below.
                val list1 = ArrayList<LiveQualityBean>()
                for (i in 0 until p0!!.size) {
                    val bean = LiveQualityBean()
                    bean.quality = p0[i].quality
                    bean.isCheck = i == 0
                    bean.desc = "线路" + (i + 1)
                    list1.add(bean)
                }
                if (liveSettingFragment != null) {
                    liveSettingFragment!!.setData(list1)
                }
            }
        }

        override fun onHistoryQuestionAnswer(p0: List<Question>?, p1: List<Answer>?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
            }
        }

        override fun onUnBanChat(p0: Int) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Code 1 lifts the ban on this viewer; any other code lifts the room-wide ban.
                // Both flags are checked before every chat, quick reply and gift send.
                if (p0 == 1) {
                    banChat = false
                } else {
                    banAllChat = false
                }
            }
        }

        override fun onPublicChatMessage(p0: ChatMessage?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Messages with no group id are shown to everyone. Grouped messages are compared
                // with the groupId read in initPlayer, and the handler returns either way, so no
                // grouped message reaches the unconditional add below.
                if (p0 != null) {
                    if (p0.groupId != null && p0.groupId.isNotEmpty()) {
                        // messages of other groups are not shown
                        if (p0.groupId == groupId) {
                            liveFragment!!.addChat(p0)
                        }
                        return@runOnUiThread
                    }
                    liveFragment!!.addChat(p0)
                }
            }
        }

        override fun onPrivateChat(p0: PrivateChatInfo?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                if (p0 != null) {
                    // Shows the sender name, 对你说 (says to you) and the text in a popup that
                    // replaces any earlier one.
                    showPrivateChatWindow(p0.fromUserName + "对你说：" + p0.msg)
                }
            }
        }

        override fun onAnnouncement(p0: Boolean, p1: String?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Forwards the announcement flag and text to the chat page unchanged.
                liveFragment!!.onAnnouncement(p0, p1)
            }
        }

        override fun onStreamEnd(p0: Boolean) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // When the stream ends, a banner says the teacher's live has ended, and the watch
                // counting is wound down.
                findViewById<LinearLayout>(R.id.headerLl).visibility = View.VISIBLE
                findViewById<TextView>(R.id.headerHintTv).text = "老师直播已结束啦~"
                // Reports the seconds counted since the last minute report before duration is
                // cleared; the reverse order would send zero.
                addUserCourseActionLog(false)
                duration = 0
                // runnable is non-null once initTimer has run. Removing it and messages 1 to 3
                // stops the per-second counting, the title auto-hide and the minute reports.
                if (runnable != null) {
                    handler.removeCallbacks(runnable!!)
                    handler.removeMessages(1)
                    handler.removeMessages(2)
                    handler.removeMessages(3)
                }
            }
        }

        override fun onHistoryChatMessage(p0: ArrayList<ChatMessage>?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Null or empty history leaves the chat as it is. groupId is passed along with the
                // list.
                if (p0 != null && p0.isNotEmpty()) {
                    liveFragment!!.refreshChatList(p0, groupId)
                }
            }
        }

        override fun onBroadcastMsg(p0: String?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Only broadcast strings containing the marker jskt_startQueuing are acted on.
                // They open a timed dialog offering to fill an interactive seat. A dialog that is
                // already visible is left alone, so repeated broadcasts don't stack dialogs.
                if (p0 != null && p0.contains("jskt_startQueuing")) {
                    if (startQueuingDialogFragment != null && startQueuingDialogFragment!!.isVisible) {
                        return@runOnUiThread
                    }
                    startQueuingDialogFragment = BaseSureAndCancelTimerFragment().newInstance(
                        "是否临时补位作为互动者？", "注：本次互动不占用正常互动机会", "", "暂不参与", "参与补位", R.color.color_ff999999, R.color.color_ff4e00, false, 10, 0
                    )
                    // The dialog can't be dismissed by back or outside taps. Only the accept
                    // button does anything, through userRobWheat; declining or timing out just
                    // closes it.
                    startQueuingDialogFragment!!.isCancelable = false
                    startQueuingDialogFragment!!.setDialogListener(object : OnDialogClickListener {
                        override fun onSureClick() {
                            userRobWheat()
                        }

                        override fun onTimeEndClick() {
                        }

                        override fun onCancelClick() {
                        }

                    })
                    startQueuingDialogFragment!!.show(supportFragmentManager, "startQueuing")
                }
            }
        }

        override fun onBanChat(p0: Int) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Code 1 bans this viewer; any other code bans the whole room. The send paths show
                // a different toast for each flag.
                if (p0 == 1) {
                    banChat = true
                } else {
                    banAllChat = true
                }
            }
        }

        override fun onKickOut(p0: Int) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Codes 10 and 20 both open the same notice that the account is watching
                // elsewhere, with isAlone set. Other codes are ignored.
                when (p0) {
                    10 -> {
                        showExitPop("您的账号已在其它地方进行看课操作，如非本人操作请及时更换密码～", true)
                    }
                    20 -> {
                        showExitPop("您的账号已在其它地方进行看课操作，如非本人操作请及时更换密码～", true)
                    }
                }
            }
        }

        override fun onLiveStatus(status: DWLive.PlayStatus?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // PLAYING hides the header banner. PREPARING shows it with a not-started-yet text.
                // The banner's visibility also picks the branch taken when a question is sent from
                // page 1.
                when (status) {
                    DWLive.PlayStatus.PLAYING -> {
                        findViewById<LinearLayout>(R.id.headerLl).visibility = View.GONE
                    }
                    DWLive.PlayStatus.PREPARING -> {
                        findViewById<LinearLayout>(R.id.headerLl).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.headerHintTv).text = "老师还未开课，请等待~"
                    }
                    else -> {
                    }
                }
            }
        }

        override fun onQuestion(p0: Question?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
            }
        }

        override fun onUserCountMessage(p0: Int) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // The shown count is the SDK count plus onlineBaseNum. For example, 120 viewers
                // with a base of 30 shows 150人在线.
                findViewById<TextView>(R.id.numberTv).text = (p0 + onlineBaseNum).toString() + "人在线"
            }
        }

        override fun onInitFinished() {
            runOnUiThread {
                // Once the SDK finishes initializing, a stored non-empty announcement is pushed to
                // the chat page with the flag false.
                if (DWLive.getInstance().announcement != null && DWLive.getInstance().announcement.isNotEmpty()) {
                    liveFragment!!.onAnnouncement(false, DWLive.getInstance().announcement)
                }
            }
        }

        override fun onPublishQuestion(p0: String?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
            }
        }

        override fun onSilenceUserChatMessage(p0: ChatMessage?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Messages from this callback go straight into the chat, without the group check
                // applied to public chat.
                if (p0 != null) {
                    liveFragment!!.addChat(p0)
                }
            }
        }

        override fun onInformation(p0: String?) {
            runOnUiThread { }
        }

        override fun onAnswer(p0: Answer?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
            }
        }

        // The remaining callbacks are required overrides with no behaviour on this screen.
        override fun HDBanChatBroadcastWithData(p0: BanChatBroadcast?) {}

        override fun HDUserRemindWithAction(p0: UserRedminAction?) {}

        override fun isPlayedBack(p0: Boolean) {}

        override fun onBanDeleteChat(p0: String?) {}

        override fun onBanStream(p0: String?) {}

        override fun onBroadcastMsg(p0: BroadCastMsg?) {}

        override fun onBroadcastMsgAction(p0: BroadCastAction?) {}

        override fun onChatMessageStatus(p0: String?) {}

        override fun onCustomMessage(p0: String?) {}

        override fun onException(p0: DWLiveException?) {}

        override fun onExeternalQuestionnairePublish(p0: String?, p1: String?) {}

        override fun onHistoryBroadcastMsg(p0: ArrayList<BroadCastMsg>?) {}

        override fun onLivePlayedTime(p0: Int) {}

        override fun onLivePlayedTimeException(p0: Exception?) {}

        override fun onLotteryResult(p0: Boolean, p1: String?, p2: String?, p3: String?) {}

        override fun onNotification(p0: String?) {}

        override fun onOnlineTeachers(p0: List<TeacherInfo>?) {}

        override fun onPageChange(p0: String?, p1: String?, p2: Int, p3: Int, p4: Int, p5: Int) {}

        override fun onPracticRanking(p0: PracticeRankInfo?) {}

        override fun onPracticStatis(p0: PracticeStatisInfo?) {}

        override fun onPracticeClose(p0: String?) {}

        override fun onPracticePublish(p0: PracticeInfo?) {}

        override fun onPracticeStop(p0: String?) {}

        override fun onPracticeSubmitResult(p0: PracticeSubmitResultInfo?) {}

        override fun onPrivateChatSelf(p0: PrivateChatInfo?) {}

        override fun onPrizeSend(p0: Int, p1: String?, p2: String?) {}

        override fun onQuestionnairePublish(p0: QuestionnaireInfo?) {}

        override fun onQuestionnaireStatis(p0: QuestionnaireStatisInfo?) {}

        override fun onQuestionnaireStop(p0: String?) {}

        override fun onRollCall(p0: Int) {}

        override fun onRoomSettingInfo(p0: SettingInfo?) {}

        override fun onStartLottery(p0: String?) {}

        override fun onStatisticsParams(p0: Map<String, String>?) {}

        override fun onStopLottery(p0: String?) {}

        override fun onStreamStart() {}

        override fun onSwitchSource(p0: String?) {}

        override fun onSwitchVideoDoc(p0: Boolean) {}

        override fun onUnbanStream() {}

        override fun onVoteResult(p0: JSONObject?) {}

        override fun onVoteStart(p0: Int, p1: Int) {}

        override fun onVoteStop() {}
    }
    /**
     * DWLive singleton, set in initPlayer. addUserCourseActionLog dereferences it with !!, so
     * reports can only run after initPlayer.
     */
    var dwLive: DWLive? = null
    var skuId = ""
    var lesperiodId = ""
    /**
     * True while the emoji grid should stand in for the keyboard. The global layout listener reads
     * it on every layout pass to show or hide the grid.
     */
    private var emojiStatus: Boolean = false
    /**
     * Room-wide chat ban, set and cleared by the SDK ban callbacks.
     */
    private var banAllChat: Boolean = false
    /**
     * Ban on this viewer alone, set and cleared by the same callbacks.
     */
    private var banChat: Boolean = false
    /**
     * Player created in initPlayer. It gets its Surface later, from the TextureView listener, once
     * the texture first becomes available.
     */
    var player: DWLivePlayer? = null
    /**
     * Set when the isMock extra is present; its only effect is hiding the more button.
     */
    private var isMock = false
    /**
     * Kept across TextureView detach and reattach, so the same texture and the Surface built on it
     * survive the view being moved between containers. Released in onDestroy.
     */
    var mSurfaceTexture: SurfaceTexture? = null
    /**
     * Surface over mSurfaceTexture. It is given to the player and to the SDK's start and
     * restartVideo calls, and stays null until the texture first becomes available.
     */
    var mSurface: Surface? = null
    var mVideoGestureUtil: VideoGestureUtil? = null
    private var gestureDetector: GestureDetector? = null

    /**
     * The viewer's group id from the SDK, or empty. Public chat carrying a non-empty group id is
     * shown only when it equals this value.
     */
    var groupId = ""
    private var moreAnimator: ObjectAnimator? = null
    /**
     * The most recently started animation set. Several animations reuse this field, so finishInfo
     * cancels whichever one was assigned last.
     */
    var animatorSet: AnimatorSet? = null
    private var coursePop: ChooseAboutCourseWindow? = null
    /**
     * Exit confirmation window, kept so finishInfo and onDestroy can dismiss it.
     */
    internal var exitPopWindow: ChooseNormalWindow? = null
    private var privateChatPopWindow: ChoosePrivateChatWindow? = null
    var roomId = ""

    internal var isMiniClass = false
    @get:JvmName("getUserId_2")
    var userId = ""
    /**
     * RTC call callbacks, handed to the SDK in initPlayer together with the local and remote
     * render views.
     */
    private var rtcListener: RtcClient.RtcClientListener = object : RtcClient.RtcClientListener {
        override fun onEnterSpeak(isVideoRtc: Boolean, p1: Boolean, p2: String?) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                // A video call stops the live player and shows the remote render in place of the
                // TextureView. An audio-only call keeps the video running but mutes it by setting
                // the player volume to zero.
                if (isVideoRtc) {
                    player?.pause()
                    player?.stop()
                    findViewById<CCRTCRender>(R.id.svrRemoteRender).visibility = View.VISIBLE
                    findViewById<CCRTCRender>(R.id.svrLocalRender).visibility = View.GONE
                    findViewById<ResizeTextureView>(R.id.liveTextureView).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rtcRl).visibility = View.VISIBLE
                    DWLive.getInstance().removeLocalRender()
                } else {
                    player?.setVolume(0f, 0f)
                }
                // A new audio manager is created for each call; the error and disconnect callbacks
                // stop it.
                mAudioManager = AppRTCAudioManager.create(this@LiveActivity)
                mAudioManager!!.start(null)
                // isRtcing switches the cancel button to 挂断 (hang up), and makes handIv skip
                // starting a new request.
                isRtcing = true
                findViewById<TextView>(R.id.cancelRtcApply).text = "挂断"
                findViewById<TextView>(R.id.cancelRtcApply).setBackgroundColor(
                    ContextCompat.getColor(
                        this@LiveActivity, R.color.color_ff4e00
                    )
                )
                // Starts the call clock, which shows the elapsed call time in rtcApplyingDesc.
                startCmTimer()
            }
        }

        override fun onAllowSpeakStatus(p0: Boolean) {
            // The teacher's permission for calls. handIv refuses to start a request while it is
            // false.
            isAllowRtc = p0
        }

        override fun onSpeakError(p0: Exception?) {
            // isRtcing is cleared before the UI work is posted. A tap on the cancel button in
            // between therefore takes the cancel-request path. The teardown stops audio, hides the
            // call panel, brings back the TextureView and restarts the live video on the stored
            // Surface. It then stops the clock and resets the panel.
            isRtcing = false
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                if (mAudioManager != null) {
                    mAudioManager!!.stop()
                }
                findViewById<RelativeLayout>(R.id.rtcRl).visibility = View.GONE
                findViewById<ResizeTextureView>(R.id.liveTextureView).visibility = View.VISIBLE
                try {
                    DWLive.getInstance().restartVideo(mSurface)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: DWLiveException) {
                    e.printStackTrace()
                }
                stopCmTimer()
                restRtc()
            }
        }

        override fun onDisconnectSpeak() {
            // Same teardown as the error callback above: the call ended, so the live video comes
            // back on mSurface.
            isRtcing = false
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                if (mAudioManager != null) {
                    mAudioManager!!.stop()
                }
                findViewById<RelativeLayout>(R.id.rtcRl).visibility = View.GONE
                findViewById<ResizeTextureView>(R.id.liveTextureView).visibility = View.VISIBLE
                try {
                    DWLive.getInstance().restartVideo(mSurface)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: DWLiveException) {
                    e.printStackTrace()
                }
                stopCmTimer()
                restRtc()
            }
        }

        override fun onCameraOpen(p0: Int, p1: Int) {}
    }
    /**
     * True from onEnterSpeak until an error or disconnect. cancelRtcApply uses it to choose
     * between hanging up and withdrawing a request.
     */
    private var isRtcing: Boolean = false
    /**
     * Teacher's permission for calls, from onAllowSpeakStatus.
     */
    private var isAllowRtc: Boolean = false
    /**
     * Seconds on the current call, reset by startCmTimer and increased once per tick.
     */
    private var cmCount: Int = 0
    /**
     * One Timer shared by the per-second call clock and the 10-second network watchdog. It is
     * cancelled only in onDestroy.
     */
    private var cmTimer: Timer? = null
    /**
     * Pending watchdog that hangs up after 10 s without network; null while none is armed.
     */
    private var cm10sTimerTask: TimerTask? = null
    /**
     * The call clock task currently scheduled, cancelled before a new one replaces it.
     */
    private var cmTimerTask: TimerTask? = null
    var mAudioManager: AppRTCAudioManager? = null

    var gDegree: Int = 5
    var type = "2"
    var customeDialog: CustomWaitDialog? = null

    /**
     * Added to the SDK's online count before it is displayed.
     */
    internal var onlineBaseNum: Int = 0
    internal var teacherId: String = ""
    private var starList: List<RespStarTagBean.DataBean> = ArrayList()
    private var morePopWindow: VideoMoreWindow? = null
    private var msgApi: IWXAPI? = null
    var popWindow: ChooseShareWindow? = null
    /**
     * Set once the points task list has been requested, so message 5 asks at most once.
     */
    private var hasGetScore = false
    /**
     * Related courses listed by showAboutCoursePop. The same list object is handed to the window
     * when it is first built.
     */
    var aboutList = ArrayList<RespUpdateClassBean.DataBean>()

    /**
     * True after the watch points were claimed. A later tap on the score card then only shows a
     * toast with the amount.
     */
    internal var doScare = false
    private var videoGiftWindow: VideoGiftWindow? = null
    /**
     * Index of the selected pager page. Page 0 sends public chat, page 1 sends questions, and
     * pages 2 and 3 hide the input bars.
     */
    var positionItem: Int = 0
    /**
     * Epoch milliseconds, as text, when the timers started; sent with every watch report.
     */
    private var startTime: String = ""
    /**
     * Seconds watched since the last report. Message 3 adds one per second unless paused. Message
     * 2 and onStreamEnd reset it after reporting, and finishInfo also zeroes it.
     */
    internal var duration: Int = 0
    /**
     * Brightness from 0 to 1 at the start of a brightness drag. It is refreshed from the window
     * when such a drag ends, so the next drag continues from there.
     */
    private var mBrightness: Float = -1f
    private var GESTURE_FLAG = 0// 1,调节进度，2，调节音量,3,调节亮度
    private var firstScroll: // 每次触摸屏幕后，第一次scroll的标志
            Boolean = false
    /**
     * Music stream volume in steps, re-read at every volume drag event.
     */
    private var currentVolume: Int = 0
    /**
     * Maximum music stream volume, read once in initView; it is the divisor for the shown
     * percentage.
     */
    private var maxVolume: Int = 0
    private var audiomanager: AudioManager? = null
    /**
     * Live duration from the SDK's live info. It is refreshed on each report and added to allTime
     * for the reported position.
     */
    private var liveStartTime: Int = 0

    /**
     * Percent of the lesson at which the points check fires. It is 10 plus up to 51 times a random
     * fraction, so between 10 and just under 61; where it is used it is truncated to a whole
     * number from 10 to 60.
     */
    var random: Double = (10 + Math.random() * 51)
    /**
     * Seat dialog, kept so a second one doesn't open while the first is visible.
     */
    internal var startQueuingDialogFragment: BaseSureAndCancelTimerFragment? = null

    /**
     * Sets up audio, gestures, brightness, the wait dialog and EventBus. It keeps the screen on,
     * fixes the video area at 16:9, schedules the first auto-hide of the title bars and starts the
     * watch timers.
     */
    override fun initView() {
        audiomanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        gestureDetector = GestureDetector(this, this)
        maxVolume = audiomanager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        mVideoGestureUtil = VideoGestureUtil(this)
        // 获取系统亮度
        mBrightness = getBrightness()
        customeDialog = CustomWaitDialog(this@LiveActivity, false)
        // Matched by unregister in onDestroy. The @Subscribe method onPaySuccessEvent is what lets
        // this register call succeed.
        EventBus.getDefault().register(this@LiveActivity)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        var layoutParams = findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams
        // Height is width × 9 / 16 in integer math. For example, a 1080 px wide screen gives 9720
        // / 16 = 607 px. fullScreen restores the same height when returning to portrait.
        layoutParams?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
        findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams = layoutParams
        findViewById<DocView>(R.id.liveDocView).setScrollable(false)
        // Message 1 hides the title bars, here after 5 s.
        handler.sendMessageDelayed(handler.obtainMessage(1), 5000)

        initEmoji()
        getTeacherInfoById()
        // Guarded so the counters start only once. initTimer assigns runnable, so a second call
        // finds it set.
        if (runnable == null) {
            startTime = System.currentTimeMillis().toString()
            initTimer()
        }
        try {
            // Registers with the WeChat SDK. A failure is only printed, so the screen still opens.
            msgApi = WXAPIFactory.createWXAPI(this, null)
            msgApi?.registerApp("YOUR_WECHAT_APP_ID")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the counters. Message 3 runs now, and then every second through runnable, which
     * re-posts itself. The first minute report comes after 60 s, and message 5 starts its
     * one-second chain for the points check. runnable must be assigned before it is posted,
     * because it re-posts itself through the field.
     */
    private fun initTimer() {
        runnable = Runnable {
            handler.sendEmptyMessage(3)
            handler.postDelayed(runnable!!, 1000)
        }
        handler.sendEmptyMessageDelayed(2, 60000)
        handler.sendEmptyMessage(3)
        handler.sendEmptyMessage(5)
        handler.postDelayed(runnable!!, 1000)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<InterceptRelativeLayout>(R.id.liveDocRl).setOnClickListener(this)
        findViewById<ImageView>(R.id.autoSizeIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.barrageIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.teacherChangeIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.changeIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.giftIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.handIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.moreIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.emojiIv).setOnClickListener(this)
        findViewById<TextView>(R.id.sendTv).setOnClickListener(this)
        findViewById<TextView>(R.id.twoTv).setOnClickListener(this)
        findViewById<TextView>(R.id.oneTv).setOnClickListener(this)
        findViewById<TextView>(R.id.cancelRtcApply).setOnClickListener(this)
        findViewById<TextView>(R.id.aboutCourseTv).setOnClickListener(this)
        findViewById<TextView>(R.id.sendGoTv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.scoreLl).setOnClickListener(this)
        findViewById<ImageView>(R.id.scoreIv).setOnClickListener(this)
        // actionId 4 is EditorInfo.IME_ACTION_SEND. Non-blank text is sent unless a ban applies:
        // as public chat on page 0, as a question on page 1. The field is then cleared even if
        // nothing was sent; only a ban's early return keeps the typed text.
        findViewById<EditText>(R.id.sendEt).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == 4) {
                if (findViewById<EditText>(R.id.sendEt).text.toString().trim().isNotEmpty()) {
                    if (banChat) {
                        toast("您已被禁言")
                        return@setOnEditorActionListener true
                    }
                    if (banAllChat) {
                        toast("全员禁言中")
                        return@setOnEditorActionListener true
                    }
                    if (positionItem == 0) {
                        DWLive.getInstance()
                            .sendPublicChatMsg(findViewById<EditText>(R.id.sendEt).text.toString().trim())
                    } else if (positionItem == 1) {
                        // On page 1 the question is sent in both branches. While the header banner
                        // is visible, a local Question is also filled from the SDK viewer id and
                        // the current user's avatar and nickname.
                        if (findViewById<LinearLayout>(R.id.headerLl).visibility == View.VISIBLE) {
                            DWLive.getInstance()
                                .sendQuestionMsg(findViewById<EditText>(R.id.sendEt).text.toString().trim())
                            var question = Question()
                            question.questionUserId = DWLive.getInstance().viewer.id
                            question.userAvatar = if (App.getInstance().user_2 != null) {
                                App.getInstance().user_2!!.photoUrl
                            } else {
                                ""
                            }
                            question.questionUserName = if (App.getInstance().user_2 != null) {
                                App.getInstance().user_2!!.nickname
                            } else {
                                ""
                            }
                            question.content = findViewById<EditText>(R.id.sendEt).text.toString().trim()
                        } else {
                            DWLive.getInstance()
                                .sendQuestionMsg(findViewById<EditText>(R.id.sendEt).text.toString().trim())
                        }
                    }
                    // After a send, emojiStatus, the keyboard and the emoji grid are all closed.
                    emojiStatus = false
                    ToolUtils.HideKeyboard(v)
                    findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
                }
                findViewById<EditText>(R.id.sendEt).setText("")
            }
            true
        }
        // Runs on every layout pass and infers the keyboard from how far the visible frame falls
        // short of the root view. Example: root 2000 px and visible bottom 1200 px give 800 px.
        // With a 150 px bottom bar that counts as keyboard shown, so the input bar replaces the
        // bottom bar. A gap smaller than the bottom bar counts as keyboard hidden.
        findViewById<EditText>(R.id.sendEt).viewTreeObserver.addOnGlobalLayoutListener {
            var r = Rect()
            findViewById<LinearLayout>(R.id.allLl).getWindowVisibleDisplayFrame(r)
            val screenHeight = findViewById<LinearLayout>(R.id.allLl).rootView.height
            val heightDifference = screenHeight - r.bottom
            if (emojiStatus) {
                findViewById<GridView>(R.id.emojiGridGv).visibility = View.VISIBLE
            } else {
                findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
            }
            if (heightDifference < (findViewById<LinearLayout>(R.id.onlineBottomLl).height)) {
                // Pages 2 and 3 have no input, so both bars and the grid are hidden there and
                // emojiStatus is cleared.
                if (positionItem == 2 || positionItem == 3) {
                    findViewById<LinearLayout>(R.id.onlineBottomLl).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.bottomInputLl).visibility = View.GONE
                    findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
                    emojiStatus = false
                } else {
                    // While emojiStatus is set, the bars are left as they are, so the grid stays
                    // usable without the keyboard.
                    if (!emojiStatus) {
                        findViewById<LinearLayout>(R.id.onlineBottomLl).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.bottomInputLl).visibility = View.GONE
                    }
                }
            } else {
                // Posts InputShowEvent to EventBus each time the keyboard is judged open.
                EventBus.getDefault().post(InputShowEvent())
                findViewById<LinearLayout>(R.id.bottomInputLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.onlineBottomLl).visibility = View.GONE
                findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
            }
        }

        findViewById<ResizeTextureView>(R.id.liveTextureView).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(p0: SurfaceTexture, p1: Int, p2: Int) {

            }

            override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {

            }

            // Returning false keeps the SurfaceTexture alive when the view detaches. The container
            // swaps in onClick rely on that, and onDestroy releases the texture.
            override fun onSurfaceTextureDestroyed(p0: SurfaceTexture): Boolean {
                return false
            }

            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, p1: Int, p2: Int) {
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    // On later attachments, such as after the view is moved to another container,
                    // the saved texture is put back so the player's Surface stays valid. Only the
                    // first attachment builds the Surface and sets it on the player, which
                    // initPlayer must already have created.
                    if (mSurfaceTexture != null) {
                        findViewById<ResizeTextureView>(R.id.liveTextureView).setSurfaceTexture(mSurfaceTexture!!)
                    } else {
                        mSurfaceTexture = texture
                        mSurface = Surface(mSurfaceTexture)
                        player!!.setSurface(mSurface)
                    }
                }

            }
        })
        findViewById<ViewPager>(R.id.liveVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Each page sends its own analytics event with skuid and lesperiodId, and pages 2 and
            // 3 share one event id. Page 0 shows the gift, hand and more buttons, page 1 hides
            // them, and pages 2 and 3 hide both bars and the grid.
            override fun onPageSelected(p0: Int) {
                positionItem = p0
                when (positionItem) {
                    0 -> {
                        val map = HashMap<String, String>()
                        map.put("skuid", skuId)
                        map.put("lesperiodId", lesperiodId)
                        MobclickAgent.onEvent(this@LiveActivity, "event217", map)
                        findViewById<LinearLayout>(R.id.onlineBottomLl).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.giftIv).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.handIv).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.moreIv).visibility = View.VISIBLE
                    }
                    1 -> {
                        val map = HashMap<String, String>()
                        map.put("skuid", skuId)
                        map.put("lesperiodId", lesperiodId)
                        MobclickAgent.onEvent(this@LiveActivity, "event218", map)
                        findViewById<LinearLayout>(R.id.onlineBottomLl).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.giftIv).visibility = View.GONE
                        findViewById<ImageView>(R.id.handIv).visibility = View.GONE
                        findViewById<ImageView>(R.id.moreIv).visibility = View.GONE
                    }
                    2 -> {
                        val map = HashMap<String, String>()
                        map.put("skuid", skuId)
                        map.put("lesperiodId", lesperiodId)
                        MobclickAgent.onEvent(this@LiveActivity, "event219", map)
                        findViewById<LinearLayout>(R.id.onlineBottomLl).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.bottomInputLl).visibility = View.GONE
                        findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
                        emojiStatus = false
                    }
                    3 -> {
                        val map = HashMap<String, String>()
                        map.put("skuid", skuId)
                        map.put("lesperiodId", lesperiodId)
                        MobclickAgent.onEvent(this@LiveActivity, "event219", map)
                        findViewById<LinearLayout>(R.id.onlineBottomLl).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.bottomInputLl).visibility = View.GONE
                        findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
                        emojiStatus = false
                    }
                }
            }
        })
        // On finger up the gesture overlay is cleared. After a brightness drag, the window's
        // current brightness becomes the base for the next drag. Every event goes to the
        // GestureDetector, and its result becomes the listener's result.
        findViewById<InterceptRelativeLayout>(R.id.liveDocRl).setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                scrollFlag = false
                findViewById<LinearLayout>(R.id.scrollLl).visibility = View.GONE
                findViewById<ImageView>(R.id.scrollIv).visibility = View.GONE
                findViewById<TextView>(R.id.scrollTv).text = ""
                if (GESTURE_FLAG == 3) mBrightness = window.attributes.screenBrightness
            }
            gestureDetector!!.onTouchEvent(event)
        }
    }

    /**
     * Reads the lesson context from intent extras and starts the requests that depend on it. It
     * then builds the gift list, starts the player, and builds pages and tabs for a public or a
     * regular class. Every page must be in fragmentList before the adapter is set at the end.
     */
    override fun initData() {
        // The live guide screen opens on top until the beginners_guide_live preference is true.
        if (!SPUtils.getBooleanPreference(this, "jswApp", "beginners_guide_live", false)) {
            startActivity(Intent(this, GuideLiveActivity::class.java))
        }
        // Each extra is read only when present, so missing ones keep their defaults: empty strings
        // and false.
        if (intent.hasExtra("skuId")) {
            skuId = intent.getStringExtra("skuId")!!
        }
        if (intent.hasExtra("roomId")) {
            roomId = intent.getStringExtra("roomId")!!
        }
        if (intent.hasExtra("userId")) {
            userId = intent.getStringExtra("userId")!!
        }
        if (intent.hasExtra("isMiniClass")) {
            isMiniClass = intent.getBooleanExtra("isMiniClass", false)
        }
        // Lesson details and the watch record are requested only when a lesson id is given.
        if (intent.hasExtra("lesperiodId")) {
            lesperiodId = intent.getStringExtra("lesperiodId")!!
            getLesperiod(lesperiodId)
            sendWatchLesData()
        }
        if (intent.hasExtra("teacherId")) {
            teacherId = intent.getStringExtra("teacherId")!!
            getTeacherInfoById()
        }
        // Five gifts with ids 11 to 14 and 21, each built from the current user's id, nickname and
        // avatar. Id and avatar fall back to empty strings when null.
        giftList.add(
            SendGiftBean(
                if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) {
                    App.getInstance().user_2!!.id
                } else {
                    ""
                }, 11, App.getInstance().user_2!!.nickname,
                "小星星", R.drawable.icon_gift_star, 2000, if (App.getInstance().user_2!!.photoUrl != null) {
                    App.getInstance().user_2!!.photoUrl
                } else {
                    ""
                }
            )
        )
        giftList.add(
            SendGiftBean(
                if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) {
                    App.getInstance().user_2!!.id
                } else {
                    ""
                }, 12, App.getInstance().user_2!!.nickname,
                "康乃馨", R.drawable.icon_gift_flows, 2000, if (App.getInstance().user_2!!.photoUrl != null) {
                    App.getInstance().user_2!!.photoUrl
                } else {
                    ""
                }
            )
        )
        giftList.add(
            SendGiftBean(
                if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) {
                    App.getInstance().user_2!!.id
                } else {
                    ""
                }, 13, App.getInstance().user_2!!.nickname,
                "鼓掌", R.drawable.icon_gift_hand, 2000, if (App.getInstance().user_2!!.photoUrl != null) {
                    App.getInstance().user_2!!.photoUrl
                } else {
                    ""
                }
            )
        )
        giftList.add(
            SendGiftBean(
                if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) {
                    App.getInstance().user_2!!.id
                } else {
                    ""
                }, 14, App.getInstance().user_2!!.nickname,
                "爱心", R.drawable.icon_gift_heart, 2000, if (App.getInstance().user_2!!.photoUrl != null) {
                    App.getInstance().user_2!!.photoUrl
                } else {
                    ""
                }
            )
        )
        giftList.add(
            SendGiftBean(
                if (App.getInstance().user_2 != null && App.getInstance().user_2!!.id != null) {
                    App.getInstance().user_2!!.id
                } else {
                    ""
                }, 21, App.getInstance().user_2!!.nickname,
                "棒棒糖", R.drawable.icon_gift_sugar, 2000, if (App.getInstance().user_2!!.photoUrl != null) {
                    App.getInstance().user_2!!.photoUrl
                } else {
                    ""
                }
            )
        )
        // Any extra under this key, whatever its value, makes the class public.
        isPublicClass = intent.hasExtra("isPublicClass")
        initPlayer()
        liveFragment = LiveFragment()
        fragmentList.add(liveFragment!!)
        // A public class gets only the chat page, no tab bar, divider or hand button. A regular
        // class adds the settings page and shows them.
        if (isPublicClass) {
            findViewById<View>(R.id.teacherLine).visibility = View.GONE
            findViewById<XTabLayout>(R.id.liveTb).visibility = View.GONE
            findViewById<ImageView>(R.id.handIv).visibility = View.GONE
            findViewById<TextView>(R.id.aboutCourseTv).visibility = View.VISIBLE
        } else {
            if (!isMiniClass) {
                tabList = arrayOf(
                    "互动",
                    "设置"
                )
            } else {
                // Mini classes record status 1 on entry; the exit confirmation records status 2.
                addUserMiniClazzRecord("1")
                tabList = arrayOf(
                    "互动",
                    "设置"
                )
            }
            liveSettingFragment = LiveSettingFragment()
            fragmentList.add(liveSettingFragment!!)
            findViewById<View>(R.id.teacherLine).visibility = View.VISIBLE
            findViewById<XTabLayout>(R.id.liveTb).visibility = View.VISIBLE
            findViewById<TextView>(R.id.aboutCourseTv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.handIv).visibility = View.VISIBLE
        }
        isMock = intent.hasExtra("isMock")
        if (isMock) {
            findViewById<ImageView>(R.id.moreIv).visibility = View.GONE
        }
        // The tab bar takes its titles from the adapter built over fragmentList and tabList.
        findViewById<ViewPager>(R.id.liveVp).adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, tabList)
        findViewById<XTabLayout>(R.id.liveTb).setupWithViewPager(findViewById<ViewPager>(R.id.liveVp))
    }

    /**
     * Single dispatcher for every button registered in initListener. Most branches first send an
     * analytics event with skuid and lesperiodId, using different event ids for public and regular
     * classes.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.scoreLl -> {
                if (doScare) {
                    toast("您已领取${findViewById<TextView>(R.id.scoreTv).text}积分，可在“我的积分”中查看")
                } else {
                    gainAppWatchPoint()
                }
            }
            // Hides the trigger icon and slides the score card in. Because isHide is true, the
            // card then slides straight back out.
            R.id.scoreIv -> {
                findViewById<ImageView>(R.id.scoreIv).visibility = View.INVISIBLE
                cardSlideToLeft(findViewById<LinearLayout>(R.id.scoreLl), true)
            }
            R.id.sendGoTv -> {
                if (isPublicClass) {
                    var map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event202", map)
                } else {
                    var map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event212", map)
                }
                // Follows the same send rules as the keyboard send action. Here the keyboard is
                // hidden first and the emoji icon is reset after sending.
                ToolUtils.HideKeyboard(findViewById<TextView>(R.id.sendGoTv))
                if (findViewById<EditText>(R.id.sendEt).text.toString().trim().isNotEmpty()) {
                    if (banChat) {
                        toast("您已被禁言")
                        return
                    }
                    if (banAllChat) {
                        toast("全员禁言中")
                        return
                    }
                    if (positionItem == 0) {
                        DWLive.getInstance()
                            .sendPublicChatMsg(findViewById<EditText>(R.id.sendEt).text.toString().trim())
                    } else if (positionItem == 1) {
                        if (findViewById<LinearLayout>(R.id.headerLl).visibility == View.VISIBLE) {
                            DWLive.getInstance()
                                .sendQuestionMsg(findViewById<EditText>(R.id.sendEt).text.toString().trim())
                            var question = Question()
                            question.questionUserId = DWLive.getInstance().viewer.id
                            question.userAvatar = if (App.getInstance().user_2 != null) {
                                App.getInstance().user_2!!.photoUrl
                            } else {
                                ""
                            }
                            question.questionUserName = if (App.getInstance().user_2 != null) {
                                App.getInstance().user_2!!.nickname
                            } else {
                                ""
                            }
                            question.content = findViewById<EditText>(R.id.sendEt).text.toString().trim()
                        } else {
                            DWLive.getInstance()
                                .sendQuestionMsg(findViewById<EditText>(R.id.sendEt).text.toString().trim())
                        }
                    }
                    emojiStatus = false
                    findViewById<ImageView>(R.id.emojiIv).setImageResource(R.drawable.icon_emoji)
                    findViewById<GridView>(R.id.emojiGridGv).visibility = View.GONE
                }
                findViewById<EditText>(R.id.sendEt).setText("")
            }
            R.id.backIv -> {
                // Only SENSOR_LANDSCAPE counts as landscape here. The view in the large slot then
                // moves from bigDocRl back to teacherRl. In any other orientation, leaving needs
                // confirmation.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    findViewById<ImageView>(R.id.autoSizeIv).setImageResource(R.drawable.icon_video_enlarge)
                    if (docState) {
                        // A view must be removed from its old parent before addView, or addView
                        // throws because the child already has a parent.
                        findViewById<RelativeLayout>(R.id.bigDocRl).removeView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                        findViewById<RelativeLayout>(R.id.teacherRl).addView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    } else {
                        findViewById<RelativeLayout>(R.id.bigDocRl).removeView(findViewById<DocView>(R.id.liveDocView))
                        findViewById<RelativeLayout>(R.id.teacherRl).addView(findViewById<DocView>(R.id.liveDocView))
                    }
                } else {
                    showExitPop("您确认结束观看吗？", false)
                }
            }
            R.id.changeIv -> {
                val map = HashMap<String, String>()
                map.put("skuid", skuId)
                map.put("lesperiodId", lesperiodId)
                MobclickAgent.onEvent(this@LiveActivity, "event223", map)
                // Swaps video and document between bigDocRl and liveDocRl, and docState records
                // the new arrangement. Both removals come before both additions, so neither view
                // is added while still attached.
                if (docState) {
                    docState = false
                    findViewById<RelativeLayout>(R.id.bigDocRl).removeView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    findViewById<InterceptRelativeLayout>(R.id.liveDocRl).removeView(findViewById<DocView>(R.id.liveDocView))
                    findViewById<InterceptRelativeLayout>(R.id.liveDocRl).addView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    findViewById<RelativeLayout>(R.id.bigDocRl).addView(findViewById<DocView>(R.id.liveDocView))
                } else {
                    docState = true
                    findViewById<InterceptRelativeLayout>(R.id.liveDocRl).removeView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    findViewById<RelativeLayout>(R.id.bigDocRl).removeView(findViewById<DocView>(R.id.liveDocView))
                    findViewById<RelativeLayout>(R.id.bigDocRl).addView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    findViewById<InterceptRelativeLayout>(R.id.liveDocRl).addView(findViewById<DocView>(R.id.liveDocView))
                }
            }
            R.id.autoSizeIv -> {
                val map = HashMap<String, String>()
                map.put("skuid", skuId)
                map.put("lesperiodId", lesperiodId)
                MobclickAgent.onEvent(this@LiveActivity, "event224", map)
                // Toggles orientation. Leaving landscape moves the large-slot view (the video when
                // docState is true, otherwise the document) from bigDocRl back to teacherRl;
                // entering landscape moves it the other way. The layout change itself follows in
                // onConfigurationChanged.
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    findViewById<ImageView>(R.id.autoSizeIv).setImageResource(R.drawable.icon_video_enlarge)
                    if (docState) {
                        findViewById<RelativeLayout>(R.id.bigDocRl).removeView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                        findViewById<RelativeLayout>(R.id.teacherRl).addView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    } else {
                        findViewById<RelativeLayout>(R.id.bigDocRl).removeView(findViewById<DocView>(R.id.liveDocView))
                        findViewById<RelativeLayout>(R.id.teacherRl).addView(findViewById<DocView>(R.id.liveDocView))
                    }
                } else {
                    findViewById<ImageView>(R.id.autoSizeIv).setImageResource(R.drawable.icon_video_small)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    if (docState) {
                        findViewById<RelativeLayout>(R.id.teacherRl).removeView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                        findViewById<RelativeLayout>(R.id.bigDocRl).addView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    } else {
                        findViewById<RelativeLayout>(R.id.teacherRl).removeView(findViewById<DocView>(R.id.liveDocView))
                        findViewById<RelativeLayout>(R.id.bigDocRl).addView(findViewById<DocView>(R.id.liveDocView))
                    }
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
            R.id.teacherChangeIv -> {
                // Portrait version of the changeIv swap: it exchanges video and document between
                // teacherRl and liveDocRl, removing both before adding either.
                if (docState) {
                    docState = false
                    findViewById<RelativeLayout>(R.id.teacherRl).removeView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    findViewById<InterceptRelativeLayout>(R.id.liveDocRl).removeView(findViewById<DocView>(R.id.liveDocView))
                    findViewById<RelativeLayout>(R.id.teacherRl).addView(findViewById<DocView>(R.id.liveDocView))
                    findViewById<InterceptRelativeLayout>(R.id.liveDocRl).addView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                } else {
                    docState = true
                    findViewById<RelativeLayout>(R.id.teacherRl).removeView(findViewById<DocView>(R.id.liveDocView))
                    findViewById<InterceptRelativeLayout>(R.id.liveDocRl).removeView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    findViewById<RelativeLayout>(R.id.teacherRl).addView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                    findViewById<InterceptRelativeLayout>(R.id.liveDocRl).addView(findViewById<DocView>(R.id.liveDocView))
                }
            }
            R.id.liveDocRl -> {
                var map = HashMap<String, String>()
                map.put("skuid", skuId)
                map.put("lesperiodId", lesperiodId)
                MobclickAgent.onEvent(this@LiveActivity, "event221", map)
                // Tapping the small view toggles the title bars.
                titleAnimatorAuto()
            }
            R.id.sendTv -> {
                if (isPublicClass) {
                    var map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event196", map)
                } else {
                    var map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event206", map)
                }
                if (banChat) {
                    toast("您已被禁言")
                    return
                }
                if (banAllChat) {
                    toast("全员禁言中")
                    return
                }
                // Opens the keyboard on the input field unless a ban is on; the layout listener
                // then swaps in the input bar.
                ToolUtils.showSoftInputFromWindow(this, findViewById<EditText>(R.id.sendEt))
            }
            R.id.oneTv -> {
                if (isPublicClass) {
                    val map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event198", map)
                } else {
                    val map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event208", map)
                }
                if (banChat) {
                    toast("您已被禁言")
                    return
                }
                if (banAllChat) {
                    toast("全员禁言中")
                    return
                }
                // Sends the fixed reply 1 as public chat, subject to the same ban checks.
                DWLive.getInstance().sendPublicChatMsg("1")
                emojiStatus = false
                ToolUtils.HideKeyboard(p0)
            }
            R.id.twoTv -> {
                if (isPublicClass) {
                    val map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event200", map)
                } else {
                    val map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event210", map)
                }
                if (banChat) {
                    toast("您已被禁言")
                    return
                }
                if (banAllChat) {
                    toast("全员禁言中")
                    return
                }
                // Sends the fixed reply 2 as public chat, subject to the same ban checks.
                DWLive.getInstance().sendPublicChatMsg("2")
                emojiStatus = false
                ToolUtils.HideKeyboard(p0)
            }
            R.id.moreIv -> {
                var map = HashMap<String, String>()
                map.put("skuid", skuId)
                map.put("lesperiodId", lesperiodId)
                MobclickAgent.onEvent(this@LiveActivity, "event220", map)
                val layout = findViewById<LinearLayout>(R.id.onlineBottomLl)
                // The more window is placed relative to the bottom bar.
                showMorePop(layout)
            }
            R.id.emojiIv -> {
                // Toggles between emoji grid and keyboard by setting emojiStatus and the icon. The
                // layout listener then shows or hides the grid from emojiStatus.
                if (findViewById<GridView>(R.id.emojiGridGv).visibility == View.VISIBLE) {
                    emojiStatus = false
                    findViewById<ImageView>(R.id.emojiIv).setImageResource(R.drawable.icon_emoji)
                    ToolUtils.showSoftInputFromWindow(this, findViewById<EditText>(R.id.sendEt))
                } else {
                    emojiStatus = true
                    findViewById<ImageView>(R.id.emojiIv).setImageResource(R.drawable.icon_keybord)
                    ToolUtils.HideKeyboard(p0)
                }
            }
            R.id.giftIv -> {
                if (isPublicClass) {
                    var map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event195", map)
                } else {
                    var map = HashMap<String, String>()
                    map.put("skuid", skuId)
                    map.put("lesperiodId", lesperiodId)
                    MobclickAgent.onEvent(this@LiveActivity, "event205", map)
                }
                showVideoGiftPop()
            }
            R.id.handIv -> {
                var map = HashMap<String, String>()
                map.put("skuid", skuId)
                map.put("lesperiodId", lesperiodId)
                MobclickAgent.onEvent(this@LiveActivity, "event222", map)
                // Mini-class viewers are refused. Otherwise camera and microphone are requested
                // with code 11. Once granted, a request starts only if the teacher allows calls,
                // no call is running and the call panel is hidden, so repeated taps don't send
                // repeated requests.
                if (isMiniClass) {
                    toast("您在本节课中身份是旁观者哦，没有互动的权限呢～下次提前预约互动上课哦！")
                    return
                }
                MPermissionUtils.requestPermissionsResult(
                    this, 11, arrayOf(
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                    ), object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            runOnUiThread {
                                if (isFinishing) {
                                    return@runOnUiThread
                                }
                                if (isAllowRtc) {
                                    if (!isRtcing) {
                                        if (findViewById<LinearLayout>(R.id.rtcLl).visibility == View.GONE) {
                                            findViewById<LinearLayout>(R.id.rtcLl).visibility = View.VISIBLE
                                            DWLive.getInstance().startRtcConnect()
                                        }
                                    }
                                } else {
                                    toast("老师未开通连麦")
                                }
                            }
                        }

                        override fun onPermissionDenied() {
                            // On denial a tips dialog names the camera and audio permissions.
                            MPermissionUtils.showTipsDialog(this@LiveActivity, "开启相机、音频")
                        }
                    }, findViewById<LinearLayout>(R.id.allLl), "示例学苑需要申请摄像头拍摄、音频权限，以便您能连麦上课"
                )
            }
            R.id.cancelRtcApply -> {
                // During a call this hangs up and resets the panel. Before a call it withdraws the
                // request, closes the camera and hides the panel.
                if (isRtcing) {
                    DWLive.getInstance().disConnectSpeak()
                    restRtc()
                } else {
                    DWLive.getInstance().disConnectApplySpeak()
                    DWLive.getInstance().closeCamera()
                    findViewById<LinearLayout>(R.id.rtcLl).visibility = View.GONE
                }
            }
            R.id.aboutCourseTv -> {
                val map = HashMap<String, String>()
                map.put("skuid", skuId)
                map.put("lesperiodId", lesperiodId)
                MobclickAgent.onEvent(this@LiveActivity, "event194", map)
                // Public classes load related courses of type 2 for the sku; regular classes load
                // the skus of this lesson.
                if (isPublicClass) {
                    getAboutList()
                } else {
                    getAppSkuListByLesId()
                }
            }
        }
    }

    /**
     * Puts the call panel back to its request state: 取消申请 (cancel request) text, an applying
     * description and a grey background, then hides it. It runs after a hang-up and after every
     * call teardown.
     */
    private fun restRtc() {
        findViewById<TextView>(R.id.cancelRtcApply).text = "取消申请"
        findViewById<TextView>(R.id.rtcApplyingDesc).text = "视频连麦申请中..."
        findViewById<TextView>(R.id.cancelRtcApply).setBackgroundColor(
            ContextCompat.getColor(
                this, R.color.color_38404b
            )
        )
        findViewById<LinearLayout>(R.id.rtcLl).visibility = View.GONE
    }

    /**
     * Landscape switches to the full-screen layout and any other orientation back to the regular
     * one.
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
     * Fills the grid from EmojiUtil.imgs. The last cell deletes one entry from the input, and
     * every other cell inserts its emoji.
     */
    private fun initEmoji() {
        var adapter = EmojiAdapter(this)
        adapter.bindData(EmojiUtil.imgs)
        findViewById<GridView>(R.id.emojiGridGv).adapter = adapter
        findViewById<GridView>(R.id.emojiGridGv).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                if (findViewById<EditText>(R.id.sendEt) == null) {
                    return
                }
                // Every tap is refused once text length plus 8 exceeds 300, the delete cell
                // included. Example: 292 characters gives 300 and is accepted; 293 gives 301 and
                // is refused.
                if (findViewById<EditText>(R.id.sendEt).text.length + 8 > 300) {
                    ToastUtil.showShort(this@LiveActivity, "字符数超过300字")
                    return
                }
                if (p2 == EmojiUtil.imgs.size - 1) {
                    EmojiUtil.deleteInputOne(findViewById<EditText>(R.id.sendEt))
                } else {
                    EmojiUtil.addEmoji(this@LiveActivity, findViewById<EditText>(R.id.sendEt), p2)
                }
            }
        }
    }

    /**
     * Works as a toggle: a showing window is dismissed instead. Otherwise a new window is built
     * each time and shown above the bar near its right edge, and the more icon turns to -45
     * degrees.
     */
    private fun showMorePop(view: View) {
        if (morePopWindow != null) {
            if (morePopWindow!!.isShowing) {
                morePopWindow?.dismiss()
                return
            }
        }
        morePopWindow = VideoMoreWindow(this, isPublicClass, View.OnClickListener { v ->
            when (v.id) {
                R.id.shareTv -> {
                    if (isPublicClass) {
                        val map = HashMap<String, String>()
                        map.put("skuid", skuId)
                        map.put("lesperiodId", lesperiodId)
                        MobclickAgent.onEvent(this@LiveActivity, "event199", map)
                    } else {
                        val map = HashMap<String, String>()
                        map.put("skuid", skuId)
                        map.put("lesperiodId", lesperiodId)
                        MobclickAgent.onEvent(this@LiveActivity, "event209", map)
                    }
                    showSharePop()
                    morePopWindow?.dismiss()
                }
                R.id.commentTv -> {
                    if (isPublicClass) {
                        val map = HashMap<String, String>()
                        map.put("skuid", skuId)
                        map.put("lesperiodId", lesperiodId)
                        MobclickAgent.onEvent(this@LiveActivity, "event197", map)
                    } else {
                        val map = HashMap<String, String>()
                        map.put("skuid", skuId)
                        map.put("lesperiodId", lesperiodId)
                        MobclickAgent.onEvent(this@LiveActivity, "event207", map)
                    }
                    LiveCommentFragment().newInstance(this.skuId, this.lesperiodId).show(supportFragmentManager, "custom")
                    morePopWindow?.dismiss()
                }
            }
        })
        // Turns the icon back from -45 to 0 degrees whenever the window closes, by whatever path.
        morePopWindow?.setOnDismissListener {
            moreAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.moreIv), "rotation", -45f, 0f)
            animatorSet = AnimatorSet()
            animatorSet!!.play(moreAnimator)
            animatorSet!!.duration = 300
            animatorSet!!.start()
        }
        var loc_int = IntArray(2)
        view.getLocationOnScreen(loc_int)
        // measure(0, 0) measures with UNSPECIFIED specs, so the size is known before showing. x is
        // bar width − popup width − 20 dp, and y is the bar's top on screen − popup height − 10
        // dp. Example: a 1080 px bar at y 1800, a 300 × 400 popup and a dp scale of 3 give x 720
        // and y 1370.
        morePopWindow!!.contentView.measure(0, 0)
        val height = morePopWindow!!.contentView.measuredHeight
        val width = morePopWindow!!.contentView.measuredWidth
        morePopWindow?.showAtLocation(view, Gravity.NO_GRAVITY, view.width - width - ToolUtils.dip2px(this, 20f), loc_int[1] - height - ToolUtils.dip2px(this, 10f))
        moreAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.moreIv), "rotation", 0f, -45f)
        animatorSet = AnimatorSet()
        animatorSet!!.play(moreAnimator)
        animatorSet!!.duration = 300
        animatorSet!!.start()
    }

    /**
     * Works as a toggle like the more window. The send button reports an event, posts each checked
     * gift as a public chat message carrying its gift id, and closes the window. The chat posts
     * are silently skipped while either ban is on.
     */
    private fun showVideoGiftPop() {
        if (videoGiftWindow != null) {
            if (videoGiftWindow!!.isShowing) {
                videoGiftWindow?.dismiss()
                return
            }
        }
        videoGiftWindow = VideoGiftWindow(this, giftList, View.OnClickListener { v ->
            if (isPublicClass) {
                val map = HashMap<String, String>()
                map.put("skuid", skuId)
                map.put("lesperiodId", lesperiodId)
                MobclickAgent.onEvent(this@LiveActivity, "event211", map)
            } else {
                val map = HashMap<String, String>()
                map.put("skuid", skuId)
                map.put("lesperiodId", lesperiodId)
                MobclickAgent.onEvent(this@LiveActivity, "event212", map)
            }
            giftList.forEach {
                if (it.isCheck) {
                    if (!banChat && !banAllChat) {
                        DWLive.getInstance().sendPublicChatMsg("[*aa#_${it.getTheGiftId()}]")
                    }
                }
            }
            videoGiftWindow?.dismiss()
        })
        // Shown centred on the screen, shifted up by ToolUtils.getNavigationBarHeightIfRoom.
        videoGiftWindow?.showAtLocation(findViewById<ImageView>(R.id.moreIv), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    /**
     * Landscape hides the teacher bar, tabs, dividers and pager, shows the swap button, lets the
     * video area fill the screen and hides the status bar. Portrait restores those views (tabs
     * only for non-public classes), hides the landscape-only controls and resets the video area to
     * width × 9 / 16.
     */
    private fun fullScreen(isFull: Boolean) {
        if (isFull) {
            findViewById<LinearLayout>(R.id.teacherLl).visibility = View.GONE
            findViewById<View>(R.id.teacherLine).visibility = View.GONE
            findViewById<XTabLayout>(R.id.liveTb).visibility = View.GONE
            findViewById<View>(R.id.liveLine).visibility = View.GONE
            findViewById<ViewPager>(R.id.liveVp).visibility = View.GONE
            findViewById<ImageView>(R.id.changeIv).visibility = View.VISIBLE
            var layoutParams = findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams
            layoutParams?.height = RelativeLayout.LayoutParams.MATCH_PARENT
            findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams = layoutParams
            ImmersionBar.hideStatusBar(window)
            mImmersionBar?.fitsSystemWindows(false)
            mImmersionBar?.init()
        } else {
            if (!isPublicClass) {
                findViewById<XTabLayout>(R.id.liveTb).visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.teacherLl).visibility = View.VISIBLE
            findViewById<View>(R.id.teacherLine).visibility = View.VISIBLE
            findViewById<View>(R.id.liveLine).visibility = View.VISIBLE
            findViewById<ViewPager>(R.id.liveVp).visibility = View.VISIBLE
            findViewById<EditText>(R.id.liveEt).visibility = View.GONE
            findViewById<ImageView>(R.id.changeIv).visibility = View.GONE
            findViewById<ImageView>(R.id.barrageIv).visibility = View.GONE
            val layoutParams = findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams
            layoutParams?.height = DeviceUtils.getScreenSize(this).x * 9 / 16
            findViewById<RelativeLayout>(R.id.liveRl)?.layoutParams = layoutParams
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mImmersionBar?.fitsSystemWindows(true)
            mImmersionBar?.init()
        }
    }

    /**
     * Builds the player and hands it to the DWLive singleton with the document view, the RTC
     * listener and renders, and dwLiveListener, then starts it with mSurface. mSurface stays null
     * until the TextureView first becomes available; the texture listener then sets the Surface on
     * the player directly.
     */
    private fun initPlayer() {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            player = DWLivePlayer(this@LiveActivity)
            player!!.setPlayerEventListener(PlayerEventListenerImpl(this@LiveActivity))
            dwLive = DWLive.getInstance()
            // Falls back to an empty group when the SDK has no viewer or no group, so grouped
            // public messages are then never shown.
            groupId = if (dwLive!!.viewer != null && dwLive!!.viewer.groupId != null) {
                dwLive!!.viewer.groupId
            } else {
                ""
            }
            dwLive?.setDWLivePlayer(player)
            dwLive?.setDWLivePlayDocView(findViewById<DocView>(R.id.liveDocView))
            dwLive?.setRtcClientParameters(
                rtcListener, findViewById<CCRTCRender>(R.id.svrLocalRender), findViewById<CCRTCRender>(R.id.svrRemoteRender)
            )
            dwLive?.setDWLivePlayParams(
                dwLiveListener, DWLiveEngine.getInstance().context
            )
            dwLive?.start(mSurface)
            // liveStartTime keeps the SDK's live duration when live info is already present.
            if (dwLive!!.liveInfo != null) {
                liveStartTime = dwLive!!.liveInfo.liveDuration
            }
        }
    }

    /**
     * Toggles the title bars. If they are shown they slide out. Otherwise both become visible and
     * slide back to translation 0 over 500 ms, and message 1 hides them again after 3 s.
     */
    private fun titleAnimatorAuto() {
        if (findViewById<LinearLayout>(R.id.videoTopLl).isShown) {
            titleAnimatorHide()
        } else {
            findViewById<LinearLayout>(R.id.videoTopLl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.videoLl).visibility = View.VISIBLE
            var animator2 = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.videoLl), "translationY", 0f)
            var animator1 = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.videoTopLl), "translationY", 0f)
            animatorSet = AnimatorSet()
            animatorSet!!.play(animator1).with(animator2)
            animatorSet!!.duration = 500
            animatorSet!!.start()
            var message = Message()
            message.what = 1
            handler.sendMessageDelayed(message, 3000)
            animatorSet!!.addListener(TitleAnimatorListener())
        }
    }

    /**
     * Slides the top bar up and the bottom bar down by their own heights over 500 ms, then sets
     * both GONE. It does nothing when the bars are already hidden, so a late message 1 has no
     * effect.
     */
    private fun titleAnimatorHide() {
        if (findViewById<LinearLayout>(R.id.videoTopLl).isShown) {
            var animator2 = ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.videoLl), "translationY", findViewById<LinearLayout>(R.id.videoLl).height.toFloat()
            )
            var animator1 = ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.videoTopLl), "translationY", -1f * findViewById<LinearLayout>(R.id.videoTopLl).height
            )
            animatorSet = AnimatorSet()
            animatorSet!!.play(animator1).with(animator2)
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

    /**
     * dwLiveListener is handed to the SDK in initPlayer and again in every onResume. A listener
     * set through this setter therefore takes effect at the next onResume.
     */
    fun getDwLiveListener(): DWLiveListener {
        return dwLiveListener
    }

    fun setDwLiveListener(dwLiveListener: DWLiveListener) {
        this.dwLiveListener = dwLiveListener
    }

    /**
     * rtcListener reaches the SDK only in initPlayer, through setRtcClientParameters.
     */
    fun getRtcListener(): RtcClient.RtcClientListener {
        return rtcListener
    }

    fun setRtcListener(rtcListener: RtcClient.RtcClientListener) {
        this.rtcListener = rtcListener
    }

    /**
     * Player events. Only the video resolution changes anything; the other overrides have no body.
     */
    private inner class PlayerEventListenerImpl(activity: LiveActivity) : PlayerEvent {
        override fun onSubtitleCallBack(subtitleSource: String) {}
        override fun onCaptureImage(bitmap: Bitmap) {}
        override fun onBufferEnd() {}
        override fun onVideoPause() {}
        override fun isTcpOutput(boolean: Boolean) {}
        override fun onSeek(i: Long) {}
        override fun onSeekComplete() {}
        override fun onM3u8FullSpeedPlay() {}
        override fun onReceivedVideoInfo(width: Int, height: Int, unknow: Int) {}
        override fun videoSourceType(i: Int) {}
        override fun onReceivedMediaInfo(fileSize: Int, bitRate: Int, frameRate: Int) {}
        override fun onM3U8SwitchStream(index: Int) {}
        override fun videoFormatType(i: Int) {}
        override fun onPlayFailed(error: String) {}
        override fun onGesture(isRight: Boolean, currentTime: Long) {}
        override fun onReceivedLoadingRemind() {}

        override fun networkQuality(p0: Int, p1: Int) {

        }

        override fun onVideoResolution(width: Int, height: Int) {
            if (player != null) {
                // length is the video width scaled by view width over video height. Example: a
                // 1280 × 720 video in a 1080 × 607 view gives 1280 × 1080 / 720 = 1920. That is
                // above 607, so the view matches its parent's height and wraps its width. Below
                // the view width, it matches the width and wraps the height. Otherwise nothing
                // changes.
                var length: Int = (width * findViewById<ResizeTextureView>(R.id.liveTextureView).width / height)
                if (length > findViewById<ResizeTextureView>(R.id.liveTextureView).height) {
                    var layoutParams = findViewById<ResizeTextureView>(R.id.liveTextureView).layoutParams as RelativeLayout.LayoutParams
                    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    findViewById<ResizeTextureView>(R.id.liveTextureView).layoutParams = layoutParams
                    findViewById<ResizeTextureView>(R.id.liveTextureView).setVideoSize(width, height)

                } else if (length < findViewById<ResizeTextureView>(R.id.liveTextureView).width) {
                    var layoutParams = findViewById<ResizeTextureView>(R.id.liveTextureView).layoutParams as RelativeLayout.LayoutParams
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    findViewById<ResizeTextureView>(R.id.liveTextureView).layoutParams = layoutParams
                    findViewById<ResizeTextureView>(R.id.liveTextureView).setVideoSize(width, height)

                }
            }
        }

        override fun onVideoPreparing() {

        }

        override fun onVideoBuffering() {
        }

        override fun onVideoPlay() {

        }

        override fun onVideoStop() {

        }

        override fun onVideoEnd() {

        }

        override fun onClickPlay() {

        }

        override fun onClickPause() {

        }

        override fun onClickForward() {

        }

        override fun onClickBackward() {

        }

        override fun onClickStop() {

        }

        override fun onClickFullScreen(isFullScreen: Boolean) {

        }

        override fun onClickSource(source: String) {

        }

        override fun onClickSwitchQuality(quality: String) {

        }

        override fun onClickSwitchDefinition(definition: String) {

        }

        override fun onLeftBottomClick() {

        }

        override fun onRightBottomClick() {

        }
    }

    /**
     * Restarts the call clock from zero. The Timer is created once and reused, and any running
     * clock task is cancelled first so only one ticks. The new task runs every 1000 ms, starting
     * at once.
     */
    private fun startCmTimer() {
        cmCount = 0
        if (cmTimer == null) {
            cmTimer = Timer()
        }
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
        cmTimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    // Post-increment, so the first tick shows 00:00 and the second 00:01. Each
                    // tick then arms the watchdog while offline and disarms it when online.
                    findViewById<TextView>(R.id.rtcApplyingDesc).text = formatTime(cmCount++)
                    if (ToolUtils.isNetworkConnected(this@LiveActivity)) {
                        cancel10sTimerTask()
                    } else {
                        start10sTimerTask()
                    }
                }
            }
        }
        cmTimer!!.schedule(cmTimerTask, 0, 1000)
    }

    /**
     * Stops only the clock task. The Timer stays for the next call and for the watchdog.
     */
    internal fun stopCmTimer() {
        if (cmTimerTask != null) {
            cmTimerTask!!.cancel()
        }
    }

    /**
     * Arms at most one watchdog; while one is pending, later offline ticks return early. If it
     * fires before the network returns, it hangs up, stops the clock and clears itself, so a later
     * outage can arm a new one.
     */
    private fun start10sTimerTask() {
        if (cm10sTimerTask != null) {
            return
        }
        cm10sTimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    DWLive.getInstance().disConnectSpeak()
                    stopCmTimer()
                    cancel10sTimerTask()
                }
            }
        }
        // Uses the shared Timer, so startCmTimer must have created it first.
        cmTimer!!.schedule(cm10sTimerTask, (10 * 1000).toLong())
    }

    /**
     * Cancels a pending watchdog and clears the field so start10sTimerTask can arm again.
     */
    internal fun cancel10sTimerTask() {
        if (cm10sTimerTask != null) {
            cm10sTimerTask!!.cancel()
            cm10sTimerTask = null
        }
    }

    /**
     * Splits seconds into minutes and seconds. For example, 125 gives 2 and 5, shown as 视频连麦中:
     * 02:05. Minutes are not capped, so 3600 s shows 60:00.
     */
    private fun formatTime(t: Int): String {
        val minute = t / 60
        val second = t % 60
        return "视频连麦中: " + addZero(minute) + ":" + addZero(second)
    }

    /**
     * Pads single digits: 9 becomes 09, while 10 and above stay as they are.
     */
    private fun addZero(t: Int): String {
        return if (t > 9) {
            t.toString() + ""
        } else "0$t"
    }

    /**
     * Shows the audio placeholder image over the video and switches the SDK to audio-only play.
     */
    fun setAudio() {
        findViewById<ImageView>(R.id.liveTextureRv).visibility = View.VISIBLE
        DWLive.getInstance().changePlayMode(DWLive.LivePlayMode.PLAY_MODE_TYEP_AUDIO, null)
    }

    /**
     * Hides the audio placeholder and switches the SDK back to video play.
     */
    fun setVideo() {
        findViewById<ImageView>(R.id.liveTextureRv).visibility = View.GONE
        DWLive.getInstance().changePlayMode(DWLive.LivePlayMode.PLAY_MODE_TYEP_VIDEO, null)
    }

    /**
     * Builds a web share entry for this lesson with lesperiodId and skuId in its query, plus a
     * fixed title and description. The share image is then loaded asynchronously. ShareTarget
     * receives the one-element holders and the web entry to finish the share once the bitmap is
     * ready.
     */
    fun showSharePop() {
        val iamgeUrl = arrayOfNulls<UMImage>(1)
        var url = "https://m.livecourse.example/#/cclive?lesperiodId=${lesperiodId}&skuId=${skuId}&sourceFrom=public&type=1&sourceType=Android"
        val web = arrayOfNulls<UMWeb>(1)
        web[0] = UMWeb(url)
        web[0]?.setTitle("这个课很不错呢，进来听听吧～")
        web[0]?.description = "示例学苑小师兄您一起学习，在职场道路一起飞～"
        Glide.with(this).asBitmap()
            .load(R.drawable.icon_share_two)
            .into(
                ShareTarget(
                    iamgeUrl, this, web

                )
            )
    }

    /**
     * Share callbacks only show toasts; cancelling also hides the keyboard.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this, "分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(findViewById<LinearLayout>(R.id.allLl))
        ToastUtil.showShort(this, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this, "分享失败")
    }

    /**
     * Builds a new two-button window on each call. The confirm branch records the mini-class exit,
     * then reports watch time with isFinish true. That report, or its early return when there is
     * no live info, ends in finishInfo. An exception in the branch is only printed and skips the
     * dismiss.
     */
    fun showExitPop(title: String, isAlone: Boolean) {
        exitPopWindow =
            ChooseNormalWindow(this, title, "取消", ContextCompat.getColor(this, R.color.color_666666),
                               "确定", ContextCompat.getColor(this, R.color.color_FF4E00),
                               isAlone, View.OnClickListener { v ->
                    // resource ids of the cancel and the confirm button of the dialog
                    when (v.id) {
                        2131297188 -> {
                            exitPopWindow?.dismiss()
                        }
                        2131297664 -> {
                            try {
                                if (isMiniClass) {
                                    addUserMiniClazzRecord("2")
                                }
                                addUserCourseActionLog(true)
                                exitPopWindow?.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        else -> {

                        }
                    }
                })
        exitPopWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    override fun getContentView(): Int {
        return R.layout.activity_live
    }

    /**
     * Replaces any visible private-message window with a new one showing msg.
     */
    private fun showPrivateChatWindow(msg: String) {
        if (privateChatPopWindow != null) {
            if (privateChatPopWindow!!.isShowing) {
                privateChatPopWindow!!.dismiss()
            }
        }
        privateChatPopWindow = ChoosePrivateChatWindow(this, msg)
        privateChatPopWindow!!.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    /**
     * Clears the teacher name, then requests teacher info for teacherId. The reply reaches
     * TeacherInfoObserver on the main thread, and bindToLifecycle disposes the request when the
     * lifecycle ends.
     */
    private fun getTeacherInfoById() {
        findViewById<TextView>(R.id.teacherNameTv).text = ""
        RetrofitFactory.getFactory().createService().getTeacherInfoById(teacherId).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(TeacherInfoObserver(this))
    }

    /**
     * Asks the server for a seat in this lesson, with the reply going to UserRobWheatObserver.
     * Handler message 4 triggers the result lookup below.
     */
    internal fun userRobWheat() {
        RetrofitFactory.getFactory().createService().userRobWheat(lesperiodId).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(UserRobWheatObserver(this))
    }

    /**
     * Looks up the seat request result for this lesson and sku.
     */
    private fun getUserRobWebResult() {
        RetrofitFactory.getFactory().createService().getUserRobWebResult(lesperiodId, skuId).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(UserRobWebResultObserver(this))
    }

    /**
     * Shows the wait dialog, then requests a session id with the user's nickname (empty if
     * missing), the stored token and the room id. The observer receives the room, account,
     * teacher, title and lesson to continue with.
     */
    fun loginToCcRoom(
        roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String
    ) {
        if (customeDialog != null) {
            customeDialog!!.show()
        }
        RetrofitFactory.getFactory().createService().yunCreateSessionid(
            "1",
            if (App.getInstance().user_2 != null && App.getInstance().user_2!!.nickname != null) {
                App.getInstance().user_2!!.nickname
            } else {
                ""
            }, App.getInstance().ccToken, "1", roomId
        ).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LoginToCcRoomObserver(
                    this,
                    roomId,
                    userAcount,
                    teacherId,
                    classTitle,
                    lesperiodId
                )
            )
    }

    /**
     * Related courses of type 2 for this sku, with the reply going to AboutListObserver.
     */
    private fun getAboutList() {
        RetrofitFactory.getFactory().createService()
            .getSkuRelationByType(skuId, "2")
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(AboutListObserver(this))
    }

    /**
     * Skus linked to this lesson, with the reply going to AppSkuListObserver.
     */
    private fun getAppSkuListByLesId() {
        RetrofitFactory.getFactory().createService()
            .getAppSkuListByLesId(lesperiodId)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(AppSkuListObserver(this))
    }

    /**
     * After the first call the window is reused and just shown again if hidden. On the first call
     * it is built over aboutList. Tapping a course the user owns opens MyClassDetailActivity with
     * skuId and spuType; any other course opens CourseDetailActivity with skuId.
     */
    fun showAboutCoursePop() {
        if (coursePop != null) {
            if (!coursePop!!.isShowing) {
                coursePop?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
            }
            return
        }
        coursePop = ChooseAboutCourseWindow(aboutList, isPublicClass, this, View.OnClickListener { v ->
            // resource id of the close button of the window
            when (v.id) {
                2131296607 -> {
                    coursePop?.dismiss()
                }
            }
        }, AdapterView.OnItemClickListener { p0, p1, p2, p3 ->
            if (aboutList[p2].isAsBuyer) {
                startActivity(
                    Intent(this, MyClassDetailActivity::class.java)
                        .putExtra("skuId", aboutList[p2].id)
                        .putExtra("spuType", aboutList[p2].spuType)
                )
            } else {
                startActivity(
                    Intent(this, CourseDetailActivity::class.java)
                        .putExtra("skuId", aboutList[p2].id)
                )
            }

            coursePop?.dismiss()
        })
        coursePop?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    /**
     * Loads lesson details, with the reply going to LesperiodObserver.
     */
    private fun getLesperiod(lesperiodId: String) {
        RetrofitFactory.getFactory().createService().getLesperiod(lesperiodId).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(LesperiodObserver(this))
    }

    /**
     * Without live info, or with a live duration of -1, nothing is sent and only an exit request
     * goes on to finishInfo. Otherwise allTime grows by duration, and the report carries duration,
     * startTime, the lesson id and liveStartTime + allTime. Example: live duration 600, allTime
     * 120 and duration 60 send 60 and 780. Message 2 and onStreamEnd zero duration right after
     * calling this.
     */
    internal fun addUserCourseActionLog(isFinish: Boolean) {
        if (dwLive!!.liveInfo == null) {
            if (isFinish) {
                finishInfo()
            }
            return
        } else if (dwLive!!.liveInfo.liveDuration == -1) {
            if (isFinish) {
                finishInfo()
            }
            return
        }
        liveStartTime = dwLive!!.liveInfo.liveDuration
        allTime += duration
        RetrofitFactory.getFactory().createService().addUserCourseActionLog(
            "1",
            duration.toString(),
            startTime,
            lesperiodId,
            (liveStartTime + allTime).toString(),
            "3"
        ).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            AddUserCourseActionLogObserver(
                this, isFinish
            )
        )

    }

    /**
     * Running sum of all reported durations; it is never reset.
     */
    private var allTime: Int = 0
    /**
     * True between onPause and onResume; message 3 skips counting while it is set.
     */
    private var paused = false

    /**
     * One-second tick that posts message 3 and re-posts itself. It is non-null once initTimer has
     * run, and finishInfo depends on that.
     */
    var runnable: Runnable? = null
    /**
     * Message codes used in this handler. 1 hides the title bars. 2 reports the watched seconds
     * and re-posts itself every 60 s. 3 adds one second to duration unless the screen is paused.
     * 4 fetches the result of the seat request. 5 is the one-second tick for the watch-points
     * task. Every path that stops playback must remove these codes, or the reports keep running.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    titleAnimatorHide()
                }
                2 -> {
                    // The report reads duration before it is zeroed. The next report is scheduled
                    // only after this one, so reports chain every 60 s.
                    addUserCourseActionLog(false)
                    duration = 0
                    sendEmptyMessageDelayed(2, 60000)
                }
                3 -> {
                    // Seconds while the screen is paused are not watched.
                    if (!paused) duration++
                }
                4 -> {
                    getUserRobWebResult()
                }
                5 -> {
                    // activityDuration counts ticks of this chain. The target is random percent of
                    // movieTime in seconds. Example: random 30.7 and movieTime 3 600 000 ms give
                    // 30 × 3 600 000 / 1000 / 100 = 1080, so the task list is requested on the
                    // 1080th tick. Reaching the target ends the chain; otherwise it re-posts every
                    // second.
                    activityDuration++
                    if (movieTime > 0 && activityDuration == (random.toInt() * movieTime / 1000 / 100) && !hasGetScore && !isPublicClass) {
                        hasGetScore = true
                        getAppPointTaskList()
                    } else {
                        sendEmptyMessageDelayed(5, 1000)
                    }
                }
            }
        }
    }

    /**
     * Same as the back icon: landscape returns to portrait and moves the large-slot view back to
     * teacherRl. Otherwise the exit confirmation opens instead of closing at once.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            findViewById<ImageView>(R.id.autoSizeIv).setImageResource(R.drawable.icon_video_enlarge)
            if (docState) {
                findViewById<RelativeLayout>(R.id.bigDocRl).removeView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
                findViewById<RelativeLayout>(R.id.teacherRl).addView(findViewById<RoundRectLayout>(R.id.liveTextureRl))
            } else {
                findViewById<RelativeLayout>(R.id.bigDocRl).removeView(findViewById<DocView>(R.id.liveDocView))
                findViewById<RelativeLayout>(R.id.teacherRl).addView(findViewById<DocView>(R.id.liveDocView))
            }
        } else {
            showExitPop("您确认结束观看吗？", false)
        }
    }

    /**
     * Final teardown. It removes runnable and handler messages 1, 2, 3 and 5, then stops and
     * releases the player, releases the Surface and destroys the SDK session. It also stops the
     * call timers, dismisses the exit window, cancels the last animation and finishes. runnable
     * must be non-null, so initTimer must have run.
     */
    fun finishInfo() {
        duration = 0
        handler.removeCallbacks(runnable!!)
        handler.removeMessages(1)
        handler.removeMessages(2)
        handler.removeMessages(3)
        handler.removeMessages(5)
        if (dwLive != null) {
            if (player != null) {
                // Pause comes first; stop runs only if the player still reports playing.
                player!!.pause()
                if (player!!.isPlaying) {
                    player!!.stop()
                }
                player!!.release()
            }
            // The Surface is released here; the SurfaceTexture under it is released in onDestroy.
            mSurface?.release()
            dwLive?.onDestroy()
        }
        stopCmTimer()
        cancel10sTimerTask()
        exitPopWindow?.dismiss()
        animatorSet?.cancel()
        finish()
    }

    /**
     * Dismisses every popup still showing so none outlives the activity window. It then clears the
     * tick and handler messages 1 to 5, cancels the shared Timer, stops call audio, unregisters
     * from EventBus and releases the SurfaceTexture that the TextureView was told to keep.
     */
    override fun onDestroy() {
        customeDialog?.dismiss()
        videoGiftWindow?.dismiss()
        coursePop?.dismiss()
        if (morePopWindow != null) {
            if (morePopWindow!!.isShowing) {
                morePopWindow!!.dismiss()
            }
        }
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
        }
        if (privateChatPopWindow != null) {
            if (privateChatPopWindow!!.isShowing) {
                privateChatPopWindow!!.dismiss()
            }
        }
        if (exitPopWindow != null) {
            if (exitPopWindow!!.isShowing) {
                exitPopWindow!!.dismiss()
            }
        }
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
            handler.removeMessages(4)
            handler.removeMessages(5)
        }
        if (cmTimer != null) {
            cmTimer!!.cancel()
        }
        if (mAudioManager != null) {
            mAudioManager!!.stop()
        }
        stopCmTimer()
        cancel10sTimerTask()
        EventBus.getDefault().unregister(this)
        mSurfaceTexture?.release()
        super.onDestroy()
    }

    /**
     * Resumes watch counting. Whenever dwLive exists, it re-registers dwLiveListener and restarts
     * the SDK on the stored Surface, then requests practice statistics with an empty id.
     */
    override fun onResume() {
        super.onResume()
        paused = false
        if (dwLive != null) {
            dwLive?.setDWLivePlayParams(
                dwLiveListener, DWLiveEngine.getInstance().context
            )
            dwLive?.start(mSurface)
            DWLive.getInstance().getPracticeStatis("")//获取答卷信息
        }
    }

    /**
     * Forwards permission results to MPermissionUtils, which calls the listener passed by the hand
     * button.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Stops watch counting through the paused flag and pauses the player if playing. The SDK
     * session is kept for onResume.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        if (dwLive != null) {
            if (player != null) {
                if (player!!.isPlaying) {
                    player!!.pause()
                }
            }
        }
    }

    /**
     * Records this viewer as audience in a mini class. Status 1 is sent on entry from initData and
     * 2 on confirmed exit, along with the nickname or an empty string.
     */
    fun addUserMiniClazzRecord(status: String) {
        RetrofitFactory.getFactory().createService()
            .addUserMiniClazzRecord(
                lesperiodId,
                "audience",
                status,
                "1",
                if (App.getInstance().user_2 != null && App.getInstance().user_2!!.nickname != null) {
                    App.getInstance().user_2!!.nickname
                } else {
                    ""
                }
            )
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                AddUserMiniClazzRecordObserver(
                    this
                )
            )
    }

    /**
     * Flings are consumed with no effect.
     */
    override fun onFling(p0: MotionEvent?, p1: MotionEvent?, p2: Float, p3: Float): Boolean {

        return true
    }

    override fun onShowPress(p0: MotionEvent?) {
    }

    override fun onSingleTapUp(p0: MotionEvent?): Boolean {
        return false
    }

    /**
     * Marks the next scroll as the first of this touch; that scroll fixes the gesture type.
     */
    override fun onDown(p0: MotionEvent?): Boolean {
        firstScroll = true
        return false
    }

    override fun onLongPress(p0: MotionEvent?) {
    }

    /**
     * The first scroll of a touch picks the gesture. Mostly horizontal means progress, which does
     * nothing here. Vertical on the right two-fifths means volume, and on the left two-fifths
     * brightness. With a 1000 px wide view, a vertical drag starting at x 700 is volume and one at
     * 300 is brightness. Starting between 400 and 600 keeps the previous touch's flag.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e1 != null) {
            val mOldX = e1.x
            val y = e2!!.rawY
            val x = findViewById<InterceptRelativeLayout>(R.id.liveDocRl).width
            if (firstScroll) {// 以触摸屏幕后第一次滑动为标准，避免在一次滑动中向两个方向滑动
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {// 滑动时的第一次滑动很关键，这就是以那个方向为准的
                    GESTURE_FLAG = 1// 手势定为调整进度
                } else {
                    if (mOldX > x * 3.0 / 5)
                    // 右边滑动
                        GESTURE_FLAG = 2// 手势定为调节音量
                    else if (mOldX < x * 2.0 / 5)
                    // 左边滑动
                        GESTURE_FLAG = 3// 手势定为亮度调节
                }
            }
            when (GESTURE_FLAG) {
                1 -> {
                }

                2 -> {
                    // Volume is re-read every event, so changes from the hardware keys are
                    // included. Each event moves at most one step, once the vertical delta reaches
                    // 2 dp. The shown percent is step × 100 / max; step 7 of 15 shows 46%.
                    currentVolume = audiomanager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        if (distanceY >= ToolUtils.dip2px(this, 2f)) {
                            if (currentVolume < maxVolume) {
                                currentVolume += 1
                            }
                        } else if (distanceY <= -ToolUtils.dip2px(this, 2f)) {
                            if (currentVolume > 0)
                                currentVolume -= 1
                        }
                        var volume = currentVolume * 100 / maxVolume

                        findViewById<LinearLayout>(R.id.scrollLl).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.scrollIv).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.scrollIv).setImageResource(R.drawable.icon_change_voice)
                        findViewById<TextView>(R.id.scrollTv).text = (volume.toString() + "%")
                        audiomanager!!.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0)
                    }
                }
                3 -> {
                    val a = findViewById<InterceptRelativeLayout>(R.id.liveDocRl).height

                    // The brightness offset is twice the drag since the gesture began, as a
                    // fraction of the view height. Example: dragging up 100 px in a 500 px view
                    // adds 0.4. It is added to mBrightness, the brightness the last brightness drag
                    // left, and the result is clamped to 0..1.
                    var percent: Float = if (a == 0) 0f else (e1.y - e2.y) * 2 / findViewById<InterceptRelativeLayout>(R.id.liveDocRl).height
                    var brightness = mBrightness + percent
                    if (brightness < 0) {
                        brightness = 0f
                    } else if (brightness > 1) {
                        brightness = 1f
                    }

                    // Only this window's brightness changes; the system setting is left alone.
                    val lay = window.attributes
                    lay.screenBrightness = brightness
                    window.attributes = lay

                    findViewById<LinearLayout>(R.id.scrollLl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.scrollIv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.scrollIv).setImageResource(R.drawable.icon_change_brightness)
                    findViewById<TextView>(R.id.scrollTv).text = ((brightness * 100).toInt().toString() + "%")
                }
            }
            // Later scroll events of the same touch keep the gesture chosen above.
            firstScroll = false
        }
        return false
    }

    /**
     * A window brightness of -1 means it follows the system, so the system setting is scaled by
     * the device maximum. For example, 128 of 255 gives about 0.50. A failed read, a value above
     * the maximum, or a result of 0 or less falls back to 0.5.
     */
    private fun getBrightness(): Float {
        var brightness = window.attributes.screenBrightness
        if (brightness == -1f) {
            try {
                // 获取系统的屏幕亮度
                val systemBrightness = Settings.System.getInt(this.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                if (systemBrightness <= getBrightnessMax()) {
                    brightness = systemBrightness * 1.0f / getBrightnessMax()
                }
            } catch (ignored: Exception) {
            }

        }
        return if (brightness == -1f || brightness <= 0) 0.5f else brightness
    }

    /**
     * Reads the framework's maximum brightness setting by resource name. It falls back to 255 when
     * the resource is absent or the lookup throws.
     */
    private fun getBrightnessMax(): Int {
        try {
            val resources = Resources.getSystem()
            val id = resources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
            if (id != 0) {
                return resources.getInteger(id)
            }
        } catch (e: Exception) {
        }

        return 255
    }

    /**
     * Tells the server this lesson is being watched. The reply is ignored, and the request is
     * disposed at DESTROY.
     */
    private fun sendWatchLesData() {
        RetrofitFactory.getFactory().createService().sendWatchLesData(RetrofitFactory.getBody(WatchBean(lesperiodId))).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
            SendWatchLesDataObserver(
                this
            )
        )
    }

    /**
     * Claims the watch points; GainAppWatchPointObserver updates the score card.
     */
    private fun gainAppWatchPoint() {
        RetrofitFactory.getFactory().createService().gainAppWatchPoint(RetrofitFactory.getBody(BaseRequestBean(""))).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
            GainAppWatchPointObserver(
                this
            )
        )
    }

    /**
     * Asks for the points task list; AppPointTaskListObserver decides whether the score card
     * slides in.
     */
    private fun getAppPointTaskList() {
        RetrofitFactory.getFactory().createService().getAppPointTaskList(RetrofitFactory.getBody(BaseRequestBean(""))).compose(bindToLifecycle()).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
            AppPointTaskListObserver(
                this
            )
        )
    }

    /**
     * Makes the card visible and slides it over 500 ms from one card width right of its place to
     * its place. With isHide set, it then slides straight back out through cardSlideToRight.
     */
    fun cardSlideToLeft(view: View, isHide: Boolean) {
        view.visibility = View.VISIBLE
        var animator1 = ObjectAnimator.ofFloat(view, "translationX", view.width.toFloat(), 0f)
        val animatorSet = AnimatorSet()
        animatorSet.play(animator1)
        animatorSet.duration = 500
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                if (isHide) {
                    cardSlideToRight(view)
                }
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationStart(p0: Animator?) {

            }
        })
        animatorSet.start()
    }

    /**
     * Slides the card one width to the right over 500 ms, then sets it GONE so it takes no space.
     */
    fun cardSlideToRight(view: View) {
        var animator1 = ObjectAnimator.ofFloat(view, "translationX", 0f, view.width.toFloat())
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500
        animatorSet.play(animator1)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                view.visibility = View.GONE
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationStart(p0: Animator?) {

            }
        })
        animatorSet.start()
    }

    private var scrollFlag = false
    /**
     * Ticks counted by handler message 5.
     */
    private var activityDuration: Long = 0
    /**
     * Lesson length in milliseconds for the points check. While it is 0, the check in message 5
     * never fires.
     */
    internal var movieTime: Long = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
    }

    /**
     * With isFinish set, the screen is torn down through finishInfo on success and on failure
     * alike, so a failed log request still lets the screen close. Without it the reply is ignored.
     */
    class AddUserCourseActionLogObserver(private val activity: LiveActivity, private val isFinish: Boolean) : BaseObserver<RespBaseInfo?>(activity) {
        override fun onSuccess(t: RespBaseInfo?) {
            if (isFinish) {
                activity.finishInfo()
            }
        }

        override fun onFail(e: ApiException?) {
            if (isFinish) {
                activity.finishInfo()
            }
        }
    }

    /**
     * The reply is ignored on both success and failure.
     */
    class SendWatchLesDataObserver(activity: LiveActivity) : BaseObserver<RespBaseInfo?>(activity) {
        override fun onSuccess(t: RespBaseInfo?) {
        }

        override fun onFail(e: ApiException?) {
        }
    }

    /**
     * Only code 0 counts as points gained: the card takes the done background, doScare is set,
     * and the card slides right after 1500 ms. A failure leaves the card as it is.
     */
    class GainAppWatchPointObserver(private val activity: LiveActivity) : BaseObserver<RespBaseInfo?>(activity) {
        override fun onSuccess(t: RespBaseInfo?) {
            if (t != null && t.code == 0) {
                activity.findViewById<LinearLayout>(R.id.scoreLl).setBackgroundResource(R.drawable.icon_live_do_score)
                activity.doScare = true
                Handler().postDelayed({
                    activity.cardSlideToRight(activity.findViewById<LinearLayout>(R.id.scoreLl))
                }, 1500)
            }
        }

        override fun onFail(e: ApiException?) {
        }
    }

    /**
     * As on the small-class screen, the score card is shown only while some taskType 1 (live
     * watching) task has finishNum below cycleLimit; it then slides in once. If several qualify,
     * the last one's pointNum is shown. A null or empty list, or no open task, changes nothing.
     */
    class AppPointTaskListObserver(private val activity: LiveActivity) : BaseObserver<AppIntegralDoRespBean?>(activity) {
        override fun onSuccess(t: AppIntegralDoRespBean?) {
            if (t != null && t.code == 0 && t.data != null && t.data!!.isNotEmpty()) {
                var isShow = false
                for (bean in t.data!!) {
                    if (bean.taskType == 1 && bean.finishNum < bean.cycleLimit) {
                        activity.findViewById<TextView>(R.id.scoreTv).text = bean.pointNum
                        activity.findViewById<LinearLayout>(R.id.scoreLl).visibility = View.VISIBLE
                        isShow = true
                    }
                }
                if (isShow) {
                    activity.cardSlideToLeft(activity.findViewById<LinearLayout>(R.id.scoreLl), false)
                }
            }
        }

        override fun onFail(e: ApiException?) {
        }
    }
}
