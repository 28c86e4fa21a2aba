/*
 * Fills the order-detail screen of OrderDetailActivity from the response of one order request.
 * onSuccess only acts when the response code is 0 and data is present. It copies order fields into
 * the activity's public state (orderList, skuId, price, sign, address and picture fields) for
 * other activity methods to read. It then sets text, images and visibility section by section:
 * product list, status header, amounts, payment, address, shipping, voucher, the add-address
 * button, the refund check and the after-sale button. Later sections can overwrite what earlier
 * ones set on shared views such as bottomLl, payTv, payTypeTv and payTimeTv, so the order of the
 * sections decides what the user finally sees. Both callbacks dismiss customeDialog, so the
 * loading dialog closes on success, on failure and on a null result.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.OrderDetailBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * Holds the activity whose views and fields are updated, and the orderId that is only passed on to
 * OrderItemAdapter.
 */
class OrderDetailObserver(private val activity: OrderDetailActivity, private val orderId: String) : BaseObserver<OrderDetailBean>(activity) {
    /**
     * When t is null the whole block is skipped and only the dialog is dismissed at the end.
     */
    override fun onSuccess(t: OrderDetailBean?) {
        t?.let {
            // Only a code of 0 with non-null data fills the screen. Any other response falls to
            // the else branch, which shows the server message as a toast when there is one.
            if (it.code == 0 && it.data != null) {
                // Resets to the non-activity layout on every load. Only the actType "1" branch
                // further down swaps these two back.
                activity.findViewById<LinearLayout>(R.id.noActLl).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.layoutOrderaSSY).visibility = View.GONE

                // A missing timestamp is stored as 0L rather than left at the activity's previous
                // value.
                activity.timestamp = if(it.timestamp!=null){ it.timestamp!!.toLong() }else{0L}

                activity.skuId = it.data.productSkuId
                // Null auditId and orderState become "" and "0", so the activity never reads null
                // from these two fields.
                activity.auditId = if(it.data.auditId != null) it.data.auditId else ""
                activity.orderState = if(it.data.orderState != null) it.data.orderState!! else "0"

                // When the item list is null or empty this block is skipped, so orderList, the
                // item-count label, spuType, the adapter and the key lookup all keep whatever an
                // earlier load left.
                if (it.data.orderItemList != null && it.data.orderItemList.isNotEmpty()) {
                    // Clearing before addAll keeps a reload from appending items to the list from
                    // the previous response.
                    activity.orderList.clear()
                    activity.orderList.addAll(it.data.orderItemList)

                    // The count label is only written when discountAmt is present. With 3 items
                    // and orderModel other than "4" it reads "共3件商品 实付："; with orderModel "4" the
                    // last word is 已付 instead.
                    if (it.data.discountAmt != null) {
                        if(it.data.orderModel == "4"){
                            activity.findViewById<TextView>(R.id.productNumTv).text = "共" + it.data.orderItemList.size + "件商品 已付："
                        }else{
                            activity.findViewById<TextView>(R.id.productNumTv).text = "共" + it.data.orderItemList.size + "件商品 实付："
                        }
                    }

                    if (it.data.productType != null) {
                        activity.spuType = it.data.productType
                    }

                    // A new layout manager and adapter are created on each successful load. The
                    // adapter receives the whole bean, the orderId and the shared orderList, which
                    // it reads directly.
                    val layoutManager = LinearLayoutManager(activity)
                    layoutManager.isSmoothScrollbarEnabled = true
                    layoutManager.isAutoMeasureEnabled = true
                    activity.findViewById<RecyclerView>(R.id.productRl).layoutManager = layoutManager
                    activity.findViewById<RecyclerView>(R.id.productRl).setHasFixedSize(true)
                    activity.findViewById<RecyclerView>(R.id.productRl).adapter = OrderItemAdapter(activity, it, orderId, activity.orderList)

                    // The list is known to be non-empty here, so index 0 exists. Only the first
                    // item's keyValJson is passed along with the productId.
                    if (it.data.productId != null) {
                        activity.getKeyListPage(
                            it.data.productId,
                            it.data.orderItemList[0]!!.keyValJson
                        )
                    }
                }

                // Hides every optional status view first. The branches below then show only what
                // the current audit or order state needs.
                activity.findViewById<TextView>(R.id.auditTv).visibility = View.GONE
                activity.findViewById<TextView>(R.id.reasonTv).visibility = View.GONE
                activity.findViewById<TextView>(R.id.remitVoucherTv).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE

                // auditStatus is checked before orderState. For "1" or "3" the orderState header
                // text, the pay button logic and the signing section are skipped entirely.
                val auditStatus = it.data.auditStatus
                if (auditStatus == "1") {
                    activity.findViewById<TextView>(R.id.payTv).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.payTypeTopTv).text = "审核中"
                    activity.findViewById<ImageView>(R.id.payTypeIv).setImageResource(R.drawable.icon_order_pay)

                    // Under audit status "1", both the voucher button and the bottom bar are
                    // shown.
                    activity.findViewById<TextView>(R.id.remitVoucherTv).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                } else if (auditStatus == "3") {
                    activity.findViewById<TextView>(R.id.payTv).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.payTypeTopTv).text = "被驳回"
                    activity.findViewById<ImageView>(R.id.payTypeIv).setImageResource(R.drawable.icon_order_pay)

                    // Status "3" shows the audit and reason views in place of the voucher button.
                    activity.findViewById<TextView>(R.id.auditTv).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.reasonTv).visibility = View.VISIBLE

                    activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                } else if (it.data.orderState != null) {
                    // Only state "1" shows payTv. States "6" and "7" leave payTv with whatever
                    // visibility it already had.
                    if (it.data.orderState == "1") {
                        activity.findViewById<TextView>(R.id.payTypeTopTv).text = "未支付"
                        activity.findViewById<ImageView>(R.id.payTypeIv).setImageResource(R.drawable.icon_order_un_pay)

                        activity.findViewById<TextView>(R.id.payTv).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.payTv).setBackgroundResource(R.color.color_FF4E00)

                        //活动订单解析
                        if(it.data.orderModel != null && it.data.orderModel == "4"){
                            // actType is stored as an Int and defaults to 0 when absent. It is set
                            // for every orderModel "4" order, not only when actType is "1".
                            activity.actType = if(it.data.actType != null) it.data.actType!!.toInt() else 0
                            // For actType "1" the activity layout replaces the normal one. Missing
                            // totalAmt, payAmt or advance payTime are passed to
                            // getSkuActivityConfig as "".
                            if(it.data.actType != null && it.data.actType == "1"){
                                activity.findViewById<TextView>(R.id.payTv).setBackgroundResource(R.drawable.icon_act_pay_bg)
                                activity.findViewById<LinearLayout>(R.id.noActLl).visibility = View.GONE
                                activity.findViewById<LinearLayout>(R.id.layoutOrderaSSY).visibility = View.VISIBLE

                                // totalAmt and payAmt go through ToolUtils.getRateStr here, while
                                // the price labels further down show the raw strings.
                                activity.getSkuActivityConfig(it.data.actId,activity.skuId,if(it.data.totalAmt != null) ToolUtils.getRateStr(it.data.totalAmt) else "",if(it.data.payAmt != null) ToolUtils.getRateStr(it.data.payAmt) else "",if(it.data.advanceOrder != null && it.data.advanceOrder.payTime != null) it.data.advanceOrder.payTime else "")

                                // This writes the advance order's payment method. The order-level
                                // payType block further down overwrites payTypeTv whenever
                                // data.payType is non-null, so this text only survives when that
                                // field is null.
                                if (it.data.advanceOrder != null && it.data.advanceOrder.payType != null) {
                                    activity.findViewById<LinearLayout>(R.id.payTypeLl).visibility = View.VISIBLE
                                    // Known payment codes map to display names. Any other code is
                                    // shown as the raw string.
                                    when (it.data.advanceOrder.payType) {
                                        "ZFB" -> {
                                            activity.findViewById<TextView>(R.id.payTypeTv).text = "支付宝"
                                        }
                                        "WX" -> {
                                            activity.findViewById<TextView>(R.id.payTypeTv).text = "微信"
                                        }
                                        "JD" -> {
                                            activity.findViewById<TextView>(R.id.payTypeTv).text = "京东"
                                        }
                                        "APPLE" -> {
                                            activity.findViewById<TextView>(R.id.payTypeTv).text = "苹果"
                                        }
                                        "DGZZ" -> {
                                            activity.findViewById<TextView>(R.id.payTypeTv).text = "线下转账"
                                        }
                                        else -> {
                                            activity.findViewById<TextView>(R.id.payTypeTv).text = it.data.advanceOrder.payType
                                        }
                                    }
                                }

                                // Same precedence as above: data.payTime, when present, later
                                // replaces this text.
                                if (it.data.advanceOrder != null && it.data.advanceOrder.payTime != null) {
                                    activity.findViewById<TextView>(R.id.payTimeTv).text = it.data.advanceOrder.payTime
                                }
                            }
                        }

                    } else if (it.data.orderState == "6") {
                        // Cancelled and refunded states only change the header text and icon.
                        activity.findViewById<TextView>(R.id.payTypeTopTv).text = "已取消"
                        activity.findViewById<ImageView>(R.id.payTypeIv).setImageResource(R.drawable.icon_order_un_pay)
                    }else if(it.data.orderState == "7"){
                        activity.findViewById<TextView>(R.id.payTypeTopTv).text = "已退款"
                        activity.findViewById<ImageView>(R.id.payTypeIv).setImageResource(R.drawable.icon_order_return)
                    }else {
                        // Covers every orderState other than "1", "6" and "7", including
                        // unexpected values.
                        activity.findViewById<TextView>(R.id.payTv).visibility = View.GONE

                        activity.findViewById<TextView>(R.id.payTypeTopTv).text = "已支付"
                        activity.findViewById<ImageView>(R.id.payTypeIv).setImageResource(R.drawable.icon_order_pay)

                        activity.findViewById<LinearLayout>(R.id.payTimeLl).visibility = View.VISIBLE

                        // Signing buttons are only handled for orders that reach this branch.
                        if (it.data.signType != null) {
                            activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE

                            activity.findViewById<TextView>(R.id.signTv).visibility = View.VISIBLE

                            // "2" and "4" both set sign to true and show the same label, and "3"
                            // hides the bar and button. Any other value leaves signTv visible with
                            // its previous text. sign is never set back to false here, so a true
                            // value from an earlier load is kept.
                            when (it.data.signType) {
                                "1" -> {
                                    activity.findViewById<TextView>(R.id.signTv).text = "签订协议"
                                }
                                "2" -> {
                                    activity.sign = true
                                    activity.findViewById<TextView>(R.id.signTv).text = "查看协议"
                                }
                                "3" -> {
                                    activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.GONE
                                    activity.findViewById<TextView>(R.id.signTv).visibility = View.GONE
                                }
                                "4" -> {
                                    activity.sign = true
                                    activity.findViewById<TextView>(R.id.signTv).text = "查看协议"
                                }
                            }
                        }

                        // The gift list is requested only in this branch and only when
                        // chooseGiveaway is exactly "0".
                        if (it.data.chooseGiveaway == "0") {
                            activity.getGiftList(it.data.productSkuId)
                        }
                    }
                }

                // Amount labels are plain "￥" plus the server string, with no number formatting. A
                // null field leaves its label unchanged.
                if (it.data.totalAmt != null)
                    activity.findViewById<TextView>(R.id.priceTv).text = "￥" + it.data.totalAmt
                if (it.data.discountAmt != null)
                    activity.findViewById<TextView>(R.id.discountTv).text = "￥" + it.data.discountAmt
                if (it.data.payAmt != null) {
                    // Paired with the model "4" label above. For example, paidSum "100" and payAmt
                    // "300" show "￥100" in realPriceTv and "￥300" in bottomPriceTv, and the bottom
                    // row is visible only while orderState is "1".
                    if(it.data.paidSum != null && it.data.orderModel == "4"){
                        activity.findViewById<TextView>(R.id.realPriceTv).text = "￥" + it.data.paidSum
                        activity.findViewById<TextView>(R.id.bottomPriceTv).text = "￥" + it.data.payAmt
                        if (it.data.orderState == "1") {
                            activity.findViewById<LinearLayout>(R.id.bottomPriceLl).visibility = View.VISIBLE
                        }else{
                            activity.findViewById<LinearLayout>(R.id.bottomPriceLl).visibility = View.GONE
                        }
                    }else{
                        activity.findViewById<TextView>(R.id.realPriceTv).text = "￥" + it.data.payAmt
                        activity.findViewById<LinearLayout>(R.id.bottomPriceLl).visibility = View.GONE
                    }

                    // price keeps the raw payAmt string and is only updated when payAmt is
                    // present.
                    activity.price = it.data.payAmt
                }
                if (it.data.spocOrderNumber != null)
                    activity.findViewById<TextView>(R.id.orderNumberTv).text = it.data.spocOrderNumber
                if (it.data.insertDate != null)
                    activity.findViewById<TextView>(R.id.createTimeTv).text = it.data.insertDate

                // Same code-to-name mapping as the advance-order block. Because it runs later, it
                // wins over that block whenever data.payType is present.
                if (it.data.payType != null) {
                    activity.findViewById<LinearLayout>(R.id.payTypeLl).visibility = View.VISIBLE
                    when (it.data.payType) {
                        "ZFB" -> {
                            activity.findViewById<TextView>(R.id.payTypeTv).text = "支付宝"
                        }
                        "WX" -> {
                            activity.findViewById<TextView>(R.id.payTypeTv).text = "微信"
                        }
                        "JD" -> {
                            activity.findViewById<TextView>(R.id.payTypeTv).text = "京东"
                        }
                        "APPLE" -> {
                            activity.findViewById<TextView>(R.id.payTypeTv).text = "苹果"
                        }
                        "DGZZ" -> {
                            activity.findViewById<TextView>(R.id.payTypeTv).text = "线下转账"
                        }
                        else -> {
                            activity.findViewById<TextView>(R.id.payTypeTv).text = it.data.payType
                        }
                    }
                }
                if (it.data.payTime != null)
                    activity.findViewById<TextView>(R.id.payTimeTv).text = it.data.payTime

                /**
                 * 地址
                 */
                if (it.data.sendType != null && it.data.sendType == "2") {
                    activity.findViewById<RelativeLayout>(R.id.addressRl).visibility = View.VISIBLE

                    activity.findViewById<TextView>(R.id.nameTv).text = it.data.receiverName?: ""
                    activity.findViewById<TextView>(R.id.phoneTv).text = it.data.receiverPhone?: ""
                    // The parts are joined with no separator, and null parts become "". Province
                    // "A", city "B", a null region and detail "C" give "ABC".
                    activity.findViewById<TextView>(R.id.addressTv).text = (it.data.receiverProvinceName?: "") + (it.data.receiverCityName?: "") + (it.data.receiverRegionName?: "") + (it.data.receiverDetailAddress?: "")

                    activity.addressName = if (it.data.receiverName != null) it.data.receiverName else ""
                    // addresMsg is read back from the view so that it matches exactly the text
                    // just displayed.
                    activity.addresMsg = activity.findViewById<TextView>(R.id.addressTv).text.toString()
                    activity.addressPhone = if (it.data.receiverPhone != null) it.data.receiverPhone else ""
                }

                /**
                 * 物流
                 */
                if (it.data.orderShippingList != null && it.data.orderShippingList.isNotEmpty()) {
                    // The shipping record's id, not the order's addressId, is what goes into
                    // activity.addressId.
                    activity.addressId = it.data.orderShippingList[0].id

                    activity.findViewById<RelativeLayout>(R.id.logisticsRl).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.logisticsTv).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.sendTimeLl).visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.sendTimeTv).text = it.data.orderShippingList[0].deliveryDate?: ""
                    if(it.data.orderShippingList[0] != null){
                        if(it.data.orderShippingList[0].expressStatus != null){
                            // Status codes not listed here, for example "6", leave the previous
                            // status text in place.
                            when (it.data.orderShippingList[0].expressStatus) {
                                "0" -> {
                                    activity.findViewById<TextView>(R.id.logisticsStatusTv).text = "包裹已打包"
                                }
                                "1" -> {
                                    activity.findViewById<TextView>(R.id.logisticsStatusTv).text = "已收件"
                                }
                                "2" -> {
                                    activity.findViewById<TextView>(R.id.logisticsStatusTv).text = "派送中"
                                }
                                "3" -> {
                                    activity.findViewById<TextView>(R.id.logisticsStatusTv).text = "签收成功"
                                }
                                "4" -> {
                                    activity.findViewById<TextView>(R.id.logisticsStatusTv).text = "签收失败"
                                }
                                "5" -> {
                                    activity.findViewById<TextView>(R.id.logisticsStatusTv).text = "揽收失败"
                                }
                                "7" -> {
                                    activity.findViewById<TextView>(R.id.logisticsStatusTv).text = "等待揽收"
                                }
                            }
                        }

                        // Unlike the other fields, the message and time are assigned even when
                        // they are null.
                        activity.findViewById<TextView>(R.id.logisticsInfoTv).text = it.data.orderShippingList[0].expressMsg
                        activity.findViewById<TextView>(R.id.logisticsTimeTv).text = it.data.orderShippingList[0].insertDate
                    }
                }

                /**
                 * 凭证
                 */
                if (it.data.remitVoucher != null && it.data.remitVoucher.remitterVoucher != null) {
                    activity.findViewById<LinearLayout>(R.id.voucherLl).visibility = View.VISIBLE

                    // All three picture lists are cleared before rebuilding so a reload does not
                    // duplicate images. With commas, "a,b" splits into [a, b] and wholeUrl gets a
                    // and [a, b]; wholeUrl adds each name to pictureList.
                    activity.imageList!!.clear()
                    activity.pictureAllList.clear()
                    activity.pictureList.clear()
                    if (it.data.remitVoucher.remitterVoucher.contains(",")) {
                        val urlList = it.data.remitVoucher.remitterVoucher.split(",") as ArrayList<String>
                        activity.wholeUrl(urlList[0], urlList)
                    } else {
                        val listData = ArrayList<String>()
                        listData.add(it.data.remitVoucher.remitterVoucher)
                        // Without a comma, the single voucher string is both the first argument
                        // and the only list entry.
                        activity.wholeUrl(it.data.remitVoucher.remitterVoucher, listData)
                    }
                } else {
                    // Only pictureAllList and pictureList are cleared here. imageList is cleared
                    // only in the branch above.
                    activity.pictureAllList.clear()
                    activity.pictureList.clear()

                    activity.findViewById<LinearLayout>(R.id.voucherLl).visibility = View.GONE
                }

                // The add-address button appears only when addressId is null or blank and one of
                // three conditions holds. The three are checked in order, and each shows both the
                // button and the bottom bar.
                if (it.data.addressId.isNullOrBlank() && it.data.sarsType == "2") {
                    activity.findViewById<TextView>(R.id.addAddressTv).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                } else if (it.data.addressId.isNullOrBlank() && it.data.linkType != null
                    && (it.data.linkType == "2" || it.data.linkType == "5" || it.data.linkType == "6"
                            || it.data.linkType == "11")) {
                    activity.findViewById<TextView>(R.id.addAddressTv).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                } else if (it.data.addressId.isNullOrBlank() && it.data.operationType != null
                    && it.data.operationType == "2"
                ) {
                    activity.findViewById<TextView>(R.id.addAddressTv).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                } else {
                    // The else path hides only the button, and bottomLl keeps whatever an earlier
                    // section set.
                    activity.findViewById<TextView>(R.id.addAddressTv).visibility = View.GONE
                }

                //存在退款，不显示支付按钮
                if(!it.data.refundCount.isNullOrBlank() && it.data.refundCount.toInt() > 0){
                    activity.findViewById<TextView>(R.id.payTv).visibility = View.GONE
                }

                if(it.data != null && it.data.afterSaleBtnStatus != null){
                    // "1" and "2" show the after-sale button with different labels and reveal the
                    // bottom bar. Any other value or a null status hides the button.
                    when(it.data.afterSaleBtnStatus){
                        "1" ->{
                            activity.findViewById<TextView>(R.id.saleAfterTv).text = "申请售后"
                            activity.findViewById<TextView>(R.id.saleAfterTv).visibility = View.VISIBLE
                            activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                        }
                        "2" ->{
                            activity.findViewById<TextView>(R.id.saleAfterTv).text = "取消售后"
                            activity.findViewById<TextView>(R.id.saleAfterTv).visibility = View.VISIBLE
                            activity.findViewById<LinearLayout>(R.id.bottomLl).visibility = View.VISIBLE
                        }
                        else ->{
                            activity.findViewById<TextView>(R.id.saleAfterTv).visibility = View.GONE
                        }
                    }
                }else{
                    activity.findViewById<TextView>(R.id.saleAfterTv).visibility = View.GONE
                }
            } else {
                // Reached when the code is not 0 or data is null. Nothing else on the screen is
                // changed.
                if (it.message != null) activity.toast(it.message)
            }
        }

        // Runs after every branch, including a null t, so the loading dialog never stays open
        // after a response.
        activity.customeDialog?.dismiss()
    }

    /**
     * Failure only closes the dialog. The exception is not shown or logged, and no view is
     * changed.
     */
    override fun onFail(e: ApiException) {
        activity.customeDialog?.dismiss()
    }
}
