/*
 * Handles the product lookup for an order. On code 0 it stores the returned data on the activity.
 * It then requests the usable value set for the spu and key-value json, or hides the first order
 * item when no products come back.
 */
package com.bellevex.JswApp.activitys

import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespProductBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class KeyListPageObserver(private val activity: OrderDetailActivity, private val spuId:String, private val keyValJson:String) : BaseObserver<RespProductBean>(activity) {

    override fun onSuccess(t: RespProductBean?) {
        if (t!=null){
            if (t.code == 0){
                // This is assigned before the emptiness check, so a null or empty result also
                // replaces any earlier productBean.
                activity.productBean = t.data
                if (t.data!=null && t.data.isNotEmpty()){
                    activity.getAbleValSet(spuId,keyValJson)
                }else{
                    // Without product data, the first order item is marked hide and the list
                    // redrawn.
                    if (activity.orderList!=null && activity.orderList.isNotEmpty() && activity.findViewById<RecyclerView>(R.id.productRl).adapter != null){
                        activity.orderList[0].hide = true
                        activity.findViewById<RecyclerView>(R.id.productRl).adapter!!.notifyDataSetChanged()
                    }
                }
            }else if (t.message != null){
                ToastUtil.showShort(activity, t.message)
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
