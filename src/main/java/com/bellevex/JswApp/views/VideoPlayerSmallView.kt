package com.bellevex.JswApp.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView

/**
 * Small video player of a card: initVodPlayer loads a video (and starts it when asked), a tap
 * pauses or resumes, pausePlay pauses, releasePlayer stops and frees the player.
 */
class VideoPlayerSmallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val videoView = VideoView(context)
    private var url: String? = null

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        setOnClickListener {
            if (videoView.isPlaying) videoView.pause() else if (url != null) videoView.start()
        }
    }

    fun initVodPlayer(activity: Activity, url: String, autoPlay: Boolean) {
        this.url = url
        videoView.setVideoPath(url)
        if (autoPlay) videoView.start()
    }

    fun pausePlay() {
        if (videoView.isPlaying) videoView.pause()
    }

    fun releasePlayer() {
        videoView.stopPlayback()
        url = null
    }
}
