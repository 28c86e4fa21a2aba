package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 资讯 list (MainFragment's newsRl and a home navigation entry).
 */
class NewsListActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("资讯")
    }

    override fun onClick(v: View?) {
    }
}
