package com.bellevex.JswApp.activitys

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.AskMineFragment

/**
 * 问答 page opened from a home navigation entry, titled by the entry's name (contentTitle): the
 * user's questions (AskMineFragment) with its ask button.
 */
@Route(path = "/app/gather/AskQaActivity")
class AskQaActivity : BaseActivity() {
    var contentTitle = ""

    override fun getContentView(): Int = R.layout.activity_gather_buy

    override fun initView() {
        isVisibleBack(true)
        supportFragmentManager.beginTransaction()
            .add(R.id.mainFl, AskMineFragment().newInstance())
            .commit()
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
