/*
 * Handles the used-product reply for the order detail screen: on success it appends the values to
 * the activity's productUsedList and rebuilds its SKU filter dataSet.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespProductUseBean
import com.bellevex.JswApp.utils.SkuFilterUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class AbleValSetObserver(private val activity: OrderDetailActivity, private val keyValJson:String?) : BaseObserver<RespProductUseBean>(activity) {

    override fun onSuccess(t: RespProductUseBean?) {
        // Every check must pass, including a product already loaded on the activity, or nothing
        // changes; parseData and initData both read that productBean.
        if (t!=null && t.code == 0 && t.data!=null && t.data.isNotEmpty() && activity.productBean!=null){
            activity.productUsedList.addAll(t.data)
            activity.dataSet = SkuFilterUtil.parseData(t.data, activity.productBean!!)
            SkuFilterUtil.initData(activity.productBean!!, keyValJson)
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
