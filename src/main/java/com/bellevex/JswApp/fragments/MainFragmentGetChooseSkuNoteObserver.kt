/*
 * Decides the next step after the gift SKU lookup. A response with code 0 and data makes the
 * fragment call getGiftList with the product SKU id, the data and the aloneMini flag. Any other
 * response, and any failure, takes the same fallback. If the stored showAddressPop preference
 * equals ToolUtils.getTodayDay(), the not-signed order list is fetched, unless aloneMini is set.
 * Otherwise the not-addressed order list is fetched, with aloneMini passed along.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.entity.BeanManinGift
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class MainFragmentGetChooseSkuNoteObserver : BaseObserver<BeanManinGift> {
    private var fragment: MainFragment
    private var aloneMini = false
    constructor(fragment: MainFragment, aloneMini: Boolean, mContext: FragmentActivity) : super(mContext) {
        this.fragment = fragment
        this.aloneMini = aloneMini
    }

    override fun onSuccess(t: BeanManinGift?) {
        if (t != null && t.code == 0 && t.data != null) {
            fragment.getGiftList(t.data.productSkuId, t.data, aloneMini)
        } else {
            // Only an exact match with today's value skips the address-order lookup, and with
            // aloneMini true that branch then does nothing further.
            if (SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") != null && SPUtils.getStringPreference(fragment.activity!!, "jswApp", "showAddressPop", "") == ToolUtils.getTodayDay()) {
                if (!aloneMini) {
                    fragment.getUserNotSignOrderList()
                }
            } else {
                fragment.getUserNotAddressOrderList(aloneMini)
            }
        }
    }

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
