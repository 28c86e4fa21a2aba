/*
 * Shows invoiceHistoryIv when a code-0 reply reports an invoice count above zero and hides it
 * otherwise with INVISIBLE, which keeps its layout space.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.ImageView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.UserInvoiceNumBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetUserInvoiceNumObserver(private val activity: MyOrderListActivity) : BaseObserver<UserInvoiceNumBean>(activity) {
    override fun onSuccess(t: UserInvoiceNumBean?) {
        if (t!=null){
            if (t.code == 0){
                // A null reply or non-zero code leaves the icon's visibility unchanged; null data
                // or a count of 0 hides it.
                if (t.data != null && t.data!!.count > 0){
                    (activity.findViewById(R.id.invoiceHistoryIv) as ImageView).visibility = View.VISIBLE
                } else {
                    (activity.findViewById(R.id.invoiceHistoryIv) as ImageView).visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
