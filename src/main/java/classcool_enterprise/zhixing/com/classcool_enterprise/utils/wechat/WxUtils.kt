package classcool_enterprise.zhixing.com.classcool_enterprise.utils.wechat

import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.App
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI

/** WeChat sign-in: asks the WeChat app for an auth code; the answer reaches WXEntryActivity. */
object WxUtils {
    @JvmStatic
    fun wxLogin(api: IWXAPI) {
        if (!api.isWXAppInstalled) {
            ToastUtil.showShort(App.instance, "您还未安装微信客户端")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "jsw_wx_login_" + System.currentTimeMillis()
        api.sendReq(req)
    }
}
