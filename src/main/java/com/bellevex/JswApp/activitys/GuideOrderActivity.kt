package com.bellevex.JswApp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.R

import kotlinx.android.synthetic.main.acts_guide.*

/**
 * Beginner's guide over the order list (MyOrderListActivity). Its only exit is sureIv, which stores beginners_guide_order as true in the "jswApp" preferences,
 * so the screen that opens it while the flag is false stops opening it.
 */
class GuideOrderActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.acts_guide
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initView() {

    }

    override fun initListener() {
        sureIv.setOnClickListener(this@GuideOrderActivity)
    }

    override fun initData() {

    }

    // Back does nothing here; the guide closes only through sureIv.
    override fun onBackPressed() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureIv -> {
                SPUtils.setBooleanPreferences(this, "jswApp", "beginners_guide_order", true)
                finish()
            }
        }
    }
}
