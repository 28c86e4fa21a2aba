/*
 * Decides the sign step of the popup chain. A successful (code 0) reply whose first entry is
 * non-null opens the sign popup for that entry. Any other reply moves on to the mock sign step,
 * while a failure does nothing.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.entity.SignOrderBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class SignOrderObserver(private val fragment: MainFragment, activity: FragmentActivity) :
    BaseObserver<SignOrderBean>(activity) {

    override fun onSuccess(t: SignOrderBean?) {
        if (t != null && t.code == 0 && t.data != null && t.data.isNotEmpty() && t.data!![0] != null) {
            //代表未签名
            fragment.showSignPop(t.data!![0]!!)
        } else {
            //代表签名
            //去获取各种通知弹窗
            fragment.getMockSign()
        }
    }

    override fun onFail(e: ApiException?) {

    }

}
