/*
 * Subclasses share one lazily made wait dialog across a lesson's entry: getLesperiod shows it and
 * its LesperiodEntryObserver dismisses it, then chooses loginToCcLive, loginToCcRoom or
 * loginToCcReplay from the lesson's type and status. Each login shows the dialog again and
 * dismisses it once the SDK or server answers. On success the next screen is started first and the
 * dialog dismissed after. SDK callbacks do their UI work inside runOnUiThread, so starting
 * activities, toasts and dismissing happen on the main thread.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.net.Uri

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bellevex.JswApp.App
import com.bellevex.JswApp.entity.CcSessionBean
import com.bellevex.JswApp.entity.QualityBean
import com.bellevex.JswApp.entity.RespCourseLesperiodBean
import com.bellevex.JswApp.fragments.dialog.AlertMiniFragment
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A screen that lists lessons and enters them: it looks a lesson up (getLesperiod) and logs into
 * the live room, the small interactive classroom or the replay, the way MySpecialClassDetailActivity
 * and TodayCourseActivity do. MyClassDetailActivity, ShortNoticeActivity and LiveListActivity are
 * such screens; their tab fragments call these members on them.
 */
abstract class LessonEntryActivity : BaseActivity() {
    /**
     * Built on the first showDialog and reused after that; onDestroy dismisses it so it is not
     * left showing over a finished activity.
     */
    var customeDialog: CustomWaitDialog? = null

    /** The wait dialog the lesson fragments show while they load. */
    fun showDialog() {
        // Creating it only when null means repeated calls show the one dialog again instead of
        // stacking new ones.
        if (customeDialog == null) customeDialog = CustomWaitDialog(this, true)
        customeDialog?.show()
    }

    /**
     * Does nothing before the first showDialog, because the field is still null then.
     */
    fun dismissDialog() {
        customeDialog?.dismiss()
    }

    /**
     * 获取课时信息, then enters the lesson: types "1"/"5" live or replay, "4"/"6" the live room of a
     * small class, "2" the recorded video.
     */
    fun getLesperiod(lesperiodId: String?, skuId: String) {
        // The dialog shown here is dismissed by LesperiodEntryObserver in both onSuccess and
        // onFail.
        showDialog()
        // bindToLifecycle ends the subscription with the activity's lifecycle, so a response
        // arriving after the screen is gone is not delivered.
        RetrofitFactory.getFactory().createService()
            .getLesperiod(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LesperiodEntryObserver(this, skuId))
    }

    /**
     * 课程直播: logs into the live SDK and opens LiveActivity.
     */
    fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isMiniClass: Boolean) {
        showDialog()
        // The viewerToken is the ccToken the entry observer passes, or "" when the app holds none.
        val info = LoginInfo()
        info.roomId = roomId
        info.userId = userId
        // With no logged-in user the viewer name sent to the SDK is "".
        info.viewerName = App.getInstance().user_2?.nickname ?: ""
        info.viewerToken = viewerToken
        DWLive.getInstance().startLogin(info, object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                runOnUiThread {
                    // The lesson's ids travel as extras, isMiniClass telling LiveActivity whether
                    // the room belongs to a small class; the dialog stays up until this start call
                    // has been made.
                    startActivity(Intent(this@LessonEntryActivity, LiveActivity::class.java).putExtra("teacherId", teacherId).putExtra("roomId", roomId)
                        .putExtra("userId", userId).putExtra("lesperiodId", lesperiodId).putExtra("isMiniClass", isMiniClass).putExtra("skuId", skuId))
                    dismissDialog()
                }
            }

            // A failed login dismisses the dialog and toasts the SDK's message through the
            // application context.
            override fun onException(e: DWLiveException) {
                runOnUiThread {
                    dismissDialog()
                    ToastUtil.showShort(App.getInstance(), e.localizedMessage)
                }
            }
        })
    }

    /**
     * 小班课: creates a session for the room, joins it and opens ClassRoomActivity.
     */
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {
        showDialog()
        // The session must be created first, because join below needs its sessionid.
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", App.getInstance().user_2?.nickname ?: "",
            App.getInstance().ccToken, "1", roomId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CcSessionBean>(this) {
                override fun onSuccess(t: CcSessionBean?) {
                    // A non-zero code, null data or null mCCAtlasClient all fall to the else
                    // branch, which dismisses the dialog and toasts t.message when there is one,
                    // even if the code was 0.
                    if (t != null && t.code == 0 && t.data != null && mCCAtlasClient != null) {
                        mCCAtlasClient?.join(roomId, t.data.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
                            override fun onSuccess(ccInteractBean: CCInteractBean?) {
                                runOnUiThread {
                                    startActivity(Intent(this@LessonEntryActivity, ClassRoomActivity::class.java).putExtra("teacherId", teacherId)
                                        .putExtra("classTitle", classTitle).putExtra("lesperiodId", lesperiodId).putExtra("skuId", skuId))
                                    dismissDialog()
                                }
                            }

                            override fun onFailure(errCode: Int, errMsg: String?) {
                                runOnUiThread {
                                    dismissDialog()
                                    // A null errMsg leaves the failed join with no toast.
                                    if (errMsg != null) toast(errMsg)
                                }
                            }
                        })
                    } else {
                        dismissDialog()
                        if (t?.message != null) toast(t.message!!)
                    }
                }

                // A network failure dismisses the dialog without a message.
                override fun onFail(e: ApiException?) {
                    dismissDialog()
                }
            })
    }

    /**
     * 课程回放: logs into the replay SDK and opens RePlayActivity.
     */
    open fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String,
                             relationId: String, skuId: String, title: String, examType: String) {
        // Open so a subclass can change how a replay is entered; the arguments come from the query
        // of the lesson's urlLivePlayback.
        showDialog()
        val info = ReplayLoginInfo()
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId
        info.viewerToken = viewerToken
        info.viewerName = App.getInstance().user_2?.nickname ?: ""
        // Only a successful login starts RePlayActivity; an exception dismisses the dialog and
        // toasts its message when it is not null.
        DWLiveReplay.getInstance().startLogin(info, object : DWLiveReplayLoginListener {
            override fun onException(exception: DWLiveException) {
                runOnUiThread {
                    dismissDialog()
                    if (exception.message != null) toast(exception.message.toString())
                }
            }

            override fun onLogin(templateInfo: TemplateInfo?, viewer: com.bokecc.sdk.mobile.live.replay.pojo.Viewer?) {
                runOnUiThread {
                    startActivity(Intent(this@LessonEntryActivity, RePlayActivity::class.java).putExtra("teacherId", teacherId)
                        .putExtra("relationId", relationId).putExtra("examType", examType).putExtra("title", title).putExtra("skuId", skuId))
                    dismissDialog()
                }
            }
        })
    }

    /**
     * The dialog is dismissed before super.onDestroy, while the activity's window still exists.
     */
    override fun onDestroy() {
        customeDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * The lesson looked up by getLesperiod, entered as its type and status say.
     */
    class LesperiodEntryObserver(private val activity: LessonEntryActivity, private val skuId: String) : BaseObserver<RespCourseLesperiodBean>(activity) {
        /**
         * Dismissed first, so every path below, including the early returns, leaves no dialog
         * showing.
         */
        override fun onSuccess(t: RespCourseLesperiodBean?) {
            activity.dismissDialog()
            val data = t?.data
            // A null response, a non-zero code or null data all end here, with a toast only when
            // the server sent a message.
            if (t == null || t.code != 0 || data == null) {
                if (t?.message != null) activity.toast(t.message!!)
                return
            }
            // With no ccToken the replay and live logins get "" as viewerToken.
            val ccToken = App.getInstance().ccToken ?: ""
            val teacherId = data.teacherId ?: ""
            // Any type other than the five handled does nothing beyond closing the dialog.
            when (data.type) {
                "1", "5", "4", "6" -> {
                    // Status "30" and status "40" without a playback URL give the same wait toast;
                    // every other status is treated as live.
                    if (data.status == "30") {
                        ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                    } else if (data.status == "40") {
                        if (data.urlLivePlayback.isNullOrEmpty()) {
                            ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                            return
                        }
                        // Query parameters that are missing become "" before the replay login.
                        val uri = Uri.parse(data.urlLivePlayback)
                        // examType "1" for a live lesson's replay, "2" for a small class's.
                        activity.loginToCcReplay(uri.getQueryParameter("userid") ?: "", uri.getQueryParameter("roomid") ?: "",
                            uri.getQueryParameter("liveid") ?: "", uri.getQueryParameter("recordid") ?: "", ccToken, teacherId,
                            data.id, skuId, data.name, if (data.type == "1" || data.type == "5") "1" else "2")
                    } else {
                        // 开课前10分钟起可进入
                        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        // Formatting App's time and parsing it back drops the milliseconds, so
                        // both sides are compared in whole seconds.
                        val now = format.parse(format.format(Date(App.getInstance().time)))
                        val begin = format.parse(data.beginDate)
                        // Entry opens ten minutes before beginDate: with begin 10:00:00, a now of
                        // 09:49:59 gives 09:59:59, which is earlier, so the wait toast shows; at
                        // 09:50:00 the sum equals begin and the lesson is entered.
                        if (now == null || begin == null || now.time + 10 * 60 * 1000 < begin.time) {
                            ToastUtil.showShort(activity, "老师还未开课，请等待")
                            return
                        }
                        // roomid and userid for the live login are read from the query of
                        // urlLiveStudent.
                        val uri = Uri.parse(data.urlLiveStudent)
                        val isMiniClass = data.type == "4" || data.type == "6"
                        // A small class with watchType "2" shows AlertMiniFragment instead, and no
                        // login starts.
                        if (isMiniClass && data.watchType == "2") {
                            AlertMiniFragment().newInstance()!!.show(activity.supportFragmentManager, "AlertMiniFragment")
                        } else {
                            activity.loginToCcLive(uri.getQueryParameter("roomid") ?: "", uri.getQueryParameter("userid") ?: "",
                                ccToken, teacherId, data.id, skuId, isMiniClass)
                        }
                    }
                }
                "2" -> {
                    // Qualities in the order standard, high, original; empty URLs are left out.
                    val list = ArrayList<QualityBean>()
                    // Worked case: only urlVideoHd set gives a one-entry list titled 高清.
                    for ((url, title) in listOf(data.urlVideoBd to "标清", data.urlVideoHd to "高清", data.urlVideoSource to "原画")) {
                        if (!url.isNullOrEmpty()) {
                            val bean = QualityBean()
                            bean.url = url
                            bean.title = title
                            list.add(bean)
                        }
                    }
                    // With no video URL at all nothing opens and no toast is shown.
                    if (list.isNotEmpty()) {
                        // The ArrayList is passed as Serializable under the key url, and examType
                        // is "1" for every recorded lesson.
                        activity.startActivity(Intent(activity, RePlayRecordingActivity::class.java)
                            .putExtra("url", list as Serializable).putExtra("relationId", data.id)
                            .putExtra("title", data.name).putExtra("examType", "1").putExtra("skuId", skuId))
                    }
                }
            }
        }

        /**
         * A failed lookup dismisses the dialog without a message.
         */
        override fun onFail(e: ApiException?) {
            activity.dismissDialog()
        }
    }
}
