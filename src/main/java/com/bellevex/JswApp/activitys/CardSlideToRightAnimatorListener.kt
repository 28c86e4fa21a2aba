/*
 * Runs when the slide-right animation ends: the card view becomes INVISIBLE, which keeps its
 * layout space, and the scoreIv icon is shown in its place.
 */
package com.bellevex.JswApp.activitys

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.bellevex.JswApp.R

class CardSlideToRightAnimatorListener(private val view:View, private val activity:RePlayRecordingActivity):Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        view.visibility = View.INVISIBLE
        activity.findViewById<ImageView>(R.id.scoreIv).visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

}
