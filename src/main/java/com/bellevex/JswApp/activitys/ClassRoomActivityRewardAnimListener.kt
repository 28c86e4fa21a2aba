/*
 * Listens to a reward animation. The text view is hidden while the animation plays, then shown
 * again and handed to the NumAnim to start its own animation.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.bellevex.JswApp.utils.NumAnim

internal class ClassRoomActivityRewardAnimListener(private val textView: TextView, private val comboAnim: NumAnim) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        // GONE also frees the view's layout space while the animation runs.
        textView.visibility = View.GONE
    }

    override fun onAnimationEnd(animation: Animation) {
        textView.visibility = View.VISIBLE
        comboAnim.start(textView)
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
