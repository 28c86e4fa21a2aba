/*
 * Shows one course, found by its skuId, and lets the user order it. initData reads skuId and
 * hoverTitle from the intent, using empty text when either is missing, and then loads the course
 * detail. Only a code 0 reply that carries data stores the course in courseBean, fills in the name
 * and price and shows buyTv. Any other reply toasts the server's message. Tapping buyTv sends a
 * logged-out user to SMS login. A logged-in user goes to SubmitOrderActivity with the stored
 * course, the skuId and whether the course needs an address.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The course page a home hover link JswApp://slkb?skuId= opens, titled by the hover's title: the
 * course's name and price, and a button that orders it (SubmitOrderActivity) once it is loaded.
 */
@Route(path = "/app/slkb/SlkbActivity")
class SlkbActivity : BaseActivity() {
    var skuId = ""
    var hoverTitle = ""
    /**
     * Null until the detail loads; the order screen gets whatever this holds when buyTv is tapped.
     */
    private var courseBean: RespClassDetailBean.DataBean? = null

    override fun getContentView(): Int = R.layout.activity_slkb

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.buyTv).setOnClickListener(this)
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        hoverTitle = intent.getStringExtra("hoverTitle") ?: ""
        // The caller names the screen through the extra; without it the title stays empty.
        setTitle(hoverTitle)
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(this) {
                override fun onSuccess(t: RespClassDetailBean?) {
                    // The safe call makes a null reply take this branch too. Past this check, both
                    // t and t.data are known to be non-null.
                    if (t?.code != 0 || t.data == null) {
                        toast(t?.message ?: "")
                        return
                    }
                    courseBean = t.data
                    findViewById<TextView>(R.id.nameTv).text = t.data.skuName ?: ""
                    // priceSale is written as it is after the ￥ sign, so a value of 99 shows as
                    // ￥99.
                    findViewById<TextView>(R.id.priceTv).text = "￥${t.data.priceSale}"
                    findViewById<TextView>(R.id.buyTv).visibility = View.VISIBLE
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buyTv -> {
                // As on the course page: ordering needs a logged-in user.
                if (App.instance.user_2 == null) {
                    // loginType is set before SmsLoginActivity starts. The return then keeps a
                    // logged-out user from reaching the order screen.
                    App.instance.loginType = 1
                    startActivity(Intent(this, SmsLoginActivity::class.java))
                    return
                }
                // hasAddress is true only when addressRequiredFlag is "2". If courseBean is still
                // null, hasAddress is false.
                startActivity(Intent(this, SubmitOrderActivity::class.java)
                    .putExtra("courseInfo", courseBean)
                    .putExtra("skuId", skuId)
                    .putExtra("hasAddress", courseBean?.addressRequiredFlag == "2"))
            }
        }
    }
}
