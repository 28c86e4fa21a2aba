/*
 * Shows a pull-to-refresh list of upgrade offers for the classes passed in the "skuIds" extra and
 * opens the order screen for the chosen one. getList fetches the offers, keeps only those not yet
 * bought into the shared list, and hands that list to the adapter, which binds name, buyer count,
 * struck-through sale price, upgrade price and up to three teacher avatars. The list is fetched
 * when the screen starts, on every pull-to-refresh, and again whenever a PaySuccessEvent arrives
 * over EventBus. Registration happens in initView and must be paired with the unregister in
 * onDestroy.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.event.PaySuccessEvent
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_update_class.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateClassActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Left empty when the intent carries no "skuIds" extra; getList is still called in that case.
     */
    private var skuIds = ""
    /**
     * Both the adapter and onItemClick read this list, so a clicked position maps to the same
     * entry the adapter shows.
     */
    var list: MutableList<RespUpdateClassBean.DataBean>? = arrayListOf()
    var adapter: BaseRecyclerAdapter<RespUpdateClassBean.DataBean>? = null


    override fun getContentView(): Int {
        return R.layout.activity_update_class
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("班级升级")
        isVisibleBack(true, 0)
        updateClassRv.layoutManager = LinearLayoutManager(this)
        // Only pull-to-refresh is used; onLoadMore below is empty, so there is no paging.
        refreshLayout.setEnableLoadMore(false)

        // Built once with the shared list; later data reaches it only through adapter.refresh in
        // getList.
        adapter =
            object : BaseRecyclerAdapter<RespUpdateClassBean.DataBean>(
                list,
                R.layout.item_update_class,
                this
            ) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: RespUpdateClassBean.DataBean?,
                    position: Int
                ) {
                    GlideImageLoader().displayRoundedCornersTransformation(
                        this@UpdateClassActivity,
                        holder?.findViewById<View>(R.id.niv) as ImageView,
                        model?.image,
                        5f,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                    holder?.text(R.id.className_tv, model?.skuName ?: "")
                    // This label is always bound to an empty string.
                    holder?.text(R.id.timeTipsTv, "")
                    // A missing buyer count is shown as "0" rather than "null".
                    holder?.text(
                        R.id.signNumTv,
                        if (model?.buyers == null) "0" else model?.buyers.toString()
                    )
                    // The strike covers the whole text, currency sign included, so a priceSale of
                    // 299 shows "￥299" fully crossed out; with no priceSale the label is blanked
                    // so a recycled row keeps no old price.
                    if (model?.priceSale != null) {
                        val spanText = SpannableString("￥" + model?.priceSale.toString())
                        spanText.setSpan(
                            StrikethroughSpan(),
                            0,
                            ("￥" + model?.priceSale.toString()).length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        holder?.text(R.id.buyPriceTv, spanText)
                    } else {
                        holder?.text(R.id.buyPriceTv, "")
                    }

                    // Upgrade price is the absolute difference between the two sale prices
                    holder?.text(
                        R.id.updatePriceTv,
                        "￥" + if (model?.priceSale == null) "0.0" else Math.abs(
                            BigDecimalUtils.sub(
                                model?.priceSale,
                                model?.ppriceSale,
                                2
                            ).toDouble()
                        ).toString()
                    )

                    // All three avatar slots are hidden first because rows are recycled; a slot
                    // becomes visible again only if its teacher has a non-blank photoUrl.
                    holder?.findViewById<View>(R.id.teacherOneRv)!!.visibility = View.GONE
                    holder?.findViewById<View>(R.id.teacherTwoRv)!!.visibility = View.GONE
                    holder?.findViewById<View>(R.id.teacherThreeRv)!!.visibility = View.GONE
                    // Slot three uses teacherList[2], slot two uses [1] and slot one uses [0], so
                    // a list of two teachers fills slots one and two and leaves slot three hidden.
                    if (model?.teacherList != null && model.teacherList.isNotEmpty()) {
                        if (model.teacherList.size >= 3) {
                            val photoUrlIsNull = model.teacherList[2].photoUrl
                            if (photoUrlIsNull != null && !photoUrlIsNull.isBlank()) {
                                if (model.teacherList[2].photoUrl != null) {
                                    GlideImageLoader().displayCropCircleWithBorderTransformation(
                                        this@UpdateClassActivity,
                                        model.teacherList[2].photoUrl,
                                        1,
                                        Color.parseColor("#ffffff"),
                                        holder?.findViewById<ImageView>(R.id.teacherThreeRv)!!
                                    )
                                    holder.findViewById<View>(R.id.teacherThreeRv).visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                        if (model.teacherList.size >= 2) {
                            val photoUrlIsNull = model.teacherList[1].photoUrl
                            if (photoUrlIsNull != null && !photoUrlIsNull.isBlank()) {
                                if (model.teacherList[1].photoUrl != null) {
                                    GlideImageLoader().displayCropCircleWithBorderTransformation(
                                        this@UpdateClassActivity,
                                        model.teacherList[1].photoUrl,
                                        1,
                                        Color.parseColor("#ffffff"),
                                        holder?.findViewById<ImageView>(R.id.teacherTwoRv)!!
                                    )
                                    holder.findViewById<View>(R.id.teacherTwoRv).visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                        if (model.teacherList.size >= 1) {
                            val photoUrlIsNull = model.teacherList[0].photoUrl
                            if (photoUrlIsNull != null && !photoUrlIsNull.isBlank()) {
                                if (model.teacherList[0].photoUrl != null) {
                                    GlideImageLoader().displayCropCircleWithBorderTransformation(
                                        this@UpdateClassActivity,
                                        model.teacherList[0].photoUrl,
                                        1,
                                        Color.parseColor("#ffffff"),
                                        holder?.findViewById<ImageView>(R.id.teacherOneRv)!!
                                    )
                                    holder.findViewById<View>(R.id.teacherOneRv).visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                    }
                }

            }
        updateClassRv.adapter = adapter
        // The content view is shown before any data arrives; getList switches to the empty view if
        // nothing can be offered.
        loadingLayout.showContent()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh repeats the full fetch and replaces the list, because the load-more
                // path is disabled.
                getList()
            }
        })
    }

    override fun initData() {
        if (intent.hasExtra("skuIds")) {
            // The extra is used as given; getList sends it unchanged to the service.
            skuIds = intent.getStringExtra("skuIds")!!
        }
        getList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val mobMap: HashMap<String, String> = HashMap()
        // The analytics event is recorded before the fast double-click check, so a rapid second
        // tap is still logged but opens no second order screen.
        mobMap["name"] = list!![position].skuName
        mobMap["mid"] = list!![position].id
        MobclickAgent.onEvent(this, "event185", mobMap)
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        // The order screen gets the offer id as skuId, its pid as baseSkuId, the flag updateClass
        // and the whole bean, so the bean type must be one that Intent.putExtra accepts
        // (Serializable or Parcelable).
        startActivity(
            Intent(
                this,
                SubmitOrderActivity::class.java
            ).putExtra("skuId", list!![position].id)
                .putExtra("baseSkuId", list!![position].pid)
                .putExtra("updateClass", true)
                .putExtra("updateBean", list!![position])
        )
    }

    private fun getList() {
        RetrofitFactory.getFactory().createService()
            .getSkuRelationByType(skuIds, "3")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUpdateClassBean>(this) {
                override fun onSuccess(t: RespUpdateClassBean?) {
                    // Only a response with code 0 and a non-empty data array replaces the list; in
                    // every other case the old items stay and the empty view is shown.
                    if (t != null && t.code == 0 && t.data != null && t.data.isNotEmpty()) {
                        list?.clear()
                        // Only classes the user has not bought yet are offered
                        t.data.forEach {
                            // With three returned offers of which one has isAsBuyer true, two rows
                            // are shown; if all are bought, the empty view appears even though the
                            // server sent data.
                            if (!it.isAsBuyer) {
                                list?.add(it)
                            }
                        }
                        if (list.isNullOrEmpty()) {
                            loadingLayout.showEmpty()
                        } else {
                            loadingLayout.showContent()
                        }
                    } else {
                        loadingLayout.showEmpty()
                    }
                    // Runs in both branches, so after an unusable response the adapter receives
                    // the previous items again while the empty view covers them.
                    adapter?.refresh(list)
                    refreshLayout.finishRefresh()
                }

                override fun onFail(e: ApiException?) {
                    // The refresh spinner is stopped here as well, otherwise a failed pull would
                    // keep it spinning.
                    refreshLayout.finishRefresh()
                    loadingLayout.showEmpty()
                }
            })
    }

    /**
     * Delivered on the main thread, so getList and the views it updates are touched from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        getList()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy keeps EventBus from delivering a PaySuccessEvent to
        // a destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
