/*
 * Receives WeChat SDK callbacks and relays them to the rest of the app. initView creates and
 * registers the API object and passes the launching intent to handleIntent, and onNewIntent does
 * the same for later intents, with this activity as the handler. Login results are posted on the
 * default EventBus as MessageEvent with 200 and a sub-code of 201, 202 or 203. Share results only
 * show a toast, and any other response type posts a WeChatLearningEvent. The activity finishes
 * after each request or response it handles.
 */
package com.bellevex.JswApp.wxapi

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.BaseActivity
import com.bellevex.JswApp.event.MessageEvent
import com.bellevex.JswApp.event.WeChatLearningEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {
    /**
     * Null until initView runs; the ?. calls skip their work while it is unset.
     */
    private var iwxapi: IWXAPI? = null

    override fun initView() {
        //第二个参数是应用的的APPID
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        //将应用的appId注册到微信
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID")
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        iwxapi?.handleIntent(intent, this)
    }

    /**
     * An intent delivered to the existing instance is parsed the same way as the launching one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        iwxapi?.handleIntent(intent, this)
    }

    //微信发送请求到第三方应用时，会回调到该方法
    override fun onReq(req: BaseReq?) {
        // Requests from WeChat are not processed; the activity simply closes.
        finish()
    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    override fun onResp(resp: BaseResp?) {
        val type = resp?.type
        when(type){
            ConstantsAPI.COMMAND_SENDAUTH->{
                when (resp!!.errCode) {
                    // Sub-code 202: the user denied authorization.
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        EventBus.getDefault().post(
                            MessageEvent(
                                200,
                                202,
                                getString(R.string.wx_denied)
                            )
                        )
                    }
                    // Sub-code 203: the user cancelled login.
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        EventBus.getDefault().post(
                            MessageEvent(
                                200,
                                203,
                                getString(R.string.wx_cancel)
                            )
                        )
                    }
                    // Sub-code 201 carries the authorization code in place of a message text;
                    // other error codes post nothing.
                    BaseResp.ErrCode.ERR_OK -> {
                        //获取微信传回的code
                        val code = (resp as SendAuth.Resp).code
                        EventBus.getDefault().post(
                            MessageEvent(
                                200,
                                201,
                                code
                            )
                        )
                    }
                    else -> {
                    }
                }
            }
            // Share results only show a toast; error codes other than these three show nothing.
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX->{
                when(resp!!.errCode){
                    BaseResp.ErrCode.ERR_USER_CANCEL->{
                        Toast.makeText(this@WXEntryActivity,"分享取消",Toast.LENGTH_LONG).show()
                    }
                    BaseResp.ErrCode.ERR_OK->{
                        Toast.makeText(this@WXEntryActivity,"分享成功",Toast.LENGTH_LONG).show()
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED->{
                        Toast.makeText(this@WXEntryActivity,"分享拒绝",Toast.LENGTH_LONG).show()
                    }

                }
            }
            else->{
                // Any other response type posts its openId to EventBus subscribers.
                EventBus.getDefault().post(WeChatLearningEvent(resp!!.openId))
            }
        }
        // Runs for every response type, so the activity closes whatever the outcome.
        finish()
    }

    override fun getContentView() = R.layout.activity_wxentry

    /**
     * No data, listeners or clicks are handled here; the activity only relays SDK callbacks.
     */
    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View) {
    }

}
