package com.bellevex.JswApp.views

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import org.json.JSONObject

/**
 * Player of the audio or video a teacher inserts into the classroom ("插播"). The room describes
 * the media as JSON: src, current_time (seconds) and a handler ("play", "pause", "close"); the
 * video plays in the view, the audio in the background. Positions for a late start come from the
 * VideoEventListener.
 */
class InterCutVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface VideoEventListener {
        /** Where the room's audio is now, in ms. */
        fun getAudioCurrentTime(): Int

        /** Where the room's video is now, in ms. */
        fun getVideoCurrentTime(): Int

        fun fullScreen()

        fun exitFullScreen()
    }

    private val videoView = VideoView(context)
    private var audioPlayer: MediaPlayer? = null
    private var listener: VideoEventListener? = null
    private var videoSrc: String? = null
    private var audioSrc: String? = null
    private var videoPlaying = false
    private var audioPlaying = false
    private var audioPrepared = false
    private var audioPosition = 0
    private var isFullScreen = false

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setVideoEventListener(listener: VideoEventListener) {
        this.listener = listener
    }

    fun setOnSurfaceClickListener(listener: OnClickListener) {
        videoView.setOnClickListener(listener)
    }

    fun setICVVVisibility(visibility: Int) {
        videoView.visibility = visibility
    }

    fun setFullScreen(enable: Boolean) {
        if (enable == isFullScreen) return
        isFullScreen = enable
        if (enable) listener?.fullScreen() else listener?.exitFullScreen()
    }

    /** Loads the room's current media; [open] plays it from where the room is now. */
    fun initStatus(isVideo: Boolean, open: Boolean, src: String) {
        if (isVideo) {
            prepareVideo(src)
            if (open) playVideo(listener?.getVideoCurrentTime() ?: 0)
        } else {
            prepareAudio(src)
            if (open) playAudio(listener?.getAudioCurrentTime() ?: 0)
        }
    }

    fun startInterludeMedia(media: JSONObject) {
        val isVideo = media.optString("type") != "audio"
        val src = media.optString("src")
        val position = (media.optDouble("current_time", 0.0) * 1000).toInt()
        when (media.optString("handler")) {
            "close" -> stopAll()
            "pause" -> if (isVideo) pauseVideo() else pauseAudio()
            else -> if (isVideo) {
                if (src.isNotEmpty()) prepareVideo(src)
                playVideo(position)
            } else {
                if (src.isNotEmpty()) prepareAudio(src)
                playAudio(position)
            }
        }
    }

    /** Follows the room's position when ours drifted more than a second. */
    fun syncMediaTime(sync: JSONObject) {
        if (!sync.has("current_time")) return
        val position = (sync.optDouble("current_time") * 1000).toInt()
        if (videoPlaying && Math.abs(videoView.currentPosition - position) > 1000) videoView.seekTo(position)
        val audio = audioPlayer
        if (audio != null && audioPlaying && audioPrepared && Math.abs(audio.currentPosition - position) > 1000) audio.seekTo(position)
    }

    fun onResume() {
        if (videoPlaying) videoView.start()
        if (audioPlaying && audioPrepared) audioPlayer?.start()
    }

    fun onStop() {
        if (videoView.isPlaying) videoView.pause()
        audioPlayer?.takeIf { it.isPlaying }?.pause()
    }

    private fun prepareVideo(src: String) {
        if (src == videoSrc) return
        videoSrc = src
        videoView.setVideoPath(src)
    }

    private fun playVideo(position: Int) {
        if (videoSrc == null) return
        videoView.seekTo(position)
        videoView.start()
        videoView.visibility = View.VISIBLE
        videoPlaying = true
    }

    private fun pauseVideo() {
        videoView.pause()
        videoPlaying = false
    }

    private fun prepareAudio(src: String) {
        if (src == audioSrc && audioPlayer != null) return
        releaseAudio()
        audioSrc = src
        audioPlayer = try {
            MediaPlayer().apply {
                setDataSource(src)
                // A remote stream is prepared off the UI thread; a play asked for meanwhile starts
                // once it is ready.
                setOnPreparedListener {
                    audioPrepared = true
                    if (audioPlaying) playAudio(audioPosition)
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun playAudio(position: Int) {
        val player = audioPlayer ?: return
        audioPlaying = true
        if (!audioPrepared) {
            audioPosition = position
            return
        }
        player.seekTo(position)
        player.start()
    }

    private fun pauseAudio() {
        audioPlayer?.takeIf { it.isPlaying }?.pause()
        audioPlaying = false
    }

    private fun releaseAudio() {
        audioPlayer?.release()
        audioPlayer = null
        audioPlaying = false
        audioPrepared = false
    }

    private fun stopAll() {
        videoView.stopPlayback()
        videoSrc = null
        videoPlaying = false
        releaseAudio()
        audioSrc = null
    }
}
