/*
 * Decides the bottom purchase bar of CourseDetailActivity from a reply saying whether the current
 * SKU is already bought. A code-0 reply with isData true shows goTv, sets buyFlag and tells
 * courseDescriptionFragment, then calls getSkuActivityConfig when courseBean has an actId. Every
 * other reply shows tv_buy and collectLl with a label chosen by shelfFlag and spuType, then calls
 * getVipSku unless the SKU is shelved. isSelectToBuy is only passed on to those follow-up calls.
 * Both callbacks end by pushing skuId, buyFlag, notice, presaleTime and spuType to
 * courseTaskFragment, except on the shelved paths, which return first.
 */
package com.bellevex.JswApp.activitys

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespStudyBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class CourseDetailIsBySkuObserver : BaseObserver<RespStudyBean> {
    private var activity: CourseDetailActivity? = null
    /**
     * Carried unchanged into getSkuActivityConfig and getVipSku; this class never reads it for
     * anything else.
     */
    var isSelectToBuy = false

    constructor(activity: CourseDetailActivity?, isSelectToBuy: Boolean) : super(activity) {
        this.activity = activity
        this.isSelectToBuy = isSelectToBuy
    }

    override fun onSuccess(t: RespStudyBean?) {
        if (t != null && t.code == 0) {
            // Hidden on every code-0 reply before branching; a non-zero or null reply leaves
            // updateLl as it was.
            activity!!.findViewById<LinearLayout>(R.id.updateLl).visibility = View.GONE
            if (t.isData) {
                activity!!.findViewById<LinearLayout>(R.id.collectLl).visibility = View.GONE
                activity!!.findViewById<TextView>(R.id.tv_buy).visibility = View.GONE
                activity!!.findViewById<LinearLayout>(R.id.laytouDefultState).visibility = View.VISIBLE
                activity!!.findViewById<ImageView>(R.id.imageSubmit).visibility = View.GONE
                activity!!.findViewById<TextView>(R.id.goTv).visibility = View.VISIBLE
                // spuType is compared as a String, so "8" and "12" match only that exact text; any
                // other value takes the else branch and the FF4E00 background.
                if (activity!!.spuType == "8") {
                    activity!!.findViewById<TextView>(R.id.goTv).setBackground(ContextCompat.getDrawable(activity!!, R.color.color_FA911B))
                } else if (activity!!.spuType == "12") {
                    // For spuType "12", a bought SKU still gets tv_buy and collectLl instead of
                    // goTv.
                    activity!!.findViewById<TextView>(R.id.goTv).visibility = View.GONE
                    activity!!.findViewById<TextView>(R.id.tv_buy).visibility = View.VISIBLE
                    activity!!.findViewById<LinearLayout>(R.id.collectLl).visibility = View.VISIBLE
                    activity!!.findViewById<TextView>(R.id.tv_buy).isEnabled = true
                } else {
                    activity!!.findViewById<TextView>(R.id.goTv).setBackground(ContextCompat.getDrawable(activity!!, R.color.color_FF4E00))
                }
                // buyFlag is read again at the end of onSuccess when courseTaskFragment is
                // updated.
                activity!!.buyFlag = true
                activity!!.findViewById<TextView>(R.id.tv_buy).isEnabled = true
                activity!!.courseDescriptionFragment!!.setIsBuy(true)

                if (!TextUtils.isEmpty(activity!!.courseBean!!.actId)) {
                    // actFlag is set before getSkuActivityConfig runs, so that call already sees
                    // it when actType is "3"; nothing here resets it to false.
                    if (!TextUtils.isEmpty(activity!!.courseBean!!.actId) && activity!!.courseBean!!.actType == "3") {
                        activity!!.actFlag = true
                    }
                    activity!!.getSkuActivityConfig(activity!!.courseBean!!.actId, activity!!.courseBean!!.id, activity!!.courseBean!!, isSelectToBuy)
                }
            } else {
                activity!!.buyFlag = false
                activity!!.findViewById<TextView>(R.id.tv_buy).visibility = View.VISIBLE
                activity!!.findViewById<LinearLayout>(R.id.collectLl).visibility = View.VISIBLE
                activity!!.findViewById<TextView>(R.id.goTv).visibility = View.GONE
                // The shelved path returns early, so getVipSku, setIsBuy(false) and the
                // courseTaskFragment update below are all skipped; tv_buy stays visible with the
                // grey color_cccccc background.
                if (activity!!.shelfFlag) {
                    //已下架
                    activity!!.findViewById<TextView>(R.id.tv_buy).text = "已暂停售卖"
                    activity!!.findViewById<TextView>(R.id.shelfTv).visibility = View.VISIBLE
                    activity!!.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_cccccc))
                    return
                } else {
                    if (activity!!.spuType == "8") {
                        activity!!.findViewById<TextView>(R.id.tv_buy).text = "0元加入"
                    } else {
                        activity!!.findViewById<TextView>(R.id.tv_buy).text = "立刻报名"
                    }
                    activity!!.findViewById<TextView>(R.id.shelfTv).visibility = View.GONE
                    activity!!.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_FF4E00))
                }

                // Reached only for an unshelved SKU; the VIP SKU lookup gets the same
                // isSelectToBuy flag this observer was built with.
                activity!!.getVipSku(activity!!.skuId, isSelectToBuy)
                activity!!.courseDescriptionFragment!!.setIsBuy(false)
            }
        } else {
            // A null reply or a non-zero code is handled like isData false, except that updateLl
            // is not hidden and courseDescriptionFragment is not told.
            activity!!.buyFlag = false
            activity!!.findViewById<TextView>(R.id.tv_buy).visibility = View.VISIBLE
            activity!!.findViewById<LinearLayout>(R.id.collectLl).visibility = View.VISIBLE
            activity!!.findViewById<TextView>(R.id.goTv).visibility = View.GONE
            if (activity!!.shelfFlag) {
                //已下架
                activity!!.findViewById<TextView>(R.id.tv_buy).text = "已暂停售卖"
                activity!!.findViewById<TextView>(R.id.shelfTv).visibility = View.VISIBLE
                activity!!.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_cccccc))
                return
            } else {
                if (activity!!.spuType == "8") {
                    activity!!.findViewById<TextView>(R.id.tv_buy).text = "0元加入"
                } else {
                    activity!!.findViewById<TextView>(R.id.tv_buy).text = "立刻报名"
                }
                activity!!.findViewById<TextView>(R.id.shelfTv).visibility = View.GONE
                activity!!.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_FF4E00))
            }

            activity!!.getVipSku(activity!!.skuId, isSelectToBuy)
        }
        // Null or empty notice and presaleTime are replaced by "", so setData never receives null
        // for them; for example, a null notice arrives as "". This runs only when no early return
        // fired.
        if (activity!!.courseTaskFragment != null && activity!!.courseBean != null && activity!!.courseTaskFragment != null) activity!!.courseTaskFragment!!.setData(activity!!.skuId, activity!!.buyFlag, if (activity!!.courseBean!!.notice != null && activity!!.courseBean!!.notice.length > 0) activity!!.courseBean!!.notice else "", if (activity!!.courseBean!!.presaleTime != null && activity!!.courseBean!!.presaleTime.length > 0) activity!!.courseBean!!.presaleTime else "", activity!!.courseBean!!.spuType)
    }

    /**
     * A failed request changes only the tv_buy label, its colour and shelfTv; buyFlag and the
     * visibility of tv_buy, goTv and collectLl keep whatever state they had.
     */
    override fun onFail(e: ApiException?) {
        if (activity!!.shelfFlag) {
            //已下架
            activity!!.findViewById<TextView>(R.id.tv_buy).text = "已暂停售卖"
            activity!!.findViewById<TextView>(R.id.shelfTv).visibility = View.VISIBLE
            activity!!.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_cccccc))
            return
        } else {
            if (activity!!.spuType == "8") {
                activity!!.findViewById<TextView>(R.id.tv_buy).text = "0元加入"
            } else {
                activity!!.findViewById<TextView>(R.id.tv_buy).text = "立刻报名"
            }
            activity!!.findViewById<TextView>(R.id.shelfTv).visibility = View.GONE
            activity!!.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_FF4E00))
        }
        // Only the unshelved path gets here, so this callback does not re-enable tv_buy for a
        // shelved SKU.
        activity!!.findViewById<TextView>(R.id.tv_buy).isEnabled = true
        // Uses the current buyFlag, which onFail never changes.
        if (activity!!.courseTaskFragment != null && activity!!.courseBean != null && activity!!.courseTaskFragment != null) activity!!.courseTaskFragment!!.setData(activity!!.skuId, activity!!.buyFlag, if (activity!!.courseBean!!.notice != null && activity!!.courseBean!!.notice.length > 0) activity!!.courseBean!!.notice else "", if (activity!!.courseBean!!.presaleTime != null && activity!!.courseBean!!.presaleTime.length > 0) activity!!.courseBean!!.presaleTime else "", activity!!.courseBean!!.spuType)
    }
}
