package com.bellevex.JswApp.utils

import android.content.Context
import android.media.AudioManager

/**
 * Audio routing for a voice/video call with the teacher: start() switches to communication mode
 * with audio focus and the loudspeaker (the earpiece-free route, unless a wired headset is
 * plugged in), stop() puts back what was there before.
 */
class AppRTCAudioManager private constructor(context: Context) {

    /** Told which output the call uses once start() has routed it. */
    interface AudioManagerEvents {
        fun onAudioDeviceChanged(speakerphoneOn: Boolean)
    }

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var running = false
    private var savedMode = AudioManager.MODE_NORMAL
    private var savedSpeakerphone = false
    private var savedMicrophoneMute = false
    private val focusListener = AudioManager.OnAudioFocusChangeListener { }

    @Suppress("DEPRECATION")
    fun start(events: AudioManagerEvents?) {
        if (running) return
        running = true
        savedMode = audioManager.mode
        savedSpeakerphone = audioManager.isSpeakerphoneOn
        savedMicrophoneMute = audioManager.isMicrophoneMute
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isMicrophoneMute = false
        val speaker = !audioManager.isWiredHeadsetOn
        audioManager.isSpeakerphoneOn = speaker
        events?.onAudioDeviceChanged(speaker)
    }

    @Suppress("DEPRECATION")
    fun stop() {
        if (!running) return
        running = false
        audioManager.isSpeakerphoneOn = savedSpeakerphone
        audioManager.isMicrophoneMute = savedMicrophoneMute
        audioManager.mode = savedMode
        audioManager.abandonAudioFocus(focusListener)
    }

    companion object {
        @JvmStatic
        fun create(context: Context): AppRTCAudioManager = AppRTCAudioManager(context)
    }
}
