/*
 * Listens to the score card's slide-left animation. When it ends and isHide is true, it waits 1500
 * ms and then slides the same view back to the right through the activity.
 */
package com.bellevex.JswApp.activitys

import android.animation.Animator
import android.os.Handler
import android.view.View

internal class ClassRoomActivityCardSlideToLeftListener(private val isHide: Boolean, private val activity: ClassRoomActivity, private val view: View) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // With isHide false the card stays shown, as the point task list observer requests.
        if (isHide) {
            // 延迟开启动画
            val handler = Handler()
            handler.postDelayed(Runnable { activity.cardSlideToRight(view) }, 1500)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
