/*
 * Payment-failure screen: sets an orange status bar, the title and a failure message, and keeps an
 * optional skuId from the Intent. One button opens WebsActivity on a fixed online page. The other
 * reopens CourseDetailActivity with the stored skuId.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View

import com.bellevex.JswApp.R

import kotlinx.android.synthetic.main.activity_pay_error.*

class PayErrorActivity : BaseActivity() {
    // Stays "" when no "skuId" extra is given, so tv_pay then passes an empty skuId.
    private var skuId = ""
    override fun getContentView(): Int {
        return R.layout.activity_pay_error
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_ff4e00)?.init()
    }

    override fun initView() {
        setTitle("支付失败")
        isVisibleBack(true)

    }

    override fun initListener() {
        tv_pay.setOnClickListener(this)
        tv_online.setOnClickListener(this)
    }

    override fun initData() {
        tv_content.text = "课程购买失败！"
        if(intent.hasExtra("skuId")){
            skuId = intent.getStringExtra("skuId")!!
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_online -> startActivity(Intent(this,WebsActivity::class.java).putExtra("webUrl", "https://m.app.example/static/uicallpage/"))
            R.id.tv_pay -> startActivity(Intent(this, CourseDetailActivity::class.java).putExtra("skuId", skuId))
        }
    }

}
