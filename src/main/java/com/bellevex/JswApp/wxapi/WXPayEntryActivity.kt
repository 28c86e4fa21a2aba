/*
 * initView creates the SDK handle and passes it the launching intent, and the SDK answers through
 * onReq or onResp. Both callbacks close the screen, so it stays open only long enough to hand a
 * pay result to subscribers of the default EventBus.
 */
package com.bellevex.JswApp.wxapi

import android.content.Intent
import android.view.View

import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.BaseActivity
import com.bellevex.JswApp.event.WeChatPayEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * The screen WeChat calls back after a payment that OrderPayActivity started: the pay response
 * goes out as a WeChatPayEvent with its error code, and the screen closes.
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    private var iwxapi: IWXAPI? = null

    override fun initView() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        iwxapi?.handleIntent(intent, this)
    }

    /**
     * When a running instance receives a new intent, it is handled here, because initView is not
     * called again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        iwxapi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Responses of other types are dropped, but the screen still closes.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(WeChatPayEvent(resp.errCode))
        }
        finish()
    }

    override fun getContentView() = R.layout.activity_wxentry

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View) {
    }
}
