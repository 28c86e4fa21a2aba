/*
 * Shows the details of one invoice record handed in through ARouter. initView has ARouter inject
 * invoiceBean, and initData depends on that having happened: it maps the record's status and type
 * codes to labels and colours, fills the text fields and keeps the PDF link. Tapping the query
 * button opens the invoice query route with that link, and the back area closes the screen.
 */
package com.bellevex.JswApp.activitys

import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.InvoiceHistoryBean

import kotlinx.android.synthetic.main.activity_invoice_query_personal.*

/**
 * 发票查询
 */
class InvoiceQueryPersonalActivity : BaseActivity() {

    // Filled by the generated syringe from the "invoiceBean" extra; while it is null, initData
    // leaves every view as the layout defines it.
    @Autowired
    @JvmField
    var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean? = null

    // Holds invoicePdf, or an empty string when the record has none, and is forwarded when the
    // query button is tapped.
    var pdfLink: String = ""

    override fun initView() {
        //这行代码是路由框架自动注入的，必须添加，必须添加，必须添加！
        ARouter.getInstance().inject(this)
    }

    override fun initListener() {
        backLl.setOnClickListener(this)
        queryTv.setOnClickListener(this)
    }

    override fun initData() {
        invoiceBean?.run {
            // Status 5 (invoiced) is the only case that reveals queryTv; 6 (expired) is grey, and
            // 7 or any other value is shown as in progress.
            when (status) {
                5 -> {
                    stateTv.text = "开票完成"
                    queryTv.visibility = View.VISIBLE
                    stateTv.setTextColor(ContextCompat.getColor(this@InvoiceQueryPersonalActivity, R.color.color_0AB681))
                    stateTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
                6 -> {
                    stateTv.text = "已失效"
                    stateTv.setTextColor(ContextCompat.getColor(this@InvoiceQueryPersonalActivity, R.color.color_999999))
                    stateTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f4f4f4_5dp)
                }
                7 -> {
                    stateTv.text = "开票中"
                    stateTv.setTextColor(ContextCompat.getColor(this@InvoiceQueryPersonalActivity, R.color.color_0AB681))
                    stateTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
                else -> {
                    stateTv.text = "开票中"
                    stateTv.setTextColor(ContextCompat.getColor(this@InvoiceQueryPersonalActivity, R.color.color_0AB681))
                    stateTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
            }

            // An invoiceType other than 1 or 2 leaves invoiceTypeTv as it is.
            when (invoiceType) {
                1 -> {
                    invoiceTypeTv.text = "电子发票"
                }
                2 -> {
                    invoiceTypeTv.text = "纸质发票"
                }
            }

            // Each null field is shown as an empty string.
            invoiceNameTv.text = if (invoiceBean?.invoiceCustName != null) invoiceBean?.invoiceCustName else ""
            invoiceCategoryTv.text = if (invoiceBean?.invoiceCategory != null) invoiceBean?.invoiceCategory else ""
            invoicePriceTv.text = if (invoiceBean?.invoiceAmt != null) invoiceBean?.invoiceAmt else ""
            invoicePhoneTv.text = if (invoiceBean?.linkPhone != null) invoiceBean?.linkPhone else ""
            invoiceEmailTv.text = if (invoiceBean?.email != null) invoiceBean?.email else ""

            pdfLink = invoicePdf ?: ""
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.queryTv -> {
                // The target screen gets the link as the "pdfLink" string extra; it is empty when
                // the record carried no PDF.
                ARouter.getInstance()
                    .build("/app/invoice/InvoiceQueryActivity")
                    .withString("pdfLink",pdfLink)
                    .withString("pdfLink",pdfLink)
                    .navigation()
            }
            R.id.backLl -> {
                finish()
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_invoice_query_personal
    }
}
