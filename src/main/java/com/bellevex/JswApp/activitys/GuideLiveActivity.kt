/*
 * Shows the guide_live overlay. Tapping sureIv saves beginners_guide_live as true in the jswApp
 * preferences before finishing, and the empty onBackPressed ignores the back key.
 */
package com.bellevex.JswApp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.R

import kotlinx.android.synthetic.main.guide_live.*

class GuideLiveActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.guide_live
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initListener() {
        sureIv.setOnClickListener (this@GuideLiveActivity)
    }

    // Swallows the back key, so in this class only sureIv finishes the screen.
    override fun onBackPressed() {

    }

    override fun onClick(v: View?) {
       when (v?.id) {
            R.id.sureIv -> {
                SPUtils.setBooleanPreferences(this, "jswApp","beginners_guide_live",true)
                finish()
            }
        }
    }
}
