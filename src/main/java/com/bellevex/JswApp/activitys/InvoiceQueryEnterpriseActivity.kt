/*
 * Shows one invoice record passed in through the intent and lets the user fetch its shipping
 * progress. After initView injects the record, initData maps its numeric status and type to
 * labels, fills the detail views and stores the record id in invoiceId. Tapping the query view,
 * which is shown only when the record has an express number, sends that id to the server. A
 * response with code 0 opens a centered popup with the joined address and the express detail list,
 * and the back row closes the screen.
 */
package com.bellevex.JswApp.activitys

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.InvoiceExpressBean
import com.bellevex.JswApp.entity.InvoiceHistoryBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.InvoiceLogisticsWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Acts as its own click listener for the back row and the query view, and routes both through
 * onClick.
 */
class InvoiceQueryEnterpriseActivity : BaseActivity(), View.OnClickListener {

    // Filled from the intent extra "invoiceBean" by the ARouter syringe
    @JvmField
    var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean? = null

    /**
     * Holds the most recently shown logistics popup; each successful query creates a new window
     * and overwrites this reference.
     */
    private var invoiceLogisticsWindow: InvoiceLogisticsWindow? = null

    /**
     * Set by initData from the record's id, or to empty when the id is null, and sent by
     * getExpressIno as the request parameter.
     */
    var invoiceId = ""

    override fun getContentView(): Int {
        return R.layout.activity_invoice_query_enterprise
    }

    /**
     * Fills invoiceBean from the intent through the syringe class; initData reads that field, so
     * it has to run after this call.
     */
    override fun initView() {
        ARouter.getInstance().inject(this)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.backLl).setOnClickListener(this)
        findViewById<TextView>(R.id.queryTv).setOnClickListener(this)
    }

    override fun initData() {
        // With no record nothing is filled, so every view keeps its layout text and the query view
        // keeps its layout visibility.
        invoiceBean?.let {
            // Statuses 3 and 6 get their own colour and background; 1, 2, 4, 5, 7 and any unlisted
            // value use color_0AB681 on the f5fcfa shape, and 1, 2 and unlisted values also share
            // one label.
            when(invoiceBean!!.status) {
                1, 2 -> {
                    findViewById<TextView>(R.id.stateTv).text = "审核中"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
                3 -> {
                    findViewById<TextView>(R.id.stateTv).text = "审核驳回"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_FF6650))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_fff6f2_5dp)
                }
                4 -> {
                    findViewById<TextView>(R.id.stateTv).text = "待邮寄"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
                5 -> {
                    findViewById<TextView>(R.id.stateTv).text = "开票完成"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
                6 -> {
                    findViewById<TextView>(R.id.stateTv).text = "已失效"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_999999))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f4f4f4_5dp)
                }
                7 -> {
                    findViewById<TextView>(R.id.stateTv).text = "开票中"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
                else -> {
                    findViewById<TextView>(R.id.stateTv).text = "审核中"
                    findViewById<TextView>(R.id.stateTv).setTextColor(ContextCompat.getColor(this, R.color.color_0AB681))
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
            }

            // Only types 1 and 2 set a label; any other value leaves invoiceTypeTv with its layout
            // text.
            when(invoiceBean!!.invoiceType) {
                1 -> {
                    findViewById<TextView>(R.id.invoiceTypeTv).text = "电子发票"
                }
                2 -> {
                    findViewById<TextView>(R.id.invoiceTypeTv).text = "纸质发票"
                }
            }

            // Each null field is shown as an empty string instead of being passed to the view as
            // null.
            findViewById<TextView>(R.id.nameTv).text = if (invoiceBean!!.invoiceCustName != null) invoiceBean!!.invoiceCustName else ""
            findViewById<TextView>(R.id.invoiceCategoryTv).text = if (invoiceBean!!.invoiceCategory != null) invoiceBean!!.invoiceCategory else ""
            findViewById<TextView>(R.id.emailTv).text = if (invoiceBean!!.email != null) invoiceBean!!.email else ""
            findViewById<TextView>(R.id.priceTv).text = if (invoiceBean!!.invoiceAmt != null) invoiceBean!!.invoiceAmt else ""
            findViewById<TextView>(R.id.phoneTv).text = if (invoiceBean!!.linkPhone != null) invoiceBean!!.linkPhone else ""
            findViewById<TextView>(R.id.invoiceNameTv).text = if (invoiceBean!!.companyRegAddr != null) invoiceBean!!.companyRegAddr else ""
            findViewById<TextView>(R.id.invoiceTaxpayerNumberTv).text = if (invoiceBean!!.taxpayerNo != null) invoiceBean!!.taxpayerNo else ""
            // The four address parts are joined with no separator and null parts are dropped, so
            // province "P", city null, region "R" and detail "D" show as "PRD".
            findViewById<TextView>(R.id.addressTv).text = "${if (invoiceBean!!.provinceName != null) invoiceBean!!.provinceName else ""}${if (invoiceBean!!.cityName != null) invoiceBean!!.cityName else ""}${if (invoiceBean!!.regionName != null) invoiceBean!!.regionName else ""}${if (invoiceBean!!.detailAddress != null) invoiceBean!!.detailAddress else ""}"

            invoiceId = if (invoiceBean!!.id != null) invoiceBean!!.id else ""
            // The query view is shown only for a non-null, non-empty express number; an empty
            // string hides it the same way null does.
            if (invoiceBean!!.expressNum != null && invoiceBean!!.expressNum.isNotEmpty()) {
                findViewById<TextView>(R.id.queryTv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.queryTv).visibility = View.GONE
            }
        }
    }

    /**
     * A click on any other view, or a null view, matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.backLl -> {
                finish()
            }
            R.id.queryTv -> {
                getExpressIno()
            }
        }
    }

    /**
     * The request runs on the io scheduler and delivers on the main thread, and bindToLifecycle
     * ties the subscription to this activity's lifecycle.
     */
    private fun getExpressIno() {
        RetrofitFactory.getFactory()
            .createService()
            .getExpressIno(invoiceId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<InvoiceExpressBean>(this) {
                override fun onSuccess(t: InvoiceExpressBean?) {
                    // A null body or any code other than 0 shows nothing; on code 0 the address is
                    // joined the same way as in initData and passed on with the express detail
                    // list.
                    if (null != t && t.code == 0) {
                        showInvoiceEnterprisePop("${if (t.data.provinceName != null) t.data.provinceName else ""}${if (t.data.cityName != null) t.data.cityName else ""}${if (t.data.regionName != null) t.data.regionName else ""}${if (t.data.detailAddress != null) t.data.detailAddress else ""}", t.data.expressDetail)
                    }
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

    /**
     * Anchors the popup to allLl, centered with zero offset, so allLl must be in the layout when
     * this is called.
     */
    fun showInvoiceEnterprisePop(info: String, list: List<InvoiceExpressBean.DataBean.ExpressDetailBean>) {
        invoiceLogisticsWindow = InvoiceLogisticsWindow(this, info, list)
        invoiceLogisticsWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }
}
