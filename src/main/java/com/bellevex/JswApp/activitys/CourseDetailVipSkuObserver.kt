/*
 * Handles the reply listing VIP SKUs for the course. When the first entry has a non-empty
 * priceSale, it stores that entry's id as baseSkuId and shows updateLl with the course price
 * struck through and a new price from BigDecimalUtils.sub of the two prices. It then overwrites
 * courseBean.priceSale with that result, after saving the old value in activity.price. Next it
 * calls buyToUpdate if isSelectToBuy is set, or otherwise getSkuActivityConfig when courseBean has
 * an actId. Without a usable entry, it calls getSkuActivityConfig when an actId exists, or else
 * signUp when isSelectToBuy is set.
 */
package com.bellevex.JswApp.activitys

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.VipSkuCourseBean
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class CourseDetailVipSkuObserver : BaseObserver<VipSkuCourseBean> {
    var isSelectToBuy = false
    private var activity: CourseDetailActivity? = null

    constructor(activity: CourseDetailActivity?, isSelectToBuy: Boolean) : super(activity) {
        this.activity = activity
        this.isSelectToBuy = isSelectToBuy
    }

    override fun onSuccess(t: VipSkuCourseBean?) {
        //报名vipsku
        if (t != null && t.code == 0) {
            // Each check guards the next: the list must be non-null and non-empty, its first
            // element non-null, and that element's priceSale non-null with at least one character;
            // only index 0 is ever read.
            if (null != t.data && !t.data.isEmpty() && t.data.get(0) != null && null != t.data.get(0).priceSale && t.data.get(0).priceSale.length > 0) {
                activity!!.baseSkuId = t.data.get(0).id
                val orginPriceStr = "￥" + activity!!.courseBean!!.priceSale
                val spanOrginPriceStr = SpannableString(orginPriceStr)
                val stick = StrikethroughSpan()
                // The span covers the whole string: for priceSale "199" the text is "￥199" and the
                // span runs from 0 to 4.
                spanOrginPriceStr.setSpan(stick, 0, ("￥" + activity!!.courseBean!!.priceSale).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                activity!!.findViewById<TextView>(R.id.updateOldPriceTv).text = spanOrginPriceStr
                activity!!.findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
                activity!!.findViewById<TextView>(R.id.goTv).visibility = View.GONE
                activity!!.findViewById<LinearLayout>(R.id.updateLl).visibility = View.VISIBLE
                activity!!.findViewById<TextView>(R.id.updatePriceTv).text = "￥" + BigDecimalUtils.sub(activity!!.courseBean!!.priceSale, t.data.get(0).priceSale, 2)
                // activity.price keeps the original course price before the next line overwrites
                // courseBean.priceSale. The updatePriceTv text above was also computed from the
                // original value, so moving it after the overwrite would change it.
                activity!!.price = activity!!.courseBean!!.priceSale
                if (activity!!.courseBean != null) activity!!.courseBean!!.priceSale = BigDecimalUtils.sub(activity!!.courseBean!!.priceSale, t.data.get(0).priceSale, 2)
                if (isSelectToBuy) {
                    activity!!.buyToUpdate()
                    // Returning here skips re-enabling tv_buy and updateLl at the end of
                    // onSuccess.
                    return
                } else if (!TextUtils.isEmpty(activity!!.courseBean!!.actId)) {
                    if (!TextUtils.isEmpty(activity!!.courseBean!!.actId) && activity!!.courseBean!!.actType == "3") {
                        activity!!.actFlag = true
                    }
                    activity!!.getSkuActivityConfig(activity!!.courseBean!!.actId, activity!!.courseBean!!.id, activity!!.courseBean!!, isSelectToBuy)
                }
            } else {
                if (!TextUtils.isEmpty(activity!!.courseBean!!.actId)) {
                    if (!TextUtils.isEmpty(activity!!.courseBean!!.actId) && activity!!.courseBean!!.actType == "3") {
                        activity!!.actFlag = true
                    }
                    activity!!.getSkuActivityConfig(activity!!.courseBean!!.actId, activity!!.courseBean!!.id, activity!!.courseBean!!, isSelectToBuy)
                } else {
                    // With no actId and isSelectToBuy false, this path makes no further call and
                    // only re-enables the buttons.
                    if (isSelectToBuy) {
                        activity!!.signUp()
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(activity!!.courseBean!!.actId)) {
                if (!TextUtils.isEmpty(activity!!.courseBean!!.actId) && activity!!.courseBean!!.actType == "3") {
                    activity!!.actFlag = true
                }
                activity!!.getSkuActivityConfig(activity!!.courseBean!!.actId, activity!!.courseBean!!.id, activity!!.courseBean!!, isSelectToBuy)
            } else {
                if (isSelectToBuy) {
                    activity!!.signUp()
                }
            }
        }
        activity!!.findViewById<TextView>(R.id.tv_buy).isEnabled = true
        activity!!.findViewById<LinearLayout>(R.id.updateLl).isEnabled = true
    }

    /**
     * A failed lookup starts getSkuActivityConfig only when an actId exists; it neither calls
     * signUp nor re-enables tv_buy or updateLl.
     */
    override fun onFail(e: ApiException?) {
        if (!TextUtils.isEmpty(activity!!.courseBean!!.actId)) {
            if (!TextUtils.isEmpty(activity!!.courseBean!!.actId) && activity!!.courseBean!!.actType == "3") {
                activity!!.actFlag = true
            }
            activity!!.getSkuActivityConfig(activity!!.courseBean!!.actId, activity!!.courseBean!!.id, activity!!.courseBean!!, isSelectToBuy)
        }
    }
}
