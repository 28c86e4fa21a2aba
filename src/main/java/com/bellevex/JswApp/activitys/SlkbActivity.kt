package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * The course page a home hover link JswApp://slkb?skuId= opens, titled by the hover's title.
 */
@Route(path = "/app/slkb/SlkbActivity")
class SlkbActivity : BaseActivity() {
    var skuId = ""
    var hoverTitle = ""

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        hoverTitle = intent.getStringExtra("hoverTitle") ?: ""
        // The caller names the screen through the extra; without it the title stays empty.
        setTitle(hoverTitle)
    }

    override fun onClick(v: View?) {
    }
}
