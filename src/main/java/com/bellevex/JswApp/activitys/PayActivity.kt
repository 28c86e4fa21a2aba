package com.bellevex.JswApp.activitys

import android.content.Context
import android.content.Intent
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.OrderDetailBean

/**
 * 支付 screen (imported by CourseFragment).
 */
class PayActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("支付")
    }

    override fun onClick(v: View?) {
    }

    companion object {
        /**
         * Pays an unpaid order (a class's tail payment): the order's pay page, OrderPayActivity,
         * gets the order id, the sku, whether the class agreement is signed first ([sign]) and the
         * amount. The sku's type and the item type travel along as "skuType" and "itemType".
         */
        @JvmStatic
        fun launch(context: Context?, order: OrderDetailBean?, sign: Boolean, skuType: String?,
                   skuId: String?, itemType: String?, price: String?) {
            if (context == null) return
            context.startActivity(Intent(context, OrderPayActivity::class.java)
                .putExtra("orderId", order?.id ?: "")
                .putExtra("skuId", skuId ?: "")
                .putExtra("sign", sign)
                .putExtra("price", price ?: "0")
                .putExtra("skuType", skuType ?: "")
                .putExtra("itemType", itemType ?: ""))
        }
    }
}
