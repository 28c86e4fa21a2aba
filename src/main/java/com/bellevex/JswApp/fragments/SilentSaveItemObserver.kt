/*
 * Handles background saves. It takes no action on success or on failure, so nothing is shown to
 * the user.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.entity.RespStateBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class SilentSaveItemObserver(activity: FragmentActivity) : BaseObserver<RespStateBean>(activity) {
    override fun onSuccess(t: RespStateBean?) {

    }

    override fun onFail(e: ApiException?) {

    }
}
