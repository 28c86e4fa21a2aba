/*
 * Chooses where to send the user once the address list for an order has loaded. A response with
 * code 0 and at least one record opens ChooseAddressActivity. An empty list, a non-zero code or
 * missing data opens IncreaseAddressActivity flagged fromOrder. Both intents carry the orderId
 * given at construction, and a failed request opens nothing.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.activitys.ChooseAddressActivity
import com.bellevex.JswApp.activitys.IncreaseAddressActivity
import com.bellevex.JswApp.entity.RespAddressListBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class MainFragmentGetAddressListObserver : BaseObserver<RespAddressListBean> {
    private var fragment: MainFragment
    private var orderId: String
    constructor(fragment: MainFragment, orderId: String, mContext: FragmentActivity) : super(mContext) {
        this.fragment = fragment
        this.orderId = orderId
    }

    override fun onSuccess(t: RespAddressListBean?) {
        if (t != null && t.code == 0 && t.data != null && t.data.records != null) {
            // Records is known to be non-null here, so an empty list is the only way to reach the
            // else branch, which builds the same intent as the outer else.
            if (t.data.records.isNotEmpty()) {
                // 跳转收获地址
                fragment.startActivity(
                    Intent(fragment.activity, ChooseAddressActivity::class.java)
                        .putExtra("orderId", orderId)
                )
            } else {
                // 跳转新增地址
                fragment.startActivity(
                    Intent(fragment.activity, IncreaseAddressActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("fromOrder", true)
                )
            }
        } else {
            // 跳转新增地址
            fragment.startActivity(
                Intent(fragment.activity, IncreaseAddressActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("fromOrder", true)
            )
        }
    }

    override fun onFail(e: ApiException) {
    }
}
