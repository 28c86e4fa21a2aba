/*
 * Handles the reply to the fragment's wholeUrl lookup. When code is 0 and data is non-null, it
 * opens WebsActivity with ConstantUtils.OFFICE_TWO followed by data as webUrl, and uses the title
 * given at construction.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.ConstantUtils

import com.bellevex.JswApp.activitys.WebsActivity
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class WholeUrlObserver(
    val fragment: ClassDetailMeetFragment,
    val title: String?,
    mContext: FragmentActivity?
) : BaseObserver<RespQrCodeBean>(mContext) {

    /**
     * A null reply, a non-zero code or null data opens nothing. The title is passed on as given
     * and may be null.
     */
    override fun onSuccess(t: RespQrCodeBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null) {
                    fragment.startActivity(
                        Intent(fragment.activity, WebsActivity::class.java)
                            .putExtra("webUrl", ConstantUtils.OFFICE_TWO + t.data)
                            .putExtra("title", title)
                    )
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
