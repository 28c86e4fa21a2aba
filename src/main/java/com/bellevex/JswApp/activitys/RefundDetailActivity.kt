/*
 * Shows the refund details for one order. The item list and the amount arrive through the route,
 * and the refund record is fetched by order id. initView registers with EventBus, injects the
 * route extras and binds an adapter to orderNowList. initData fills the summary, shows the first
 * item and then calls getRefundByOrderId. A successful response fills the refund views and stores
 * the record id in `id`. cancelRefund sends that id after the user confirms in the popup. On
 * success it posts CancelRefundEvent and closes the page, which also closes on
 * RefundSignSuccessEvent.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespOrderListBean
import com.bellevex.JswApp.entity.RespReturnOrderBean
import com.bellevex.JswApp.event.CancelRefundEvent
import com.bellevex.JswApp.event.RefundSignSuccessEvent
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.fragments.dialog.RefundBankPhoneFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.GlideSimpleLoader
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.luck.picture.lib.tools.ScreenUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_refund_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 同一订单的退款页面
 */
@Route(path = "/app/refund/RefundDetailActivity")
class RefundDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Refund record id, set only by a successful getRefundByOrderId; until then cancelRefund would
     * send the empty initial value.
     */
    var id: String = ""
    /**
     * Set from msgImg in getRefundByOrderId and passed to openImage when ivAdd is tapped.
     */
    var refundImg: String = ""//退款图片

    // 以下字段由 ARouter 根据 Intent 参数注入
    @JvmField
    var orderId: String? = ""
    /**
     * Only concatenated into tvPrice and forwarded to the record list; a null value prints as
     * "null" in the price text.
     */
    @JvmField
    var payAmt: String? = ""
    @JvmField
    var courseNum: String? = ""
    /**
     * Full item list from the route; it can be null when the extra is absent, and it is forwarded
     * unchanged to the record list screen.
     */
    @JvmField
    var orderItemList: ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? = ArrayList()
    /**
     * The same list instance the adapter was built with; it holds either only the first item or
     * all items, depending on moreMOde.
     */
    var orderNowList = ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>()
    /**
     * 0 means collapsed (first item only), 1 means expanded (all items); flipped on each ivMore
     * tap.
     */
    var moreMOde = 0
    private var course_adapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? = null
    private var customeDialog: CustomWaitDialog? = null
    /**
     * Kept in a field so the popup's own click listener can dismiss it.
     */
    private var popWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_refund_detail
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // Copies the orderId, payAmt, courseNum and orderItemList extras from the Intent into the
        // fields above; they keep their initial values until this runs.
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        // openImage dereferences iwHelper with !!, so it can only be called after this assignment.
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        rvGift.layoutManager = LinearLayoutManager(this)
        course_adapter = object : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>(orderNowList, R.layout.item_order_refund_course_lesson, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?, position: Int) {
                // Loads the item picture with 5f rounded corners; a null picture URL is passed on
                // as an empty string.
                GlideImageLoader().displayRoundedCornersTransformation(this@RefundDetailActivity, holder?.findViewById(R.id.ivCourse) as ImageView, bean?.productSkuPicture ?: "", 5f, RoundedCornersTransformation.CornerType.ALL)
                holder?.text(R.id.tvCourseName, if (bean?.skuName == null) "" else bean.skuName)
                // The "已选：" prefix is added only when valText is non-null; otherwise the row is
                // blank.
                holder?.text(R.id.tvCourseSelect, if (bean?.valText != null) "已选：" + bean?.valText else "")
                // Any item whose itemType is not "1", including a null itemType, gets the tag;
                // addTagToTextView replaces the name text set two lines above with name plus tag
                // image.
                if (bean?.itemType != "1") {
                    addTagToTextView(holder?.findViewById(R.id.tvCourseName) as TextView, bean?.skuName, "赠品")
                }
            }

        }
        rvGift.adapter = course_adapter
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        tvRecord.setOnClickListener(this)
        ivMore.setOnClickListener(this)
        ivAdd.setOnClickListener(this)
        tvBankPhone.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
    }

    override fun initData() {
        // With courseNum "3" this reads "共3件商品 实付："; the amount goes into tvPrice.
        tvNumber.text = "共" + courseNum + "件商品" + " 实付："
        tvPrice.text = "￥$payAmt"
        // With a null or empty list, orderNowList stays empty and ivMore keeps the visibility from
        // the layout.
        if (!orderItemList.isNullOrEmpty()) {
            orderNowList.clear()
            orderNowList.add(orderItemList!![0])
            course_adapter?.refresh(orderNowList)
            // The expand button appears only when there is more than one item, so the ivMore
            // handler never sees a null or single-item list.
            if (orderItemList!!.size > 1) {
                ivMore.visibility = View.VISIBLE
            } else {
                ivMore.visibility = View.GONE
            }
        }
        // The refund record is requested whether or not any items were passed in.
        getRefundByOrderId()
    }


    override fun onClick(v: View?) {
        ToolUtils.HideKeyboard(v)
        // Taps that come too soon after the previous one are dropped, after the keyboard has
        // already been hidden.
        if (ButtonUtils.isFastDoubleClick()) return
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }

            R.id.tvRecord -> {//售后记录
                // Passes the same four route values on to the record list screen.
                ARouter.getInstance().build("/app/refund/RefundRecordListActivity")
                        .withString("orderId", orderId)
                        .withParcelableArrayList("orderItemList", orderItemList)
                        .withString("payAmt", payAmt)
                        .withString("courseNum", courseNum).navigation()
            }

            R.id.ivMore -> {//更多
                // Example with three items: the first tap sets mode 1 and shows all three rows,
                // and the second tap sets mode 0 and shows only the first again.
                if (moreMOde == 0) {
                    moreMOde = 1
                    ivMore.setImageResource(R.drawable.icon_refund_ews)
                    orderNowList.clear()
                    orderNowList.addAll(orderItemList!!)
                    course_adapter?.refresh(orderNowList)
                } else {
                    moreMOde = 0
                    ivMore.setImageResource(R.drawable.icon_more_ew)
                    orderNowList.clear()
                    orderNowList.add(orderItemList!![0])
                    course_adapter?.refresh(orderNowList)
                }
            }
            R.id.ivAdd -> {//退款照片

                // The viewer opens from ivAdd itself, with refundImg as the only image.
                openImage(refundImg, ivAdd)//点击查看

            }
            R.id.tvBankPhone -> {//联系银行
                // Opens a new dialog fragment each time, under the tag "RefundBankPhoneFragment".
                RefundBankPhoneFragment().newInstance().show(supportFragmentManager, "RefundBankPhoneFragment")
            }
            R.id.tvCancel -> {//取消申请
                // Cancellation runs only after the user confirms in the popup.
                showSureOrCancelPop()
            }
        }
    }

    private fun getRefundByOrderId() {
        // The request runs on the io scheduler, results arrive on the main thread, and the
        // subscription ends at DESTROY so no view is touched after the activity is destroyed.
        RetrofitFactory.getFactory().createService()
                .getRefundByOrderId(orderId).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespReturnOrderBean>(this@RefundDetailActivity) {
                    override fun onSuccess(data: RespReturnOrderBean?) {
                        // A null response body is ignored and leaves every view unchanged.
                        val respReturnOrderBean = data ?: return
                        when (respReturnOrderBean.code) {
                            0 -> {
                                val bean = respReturnOrderBean.data
                                if (bean != null) {
                                    // A null or blank id becomes "", which is what cancelRefund
                                    // would then send.
                                    id = if (bean.id.isNullOrBlank()) "" else bean.id
                                    tvOrderId.text = if (bean.id.isNullOrBlank()) "" else bean.id
                                    // Both rows are hidden first so that only the status branch
                                    // below decides whether they show.
                                    llReason.visibility = View.GONE
                                    llCancel.visibility = View.GONE

                                    // Statuses "1" to "6" show the cancel row, while "7", "8", "9"
                                    // and unknown values leave it hidden; "1" also shows a
                                    // non-blank rejectReason.
                                    when (bean.status) {
                                        "1" -> {
                                            llCancel.visibility = View.VISIBLE
                                            if (!bean.rejectReason.isNullOrBlank()) {
                                                llReason.visibility = View.VISIBLE
                                                tvBackReason.text = bean.rejectReason
                                            }
                                        }
                                        "2" -> {
                                            llCancel.visibility = View.VISIBLE
                                        }
                                        "3" -> {
                                            llCancel.visibility = View.VISIBLE
                                        }
                                        "4" -> {
                                            llCancel.visibility = View.VISIBLE
                                        }
                                        "5" -> {
                                            llCancel.visibility = View.VISIBLE
                                        }
                                        "6" -> {
                                            llCancel.visibility = View.VISIBLE
                                        }
                                        "7" -> {
                                        }
                                        "8" -> {
                                        }
                                        "9" -> {
                                        }

                                    }
                                    // Any value outside "1" to "5" leaves tvRefundState with its
                                    // previous text.
                                    when (bean.refundRightShowStatus) {
                                        "1" -> tvRefundState.text = "退款信息待完善"
                                        "2" -> tvRefundState.text = "退款审核中"
                                        "3" -> tvRefundState.text = "退款待打款"
                                        "4" -> tvRefundState.text = "退款已打款"
                                        "5" -> tvRefundState.text = "退款失败"
                                    }
                                    // Way "1" hides the payee block and way "2" shows it; any
                                    // other value leaves tvRefundMode and llPerson as they were.
                                    if (bean.refundWay == "1") {
                                        tvRefundMode.text = "原路退回"
                                        llPerson.visibility = View.GONE
                                    } else if (bean.refundWay == "2") {
                                        tvRefundMode.text = "指定账号"
                                        llPerson.visibility = View.VISIBLE
                                    }


                                    tvRefundMoney.text = if (bean.refundAmt.isNullOrBlank()) "" else bean.refundAmt//退款金额
                                    tvRefundBook.text = if (bean.bookWayDesc.isNullOrBlank()) "" else bean.bookWayDesc//退书
                                    tvRefundInvoice.text = if (bean.billWayDesc.isNullOrBlank()) "" else bean.billWayDesc//退发票
                                    tvName.text = if (bean.payeeName.isNullOrBlank()) "" else bean.payeeName//持卡人

                                    tvBankName.text = if (bean.receiveBank.isNullOrBlank()) "" else bean.receiveBank//银行卡种类
                                    // Province and city are joined without a separator, so "A" and
                                    // "B" give "AB"; a blank part just drops out.
                                    tvCity.text = StringBuffer().append(if (bean.branchBankProvice.isNullOrBlank()) "" else bean.branchBankProvice).append(if (bean.branchBankCity.isNullOrBlank()) "" else bean.branchBankCity).toString()//地址
                                    tvBankLessonName.text = if (bean.branchBank.isNullOrBlank()) "" else bean.branchBank//支行
                                    tvBankNumber.text = if (bean.bankNo.isNullOrBlank()) "" else bean.bankNo//卡号

                                    tvBookNumber.text = if (bean.bookSendBackExpressNo.isNullOrBlank()) "" else bean.bookSendBackExpressNo
                                    tvInvoiceNumber.text = if (bean.invoiceSendBackExpressNo.isNullOrBlank()) "" else bean.invoiceSendBackExpressNo

                                    if (!bean.isdiffer.isNullOrBlank() && bean.isdiffer == "1") {//判断是否是非本支行
                                        llRefundPicture.visibility = View.GONE
                                    } else {
                                        llRefundPicture.visibility = View.VISIBLE
                                    }

                                    // The returned-book row and its divider show only for bookWay
                                    // "4" or "5".
                                    if (!bean.bookWay.isNullOrBlank() && (bean.bookWay == "4" || bean.bookWay == "5")) {//判断是否包含退书
                                        llBook.visibility = View.VISIBLE
                                        viewLineBook.visibility = View.VISIBLE
                                    } else {
                                        llBook.visibility = View.GONE
                                        viewLineBook.visibility = View.GONE
                                    }

                                    // The invoice row shows only when billWay equals "2"; null,
                                    // blank and every other value hide it.
                                    if (bean.billWay.isNullOrBlank() || bean.billWay != "2") {//判断是否包含纸质发票
                                        llInvoice.visibility = View.GONE
                                    } else {
                                        llInvoice.visibility = View.VISIBLE
                                    }

                                    // Without an image the row is hidden and ivAdd returns to the
                                    // add icon; with one, the URL is stored for openImage and
                                    // loaded with 3f corners.
                                    if (bean.msgImg.isNullOrBlank()) {
                                        refundImg = ""
                                        ivAdd.setImageResource(R.drawable.icon_add_pic)
                                        llRefundPicture.visibility = View.GONE
                                    } else {
                                        refundImg = bean.msgImg
                                        GlideImageLoader().displayRoundedCornersTransformation(this@RefundDetailActivity, ivAdd, refundImg, 3f, RoundedCornersTransformation.CornerType.ALL)
                                        llRefundPicture.visibility = View.VISIBLE
                                    }


                                    if (bean.agreementContent != null) {
                                        tvSmsContent.text = bean.agreementContent
                                    } else {
                                        tvSmsContent.text = ""
                                    }

                                }

                            }
                            else -> {
                                // A non-zero code shows the server message when it is non-blank;
                                // the views keep their earlier content.
                                if (!respReturnOrderBean.message.isNullOrBlank()) {
                                    toast(respReturnOrderBean!!.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    private fun cancelRefund() {
        // Sends the stored refund record id, not orderId, with the same threading and lifecycle
        // binding as getRefundByOrderId.
        RetrofitFactory.getFactory().createService()
                .cancelRefund(id).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this@RefundDetailActivity) {
                    override fun onSuccess(data: RespBaseInfo?) {
                        when (data?.code) {
                            0 -> {
                                toast("取消成功")
                                // The event is posted before finish so its subscribers are told
                                // while this page closes.
                                EventBus.getDefault().post(CancelRefundEvent())
                                finish()
                            }
                            else -> {
                                // Any other code shows the message if there is one, and the page
                                // stays open.
                                if (!data?.message.isNullOrBlank()) {
                                    toast(data!!.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    private fun showSureOrCancelPop() {
        // A new window is built on every call; the listener tells the two buttons apart by the
        // clicked view's id.
        popWindow = ChooseNormalWindow(this, "取消退款后本平台将继续为您提供优质的课程服务，请您确认", "取消", ContextCompat.getColor(this, R.color.color_333333), "确定", ContextCompat.getColor(this, R.color.color_FF4E00), false, View.OnClickListener { it ->
            when (it.id) {
                2131297188 -> {//取消
                    popWindow?.dismiss()
                }
                2131297664 -> {//确定
                    // The request starts and the popup closes at once; the result is handled later
                    // in cancelRefund's observer.
                    cancelRefund()
                    popWindow?.dismiss()
                }
            }
        })
        // Centred on ll_parent with no offset.
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)

    }

    private var iwHelper: ImageWatcherHelper? = null
    /**
     * Shows a single image: the sparse array maps position 0 to the tapped view, and the list
     * holds that one URI.
     */
    fun openImage(imageUrl: String, imageView: ImageView) {
        val imageViewSparseArray = SparseArray<ImageView>()
        imageViewSparseArray.put(0, imageView)
        val arrayList = ArrayList<Uri>()
        arrayList.add(Uri.parse(imageUrl))
        iwHelper!!.show(imageView, imageViewSparseArray, arrayList)
    }

    /**
     * 给TextView的后面添加标签
     */
    fun addTagToTextView(target: TextView, title: String?, tag: String) {

        // A null or empty title becomes "", so only the tag is shown.
        val titleText = if (TextUtils.isEmpty(title)) "" else title!!
        // Example: title "语文" and tag "赠品" give "语文赠品", and the span below covers indices 2 to 4.
        val text = titleText + tag
        // The tag is built as an off-screen view, drawn into a bitmap and placed in the text as an
        // image span.
        val linearLayout = LinearLayout(this)
        val textView = TextView(this)
        textView.text = tag
        textView.setBackground(resources.getDrawable(R.drawable.icon_gift_reefda))
        textView.textSize = 10f
        textView.setTextColor(Color.parseColor("#ffffff"))
        textView.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ff19d6bd)
        textView.includeFontPadding = false
        // 6dp of horizontal padding and a fixed height of 17dp for the tag pill.
        textView.setPadding(ScreenUtils.dip2px(this, 6f), 0, ScreenUtils.dip2px(this, 6f), 0)
        textView.setHeight(ScreenUtils.dip2px(this, 17f))
        textView.setGravity(Gravity.CENTER_VERTICAL)

        val linearLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A 6dp left margin separates the tag from the title, and a 3dp bottom margin is set as
        // well.
        linearLayoutParams.setMargins(ScreenUtils.dip2px(this, 6f), 0, 0, ScreenUtils.dip2px(this, 3f))
        linearLayout.addView(textView, linearLayoutParams)


        linearLayout.setDrawingCacheEnabled(true)
        // The view is measured with no limits and laid out 9dp wider than the measured tag, at the
        // tag's measured height, so the drawing cache has a size.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        linearLayout.layout(0, 0, textView.getMeasuredWidth() + ScreenUtils.dip2px(this, 9f), textView.getMeasuredHeight())

        // The cache is copied into its own bitmap before it is destroyed, so the span keeps a
        // bitmap that is still valid.
        val bitmap = Bitmap.createBitmap(linearLayout.getDrawingCache())
        linearLayout.destroyDrawingCache()
        val imageSpan = ImageSpan(this, bitmap)
        val ss = SpannableStringBuilder(text)
        // The image replaces the tag characters in the display, while the plain text still holds
        // them.
        ss.setSpan(imageSpan, titleText.length, text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        target.setText(ss)
    }

    /**
     * Delivered on the main thread and closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefundSignSuccessEvent(refundSignSuccessEvent: RefundSignSuccessEvent) {
        finish()//关闭当前页
    }


    override fun onDestroy() {
        // Matches the register call in initView, so events stop arriving once the page is gone.
        EventBus.getDefault().unregister(this)
        customeDialog?.dismiss()
        super.onDestroy()
    }


}
