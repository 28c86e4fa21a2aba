package com.bellevex.JswApp.utils

import android.app.Activity
import android.content.Context
import android.media.AudioManager

/**
 * The player screens' gesture baseline, taken when the screen opens: the music stream's maximum
 * and current volume and the window's brightness (-1 while it follows the system setting).
 */
class VideoGestureUtil(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    val maxVolume: Int = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
    val startVolume: Int = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
    val startBrightness: Float = (context as? Activity)?.window?.attributes?.screenBrightness ?: -1f
}
