/*
 * Binds each order record to one row of the order list. It fills in the order number and amount,
 * hides every action button, and then shows buttons and sets the status label from auditStatus,
 * orderState, orderModel, sendType, signType, the refund flags and the after-sale flags. Later
 * checks can overwrite labels and visibility set by earlier ones. It also builds a vertical nested
 * list of the order's items and a horizontal list holding one refund button, then scrolls the
 * row's button strip to its right end. Click listeners log Umeng events and open payment, refund,
 * gift, logistics, agreement or detail screens, or call back into MyOrderListActivity. Much of the
 * code reads activity.list at this row's position next to the bound model, so that list must line
 * up with the adapter's data position for position.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespOrderListBean
import com.bellevex.JswApp.utils.TimeUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.umeng.analytics.MobclickAgent

/**
 * 商品订单列表adapter
 */
class MyOrderListAdapter(private var activity: MyOrderListActivity, list: List<RespOrderListBean.DataBean.RecordsBean>) : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>(list, R.layout.item_order_list, null) {

    /**
     * The order of sections decides what the row shows, because each later block may overwrite
     * orderStateTv. Example: orderState "3" first gives "已支付", signType "2" changes it to "已签约",
     * and afterSaleBtnStatus "2" finally leaves "售后处理中". A refundRightShowStatus would also
     * replace the label, but only while a refund button is shown. holder is asserted non-null
     * further down.
     */
    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespOrderListBean.DataBean.RecordsBean?, position: Int) {

        // A null spocOrderNumber leaves only the prefix. The payTv text set here is overwritten by
        // the item section below whenever the order has items.
        holder?.text(R.id.orderIdTv, "订单号：${if (model?.spocOrderNumber != null) model?.spocOrderNumber else ""}")
        //订单金额
        holder?.text(R.id.payTv, "￥${if (model?.payAmt != null) model?.payAmt else "0.00"}")

        //物流信息
        if ((model!!.addressId.isNullOrBlank() && model.sarsType == "2")
                || (model.addressId.isNullOrBlank() && model.linkType != null && (model.linkType == "2" || model.linkType == "5" || model.linkType == "6" || model.linkType == "11"))
                || (model.addressId.isNullOrBlank() && model.operationType != null && model.operationType == "2")) {
            // The address link is shown only when addressId is blank and at least one of these
            // holds: sarsType "2", linkType "2", "5", "6" or "11", or operationType "2". Example:
            // a blank addressId with linkType "5" shows it, while the same order with an addressId
            // hides it.
            holder?.findViewById<View>(R.id.addressTv)!!.visibility = View.VISIBLE
        } else {
            holder?.findViewById<View>(R.id.addressTv)!!.visibility = View.GONE
        }

        // Only changeFlag "1" shows the change-detail link. Null or any other value hides it.
        if (model.changeFlag != null && model.changeFlag == "1") {
            holder?.findViewById<View>(R.id.changeDetailTv)!!.visibility = View.VISIBLE
        } else {
            holder?.findViewById<View>(R.id.changeDetailTv)!!.visibility = View.GONE
        }

        // Rows are recycled, so every button is reset before the status switches decide what to
        // show. Without this reset, a button shown for one order would stay visible when its view
        // holder is rebound to another. detailTv is the only button visible by default, and
        // nothing below makes appraiseTv visible.
        holder!!.findViewById<View>(R.id.signAgreementTv).visibility = View.GONE
        holder.findViewById<View>(R.id.cancelOrderTv).visibility = View.GONE
        holder.findViewById<View>(R.id.appraiseTv).visibility = View.GONE
        holder.findViewById<View>(R.id.logisticsTv).visibility = View.GONE
        holder.findViewById<View>(R.id.detailTv).visibility = View.VISIBLE
        holder.findViewById<View>(R.id.payHintTv).visibility = View.GONE
        holder.findViewById<View>(R.id.payTailMoneyTv).visibility = View.GONE
        holder.findViewById<View>(R.id.payEarnestMoneyTv).visibility = View.GONE
        holder.findViewById<View>(R.id.payNowTv).visibility = View.GONE
        holder.findViewById<View>(R.id.deleteOrderTv).visibility = View.GONE
        holder.findViewById<View>(R.id.voucherTv).visibility = View.GONE
        holder.findViewById<View>(R.id.reUploadHintTv).visibility = View.GONE
        holder.findViewById<View>(R.id.actTypeLl).visibility = View.GONE
        holder.findViewById<View>(R.id.addLineItemTv).visibility = View.GONE
        holder.findViewById<View>(R.id.continueSignAgreementTv).visibility = View.GONE
        holder.findViewById<View>(R.id.afterSaleBtnTv).visibility = View.GONE
        // auditStatus wins over orderState. "1" (voucher under review) and "3" (voucher rejected)
        // set their own label and buttons and skip the orderState switch. Any other value,
        // including null, falls through to it.
        when (model.auditStatus) {
            //处于审核状态(凭证)
            "1" -> {
                holder.text(R.id.orderStateTv, "审核中")
                holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
                // The voucher click handler compares this label text, so "审核中" makes a tap do
                // nothing, while the "重新上传" label set in the rejected branch opens the upload
                // screen.
                holder.text(R.id.voucherTv, "审核中")
                holder.findViewById<View>(R.id.cancelOrderTv).visibility = View.VISIBLE
                holder.findViewById<View>(R.id.voucherTv).visibility = View.VISIBLE
            }
            //凭证状态驳回
            "3" -> {
                holder.text(R.id.orderStateTv, "被驳回")
                holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
                holder.text(R.id.voucherTv, "重新上传")
                holder.findViewById<View>(R.id.voucherTv).visibility = View.VISIBLE
                // A rejected voucher also shows the hint link, which asks the activity for the
                // rejection reasons through getAudit.
                holder.findViewById<View>(R.id.reUploadHintTv).visibility = View.VISIBLE
            }
            else -> {
                // orderState runs from "1" to "7". A null value or one outside that range sets no
                // label and no button in this switch.
                when (model.orderState) {
                    //待支付
                    "1" -> {
                        holder.text(R.id.orderStateTv, "未支付")
                        holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
                        // Among unpaid orders, orderModel "1" offers pay now and cancel, "3"
                        // offers the deposit payment and cancel, and "4" (tail payment) relabels
                        // the order as deposit paid. Any other orderModel shows no pay button.
                        when (model.orderModel) {
                            //普通订单
                            "1" -> {
                                holder.findViewById<View>(R.id.payNowTv).visibility = View.VISIBLE
                                holder.findViewById<View>(R.id.cancelOrderTv).visibility = View.VISIBLE
                            }
                            //定金预售订单
                            "3" -> {
                                holder.findViewById<View>(R.id.payEarnestMoneyTv).visibility = View.VISIBLE
                                holder.findViewById<View>(R.id.cancelOrderTv).visibility = View.VISIBLE
                            }
                            //尾款预售订单
                            "4" -> {
                                // The tail-payment button appears only when refundCount is present
                                // and parses to zero or less. Example: "0" shows it, "2" hides it,
                                // and a blank or null value keeps it hidden.
                                if (!model.refundCount.isNullOrBlank()) {
                                    if (model.refundCount.toInt() <= 0) {
                                        holder.findViewById<View>(R.id.payTailMoneyTv).visibility = View.VISIBLE
                                    }
                                }
                                holder.findViewById<View>(R.id.logisticsTv).visibility = View.VISIBLE
                                // This replaces the "未支付" label just set, because the deposit of a
                                // tail-payment order has already been paid.
                                holder.text(R.id.orderStateTv, "已付定金")
                                holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                            }
                        }
                    }
                    //待签约
                    "2" -> {
                        // Awaiting signing, paid and completed orders all show the logistics and
                        // agreement buttons. When chooseGiftFlag is "0" they also show both gift
                        // buttons. The sendType and signType checks below may hide the logistics
                        // and agreement buttons again.
                        holder.text(R.id.orderStateTv, "待签约")
                        holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
                        holder.findViewById<View>(R.id.logisticsTv).visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.signAgreementTv).visibility = View.VISIBLE
                        //未选赠品
                        if (model.chooseGiftFlag == "0") {
                            holder.findViewById<View>(R.id.addLineItemTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.continueSignAgreementTv).visibility = View.VISIBLE
                        }
                    }
                    //已支付
                    "3" -> {
                        holder.text(R.id.orderStateTv, "已支付")
                        holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                        holder.findViewById<View>(R.id.logisticsTv).visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.signAgreementTv).visibility = View.VISIBLE
                        //未选赠品
                        if (model.chooseGiftFlag == "0") {
                            holder.findViewById<View>(R.id.addLineItemTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.continueSignAgreementTv).visibility = View.VISIBLE
                        }
                    }
                    //订单完成
                    "4" -> {
                        holder.text(R.id.orderStateTv, "订单完成")
                        holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                        holder.findViewById<View>(R.id.logisticsTv).visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.signAgreementTv).visibility = View.VISIBLE
                        //未选赠品
                        if (model.chooseGiftFlag == "0") {
                            holder.findViewById<View>(R.id.addLineItemTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.continueSignAgreementTv).visibility = View.VISIBLE
                        }
                    }
                    //订单关闭
                    "5" -> {
                        // A closed order keeps only the default detail button.
                        holder.text(R.id.orderStateTv, "订单关闭")
                        holder.textColorId(R.id.orderStateTv, R.color.color_999999)
                    }
                    //已取消
                    "6" -> {
                        holder.text(R.id.orderStateTv, "订单取消")
                        holder.textColorId(R.id.orderStateTv, R.color.color_999999)
                        // Cancelled ("6") and refunded ("7") orders both offer deletion, which
                        // calls deleteOrder on the activity.
                        holder.findViewById<View>(R.id.deleteOrderTv).visibility = View.VISIBLE
                    }
                    "7" -> {
                        holder.text(R.id.orderStateTv, "已退款")
                        holder.textColorId(R.id.orderStateTv, R.color.color_999999)
                        holder.findViewById<View>(R.id.deleteOrderTv).visibility = View.VISIBLE
                    }
                }
            }
        }
        //订单状态不等于待支付 订单取消
        if (model.orderState != "1" && model.orderState != "6") {
            // For every order except unpaid and cancelled ones, sendType alone decides logistics
            // visibility and overrides the switch above. Only "2" shows it. Example: a completed
            // order with sendType "1" hides logistics.
            when (model.sendType) {
                "1" -> {
                    holder.findViewById<View>(R.id.logisticsTv).visibility = View.GONE
                }
                "2" -> {
                    holder.findViewById<View>(R.id.logisticsTv).visibility = View.VISIBLE
                }
                else -> {
                    holder.findViewById<View>(R.id.logisticsTv).visibility = View.GONE
                }
            }
            // signType overrides the agreement button chosen above. "1" offers signing, "2" and
            // "4" mark the order "已签约" and offer viewing the agreement, and "3", null or other
            // values hide the button. The click handler branches on the same value "1".
            when (model.signType) {
                "1" -> {
                    //待签约状态
                    holder.findViewById<View>(R.id.signAgreementTv).visibility = View.VISIBLE
                    holder.text(R.id.signAgreementTv, "签订协议")
                }
                "2" -> {
                    holder.text(R.id.orderStateTv, "已签约")
                    holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                    //已签约状态
                    holder.findViewById<View>(R.id.signAgreementTv).visibility = View.VISIBLE
                    holder.text(R.id.signAgreementTv, "查看协议")
                }
                "3" -> {
                    //隐藏签订协议和查看协议按钮
                    holder.findViewById<View>(R.id.signAgreementTv).visibility = View.GONE
                }
                "4" -> {
                    holder.text(R.id.orderStateTv, "已签约")
                    holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                    //已签约状态
                    holder.findViewById<View>(R.id.signAgreementTv).visibility = View.VISIBLE
                    holder.text(R.id.signAgreementTv, "查看协议")
                }
                else -> {
                    holder.findViewById<View>(R.id.signAgreementTv).visibility = View.GONE
                }
            }
        } else {
            // Unpaid and cancelled orders never show the logistics or agreement buttons, whatever
            // the status switch set.
            holder.findViewById<View>(R.id.logisticsTv).visibility = View.GONE
            holder.findViewById<View>(R.id.signAgreementTv).visibility = View.GONE
        }

        //订单商品列表及实付金额、已付、剩余金额
        holder.findViewById<RecyclerView>(R.id.orderItemRv).layoutManager = LinearLayoutManager(activity)
        // The item section needs activity.list to be non-empty and position to be within its
        // bounds, with a non-null entry that has items. Otherwise the row shows a count of 0 and
        // no nested list.
        if (activity.list?.isNotEmpty() == true
                && activity.list!![position] != null
                && activity.list!![position].orderItemList != null
                && activity.list!![position].orderItemList.isNotEmpty()) {
            // The tail-payment button's orange outline and text colour are restored on every bind,
            // because the not-yet-payable branch below greys them out. Without this, a recycled
            // row could keep the grey style.
            holder.findViewById<View>(R.id.payTailMoneyTv).setBackgroundResource(R.drawable.shape_ellipse_stroke_ff4e00_5dp)
            holder.findViewById<TextView>(R.id.payTailMoneyTv).setTextColor(ContextCompat.getColor(activity, R.color.color_FF4E00))
            //尾款预售订单
            if (model.orderModel == "4") {
                // An unpaid tail-payment order with actType "1" swaps the normal price block for
                // the campaign block. That block shows the deposit paid, the tail amount due, and
                // a countdown or the time payment starts.
                if (model.actType != null && model.actType == "1" && model.orderState == "1") {
                    if (model.advanceStartTime == null) {
                        // Binding calls getSkuActivityConfig with this row's actId, productSkuId
                        // and position only while advanceStartTime is still null.
                        activity.getSkuActivityConfig(model.actId, model.productSkuId, position)
                    }
                    holder.findViewById<LinearLayout>(R.id.orderPriceLl).visibility = View.GONE
                    holder.findViewById<View>(R.id.actTypeLl).visibility = View.VISIBLE
                    //定金应支付
                    val advanceOrder = model.advanceOrder
                    // The deposit amount comes from the nested advanceOrder, while the tail amount
                    // comes from the order's own payAmt. A missing value in either place shows
                    // "￥0.00". The same deposit text is reused in the summary line below.
                    val shouldPayTxt = if (advanceOrder != null && advanceOrder.payAmt != null) "￥${ToolUtils.getRateStr(advanceOrder.payAmt)}" else "￥0.00"
                    holder.text(R.id.payTv, shouldPayTxt)
                    //尾款应支付
                    holder.text(R.id.tailShouldPayTv, "￥${if (model.payAmt != null) ToolUtils.getRateStr(model.payAmt) else "0.00"}")

                    holder.text(R.id.allNumberTv, "共${activity.list!![position].orderItemList.size}件商品 预付定金：")
                    holder.text(R.id.actPayPriceTv, "定金已支付$shouldPayTxt 尾款待支付：￥${if (model.payAmt != null) ToolUtils.getRateStr(model.payAmt) else "0.00"}")
                    // A paymentTimeStatus of 1 shows a countdown to userPayEndTime, and 2 hides
                    // the time line. Any other value, such as 0 or null, greys the tail-payment
                    // button and shows when payment opens. The tail-payment click handler also
                    // treats 0 as "not yet" and shows a toast instead of opening payment.
                    when (model.paymentTimeStatus) {
                        //倒计时
                        1 -> {
                            // userPayEndTime is parsed as a Long before formatting. A null value
                            // leaves the countdown text empty.
                            val payEndTime = if (model.userPayEndTime != null) TimeUtil.strForTime(model.userPayEndTime!!.toLong()) else ""
                            holder.text(R.id.actTimeTv, "距离结束仅剩 $payEndTime")
                            holder.findViewById<View>(R.id.actTimeTv).visibility = View.VISIBLE
                        }
                        2 -> {
                            holder.findViewById<View>(R.id.actTimeTv).visibility = View.GONE
                        }
                        else -> {
                            holder.findViewById<View>(R.id.payTailMoneyTv).setBackgroundResource(R.drawable.shape_ellipse_stroke_eeeeee_5dp)
                            holder.findViewById<TextView>(R.id.payTailMoneyTv).setTextColor(ContextCompat.getColor(activity, R.color.color_999999))
                            //显示开始支付尾款时间
                            holder.text(R.id.actTimeTv, "${if (model.paymentStartTime != null) ToolUtils.dateToMDHS(model.paymentStartTime) else ""} 开始支付尾款")
                            holder.findViewById<View>(R.id.actTimeTv).visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Tail-payment orders outside the unpaid campaign case show paidSum as the
                    // amount already paid and payAmt as the amount due. The price block is visible
                    // only while orderState is "1".
                    holder.findViewById<View>(R.id.actTypeLl).visibility = View.GONE
                    //实付金额
                    holder.text(R.id.payTv, "￥${if (model.paidSum != null) ToolUtils.getRateStr(model.paidSum) else "0.00"}")
                    //应支付金额
                    holder.text(R.id.tailShouldPayTv, "￥${if (model.payAmt != null) ToolUtils.getRateStr(model.payAmt) else "0.00"}")
                    holder.text(R.id.allNumberTv, "共${activity.list!![position].orderItemList.size}件商品 已付：")
                    if (model.orderState == "1") {
                        holder.findViewById<LinearLayout>(R.id.orderPriceLl).visibility = View.VISIBLE
                    } else {
                        holder.findViewById<LinearLayout>(R.id.orderPriceLl).visibility = View.GONE
                    }
                }
            } else {
                //普通订单或定金预售订单
                holder.findViewById<View>(R.id.actTypeLl).visibility = View.GONE
                //实付金额
                holder.text(R.id.payTv, "￥${if (model.payAmt != null) ToolUtils.getRateStr(model.payAmt) else "0.00"}")
                //应支付金额
                holder.text(R.id.tailShouldPayTv, "￥${if (model.payAmt != null) ToolUtils.getRateStr(model.payAmt) else "0.00"}")
                // Normal and deposit presale orders show payAmt in both amount fields and hide the
                // separate price block.
                holder.findViewById<LinearLayout>(R.id.orderPriceLl).visibility = View.GONE
                holder.text(R.id.allNumberTv, "共${activity.list!![position].orderItemList.size}件商品 实付：")
            }

            // This replaces the plain layout manager set above with one that auto-measures, so the
            // nested list takes the height of its items inside the row.
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.isSmoothScrollbarEnabled = true
            layoutManager.isAutoMeasureEnabled = true
            holder.findViewById<RecyclerView>(R.id.orderItemRv).layoutManager = layoutManager
            holder.findViewById<RecyclerView>(R.id.orderItemRv).setHasFixedSize(true)
            if (activity.list!![position].orderItemList == null || activity.list!![position].orderItemList.isEmpty()) {
                holder.findViewById<RecyclerView>(R.id.orderItemRv).adapter = null
            } else {
                // OrderLessonAdapter gets the activity, the model and the item list. Tapping any
                // item, whatever its index, logs the order-detail event with skuid and orderId (an
                // empty string when null) and opens the screen chosen by detailScreen.
                holder.findViewById<RecyclerView>(R.id.orderItemRv).adapter = OrderLessonAdapter(activity, model, activity.list!![position].orderItemList, AdapterView.OnItemClickListener { _, _, i, _ ->
                    //商品详情点击数据友盟埋点
                    var map = HashMap<String, String>()
                    map["skuid"] = if (activity.list!![position].productSkuId != null) {
                        activity.list!![position].productSkuId
                    } else ""
                    map["orderId"] = if (activity.list!![position].id != null) {
                        activity.list!![position].id
                    } else ""
                    MobclickAgent.onEvent(activity, "event249", map)

                    activity.startActivity(Intent(activity, detailScreen(model)).putExtra("orderId", model.id))
                })
            }
        } else {
            // Clearing the adapter keeps a recycled row from showing another order's items.
            holder.text(R.id.allNumberTv, "共0件商品 实付：")
            holder.findViewById<RecyclerView>(R.id.orderItemRv).adapter = null
        }


        // The refund list scrolls horizontally and has nested scrolling disabled, so it does not
        // take part in the scrolling of the surrounding list.
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.isSmoothScrollbarEnabled = true
        layoutManager.isAutoMeasureEnabled = true
        val refoundRv = holder.findViewById<RecyclerView>(R.id.refoundRv)
        refoundRv.layoutManager = layoutManager
        refoundRv.setHasFixedSize(true)
        refoundRv.isNestedScrollingEnabled = false
        //页面中退款按钮是否显示
        if (model.refundButtonStatus != null && (model.refundButtonStatus == "1" || model.refundButtonStatus == "2" || model.refundButtonStatus == "3")) {
            // The list always holds exactly one entry, refundButtonStatus, so the refund strip
            // shows a single button and a tap always reads index 0. Status values other than "1",
            // "2" or "3" hide the strip and detach its adapter.
            val refunButtonList = ArrayList<String>()
            refunButtonList.add(model.refundButtonStatus)

            //退款右上角状态
            if (model.refundRightShowStatus != null) {
                // While a refund button is shown, refundRightShowStatus replaces the status label
                // with a refund stage and its colour. Example: "2" gives "退款审核中" in blue. A null
                // or unlisted value keeps the earlier label.
                when (model.refundRightShowStatus) {
                    "1" -> {
                        holder.text(R.id.orderStateTv, "退款信息待完善")
                        holder.textColorId(R.id.orderStateTv, R.color.color_F6BB00)
                    }
                    "2" -> {
                        holder.text(R.id.orderStateTv, "退款审核中")
                        holder.textColorId(R.id.orderStateTv, R.color.color_2D73BE)
                    }
                    "3" -> {
                        holder.text(R.id.orderStateTv, "退款待打款")
                        holder.textColorId(R.id.orderStateTv, R.color.color_2D73BE)
                    }
                    "4" -> {
                        holder.text(R.id.orderStateTv, "退款已打款")
                        holder.textColorId(R.id.orderStateTv, R.color.color_00C290)
                    }
                    "5" -> {
                        holder.text(R.id.orderStateTv, "退款失败")
                        holder.textColorId(R.id.orderStateTv, R.color.color_FF8241)
                    }
                }
            }

            holder.findViewById<View>(R.id.relaRv).visibility = View.VISIBLE
            // RefundStatusAdapter receives the button list wrapped in a Kotlin Ref.ObjectRef. A
            // tap branches on the tapped entry: "1" opens refund submission, "2" opens refund
            // detail, and "3" opens the list of refund records.
            refoundRv.adapter = RefundStatusAdapter(kotlin.jvm.internal.Ref.ObjectRef<List<String>>().apply { element = refunButtonList }, AdapterView.OnItemClickListener { _, _, i, _ ->
                when (refunButtonList[i]) {
                    //申请退款
                    "1" -> {
                        // All three refund routes get the same extras. These are orderId; the item
                        // list, whose runtime type must be an ArrayList for the cast to succeed;
                        // payAmt formatted, or "0.00"; and the item count as text, or "0" when
                        // there are no items.
                        ARouter.getInstance()
                                .build("/app/refund/RefundSubmitActivity")
                                .withString("orderId", model.id)
                                .withParcelableArrayList("orderItemList", activity.list!!.get(position).orderItemList as ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>)
                                .withString("payAmt", if (model.payAmt != null) ToolUtils.getRateStr(model.payAmt) else "0.00")
                                .withString("courseNum", if (activity.list!!.get(position).orderItemList != null && activity.list!!.get(position).orderItemList.isNotEmpty()) activity.list!!.get(position).orderItemList.size.toString() else "0")
                                .navigation()
                    }

                    //查看退款
                    "2" -> {
                        ARouter.getInstance()
                                .build("/app/refund/RefundDetailActivity")
                                .withString("orderId", model.id)
                                .withParcelableArrayList("orderItemList", activity.list!!.get(position).orderItemList as ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>)
                                .withString("payAmt", if (model.payAmt != null) ToolUtils.getRateStr(model.payAmt) else "0.00")
                                .withString("courseNum", if (activity.list!!.get(position).orderItemList != null && activity.list!!.get(position).orderItemList.isNotEmpty()) activity.list!!.get(position).orderItemList.size.toString() else "0")
                                .navigation()
                    }
                    //多次退款
                    "3" -> {
                        ARouter.getInstance()
                                .build("/app/refund/RefundRecordListActivity")
                                .withString("orderId", model.id)
                                .withParcelableArrayList("orderItemList", activity.list!!.get(position).orderItemList as ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>)
                                .withString("payAmt", if (model.payAmt != null) ToolUtils.getRateStr(model.payAmt) else "0.00")
                                .withString("courseNum", if (activity.list!!.get(position).orderItemList != null && activity.list!!.get(position).orderItemList.isNotEmpty()) activity.list!!.get(position).orderItemList.size.toString() else "0")
                                .navigation()
                    }
                }
            })
        } else {
            // Without a refund status the strip is hidden and its adapter removed, so a recycled
            // row shows no stale refund button.
            holder.findViewById<View>(R.id.relaRv).visibility = View.GONE
            refoundRv.adapter = null
        }

        //售后按钮（待支付订单不显示）
        if (model.orderState != "1" && model.orderState != null && model.afterSaleBtnStatus != null) {
            // The after-sale button appears only for orders whose orderState is non-null and not
            // "1", and whose afterSaleBtnStatus is non-null. "1" offers applying and relabels the
            // order "已支付", and "2" offers cancelling and shows "售后处理中". These labels overwrite
            // every earlier one, including refund stages. Other values leave the button hidden.
            if (model.afterSaleBtnStatus == "1") {
                holder.text(R.id.afterSaleBtnTv, "申请售后")
                holder.findViewById<View>(R.id.afterSaleBtnTv).visibility = View.VISIBLE
                holder.text(R.id.orderStateTv, "已支付")
                holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
            } else if (model.afterSaleBtnStatus == "2") {
                holder.text(R.id.afterSaleBtnTv, "取消售后")
                holder.findViewById<View>(R.id.afterSaleBtnTv).visibility = View.VISIBLE
                holder.text(R.id.orderStateTv, "售后处理中")
                holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
            }
        }

        //滚动到最右边
        holder.findViewById<View>(R.id.itemScrollView).postDelayed({
            // The 200 ms delay gives the row time to lay out its shown buttons first, so
            // fullScroll(FOCUS_RIGHT) moves the strip to its final right end.
            activity.runOnUiThread {
                holder.findViewById<HorizontalScrollView>(R.id.itemScrollView).fullScroll(View.FOCUS_RIGHT)
            }
        }, 200)

        //售后通用
        holder.findViewById<View>(R.id.afterSaleBtnTv).setOnClickListener {
            // Orders paid with payType "APPLE" only get a toast. Otherwise status "1" opens the
            // after-sale application and status "2" asks the activity to confirm cancelling
            // through showSureOrCancelPop. Any other status does nothing.
            if (model.payType == "APPLE") {
                activity.toast("ios余额支付不享受退款服务，需联系苹果客服进行处理，请谅解。")
            } else {
                if (model.afterSaleBtnStatus == "1") {
                    activity.startActivity(Intent(activity, ApplySaleAfterActivity::class.java).putExtra("orderId", model.id))
                } else if (model.afterSaleBtnStatus == "2") {
                    activity.showSureOrCancelPop(model.id)
                }
            }
        }
        //继续支付
        holder.findViewById<View>(R.id.payNowTv).setOnClickListener {
            // Pay now and pay deposit open the same payment screen with the same extras. "sign" is
            // true only when signType is "1", and "price" is the raw payAmt.
            activity.startActivity(Intent(activity, OrderPayActivity::class.java)
                    .putExtra("skuId", model.productSkuId)
                    .putExtra("sign", model.signType == "1")
                    .putExtra("orderId", model.id)
                    .putExtra("price", model.payAmt))
        }
        //支付定金
        holder.findViewById<View>(R.id.payEarnestMoneyTv).setOnClickListener {
            activity.startActivity(Intent(activity, OrderPayActivity::class.java)
                    .putExtra("skuId", model.productSkuId)
                    .putExtra("sign", model.signType == "1")
                    .putExtra("orderId", model.id)
                    .putExtra("price", model.payAmt))
        }
        //待支付尾款或继续支付尾款
        holder.findViewById<View>(R.id.payTailMoneyTv).setOnClickListener {
            // A campaign order (actType "1") whose paymentTimeStatus is 0 only shows a toast with
            // the payment start time. Any other status, including null, opens payment. Orders
            // without actType "1" always open payment.
            if (model.actType != null && model.actType == "1") {
                if (model.paymentTimeStatus == 0) { //未到支付时间
                    activity.toast("别心急哦，${if (model.paymentStartTime != null) ToolUtils.dateToMDHS(model.paymentStartTime) else ""}开始支付尾款")
                } else {
                    activity.startActivity(Intent(activity, OrderPayActivity::class.java)
                            .putExtra("skuId", model.productSkuId)
                            .putExtra("sign", model.signType == "1")
                            .putExtra("orderId", model.id)
                            .putExtra("price", model.payAmt))
                }
            } else {
                activity.startActivity(Intent(activity, OrderPayActivity::class.java)
                        .putExtra("skuId", model.productSkuId)
                        .putExtra("sign", model.signType == "1")
                        .putExtra("orderId", model.id)
                        .putExtra("price", model.payAmt))
            }
        }
        //审核状态（重新上传凭证）
        holder.findViewById<View>(R.id.voucherTv).setOnClickListener {
            // The handler checks the label rather than the model, so it acts only after the
            // rejected-voucher branch has set "重新上传".
            if (holder.findViewById<TextView>(R.id.voucherTv).text == "重新上传") {
                activity.startActivity(Intent(activity, UploadCertificatesPayActivity::class.java)
                        .putExtra("price", model.payAmt)
                        .putExtra("skuId", model.productSkuId)
                        .putExtra("orderId", model.id))
            }
        }
        //凭证驳回（凭证驳回理由列表获取）
        holder.findViewById<View>(R.id.reUploadHintTv).setOnClickListener {
            // A null payAmt is passed as an empty string. The activity takes the audit id together
            // with the sku, amount and order id.
            activity.getAudit(model.auditId, model.productSkuId, model.payAmt ?: "", model.id)
        }
        //变更详情
        holder.findViewById<View>(R.id.changeDetailTv).setOnClickListener {
            MobclickAgent.onEvent(activity, "event307")
            activity.startActivity(Intent(activity, ChangeDetailActivity::class.java).putExtra("orderId", model.id))
        }
        //物流信息
        holder.findViewById<View>(R.id.addressTv).setOnClickListener {
            // The address link hands only the order id to the activity's getAddressList.
            activity.getAddressList(model.id)
        }
        //领取赠品
        holder.findViewById<View>(R.id.addLineItemTv).setOnClickListener {
            //查看赠品埋点
            var map = HashMap<String, String>()
            map["skuid"] = if (activity.list!![position].productSkuId != null) {
                activity.list!![position].productSkuId
            } else ""
            map["orderId"] = if (activity.list!![position].id != null) {
                activity.list!![position].id
            } else ""
            MobclickAgent.onEvent(activity, "event327", map)

            // Both gift buttons log the same event and open the gift chooser with isFinish set to
            // true. They differ only in which button the user taps.
            ARouter.getInstance()
                    .build("/app/user/order/OrderChooseGiftActivity")
                    .withString("orderId", model.id)
                    .withString("skuId", model.productSkuId)
                    .withBoolean("isFinish", true)
                    .navigation()
        }
        //选赠品
        holder.findViewById<View>(R.id.continueSignAgreementTv).setOnClickListener {
            //查看赠品埋点
            var map = HashMap<String, String>()
            map["skuid"] = if (activity.list!![position].productSkuId != null) {
                activity.list!![position].productSkuId
            } else ""
            map["orderId"] = if (activity.list!![position].id != null) {
                activity.list!![position].id
            } else ""
            MobclickAgent.onEvent(activity, "event327", map)

            ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity")
                    .withString("orderId", model.id)
                    .withString("skuId", model.productSkuId)
                    .withBoolean("isFinish", true)
                    .navigation()
        }
        //订单详情
        holder.findViewById<View>(R.id.orderDetailLl).setOnClickListener {
            //浏览订单埋点
            var map = HashMap<String, String>()
            map["skuid"] = if (activity.list!![position].productSkuId != null) {
                activity.list!![position].productSkuId
            } else ""
            map["orderId"] = if (activity.list!![position].id != null) {
                activity.list!![position].id
            } else ""
            MobclickAgent.onEvent(activity, "event249", map)

            // The whole order block and detailTv behave the same way: each logs the detail event
            // and opens the refund detail for orderState "7" or the order detail otherwise.
            activity.startActivity(Intent(activity, detailScreen(model)).putExtra("orderId", model.id))
        }
        //订单详情
        holder.findViewById<View>(R.id.detailTv).setOnClickListener {
            //浏览订单埋点
            var map = HashMap<String, String>()
            map["skuid"] = if (activity.list!![position].productSkuId != null) {
                activity.list!![position].productSkuId
            } else ""
            map["orderId"] = if (activity.list!![position].id != null) {
                activity.list!![position].id
            } else ""
            MobclickAgent.onEvent(activity, "event249", map)

            activity.startActivity(Intent(activity, detailScreen(model)).putExtra("orderId", model.id))
        }
        //取消订单
        holder.findViewById<View>(R.id.cancelOrderTv).setOnClickListener {
            var map = HashMap<String, String>()
            map["skuid"] = if (activity.list!![position].productSkuId != null) {
                activity.list!![position].productSkuId
            } else ""
            map["orderId"] = if (activity.list!![position].id != null) {
                activity.list!![position].id
            } else ""
            MobclickAgent.onEvent(activity, "event250", map)

            // Cancelling passes the row position along with the order id, while deleting passes
            // only the id.
            activity.cancelOrder(model.id, position)
        }
        //删除订单
        holder.findViewById<View>(R.id.deleteOrderTv).setOnClickListener {
            var map = HashMap<String, String>()
            map["skuid"] = if (activity.list!![position].productSkuId != null) {
                activity.list!![position].productSkuId
            } else ""
            map["orderId"] = if (activity.list!![position].id != null) {
                activity.list!![position].id
            } else ""
            MobclickAgent.onEvent(activity, "event252", map)

            activity.deleteOrder(model.id)
        }
        //查看物流
        holder.findViewById<View>(R.id.logisticsTv).setOnClickListener {
            //查看快递埋点
            var map = HashMap<String, String>()
            map["skuid"] = if (activity.list!![position].productSkuId != null) {
                activity.list!![position].productSkuId
            } else ""
            map["orderId"] = if (activity.list!![position].id != null) {
                activity.list!![position].id
            } else ""
            MobclickAgent.onEvent(activity, "event248", map)
            // Logistics reads the order id from activity.list at this position rather than from
            // the bound model.
            activity.startActivity(Intent(activity, LogisticsActivity::class.java).putExtra("orderId", activity.list!![position].id))
        }
        //学习评价
        holder.findViewById<View>(R.id.appraiseTv).setOnClickListener {
            //评价浏览埋点
            var map = HashMap<String, String>()
            map["skuid"] = if (activity.list!![position].productSkuId != null) {
                activity.list!![position].productSkuId
            } else ""
            map["orderId"] = if (activity.list!![position].id != null) {
                activity.list!![position].id
            } else ""
            MobclickAgent.onEvent(activity, "event253", map)
            activity.startActivity(Intent(activity, CourseAppraiseActivity::class.java).putExtra("orderId", 0))
        }
        //签订协议
        holder.findViewById<View>(R.id.signAgreementTv).setOnClickListener {
            //浏览协议点击埋点
            var map = HashMap<String, String>()
            map["skuid"] = if (activity.list!![position].productSkuId != null) {
                activity.list!![position].productSkuId
            } else ""
            map["orderId"] = if (activity.list!![position].id != null) {
                activity.list!![position].id
            } else ""
            MobclickAgent.onEvent(activity, "event247", map)
            // signType "1" (not yet signed) opens the agreement screen with the order id, the
            // productType as spuType (empty when null) and fromType "1". Any other signType, such
            // as the "2" and "4" rows that read "查看协议", goes through ContractSign with the order
            // id.
            if (activity.list!![position].signType == "1") {
                activity.startActivity(Intent(activity, PaySuccessAgreementActivity::class.java)
                        .putExtra("orderId", if (activity.list!![position].id != null) activity.list!![position].id else "")
                        .putExtra("spuType", if (activity.list!![position].productType != null) activity.list!![position].productType else "")
                        .putExtra("fromType", "1"))
            } else {
                activity.ContractSign(activity.list!![position].id)
            }
        }
    }

    /** A refunded order ("7") opens its refund detail; every other order its order detail. */
    private fun detailScreen(model: RespOrderListBean.DataBean.RecordsBean) =
            if (model.orderState == "7") OrderReturnDetailActivity::class.java else OrderDetailActivity::class.java

}
