/*
 * Sets the saved study position and then starts playback. A code 0 reply sets the seek position
 * from data.videoCoordinate as a string of milliseconds, or "0" when it is absent. Then, on
 * success or failure, type 0 calls initPlayer and any other type calls loginToCcLive with the
 * stored ids, passing whether examType is "2".
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.StudyProgressBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetUserCourseProgresByRelationIdObserver(
    private val activity: RePlayActivity,
    private val type: Int,
    private val userId: String,
    private val roomId: String,
    private val liveId: String,
    private val recordId: String,
    private val viewerToken: String): BaseObserver<StudyProgressBean>(activity) {
    override fun onSuccess(t: StudyProgressBean?) {
        if (t != null) {
            if (t.code == 0){
                if (t.data != null&&t.data.videoCoordinate != null) {
                    // For example, a videoCoordinate of 90 becomes "90000".
                    val video = t.data.videoCoordinate
                    // 秒转毫秒
                    activity.setSeekProgress((video.toLong()*1000).toString())
                }else{
                    activity.setSeekProgress("0")
                }
            }
        }
        // Runs after every success, even when code is not 0, in which case no seek position is
        // set.
        if (type == 0) {
            activity.initPlayer()
        } else {
            activity.loginToCcLive(userId,roomId, liveId, recordId, viewerToken, activity.examType == "2")
        }
    }

    override fun onFail(e: ApiException?) {
        if (type == 0) {
            activity.initPlayer()
        } else {
            activity.loginToCcLive(userId,roomId,liveId,recordId,viewerToken,activity.examType == "2")
        }
    }

}
