package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

/**
 * 我的收藏 (MineFragment's myCollectRl).
 */
class CollectionClassActivity : BaseActivity() {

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
