/*
 * After the user's addresses are fetched for an order, opens ChooseAddressActivity when at least
 * one address record exists and IncreaseAddressActivity otherwise, passing orderId to either
 * screen.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import com.bellevex.JswApp.entity.RespAddressListBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetAddressListObserver(private val activity:MyOrderListActivity,private val orderId:String?) : BaseObserver<RespAddressListBean>(activity) {
    override fun onSuccess(t: RespAddressListBean?) {
        if (t!=null){
            if (t.code == 0){
                if (t.data != null){
                    // Only a code-0 reply with a non-empty records list leads to the chooser; a
                    // null reply, a non-zero code, null data or null or empty records all fall
                    // through to the add-address screen.
                    if (t.data!!.records!=null && t.data!!.records!!.isNotEmpty()){
                        activity.startActivity(Intent(activity, ChooseAddressActivity::class.java).putExtra("orderId",orderId))
                    } else {
                        // fromOrder=true is added only on the add-address route; the chooser gets
                        // orderId alone.
                        activity.startActivity(Intent(activity, IncreaseAddressActivity::class.java).putExtra("orderId", orderId).putExtra("fromOrder",true))
                    }
                } else {
                    activity.startActivity(Intent(activity, IncreaseAddressActivity::class.java).putExtra("orderId", orderId).putExtra("fromOrder",true))
                }
            } else {
                activity.startActivity(Intent(activity, IncreaseAddressActivity::class.java).putExtra("orderId", orderId).putExtra("fromOrder",true))
            }
        } else {
            activity.startActivity(Intent(activity, IncreaseAddressActivity::class.java).putExtra("orderId", orderId).putExtra("fromOrder",true))
        }
    }

    /**
     * A failed request opens neither screen.
     */
    override fun onFail(e: ApiException?) {
    }
}
