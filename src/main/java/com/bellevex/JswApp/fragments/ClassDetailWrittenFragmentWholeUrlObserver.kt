/*
 * Takes the reply to the full-address request and opens the document in WebsActivity under the
 * title it was built with. A null reply, a non-zero code or null data opens nothing and shows no
 * message.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.ConstantUtils

import com.bellevex.JswApp.activitys.WebsActivity
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

 /**
  * Opens WebsActivity at OFFICE_TWO followed by the returned data. The title comes from the
  * caller.
  */
 class ClassDetailWrittenFragmentWholeUrlObserver(
    private val fragment: ClassDetailWrittenFragment,
    private val title: String,
    activity: FragmentActivity?
) : BaseObserver<RespQrCodeBean?>(activity) {
    override fun onSuccess(t: RespQrCodeBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null) {
                    val intent = Intent(fragment.activity, WebsActivity::class.java)
                    // data is appended unchanged to OFFICE_TWO; its content is not checked.
                    intent.putExtra("webUrl", ConstantUtils.OFFICE_TWO + t.data)
                    intent.putExtra("title", title)
                    fragment.startActivity(intent)
                }
            }
        }
    }

    /**
     * Failures are ignored here, so nothing opens.
     */
    override fun onFail(e: ApiException?) {}
}
