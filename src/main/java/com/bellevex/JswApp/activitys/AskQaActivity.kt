package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * 问答 page opened from a home navigation entry, titled by the entry's name (contentTitle).
 */
@Route(path = "/app/gather/AskQaActivity")
class AskQaActivity : BaseActivity() {
    var contentTitle = ""

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        contentTitle = intent.getStringExtra("contentTitle") ?: ""
        // The caller names the screen through the extra; without it the title stays empty.
        setTitle(contentTitle)
    }

    override fun onClick(v: View?) {
    }
}
