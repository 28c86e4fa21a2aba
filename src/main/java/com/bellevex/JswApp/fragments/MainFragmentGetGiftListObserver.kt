/*
 * Receives the gift list for the giftData and aloneMini flag given at construction. A response
 * with code 0 and a non-empty list shows the gift popup for giftData. Any other response or a
 * failure falls through to the showAddressPop check against ToolUtils.getTodayDay(). A match
 * fetches the not-signed order list, skipped when aloneMini is true. No match fetches the
 * not-addressed order list.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.entity.BeanGiftList
import com.bellevex.JswApp.entity.BeanManinGift
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class MainFragmentGetGiftListObserver : BaseObserver<BeanGiftList> {
    private var fragment: MainFragment
    private var giftData: BeanManinGift.Data
    private var aloneMini = false
    constructor(fragment: MainFragment, giftData: BeanManinGift.Data, aloneMini: Boolean, mContext: FragmentActivity) : super(mContext) {
        this.fragment = fragment
        this.giftData = giftData
        this.aloneMini = aloneMini
    }

    override fun onSuccess(t: BeanGiftList?) {
        // An empty gift list counts as having no gift, so the popup is skipped and the order
        // checks run instead.
        if (t != null && t.code == 0 && t.data != null && t.data.isNotEmpty()) {
            fragment.showGiftPop(giftData)
        } else {
            if (SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") != null && SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") == ToolUtils.getTodayDay()) {
                if (!aloneMini) {
                    fragment.getUserNotSignOrderList()
                }
            } else {
                fragment.getUserNotAddressOrderList(aloneMini)
            }
        }
    }

    /**
     * Failure repeats the else branch of onSuccess exactly, so the order chain continues even when
     * the gift request errors.
     */
    override fun onFail(e: ApiException) {
        if (SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") != null && SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") == ToolUtils.getTodayDay()) {
            if (!aloneMini) {
                fragment.getUserNotSignOrderList()
            }
        } else {
            fragment.getUserNotAddressOrderList(aloneMini)
        }
    }
}
