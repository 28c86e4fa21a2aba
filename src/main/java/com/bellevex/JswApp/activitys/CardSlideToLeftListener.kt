/*
 * Listener for the card slide-in animation that, when isHide is true, calls
 * RePlayActivity.cardSlideToRight on the same view once the slide-in ends.
 */
package com.bellevex.JswApp.activitys

import android.animation.Animator
import android.os.Handler
import android.view.View

/**
 *滑入动画结束后，若需隐藏则1.5秒后滑出
 */

class CardSlideToLeftListener(private val isHide: Boolean, private val activity: RePlayActivity, private val view: View):Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        // With isHide false the card stays on screen after sliding in.
        if(isHide){
            val handler = Handler()
            handler.postDelayed(Runnable {  activity.cardSlideToRight(view)  }, 1500)
        }
    }

    override fun onAnimationCancel(animation: Animator?) {

    }
    override fun onAnimationStart(animation: Animator?) {

    }
}
