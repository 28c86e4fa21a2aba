/*
 * Picks the next screen after the address list request for an order: choosing an existing address
 * when records come back, otherwise adding a new one.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent

import com.bellevex.JswApp.entity.RespAddressListBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class AddressListObserver(private val activity: OrderDetailActivity, private val orderId:String) : BaseObserver<RespAddressListBean>(activity) {
    override fun onSuccess(t: RespAddressListBean?) {
        // A null reply, a non-zero code, null data or empty records all take the else branch, so
        // the user lands on the add-address screen.
        if (t!=null && t.code == 0 && t.data!=null && t.data.records!=null && t.data.records.isNotEmpty()){
            activity.startActivity(Intent(activity, ChooseAddressActivity::class.java).
            putExtra("orderId", orderId))
        }else{
            activity.startActivity(Intent(activity, IncreaseAddressActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("fromOrder", true))
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
