/*
 * Shows the address popup for the first entry of a successful (code 0), non-empty address reply.
 * Otherwise, and on failure, it moves on to the unsigned-order check unless aloneMini is set.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.entity.OrderAddressAlrtInfo
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * When aloneMini is true, the chain stops here instead of going on to the other notification
 * popups.
 */
class AddressOrderObserver(
    private val fragment: MainFragment,
    private val aloneMini: Boolean,
    activity: FragmentActivity
) : BaseObserver<OrderAddressAlrtInfo>(activity) {

    override fun onSuccess(t: OrderAddressAlrtInfo?) {
        if (
            t!!.code == 0 &&
            t.data != null &&
            t.data.isNotEmpty()
        ) {
            fragment.showAddressPop(t.data[0])
        } else {
            //去获取各种通知弹窗
            if (!aloneMini) {
                fragment.getUserNotSignOrderList()
            }
        }
    }

    override fun onFail(e: ApiException?) {
        if (!aloneMini) {
            fragment.getUserNotSignOrderList()
        }
    }
}
