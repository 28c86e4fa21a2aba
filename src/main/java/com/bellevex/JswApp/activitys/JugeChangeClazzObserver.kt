/*
 * Checks whether an order's class can be changed and hands the answer to the order detail screen.
 * With code 0, the data's flag picks the call to showChange: flags 1, 2 and 3 each open the same
 * warning with orderId, skuId and that flag, and other flags or null data show nothing. Any other
 * code toasts the server's message if there is one.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespJuChangeClassBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * 订单详情 换课判断
 */
class JugeChangeClazzObserver(
    activity: OrderDetailActivity,
    private val orderId: String,
    private val skuId: String
) :
    BaseObserver<RespJuChangeClassBean?>(activity) {
    var activity: OrderDetailActivity? = activity
    override fun onSuccess(wrapper: RespJuChangeClassBean?) {
        wrapper?.run {
            when (code) {
                0 ->
                    data?.run {
                        when (flag) {
                            // Flag 1 is the only case that passes the data's amount; flags 2 and 3
                            // pass an empty amount.
                            1 -> activity?.showChange(
                                "每个班级只有一次换课机会，且换课后不保留原课数据。您确定要换课吗？",
                                orderId, skuId, amount, 1
                            )
                            2 -> activity?.showChange(
                                "每个班级只有一次换课机会，且换课后不保留原课数据。您确定要换课吗？",
                                orderId, skuId, "",2
                            )
                            3 -> activity?.showChange(
                                "每个班级只有一次换课机会，且换课后不保留原课数据。您确定要换课吗？",
                                orderId, skuId, "",3
                            )
                            else ->
                                return
                        }
                    }
                else ->
                    wrapper.message?.run {
                        // The message is kept in a local because inside activity?.run, this
                        // becomes the activity.
                        val message = this
                        activity?.run {
                            ToastUtil.showShort(this, message)
                        }
                    }
            }
        }
    }

    /**
     * A failed request shows nothing, and no dialog opens.
     */
    override fun onFail(e: ApiException?) {

    }

}
