/*
 * Receives the response of a request made for MyClassDetailActivity through BaseObserver and
 * discards it, because both success and failure do nothing.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class AddClickNumObserver(activity: MyClassDetailActivity?) : BaseObserver<RespBaseInfo?>(activity) {

    override fun onSuccess(t: RespBaseInfo?) {

    }


    /**
     * 返回错误
     */
    override fun onFail(e: ApiException?) {}

}
