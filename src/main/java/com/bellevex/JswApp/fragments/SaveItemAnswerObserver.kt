package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.entity.RespStateBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * The save of one sub-question of a practice page (ExercisesTopicFragment.saveItemAnswer). The
 * result is ignored; when finish is set the screen closes on success and failure alike.
 */
class SaveItemAnswerObserver(private val finish: Boolean, private val fragment: ExercisesTopicFragment, activity: FragmentActivity?) :
    BaseObserver<RespStateBean>(activity) {
    override fun onSuccess(t: RespStateBean?) {
        if (finish) {
            fragment.activity?.finish()
        }
    }

    override fun onFail(e: ApiException?) {
        if (finish) {
            fragment.activity?.finish()
        }
    }
}
