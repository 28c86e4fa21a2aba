/*
 * Shows whether the SKU is collected. A code-0 reply with isData true sets collectType to 1 and
 * shows the checked icon with "已收藏". Any other reply, including null, sets collectType to 2 and
 * shows the unchecked icon with "收藏".
 */
package com.bellevex.JswApp.activitys

import android.widget.ImageView
import android.widget.TextView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespCollectStateBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class CourseDetailSkuCollectionObserver : BaseObserver<RespCollectStateBean> {
    private var activity: CourseDetailActivity? = null

    constructor(activity: CourseDetailActivity?) : super(activity) {
        this.activity = activity
    }

    override fun onSuccess(t: RespCollectStateBean?) {
        if (t != null && t.code == 0) {
            if (t.isData) {
                // collectType is 1 alongside the checked icon and 2 alongside the unchecked one in
                // every branch.
                activity!!.collectType = 1
                activity!!.findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_check)
                activity!!.findViewById<TextView>(R.id.collectTv).text = "已收藏"
            } else {
                activity!!.collectType = 2
                activity!!.findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_uncheck)
                activity!!.findViewById<TextView>(R.id.collectTv).text = "收藏"
            }
        } else {
            activity!!.collectType = 2
            activity!!.findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_uncheck)
            activity!!.findViewById<TextView>(R.id.collectTv).text = "收藏"
        }
    }

    /**
     * A failed request leaves collectType, the icon and the text exactly as they were.
     */
    override fun onFail(e: ApiException?) {}
}
