/*
 * Shows the detail screen for a refunded order: it reads an order id from the launching intent,
 * fetches the order, and fills a product list, the refund status, amounts, dates, refund channel
 * and any remittance voucher images. The order request runs first; its success callback builds the
 * product adapter and then starts a chain of requests through wholeUrl that turns each voucher
 * file name into a URL, one at a time. pictureList, pictureAllList and imageList are shared
 * between that chain, the horizontal thumbnail adapter and the full-screen image viewer. The wait
 * dialog brackets the order request and is also dismissed when the activity is destroyed.
 */
package com.bellevex.JswApp.activitys

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.R
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.OrderDetailBean
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.GlideSimpleLoader
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_order_return_detail.*

class OrderReturnDetailActivity : BaseActivity() {

    // Loading dialog shown while the order request is in flight; it is dismissed on success, on
    // failure and in onDestroy.
    private var customeDialog: CustomWaitDialog? = null
    // Stays empty unless the intent carries "orderId"; it is also sent with the copy analytics
    // event.
    var orderId: String = ""
    var spuType: String = ""
    var skuId: String = ""
    // Backing list for the product adapter; it is cleared and refilled in place before that
    // adapter is attached.
    var orderList: MutableList<OrderDetailBean.Data.OrderItemList> = ArrayList()
    // Voucher file names, in the order they were sent to wholeUrl.
    var pictureList: ArrayList<String> = ArrayList()
    // Resolved voucher URLs in the same order as pictureList; this same list instance backs the
    // thumbnail adapter.
    var pictureAllList: ArrayList<String> = ArrayList()

    // Full-screen image viewer, created in initView and used by thumbnail taps.
    private var iwHelper: ImageWatcherHelper? = null

    var adapter: BaseRecyclerAdapter<String>? = null
    // Uris of the resolved voucher URLs, added alongside pictureAllList; the viewer pages through
    // this list.
    var imageList = ArrayList<Uri>()

    override fun getContentView(): Int {
        return R.layout.activity_order_return_detail
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this)
        title = ("订单详情")
        isVisibleBack(true, 0)

        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())

        val manager = LinearLayoutManager(this)
        // Voucher thumbnails scroll sideways in a single row.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        imgRv.layoutManager = manager

        // Thumbnails are read-only here, so each row's delete icon is hidden.
        adapter = object : BaseRecyclerAdapter<String>(pictureAllList, R.layout.item_pay_upload,null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(this@OrderReturnDetailActivity, holder?.findViewById(2131297528) as ImageView, model, 5f, RoundedCornersTransformation.CornerType.ALL)
                holder!!.findViewById(R.id.deleteIv).visibility = View.GONE
                holder!!.findViewById(R.id.imgRl).setOnClickListener {
                    val iv = holder!!.findViewById(2131297528) as ImageView
                    // Only the tapped view is registered, keyed by its adapter position, so the
                    // viewer can animate from that thumbnail while still paging through all of
                    // imageList.
                    val array: SparseArray<ImageView> = SparseArray()
                    array.put(position, iv)
                    iwHelper!!.show(iv, array, imageList!!)
                }
            }

        }
        imgRv.adapter = adapter
    }

    override fun initListener() {
        copyTv.setOnClickListener(this)
    }

    override fun initData() {
        // Without the extra, no request is made and the screen keeps its layout defaults.
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")!!
            orderDetail(orderId)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Copies the refund number shown on screen, which is filled from refundOutNum and is
            // empty when that field is null, after logging an analytics event with the order id.
            R.id.copyTv ->{
                val map: MutableMap<String, String> = HashMap()
                map.put("orderId", orderId)
                MobclickAgent.onEvent(this,"event283",map)

                ToolUtils.copy(returnNumberTv.text.toString(), this)
            }
        }
    }

    private fun orderDetail(orderId: String) {
        customeDialog?.show()
        // The request runs on the io scheduler and its callbacks run on the main thread, so views
        // can be set directly; bindToLifecycle ties the subscription to this activity's lifecycle.
        RetrofitFactory.getFactory().createService()
            .getUserOrder(orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<OrderDetailBean>(this) {
                // The dialog is dismissed at the end whatever branch runs, including a null body
                // or a non-zero code.
                override fun onSuccess(orderDetailBean : OrderDetailBean?) {
                    if (orderDetailBean != null) {
                        if (orderDetailBean.code == 0 && orderDetailBean.data != null) {
                            skuId = orderDetailBean.data.productSkuId

                            // The product list is only built when the order has at least one item;
                            // otherwise productRl is left without an adapter.
                            if (orderDetailBean.data.orderItemList != null && orderDetailBean.data.orderItemList.isNotEmpty()) {
                                orderList.clear()
                                orderList.addAll(orderDetailBean.data.orderItemList)

                                if (orderDetailBean.data.productType != null) {
                                    spuType = orderDetailBean.data.productType
                                }

                                val manager = LinearLayoutManager(this@OrderReturnDetailActivity)
                                manager.isSmoothScrollbarEnabled = true
                                manager.isAutoMeasureEnabled = true
                                productRl.layoutManager = manager
                                productRl.setHasFixedSize(true)
                                // Built with orderList, which was just refilled, so rows reflect
                                // this response.
                                productRl.adapter = object : BaseRecyclerAdapter<OrderDetailBean.Data.OrderItemList>(orderList, R.layout.item_order_detail_lesson,null) {
                                    override fun onBindViewHolder(holder: SmartViewHolder?, model: OrderDetailBean.Data.OrderItemList?, position: Int) {
                                        GlideImageLoader().displayRoundedCornersTransformation(this@OrderReturnDetailActivity, holder?.findViewById(R.id.img) as ImageView,
                                            model?.productSkuPicture, 5f, RoundedCornersTransformation.CornerType.ALL)

                                        // Row 0 shows the selection line at the top and hides the
                                        // order-number title; every later row does the reverse.
                                        if (position == 0) {
                                            holder!!.findViewById(R.id.orderNumTitleTv).visibility = View.GONE
                                            holder!!.findViewById(R.id.selectSubjectTopTv).visibility = View.VISIBLE
                                        } else {
                                            holder!!.findViewById(R.id.orderNumTitleTv).visibility = View.VISIBLE
                                            holder!!.findViewById(R.id.selectSubjectTopTv).visibility = View.GONE
                                        }

                                        // A non-empty skuName sets the top selection text, whose
                                        // visibility comes from the position rule above, and hides
                                        // the hint views; an empty or null skuName hides the top
                                        // text even on row 0 and shows the hints.
                                        if (!model?.skuName.isNullOrEmpty()) {
                                            // A null valText still shows the prefix label alone.
                                            holder!!.text(R.id.selectSubjectTopTv,if (model?.valText != null) {"已选：" + model?.valText} else {"已选："})
                                            holder!!.findViewById(R.id.selectSubjectTv).visibility = View.GONE
                                            holder!!.findViewById(R.id.subjectHintTv).visibility = View.GONE
                                        } else {
                                            holder!!.findViewById(R.id.selectSubjectTopTv).visibility = View.GONE
                                            holder!!.findViewById(R.id.selectSubjectTv).visibility = View.VISIBLE
                                            holder!!.findViewById(R.id.subjectHintTv).visibility = View.VISIBLE
                                        }

                                        if (model?.skuName != null) {
                                            holder!!.text(R.id.productSkuTv, model?.skuName)
                                        }

                                        // Resend and courier controls never appear on this screen.
                                        holder!!.findViewById(R.id.reSendTv).visibility = View.GONE
                                        holder!!.findViewById(R.id.courierIv).visibility = View.GONE
                                    }

                                }
                            }

                            // Only the first refund entry is read; later entries are ignored.
                            if (orderDetailBean.data.refundList != null && orderDetailBean.data.refundList.isNotEmpty()) {
                                if (orderDetailBean.data.refundList[0] != null) {
                                    if (orderDetailBean.data.refundList[0].status != null) {
                                        // Status codes "0" to "3" each get their own label; any
                                        // other code, and a null status below, fall back to the
                                        // same label as "0".
                                        when (orderDetailBean.data.refundList[0].status) {
                                            "0" -> {
                                                payTypeTopTv.text = "待退款"
                                            }
                                            "1" -> {
                                                payTypeTopTv.text = "退款中"
                                            }
                                            "2" -> {
                                                payTypeTopTv.text = "退款成功"
                                            }
                                            "3" -> {
                                                payTypeTopTv.text = "退款失败"
                                            }
                                            else -> {
                                                payTypeTopTv.text = "待退款"
                                            }
                                        }
                                    }else {
                                        payTypeTopTv.text = "待退款"
                                    }

                                    // The amount is shown twice with a currency sign; a null
                                    // amount gives empty text in both views.
                                    moneyTv.text = if (orderDetailBean.data.refundList[0].amount != null) {"￥" + orderDetailBean.data.refundList[0].amount} else {""}
                                    returnMoneyTv.text = if (orderDetailBean.data.refundList[0].amount != null) {"￥" + orderDetailBean.data.refundList[0].amount} else {""}
                                    payReasonTv.text = if (orderDetailBean.data.refundList[0].refundNote != null) {orderDetailBean.data.refundList[0].refundNote} else {""}
                                    returnNumberTv.text = if (orderDetailBean.data.refundList[0].refundOutNum != null) {orderDetailBean.data.refundList[0].refundOutNum} else {""}
                                    applyTimeTv.text = if (orderDetailBean.data.refundList[0].insertDate != null) {orderDetailBean.data.refundList[0].insertDate} else {""}
                                    passTimeTv.text = if (orderDetailBean.data.refundList[0].auditDate != null) {orderDetailBean.data.refundList[0].auditDate} else {""}
                                    payTimeTv.text = if (orderDetailBean.data.refundList[0].refundTime != null) {orderDetailBean.data.refundList[0].refundTime} else {""}

                                    // Known pay codes map to fixed labels, an unknown code is
                                    // appended to the same prefix, and a null payType leaves the
                                    // view unchanged.
                                    if (orderDetailBean.data.payType != null) {
                                        when (orderDetailBean.data.payType) {
                                            "JD" -> {
                                                returnPayTypeTv.text = "退回京东"
                                            }
                                            "WX" -> {
                                                returnPayTypeTv.text = "退回微信"
                                            }
                                            "ZFB" -> {
                                                returnPayTypeTv.text = "退回支付宝"
                                            }
                                            "APPLE" -> {
                                                returnPayTypeTv.text = "退回苹果"
                                            }
                                            else -> {
                                                returnPayTypeTv.text = "退回" + orderDetailBean.data.payType
                                            }
                                        }
                                    }

                                    // The voucher section shows only when remitterVoucher is
                                    // present; it holds one or more file names joined by commas.
                                    if (orderDetailBean.data.remitVoucher != null && orderDetailBean.data.remitVoucher.remitterVoucher != null) {
                                        voucherLl.visibility = View.VISIBLE
                                        // Both lists are cleared before the chain starts so a
                                        // repeated load does not add onto earlier entries.
                                        pictureAllList.clear()
                                        pictureList.clear()
                                        if (orderDetailBean.data.remitVoucher.remitterVoucher.contains(",")) {
                                            var imgList = orderDetailBean.data.remitVoucher.remitterVoucher.split(",") as ArrayList<String>
                                            // The first name starts the chain; wholeUrl removes it
                                            // from imgList itself before requesting the next one.
                                            wholeUrl(orderDetailBean.data.remitVoucher.remitterVoucher.split(",")[0], imgList)
                                        } else {
                                            // A value with no comma is a single name, wrapped in a
                                            // one-element list so wholeUrl can use the same
                                            // removal logic.
                                            var imgList = ArrayList<String>()
                                            imgList.add(orderDetailBean.data.remitVoucher.remitterVoucher)
                                            wholeUrl(orderDetailBean.data.remitVoucher.remitterVoucher, imgList)
                                        }
                                    } else {
                                        pictureAllList.clear()
                                        pictureList.clear()
                                        voucherLl.visibility = View.GONE
                                    }
                                }
                            }
                        } else {
                            // A non-zero code or missing data shows the server message as a toast,
                            // if there is one.
                            if (orderDetailBean.message != null) {
                                toast(orderDetailBean.message)
                            }
                        }
                    }
                    customeDialog?.dismiss()
                }

                // On failure only the dialog is closed; no fields are filled.
                override fun onFail(e: ApiException?) {
                    customeDialog?.dismiss()
                }

            })
    }

    // Resolves the voucher file names to full URLs one by one, taking the head of imgList each time
    fun wholeUrl(filePath: String, imgList: ArrayList<String>) {
        // Worked example: for "a,b" imgList starts as [a, b]; this call records a and leaves [b];
        // on success the URL for a is added and wholeUrl(b, [b]) runs, which leaves []; after b's
        // URL arrives the list is empty and the chain stops.
        pictureList.add(filePath)
        imgList.removeAt(0)
        // Each lookup starts only after the previous one succeeds, so pictureAllList and imageList
        // stay in the same order as the names.
        RetrofitFactory.getFactory().createService()
            .wholeUrl(filePath)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(this){
                override fun onSuccess(respWholeUrlBean: RespQrCodeBean?) {
                    if (respWholeUrlBean != null) {
                        if (respWholeUrlBean.code == 0 && respWholeUrlBean.data != null) {
                            // The adapter is refreshed after every URL, so thumbnails appear one
                            // by one as they resolve.
                            pictureAllList.add(respWholeUrlBean.data)
                            imageList.add(Uri.parse(respWholeUrlBean.data))
                            adapter?.refresh(pictureAllList)
                            if (imgList.isNotEmpty()) {
                                wholeUrl(imgList[0], imgList)
                            }
                        } else {
                            if (respWholeUrlBean.message != null) {
                                toast(respWholeUrlBean.message)
                            }
                        }
                    }
                }

                // A failed lookup also ends the chain silently; names already resolved stay on
                // screen.
                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to the window of a
        // destroyed activity.
        customeDialog?.dismiss()
        super.onDestroy()
    }

}
