/*
 * Fetches the saved study position and then starts playback on the activity's player, on both
 * success and failure. A successful response with code 0 and a videoCoordinate sets seekProgress,
 * and every other outcome keeps whatever seekProgress already held. With type 0 the source comes
 * from the intent: either the quality list under "url" (playType 0) or a local "filePath"
 * (playType 1). Any other type replays the first entry of the quality list the activity already
 * holds.
 */
package com.bellevex.JswApp.activitys

import android.widget.ImageView
import android.widget.TextView
import com.aliyun.player.source.UrlSource
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.QualityBean
import com.bellevex.JswApp.entity.StudyProgressBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class UserCourseProgressObserver(private val activity: RePlayRecordingActivity, private val type: Int) : BaseObserver<StudyProgressBean?>(activity) {
    override fun onSuccess(t: StudyProgressBean?) {
        if (t != null && t.code == 0) {
            if (t.data != null) {
                if (t.data!!.videoCoordinate != null) {
                    // Example: a videoCoordinate of 125 is stored as the string "125000" and is
                    // later parsed back with toLong for seekTo.
                    val currentPosition = t.data!!.videoCoordinate!!
                    // Stored position is in seconds, the player seeks in milliseconds
                    activity.seekProgress = (currentPosition.toLong() * 1000).toString()
                }
            }
        }
        // This block runs even when the response code is not 0 or data is missing, so playback
        // starts with or without a saved position.
        if (type == 0) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = true
            if (activity.aliPlayer != null) {
                // Whether the "url" extra is present decides between network playback from the
                // quality list and playback of a local file.
                if (activity.intent.hasExtra("url")) {
                    activity.playType = 0
                    activity.qualityList = activity.intent.getParcelableArrayListExtra<QualityBean>("url")!!
                    if (activity.qualityList != null && activity.qualityList!!.isNotEmpty()) {
                        // Only the first quality entry is played at start, and its title is shown
                        // as the current quality.
                        activity.findViewById<TextView>(R.id.qualityTv).text = activity.qualityList!![0].title
                        val urlSource = UrlSource()
                        // Play the video through the playback host instead of the VOD origin host
                        urlSource.uri = activity.qualityList!![0].url.replace("https://APP_ID.vod2.myqcloud.com", "http://media.example")
                        activity.aliPlayer?.setDataSource(urlSource)
                        // The source is set and the seek position is given before prepare; when
                        // there is no saved position, playback starts at 0.
                        activity.aliPlayer?.seekTo(if (activity.seekProgress != null) activity.seekProgress!!.toLong() else 0)
                        activity.aliPlayer?.prepare()
                    }
                } else {
                    activity.playType = 1
                    val source = UrlSource()
                    source.uri = activity.intent.getStringExtra("filePath")
                    activity.aliPlayer?.setDataSource(source)
                    activity.aliPlayer?.seekTo(if (activity.seekProgress != null) activity.seekProgress!!.toLong() else 0)
                    activity.aliPlayer?.prepare()
                }
            }
        } else {
            // A non-zero type expects the activity's quality list to be already set and non-empty,
            // because it reads element 0 directly.
            val urlSource = UrlSource()
            urlSource.uri = activity.qualityList!![0].url.replace("https://APP_ID.vod2.myqcloud.com", "http://media.example")
            activity.aliPlayer?.setDataSource(urlSource)
            activity.aliPlayer?.seekTo(if (activity.seekProgress != null) activity.seekProgress!!.toLong() else 0)
            activity.aliPlayer?.prepare()
        }
    }

    override fun onFail(e: ApiException?) {
        // On failure, type 0 repeats the same start-up as on success without touching
        // seekProgress, while any other type does nothing.
        if (type == 0) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = true
            if (activity.aliPlayer != null) {
                if (activity.intent.hasExtra("url")) {
                    activity.playType = 0
                    activity.qualityList = activity.intent.getParcelableArrayListExtra<QualityBean>("url")!!
                    if (activity.qualityList != null && activity.qualityList!!.isNotEmpty()) {
                        activity.findViewById<TextView>(R.id.qualityTv).text = activity.qualityList!![0].title
                        val urlSource = UrlSource()
                        urlSource.uri = activity.qualityList!![0].url.replace("https://APP_ID.vod2.myqcloud.com", "http://media.example")
                        activity.aliPlayer?.setDataSource(urlSource)
                        activity.aliPlayer?.seekTo(if (activity.seekProgress != null) activity.seekProgress!!.toLong() else 0)
                        activity.aliPlayer?.prepare()
                    }
                } else {
                    activity.playType = 1
                    val source = UrlSource()
                    source.uri = activity.intent.getStringExtra("filePath")
                    activity.aliPlayer?.setDataSource(source)
                    activity.aliPlayer?.seekTo(if (activity.seekProgress != null) activity.seekProgress!!.toLong() else 0)
                    activity.aliPlayer?.prepare()
                }
            }
        }
    }
}
