/*
 * Shows one course-change order, fetched by the order id from the launching intent, and lets the
 * user copy the change number, open logistics, or sign or view the agreement. initData reads the
 * id and calls changeDetail, which fills the views and stores changeOrderId and spuType for the
 * sign button to use later. The label that changeDetail writes on signTv decides what a tap does:
 * either it opens the signing screen, or ContractSign fetches the contract file and opens it in
 * PdfActivity, going through wholeUrl first when the path is not a full URL. The EventBus
 * registration in initView is paired with the unregistration in onDestroy, and each
 * SignSuccessEvent reloads the detail.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespChangeDetailBean
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.entity.RespSignDetailBean
import com.bellevex.JswApp.event.SignSuccessEvent
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChangeDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set from the intent's "orderId" extra and stays empty when that extra is missing. It is sent
     * with each analytics event, passed to LogisticsActivity and used again when the detail
     * reloads after a sign event.
     */
    var orderId = ""
    /**
     * Taken from the first order item in changeDetail and passed on to the agreement screen. It
     * stays empty until the detail loads, or when the item has no spuType.
     */
    var spuType = ""
    /**
     * Id of the change order as the server returns it, which is separate from orderId. Both
     * agreement paths use it, and it is still empty if signTv is tapped before changeDetail
     * succeeds.
     */
    private var changeOrderId = ""

    override fun getContentView(): Int {
        return R.layout.activity_change_detail
    }


    override fun initView() {
        setTitle("换课详情")
        isVisibleBack(true, 0)
        // Without this registration onSignSuccessEvent never receives events. onDestroy must undo
        // it.
        EventBus.getDefault().register(this)
    }


    override fun initListener() {
        // All three clickable views go to the single onClick below.
        findViewById<TextView>(R.id.copyTv).setOnClickListener(this)
        findViewById<TextView>(R.id.signTv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.logisticsRl).setOnClickListener(this)
    }


    override fun initData() {
        // Without the extra, no request is made and the views keep their layout defaults.
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")!!
            changeDetail(intent.getStringExtra("orderId")!!)
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.copyTv -> {
                val params: MutableMap<String, String> = HashMap()
                params["orderId"] = orderId
                MobclickAgent.onEvent(this@ChangeDetailActivity, "event280", params)
                // Copies whatever changeNumberTv currently shows. changeDetail sets it from
                // changeNumber, and it is empty or the layout text before the detail loads.
                ToolUtils.copy(findViewById<TextView>(R.id.changeNumberTv).text.toString(), this@ChangeDetailActivity)
            }

            R.id.signTv -> {
                val params: MutableMap<String, String> = HashMap()
                params["orderId"] = orderId
                MobclickAgent.onEvent(this@ChangeDetailActivity, "event281", params)
                // The branch is chosen by the label text that changeDetail wrote. signType "1"
                // gives 签订协议 and opens the signing screen, while "2" and "4" give 查看协议 and fall to
                // the else branch. Any change to those labels in changeDetail must be matched
                // here.
                if (findViewById<TextView>(R.id.signTv).text.toString() == "签订协议") {
                    startActivity(
                        Intent(this@ChangeDetailActivity, PaySuccessAgreementActivity::class.java)
                            .putExtra("orderId", changeOrderId)
                            .putExtra("spuType", spuType)
                            .putExtra("fromType", "1")
                    )
                } else {
                    ContractSign(changeOrderId)
                }
            }

            R.id.logisticsRl -> {
                val params: MutableMap<String, String> = HashMap()
                params["orderId"] = orderId
                MobclickAgent.onEvent(this@ChangeDetailActivity, "event282", params)
                startActivity(
                    Intent(this@ChangeDetailActivity, LogisticsActivity::class.java)
                        .putExtra("orderId", orderId)
                )
            }
        }
    }


    /**
     * bindToLifecycle ties the request to the activity's lifecycle; the request runs on the io
     * scheduler and its result is handled on the main thread. This method runs from initData and
     * again on each SignSuccessEvent, so every block below overwrites what an earlier load showed.
     */
    private fun changeDetail(orderId: String) {
        RetrofitFactory.getFactory().createService()
            .getChangeClazzDetail(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespChangeDetailBean?>(this@ChangeDetailActivity) {

                override fun onSuccess(t: RespChangeDetailBean?) {
                    if (t != null) {
                        // When the code is non-zero or data is null, no view changes; only the
                        // server message is shown, if there is one.
                        if (t.code == 0 && t.data != null) {
                            if (t.data.changeOrder != null && t.data.changeOrder.orderShippingList != null) {
                                // With an empty shipping list, the logistics row and divider keep
                                // whatever visibility they had.
                                if (t.data.changeOrder.orderShippingList.isNotEmpty()) {
                                    if (t.data.changeOrder.orderShippingList[0] != null && t.data.changeOrder.orderShippingList[0].expressStatus != null) {
                                        // Only the first shipment is read. A status code outside
                                        // the listed ones leaves the status text unchanged.
                                        when (t.data.changeOrder.orderShippingList[0].expressStatus) {
                                            "0" -> findViewById<TextView>(R.id.logisticsStatusTv).text = "包裹已打包"
                                            "1" -> findViewById<TextView>(R.id.logisticsStatusTv).text = "已收件"
                                            "2" -> findViewById<TextView>(R.id.logisticsStatusTv).text = "派送中"
                                            "3" -> findViewById<TextView>(R.id.logisticsStatusTv).text = "签收成功"
                                            "4" -> findViewById<TextView>(R.id.logisticsStatusTv).text = "签收失败"
                                            "5" -> findViewById<TextView>(R.id.logisticsStatusTv).text = "揽收失败"
                                            "7" -> findViewById<TextView>(R.id.logisticsStatusTv).text = "等待揽收"
                                        }
                                        findViewById<TextView>(R.id.logisticsInfoTv).text = t.data.changeOrder.orderShippingList[0].expressMsg
                                        findViewById<TextView>(R.id.logisticsTimeTv).text = t.data.changeOrder.orderShippingList[0].insertDate
                                        // A status that is present shows the row and its divider.
                                        // A null status hides both in the else branch.
                                        findViewById<View>(R.id.addressLine).visibility = View.VISIBLE
                                        findViewById<RelativeLayout>(R.id.logisticsRl).visibility = View.VISIBLE
                                    } else {
                                        findViewById<View>(R.id.addressLine).visibility = View.GONE
                                        findViewById<RelativeLayout>(R.id.logisticsRl).visibility = View.GONE
                                    }
                                }
                            }

                            // The address block is shown only when the city name is non-null. The
                            // other parts may be null and then count as empty: province "A", city
                            // "B", region null and detail "C" give "ABC".
                            if (t.data.changeOrder != null && t.data.changeOrder.receiverCityName != null) {
                                findViewById<TextView>(R.id.nameTv).text = t.data.changeOrder.receiverName?:""
                                findViewById<TextView>(R.id.phoneTv).text = t.data.changeOrder.receiverPhone?:""
                                findViewById<TextView>(R.id.addressTv).text = (t.data.changeOrder.receiverProvinceName?:"") +
                                        (t.data.changeOrder.receiverCityName?:"") +
                                        (t.data.changeOrder.receiverRegionName?:"") +
                                        (t.data.changeOrder.receiverDetailAddress?:"")
                                findViewById<RelativeLayout>(R.id.addressRl).visibility = View.VISIBLE
                            } else {
                                findViewById<RelativeLayout>(R.id.addressRl).visibility = View.GONE
                            }

                            if (t.data.changeOrder != null
                                && t.data.changeOrder.orderItemList != null
                                && t.data.changeOrder.orderItemList.isNotEmpty()
                            ) {
                                // Loads the first item's picture into headerOneIv with all four
                                // corners rounded at radius 5.
                                GlideImageLoader().displayRoundedCornersTransformation(
                                    this@ChangeDetailActivity,
                                    findViewById(R.id.headerOneIv), t.data.changeOrder.orderItemList[0].productSkuPicture,
                                    5f, RoundedCornersTransformation.CornerType.ALL
                                )
                                findViewById<TextView>(R.id.titleOneTv).text = t.data.changeOrder.orderItemList[0].skuName?:""
                                findViewById<TextView>(R.id.checkInfoOneTv).text = t.data.changeOrder.orderItemList[0].valText?:""
                                // A productPrice of 99 shows as "￥99". A null price shows nothing.
                                findViewById<TextView>(R.id.priceTv).text = if (t.data.changeOrder.orderItemList[0].productPrice != null)
                                    "￥" + t.data.changeOrder.orderItemList[0].productPrice
                                else
                                    ""

                                // signType "1" shows the sign label, "2" and "4" show the view
                                // label, and any other value or null hides the button. When the
                                // item list is empty this whole block is skipped and signTv keeps
                                // its earlier state.
                                if (t.data.changeOrder.signType !=null){
                                    if (t.data.changeOrder.signType =="1"){
                                        findViewById<TextView>(R.id.signTv).text = "签订协议"
                                        findViewById<TextView>(R.id.signTv).visibility = View.VISIBLE
                                    }else  if (t.data.changeOrder.signType =="2") {
                                        findViewById<TextView>(R.id.signTv).text = "查看协议"
                                        findViewById<TextView>(R.id.signTv).visibility = View.VISIBLE
                                    }else if (t.data.changeOrder.signType =="4"){
                                        findViewById<TextView>(R.id.signTv).text = "查看协议"
                                        findViewById<TextView>(R.id.signTv).visibility = View.VISIBLE
                                    }else{
                                        findViewById<TextView>(R.id.signTv).visibility = View.GONE
                                    }
                                }else{
                                    findViewById<TextView>(R.id.signTv).visibility = View.GONE
                                }
                                // spuType is updated only here, so an empty item list leaves the
                                // value from an earlier load.
                                spuType = if (t.data.changeOrder.orderItemList[0] != null && t.data.changeOrder.orderItemList[0].spuType != null) {
                                    t.data.changeOrder.orderItemList[0].spuType
                                } else ""
                            }

                            // A null id keeps the changeOrderId from an earlier load, or the empty
                            // string.
                            if (t.data.changeOrder != null && t.data.changeOrder.id != null) {
                                changeOrderId = t.data.changeOrder.id
                            }

                            // Joins the old and new sku texts around the fixed 变更为 text, with null
                            // parts becoming empty.
                            findViewById<TextView>(R.id.changeTitleTv).text = (t.data.skuValText?:"") + "变更为" + (t.data.changeSkuValText?:"")
                            findViewById<TextView>(R.id.changeNumberTv).text = t.data.changeNumber?:""
                            // subPayAmt is appended straight after the currency sign, without the
                            // null fallback its neighbours use.
                            findViewById<TextView>(R.id.changePriceTv).text = "￥" + t.data.subPayAmt
                            findViewById<TextView>(R.id.payTimeTv).text = t.data.payTime?:""
                            findViewById<TextView>(R.id.applyTimeTv).text = t.data.insertDate?:""
                        } else {
                            if (t.message != null) {
                                toast(t.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }


    /**
     * 合同签订
     */
    private fun ContractSign(orderId: String) {
        // Asks the server for the signing record of the change order id that onClick passed in.
        RetrofitFactory.getFactory().createService()
            .ContractSign(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSignDetailBean?>(this@ChangeDetailActivity) {

                override fun onSuccess(t: RespSignDetailBean?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null) {
                            // A null record id ends here with no message to the user.
                            if (t.data.id != null) {
                                if (t.data.signFilePath != null) {
                                    // Paths that start with this fixed prefix are opened directly
                                    // as URLs. Any other path is treated as a file name that
                                    // wholeUrl must first turn into a full URL.
                                    if (t.data.signFilePath.startsWith("https://img.company.example")) {
                                        startActivity(
                                            Intent(this@ChangeDetailActivity, PdfActivity::class.java)
                                                .putExtra("url_path", t.data.signFilePath)
                                                .putExtra("title", "协议详情")
                                        )
                                    } else {
                                        wholeUrl(t.data.signFilePath)
                                    }
                                } else {
                                    // A null file path with a valid id means the file is not ready
                                    // yet, so a short toast asks the user to try again later.
                                    ToastUtil.showShort(this@ChangeDetailActivity, "协议正在生成中，请稍后")
                                }
                            }
                        } else {
                            if (t.message != null) {
                                toast(t.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Sends the file name to the server and opens the returned string in PdfActivity. The title
     * matches the one used on the direct path in ContractSign, so both routes show the same
     * screen.
     */
    internal fun wholeUrl(fileName: String) {
        RetrofitFactory.getFactory().createService()
            .wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean?>(this@ChangeDetailActivity) {

                override fun onSuccess(t: RespQrCodeBean?) {
                    if (t != null) {
                        if (t.code == 0 && t.data != null) {
                            startActivity(
                                Intent(this@ChangeDetailActivity, PdfActivity::class.java)
                                    .putExtra("url_path", t.data)
                                    .putExtra("title", "协议详情")
                            )
                        } else {
                            if (t.message != null) {
                                toast(t.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }


    /**
     * Delivered on the main thread. Reloading with orderId refreshes signTv, so after a successful
     * signing the button can switch from the sign label to the view label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignSuccessEvent(event: SignSuccessEvent) {
        changeDetail(orderId)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
