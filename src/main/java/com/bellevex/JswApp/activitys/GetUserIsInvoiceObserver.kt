/*
 * Shows applyInvoiceIv only when a code-0 reply carries invoiceFlag 2, otherwise hides it with
 * INVISIBLE, which keeps its layout space.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.ImageView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.UserIsInvoiceBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetUserIsInvoiceObserver(private val activity: MyOrderListActivity) : BaseObserver<UserIsInvoiceBean>(activity) {
    override fun onSuccess(t: UserIsInvoiceBean?) {
        if (t!=null){
            if (t.code ==0){
                // Any other flag value or null data hides the icon; a null reply or non-zero code
                // leaves it as it was.
                if (t.data != null && t.data!!.invoiceFlag == 2){
                    (activity.findViewById(R.id.applyInvoiceIv) as ImageView).visibility = View.VISIBLE
                } else {
                    (activity.findViewById(R.id.applyInvoiceIv) as ImageView).visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
