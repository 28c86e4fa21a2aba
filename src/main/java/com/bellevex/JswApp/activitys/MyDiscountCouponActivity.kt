/*
 * Fetches the user's coupons once in initData and hands them to a PlainListAdapter built over the
 * window's decor view. The adapter turns each coupon into a title and a subtitle, and no row click
 * handler is given.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.PlainListAdapter
import com.bellevex.JswApp.entity.CouponBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 优惠券 (MineFragment's voucherRl): the user's coupons, each with its amount (2: a discount)
 * and the last day it holds.
 */
class MyDiscountCouponActivity : BaseActivity() {

    private var adapter: PlainListAdapter<CouponBean.DataBean>? = null

    override fun getContentView(): Int = R.layout.activity_plain_list

    override fun initView() {
        isVisibleBack(true)
        adapter = PlainListAdapter(window.decorView, {
            // `to` binds looser than `+`, so the pair is name to (amount text + validity). For
            // example, couponType "2" with couponAmt "8.5" gives "8.5折  有效期至" followed by endDate,
            // and any other type with "50" gives "￥50  有效期至" followed by endDate.
            it.name to (if (it.couponType == "2") "${it.couponAmt ?: ""}折" else "￥${it.couponAmt ?: ""}") + "  有效期至${it.endDate ?: ""}"
        })
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("优惠券")
        RetrofitFactory.getFactory().createService().getUserCouponList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CouponBean>(this) {
                override fun onSuccess(t: CouponBean?) {
                    adapter?.show(if (t?.code == 0) t.data else null)
                }

                override fun onFail(e: ApiException?) {
                    // Failure passes null, the same as a reply whose code is not 0.
                    adapter?.show(null)
                }
            })
    }

    override fun onClick(v: View?) {
    }
}
