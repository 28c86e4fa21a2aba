/*
 * Shows the details of one reissue request for an order item and lets the user copy its number,
 * withdraw it, edit it or view logistics. initData reads the item id from the intent and calls
 * getOrderReturnApplyDetail, which fills the views and also saves the request's values in the
 * String fields. The edit button sends those fields to SupplyAgainActivity, so they must be loaded
 * before the edit is useful. Withdrawing goes through a confirm popup, then
 * cancelOrderReturnApply, which reloads the details once the server accepts. An EventBus
 * subscription reloads the details too, and is registered in initView and removed in onDestroy.
 */
package com.bellevex.JswApp.activitys

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespReturnDetailBean
import com.bellevex.JswApp.event.UpdateSupplyAgainEvent
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.HashMap

//補發詳情
class SupplyAgainDetailDetailActivity : BaseActivity() {

    /**
     * Every field below starts as an empty string and is filled only by a successful detail load,
     * so pressing edit before the load finishes passes empty extras rather than null.
     */
    var courseUrl = ""
    /**
     * Holds the request's own id from the response, which is not the order item id; withdrawing
     * sends this value to the server.
     */
    var id_2 = ""
    /**
     * Kept as one string from the response and passed unchanged to the edit screen under
     * "proofPics".
     */
    var proofPics = ""
    var courseTitle = ""
    var courseType = ""
    var addressId = ""
    var reason = ""
    var addressName = ""
    var addresMsg = ""
    var addressPhone = ""
    var orderId = ""
    var orderSn = ""
    /**
     * Seeded from the launch intent for the first request, then replaced by the order item id in
     * each response, so later reloads use the server's value.
     */
    var orderItemId = ""
    var description = ""
    var skuId = ""
    var productId = ""

    /**
     * Kept as a field so the popup's click handler and onDestroy can both dismiss the same window.
     */
    private  var changePopWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_supply_again_detail
    }

    /**
     * Registering with EventBus here pairs with the unregister in onDestroy; without that pair the
     * bus would keep a reference to the closed activity.
     */
    override fun initView() {
        setTitle("反馈详情")
        isVisibleBack(true, 0)
        EventBus.getDefault().register(this)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.copyTv).setOnClickListener(this)
        findViewById<TextView>(R.id.dismissTv).setOnClickListener(this)
        findViewById<TextView>(R.id.editTv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.logisticsRl).setOnClickListener(this)
        findViewById<TextView>(R.id.editTv).setOnClickListener(this)
    }

    override fun initData() {

        // With no "orderItemId" extra, no request is made and the detail views stay in their
        // layout state.
        if (intent.hasExtra("orderItemId")) {
            orderItemId = intent.getStringExtra("orderItemId")!!
            getOrderReturnApplyDetail()
        }
    }

    /**
     * Every button first logs a Umeng analytics event with the current orderId, which is an empty
     * string until the details have loaded.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // numberTv shows the request id, so this copies that id, or an empty string if nothing
            // loaded yet.
            R.id.copyTv -> {
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event269", map)
                //复制编号
                ToolUtils.copy(findViewById<TextView>(R.id.numberTv).text.toString(), this)
            }
            // Only opens the confirm popup; the withdraw request is sent from the popup's right
            // button.
            R.id.dismissTv -> {
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event270", map)
                //撤销申请
                showCancelOrderReturnApply("您将撤销本次申请，如果问题未解决，您还可以再次发起，确认撤销吗？")
            }
            // Starts the edit screen in update mode, with every value saved by the last detail
            // load, so what the user sees there matches this screen.
            R.id.editTv -> {
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event271", map)
                //重新编辑
                startActivity(
                    Intent(
                        this,
                        SupplyAgainActivity::class.java
                    ).putExtra("isUpdate", true).putExtra("courseUrl", courseUrl)
                        .putExtra("courseTitle", courseTitle).putExtra("courseType", courseType)
                        .putExtra(
                            "addressId",
                            addressId
                        ).putExtra("addressName", addressName).putExtra("addresMsg", addresMsg)
                        .putExtra("addressPhone", addressPhone).putExtra("orderId", orderId)
                        .putExtra(
                            "orderSn",
                            orderSn
                        ).putExtra("orderItemId", orderItemId).putExtra("skuId", skuId)
                        .putExtra("productId", productId).putExtra("description", description)
                        .putExtra("reason", reason).putExtra("id", id_2)
                        .putExtra("proofPics", proofPics)
                )
            }
            // Logistics are looked up by orderId, which comes from the loaded order item.
            R.id.logisticsRl -> {
                val map = HashMap<String, String>()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this, "event268", map)
                //查看物流
                startActivity(
                    Intent(
                        this,
                        LogisticsActivity::class.java
                    ).putExtra("orderId", orderId)
                )
            }
        }
    }

    /**
     * Loads the request by orderItemId on an IO thread and handles the result on the main thread,
     * because the callbacks change views; compose binds the call to this activity's lifecycle. It
     * runs on first load, after a successful withdraw and on each UpdateSupplyAgainEvent.
     */
    fun getOrderReturnApplyDetail() {
        RetrofitFactory.getFactory().createService().getOrderReturnApplyDetail(orderItemId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespReturnDetailBean>(this) {
                // Views and fields change only when code is 0 and data is present; otherwise the
                // server message, if any, is shown as a toast.
                override fun onSuccess(respData: RespReturnDetailBean?) {
                    respData?.let {
                        if (it.code == 0 && it.data != null) {
                            // Hides the hint and the button row before the status switch turns on
                            // only what the new status needs, so a reload after a status change
                            // keeps no stale state.
                            findViewById<TextView>(R.id.hintTv).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.checkLl).visibility = View.GONE
                            // Saved for cancelOrderReturnApply, which withdraws by this id rather
                            // than by orderItemId.
                            id_2 = it.data!!.id
                            //商品信息
                            if (it.data!!.orderItem != null) {
                                // Loads the SKU picture with all four corners rounded by 5.
                                GlideImageLoader().displayRoundedCornersTransformation(
                                    this@SupplyAgainDetailDetailActivity,
                                    findViewById(R.id.headerOneIv),
                                    it.data!!.orderItem.productSkuPicture,
                                    5f,
                                    RoundedCornersTransformation.CornerType.ALL
                                )

                                findViewById<TextView>(R.id.titleOneTv).text =
                                    it.data!!.orderItem.skuName ?: ""
                                findViewById<TextView>(R.id.checkInfoOneTv).text =
                                    it.data!!.orderItem.valText ?: ""
                                // These order item values feed the edit screen's extras; each one
                                // except the picture falls back to an empty string when null.
                                courseUrl = it.data!!.orderItem.productSkuPicture
                                courseTitle = it.data!!.orderItem.skuName ?: ""
                                courseType = it.data!!.orderItem.valText ?: ""
                                orderId = it.data!!.orderItem.orderId ?: ""
                                orderSn = it.data!!.orderItem.orderSn ?: ""
                                orderItemId = it.data!!.orderItem.id ?: ""
                                skuId = it.data!!.orderItem.productSkuId ?: ""
                                productId = it.data!!.orderItem.productId ?: ""
                            }
                            //决定地址是否显示
                            if (it.data!!.receiverPhone != null) {
                                // The address block is shown only when receiverPhone is not null,
                                // even if it is an empty string; otherwise it is hidden and the
                                // address fields keep their old values.
                                findViewById<RelativeLayout>(R.id.addressRl).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.nameTv).text =
                                    it.data!!.receiverName ?: ""
                                findViewById<TextView>(R.id.phoneTv).text =
                                    it.data!!.receiverPhone ?: ""
                                // Parts are joined with no separator, and a missing part counts as
                                // empty; for example "A", null, "C", "D" gives "ACD".
                                findViewById<TextView>(R.id.addressTv).text =
                                    (it.data!!.provinceName ?: "") + (it.data!!.cityName
                                        ?: "") + (it.data!!.areaName
                                        ?: "") + (it.data!!.detailAddress ?: "")
                                addressName = it.data!!.receiverName ?: ""
                                addressPhone = it.data!!.receiverPhone ?: ""
                                // Reads back the joined text just set, so the edit screen gets the
                                // same address string that is on screen.
                                addresMsg = findViewById<TextView>(R.id.addressTv).text.toString()
                                addressId = it.data!!.companyAddressId ?: ""
                            } else {
                                findViewById<RelativeLayout>(R.id.addressRl).visibility =
                                    View.GONE
                            }
                            findViewById<TextView>(R.id.reasonTv).text = it.data!!.reason ?: ""
                            reason = it.data!!.reason ?: ""
                            proofPics = it.data!!.proofPics ?: ""
                            // Copied by the copy button, so copying returns the request id.
                            findViewById<TextView>(R.id.numberTv).text = it.data!!.id ?: ""
                            findViewById<TextView>(R.id.timeTv).text =
                                it.data!!.lastUpdateDate ?: ""
                            findViewById<TextView>(R.id.applyDesTv).text =
                                it.data!!.description ?: ""
                            description = it.data!!.description ?: ""
                            //显示状态
                            if (it.data!!.status != null) {
                                // Any status outside "0" to "4" leaves the button row hidden and
                                // the status label and icon as they were.
                                when (it.data!!.status) {
                                    "0" -> {    //等待平台处理
                                        // Only "0" shows the hint; it was hidden above, so the
                                        // other statuses never show it.
                                        findViewById<TextView>(R.id.changeTv).text = "等待平台处理"
                                        findViewById<TextView>(R.id.hintTv).visibility =
                                            View.VISIBLE
                                        findViewById<LinearLayout>(R.id.checkLl).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.dismissTv).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.editTv).visibility =
                                            View.VISIBLE
                                        findViewById<ImageView>(R.id.changeIv).setImageResource(
                                            R.drawable.icon_supply_wait
                                        )
                                    }
                                    "1" -> {    //平台处理中
                                        // Same as "0" but without the hint: withdraw and edit stay
                                        // open while the platform works on it.
                                        findViewById<TextView>(R.id.changeTv).text = "平台处理中"
                                        findViewById<LinearLayout>(R.id.checkLl).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.dismissTv).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.editTv).visibility =
                                            View.VISIBLE
                                        findViewById<ImageView>(R.id.changeIv).setImageResource(
                                            R.drawable.icon_supply_wait
                                        )
                                    }
                                    "2" -> {    //已完成
                                        // A finished request hides the whole button row, so it can
                                        // no longer be withdrawn or edited.
                                        findViewById<TextView>(R.id.changeTv).text = "已完成"
                                        findViewById<LinearLayout>(R.id.checkLl).visibility =
                                            View.GONE
                                        findViewById<ImageView>(R.id.changeIv).setImageResource(
                                            R.drawable.icon_change_detail_top
                                        )
                                    }
                                    "3" -> {    //已拒绝
                                        // A rejected request can be edited again but not
                                        // withdrawn.
                                        findViewById<TextView>(R.id.changeTv).text = "已拒绝"
                                        findViewById<LinearLayout>(R.id.checkLl).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.dismissTv).visibility =
                                            View.GONE
                                        findViewById<TextView>(R.id.editTv).visibility =
                                            View.VISIBLE
                                        findViewById<ImageView>(R.id.changeIv).setImageResource(
                                            R.drawable.icon_supply_close
                                        )
                                    }
                                    "4" -> {    //已撤销
                                        // A withdrawn request can only be edited, which is how the
                                        // user sends it again.
                                        findViewById<TextView>(R.id.changeTv).text = "已撤销"
                                        findViewById<LinearLayout>(R.id.checkLl).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.dismissTv).visibility =
                                            View.GONE
                                        findViewById<TextView>(R.id.editTv).visibility =
                                            View.VISIBLE
                                        findViewById<ImageView>(R.id.changeIv).setImageResource(
                                            R.drawable.icon_supply_close
                                        )
                                    }
                                }
                            }
                        } else {
                            if (it.message != null) {
                                toast(it.message)
                            }
                        }
                    }
                    // Shown after any reply, even a failed one, so the screen is not left hidden.
                    findViewById<LinearLayout>(R.id.allLl).visibility = View.VISIBLE
                }

                // On a network or API failure the content is still shown, with whatever values it
                // held before.
                override fun onFail(e: ApiException?) {
                    findViewById<LinearLayout>(R.id.allLl).visibility = View.VISIBLE
                }
            })
    }

    //撤销申请
    private fun cancelOrderReturnApply(id: String) {
        // Sends the withdraw for id_2; on code 0 it reloads the details, so the status switch
        // turns the screen into the withdrawn state.
        RetrofitFactory.getFactory().createService().cancelOrderReturnApply(id)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespReturnDetailBean>(this) {
                override fun onSuccess(respData: RespReturnDetailBean?) {
                    respData?.let {
                        // Only the code is checked here; the new state comes from the reload
                        // rather than from this reply's data.
                        if (it.code == 0) {
                            //刷新数据
                            getOrderReturnApplyDetail()
                        } else {
                            if (it.message != null) {
                                toast(it.message)
                            }
                        }
                    }
                    // Runs even when the server refuses the withdraw, so the content stays visible
                    // with the refusal toast.
                    findViewById<LinearLayout>(R.id.allLl).visibility = View.VISIBLE
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    fun showCancelOrderReturnApply(title: String) {
        // Builds a two-button popup: the left button is labelled 取消 in gray and the right one 确认
        // in orange, with the given title as its message.
        changePopWindow =
            ChooseNormalWindow(this as Activity?, title, "取消", ContextCompat.getColor(this,R.color.color_666666),
                "确认", ContextCompat.getColor(this,R.color.color_FF4E00),false,
                object : ChooseNormalWindow.ChangeMapClickListener {
                    override fun clickListener(v: View) {
                        when (v.id) {
                            // Left button: logs the event and closes the popup with no request.
                            R.id.leftTv -> {
                                val map = HashMap<String, String>()
                                map.put("orderId", orderId)
                                MobclickAgent.onEvent(
                                    this@SupplyAgainDetailDetailActivity,
                                    "event272",
                                    map
                                )
                                changePopWindow?.dismiss()
                            }
                            // Right button: logs the event, sends the withdraw for the loaded
                            // request id, then closes the popup without waiting for the reply.
                            R.id.rightTv -> {
                                val map = HashMap<String, String>()
                                map.put("orderId", orderId)
                                MobclickAgent.onEvent(
                                    this@SupplyAgainDetailDetailActivity,
                                    "event273",
                                    map
                                )
                                cancelOrderReturnApply(id_2)
                                changePopWindow?.dismiss()
                            }
                        }
                    }

                })
        // Anchored to the root content layout and centered on screen.
        changePopWindow?.showAtLocation(findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    //收到更新事件后刷新详情
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSupplyAgainEvent(updateSupplyAgainEvent: UpdateSupplyAgainEvent) {
        // Called on the main thread by the annotation, so the reload starts where the view changes
        // are allowed.
        getOrderReturnApplyDetail()
    }

    override fun onDestroy() {
        // The popup is dismissed if still open, so it does not outlive the activity's window.
        if(changePopWindow!= null && changePopWindow?.isShowing!!){
            changePopWindow?.dismiss()
        }
        // Unregistered before super.onDestroy so no event reaches this activity after it is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
