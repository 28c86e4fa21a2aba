/*
 * Handles the order-detail reply for a CourseFragment. When the reply has code 0 and non-null
 * data, it opens OrderPayActivity with the skuId, the orderId, the pay amount and a sign flag. The
 * fragment's customeDialog is then dismissed, and it is also dismissed on failure.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.bellevex.JswApp.activitys.OrderPayActivity
import com.bellevex.JswApp.entity.OrderDetailBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class CourseFragmentOrderDetailObserver(private val fragment: CourseFragment, private val skuId: String, private val orderId: String,activity: FragmentActivity?) : BaseObserver<OrderDetailBean>(activity) {
    override fun onSuccess(orderDetailBeanResult: OrderDetailBean?) {
        if (orderDetailBeanResult != null && orderDetailBeanResult.code==0 && orderDetailBeanResult.data != null) {
            // The sign extra is true only when signType equals "1". Writing the comparison as "1"
            // == signType gives false for a null signType instead of throwing.
            val intent = Intent(fragment.requireActivity(), OrderPayActivity::class.java)
                .putExtra("skuId", skuId)
                .putExtra("sign", "1" == orderDetailBeanResult.data.signType)
                .putExtra("orderId", orderId)
                .putExtra("price", orderDetailBeanResult.data.payAmt)
            fragment.startActivity(intent)
                     if(fragment.customeDialog!=null){
                         fragment.customeDialog!!.dismiss()
                     }
                }
        // This runs whatever the reply held, so a non-zero code or null data still closes the
        // dialog, just without opening the pay screen.
        if(fragment.customeDialog!=null){
            fragment.customeDialog!!.dismiss()
        }
    }

    override fun onFail(e: ApiException) {
        if(fragment.customeDialog!=null){
            fragment.customeDialog!!.dismiss()
        }
    }
}
