package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 收藏的文章 (SayFragment's collectIv).
 */
@Route(path = "/app/say/SayCollectActivity")
class SayCollectActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        setTitle("我的收藏")
    }

    override fun onClick(v: View?) {
    }
}
