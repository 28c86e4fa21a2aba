/*
 * Listener for the card slide-out: when the animation ends it hides the animated card and shows
 * the scoreIv image from the activity instead.
 */
package com.bellevex.JswApp.activitys

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.bellevex.JswApp.R

class CardSlideToRightListener(private val view: View,private val activity: RePlayActivity): Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        // INVISIBLE rather than GONE, so the card keeps its layout space.
        view.visibility = View.INVISIBLE
        activity.findViewById<ImageView>(R.id.scoreIv).visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }

}
