/*
 * Closes the loading dialog, then on a code-0 reply with data passes the audit note plus the
 * skuId, price and orderId given at construction to activity.showReasonPop; any other reply,
 * including code 0 with null data, toasts the server message.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespAuditBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/*
* 获取审核说明并弹出原因窗口
* */
class GetAuditObserver(private val activity:MyOrderListActivity,private val skuId:String,private val price:String,private val orderId:String) : BaseObserver<RespAuditBean>(activity) {
    override fun onSuccess(t: RespAuditBean?) {
        activity.customeDialog?.dismiss()
        if (t!=null){
            if (t.code == 0 && t.data!=null){
                // A null auditNote is replaced with an empty string instead of skipping the popup.
                if (t.data!!.auditNote!=null){
                    activity.showReasonPop(t.data!!.auditNote!!,skuId,price,orderId)
                } else {
                    activity.showReasonPop("",skuId,price,orderId)
                }
            } else {
                t.message?.let { activity.toast(it) }
            }
        }
    }

    override fun onFail(e: ApiException?) {
        activity.customeDialog?.dismiss()
    }
}
