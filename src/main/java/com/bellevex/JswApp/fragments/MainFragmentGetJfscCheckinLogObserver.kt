/*
 * Switches the check-in icon after loading the check-in log. Only when code is 0 and isContinuous
 * is exactly "1" or "2" does anything change. In that case the fragment's objectAnimator, if one
 * exists, is limited to a repeatCount of 1, and integralIv is set to icon_do_card_main. Any other
 * value, or a failure, leaves both untouched.
 */
package com.bellevex.JswApp.fragments

import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.CheckLogRespBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class MainFragmentGetJfscCheckinLogObserver : BaseObserver<CheckLogRespBean> {
    private var fragment: MainFragment
    constructor(fragment: MainFragment, mContext: FragmentActivity) : super(mContext) {
        this.fragment = fragment
    }

    override fun onSuccess(t: CheckLogRespBean?) {
        if (t != null && t.code == 0 && t.data != null && t.data.isContinuous != null && t.data.isContinuous.isNotBlank() && (t.data.isContinuous == "1" || t.data.isContinuous == "2")) {
            if (fragment.objectAnimator != null) {
                fragment.objectAnimator!!.repeatCount = 1
            }
            fragment.requireView().findViewById<ImageView>(R.id.integralIv).setImageResource(R.drawable.icon_do_card_main)
        }
    }

    override fun onFail(e: ApiException) {
    }
}
