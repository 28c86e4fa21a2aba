/*
 * Shows the information-link dialog or moves on to the unpaid-tail check. When the response has
 * code 0 and non-empty data, an AlertAntiFragment is shown in the child fragment manager with the
 * negation of isMainGuide. Otherwise, and on failure, nothing happens while isMainGuide is true.
 * When it is false, the unpaid activity tail list is fetched, but only if App.instance.user_2 is
 * set.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.App
import com.bellevex.JswApp.entity.MainAlertAnitBean
import com.bellevex.JswApp.fragments.dialog.AlertAntiFragment
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class MainFragmentGetInformationLinkObserver : BaseObserver<MainAlertAnitBean> {

    private var fragment:MainFragment
    constructor(fragment:MainFragment,mContext: FragmentActivity):super(mContext){
        this.fragment = fragment
    }

    override fun onSuccess(t: MainAlertAnitBean?) {
        if (t != null && t.code == 0 && t.data != null && t.data.isNotEmpty()) {
            //信息链接
            AlertAntiFragment().newInstance(
                t.data,
                !fragment.isMainGuide
            ).show(fragment.childFragmentManager, "AlertAntiFragment")
        } else if (!fragment.isMainGuide){
            if (App.instance.user_2 == null) {
                return
            }
            fragment.getUserNotPayActivityTailList()
        }
    }

    override fun onFail(e: ApiException) {
        if (!fragment.isMainGuide){
            if (App.instance.user_2 == null) {
                return
            }
            fragment.getUserNotPayActivityTailList()
        }
    }
}
