/*
 * Shows an order's refund request and lets the user fill in its payee, bank and return-shipment
 * details, then submit or cancel it. ARouter fills the order fields in initView, and initData uses
 * them to fill the product list and header, start parsing the province/city tree on a single
 * background thread, and request the refund record by order id. That response decides which form
 * sections are visible, prefills the form, and stores the refund id in id, which both submission
 * and cancellation send later. The submit checks in onClick cover only the sections that response
 * left visible. A successful submit or cancel posts an EventBus event and then finishes the
 * activity.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideEngine
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.entity.AddressBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespOrderListBean
import com.bellevex.JswApp.entity.RespReturnOrderBean
import com.bellevex.JswApp.entity.UserAddressBean
import com.bellevex.JswApp.event.CancelRefundEvent
import com.bellevex.JswApp.event.SubmitRefundEvent
import com.bellevex.JswApp.fragments.dialog.RefundBankPhoneFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import com.luck.picture.lib.tools.ScreenUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_refund_submit.*

import org.greenrobot.eventbus.EventBus

import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.Glide.GlideImageLoader

@Route(path = "/app/refund/RefundSubmitActivity")
class RefundSubmitActivity : BaseActivity(), View.OnClickListener {
    /**
     * The confirmation popup for cancelling the refund. It is kept in a field so that the popup's
     * own click lambda can dismiss it.
     */
    private var popWindow: ChooseNormalWindow? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Created in initView and dismissed in onDestroy.
     */
    private var customeDialog: CustomWaitDialog? = null
    /**
     * 0 means only the first order item is listed and 1 means all of them are. Tapping ivMore
     * switches between the two and swaps its icon.
     */
    var moreMOde = 0
    /**
     * The one worker thread that getAddress uses to parse the address JSON. onDestroy calls
     * shutdownNow on it, so no queued task starts after the activity is gone.
     */
    private val mSingleThreadService: ExecutorService = Executors.newSingleThreadExecutor()
    override fun getContentView(): Int {
        return R.layout.activity_refund_submit
    }

    /**
     * Filled from the "orderId" extra by ARouter's inject call in initView. Until that call runs
     * it keeps the default value. It is used to fetch the refund record and is passed on to the
     * record list screen.
     */
    @Autowired
    @JvmField
    var orderId: String = ""

    @Autowired
    @JvmField
    var payAmt: String? = ""

    /**
     * Set from the response's refundAmt, becoming "0" when that value is blank. The on-screen
     * amount in tvRefundMoney is set separately and shows "" in that case.
     */
    var refundAmt: String = ""

    @Autowired
    @JvmField
    var courseNum: String? = ""

    /**
     * The full list of the order's items, injected by ARouter. orderNowList below holds the part
     * of it that is actually displayed.
     */
    @Autowired
    @JvmField
    var orderItemList: ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean> = ArrayList()
    /**
     * The list backing the adapter. It holds either just the first element of orderItemList or all
     * of its elements, depending on moreMOde.
     */
    var orderNowList: ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean> = ArrayList()
    override fun initView() {
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        rvGift.setLayoutManager(LinearLayoutManager(this))
        // The adapter binds orderNowList. Each row shows a rounded image, the item's name and,
        // when present, the selected option text.
        courseAdapter = object : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>(orderNowList, R.layout.item_order_refund_course_lesson, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?, position: Int) {
                // A null productSkuPicture is passed as "", so the item is shown without an image.
                GlideImageLoader().displayRoundedCornersTransformation(this@RefundSubmitActivity, holder?.findViewById(R.id.ivCourse) as ImageView, bean?.productSkuPicture ?: "", 5f, RoundedCornersTransformation.CornerType.ALL)
                holder?.text(R.id.tvCourseName, bean?.skuName ?: "")
                // When valText is present, it is shown with the prefix "已选：" ("selected:").
                // Otherwise the row shows nothing here.
                holder?.text(R.id.tvCourseSelect, if (bean?.valText != null) "已选：" + bean?.valText else "")
                // Every item whose type is anything other than "1" gets the 赠品 (gift) tag. This
                // call replaces the plain name set just above with a styled name plus an image
                // tag.
                if (bean?.getItemType() != "1"){
                    addTagToTextView(holder?.findViewById(R.id.tvCourseName) as TextView, bean!!.skuName?:"", "赠品")
                }
            }
        }
        rvGift.setAdapter(courseAdapter)
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        tvRecord.setOnClickListener(this)
        ivMore.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        llAddress.setOnClickListener(this)
        tvBankPhone.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
    }

    /**
     * payAmt and courseNum come from the injected extras and are joined straight into the header
     * text.
     */
    override fun initData() {
        getAddress()
        tvNumber.setText("共" + courseNum + "件商品 实付：")
        tvPrice.text = "￥" + payAmt
        // At first only the first item is shown. The expand arrow ivMore becomes visible only when
        // there are two or more items. An empty list skips this block, which leaves the adapter
        // empty.
        if (!orderItemList.isNullOrEmpty()) {
            orderNowList.clear()
            orderNowList.add(orderItemList.get(0))
            courseAdapter?.refresh(orderNowList)
            if (orderItemList.size > 1) {
                ivMore.visibility = View.VISIBLE
            } else {
                ivMore.visibility = View.GONE
            }
        }
        // This request runs last. Its response sets the visibility of each form section and
        // prefills the fields.
        getRefundByOrderId()
    }

    /**
     * The keyboard is hidden on every click. The click is then dropped whenever
     * ButtonUtils.isFastDoubleClick reports true, so a rapid second tap cannot submit or cancel
     * twice.
     */
    override fun onClick(view: View?) {
        ToolUtils.HideKeyboard(view)
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (view?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.tvRecord -> {//退款记录
                // Opens the refund record list and passes it the same order data this screen
                // received.
                ARouter.getInstance().build("/app/refund/RefundRecordListActivity")
                        .withString("orderId", orderId)
                        .withParcelableArrayList("orderItemList", orderItemList)
                        .withString("payAmt", payAmt)
                        .withString("courseNum", courseNum)
                        .navigation()
            }
            // Example with 3 order items: mode 0 shows 1 row, a tap switches to mode 1 and shows 3
            // rows, and another tap goes back to 1 row. initData makes ivMore visible only when
            // the list holds more than one item.
            R.id.ivMore -> {
                if (moreMOde == 0) {
                    moreMOde = 1
                    ivMore.setImageResource(R.drawable.icon_refund_ews)
                    orderNowList.clear()
                    orderNowList.addAll(orderItemList)
                    courseAdapter?.refresh(orderNowList)
                } else {
                    moreMOde = 0
                    ivMore.setImageResource(R.drawable.icon_more_ew)
                    orderNowList.clear()
                    orderNowList.add(orderItemList.get(0))
                    courseAdapter?.refresh(orderNowList)
                }
            }
            R.id.tvCancel -> {//取消
                showSureOrCancelPop()
            }
            R.id.llAddress -> {//省市
                showWheelView()
            }
            R.id.tvBankPhone -> {//银行手机号
                // Shows the bank phone dialog fragment under a fixed tag in the support fragment
                // manager.
                val bankPhoneFragment = RefundBankPhoneFragment().newInstance()
                bankPhoneFragment.show(supportFragmentManager, "RefundBankPhoneFragment")
            }
            R.id.tvSubmit -> {//提交申请
                // The checks run in this order, and the first one that fails shows its toast and
                // stops the submit. The payee and bank checks apply only while llPerson is
                // visible, which the response makes true for refundWay "2".
                if (llPerson.visibility == View.VISIBLE && etName.text.toString().isBlank()) {
                    toast("请填写收款人姓名")
                    return
                }
                if (llPerson.visibility == View.VISIBLE && etBankName.text.toString().isBlank()) {
                    toast("请填写开户行")
                    return
                }
                if (llPerson.visibility == View.VISIBLE && tvCity.text.toString().isBlank()) {
                    toast("请选择开户省/市")
                    return
                }
                if (llPerson.visibility == View.VISIBLE && etBankLessonName.text.toString().isBlank()) {
                    toast("请填写开户支行")
                    return
                }
                if (llPerson.visibility == View.VISIBLE && etBankNumber.text.toString().isBlank()) {
                    toast("请填写银行卡号")
                    return
                }
                if (llPerson.visibility == View.VISIBLE) {
                    // The check counts every character of the raw text. Example: a 15-character
                    // card number is rejected, lengths 16 through 19 pass, and 20 is rejected.
                    if (etBankNumber.text.toString().length < 16 || etBankNumber.text.toString().length > 19) {
                        toast("请填写16-19位银行卡号")
                        return
                    }
                }
                // The return tracking number for books is required only while llBook is visible,
                // which the response sets for bookWay "4" or "5".
                if (llBook.visibility == View.VISIBLE && etBookNumber.text.toString().isBlank()) {
                    toast("请填写书籍寄回快递单号")
                    return
                }
                // The return tracking number for the invoice is required only while llInvoice is
                // visible, which the response sets for billWay "2".
                if (llInvoice.visibility == View.VISIBLE && etInvoiceNumber.text.toString().isBlank()) {
                    toast("请填写发票寄回快递单号")
                    return
                }
                // Reached only after every check that applies has passed.
                perfectRefundWorkData()
            }
        }
    }

    /**
     * Loads the refund record for orderId. The request runs on the io scheduler, and its result is
     * handled on the main thread. It is bound to DESTROY, so the subscription is disposed when the
     * activity is destroyed.
     */
    private fun getRefundByOrderId() {
        RetrofitFactory.getFactory().createService()
                .getRefundByOrderId(orderId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespReturnOrderBean>(this) {
                    override fun onSuccess(respBaseInfo: RespReturnOrderBean?) {
                        if (respBaseInfo != null) {
                            if (respBaseInfo.code == 0) {
                                if (respBaseInfo.data != null) {
                                    // The refund record id is kept here because submit, cancel and
                                    // the agreement screen all send it. A blank id becomes "".
                                    id = if (respBaseInfo.data.id.isNullOrBlank()) "" else respBaseInfo.data.id
                                    tvOrderId.setText(if (respBaseInfo.data.id.isNullOrBlank()) "" else respBaseInfo.data.id)
                                    // The reason row and the cancel button are hidden first.
                                    // Statuses "1" to "6" then show the cancel button again, and
                                    // any other status leaves both hidden. Status "1" also shows
                                    // the reject reason when it is not blank.
                                    llReason.visibility = View.GONE
                                    tvCancel.visibility = View.GONE
                                    when (respBaseInfo.data.status) {
                                        "1" -> {
                                            tvCancel.visibility = View.VISIBLE
                                            if (!respBaseInfo.data.rejectReason.isNullOrBlank()) {
                                                llReason.visibility = View.VISIBLE
                                                tvBackReason.text = respBaseInfo.data.rejectReason
                                            }
                                        }
                                        "2" -> {
                                            tvCancel.visibility = View.VISIBLE
                                        }
                                        "3" -> {
                                            tvCancel.visibility = View.VISIBLE
                                        }
                                        "4" -> {
                                            tvCancel.visibility = View.VISIBLE
                                        }
                                        "5" -> {
                                            tvCancel.visibility = View.VISIBLE
                                        }
                                        "6" -> {
                                            tvCancel.visibility = View.VISIBLE
                                        }
                                    }

                                    // Maps the status code to a label: "1" means details still to
                                    // be completed, "2" under review, "3" awaiting payment, "4"
                                    // paid, and "5" failed. Any other value leaves the text as it
                                    // was.
                                    when (respBaseInfo.data.refundRightShowStatus) {
                                        "1" -> {
                                            tvRefundState.text = "退款信息待完善"
                                        }
                                        "2" -> {
                                            tvRefundState.text = "退款审核中"
                                        }
                                        "3" -> {
                                            tvRefundState.text = "退款待打款"
                                        }
                                        "4" -> {
                                            tvRefundState.text = "退款已打款"
                                        }
                                        "5" -> {
                                            tvRefundState.text = "退款失败"
                                        }
                                    }
                                    // Way "1" is a refund to the original payment method, so the
                                    // payee section is hidden. Way "2" is a refund to a specified
                                    // account, so the section is shown. Any other value leaves the
                                    // section's visibility unchanged.
                                    if (respBaseInfo.data.refundWay == "1") {
                                        tvRefundMode.text = "原路退回"
                                        llPerson.visibility = View.GONE
                                    } else if (respBaseInfo.data.refundWay == "2") {
                                        tvRefundMode.text = "指定账号"
                                        llPerson.visibility = View.VISIBLE
                                    }
                                    tvRefundMoney.text = if (respBaseInfo.data.refundAmt.isNullOrBlank()) "" else respBaseInfo.data.refundAmt
                                    refundAmt = if (respBaseInfo.data.refundAmt.isNullOrBlank()) "0" else respBaseInfo.data.refundAmt
                                    tvRefundBook.text = if (respBaseInfo.data.bookWayDesc.isNullOrBlank()) "" else respBaseInfo.data.bookWayDesc
                                    tvRefundInvoice.text = if (respBaseInfo.data.billWayDesc.isNullOrBlank()) "" else respBaseInfo.data.billWayDesc
                                    etName.setText(if (respBaseInfo.data.payeeName.isNullOrBlank()) "" else respBaseInfo.data.payeeName)
                                    etBankName.setText(if (respBaseInfo.data.receiveBank.isNullOrBlank()) "" else respBaseInfo.data.receiveBank)
                                    // These fields are prefilled from the stored record. A submit
                                    // therefore sends the saved bank province and city even if the
                                    // user never opens the picker.
                                    nameCity = if (respBaseInfo.data.branchBankCity.isNullOrBlank()) "" else respBaseInfo.data.branchBankCity
                                    nameProvince = if (respBaseInfo.data.branchBankProvice.isNullOrBlank()) "" else respBaseInfo.data.branchBankProvice
                                    // The label is the province followed by the city. Example:
                                    // province "A" and city "B" give "AB". When both are blank the
                                    // label is "", so the city check fails while llPerson is
                                    // visible.
                                    tvCity.text = (if (respBaseInfo.data.branchBankProvice.isNullOrBlank()) "" else respBaseInfo.data.branchBankProvice) + (if (respBaseInfo.data.branchBankCity.isNullOrBlank()) "" else respBaseInfo.data.branchBankCity)
                                    etBankLessonName.setText(if (respBaseInfo.data.branchBank.isNullOrBlank()) "" else respBaseInfo.data.branchBank)
                                    etBankNumber.setText(if (respBaseInfo.data.bankNo.isNullOrBlank()) "" else respBaseInfo.data.bankNo)
                                    etBookNumber.setText(if (respBaseInfo.data.bookSendBackExpressNo.isNullOrBlank()) "" else respBaseInfo.data.bookSendBackExpressNo)
                                    etInvoiceNumber.setText(if (respBaseInfo.data.invoiceSendBackExpressNo.isNullOrBlank()) "" else respBaseInfo.data.invoiceSendBackExpressNo)
                                    // The book return row and its divider are shown only for
                                    // bookWay "4" or "5". A null or blank value, or any other
                                    // value, hides them.
                                    if (respBaseInfo.data.bookWay.isNullOrBlank() || (respBaseInfo.data.bookWay != "4" && respBaseInfo.data.bookWay != "5")) {
                                        llBook.visibility = View.GONE
                                        viewLineBook.visibility = View.GONE
                                    } else {
                                        llBook.visibility = View.VISIBLE
                                        viewLineBook.visibility = View.VISIBLE
                                    }
                                    if (respBaseInfo.data.billWay.isNullOrBlank() || respBaseInfo.data.billWay != "2") {
                                        llInvoice.visibility = View.GONE
                                    } else {
                                        llInvoice.visibility = View.VISIBLE
                                    }
                                    // The installment row appears only for type "2" with a
                                    // non-blank stageNum. Example: stageNum "12" shows "共12期" ("12
                                    // installments in total").
                                    if (respBaseInfo.data.type != null && respBaseInfo.data.type == "2" && !respBaseInfo.data.stageNum.isNullOrBlank()) {
                                        viewLineFenqi.visibility = View.VISIBLE
                                        llFenqi.visibility = View.VISIBLE
                                        tvFenqi.text = "共" + respBaseInfo.data.stageNum + "期"
                                    } else {
                                        viewLineFenqi.visibility = View.GONE
                                        llFenqi.visibility = View.GONE
                                    }
                                    // The button label also acts as state. perfectRefundWorkData
                                    // compares it with "下一步" ("next step") to decide whether to
                                    // open the agreement screen after a successful submit.
                                    if (respBaseInfo.data.signType != null && respBaseInfo.data.signType == "1") {
                                        tvSubmit.text = "下一步"
                                    } else {
                                        tvSubmit.text = "提交"
                                    }
                                }
                            } else if (respBaseInfo.code != 0) {
                                // A non-zero code only shows the server message, and only when
                                // that message is not blank. The screen keeps whatever it showed
                                // before.
                                if (!respBaseInfo.message.isNullOrBlank()) {
                                    toast(respBaseInfo.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * Sends the raw text of every field, including fields in hidden sections, which keep their
     * prefilled values. It also sends nameCity, nameProvince and the refund id. The arguments are
     * positional, so their order must follow the service method's parameter order.
     */
    private fun perfectRefundWorkData() {
        RetrofitFactory.getFactory().createService()
                .perfectRefundWorkData(etBankNumber.text.toString(), etBookNumber.text.toString(),
                        etBankLessonName.text.toString(), nameCity, nameProvince,
                        id, etInvoiceNumber.text.toString(), etName.text.toString(), etBankName.text.toString())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    // On code 0 the method shows a toast, posts SubmitRefundEvent for other
                    // screens, opens the agreement screen when the button reads "下一步", and then
                    // finishes. For any other code it only shows the server message.
                    override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                        if (respBaseInfo != null) {
                            if (respBaseInfo.code == 0) {
                                toast("提交成功")
                                EventBus.getDefault().post(SubmitRefundEvent())
                                // The agreement screen receives the refund record id under the
                                // "workDataId" extra.
                                if (tvSubmit.text == "下一步"){
                                    startActivity(Intent(this@RefundSubmitActivity, PaySuccessAgreementActivity::class.java).putExtra("workDataId",id))
                                }
                                ARouter.getInstance()
                                finish()
                            } else {
                                if (!respBaseInfo.message.isNullOrBlank()) {
                                    toast(respBaseInfo.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }

    /**
     * Cancels the refund by the record id stored from getRefundByOrderId. Like the other requests,
     * it is bound to DESTROY.
     */
    private fun cancelRefund() {
        RetrofitFactory.getFactory().createService()
                .cancelRefund(id)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                        if (respBaseInfo != null) {
                            if (respBaseInfo.code == 0) {
                                toast("取消成功")
                                // The CancelRefundEvent is posted before finish() so that
                                // subscribers hear about the cancellation even though this screen
                                // closes.
                                EventBus.getDefault().post(CancelRefundEvent())
                                finish()
                            } else {
                                if (!respBaseInfo.message.isNullOrBlank()) {
                                    toast(respBaseInfo.message)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }

    /**
     * Builds a two-button confirmation popup for cancelling the refund. The confirm branch starts
     * cancelRefund and then dismisses the popup. The other branch only dismisses it.
     */
    private fun showSureOrCancelPop() {
        popWindow = ChooseNormalWindow(this@RefundSubmitActivity, "取消退款后本平台将继续为您提供优质的课程服务，请您确认", "取消", ContextCompat.getColor(this, R.color.color_333333), "确定", ContextCompat.getColor(this, R.color.color_FF4E00), false) { view ->
            when (view!!.id) {
                2131297664//确定
                -> {
                    cancelRefund()
                    if (popWindow != null) {
                        popWindow!!.dismiss()
                    }
                }
                2131297188//取消
                -> {
                    if (popWindow != null) {
                        popWindow!!.dismiss()
                    }
                }
            }
        }
        // The popup is centred over ll_parent.
        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
    }

    /**
     * Offers a choice between camera and gallery. Both routes use single selection, no cropping
     * and compression, and both deliver their result to this activity under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private fun showPhotoDialog() {
        choosePhotoPopWindow = ChoosePhotoPopWindow(this@RefundSubmitActivity) { view ->
            when (view!!.id) {//照相
                R.id.btn_takephoto -> {
                    if (choosePhotoPopWindow != null) {
                        choosePhotoPopWindow!!.dismiss()
                    }
                    // The popup is dismissed before the camera opens, so it is gone when the user
                    // returns to this screen.
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE) //单选
                            .isCamera(true) //开启拍照
                            .isGif(true) //  gif
                            .setPictureCropStyle(PictureCropParameterStyle(
                                    ContextCompat.getColor(this, R.color.color_393a3e),
                                    ContextCompat.getColor(this, R.color.color_393a3e),
                                    ContextCompat.getColor(this, R.color.color_393a3e),
                                    ContextCompat.getColor(this, R.color.white), true))
                            .isPreviewImage(false)
                            .isSingleDirectReturn(true) //单选返回
                            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                            .freeStyleCropEnabled(false)
                            .showCropFrame(true)
                            .rotateEnabled(true)
                            .isEnableCrop(false) //单选时是否可以裁剪
                            .isDragFrame(true)
                            .isCompress(true) //压缩
                            .minimumCompressSize(600)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
                // This branch is the same as the camera branch, except that it opens the gallery
                // and sets no crop style.
                R.id.btn_pickphoto -> {
                    if (choosePhotoPopWindow != null) {
                        choosePhotoPopWindow!!.dismiss()
                    }
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE) //单选
                            .isCamera(true) //开启拍照
                            .isGif(true) //  gif
                            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                            .freeStyleCropEnabled(false)
                            .isPreviewImage(false)
                            .isSingleDirectReturn(true) //单选返回
                            .showCropFrame(true)
                            .rotateEnabled(true)
                            .isEnableCrop(false) //单选时是否可以裁剪
                            .isDragFrame(true)
                            .isCompress(true) //压缩
                            .minimumCompressSize(600)
                            .scaleEnabled(true)
                            .renameCompressFile("IMG_" + System.currentTimeMillis() + ".png")
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        }

        // The negative y offset raises the popup by the height of the navigation bar, as returned
        // by ToolUtils.
        choosePhotoPopWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@RefundSubmitActivity))
    }

    private var courseAdapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? = null

    /**
     * Draws tag as a small rounded label, turns it into a bitmap, and appends it to title as an
     * ImageSpan. Example: title "Math" and tag "赠品" give "Math赠品", with the span covering indices
     * 4 to 6. The two tag characters are therefore drawn as the bitmap instead of as text.
     */
    fun addTagToTextView(target: TextView?, title: String?, tag: String?) {
        var title = title
        // An empty or null title becomes "", so the span range still starts at index 0.
        if (TextUtils.isEmpty(title)) {
            title = ""
        }
        val sourceNew = title + tag
        val layout = LinearLayout(this)
        val view = TextView(this)
        view.text = tag
        view.background = resources.getDrawable(R.drawable.icon_gift_reefda)
        view.textSize = 10f
        view.setTextColor(Color.parseColor("#ffffff"))
        view.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ff19d6bd)
        view.includeFontPadding = false
        view.setPadding(ScreenUtils.dip2px(this, 6f), 0, ScreenUtils.dip2px(this, 6f), 0)
        view.height = ScreenUtils.dip2px(this, 17f)
        view.gravity = Gravity.CENTER_VERTICAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = ScreenUtils.dip2px(this, 6f)
        lp.bottomMargin = ScreenUtils.dip2px(this, 3f)
        layout.addView(view, lp)
        layout.isDrawingCacheEnabled = true
        // Measuring with UNSPECIFIED lets the label take its natural size. The layout is then 9dp
        // wider than the label, which leaves room for the 6dp left margin, and it is as tall as
        // the label's measured height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, view.measuredWidth + ScreenUtils.dip2px(this, 9f), view.measuredHeight)
        // The drawing cache is copied so that the bitmap stays usable after destroyDrawingCache
        // releases the cache on the next line.
        val tagBitmap = Bitmap.createBitmap(layout.drawingCache)
        layout.destroyDrawingCache()
        val imageSpan = ImageSpan(this, tagBitmap)
        val spannableString = SpannableStringBuilder(sourceNew)
        // The span covers only the characters of tag, from the end of title to the end of the
        // string.
        spannableString.setSpan(imageSpan, title!!.length, sourceNew.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        target!!.text = spannableString
    }

    /**
     * Reads assets/addressCode.json on the worker thread and parses it into a list of provinces,
     * each with its city children.
     */
    private fun getAddress() {
        mSingleThreadService.execute(Runnable {
            val json: String = ToolUtils.getFromAssets(this@RefundSubmitActivity, "addressCode.json")
            val gson = Gson()
            // The whole parsed list is assigned to the @Volatile field at once. A reader on the
            // main thread therefore sees either the empty initial list or the fully parsed one.
            provinceList = gson.fromJson<List<AddressBean>>(json, object : TypeToken<List<AddressBean>>() {}.type)
            val addressBean: UserAddressBean? = null
            if (addressBean != null) {
                for (i in provinceList.indices) {
                    if (provinceList[i].value == addressBean.provinceCode) {
                        provincePosition = i
                        for (j in provinceList[i].children.indices) {
                            if (provinceList[i].children[j].value == addressBean.cityCode) {
                                cityPosition = j
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * The picker's current province and city indexes. Both start at 0, and the picker's change
     * listener updates them.
     */
    private var cityPosition = 0
    private var provincePosition = 0
    @Volatile
    var provinceList: List<AddressBean> = ArrayList()
    /**
     * Assigned in showWheelView before the picker can fire its change listener, which reads this
     * field.
     */
    lateinit var pvOptions: OptionsPickerView<AddressBean>
    /**
     * The province and city names chosen in the picker, or prefilled from the response. They are
     * sent with the submit.
     */
    var nameProvince = ""
    var nameCity = ""
    var codeProvince = ""
    var codeCity = ""
    /**
     * The refund record id from the response. Submit, cancel and the agreement screen all use it.
     */
    var id = ""

    /**
     * Opens a two-column province/city picker. It does nothing while provinceList is still empty,
     * which is the case before the JSON parse has finished.
     */
    private fun showWheelView() {
        if (provinceList.isEmpty()) {
            return
        }
        // On confirm, the picker stores the chosen names and codes and shows the province name
        // followed by the city name. Example: province index 1 and city index 0 show children[0]'s
        // label after province 1's label.
        pvOptions = OptionsPickerBuilder(this@RefundSubmitActivity, OnOptionsSelectListener { options1, option2, options3, v ->
            val tx = provinceList[options1].label + provinceList[options1].children[option2].label
            nameProvince = provinceList[options1].label
            nameCity = provinceList[options1].children[option2].label
            codeProvince = provinceList[options1].value
            codeCity = provinceList[options1].children[option2].value
            tvCity.text = tx
        })
                .setOptionsSelectChangeListener { options1, options2, options3 ->
                    if (provincePosition == options1 && cityPosition == options2) {
                        provincePosition = options1
                        cityPosition = options2
                    } else if (provincePosition == options1) {
                        provincePosition = options1
                        cityPosition = options2
                    } else {
                        provincePosition = options1
                        cityPosition = 0
                    }
                    // setNPicker treats the columns as unlinked, so this listener has to load the
                    // new province's cities into the second column and reselect the positions
                    // itself.
                    pvOptions.setNPicker(provinceList, provinceList[provincePosition].children, null)
                    pvOptions.setSelectOptions(provincePosition, cityPosition, 0)
                }
                .setTitleText("")
                .setCancelColor(Color.parseColor("#333333"))
                .setTitleBgColor(Color.parseColor("#ffffff"))
                .setSubmitColor(Color.parseColor("#333333"))
                .setCyclic(false, false, false)
                .build()
        // This requires provinceList to be non-empty. It is filled on the background thread
        // started in getAddress, and until then it is the empty list, so the picker is not shown.
        pvOptions.setNPicker(provinceList, provinceList[provincePosition].children, null)
        // Opens the picker at the last remembered province and city.
        pvOptions.setSelectOptions(provincePosition, cityPosition, 0)
        pvOptions.show()
    }

    /**
     * Dismisses the wait dialog and stops the address worker before calling super.onDestroy().
     */
    override fun onDestroy() {
        if (customeDialog != null) {
            customeDialog!!.dismiss()
        }
        mSingleThreadService.shutdownNow()
        super.onDestroy()
    }
}
