/*
 * Decides what opening a lesson does once the lesperiod request for the given skuId returns. Types
 * "1" and "5" go down one path. Depending on status, it shows a toast, passes replay parameters
 * taken from the playback URL to loginToCcReplay, or, near the start time, passes live-room
 * parameters to loginToCcLive. Type "2" collects the available video qualities and opens
 * RePlayRecordingActivity with them. Other types, non-zero codes and missing data do nothing.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.net.Uri
import com.bellevex.JswApp.App
import com.bellevex.JswApp.entity.QualityBean
import com.bellevex.JswApp.entity.RespCourseLesperiodBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class GetLesperiodObserver(private val activity: MySpecialClassDetailActivity, private val skuId: String) : BaseObserver<RespCourseLesperiodBean>(activity) {
    override fun onSuccess(t: RespCourseLesperiodBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null) {
                    if (t.data.type == "1" || t.data.type == "5") {
                        // Status "30" only shows a toast. The playback URL is read only for status
                        // "40".
                        if (t.data.status == "30") {
                            ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                        } else if (t.data.status == "40") {
                            if (t.data.urlLivePlayback != null && t.data.urlLivePlayback.length > 0) {
                                // Replay needs user_2 to be set. Without it, loginType is set to 1
                                // and SMS login opens, and this call does not start the replay
                                // afterwards.
                                if (App.getInstance().user_2 == null) {
                                    App.getInstance().loginType = 1
                                    activity.startActivity(Intent(activity, SmsLoginActivity::class.java))
                                    return
                                }
                                // The replay IDs are query parameters of the playback URL, and a
                                // missing one becomes an empty string. For example, a URL with
                                // roomid and liveid but no recordid passes recordId as "".
                                val uri = Uri.parse(t.data.urlLivePlayback)
                                val userId = uri.getQueryParameter("userid") ?: ""
                                val roomId = uri.getQueryParameter("roomid") ?: ""
                                val liveId = uri.getQueryParameter("liveid") ?: ""
                                val recordId = uri.getQueryParameter("recordid") ?: ""
                                // ccToken and teacherId fall back to empty strings. The lesson id
                                // and name are passed as received, along with the skuId given at
                                // construction.
                                val ccToken = if (App.getInstance().ccToken != null) App.getInstance().ccToken else ""
                                val teacherId = if (t.data.teacherId != null) t.data.teacherId else ""
                                val lesson_id = t.data.id
                                val lessonName = t.data.name
                                activity.loginToCcReplay(userId, roomId, liveId, recordId, ccToken, teacherId, lesson_id, skuId,lessonName)
                            } else {
                                ToastUtil.showShort(activity, "回放生成中")
                            }
                        } else {
                            // Live room can be entered ten minutes before the lesson begins
                            val sDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            // As in the detail screen, the round trip through the pattern drops
                            // milliseconds before the comparison.
                            val date = sDateFormat.parse(sDateFormat.format(Date(App.getInstance().time)))
                            // beginDate must match the pattern, or parse throws before either
                            // outcome is reached.
                            val time1 = sDateFormat.parse(t.data.beginDate)
                            // Example: now 19:55:00 and a begin time of 20:00:00 give 20:05:00,
                            // which is at or after 20:00:00, so the live room opens. At 19:45:00
                            // the sum is 19:55:00, so the waiting toast shows.
                            if (date.time+10*1000*60 >= time1.time) {
                                val uri = Uri.parse(t.data.urlLiveStudent)
                                val roomId = uri.getQueryParameter("roomid") ?: ""
                                val userId = uri.getQueryParameter("userid") ?: ""
                                val ccToken = if (App.getInstance().ccToken != null) App.getInstance().ccToken else ""
                                val teacherId = if (t.data.teacherId != null) t.data.teacherId else ""
                                val lesson_id = t.data.id
                                // The argument order differs from the replay call: roomId comes
                                // before userId here.
                                activity.loginToCcLive(roomId, userId, ccToken, teacherId, lesson_id, skuId)
                            } else {
                                ToastUtil.showShort(activity, "老师还未开课，请等待")
                            }
                        }
                    } else if (t.data.type == "2") {
                        // Qualities are added in a fixed order (standard, high, source), each only
                        // if its URL is non-empty. With only the HD and source URLs set, the list
                        // holds two entries with HD first.
                        val list = ArrayList<QualityBean>()
                        if (t.data.urlVideoBd != null && t.data.urlVideoBd.length > 0) {
                            val bean = QualityBean()
                            bean.url = t.data.urlVideoBd
                            bean.title = "标清"
                            list.add(bean)
                        }
                        if (t.data.urlVideoHd != null && t.data.urlVideoHd.length > 0) {
                            val bean = QualityBean()
                            bean.url = t.data.urlVideoHd
                            bean.title = "高清"
                            list.add(bean)
                        }
                        if (t.data.urlVideoSource != null && t.data.urlVideoSource.length > 0) {
                            val bean = QualityBean()
                            bean.url = t.data.urlVideoSource
                            bean.title = "原画"
                            list.add(bean)
                        }
                        // An empty list means no video URL was present; nothing opens and no
                        // message is shown.
                        if (list.isNotEmpty()) {
                            // The list goes in as Serializable under "url", so the receiver must
                            // read it back as a list of QualityBean. relationId carries the lesson
                            // id.
                            activity.startActivity(Intent(activity, RePlayRecordingActivity::class.java)
                                    .putExtra("url", list as Serializable)
                                    .putExtra("relationId", t.data.id)
                                    .putExtra("title", t.data.name)
                                    .putExtra("skuId", skuId))
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing, so a failed request leaves the screen unchanged.
     */
    override fun onFail(e: ApiException?) {

    }
}
