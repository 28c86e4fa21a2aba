/*
 * After the score card's slide-left animation ends with isHide set, this waits 1500 ms and then
 * asks the activity to slide the same view back to the right. With isHide false, nothing follows
 * the animation.
 */
package com.bellevex.JswApp.activitys

import android.animation.Animator
import android.os.Handler
import android.view.View

class CardSlideToLeftAnimatorListener(private val isHide:Boolean, private val activity:RePlayRecordingActivity, private val view:View):Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        if (isHide){
            val handler = Handler()
            handler.postDelayed({
                val view = view
                activity.cardSlideToRight(view)
            }, 1500)
        }
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

}
