/*
 * Shows the after-sale state text on the order detail screen only when the reply has code 0 and a
 * non-blank message.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.TextView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespSaleAfterStateInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class AfterSaleShowMsgObserver(private val activity: OrderDetailActivity) : BaseObserver<RespSaleAfterStateInfo>(activity) {

    override fun onSuccess(t: RespSaleAfterStateInfo?) {
        // On any other reply the label keeps whatever visibility and text it already had.
        if (t!=null && t.code == 0 && t.data.isNullOrBlank().not()){
            activity.findViewById<TextView>(R.id.saleAfterStateTv).visibility= View.VISIBLE
            activity.findViewById<TextView>(R.id.saleAfterStateTv).text = t.data
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
