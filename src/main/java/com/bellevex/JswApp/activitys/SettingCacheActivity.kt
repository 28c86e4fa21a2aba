/*
 * Lets the user toggle two caching preferences, "cacheAuto" and "cache4G", which are stored as
 * booleans in the "jswApp" preference file and read back into the switches in initData. Each
 * toggle writes the new value, posts a NetEvent that carries the current network state to EventBus
 * subscribers, and logs an analytics event with the checked state. onClick has no branches.
 */
package com.bellevex.JswApp.activitys

import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.NetEvent
import com.bellevex.JswApp.utils.NetUtil
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_setting_cache.*

import org.greenrobot.eventbus.EventBus

class SettingCacheActivity : BaseActivity() {

    override fun initData() {
        // Both switches default to off when nothing has been stored yet.
        messageSwitch.setChecked(SPUtils.getBooleanPreference(this, "jswApp", "cacheAuto", false))
        signalSwitch.setChecked(SPUtils.getBooleanPreference(this, "jswApp", "cache4G", false))
    }

    override fun initListener() {
        messageSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SPUtils.setBooleanPreferences(this, "jswApp", "cacheAuto", true)
            } else {
                SPUtils.setBooleanPreferences(this, "jswApp", "cacheAuto", false)
            }
            // The event is posted after the write, so subscribers that read the preference see the
            // new value.
            EventBus.getDefault().post(NetEvent(NetUtil.getNetWorkState(this)))

            val map = HashMap<String, String>()
            map.put("isChecked",isChecked.toString())
            // Each switch has its own analytics event id, event305 here and event306 below, and
            // both send "isChecked" as "true" or "false".
            MobclickAgent.onEvent(this,"event305",map)
        }

        signalSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SPUtils.setBooleanPreferences(this, "jswApp", "cache4G", true)
            } else {
                SPUtils.setBooleanPreferences(this, "jswApp", "cache4G", false)
            }
            EventBus.getDefault().post(NetEvent(NetUtil.getNetWorkState(this)))

            val map = HashMap<String, String>()
            map.put("isChecked",isChecked.toString())
            MobclickAgent.onEvent(this,"event306",map)

        }
    }

    override fun initView() {
        setTitle("缓存设置")
        isVisibleBack(true, 0)
    }

    override fun getContentView(): Int {
        return R.layout.activity_setting_cache
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {

        }
    }

}
