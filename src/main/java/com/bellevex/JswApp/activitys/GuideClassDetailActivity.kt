/*
 * Full-screen guide overlay for the class detail page: it listens on EventBus for
 * MyClassDetailGuideEvent and shows or hides guide sections according to the event's flags.
 * Tapping sureIv saves beginners_guide_myclass_detail as true in the jswApp preferences and closes
 * the overlay, and back presses do nothing.
 */
package com.bellevex.JswApp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.MyClassDetailGuideEvent

import kotlinx.android.synthetic.main.guide_myclass_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideClassDetailActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.guide_myclass_detail
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Light status-bar text on the color_66000000 status bar.
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_66000000)?.init()
    }

    override fun initView() {
        // Registered once the layout exists so the handler can touch its views; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        sureIv.setOnClickListener (this@GuideClassDetailActivity)
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureIv -> {
                SPUtils.setBooleanPreferences(this, "jswApp","beginners_guide_myclass_detail",true)
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyClassDetailGuideEvent(eventDetail: MyClassDetailGuideEvent) {
        // If isFourFlag is false, guideLl is hidden and the other flags are ignored; if it is
        // true, fourRv and guideLl show and oneTv, twoTv and threeTv each follow their own flag.
        if(eventDetail.isFourFlag){
            fourRv.visibility = View.VISIBLE
            guideLl.visibility = View.VISIBLE
            if(eventDetail.isOneFlag)oneTv.visibility = View.VISIBLE else oneTv.visibility = View.GONE
            if(eventDetail.isTwoFlag)twoTv.visibility = View.VISIBLE else twoTv.visibility = View.GONE
            if(eventDetail.isThreeFlag)threeTv.visibility = View.VISIBLE else threeTv.visibility = View.GONE
        }else{
            guideLl.visibility = View.GONE
        }
    }

    /**
     * The empty override swallows the back key, so in this class only sureIv finishes the screen.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
