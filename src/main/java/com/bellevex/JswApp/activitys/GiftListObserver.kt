/*
 * Shows or hides the gift section on the order detail screen, depending on whether the gift list
 * reply has code 0 and a non-empty list.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.BeanGiftList
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GiftListObserver(private val activity: OrderDetailActivity) : BaseObserver<BeanGiftList>(activity) {

    override fun onSuccess(t: BeanGiftList?) {
        if (t!=null && t.code == 0 && t.data.isNullOrEmpty().not()){
            activity.findViewById<LinearLayout>(R.id.layoutGift).visibility= View.VISIBLE
            activity.findViewById<TextView>(R.id.giftTv).visibility= View.VISIBLE
            // bottomLl is only ever made visible here; the else branch leaves it untouched, so it
            // keeps its earlier visibility.
            activity.findViewById<LinearLayout>(R.id.bottomLl).visibility= View.VISIBLE
        }else{
            activity.findViewById<LinearLayout>(R.id.layoutGift).visibility= View.GONE
            activity.findViewById<TextView>(R.id.giftTv).visibility= View.GONE
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
