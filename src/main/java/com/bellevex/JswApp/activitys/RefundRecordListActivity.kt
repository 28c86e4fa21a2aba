/*
 * Shows one order's refund records: the order's items at the top, collapsed to the first item
 * until the more button expands them, and below them the refund records fetched by order id. Each
 * record row can hold receipt image grids that open in a full-screen image viewer. Route extras
 * are injected into the @JvmField fields in initView, then initData fills the header and item list
 * and starts the record request. Tapping a record's sign label fetches its sign data, which leads
 * either to PdfActivity with the agreement URL or to PaySuccessAgreementActivity. A
 * RefundSignSuccessEvent on EventBus closes the page, and onDestroy undoes the registration made
 * in initView.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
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

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.R
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RefundListBean
import com.bellevex.JswApp.entity.RespOrderListBean
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.entity.RespRefundSignBean
import com.bellevex.JswApp.event.RefundSignSuccessEvent
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.GlideSimpleLoader
import com.bellevex.JswApp.views.decoration.DividerGridItemDecoration
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.luck.picture.lib.tools.ScreenUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/refund/RefundRecordListActivity")
class RefundRecordListActivity : BaseActivity() {

    /**
     * The injector sets orderId, payAmt and courseNum straight from getStringExtra, so a missing
     * extra leaves null here, not the "" default.
     */
    @JvmField
    var orderId: String? = ""
    @JvmField
    var payAmt: String? = ""
    @JvmField
    var courseNum: String? = ""

    /**
     * The full item list from the "orderItemList" extra; the adapter never shows it directly, only
     * through orderNowList.
     */
    @JvmField
    var orderItemList: ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? = ArrayList()

    private var courseAdapter: BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>? = null
    /**
     * Backing list of courseAdapter, cleared and refilled in place; it holds either just
     * orderItemList[0] or all of orderItemList.
     */
    var orderNowList = ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>()

    /**
     * 0 means collapsed, showing the first item only, and 1 means expanded; only onClick on ivMore
     * flips it.
     */
    var moreMOde = 0


    override fun initView() {
        // The register here is paired with the unregister in onDestroy; without it
        // onRefundSignSuccessEvent would never be called.
        EventBus.getDefault().register(this)
        // Copies the route extras into the @JvmField fields, so it must run before orderId,
        // payAmt, courseNum or orderItemList are read.
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this)
        // openImage and the receipt click handlers dereference iwHelper with !!, so they depend on
        // this assignment.
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
        // One decoration instance is shared by every receipt grid in every record row, which is
        // why each bind removes it before adding it again.
        dividerGridItemDecoration = DividerGridItemDecoration.Builder(this)
                .setHorizontalSpan(R.dimen.common_vew_column_padding)
                .setVerticalSpan(R.dimen.common_vew_column_padding)
                .setColorResource(R.color.white)
                .setShowLastLine(true)
                .build()
        findViewById<RecyclerView>(R.id.rvGift).layoutManager = LinearLayoutManager(this)
        courseAdapter = object : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>(orderNowList, R.layout.item_order_refund_course_lesson, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?, position: Int) {
                // An item without a picture is shown without an image.
                GlideImageLoader().displayRoundedCornersTransformation(this@RefundRecordListActivity,
                        holder?.findViewById(R.id.ivCourse) as ImageView, bean?.productSkuPicture ?: "", 5f,
                        RoundedCornersTransformation.CornerType.ALL)

                holder?.text(R.id.tvCourseName, bean?.skuName ?: "")

                // The "已选：" prefix appears only when valText is non-null; otherwise the field is
                // set to an empty string.
                holder?.text(R.id.tvCourseSelect, bean?.valText?.let { "已选：$it" }
                        ?: "")

                // Any itemType other than "1", null included, gets the "赠品" tag image appended
                // after the name. For itemType "1" the plain skuName set just above stays, so a
                // recycled view does not keep an old tag.
                if (bean?.itemType != "1") {
                    addTagToTextView(holder?.findViewById(R.id.tvCourseName) as TextView, bean?.skuName, "赠品")
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvGift).adapter = courseAdapter

        findViewById<RecyclerView>(R.id.rvRecord).layoutManager = LinearLayoutManager(this)
        // Binds one refund record per row; every view's visibility is set in both branches because
        // row views are reused across records.
        refundAdapter = object : BaseRecyclerAdapter<RefundListBean.Data>(refundList, R.layout.item_order_refund_record, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, bean: RefundListBean.Data, position: Int) {
                // Only the first record shows viewLine.
                if (position == 0) {
                    holder?.findViewById(R.id.viewLine)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.viewLine)!!.visibility = View.GONE
                }
                // signType "1" shows the "去签字" label and "2" shows "查看协议"; any other value, null
                // included, hides tvSign.
                if (bean.signType == "1") {
                    holder?.findViewById(R.id.tvSign)!!.visibility = View.VISIBLE
                    holder?.text(R.id.tvSign, "去签字")
                } else if (bean.signType == "2") {
                    holder?.findViewById(R.id.tvSign)!!.visibility = View.VISIBLE
                    holder?.text(R.id.tvSign, "查看协议")
                } else {
                    holder?.findViewById(R.id.tvSign)!!.visibility = View.GONE
                }
                // Type "2" shows the llNew block with stage and overdue details; every other type
                // shows llOld.
                if (bean.type == "2") {
                    holder?.findViewById(R.id.llNew)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.llOld)!!.visibility = View.GONE

                    holder?.text(R.id.tvRefundNewPrice, if (bean.refundAmt.isNullOrBlank()) "" else bean.refundAmt)
                    // For example, curStageNum "2" and stageNum "6" give "第2期/共6期"; blank values
                    // leave the numbers empty, giving "第期/共期".
                    holder?.text(R.id.tvRefundStageNum, "第" + (if (bean.curStageNum.isNullOrBlank()) "" else bean.curStageNum) + "期/共" + (if (bean.stageNum.isNullOrBlank()) "" else bean.stageNum) + "期")

                    holder?.text(R.id.tvRefundCurStageAmt, if (bean.curStageAmt.isNullOrBlank()) "" else bean.curStageAmt)
                    // A blank overdue count or amount is shown as "0" rather than left empty.
                    holder?.text(R.id.tvRefundOverdueNum, if (bean.overdueNum.isNullOrBlank()) "0" else bean.overdueNum)
                    holder?.text(R.id.tvRefundOverdueAmt, if (bean.overdueAmt.isNullOrBlank()) "0" else bean.overdueAmt)
                    // The amount due now is curStageAmt plus overdueAmt, passed to
                    // BigDecimalUtils.add with 2 as the last argument; a blank side counts as
                    // "0.0", so a blank curStageAmt with overdueAmt "20" adds 0.0 and 20.
                    holder?.text(R.id.tvRefundNowAmt, BigDecimalUtils.add(if (bean.curStageAmt.isNullOrBlank()) "0.0" else bean.curStageAmt, if (bean.overdueAmt.isNullOrBlank()) "0.0" else bean.overdueAmt, 2))
                } else {
                    holder?.findViewById(R.id.llOld)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.llNew)!!.visibility = View.GONE
                }
                holder?.text(R.id.tvTime, if (bean.refundTime.isNullOrBlank()) "退款时间：" else "退款时间：" + bean.refundTime)
                holder?.text(R.id.tvNumber, if (bean.id.isNullOrBlank()) "" else bean.id)

                // refundWay "1" hides the payee name row, the bank number row and both bank lines;
                // any other value, null included, shows them. The receipt check below sets
                // viewBankLine again and wins, because it runs later.
                if (bean.refundWay == "1") {
                    holder?.text(R.id.tvRefundWay, "原路退回")
                    holder?.findViewById(R.id.LlRefundPersonName)!!.visibility = View.GONE
                    holder?.findViewById(R.id.LlBankNumber)!!.visibility = View.GONE
                    holder?.findViewById(R.id.viewBankLine)!!.visibility = View.GONE
                    holder?.findViewById(R.id.viewBankNameLine)!!.visibility = View.GONE
                } else {
                    holder?.text(R.id.tvRefundWay, "指定账号")
                    holder?.findViewById(R.id.LlRefundPersonName)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.LlBankNumber)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.viewBankLine)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.viewBankNameLine)!!.visibility = View.VISIBLE
                }

                holder?.text(R.id.tvRefundPrice, if (bean.refundAmt.isNullOrBlank()) "" else bean.refundAmt)
                holder?.text(R.id.tvRefundName, if (bean.bookWayDesc.isNullOrBlank()) "" else bean.bookWayDesc)
                holder?.text(R.id.tvRefundBankName, if (bean.billWayDesc.isNullOrBlank()) "" else bean.billWayDesc)
                holder?.text(R.id.tvRefundPersonName, if (bean.payeeName.isNullOrBlank()) "" else bean.payeeName)
                holder?.text(R.id.tvRefundBankNumber, if (bean.bankNo.isNullOrBlank()) "" else bean.bankNo)

                // A non-null status other than "3", "4" or "5" hides ivState.
                if (bean.refundRightShowStatus != null) {
                    when (bean.refundRightShowStatus) {
                        "3" -> {
                            holder?.findViewById(R.id.ivState)!!.visibility = View.VISIBLE
                            holder?.image(R.id.ivState, R.drawable.icon_refund_record_un_start)

                        }
                        "4" -> {
                            holder?.findViewById(R.id.ivState)!!.visibility = View.VISIBLE
                            holder?.image(R.id.ivState, R.drawable.icon_refund_record_state)
                        }
                        "5" -> {
                            holder?.findViewById(R.id.ivState)!!.visibility = View.VISIBLE
                            holder?.image(R.id.ivState, R.drawable.icon_refund_fdafd)
                        }
                        else -> {
                            holder?.findViewById(R.id.ivState)!!.visibility = View.GONE
                        }
                    }
                } else {
                    holder?.findViewById(R.id.ivState)!!.visibility = View.GONE
                }

                // With no payment receipts, the receipt title, the grid and viewBankLine are
                // hidden, whatever the refundWay branch chose.
                if (bean.payReceiptList.isNullOrEmpty()) {
                    holder?.findViewById(R.id.viewBankLine)!!.visibility = View.GONE
                    holder?.findViewById(R.id.tvBankSuccess)!!.visibility = View.GONE
                    holder?.findViewById(R.id.rvBankPicture)!!.visibility = View.GONE
                } else {
                    holder?.findViewById(R.id.viewBankLine)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.tvBankSuccess)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.rvBankPicture)!!.visibility = View.VISIBLE
                    (holder?.findViewById(R.id.rvBankPicture) as RecyclerView).removeItemDecoration(dividerGridItemDecoration!!)
                    (holder?.findViewById(R.id.rvBankPicture) as RecyclerView).addItemDecoration(dividerGridItemDecoration!!)
                    (holder?.findViewById(R.id.rvBankPicture) as RecyclerView).layoutManager = GridLayoutManager(this@RefundRecordListActivity, 5)
                    (holder?.findViewById(R.id.rvBankPicture) as RecyclerView).adapter = object : BaseRecyclerAdapter<RefundListBean.Data.PayReceipt>(bean.payReceiptList!!, R.layout.item_refund_picture, null) {
                        override fun onBindViewHolder(holder: SmartViewHolder?, modelItem: RefundListBean.Data.PayReceipt, position: Int) {

                            GlideImageLoader().displayRoundedTransformation(this@RefundRecordListActivity, holder?.findViewById(R.id.pictureItemIv) as ImageView, modelItem.imageUrl, 10f, RoundedCornersTransformation.CornerType.ALL)
                            // The viewer gets a map holding only the tapped thumbnail, keyed by
                            // its position, and a URI list of all receipts in order. It can page
                            // through every receipt and starts from the tapped one.
                            holder?.findViewById(R.id.pictureItemIv)!!.setOnClickListener {
                                val imageMap = SparseArray<ImageView>()
                                val imageView = holder?.findViewById(R.id.pictureItemIv) as ImageView
                                imageMap.put(position, imageView)
                                val imageUriList = ArrayList<Uri>()
                                for (data in bean.payReceiptList!!) {
                                    imageUriList.add(Uri.parse(data.imageUrl))
                                }
                                iwHelper!!.show(imageView, imageMap, imageUriList)
                            }
                        }
                    }
                }

                // Same layout as the payment receipts, for reBackReceiptList and its own error
                // title, line and grid.
                if (bean.reBackReceiptList.isNullOrEmpty()) {
                    holder?.findViewById(R.id.viewBankErrorLine)!!.visibility = View.GONE
                    holder?.findViewById(R.id.tvBankError)!!.visibility = View.GONE
                    holder?.findViewById(R.id.rvBankErrorPicture)!!.visibility = View.GONE
                } else {
                    holder?.findViewById(R.id.viewBankErrorLine)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.tvBankError)!!.visibility = View.VISIBLE
                    holder?.findViewById(R.id.rvBankErrorPicture)!!.visibility = View.VISIBLE
                    (holder?.findViewById(R.id.rvBankErrorPicture) as RecyclerView).removeItemDecoration(dividerGridItemDecoration!!)
                    (holder?.findViewById(R.id.rvBankErrorPicture) as RecyclerView).addItemDecoration(dividerGridItemDecoration!!)
                    (holder?.findViewById(R.id.rvBankErrorPicture) as RecyclerView).layoutManager = GridLayoutManager(this@RefundRecordListActivity, 5)
                    (holder?.findViewById(R.id.rvBankErrorPicture) as RecyclerView).adapter = object : BaseRecyclerAdapter<RefundListBean.Data.ReBackReceipt>(bean.reBackReceiptList!!, R.layout.item_refund_picture, null) {
                        override fun onBindViewHolder(holder: SmartViewHolder?, modelItem: RefundListBean.Data.ReBackReceipt, position: Int) {

                            GlideImageLoader().displayRoundedTransformation(this@RefundRecordListActivity, holder?.findViewById(R.id.pictureItemIv) as ImageView, modelItem.imageUrl, 10f, RoundedCornersTransformation.CornerType.ALL)
                            holder?.findViewById(R.id.pictureItemIv)!!.setOnClickListener {
                                val imageMap = SparseArray<ImageView>()
                                val imageView = holder?.findViewById(R.id.pictureItemIv) as ImageView
                                imageMap.put(position, imageView)
                                val imageUriList = ArrayList<Uri>()
                                for (data in bean.reBackReceiptList!!) {
                                    imageUriList.add(Uri.parse(data.imageUrl))
                                }
                                iwHelper!!.show(imageView, imageMap, imageUriList)
                            }
                        }
                    }
                }

                // Tapping the label fetches sign data for this record's id; the listener is
                // attached on every bind, even when tvSign is hidden.
                holder?.findViewById(R.id.tvSign)!!.setOnClickListener {
                    getOrCreateByWorkDataId(bean.id!!)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvRecord).adapter = refundAdapter
    }

    override fun initListener() {
        // Both buttons go to onClick, which tells them apart by view id.
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMore).setOnClickListener(this)
    }

    /**
     * Fills the header from the injected extras, shows only the first item, and shows ivMore only
     * when there is more than one item. With a null or empty orderItemList, the item list stays
     * empty and ivMore keeps the visibility it has in the layout.
     */
    override fun initData() {
        findViewById<TextView>(R.id.tvNumber).text = "共$courseNum" + "件商品" + " 实付：" // 共1件商品 实付：
        findViewById<TextView>(R.id.tvPrice).text = "￥$payAmt"
        if (!orderItemList.isNullOrEmpty()) {
            orderNowList.clear()
            orderNowList.add(orderItemList!![0])
            courseAdapter?.refresh(orderNowList)
            if (orderItemList!!.size > 1) {
                findViewById<ImageView>(R.id.ivMore).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivMore).visibility = View.GONE
            }
        }
        // The record list stays empty until this request returns.
        getRecordsByOrderId()
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden first, and a tap that ButtonUtils.isFastDoubleClick reports as a
        // fast double click is then dropped.
        ToolUtils.HideKeyboard(v)
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        val id = v?.id
        when (id) {
            R.id.backIv -> {
                finish()
            }
            // Switches between one item and all items, changing the icon to match. Both branches
            // read orderItemList!!, and initData shows ivMore only when that list has more than
            // one entry.
            R.id.ivMore -> {
                if (moreMOde == 0) {
                    moreMOde = 1
                    findViewById<ImageView>(R.id.ivMore).setImageResource(R.drawable.icon_refund_ews)
                    orderNowList.clear()
                    orderNowList.addAll(orderItemList!!)
                    courseAdapter?.refresh(orderNowList)
                } else {
                    moreMOde = 0
                    findViewById<ImageView>(R.id.ivMore).setImageResource(R.drawable.icon_more_ew)
                    orderNowList.clear()
                    orderNowList.add(orderItemList!![0])
                    courseAdapter?.refresh(orderNowList)
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_refund_record
    }

    /**
     * Dismissed in onDestroy.
     */
    private var customeDialog: CustomWaitDialog? = null
    internal var iwHelper: ImageWatcherHelper? = null
    internal var dividerGridItemDecoration: DividerGridItemDecoration? = null

    /**
     * Opens the viewer on a single image: the map and the URI list each hold one entry, at index
     * 0.
     */
    fun openImage(imageUrl: String, imageView: ImageView) {
        // 把图片数组封装成一个map
        val imageMap = SparseArray<ImageView>()
        imageMap.put(0, imageView)
        val imageUriList = ArrayList<Uri>()
        imageUriList.add(Uri.parse(imageUrl))
        iwHelper!!.show(imageView, imageMap, imageUriList)
    }

    /**
     * Backed by refundList, which getRecordsByOrderId clears and refills.
     */
    internal var refundAdapter: BaseRecyclerAdapter<RefundListBean.Data>? = null

    var refundImg = ""
    var refundList = ArrayList<RefundListBean.Data>()

    /**
     * 在文本末尾添加一个标签图片
     *
     * @param target     要修改的文本
     * @param titleParam 文本内容
     * @param tag        标签
     */
    internal fun addTagToTextView(target: TextView, titleParam: String?, tag: String) {
        // Draws the tag as a rounded label into a bitmap and shows it as an ImageSpan over the tag
        // characters appended to the title. A null or empty title becomes "", so only the tag is
        // shown.
        val title = if (TextUtils.isEmpty(titleParam)) "" else titleParam
        val titleBuilder = title + tag
        val mLinearLayout = LinearLayout(this)
        val tv = TextView(this)
        tv.text = tag
        tv.background = resources.getDrawable(R.drawable.icon_gift_reefda)
        tv.textSize = 10f
        tv.setTextColor(Color.parseColor("#ffffff"))
        // This background replaces the drawable set two lines above.
        tv.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_ff19d6bd)
        tv.includeFontPadding = false
        tv.setPadding(ScreenUtils.dip2px(this, 6f), 0, ScreenUtils.dip2px(this, 6f), 0)
        tv.height = ScreenUtils.dip2px(this, 17f)// 设置高度
        tv.gravity = Gravity.CENTER_VERTICAL// 设置内容对齐方式
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = ScreenUtils.dip2px(this, 6f)// 左右之间距离
        lp.bottomMargin = ScreenUtils.dip2px(this, 3f)// 下边偏差
        mLinearLayout.addView(tv, lp)
        // The drawing cache must be on for drawingCache to return the rendered layout;
        // createBitmap copies it before destroyDrawingCache frees the cache.
        mLinearLayout.isDrawingCacheEnabled = true
        // The layout is never attached to a window, so it is measured with UNSPECIFIED specs and
        // laid out by hand to get a size before drawing.
        mLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // The width adds 9dp to the label's measured width so that the 6dp left margin fits inside
        // the bitmap.
        mLinearLayout.layout(0, 0, tv.measuredWidth + ScreenUtils.dip2px(this, 9f), tv.measuredHeight)
        val bitmap = Bitmap.createBitmap(mLinearLayout.drawingCache)
        mLinearLayout.destroyDrawingCache()
        val span = ImageSpan(this, bitmap)
        val builder = SpannableStringBuilder(titleBuilder)
        // The span covers the tag characters only; with title "Math" and tag "赠品" it runs from
        // index 4 to 6, so those two characters are drawn as the bitmap.
        builder.setSpan(span, title!!.length, titleBuilder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        target.text = builder
    }

    /**
     * Loads the records for orderId and replaces refundList. The request is dropped on DESTROY and
     * runs on io with results on the main thread. Code 0 with empty data keeps the current list,
     * and a nonzero code shows its message only if it is not blank.
     */
    private fun getRecordsByOrderId() {
        RetrofitFactory.getFactory().createService()
                .getRecordsByOrderId(orderId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RefundListBean>(this) {
                    override fun onSuccess(baseData: RefundListBean?) {
                        if (baseData != null) {
                            if (baseData.code == 0 && !baseData.data.isNullOrEmpty()) {

                                refundList.clear()
                                refundList.addAll(baseData.data!!)
                                refundAdapter?.refresh(refundList)
                            } else if (baseData.code != 0) {
                                val msg = baseData.message
                                if (!msg.isNullOrBlank())
                                    toast(msg!!)
                            }
                        }
                    }

                    // Nothing is done here on failure, so the list keeps its current contents.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Fetches the sign data for one record's id and routes by its signType; a response with any
     * other signType does nothing.
     */
    internal fun getOrCreateByWorkDataId(workDataId: String) {
        RetrofitFactory.getFactory().createService()
                .getOrCreateByWorkDataId(workDataId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespRefundSignBean>(this) {
                    override fun onSuccess(baseData: RespRefundSignBean?) {
                        if (baseData != null) {
                            if (baseData.code == 0 && baseData.data != null) {
                                // signType "2" also needs a non-blank signFilePath, which wholeUrl
                                // turns into a viewable URL.
                                if (baseData.data?.signType == "2" && !baseData.data?.signFilePath.isNullOrBlank()) {
                                    wholeUrl(baseData.data?.signFilePath!!)
                                } else if (baseData.data?.signType == "1") {// 如果待签字 跳转签字页面
                                    // The workDataId extra comes from the response, not from the
                                    // id that was tapped.
                                    startActivity(Intent(this@RefundRecordListActivity, PaySuccessAgreementActivity::class.java).putExtra("workDataId", baseData.data?.workDataId))
                                }
                            } else if (baseData.message != null) {
                                baseData.message?.let { toast(it) }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Resolves a sign file name to a URL and opens it in PdfActivity under the title "协议详情". This
     * request is bound with bindToLifecycle, while the others stop on DESTROY.
     */
    internal fun wholeUrl(fileName: String) {
        RetrofitFactory.getFactory().createService()
                .wholeUrl(fileName).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                    override fun onSuccess(baseData: RespQrCodeBean?) {
                        if (baseData != null) {
                            if (baseData.code == 0 && baseData.data != null) {
                                startActivity(Intent(this@RefundRecordListActivity, PdfActivity::class.java).putExtra("url_path", baseData.data).putExtra("title", "协议详情"))
                            } else if (baseData.message != null) {
                                toast(baseData.message!!)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * Delivered on the main thread; any posted RefundSignSuccessEvent closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefundSignSuccessEvent(event: RefundSignSuccessEvent) {
        finish()
    }

    /**
     * Unregisters before super.onDestroy and dismisses the wait dialog if one was created.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        customeDialog?.dismiss()
        super.onDestroy()
    }
}
