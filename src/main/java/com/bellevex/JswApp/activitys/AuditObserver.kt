/*
 * Handles the audit reply for an order item. It first dismisses the activity's customeDialog. On
 * code 0 with data it opens the reason popup with the stored sku, price and order ids; otherwise
 * it toasts the server message.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespAuditBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class AuditObserver(private val activity: OrderDetailActivity, private val skuId:String, private val price:String, private val orderId:String) : BaseObserver<RespAuditBean>(activity) {


    override fun onSuccess(t: RespAuditBean?) {
        // The dialog is also dismissed in onFail, so it closes on both success and failure.
        if (activity.customeDialog != null) {
            activity.customeDialog!!.dismiss()
        }
        if (t!=null){
            if (t.code == 0 && t.data!=null){
                if (t.data.auditNote!= null){
                    t.data.auditNote.let { activity.showReasonPop(it, skuId, price, orderId) }
                } else{
                    t.data.auditNote.let { activity.showReasonPop(it, skuId, price, orderId) }
                }
            }else if (t.message != null){
                activity.toast(t.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {
        if (activity.customeDialog != null) {
            activity.customeDialog!!.dismiss()
        }
    }
}
