/*
 * Hosts one AskBuyFragment: initView sets the title and back button, then adds the fragment into
 * mainFl. The activity itself registers no listeners and loads no data.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.AskBuyFragment

/**
 * 购买答疑套餐
 */
@Route(path = "/app/gather/AskBuyActivity")
class AskBuyActivity : BaseActivity() {

    override fun getContentView(): Int =R.layout.activity_gather_buy

    override fun initView() {
        setTitle("购买答疑套餐")
        isVisibleBack(true, 0)
        supportFragmentManager.beginTransaction()
                .add(R.id.mainFl,AskBuyFragment().newInstance())
                .commit()
    }

    override fun initListener() {

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        v?.id
    }

}
