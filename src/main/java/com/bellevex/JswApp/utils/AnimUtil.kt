/*
 * Keeps one ValueAnimator and two callbacks. The animator reads those callbacks through the fields
 * on every frame and at its end, so listeners can be set before or after setValueAnimator.
 * setValueAnimator must run before startAnimator, or starting does nothing. The companion builds
 * separate view Animations for a gift banner: one slides in from its own width to the left while
 * growing from half size about its centre, the other rises one and a half of its heights while
 * fading.
 */
package com.bellevex.JswApp.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * A float animator for screen effects (setValueAnimator, listeners, startAnimator), and the
 * in/out animations of the gift banners in live rooms.
 */
class AnimUtil {
    private var valueAnimator: ValueAnimator? = null
    private var updateListener: ((Float) -> Unit)? = null
    private var endListener: (() -> Unit)? = null

    /** Prepares an animator running from start to end over the duration (ms). */
    fun setValueAnimator(start: Float, end: Float, duration: Long) {
        // Listeners are removed before cancel, because cancel also reports onAnimationEnd and
        // would otherwise fire endListener for the animator being replaced.
        valueAnimator?.removeAllListeners()
        valueAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(start, end)
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        // The callback is looked up on each frame rather than captured, so a listener given later
        // still gets values, and with none set the values are dropped.
        animator.addUpdateListener { updateListener?.invoke(it.animatedValue as Float) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Runs on natural completion; a cancel from a later setValueAnimator never reaches
                // it, since its listeners are gone by then.
                endListener?.invoke()
            }
        })
        valueAnimator = animator
    }

    /** Receives each animated value. */
    fun addUpdateListener(listener: (Float) -> Unit) {
        // Only one update listener is kept; a second call replaces the first.
        updateListener = listener
    }

    /** Called once the animator has reached its end value. */
    fun addEndListner(listener: () -> Unit) {
        endListener = listener
    }

    fun startAnimator() {
        valueAnimator?.start()
    }

    companion object {
        /** Slides in from the left while growing from half size; 500 ms. */
        @JvmStatic
        fun getInAnimation(context: Context?): Animation {
            // Passing true makes the children share the set's duration and interpolator set below.
            val set = AnimationSet(true)
            // X goes from minus one own width to zero, so a 300 px banner starts 300 px left of
            // its place.
            set.addAnimation(
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                )
            )
            set.addAnimation(
                ScaleAnimation(
                    0.5f, 1f, 0.5f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                )
            )
            set.duration = 500
            set.interpolator = DecelerateInterpolator()
            // Keeps the last frame after the animation ends, so the banner stays in place instead
            // of jumping back.
            set.fillAfter = true
            return set
        }

        /** Rises and fades out; 400 ms. */
        @JvmStatic
        fun getOutAnimation(context: Context?): AnimationSet {
            val set = AnimationSet(true)
            set.addAnimation(
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.5f
                )
            )
            // Fades while rising; with fillAfter the banner stays invisible and raised afterwards.
            set.addAnimation(AlphaAnimation(1f, 0f))
            set.duration = 400
            set.interpolator = AccelerateInterpolator()
            set.fillAfter = true
            return set
        }
    }
}
