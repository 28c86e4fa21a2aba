/*
 * Handles the response of a presale order's activity-config request and fills the order detail
 * screen from it. On a response with code 0 and non-null data, it starts the activity's timer and
 * writes the deposit and balance texts. It then copies the payment window into the activity's
 * fields and lays out the balance section according to paymentTimeStatus. Any other response only
 * toasts its message. The caller supplies totalAmt, payAmt and payTime as ready-made strings, and
 * failures are ignored.
 */
package com.bellevex.JswApp.activitys

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.ActConfigBean
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * 活动订单详情 活动配置
 */
class SkuActivityConfigObserver(
    activity: OrderDetailActivity,
    private val totalAmt: String,
    private val payAmt: String,
    private val payTime: String
) : BaseObserver<ActConfigBean>(activity) {
    /**
     * Every UI step goes through activity?.run, so setting this to null makes later callbacks skip
     * all view updates.
     */
    var activity: OrderDetailActivity? = activity
    override fun onSuccess(wrapper: ActConfigBean?) {
        wrapper?.run {
            when {
                // The else branch covers both a non-zero code and a null data; a null wrapper does
                // nothing at all.
                code == 0 && data != null ->
                    data?.run config@{
                        activity?.run {
                            // The timer is started on each successful callback, before the payment
                            // window fields below are assigned.
                            this.initTimer()
                            // Builds the rule sentence, e.g. totalAmt "100", countLimit 50,
                            // multiplesFactor "2", payAmt "80" give
                            // "预定总价100元，前50名支付尾款定金2倍抵扣再减…元，尾款需付￥80元". Empty amounts fall back to
                            // "0" and an empty factor to "1".
                            findViewById<TextView>(R.id.textSSYContent).setText(
                                StringBuilder()
                                    .append("预定总价")
                                    .append(if (TextUtils.isEmpty(totalAmt)) "0" else totalAmt)
                                    .append("元，")
                                    .append("前")
                                    .append(
                                        if (TextUtils.isEmpty(countLimit.toString())) "0"
                                        else countLimit.toString()
                                    )
                                    .append("名支付尾款定金")
                                    .append(
                                        if (TextUtils.isEmpty(multiplesFactor)) "1"
                                        else multiplesFactor
                                    )
                                    .append("倍抵扣再减")
                                    .append(
                                        if (TextUtils.isEmpty(directReduction.toString()))
                                            "0"
                                        else
                                            ToolUtils.getRateStr(
                                                directReduction.toString()
                                            )
                                    )
                                    .append("元，")
                                    .append("尾款需付￥")
                                    .append(if (TextUtils.isEmpty(payAmt)) "0" else payAmt)
                                    .append("元")
                                    .toString()
                            )
                            // The deposit is shown in its ToolUtils.getRateStr form, while the
                            // balance below shows payAmt as passed.
                            findViewById<TextView>(R.id.textPrice).setText(
                                "定金 ￥" + if (TextUtils.isEmpty(deposit.toString())) "0" else ToolUtils.getRateStr(
                                    deposit.toString()
                                )
                            )
                            // payTime is inserted as passed, with no empty fallback, unlike the
                            // amounts.
                            findViewById<TextView>(R.id.textPriceTime).setText("定金已于${payTime}支付")
                            findViewById<TextView>(R.id.textPriceEnd).setText(
                                "尾款 ￥" + if (TextUtils.isEmpty(payAmt)) "0" else payAmt
                            )
                            // Null start and end times are stored as "" so the activity fields
                            // never hold null.
                            paymentStartTime = this@config.paymentStartTime ?: ""
                            actPayEndTime = this@config.paymentEndTime ?: ""
                            // The raw status is kept on the activity as well as used to pick the
                            // branch below; values other than 0, 1 and 2 leave the status views
                            // untouched.
                            paymentTimeStatus = this@config.paymentTimeStatus
                            when (this@config.paymentTimeStatus) {
                                0 -> {
                                    //未开始
                                    findViewById<TextView>(R.id.textStateEnd).setText(
                                        "未开始"
                                    )
                                    findViewById<TextView>(R.id.textStateEnd).setTextColor(
                                        ContextCompat.getColor(
                                            this@run,
                                            R.color.color_060606
                                        )
                                    )
                                    // This reads the config's paymentStartTime with the same ""
                                    // fallback stored above.
                                    findViewById<TextView>(R.id.textPriceTimeEnd).setText(
                                        "开始时间 " + (this@config.paymentStartTime ?: "")
                                    )
                                    // The shown total is payAmt plus the deposit, with the deposit
                                    // falling back to "0", e.g. "80" and "20" give 100 at the
                                    // precision set by the argument 2.
                                    findViewById<TextView>(R.id.textEndPrice).setText(
                                        BigDecimalUtils.add(
                                            payAmt,
                                            if (!TextUtils.isEmpty(deposit.toString()))
                                                deposit.toString()
                                            else "0", 2
                                        )
                                    )
                                    // The hint row is hidden in the not-started and in-progress
                                    // states and shown only when the activity has ended.
                                    findViewById<TextView>(R.id.textEndHint).visibility =
                                        View.GONE

                                }
                                // In progress: the status is drawn in green and the time line
                                // holds a countdown text.
                                1 -> {
                                    //进行中
                                    findViewById<TextView>(R.id.textStateEnd).setText(
                                        "正在进行"
                                    )
                                    findViewById<TextView>(R.id.textStateEnd).setTextColor(
                                        ContextCompat.getColor(
                                            this@run,
                                            R.color.color_3BC196
                                        )
                                    )

                                    //尾款倒计时
                                    findViewById<TextView>(R.id.textPriceTimeEnd).setText(
                                        "距结束时间：36:55:59"
                                    )
                                    // Same total as in the not-started branch: payAmt plus the
                                    // deposit.
                                    findViewById<TextView>(R.id.textEndPrice).setText(
                                        BigDecimalUtils.add(
                                            payAmt,
                                            if (!TextUtils.isEmpty(deposit.toString()))
                                                deposit.toString()
                                            else "0", 2
                                        )
                                    )
                                    findViewById<TextView>(R.id.textEndHint).visibility =
                                        View.GONE
                                }
                                // Ended: the status turns red, and the section switches to showing
                                // the amount actually paid.
                                2 -> {
                                    //已结束
                                    findViewById<TextView>(R.id.textStateEnd).setText(
                                        "活动结束"
                                    )
                                    findViewById<TextView>(R.id.textStateEnd).setTextColor(
                                        ContextCompat.getColor(
                                            this@run,
                                            R.color.color_ff6555
                                        )
                                    )

                                    //实付金额
                                    findViewById<TextView>(R.id.textEndHint).visibility =
                                        View.VISIBLE
                                    // Only this branch changes the textTv label; the other
                                    // branches never set it back.
                                    findViewById<TextView>(R.id.textTv).setText("实付金额：")
                                    findViewById<TextView>(R.id.textEndPrice).setText(
                                        BigDecimalUtils.add(
                                            payAmt,
                                            if (!TextUtils.isEmpty(deposit.toString()))
                                                deposit.toString()
                                            else "0", 2
                                        )
                                    )
                                    // Branches 0 and 1 set this view's text but never make it
                                    // visible again, so it stays hidden after this branch has run.
                                    findViewById<TextView>(R.id.textPriceTimeEnd).visibility =
                                        View.GONE
                                }
                            }
                        }

                    }
                else ->
                    wrapper.message?.run {
                        // A failed response with a null message gives no feedback.
                        activity?.toast(this)
                    }
            }
        }
    }

    /**
     * Request failures are swallowed: no toast and no change to the screen.
     */
    override fun onFail(e: ApiException?) {

    }
}
