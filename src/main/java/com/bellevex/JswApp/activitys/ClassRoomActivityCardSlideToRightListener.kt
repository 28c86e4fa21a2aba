/*
 * Listens to the score card's slide-right animation. When it ends, the slid view is hidden and the
 * scoreIv image is shown in its place.
 */
package com.bellevex.JswApp.activitys

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.bellevex.JswApp.R

internal class ClassRoomActivityCardSlideToRightListener(private val view: View, private val activity: ClassRoomActivity) : Animator.AnimatorListener {

    override fun onAnimationStart(arg0: Animator?) {}

    override fun onAnimationRepeat(arg0: Animator?) {}

    override fun onAnimationEnd(arg0: Animator?) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        view.visibility = View.INVISIBLE
        activity.findViewById<ImageView>(R.id.scoreIv).visibility = View.VISIBLE
    }

    override fun onAnimationCancel(arg0: Animator?) {}


}
