/*
 * Shows the goods being redeemed with points, lets the user pick a delivery address, and submits
 * the exchange order. The goods id, image, name and point cost arrive as Intent extras and are
 * injected by ARouter in initView, then initData renders them and requests the default address.
 * addressBean is set either by that request or by the address picker's result, and both paths fill
 * the same address views. Confirming posts an AppIntegralSubmitBean built from addressBean. A
 * reply with code 0 broadcasts IntegralSuccessEvent, opens the success screen and closes this one.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespDefaultAddressBean
import com.bellevex.JswApp.entity.UserAddressBean
import com.bellevex.JswApp.entity.requestbean.AppIntegralSubmitBean
import com.bellevex.JswApp.event.IntegralSuccessEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus

/**
 * @description 积分兑换 提交订单
 */
@Route(path = "/app/integral/IntegralSubmitActivity")
class IntegralSubmitActivity : BaseActivity() {
    /**
     * Point cost of the goods. It stays 0 when the launching Intent carries no "pointNum" extra,
     * because injection passes the current value as the default.
     */
    var pointNum: Int = 0
    /**
     * These three fields are overwritten by injection with the extra or with null, so the ""
     * initial value does not survive a missing extra.
     */
    var goodsId: String? = ""
    var goodsImg: String? = ""
    var goodsName: String? = ""

    /**
     * Delivery address for the order. It stays null until the default-address request or the
     * picker supplies one, and submission is refused while it is null.
     */
    var addressBean: UserAddressBean? = null

    override fun initView() {
        setTitle("填写收货地址")
        isVisibleBack(true)
        // Fills the goods fields from the Intent. It must run before initData reads them, or the
        // screen shows the empty defaults.
        ARouter.getInstance().inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_integral_submit
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_address).setOnClickListener(this)
        findViewById<TextView>(R.id.sureTv).setOnClickListener(this)
    }

    override fun initData() {
        // The image and name are shown only when non-blank, so null, "" or whitespace leave the
        // layout's own contents in place.
        goodsImg?.apply {
            if (isNullOrBlank().not()) {
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@IntegralSubmitActivity,
                    findViewById<ImageView>(R.id.pictureIv),
                    this,
                    5f,
                    RoundedCornersTransformation.CornerType.ALL
                )
            }
        }

        goodsName?.apply {
            if (isNullOrBlank().not()) {
                findViewById<TextView>(R.id.nameTv).text = this
            }
        }

        // The point cost is shown even when it is 0, for example when the extra was absent.
        findViewById<TextView>(R.id.scoreTv).text = pointNum.toString()

        getDefaultAddress()
    }

    override fun onClick(v: View) {
        // Ignores a tap that follows too closely after the previous one, which keeps a double tap
        // from submitting the order twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.sureTv -> {
                if (addressBean == null) {
                    toast("请先添加收货地址")
                    return
                }

                // The non-null check above makes the !! reads safe here, since addressBean is only
                // reassigned on the main thread.
                exchangeAppPointGoods(
                    AppIntegralSubmitBean(
                        goodsId,
                        addressBean!!.id,
                        addressBean!!.name,
                        addressBean!!.phone,
                        addressBean!!.provinceName,
                        addressBean!!.cityName,
                        addressBean!!.areaName,
                        addressBean!!.addressMsg
                    )
                )
            }
            R.id.rl_address -> {
                // Request code 101 is the value onActivityResult checks before it accepts a picked
                // address.
                startActivityForResult(
                    Intent(this, ChooseOrderAddressActivity::class.java)
                        .putExtra("selectAddress", true),
                    101
                )
            }
        }
    }

    private fun exchangeAppPointGoods(bean: AppIntegralSubmitBean) {
        // Runs the request on the IO scheduler and delivers the reply on the main thread.
        // bindToLifecycle drops the reply if the activity is gone, so views are never touched
        // after destruction.
        RetrofitFactory.getFactory().createService().exchangeAppPointGoods(RetrofitFactory.getBody(bean))
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    t?.apply {
                        // Only code 0 counts as success. Any other code shows the server message,
                        // and nothing is shown when that message is blank.
                        if (code == 0) {
                            EventBus.getDefault().post(IntegralSuccessEvent())
                            ARouter.getInstance().build("/app/integral/IntegralSuccessActivity").navigation()
                            finish()
                        } else {
                            message?.apply {
                                if (isNullOrBlank().not()) {
                                    toast(this)
                                }
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException) {
                }

            })
    }

    private fun getDefaultAddress() {
        RetrofitFactory.getFactory().createService().getDefaultAddress()
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespDefaultAddressBean>(this) {
                override fun onSuccess(t: RespDefaultAddressBean?) {
                    t?.apply {
                        // A reply without data leaves the "no address" view visible and
                        // addressBean null, so the user must pick an address before submitting.
                        if (code == 0 && data != null) {
                            addressBean = data!!
                            findViewById<TextView>(R.id.tv_phone).text = addressBean!!.phone
                            findViewById<TextView>(R.id.tv_userName).text = "收货人：" + addressBean!!.name
                            // The address parts are joined with no separator. For example,
                            // province "P", city "C", area "A" and detail "D" give "地址：PCAD".
                            findViewById<TextView>(R.id.tv_address).text = "地址：" + addressBean!!.provinceName + addressBean!!.cityName + addressBean!!.areaName + addressBean!!.addressMsg
                            findViewById<RelativeLayout>(R.id.rl_address_msg).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_no_address).visibility = View.GONE
                        }
                    }

                }

                override fun onFail(e: ApiException) {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101: address selection request, 102: address chosen
        if (requestCode == 101 && resultCode == 102 && data != null && data.hasExtra("address")) {
            // If the extra cannot be read as an address this becomes null, the block below is
            // skipped, and submission is then refused.
            addressBean = data.getParcelableExtra("address")
            addressBean?.apply {
                findViewById<TextView>(R.id.tv_phone).text = phone
                findViewById<TextView>(R.id.tv_userName).text = "收货人：" + name
                findViewById<TextView>(R.id.tv_address).text = "地址：" + provinceName + cityName + areaName + addressMsg
                findViewById<RelativeLayout>(R.id.rl_address_msg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_no_address).visibility = View.GONE
                toast("收货地址设置成功")
            }
        }
    }
}
