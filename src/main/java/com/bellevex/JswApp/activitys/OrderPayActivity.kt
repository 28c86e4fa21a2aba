/*
 * Lets the user pick a payment channel for one order, starts that channel and asks the server for
 * the final order state. initData reads the order id, skuId and price from the launching Intent
 * and fills in the instalment popup's per-period amounts. Choosing a row sets payType; tapping pay
 * calls orderPay, whose OrderPayObserver reads payType, msgApi and orderString back from this
 * activity to launch WeChat, Alipay (through payRunnable and mHandler) or JD. Each channel's
 * success result arrives through mHandler, the WeChat EventBus event or onActivityResult, and ends
 * in getUserOrder, whose GetUserOrderObserver picks the result screen.
 */
package com.bellevex.JswApp.activitys

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View

import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.JdPayBean
import com.bellevex.JswApp.entity.PayResult
import com.bellevex.JswApp.event.UploadPayEvent
import com.bellevex.JswApp.event.WeChatPayEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_order_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPayActivity : BaseActivity() {

    private var hasSign = false

    /**
     * Created and registered in initView; checked for an installed WeChat app before a WeChat
     * order, and used by OrderPayObserver to send the PayReq.
     */
    var msgApi: IWXAPI? = null

    /**
     * Stays 0.0 when the Intent has no price, in which case no instalment amounts are computed.
     */
    private var price = 0.0
    /**
     * Screen height in pixels, read once in initView and used for the off-screen start and end
     * offsets of the instalment popup.
     */
    private var heightPixels = 0

    /**
     * Public because OrderPayObserver reads it to choose which payment SDK to start; the default
     * of 1 means Alipay until another row is tapped.
     */
    var payType = 1 //1支付宝 0微信 2花呗 3京东 4 分期 5对公转账
    /**
     * Alipay order string, written by OrderPayObserver just before it starts payRunnable on a new
     * thread, which reads it.
     */
    var orderString = ""
    private var orderId = ""
    /**
     * Also read by GetUserOrderObserver to choose the result screen and to pass on to the result
     * activities.
     */
    var skuId = ""
    /**
     * Number of instalments sent as hbfqNum for payType 4; stays 3 unless a popup row is picked.
     */
    private var fenqiNum = 3


    override fun getContentView(): Int {
        return R.layout.activity_order_pay
    }

    override fun initView() {
        // Paired with the unregister in onDestroy; onWeChatPayEvent and onUploadPayEvent are
        // delivered only while registered.
        EventBus.getDefault().register(this)

        setTitle("付款方式")
        isVisibleBack(true)

        msgApi = WXAPIFactory.createWXAPI(this, null)
        // The same app id is sent to the server by the WeChat branch of the pay button.
        msgApi?.registerApp("YOUR_WECHAT_APP_ID")

        val mDisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(mDisplayMetrics)
        heightPixels = mDisplayMetrics.heightPixels
    }


    override fun initListener() {
        // rl_instalments is not registered here: initData attaches or clears its listener
        // depending on price, so without a price extra that row never responds.
        rl_wxpay.setOnClickListener(this)
        tv_pay.setOnClickListener(this)
        rl_alipay.setOnClickListener(this)
        rl_antCreditPay.setOnClickListener(this)
        // ll_pop has no branch in onClick, so taps on the open popup's background are consumed
        // without any effect.
        ll_pop.setOnClickListener(this)
        ll_pop_close.setOnClickListener(this)
        rl_pop_one.setOnClickListener(this)
        rl_pop_two.setOnClickListener(this)
        rl_pop_three.setOnClickListener(this)
        rl_jd.setOnClickListener(this)
        rl_transfer.setOnClickListener(this)
    }

    override fun initData() {
        if (intent.hasExtra("skuId")) {
            // The !! throws if the key is present with a null value; when a key is absent the
            // field keeps its default.
            skuId = intent.getStringExtra("skuId")!!
        }
        if (intent.hasExtra("sign")) {
            hasSign = intent.getBooleanExtra("sign", false)
        }
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")!!
        }
        if (intent.hasExtra("price")) {
            price = intent.getStringExtra("price")!!.toDouble()
            tv_price.text = "￥" + DecimalFormat("0.00").format(price)


            // Fees are worked out in cents: price×100×rate is rounded to a whole cent (half-even),
            // then divided by 100×periods and truncated to two decimals. For price 1000:
            // 100000×0.023 = 2300 cents, and 2300/300 = 7.666, which gives 7.66 yuan per period.
            val oneDouble: BigDecimal = BigDecimal.valueOf(price).multiply(
                BigDecimal("100")
            ).multiply(BigDecimal("0.023")).setScale(0, BigDecimal.ROUND_HALF_EVEN)
            val one = oneDouble.divide(BigDecimal("300"), 2, BigDecimal.ROUND_DOWN)

            val twoDouble = BigDecimal.valueOf(price).multiply(
                BigDecimal("100")
            ).multiply(BigDecimal("0.045")).setScale(0, BigDecimal.ROUND_HALF_EVEN)
            // For price 1000: 4500/600 = 7.50 per period.
            val two = twoDouble.divide(BigDecimal("600"), 2, BigDecimal.ROUND_DOWN)

            val threeDouble = BigDecimal.valueOf(price).multiply(
                BigDecimal("100")
            ).multiply(BigDecimal("0.075")).setScale(0, BigDecimal.ROUND_HALF_EVEN)
            // For price 1000: 7500/1200 = 6.25 per period.
            val three = threeDouble.divide(BigDecimal("1200"), 2, BigDecimal.ROUND_DOWN)


            // Each period's amount is the price split evenly and truncated to cents, plus that
            // period's fee. Price 1000 gives 333.33+7.66 = 340.99 for 3 periods, 166.66+7.50 =
            // 174.16 for 6 and 83.33+6.25 = 89.58 for 12.
            val oneAfter = BigDecimal.valueOf(price).divide(BigDecimal("3"), 2, BigDecimal.ROUND_DOWN).add(one)
            val twoAfter = BigDecimal.valueOf(price).divide(BigDecimal("6"), 2, BigDecimal.ROUND_DOWN).add(two)
            val threeAfter = BigDecimal.valueOf(price).divide(BigDecimal("12"), 2, BigDecimal.ROUND_DOWN).add(three)
            tv_one_title.text = (oneAfter.toString() + "元×3期")
            tv_two_title.text = (twoAfter.toString() + "元×6期")
            tv_three_title.text = (threeAfter.toString() + "元×12期")
            tv_one_price.text = ("手续费${one}元/期，费率2.3%")
            tv_two_price.text = ("手续费${two}元/期，费率4.5%")
            tv_three_price.text = ("手续费${three}元/期，费率7.5%")

            // Below 5.0 the instalment row loses its click listener, is greyed and shows a hint;
            // at 5.0 or more it is enabled.
            if (price < 5.0) {
                rl_instalments.setOnClickListener(null)
                iv_instalments.visibility = View.GONE
                tv_antcreditpay_hint.visibility = View.VISIBLE
                view_instalments_line.visibility = View.VISIBLE
                iv_instalmentsLogo.setImageResource(R.drawable.icon_antcreditpay_logo_gray)
                tv_antcreditpay.setTextColor(ContextCompat.getColor(this, R.color.color_ff999999))
            } else {
                rl_instalments.setOnClickListener(this)
                iv_instalments.visibility = View.VISIBLE
                tv_antcreditpay_hint.visibility = View.GONE
                view_instalments_line.visibility = View.GONE
                iv_instalmentsLogo.setImageResource(R.drawable.icon_antcreditpay_logo)
                tv_antcreditpay.setTextColor(ContextCompat.getColor(this, R.color.color_1A1A1A))
            }

        }
    }

    override fun onClick(v: View?) {
        // Each channel row sets payType, puts the check icon on its own row and the unchecked icon
        // on the other five, and logs event047 with the channel name and orderId.
        when (v?.id) {
            //微信支付
            R.id.rl_wxpay -> {
                payType = 0
                iv_wxpay.setImageResource(R.drawable.icon_check_select)
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)
                val map = HashMap<String, String>()
                map.put("name", "微信支付")
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event047", map)
            }
            //支付宝支付
            R.id.rl_alipay -> {
                payType = 1
                iv_alipay.setImageResource(R.drawable.icon_check_select)
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)
                val map = HashMap<String, String>()
                map.put("name", "支付宝")
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event047", map)
            }
            //一次性支付
            R.id.rl_antCreditPay -> {
                payType = 2
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_check_select)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)
                val map = HashMap<String, String>()
                map.put("name", "花呗")
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event047", map)
            }
            //京东支付
            R.id.rl_jd -> {
                payType = 3
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_jd.setImageResource(R.drawable.icon_check_select)
                val map = HashMap<String, String>()
                map.put("name", "京东")
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event047", map)
            }
            //对公转账
            R.id.rl_transfer -> {
                payType = 5
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_check_select)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)
                val map = HashMap<String, String>()
                map.put("name", "对公转账")
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event047", map)
            }
            //分期支付
            R.id.rl_instalments -> {
                payType = 4
                iv_alipay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_transfer_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_wxpay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_antCreditPay.setImageResource(R.drawable.icon_pay_uncheck)
                iv_instalments.setImageResource(R.drawable.icon_check_select)
                iv_jd.setImageResource(R.drawable.icon_pay_uncheck)
                popShow()
                val map = HashMap<String, String>()
                map.put("name", "花呗分期")
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event047", map)
            }
            //分期支付 关闭按钮
            R.id.ll_pop_close -> {
                popDisimss()
            }
            //分期支付 3期
            R.id.rl_pop_one -> {
                fenqiNum = 3
                iv_one_check.setImageResource(R.drawable.icon_check_select)
                iv_two_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_three_check.setImageResource(R.drawable.icon_pay_uncheck)
            }
            //分期支付 6期
            R.id.rl_pop_two -> {
                fenqiNum = 6
                iv_one_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_two_check.setImageResource(R.drawable.icon_check_select)
                iv_three_check.setImageResource(R.drawable.icon_pay_uncheck)
            }
            //分期支付 12期
            R.id.rl_pop_three -> {
                fenqiNum = 12
                iv_one_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_two_check.setImageResource(R.drawable.icon_pay_uncheck)
                iv_three_check.setImageResource(R.drawable.icon_check_select)
            }
            //点击支付
            R.id.tv_pay -> {
                // event048 is logged before the double-click check, so repeat taps that are then
                // dropped are still counted.
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event048", map)
                // The tap is dropped when ButtonUtils.isFastDoubleClick returns true for this id
                // with a 2000 interval.
                if (ButtonUtils.isFastDoubleClick(R.id.tv_pay, 2000)) {
                    return
                } else {

                    when (payType) {
                        0 -> {
                            // Without an installed WeChat app, no order request is made.
                            if (msgApi?.isWXAppInstalled == true) {
                                orderPay(orderId, "WX", "ANDROID", "YOUR_WECHAT_APP_ID", "")
                            } else {
                                toast("请先安装微信")
                            }
                        }
                        1, 2, 4 -> {
                            // All Alipay variants first request storage permission with request
                            // code 9; onRequestPermissionsResult forwards the outcome to
                            // MPermissionUtils.
                            MPermissionUtils.requestPermissionsResult(
                                this, 9, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                object : MPermissionUtils.OnPermissionListener {
                                    // 授权后按当前选中的支付方式下单
                                    override fun onPermissionGranted() {
                                        // payType is read again when the grant arrives; only
                                        // payType 4 sends fenqiNum, and the others send an empty
                                        // instalment count.
                                        when (payType) {
                                            1 -> orderPay(orderId, "ZFB", "ANDROID", "", "")
                                            2 -> orderPay(orderId, "ZFB", "ANDROID_HUABEI", "", "")
                                            4 -> orderPay(orderId, "ZFB", "ANDROID_HUABEI_FENQI", "", fenqiNum.toString())
                                        }
                                    }

                                    override fun onPermissionDenied() {
                                        MPermissionUtils.showTipsDialog(this@OrderPayActivity, "获取手机信息、读写手机存储")
                                    }
                                }, allLl, "示例应用需要申请文件存储权限，以便您能保存订单")
                        }
                        // JD's result comes back through onActivityResult, not through mHandler or
                        // an event.
                        3 -> orderPay(orderId, "JD", "ANDROID", "", "")

                        // Bank transfer makes no order request here. The price travels as the
                        // Double's text, for example "1000.0", and this activity closes when an
                        // UploadPayEvent arrives.
                        5 ->
                            startActivity(
                                Intent(this, UploadCertificatesPayActivity::class.java)
                                    .putExtra("price", "$price")
                                    .putExtra("skuId", skuId)
                                    .putExtra("orderId", orderId)
                            )
                    }
                }
            }
        }
    }

    fun popShow() {
        // Starts the popup below the visible area, at twice (screen height − 100dp), and slides it
        // to 0 over 300 ms; it becomes visible when the animation starts, and the status bar is
        // dimmed when it ends.
        ObjectAnimator.ofFloat(ll_pop, "translationY", (heightPixels - ToolUtils.dip2px(this, 100.0f)) * 2.0f, 0.0f)
            .apply {
                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {}

                        override fun onAnimationEnd(animation: Animator?) = runOnUiThread { mImmersionBar?.statusBarDarkFont(true)?.statusBarColor(R.color.color_7f000000)?.init() }

                        override fun onAnimationCancel(animation: Animator?) {}

                        override fun onAnimationStart(animation: Animator?) = runOnUiThread { ll_pop.visibility = View.VISIBLE }

                    },
                )
                duration = 300
                start()
            }
    }

    fun popDisimss() {
        // Mirrors popShow with an 89dp offset; the popup is hidden and the status bar turned back
        // to white only once the slide finishes.
        ObjectAnimator.ofFloat(ll_pop, "translationY", 0.0f, (heightPixels - ToolUtils.dip2px(this, 89.0f)) * 2.0f)
            .apply {
                addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {}

                        override fun onAnimationEnd(animation: Animator?) = runOnUiThread {
                            ll_pop.visibility = View.GONE
                            runOnUiThread { mImmersionBar?.statusBarDarkFont(true)?.statusBarColor(R.color.white)?.init() }
                        }

                        override fun onAnimationCancel(animation: Animator?) {}

                        override fun onAnimationStart(animation: Animator?) {}

                    },
                )
                duration = 300
                start()
            }
    }

    /**
     * Requests payment parameters for one channel; the last argument is always empty.
     * bindToLifecycle ties the request to this activity's lifecycle, and observing on the main
     * thread lets OrderPayObserver touch views and start the SDKs.
     */
    private fun orderPay(orderId: String, type: String, payWay: String, appId: String, hbfqNum: String) = RetrofitFactory.getFactory().createService()
        .orderPay(orderId, type, payWay, appId, hbfqNum, "")
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(OrderPayObserver(this))

    /**
     * Re-reads the order from the server once a channel reports success, so the result screen
     * follows the server's payStatus rather than the SDK's answer.
     */
    private fun getUserOrder(orderId: String) = RetrofitFactory.getFactory().createService()
        .getUserOrder(orderId)
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(GetUserOrderObserver(this, orderId))


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission listener in onClick gets its result through this forwarding.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Runs on the thread started by OrderPayObserver, because PayTask.payV2 blocks until Alipay
     * returns; the result map reaches the main thread through mHandler as message 1.
     */
    val payRunnable = Runnable {
        mHandler.sendMessage(Message().apply {
            what = 1
            obj = PayTask(this@OrderPayActivity).payV2(orderString, true)
        })
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it handles messages on the main looper and may update views.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // 支付宝同步返回的支付结果
                val result = PayResult(msg.obj as Map<String, String>)
                // 9000 is treated as success and 6001 as cancellation by the user; any other
                // status shows the failure toast.
                if (TextUtils.equals(result.resultStatus, "9000")) {
                    ToastUtil.showShort(this@OrderPayActivity, "支付成功")
                    getUserOrder(orderId)
                } else if (TextUtils.equals(result.resultStatus, "6001")) {
                    toast("您取消了支付")
                } else {
                    toast("支付失败,请稍后再试")
                }
            }
        }

    }

    override fun onDestroy() {
        // Drops any Alipay result still queued, so it is not handled after destruction.
        mHandler.removeMessages(1)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeChatPayEvent(event: WeChatPayEvent) {
        // Code 0 is success and -2 is cancellation; every other code is reported as a failure.
        if (event.code == 0) {
            ToastUtil.showShort(this@OrderPayActivity, "支付成功")
            getUserOrder(orderId)
        } else if (event.code == -2) {
            toast("您取消了支付")
        } else {
            toast("支付失败,请稍后再试")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPayEvent(event: UploadPayEvent) {
        // Closes this screen whenever an UploadPayEvent is posted while it is registered.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only resultCode 1024 with data is parsed. A null Intent shows the generic error toast
        // for any request, and other result codes are ignored.
        if (data != null) {
            if (1024 == resultCode) {
                val payResult = data.getStringExtra("jdpay_Result")
                // jdpay_Result holds JSON; a null bean or a null payStatus shows no message at
                // all.
                val payBean = Gson().fromJson(payResult, JdPayBean::class.java)
                if (payBean != null && payBean.payStatus != null) {
                    if (payBean.payStatus == "JDP_PAY_SUCCESS") {
                        ToastUtil.showShort(this@OrderPayActivity, "支付成功")
                        getUserOrder(orderId)
                    } else if (payBean.payStatus == "JDP_PAY_CANCEL") {
                        toast("您取消了支付")
                    } else {
                        toast("支付失败,请稍后再试")
                    }
                }
            }
        } else {
            toast("支付异常")
        }
    }
}
