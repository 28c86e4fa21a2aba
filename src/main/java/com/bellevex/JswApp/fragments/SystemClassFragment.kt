/*
 * Shows a paged, pull-to-refresh list of course SKUs for one projectId, fetched ten per page from
 * listCScourseSku and bound into a RecyclerView whose rows open CourseDetailActivity. newInstance
 * packs projectId and position into arguments, and initView reads them back before it builds the
 * adapter. initListener and initData then drive getData, which moves mPage and merges each page
 * into systemList. Rows with actType "3" run a countdown seeded from the server timestamp, which
 * getData stores together with the elapsedRealtime at which it arrived. Timers are kept in
 * countDownCounters so that rebinding a row cancels its old one, and onDestroy cancels them all.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.SystemClassItemBean
import com.bellevex.JswApp.utils.ActicitvCountDownTimer
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class SystemClassFragment : BaseFragment() {
    private var position = 0
    /**
     * Shared backing list: the adapter is built on it, getData clears and appends to it, and the
     * click listener indexes it by row position, so its order must match the rows on screen.
     */
    var systemList: MutableList<SystemClassItemBean.DataBean.RecordsBean?> = ArrayList()
    var systemAdapter: BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>? = null
    private var projectId: String = ""
    /**
     * One-based page number sent to the server. It is reset to 1 on refresh, incremented before a
     * load-more request, and decremented again when that request fails.
     */
    var mPage = 1

    /**
     * Builds and returns a new fragment and leaves the receiver untouched, so any instance can
     * serve as the factory. The bundle keys must match the ones initView reads.
     */
    fun newInstance(projectId: String, position: Int): SystemClassFragment {
        val fragment = SystemClassFragment()
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putString("projectId", projectId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_category
    }

    override fun initImmersionBar() {}
    override fun initView() {
        arguments?.let {
            position = it.getInt("position", 0)
            // When arguments are present they must hold projectId, or the !! throws. With no
            // arguments at all, projectId stays empty and position stays 0.
            projectId = it.getString("projectId")!!
        }
        requireView().findViewById<RecyclerView>(R.id.systemRv).layoutManager = LinearLayoutManager(activity)
        // 条目点击事件
        val itemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val map: MutableMap<String, String> = HashMap()
            // Here position is the clicked row index, which shadows the field. Both id and skuName
            // of that row must be non-null, or the !! throws before the event is sent.
            map.put("mid", systemList[position]!!.id)
            map.put("name", systemList[position]!!.skuName)
            MobclickAgent.onEvent(activity, "event069", map)
            startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("skuId", systemList[position]?.id))
        }
        systemAdapter = object : BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>(systemList, R.layout.item_system_class, itemClickListener) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: SystemClassItemBean.DataBean.RecordsBean?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(activity!!, holder?.findViewById(R.id.systemImage) as ImageView, model?.image, 5f, RoundedCornersTransformation.CornerType.ALL)
                holder?.text(R.id.systemNameTv, model?.skuName ?: "")
                holder?.text(R.id.waitNumTv, "")
                holder?.text(R.id.learningNumTv, model?.buyers?.toString() ?: "0")
                // Both blocks are hidden first because row views are recycled. Without this, a row
                // that last showed an actType "3" item would keep its countdown and price block.
                holder!!.findViewById(R.id.linCountdown)?.visibility = View.GONE
                holder.findViewById(R.id.linPrice)?.visibility = View.GONE
                if (!TextUtils.isEmpty(model?.actType) && model?.actType == "3") {
                    holder.findViewById(R.id.linCountdown)?.visibility = View.VISIBLE
                    holder.findViewById(R.id.linPrice)?.visibility = View.VISIBLE
                    /**得到要更新的item的view */
                    val hour = holder.findViewById(R.id.hourTv) as TextView
                    val minute = holder.findViewById(R.id.minuteTv) as TextView
                    val second = holder.findViewById(R.id.secondTv) as TextView
                    val millisecond = holder.findViewById(R.id.millisecondTv) as TextView
                    // Timers are keyed by the hashCode of the row's countdown container. When a
                    // recycled view is rebound, this finds the timer started for its previous item
                    // and cancels it, so two timers never write into the same TextViews.
                    countDownTimer = countDownCounters[holder.findViewById(R.id.linCountdown).hashCode()]
                    if (countDownTimer != null) {
                        //将原来的计时器停止并清除
                        countDownTimer?.cancel()
                    }
                    // The duration is dateDiff(timestamp, countdownDate) times 1000, minus the
                    // milliseconds elapsed since the timestamp arrived. For example, a dateDiff of
                    // 120 with 5000 ms since arrival starts the timer at 115000.
                    countDownTimer = ActicitvCountDownTimer(ToolUtils.dateDiff(timestamp, model!!.countdownDate) * 1000 - (SystemClock.elapsedRealtime() - timestampReceivedAt), hour, minute, second, millisecond).start() as ActicitvCountDownTimer
                    countDownCounters.put(holder.findViewById(R.id.linCountdown).hashCode(), countDownTimer)
                    // The shown price is derived from priceSale and deposit with scale 2. An empty
                    // deposit is passed as "0".
                    holder.text(R.id.nowSaleTv, "￥" + BigDecimalUtils.sub(model.priceSale, if (!TextUtils.isEmpty(model.deposit)) model.deposit else "0", 2))
                } else {
                    // spuType 8 rows always show a zero price whatever priceSale holds. Other rows
                    // show priceSale, or a bare currency sign when it is null.
                    if (model?.spuType == 8) {
                        holder.text(R.id.nowSaleTv, "￥0.00")
                    } else {
                        holder.text(R.id.nowSaleTv, if (model?.priceSale == null) "￥" else "￥" + model?.priceSale)
                    }
                }
                // The strikethrough covers the whole string, currency sign included. For example,
                // priceView "199" becomes "￥199" with the span over 0..4. An empty or null
                // priceView clears the text.
                if (model?.priceView != null && model.priceView.length > 0) {
                    val spanString = SpannableString("￥" + model.priceView)
                    val span2 = StrikethroughSpan() //中划线
                    spanString.setSpan(span2, 0, ("￥" + model.priceView).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.text(R.id.oldSaleTv, spanString)
                } else {
                    holder.text(R.id.oldSaleTv, "")
                }
                // All three avatars are hidden first. Then the first three teachers fill slots one
                // to three by index, and only when their photoUrl is non-blank. A blank URL leaves
                // its own slot hidden while later slots may still show, and teachers past the
                // third are ignored.
                holder.findViewById(R.id.teacherOneRv)!!.visibility = View.GONE
                holder.findViewById(R.id.teacherTwoRv)!!.visibility = View.GONE
                holder.findViewById(R.id.teacherThreeRv)!!.visibility = View.GONE
                if (model?.teacherList != null && model.teacherList.isNotEmpty()) {
                    if (model.teacherList.size >= 3) {
                        if (model.teacherList[2].photoUrl != null && !model.teacherList[2].photoUrl.isNullOrBlank() && model.teacherList[2].photoUrl != null) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(activity!!, model.teacherList[2].photoUrl, 1, Color.parseColor("#ffffff"), holder.findViewById(R.id.teacherThreeRv) as ImageView)
                            holder.findViewById(R.id.teacherThreeRv).visibility = View.VISIBLE
                        }
                    }
                    if (model.teacherList.size >= 2) {
                        if (model.teacherList[1].photoUrl != null && !model.teacherList[1].photoUrl.isNullOrBlank()) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(activity!!, model.teacherList[1].photoUrl, 1, Color.parseColor("#ffffff"), holder.findViewById(R.id.teacherTwoRv) as ImageView)
                            holder.findViewById(R.id.teacherTwoRv).visibility = View.VISIBLE
                        }
                    }
                    if (model.teacherList.size >= 1) {
                        if (model.teacherList[0].photoUrl != null && !model.teacherList[0].photoUrl.isNullOrBlank() && model.teacherList[0].photoUrl != null) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(activity!!, model.teacherList[0].photoUrl, 1, Color.parseColor("#ffffff"), holder.findViewById(R.id.teacherOneRv) as ImageView)
                            holder.findViewById(R.id.teacherOneRv).visibility = View.VISIBLE
                        }
                    }
                }

                // A non-null spuType shows the tag with the default background. Only spuType 1
                // swaps in a different background, and each listed value sets its own label text.
                // A null spuType hides the tag.
                if (model?.spuType != null) {
                    holder.findViewById(R.id.tagTv).visibility = View.VISIBLE
                    holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
                    when (model?.spuType) {
                        1 -> {
                            holder.text(R.id.tagTv, "系统班")
                            holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ffb400_5dp)
                        }
                        2 -> holder.text(R.id.tagTv, "专题课")
                        3 -> holder.text(R.id.tagTv, "公开课")
                        4 -> holder.text(R.id.tagTv, "书籍")
                        5 -> holder.text(R.id.tagTv, "章节习题")
                        6 -> holder.text(R.id.tagTv, "试卷习题")
                        8 -> {
                            holder.text(R.id.tagTv, "免费")
                            holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
                        }
                    }
                } else {
                    holder.findViewById(R.id.tagTv).visibility = View.GONE
                }
            }
        }
        // The adapter is attached and the content state shown before any data arrives, so the list
        // starts out empty until getData answers.
        requireView().findViewById<RecyclerView>(R.id.systemRv).adapter = systemAdapter
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    /**
     * Pulling down and scrolling past the end both go through getData. Only the state passed in
     * differs.
     */
    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }
        })
    }

    /**
     * The first load counts as a refresh, so mPage starts at 1.
     */
    override fun initData() {
        getData(RefreshState.REFRESH)
    }

    private fun getData(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }
        // mPage has already moved, so load-more asks for the next page. The page size is the
        // string "10". The request runs on the io scheduler and results come back on the main
        // thread, where views can be touched.
        RetrofitFactory.getFactory().createService().listCScourseSku(projectId, "", "10", mPage.toString())
                .compose(this.bindToLifecycle<SystemClassItemBean>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<SystemClassItemBean?>(activity) {
                    // Only a non-empty records list is merged, and that path returns early. A null
                    // body, a nonzero code, null data or empty records all fall through to the
                    // shared finish handling below.
                    override fun onSuccess(examBean: SystemClassItemBean?) {
                        if (examBean != null && examBean.code == 0) {
                            if (examBean.data != null) {
                                if (examBean.data.records != null && examBean.data.records.isNotEmpty()) {
                                    // The list is cleared only once a non-empty page arrives, so a
                                    // failed or empty refresh keeps the rows already shown.
                                    if (state == RefreshState.REFRESH) {
                                        systemList.clear()
                                    }
                                    // 服务器时间，作为倒计时的起点
                                    if (examBean.timestamp != null && examBean.timestamp.isNotEmpty()) {
                                        // Long.valueOf throws NumberFormatException for a
                                        // non-numeric timestamp. The value and its arrival time
                                        // are stored as a pair, so countdowns measure from when
                                        // this response came in.
                                        timestamp = java.lang.Long.valueOf(examBean.timestamp)
                                        timestampReceivedAt = SystemClock.elapsedRealtime()
                                    }
                                    systemList.addAll(examBean.data.records)
                                    // The adapter is handed the same list it already holds, after
                                    // new rows are appended.
                                    systemAdapter!!.refresh(systemList)
                                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                                    if (state == RefreshState.REFRESH) {
                                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                                    } else {
                                        if (examBean.data.records == null || examBean.data.records.isEmpty()) {
                                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                                        } else {
                                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                                        }
                                    }
                                    return
                                }
                            }
                            // On refresh mPage is always 1, so an empty or dataless first page
                            // shows the empty state.
                            if (state == RefreshState.REFRESH && mPage == 1) {
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                            }
                        }
                        // This is reached only by responses that were not merged. A load-more that
                        // got data with no records reports no more data, and anything else just
                        // ends the load.
                        if (state == RefreshState.REFRESH) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            if (examBean != null && examBean.data != null && (examBean.data.records == null || examBean.data.records.isEmpty())) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            }
                        }
                    }

                    // A failed load-more rolls mPage back, so the next attempt asks for the same
                    // page again. A failed refresh leaves mPage at 1.
                    override fun onFail(e: ApiException) {
                        if (state == RefreshState.REFRESH) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            mPage--
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        // Rebinding runs onBindViewHolder again, so each countdown row restarts
                        // its timer from the stored timestamp.
                        systemAdapter!!.refresh(systemList)
                    }
                })
    }

    override fun onClick(view: View) {}

    /**********************
     * 倒计时 - start
     */
    var countDownTimer: ActicitvCountDownTimer? = null
    /**
     * Maps a countdown view's hashCode to the timer that currently drives it, so there is one
     * entry per row view that has shown a countdown.
     */
    private var countDownCounters = SparseArray<ActicitvCountDownTimer>()
    /**
     * Server time from the last response that carried a timestamp, or 0 before any did.
     */
    var timestamp: Long = 0
    /**
     * Set when the fragment is constructed, so the elapsed offset used in binding is defined even
     * before a timestamp arrives.
     */
    private var timestampReceivedAt: Long = SystemClock.elapsedRealtime()

    /**
     * 倒计时 - end
     */ // 关闭所有计时器
    private fun cancelAllTimers() {
        // Cancels every stored timer but leaves the entries in the array. Null entries are
        // skipped.
        var i = 0
        val len = countDownCounters.size()
        while (i < len) {
            val cdt = countDownCounters[countDownCounters.keyAt(i)]
            cdt?.cancel()
            i++
        }
    }

    /**
     * Timers hold the row TextViews and keep ticking until cancelled, so they are stopped when the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelAllTimers()
    }
}
