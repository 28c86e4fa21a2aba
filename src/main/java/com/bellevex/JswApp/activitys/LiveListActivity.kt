package com.bellevex.JswApp.activitys

import android.view.View

import com.bellevex.JswApp.R
import com.bellevex.JswApp.fragments.ClassLiveListFragment

/**
 * 直播列表 of a class (skuId): hosts ClassLiveListFragment for the liveType it is given ("1" when
 * none is given, as the fragment's own default). Tapping a lesson enters it through getLesperiod.
 */
class LiveListActivity : LessonEntryActivity() {
    var skuId = ""
    var liveType = "1"

    override fun getContentView(): Int = R.layout.activity_acts_frame

    override fun initView() {
        setTitle("直播")
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        liveType = intent.getStringExtra("liveType") ?: "1"
        supportFragmentManager.beginTransaction()
            .replace(R.id.actsFrame, ClassLiveListFragment().newInstance(skuId, liveType))
            .commit()
    }

    override fun onClick(v: View?) {
    }
}
