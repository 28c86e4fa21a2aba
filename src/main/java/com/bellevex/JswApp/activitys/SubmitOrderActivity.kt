/*
 * Builds the order-confirmation screen for one SKU and submits it as a normal order, an activity
 * order or a class update. initData reads the launch extras, fills the course header and gifts,
 * and starts several independent requests: default address, agreement info, key-value labels, and
 * (in some flows) course detail and the automatically applied coupon. Shared fields (courseBean,
 * selectList, addressBean, contractPath, and the flags) carry state between these callbacks, the
 * coupon screen result and the submit path. Submission needs an address when hasAddress is set and
 * agreement when the agreement row is shown; a successful order opens OrderPayActivity and closes
 * this screen.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.ChooseDiscountBean
import com.bellevex.JswApp.entity.CouponOrderBean
import com.bellevex.JswApp.entity.RespAddressListBean
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.entity.RespClassDetailBean.DataBean.SkuGiftListBean
import com.bellevex.JswApp.entity.RespDefaultAddressBean
import com.bellevex.JswApp.entity.RespKeyValBean
import com.bellevex.JswApp.entity.RespSaveOrderBean
import com.bellevex.JswApp.entity.RespSignBean
import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.entity.RespUpdateVipBean
import com.bellevex.JswApp.entity.UserAddressBean
import com.bellevex.JswApp.event.AgreePdfEvent
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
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

/**
 * All network callbacks are observed on the main thread, so every field below is only read and
 * written on the UI thread.
 */
class SubmitOrderActivity : BaseActivity() {
    private var courseAdapter: BaseRecyclerAdapter<SkuGiftListBean>? = null
    /**
     * Set only from AgreePdfEvent; while true, switching cb_order on does not reopen the agreement
     * screen.
     */
    private var isAgreeBack = false
    /**
     * Passed to the agreement screen on every navigation and overwritten with the value that
     * screen posts back in AgreePdfEvent.
     */
    private var isFirst = true
    /**
     * Chooses updateClazz over saveOrder on submit, makes tv_price show the price extra, and makes
     * getDetail start the automatic coupon lookup.
     */
    private var updateClass = false
    var skuId = ""
    /**
     * Displayed only in the update flow, in tv_price.
     */
    private var price = ""
    /**
     * Sent only as the first argument of updateClazz.
     */
    private var baseSkuId = ""
    /**
     * Its priceSale and priceMin drive all coupon arithmetic; in the update flow getDetail
     * overwrites priceSale with the price difference before any coupon math runs.
     */
    var courseBean: RespClassDetailBean.DataBean? = null
    var updateBean: RespUpdateClassBean.DataBean? = null
    /**
     * First taken from the intent, then may be overwritten by getDetail from addressRequiredFlag;
     * when true, submitting without addressBean is refused.
     */
    var hasAddress = false
    /**
     * Filled by the default-address request or by the address picker result; its id is sent with
     * every order, or "" when null.
     */
    var addressBean: UserAddressBean? = null
    /**
     * Stays "" until getBySkuId succeeds; a non-empty value makes the pay screen receive sign =
     * true for normal and activity orders.
     */
    var contractPath = ""
    /**
     * When true, the coupon row is hidden, actPrice is shown instead of priceSale, and saveOrder
     * uses the activity endpoint.
     */
    var actFlag = false
    private var actPrice = ""
    private var changePopWindow: ChooseNormalWindow? = null
    private val courseList: MutableList<SkuGiftListBean> = ArrayList()
    /**
     * Chosen coupons: filled by getDiscount, replaced by the coupon screen result, cleared by
     * showCouponExpire; their ids are joined and submitted.
     */
    var selectList: ArrayList<ChooseDiscountBean.DataBean> = ArrayList()
    override fun getContentView(): Int {
        return R.layout.activity_submit_order
    }

    /**
     * EventBus registration happens here and is undone in onDestroy, so AgreePdfEvent is only
     * delivered while this screen exists.
     */
    override fun initView() {
        setTitle("提交订单")
        isVisibleBack(true, 0, this)
        EventBus.getDefault().register(this)
        // Renders the gift list (courseList), which initData fills from courseInfo.skuGiftList.
        courseAdapter = object : BaseRecyclerAdapter<SkuGiftListBean>(
            courseList,
            R.layout.item_course_gift, null
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?, model: SkuGiftListBean?,
                position: Int
            ) {
                holder?.text(R.id.courseTagTv, if (model?.name == null) "" else model.name)
                // Joins valTexts with "、" and no trailing separator, e.g. ["A", "B"] gives "A、B";
                // a null or empty list leaves the label blank.
                var lableStr = ""
                if (model?.valTexts != null && model.valTexts.isNotEmpty()) {
                    for (i in model.valTexts.indices) {
                        if (i == model.valTexts.size - 1) {
                            lableStr += model.valTexts[i]
                        } else {
                            lableStr += model.valTexts[i] + "、"
                        }
                    }
                }
                holder?.text(
                    R.id.tv_lable,
                    if (model?.valTexts != null && model.valTexts.isNotEmpty()) lableStr else ""
                )
                // Rounded image with 5f corner radius; image is force-unwrapped, so every gift
                // model must carry a non-null image.
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@SubmitOrderActivity,
                    holder?.findViewById(R.id.courseIv) as ImageView, (model?.image!!), 5f,
                    RoundedCornersTransformation.CornerType.ALL
                )
            }
        }
        // The same RecyclerView is looked up twice: once for the layout manager, once for the
        // adapter.
        findViewById<RecyclerView>(R.id.courserRl).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.courserRl).adapter = courseAdapter
    }

    /**
     * All clicks route to onClick; the switch has its own listener below.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_discountCoupon).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_address).setOnClickListener(this)
        findViewById<TextView>(R.id.submitTv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_Agreement).setOnClickListener(this)
        // Switching on opens the agreement screen unless the user has already agreed; the result
        // arrives as AgreePdfEvent, which sets the switch. Switching off does nothing here.
        findViewById<Switch>(R.id.cb_order).setOnCheckedChangeListener { _, b ->
            if (b) {
                if (!isAgreeBack) {
                    ARouter.getInstance().build("/app/home/AgreePdfActivity")
                        .withString("url_path", contractPath)
                        .withBoolean("isFirst", isFirst)
                        .withString("title", findViewById<TextView>(R.id.tv_Agreement).text.toString())
                        .navigation()
                }
            }
        }
    }

    /**
     * Every click passes through the fast-double-click guard first, including the programmatic
     * click from showCouponExpire.
     */
    override fun onClick(v: View?) {
        //防止快速点击
        if (ButtonUtils.isFastDoubleClick()) return
        when (v?.id) {
            R.id.tv_Agreement -> {
                MobclickAgent.onEvent(this, "event044")
                ARouter.getInstance().build("/app/home/AgreePdfActivity")
                    .withString("url_path", contractPath)
                    .withBoolean("isFirst", isFirst)
                    .withString("title", findViewById<TextView>(R.id.tv_Agreement).text.toString())
                    .navigation()
            }
            R.id.submitTv -> {
                MobclickAgent.onEvent(this, "event046")
                // Address check comes first, so a missing address blocks even the agreement step.
                if (hasAddress && addressBean == null) {
                    toast("请先添加收货地址")
                } else {
                    // Agreement is required only when rl_Agreement is visible, which getBySkuId
                    // sets on a successful response; an unchecked switch opens the agreement
                    // screen instead of submitting, and agreement then submits via
                    // onAgreePdfEvent.
                    if (findViewById<RelativeLayout>(R.id.rl_Agreement).visibility == View.VISIBLE
                        && !findViewById<Switch>(R.id.cb_order).isChecked) {
                        ARouter.getInstance().build("/app/home/AgreePdfActivity")
                            .withString("url_path", contractPath)
                            .withBoolean("isFirst", isFirst)
                            .withString("title", findViewById<TextView>(R.id.tv_Agreement).text.toString())
                            .navigation()

                    } else {
                        if (updateClass) {
                            updateClazz()
                        } else
                            saveOrder()
                    }
                }
            }
            R.id.rl_address -> {
                MobclickAgent.onEvent(this, "event042")
                getAddressList()
            }
            R.id.rl_discountCoupon -> {
                MobclickAgent.onEvent(this, "event043")
                // The current selection is sent along only when non-empty; the screen's result
                // returns under request code 103 and is handled in onActivityResult.
                if (selectList.isNotEmpty()) {
                    startActivityForResult(
                        Intent(this, ChooseDiscountCouponActivity::class.java)
                            .putExtra("skuId", skuId)
                            .putExtra("selectList", selectList), 103
                    )
                } else {
                    startActivityForResult(
                        Intent(this, ChooseDiscountCouponActivity::class.java)
                            .putExtra("skuId", skuId), 103
                    )
                }
            }
            // Closes the screen without any confirmation.
            R.id.ll_back -> {
                MobclickAgent.onEvent(this, "event041")
                finish()
            }
        }
    }

    /**
     * Reads extras and starts requests; the request callbacks run later on the main thread, so
     * they see every field this method sets, even ones assigned after the request is started.
     */
    override fun initData() {
        // getStringExtra is force-unwrapped, so a present but null extra throws; a missing extra
        // leaves skuId as "".
        if (intent.hasExtra("skuId")) skuId = intent.getStringExtra("skuId")!!
        if (intent.hasExtra("updateClass")) {
            updateClass = intent.getBooleanExtra("updateClass", false)
            // Started before actFlag and hasAddress are read, but its callback runs after initData
            // returns, so it sees their final values; it may still overwrite hasAddress.
            getDetail(skuId)
        }
        if (intent.hasExtra("price")) {
            price = intent.getStringExtra("price")!!
            Log.e("AA", price)
        }
        if (intent.hasExtra("baseSkuId")) {
            baseSkuId = intent.getStringExtra("baseSkuId")!!
        }
        if (intent.hasExtra("actPrice")) {
            actPrice = intent.getStringExtra("actPrice")!!
        }
        if (intent.hasExtra("actFlag")) {
            actFlag = intent.getBooleanExtra("actFlag", false)
            // Activity pricing hides the coupon row, so no coupon can be chosen by the user;
            // getDiscount is also skipped below.
            if (actFlag) {
                findViewById<ImageView>(R.id.tagIv).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_discountCoupon).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.tagIv).visibility = View.GONE
            }
        }
        if (intent.hasExtra("hasAddress")) {
            hasAddress = intent.getBooleanExtra("hasAddress", false)
        }
        // The row's visibility follows hasAddress here and again in getDetail if that request
        // succeeds.
        if (hasAddress) {
            findViewById<RelativeLayout>(R.id.rl_address).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_address).visibility = View.GONE
        }
        if (intent.hasExtra("courseInfo")) {
            courseBean = intent.getParcelableExtra("courseInfo")
            // Fills the header from courseInfo; the block runs only when the parcelable is
            // non-null.
            courseBean?.run {
                GlideImageLoader().displayImageView(this@SubmitOrderActivity, courseBean?.image, findViewById<ImageView>(R.id.iv_courseImg))
                findViewById<TextView>(R.id.tv_courseTitle).text = courseBean?.skuName
                if (actFlag) {
                    // Activity flow shows actPrice in both the price line and the bottom total;
                    // otherwise both show priceSale.
                    findViewById<TextView>(R.id.tv_price).text = "￥$actPrice"
                    findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥$actPrice"
                } else {
                    findViewById<TextView>(R.id.tv_price).text = "￥" + courseBean?.priceSale
                    findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥" + courseBean?.priceSale
                }

                // Gifts are appended to courseList and the adapter refreshed only when the list
                // has entries.
                if (courseBean?.skuGiftList != null && courseBean?.skuGiftList!!.isNotEmpty()) {
                    courseList.addAll(courseBean?.skuGiftList!!)
                    courseAdapter!!.refresh(courseList)
                }
                // A null priceMin becomes "0" so the later sub(totalAmt, priceMin) has a value to
                // subtract.
                if (courseBean!!.priceMin == null) courseBean!!.priceMin = "0"
                if (courseBean!!.keyValJson != null) {
                    getKvTexts(courseBean!!.keyValJson!!)
                }
            }
            // In the update flow tv_price shows the price extra and the automatic coupon waits for
            // getDetail, so it is computed on the price difference; a normal non-activity order
            // fetches it now.
            if (updateClass) {
                findViewById<TextView>(R.id.tv_price).text = "￥$price"
            } else {
                if (!actFlag) {
                    getDiscount()
                }
            }
        }
        // Both run regardless of courseInfo; their callbacks update separate views and fields.
        getDefaultAddress()
        getBySkuId(skuId)
    }

    /**
     * Fetches SKU detail for the update flow; on success it sets hasAddress and, when updateBean
     * is present, recomputes the displayed prices as a difference.
     */
    private fun getDetail(skuId: String) {
        RetrofitFactory.getFactory().createService().getAppSkuDetail(skuId).compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespClassDetailBean>(this) {
                    override fun onSuccess(t: RespClassDetailBean?) {
                        if (t != null && t.code == 0 && t.data != null) {
                            // courseBean is replaced by the fetched detail only when an updateBean
                            // extra is present; otherwise the courseInfo extra stays in use.
                            if (intent.hasExtra("updateBean")) {
                                courseBean = t.data
                            }
                            // Only the exact string "2" makes an address required; null or any
                            // other value hides the address row.
                            hasAddress = t.data.addressRequiredFlag != null && t.data.addressRequiredFlag == "2"
                            if (hasAddress) {
                                findViewById<RelativeLayout>(R.id.rl_address).visibility = View.VISIBLE
                            } else {
                                findViewById<RelativeLayout>(R.id.rl_address).visibility = View.GONE
                            }
                            updateBean = intent.getParcelableExtra("updateBean")
                            if (updateBean != null && courseBean != null) {
                                // priceSale becomes the absolute difference of the two update
                                // prices, e.g. 500 and 300 give 200, and 300 and 500 also give
                                // 200.
                                courseBean!!.priceSale = Math.abs(BigDecimalUtils.sub(updateBean!!.priceSale, updateBean!!.ppriceSale, 2).toDouble()).toString()
                                courseBean!!.priceMin = (updateBean!!.priceMin)
                                GlideImageLoader().displayImageView(this@SubmitOrderActivity, courseBean?.image, findViewById<ImageView>(R.id.iv_courseImg))
                                findViewById<TextView>(R.id.tv_courseTitle).text = courseBean?.skuName
                                // The top line shows updateBean.priceSale while the bottom total
                                // shows the difference stored in courseBean.priceSale.
                                findViewById<TextView>(R.id.tv_price).text = "￥" + updateBean!!.priceSale
                                findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥" + courseBean?.priceSale
                                // Same null-to-"0" default as initData, since priceMin was just
                                // copied from updateBean.
                                if (courseBean!!.priceMin == null)  courseBean!!.priceMin = "0"
                                if (courseBean!!.keyValJson != null) {
                                    getKvTexts(courseBean!!.keyValJson!!)
                                }
                            }
                            // The update flow fetches its automatic coupon only here, after
                            // priceSale holds the difference; a failed detail request means no
                            // automatic coupon.
                            if (updateClass && !actFlag) {
                                getDiscount()
                            }
                        }
                    }
                    // A failed detail request leaves the screen as initData set it.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Sends keyValJson to the server and shows the returned texts as the selected-options line.
     */
    internal fun getKvTexts(keyValJson: String) {
        RetrofitFactory.getFactory().createService().getKvTexts(keyValJson).compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespKeyValBean?>(this) {
                    override fun onSuccess(t: RespKeyValBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                // Each entry is followed by "、" and the last character is dropped,
                                // e.g. ["Red", "L"] gives "Red、L、", shown as "已选：Red、L".
                                var sb = StringBuffer()
                                // An empty or null data list leaves tv_buyNum unchanged.
                                if(t.data != null && t.data.isNotEmpty()){
                                    for (data in t.data) {
                                        sb.append(data)
                                        sb.append("、")
                                    }
                                    findViewById<TextView>(R.id.tv_buyNum).text = "已选：" + if (sb.toString().isNotEmpty()) sb.substring(0, sb.toString().length - 1) else ""
                                }
                            } else if (t.message != null) {
                                ToastUtil.showShort(this@SubmitOrderActivity, t.message)
                            }
                        }
                    }
                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    /**
     * Decides which address screen to open by checking whether the user has any saved address.
     */
    fun getAddressList() {
        // The row is disabled while the request runs so repeated taps do not start more lookups;
        // every callback branch below re-enables it.
        findViewById<RelativeLayout>(R.id.rl_address).isEnabled = false
        // Requests page 1 with page size "20"; only whether any record comes back matters here.
        RetrofitFactory.getFactory().createService().getAddressList("20", "1").compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespAddressListBean>(this) {
                    override fun onSuccess(t: RespAddressListBean?) {
                        // With at least one saved address the picker opens, otherwise the
                        // add-address screen; both use request code 101, so either screen's result
                        // reaches the same handler.
                        if (t != null && t.code == 0 && t.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                            startActivityForResult(
                                Intent(this@SubmitOrderActivity, ChooseOrderAddressActivity::class.java).putExtra("selectAddress", true),
                                101
                            )
                            findViewById<RelativeLayout>(R.id.rl_address).isEnabled = true
                        } else {
                            startActivityForResult(
                                Intent(this@SubmitOrderActivity, IncreaseAddressActivity::class.java).putExtra("selectAddress", true),
                                101
                            )
                            findViewById<RelativeLayout>(R.id.rl_address).isEnabled = true
                        }
                    }

                    // On failure no screen opens; only the row is re-enabled.
                    override fun onFail(e: ApiException?) {
                        findViewById<RelativeLayout>(R.id.rl_address).isEnabled = true
                    }
                })
    }

    /**
     * Preloads the default address so submit can pass its id without the user opening the picker.
     */
    private fun getDefaultAddress() {
        RetrofitFactory.getFactory().createService().getDefaultAddress().compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespDefaultAddressBean>(this) {

                    override fun onSuccess(t: RespDefaultAddressBean?) {
                        // When there is no default address, addressBean stays null and the
                        // no-address hint stays visible.
                        if (t != null && t.code == 0 && t.data != null) {
                            addressBean = t.data
                            findViewById<TextView>(R.id.tv_phone).text = t.data.phone
                            findViewById<TextView>(R.id.tv_userName).text = "收货人：" + t.data.name
                            findViewById<TextView>(R.id.tv_address).text =
                                "地址：" + t.data.provinceName + t.data.cityName + t.data.areaName.toString() + t.data.addressMsg
                            findViewById<RelativeLayout>(R.id.rl_address_msg).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_no_address).visibility = View.GONE
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Fetches the agreement tied to this SKU; the agreement row and contractPath come only from
     * here.
     */
    private fun getBySkuId(skuId: String) {
        RetrofitFactory.getFactory().createService().getBySkuId(skuId).compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSignBean>(this) {

                    override fun onSuccess(t: RespSignBean?) {
                        if (t != null) {
                            // A zero code with data shows the row and makes agreement mandatory in
                            // onClick; a non-zero code hides it; a null response or failure leaves
                            // the row as the layout defines it.
                            if (t.code == 0 && t.data != null) {
                                findViewById<TextView>(R.id.tv_Agreement).text = if (t.data.contractName != null) t.data.contractName else ""
                                // A null path is stored as "", which makes the pay screen's sign
                                // extra false.
                                contractPath = if (t.data.path != null) t.data.path else ""
                                findViewById<RelativeLayout>(R.id.rl_Agreement).visibility = View.VISIBLE
                            } else {
                                findViewById<RelativeLayout>(R.id.rl_Agreement).visibility = View.GONE
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Submits a normal or activity order with the chosen coupons and address, then opens the pay
     * screen.
     */
    private fun saveOrder() {
        var couponDetailIds = ""

        // Ids are joined with commas, no trailing comma, e.g. "a", "b" gives "a,b"; no coupons
        // gives "".
        if (selectList.isNotEmpty()) {
            for (i in selectList.indices) {
                if (i == selectList.size - 1) {
                    couponDetailIds += selectList[i].id
                } else {
                    couponDetailIds += selectList[i].id + ","
                }
            }
        }
        // Activity orders also send actId and actType from courseBean; both are null if courseBean
        // is null.
        if (actFlag) {
            RetrofitFactory.getFactory().createService()
                .saveActivityOrder(
                    couponDetailIds,
                    skuId,
                    courseBean?.actId,
                    courseBean?.actType,
                    if (addressBean != null) addressBean!!.id else "",
                    ""
                )
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSaveOrderBean?>(this) {
                    override fun onSuccess(t: RespSaveOrderBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                // The pay screen receives the server's payAmt and order id; finish
                                // keeps this screen out of the back stack.
                                startActivity(
                                    Intent(this@SubmitOrderActivity, OrderPayActivity::class.java)
                                        .putExtra("skuId", skuId)
                                        .putExtra("price", t.data.payAmt)
                                        .putExtra("orderId", t.data.id)
                                        .putExtra("sign", contractPath.isNotEmpty())
                                )
                                finish()
                            } else if (t.code == 64004) {
                                showCouponExpire()
                            } else if (t.message != null) {
                                toast(t.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
        } else {
            // Normal order: same coupon ids and address id as the activity order, without activity
            // fields.
            RetrofitFactory.getFactory().createService().saveOrder(
                couponDetailIds,
                skuId,
                if (addressBean != null) addressBean!!.id else "",
                ""
            ).compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSaveOrderBean?>(this) {
                    // Same result handling as the activity branch.
                    override fun onSuccess(t: RespSaveOrderBean?) {
                        if (t != null) {
                            if (t.code == 0) {
                                startActivity(
                                    Intent(this@SubmitOrderActivity, OrderPayActivity::class.java)
                                        .putExtra("skuId", skuId)
                                        .putExtra("price", t.data.payAmt)
                                        .putExtra("orderId", t.data.id)
                                        .putExtra("sign", contractPath.isNotEmpty())
                                )
                                finish()
                            } else if (t.code == 64004) {
                                showCouponExpire()
                            } else if (t.message != null) {
                                toast(t.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
        }
    }

    /**
     * Handles the address result (101/102) and the coupon result (103/104); other code pairs are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == 102) {
            // A result without an "address" extra, or with a null one, keeps the previous address.
            if (data != null && data.hasExtra("address")) {
                addressBean = data.getParcelableExtra("address")
                if (addressBean != null) {
                    findViewById<TextView>(R.id.tv_phone).text = addressBean!!.phone
                    findViewById<TextView>(R.id.tv_userName).text = "收货人：" + addressBean!!.name
                    findViewById<TextView>(R.id.tv_address).text =
                        "地址：" + addressBean!!.provinceName + addressBean!!.cityName + addressBean!!.areaName + addressBean!!.addressMsg
                    findViewById<RelativeLayout>(R.id.rl_address_msg).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_no_address).visibility = View.GONE
                    toast("收货地址设置成功")
                }
            }
        } else if (requestCode == 103 && resultCode == 104) {
            // A null data intent skips the recalculation, but the strike-through step below still
            // runs on the current hint.
            data?.run {
                selectList.clear()
                // The selection is replaced, not merged; a missing "coupon" extra throws on the
                // force-unwrap.
                selectList.addAll(data.getParcelableArrayListExtra("coupon")!!)
                if (selectList.isNotEmpty()) {
                    var totalAmt = "0"
                    var firstTotal = "0"
                    var totalAmount = "0"
                    var secondTotal = "0"
                    // One coupon: types "1" and "3" subtract couponAmt from priceSale; type "2"
                    // multiplies by couponAmt and divides by 10, e.g. 200 with 8 gives 1600 then
                    // 160. Any other type sets the total to "0".
                    if (selectList.size == 1) {
                        val f = selectList[0]
                        if (f.couponType == "1") {
                            totalAmount = BigDecimalUtils.sub(courseBean!!.priceSale, f.couponAmt,2)
                            findViewById<TextView>(R.id.tv_coupon).text = "-￥" + f.couponAmt
                        } else if (f.couponType == "2") {
                            firstTotal = BigDecimalUtils.mul(courseBean!!.priceSale, f.couponAmt,2)
                            totalAmount = BigDecimalUtils.div(firstTotal, "10", 2)

                            findViewById<TextView>(R.id.tv_coupon).text =
                                "-￥" + BigDecimalUtils.sub(courseBean!!.priceSale, totalAmount,2)
                        } else if (f.couponType == "3") {
                            totalAmount = BigDecimalUtils.sub(courseBean!!.priceSale, f.couponAmt,2)
                            findViewById<TextView>(R.id.tv_coupon).text = "-￥" + f.couponAmt
                        } else {
                            totalAmount = "0"
                        }
                        totalAmt = totalAmount
                    } else if (selectList.size == 2) {
                        val f = selectList[0]
                        val s = selectList[1]
                        if (f.couponType == "1") {
                            totalAmount = BigDecimalUtils.sub(courseBean!!.priceSale, f.couponAmt,2)

                            if (s.couponType == "2") {
                                secondTotal = BigDecimalUtils.mul(totalAmount, s.couponAmt,2)
                                totalAmount = BigDecimalUtils.div(secondTotal, "10", 2)
                            } else if (s.couponType == "3") {
                                totalAmount = BigDecimalUtils.sub(totalAmount, s.couponAmt,2)
                            }
                        } else if (s.couponType == "1") {
                            totalAmount = BigDecimalUtils.sub(courseBean!!.priceSale, s.couponAmt,2)

                            if (f.couponType == "2") {
                                firstTotal = BigDecimalUtils.mul(totalAmount, f.couponAmt,2)
                                totalAmount = BigDecimalUtils.div(firstTotal, "10", 2)
                            } else if (f.couponType == "3") {
                                totalAmount = BigDecimalUtils.sub(totalAmount, f.couponAmt,2)
                            }
                        } else {
                            totalAmount = "0"
                        }
                        // With more than two coupons totalAmt stays "0", so the floor branch below
                        // decides the price.
                        totalAmt = totalAmount
                    }
                    // The total is kept only if it exceeds priceMin; otherwise priceMin is shown,
                    // or 0.01 when priceMin is at most 0.01. E.g. priceSale 200 with priceMin 99:
                    // total 153 shows 153 and -47; total 80 shows 99 and -101.
                    val sub = BigDecimalUtils.sub(totalAmt, courseBean!!.priceMin,2)
                    if (sub.toDouble() > 0) {
                        findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥$totalAmt"
                        // The discount line is recomputed from the final total, replacing any
                        // per-coupon text set above.
                        findViewById<TextView>(R.id.tv_coupon).text = "-￥" + BigDecimalUtils.sub(courseBean!!.priceSale, totalAmt,2)
                        // tv_hint holds the saved amount; the strike-through step below keys on
                        // whether it is empty.
                        findViewById<TextView>(R.id.tv_hint).text = "￥" + BigDecimalUtils.sub(courseBean!!.priceSale, totalAmt,2)
                    } else {
                        // priceMin must be a parseable number here; an empty string falls to the
                        // 0.01 branch.
                        if (courseBean!!.priceMin != null && courseBean!!.priceMin!!.isNotEmpty()
                                        && courseBean!!.priceMin!!.toDouble() > 0.01) {
                            findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥" + courseBean!!.priceMin
                            findViewById<TextView>(R.id.tv_coupon).text = "-￥" + BigDecimalUtils.sub(courseBean!!.priceSale,
                                    courseBean!!.priceMin,2)
                            findViewById<TextView>(R.id.tv_hint).text = "￥" + BigDecimalUtils.sub(courseBean!!.priceSale, courseBean!!.priceMin,2)
                        } else {
                            findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥0.01"
                            findViewById<TextView>(R.id.tv_coupon).text = "-￥" + BigDecimalUtils.sub(courseBean!!.priceSale, "0.01",2)
                            findViewById<TextView>(R.id.tv_hint).text = "￥" + BigDecimalUtils.sub(courseBean!!.priceSale, "0.01",2)
                        }
                    }
                } else {
                    // An empty selection resets to no coupon and full priceSale, and clears the
                    // hint so the divider hides.
                    findViewById<TextView>(R.id.tv_coupon).text = "暂无可用优惠券"
                    findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥" + courseBean!!.priceSale
                    findViewById<TextView>(R.id.tv_hint).text = ""
                }
            }
            // Runs for every coupon result; the hint text is rewrapped as a SpannableString with a
            // strike-through over its full length.
            if (findViewById<TextView>(R.id.tv_hint).text.toString().isNotEmpty()) {
                findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                val spannableString = SpannableString(findViewById<TextView>(R.id.tv_hint).text.toString())
                spannableString.setSpan(
                    StrikethroughSpan(),
                    0,
                    findViewById<TextView>(R.id.tv_hint).text.toString().length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_hint).text = spannableString
            } else {
                findViewById<View>(R.id.view_line).visibility = View.GONE
            }
        }
    }

    //获取自动领取的优惠券
    internal fun getDiscount() {
        // Asks the server for one coupon for this SKU and applies it as if chosen, using the same
        // arithmetic as a single selected coupon.
        RetrofitFactory.getFactory().createService().chooseCoupon(skuId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CouponOrderBean?>(this) {
                    override fun onSuccess(t: CouponOrderBean?) {
                        // Nothing happens unless courseBean and its priceSale are present, so the
                        // flows that skip courseInfo or updateBean get no automatic coupon.
                        if (t != null && t.code == 0 && t.data != null && courseBean != null && courseBean!!.priceSale != null) {
                            val f = t.data
                            var totalAmt = "0"

                            // The coupon is wrapped as a ChooseDiscountBean entry so it is
                            // submitted with the order and shown as checked when the coupon screen
                            // opens.
                            val bean = ChooseDiscountBean.DataBean()
                            val couponBean = ChooseDiscountBean.DataBean.CouponBean()
                            bean.couponAmt = f.couponAmt
                            bean.couponType = f.couponType
                            bean.id = f.couponDetailId
                            couponBean.mutex = f.mutex
                            bean.coupon = couponBean
                            bean.isCheck = true
                            // Appended to whatever selectList already holds, not replacing it.
                            selectList.add(bean)
                            var firstTotal = "0"
                            var totalAmount = "0"
                            // Same per-type rules as the single-coupon result: "1" and "3"
                            // subtract, "2" multiplies then divides by 10, anything else gives
                            // "0".
                            if (f.couponType == "1") {
                                totalAmount = BigDecimalUtils.sub(courseBean!!.priceSale, f.couponAmt,2)

                                findViewById<TextView>(R.id.tv_coupon).text = "-￥" + f.couponAmt
                            } else if (f.couponType == "2") {
                                firstTotal = BigDecimalUtils.mul(courseBean!!.priceSale, f.couponAmt,2)

                                totalAmount = BigDecimalUtils.div(firstTotal, "10", 2)
                                findViewById<TextView>(R.id.tv_coupon).text = "-￥" + BigDecimalUtils.sub(courseBean!!.priceSale, totalAmount,2)
                            } else if (f.couponType == "3") {
                                totalAmount = BigDecimalUtils.sub(courseBean!!.priceSale, f.couponAmt,2)

                                findViewById<TextView>(R.id.tv_coupon).text = "-￥" + f.couponAmt
                            } else {
                                totalAmount = "0"
                            }
                            totalAmt = totalAmount
                            // Same priceMin and 0.01 floor as onActivityResult, e.g. priceSale
                            // 100, priceMin 0, type "3" coupon 120: total -20 is not above 0, so
                            // 0.01 shows.
                            val sub = BigDecimalUtils.sub(totalAmt, courseBean!!.priceMin,2)
                            if (sub.toDouble() > 0) {
                                findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥$totalAmt"
                                findViewById<TextView>(R.id.tv_coupon).text = "-￥" + BigDecimalUtils.sub(courseBean!!.priceSale, totalAmt,2)
                                findViewById<TextView>(R.id.tv_hint).text = "￥" + BigDecimalUtils.sub(courseBean!!.priceSale, totalAmt,2)
                            } else {
                                if (courseBean!!.priceMin != null && courseBean!!.priceMin!!.isNotEmpty() && courseBean!!.priceMin!!.toDouble() > 0.01) {
                                    findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥" + courseBean!!.priceMin
                                    findViewById<TextView>(R.id.tv_coupon).text = "-￥" + BigDecimalUtils.sub(courseBean!!.priceSale, courseBean!!.priceMin,2)
                                    findViewById<TextView>(R.id.tv_hint).text = "￥" + BigDecimalUtils.sub(courseBean!!.priceSale, courseBean!!.priceMin,2)
                                } else {
                                    findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥0.01"
                                    findViewById<TextView>(R.id.tv_coupon).text = "-￥" + BigDecimalUtils.sub(courseBean!!.priceSale, "0.01",2)
                                    findViewById<TextView>(R.id.tv_hint).text = "￥" + BigDecimalUtils.sub(courseBean!!.priceSale, "0.01",2)
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Submits a class update from baseSkuId to skuId with the chosen coupons and address.
     */
    private fun updateClazz() {
        // Same comma join as saveOrder.
        var couponDetailIds = ""

        if (selectList.isNotEmpty()) {
            for (i in selectList.indices) {
                if (i == selectList.size - 1) {
                    couponDetailIds += selectList[i].id
                } else {
                    couponDetailIds += selectList[i].id + ","
                }
            }
        }
        RetrofitFactory.getFactory().createService()
            .updateClazz(
                baseSkuId,
                skuId,
                couponDetailIds,
                if (addressBean != null) addressBean!!.id else ""
            )
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespUpdateVipBean?>(this) {
                    override fun onSuccess(t: RespUpdateVipBean?) {
                        if (t != null && t.code == 0 && t.data != null) {
                            // Unlike saveOrder, skuId and the sign flag come from the response:
                            // sign is true only when signType is "1".
                            startActivity(Intent(this@SubmitOrderActivity, OrderPayActivity::class.java).putExtra("skuId", t.data.productSkuId)
                                    .putExtra("price", t.data.payAmt).putExtra("orderId", t.data.id).putExtra("sign", t.data.signType == "1"))
                            finish()
                        } else if (t != null && t.code == 64004) {
                            showCouponExpire()
                        } else if (t != null && t.message != null) {
                            toast(t.message)
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }


    /**
     * Dialog shown when a submit returns 64004; both buttons drop every coupon and reset the price
     * to priceSale.
     */
    internal fun showCouponExpire() {
        changePopWindow = ChooseNormalWindow(this, "您的优惠券已失效，继续支付将以原价支付，建议您联系您的课程老师，重新获取优惠券！",
                "继续支付", ContextCompat.getColor(this, R.color.color_FF4E00), "返回", ContextCompat.getColor(this, R.color.color_666666), false
        ) {
            when (it?.id) {
                // rightTv only resets and dismisses, leaving the user on this screen.
                R.id.rightTv -> {
                    selectList.clear()
                    findViewById<TextView>(R.id.tv_coupon).text = "暂无可用优惠券"
                    findViewById<TextView>(R.id.tv_realPriceBottom).text = "￥" + courseBean!!.priceSale
                    findViewById<TextView>(R.id.tv_hint).text = ""
                    changePopWindow?.dismiss()
                }
                // leftTv resets and then resubmits, now with an empty coupon id list.
                R.id.leftTv -> {
                    selectList.clear()
                    findViewById<TextView>(R.id.tv_coupon).text = "暂无可用优惠券"
                    findViewById<TextView>(R.id.tv_realPriceBottom).text =
                        "￥" + courseBean!!.priceSale
                    findViewById<TextView>(R.id.tv_hint).text = ""

                    // performClick goes through onClick, so the address and agreement checks and
                    // the fast-double-click guard apply again.
                    findViewById<TextView>(R.id.submitTv).performClick()
                    changePopWindow?.dismiss()
                }
            }

        }
        // Anchored at the center of ll_parent.
        changePopWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Result of the agreement screen, delivered on the main thread; agreeing also submits the
     * order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAgreePdfEvent(event: AgreePdfEvent) {
        isFirst = event.isFirst
        // Stored before the switch is set so the checked-change listener sees agreement and does
        // not reopen the agreement screen.
        isAgreeBack = event.agree
        findViewById<Switch>(R.id.cb_order).isChecked = event.agree
        // Without a required address the submission stops after the switch is updated.
        if (hasAddress && addressBean == null) {
            toast("请先添加收货地址")
            return
        }
        // Declining leaves the switch off and submits nothing; agreeing submits through the same
        // branch as the submit button.
        if (findViewById<Switch>(R.id.cb_order).isChecked) {
            if (updateClass) {
                updateClazz()
            } else
                saveOrder()
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no AgreePdfEvent reaches a destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
