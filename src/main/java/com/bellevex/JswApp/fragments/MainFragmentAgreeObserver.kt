/*
 * Receives a RespBaseInfo response, but both the success and the failure callbacks are empty, so
 * neither outcome changes anything.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class MainFragmentAgreeObserver : BaseObserver<RespBaseInfo> {
    constructor(mContext: FragmentActivity) : super(mContext)
    override fun onSuccess(t: RespBaseInfo?) {
    }

    override fun onFail(e: ApiException) {
    }
}
