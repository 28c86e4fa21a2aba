/*
 * Shows a paged list of course SKUs for one project, filtered by rows of category chips fetched
 * from listSkuProject. initData reads the intent extras, then getTab fills categoryList once and
 * getData loads pages into systemList; tapping a chip, pulling to refresh or scrolling to the end
 * calls getData again. getData rebuilds the filter from the checked chips every time, so the chip
 * state in categoryList is the only filter state. Items whose actType is "3" get a countdown built
 * from the server timestamp plus local elapsed time, and their timers are kept in
 * countDownCounters so rebinding or destroying can cancel them.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.bellevex.JswApp.R
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespSystemItemBean
import com.bellevex.JswApp.entity.SystemClassItemBean
import com.bellevex.JswApp.utils.ActicitvCountDownTimer
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.TreeMap
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_system_item_class.*

//系统班分类列表
class SystemItemClassActivity : BaseActivity(),AdapterView.OnItemClickListener {
    // Layout inflated by BaseActivity; it must contain systemRv, categoryRv, refreshLayout and
    // loadingLayout, which the synthetic imports reach by id.
    override fun getContentView(): Int {
        return R.layout.activity_system_item_class
    }

    // Holds only the timer handled by the latest bind; countDownCounters keeps every started
    // timer.
    var countDownTimer: ActicitvCountDownTimer? = null
    var systemAdapter: BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>? = null
    // Backing list shared with systemAdapter: REFRESH clears it before the request, and each
    // successful page appends its records.
    var systemList: MutableList<SystemClassItemBean.DataBean.RecordsBean> = ArrayList()

    var categoryAdapter: BaseRecyclerAdapter<RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX>? = null
    // One entry per filter key, each with its chip values; only getTab fills it, and getTab is
    // called once, from initData.
    var categoryList: MutableList<RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX> = ArrayList()

    // Required intent extra, sent as the first argument of every listCScourseSku request.
    private var projectId = ""

    // 1-based page number: REFRESH sets it to 1, LOADMORE adds 1 before the request, and a failed
    // load-more subtracts it again.
    var mPage = 1

    override fun initView() {
        setTitle("系统班")
        isVisibleBack(true, 0, this)
        systemRv.layoutManager = LinearLayoutManager(this)
        val activity = this
        // A row click logs the item's id and name under event072, then opens CourseDetailActivity
        // with the row's id as "skuId".
        systemAdapter = object : BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>(systemList, R.layout.item_system_class, AdapterView.OnItemClickListener { parent, view, position, id ->
            val map: MutableMap<String, String> = HashMap()
            systemList[position].let {
                map["mid"] = systemList[position].id
                map["name"] = systemList[position].skuName
                MobclickAgent.onEvent(this, "event072", map)
            }

            startActivity(
                    Intent(activity, CourseDetailActivity::class.java).putExtra("skuId",systemList[position]?.id)
            )
        }) {
            // Holders are recycled, so every view this method may show or hide is reset to a known
            // state here before any branch runs.
            override fun onBindViewHolder(holder: SmartViewHolder?, model: SystemClassItemBean.DataBean.RecordsBean?, position: Int) {
                GlideImageLoader().displayRoundedCornersTransformation(this@SystemItemClassActivity, holder?.findViewById(R.id.cropImgIv) as ImageView, model?.image,  5f, RoundedCornersTransformation.CornerType.ALL)
                holder?.text(R.id.courseTitleTv,model?.skuName ?: "")
                holder?.text(R.id.courseDescTv, "")
                // From this line model is asserted non-null; a null model throws here.
                holder?.text(R.id.saleTv, model!!.buyers.toString())

                // A non-empty priceView is shown as a struck-out old price; the span covers the
                // whole text, e.g. "199" becomes "￥199" with the strike from 0 to 4.
                if (model?.priceView != null && model.priceView.isNotEmpty()) {
                    val sss = SpannableString("￥"+model?.priceView)
                    sss.setSpan(StrikethroughSpan(), 0, ("￥" + model?.priceView).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder?.text(R.id.oldSaleTv,sss)
                }else{
                    holder?.text(R.id.oldSaleTv, "")
                }


                // Both countdown layouts are hidden first, so a holder that last showed a
                // countdown item hides it when rebound to a plain one.
                holder!!.findViewById(R.id.countDownTimeLayout)?.visibility = View.GONE
                holder.findViewById(R.id.countDownTimeClickLayout)?.visibility = View.GONE
                if (!TextUtils.isEmpty(model?.actType) && model?.actType == "3") {
                    holder.findViewById(R.id.countDownTimeLayout)?.visibility = View.VISIBLE
                    holder.findViewById(R.id.countDownTimeClickLayout)?.visibility = View.VISIBLE
                    val day: TextView = holder.findViewById(R.id.timeDayTv) as TextView
                    val hour: TextView = holder.findViewById(R.id.timeHourTv) as TextView
                    val min: TextView = holder.findViewById(R.id.timeMinTv) as TextView
                    val sec: TextView = holder.findViewById(R.id.timeSecTv) as TextView
                    // Timers are keyed by the hashCode of this holder's countdown layout. A
                    // recycled holder therefore finds the timer it started before and cancels it,
                    // so two timers never write to the same day, hour, minute and second
                    // TextViews.
                    countDownTimer =
                            countDownCounters[holder.findViewById(R.id.countDownTimeLayout).hashCode()]
                    //首先要判断countDownTimer是否为空，否则多次调用initBanner()方法，当手指停留在Banner上时，也会有多个Timer在跑，造成倒计时加快的效果。
                    if (countDownTimer != null) {
                        //将计时器取消
                        countDownTimer?.cancel()
                    }
                    // Duration in ms is the ToolUtils.dateDiff result times 1000, minus the ms
                    // passed since timestamp was read. For example, a result of 3600 with 5000 ms
                    // passed gives 3,595,000 ms.
                    countDownTimer = ActicitvCountDownTimer(
                            ToolUtils.dateDiff(this@SystemItemClassActivity.timestamp, model.countdownDate) * 1000L - timestampElapsed(),
                            day,
                            hour,
                            min,
                            sec
                    ).start() as ActicitvCountDownTimer
                    // Storing under the same key replaces the entry for this layout, so the
                    // SparseArray holds at most one timer per countdown layout.
                    countDownCounters.put(
                            holder.findViewById(R.id.countDownTimeLayout).hashCode(),
                            countDownTimer
                    )
                    // For a countdown item the shown price is priceSale minus deposit, with 2
                    // passed as the scale, and a blank deposit counted as "0".
                    holder.text(R.id.nowSaleTv, "￥" + BigDecimalUtils.sub(
                            model.priceSale,
                            if (TextUtils.isEmpty(model.deposit)) "0" else model.deposit,
                            2
                    ))
                }else{
                    // spuType 8 always shows ￥0.00 whatever priceSale holds; other items show
                    // priceSale, or just "￥" when it is null.
                    if (model?.spuType == 8){
                        holder.text(R.id.nowSaleTv,"￥0.00")
                    }else{
                        holder.text(R.id.nowSaleTv, if (model?.priceSale == null) "￥" else "￥"+model.priceSale)
                    }
                }

                // All three avatar views start hidden, so a recycled holder does not keep avatars
                // from the previous item.
                holder.findViewById(R.id.teacherOneRv)!!.visibility = View.GONE
                holder.findViewById(R.id.teacherTwoRv)!!.visibility = View.GONE
                holder.findViewById(R.id.teacherThreeRv)!!.visibility = View.GONE
                if (model?.teacherList != null && model.teacherList.isNotEmpty()) {
                    // Only the first three teachers are shown, third slot first. A slot is made
                    // visible only if the list reaches it and that teacher's photoUrl is not
                    // blank, so two teachers show teacherOneRv and teacherTwoRv and leave
                    // teacherThreeRv hidden.
                    if (model.teacherList.size >= 3 && model.teacherList[2].photoUrl != null
                            && model.teacherList[2].photoUrl.isNotBlank()) {
                        if (model.teacherList[2].photoUrl != null) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(this@SystemItemClassActivity, model.teacherList[2].photoUrl, 1, Color.parseColor("#ffffff"), holder.findViewById(R.id.teacherThreeRv) as ImageView)
                            holder.findViewById(R.id.teacherThreeRv).visibility = View.VISIBLE
                        }
                    }

                    if (model.teacherList.size >= 2 && model.teacherList[1].photoUrl != null
                            && model.teacherList[1].photoUrl.isNotBlank()) {
                        if (model.teacherList[1].photoUrl != null) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(this@SystemItemClassActivity, model.teacherList[1].photoUrl,   1, Color.parseColor("#ffffff"), holder.findViewById(R.id.teacherTwoRv) as ImageView)
                            holder.findViewById(R.id.teacherTwoRv).visibility = View.VISIBLE
                        }
                    }

                    if (model.teacherList.size >= 1){
                        if (model.teacherList[0].photoUrl != null && model.teacherList[0].photoUrl.isNotBlank()) {
                            if (model.teacherList[0].photoUrl != null) {
                                GlideImageLoader().displayCropCircleWithBorderTransformationForUser(this@SystemItemClassActivity, model.teacherList[0].photoUrl,  1, Color.parseColor("#ffffff"), holder.findViewById(R.id.teacherOneRv) as ImageView)
                                holder.findViewById(R.id.teacherOneRv).visibility = View.VISIBLE
                            }
                        }
                    }

                }

                // The tag background is reset to the ff19d6bd shape on each bind, and spuType 1
                // swaps it to ffb400. Values 1 to 6 and 8 set a label, and a null spuType hides
                // the tag.
                if (model?.spuType != null){
                    holder.findViewById(R.id.tagTv).visibility = View.VISIBLE
                    holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)

                    when (model?.spuType) {
                        1 -> {
                            holder.text(R.id.tagTv, "系统班")
                            holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ffb400_5dp)
                        }
                        2 -> {
                            holder.text(R.id.tagTv, "专题课")
                        }
                        3 -> {
                            holder.text(R.id.tagTv, "公开课")
                        }
                        4 -> {
                            holder.text(R.id.tagTv, "书籍")
                        }
                        5 -> {
                            holder.text(R.id.tagTv, "章节习题")
                        }
                        6 -> {
                            holder.text(R.id.tagTv, "试卷习题")
                        }
                        8 -> {
                            holder.text(R.id.tagTv, "免费")
                            holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
                        }
                    }
                }else{
                    holder.findViewById(R.id.tagTv).visibility = View.GONE
                }
            }
        }
        systemRv.adapter = systemAdapter

        categoryRv.layoutManager = LinearLayoutManager(this)
        // Each category row stands for one filter key and shows its values as a horizontal chip
        // list.
        categoryAdapter = object : BaseRecyclerAdapter<RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX>(categoryList, R.layout.item_category_two, null) {
            override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX,
                    position: Int
            ) {
                // The divider lineView is shown only under the last category row.
                if (position == categoryList.size - 1) {
                    holder?.findViewById(R.id.lineView)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById(R.id.lineView)!!.visibility = View.GONE
                }
                if (model.listSkuCategoryKeyVal != null && model.listSkuCategoryKeyVal.isNotEmpty()) {
                    // Each bind builds a new horizontal LayoutManager and chip adapter for this
                    // row's values; a row with no values gets a null adapter.
                    val layoutManager = LinearLayoutManager(this@SystemItemClassActivity)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    (holder?.findViewById(R.id.categoryItemRv) as RecyclerView).layoutManager = layoutManager
                    val categoryItemAdapter: BaseRecyclerAdapter<RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX.ListSkuCategoryKeyValBean>? = object : BaseRecyclerAdapter<RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX.ListSkuCategoryKeyValBean>(model.listSkuCategoryKeyVal, R.layout.item_category_three, null) {
                        override fun onBindViewHolder(
                                holder: SmartViewHolder?,
                                modelItem: RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX.ListSkuCategoryKeyValBean?,
                                position: Int
                        ) {
                            holder?.text(R.id.categoryItemTv, modelItem?.valName)
                            // A checked chip gets the f2f2f2 rounded background and FF4E00 text,
                            // and an unchecked one has no background and 333333 text.
                            if (modelItem!!.isCheck) {
                                holder?.findViewById(R.id.categoryItemTv)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
                                (holder?.findViewById(R.id.categoryItemTv) as TextView).setTextColor(ContextCompat.getColor(this@SystemItemClassActivity, R.color.color_FF4E00))
                            } else {
                                holder?.findViewById(R.id.categoryItemTv)!!.background = null
                                (holder?.findViewById(R.id.categoryItemTv) as TextView).setTextColor(ContextCompat.getColor(this@SystemItemClassActivity, R.color.color_333333))
                            }

                            // Selection is single within a row: every chip in this row is
                            // unchecked, the tapped one is checked, and the row is redrawn. Other
                            // rows keep their choice, and getData(REFRESH) reloads page 1 with the
                            // new filter.
                            holder!!.findViewById(R.id.categoryItemTv).setOnClickListener {
                                for (bean in model.listSkuCategoryKeyVal) {
                                    bean.isCheck = false
                                }

                                modelItem.isCheck = true
                                notifyDataSetChanged()
                                getData(RefreshState.REFRESH)
                            }
                        }
                    }
                    (holder?.findViewById(R.id.categoryItemRv) as RecyclerView).adapter = categoryItemAdapter
                } else {
                    (holder?.findViewById(R.id.categoryItemRv) as RecyclerView).adapter = null
                }
            }
        }
        // The list adapter is already set before the list is filled by the category adapter's
        // data.
        categoryRv.adapter = categoryAdapter
        // Content is shown at once. Only an empty first page, handled in getData, switches to the
        // empty view.
        loadingLayout.showContent()
    }

    override fun initListener() {
        // Pull-to-refresh reloads from page 1, and load-more asks for the next page. Both go
        // through getData.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        // The projectId extra is required, and the !! throws if it is missing. position picks
        // which entry of the listSkuProject response gives the filter rows, and defaults to 0.
        projectId = intent.getStringExtra("projectId")!!
        position = intent.getIntExtra("position",0)
        title = intent.getStringExtra("projectTitle")

        // Both requests start together. getData builds its filter from categoryList when it is
        // called, which is still empty here, so the first page is requested with the empty JSON
        // object "{}".
        getTab()
        getData(RefreshState.REFRESH)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    // The back button logs event070 before the activity is finished.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> {
                MobclickAgent.onEvent(this, "event070")
                finish()
            }
        }
    }

    // Index into the listSkuProject response's data list, read in getTab; it is set from the
    // "position" extra.
    var position = 0

    private fun getTab() {
        val activity = this
        RetrofitFactory.getFactory().createService()
            .listSkuProject().compose(this@SystemItemClassActivity.bindToLifecycle())
            .subscribeOn(Schedulers.io())//在io线程执行请求
            .observeOn(AndroidSchedulers.mainThread())//在主线程更新UI
            .subscribe(object : BaseObserver<RespSystemItemBean?>(this) {
                override fun onSuccess(beanBase: RespSystemItemBean?) {
                    beanBase?.let {
                        if (it.code == 0 && it.data != null && it.data.isNotEmpty()) {
                            // Each key that has values gets a made-up chip inserted at index 0.
                            // Its valName is "全部" plus the key name, its keyId is the key's id,
                            // its id is the empty string, and it starts checked. So a key with
                            // values A and B becomes [全部…, A, B], with the first chip selected.
                            if (beanBase.data[position] != null
                                    && beanBase.data[position].listSkuCategoryKeyVal != null) {
                                for (i in 0 until beanBase.data[position].listSkuCategoryKeyVal.size) {
                                    if (beanBase.data[position].listSkuCategoryKeyVal[i].listSkuCategoryKeyVal != null
                                            && beanBase.data[position].listSkuCategoryKeyVal[i].listSkuCategoryKeyVal.isNotEmpty()) {
                                        val bean: RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX.ListSkuCategoryKeyValBean =
                                                RespSystemItemBean.DataBean.ListSkuCategoryKeyValBeanX.ListSkuCategoryKeyValBean()
                                        bean.id = ""
                                        bean.valName = "全部" + beanBase.data[position].listSkuCategoryKeyVal[i].keyName
                                        bean.keyId = beanBase.data[position].listSkuCategoryKeyVal[i].id
                                        bean.isCheck = true
                                        beanBase.data[position].listSkuCategoryKeyVal[i].listSkuCategoryKeyVal.add(
                                                0,
                                                bean
                                        )
                                    }
                                }
                                // The rows, with their inserted chips, are appended to
                                // categoryList, and the category adapter is redrawn from it.
                                activity.categoryList.addAll(beanBase.data[position].listSkuCategoryKeyVal)
                                activity.categoryAdapter!!.refresh(activity.categoryList)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    // Maps the hashCode of a countdown layout to the timer running in it. Entries are replaced on
    // rebind and never removed, and cancelAllTimers goes through them on destroy.
    var countDownCounters: SparseArray<ActicitvCountDownTimer?> =
            SparseArray<ActicitvCountDownTimer?>()
    // Server time from the latest successful non-empty page, parsed from the response's timestamp
    // string; it stays 0 until then.
    var timestamp: Long = 0
    // Local elapsed-realtime at which timestamp was last read, 0 until then.
    private var timestampReadAt: Long = 0

    // Milliseconds passed since timestamp was read from the server.
    private fun timestampElapsed(): Long {
        // elapsedRealtime is monotonic, so changing the device clock does not shift countdowns.
        // For example, read at 10,000 and called at 12,500, this returns 2,500.
        return if (timestampReadAt > 0) SystemClock.elapsedRealtime() - timestampReadAt else 0L
    }

    fun getData(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            mPage = 1
            // The list is cleared before the request. The adapter sees the change only when the
            // response or failure calls refresh.
            systemList.clear()
        } else {
            mPage++
        }

        // A TreeMap iterates in key order, so Gson writes the same JSON for the same selection.
        // For example, {k2=v5, k1=x} becomes {"k1":"x","k2":"v5"}.
        val map: MutableMap<String, String> = TreeMap()
        for (i in 0 until categoryList.size) {
            if (categoryList[i].listSkuCategoryKeyVal == null || categoryList[i].listSkuCategoryKeyVal.isEmpty()) {
                continue
            }
            for (b in categoryList[i].listSkuCategoryKeyVal) {
                if (b.isCheck) {
                    // Each row allows one checked chip, so each key appears once, mapped to its
                    // chosen value's id. A row still on its inserted chip sends its keyId with the
                    // empty id.
                    map[b.keyId] = b.id
                }
            }
        }
        // The same filter JSON is logged under event071 as "jsonStr" before the request is sent.
        val map1: MutableMap<String, String> = HashMap()
        val jsonObject = Gson().toJson(map)
        map1["jsonStr"] = jsonObject
        MobclickAgent.onEvent(this, "event071", map1)

        // Requests 10 records per page; the filter JSON and the page number are passed as strings.
        RetrofitFactory.getFactory().createService()
            .listCScourseSku(this@SystemItemClassActivity.projectId,Gson().toJson(map),"10",mPage.toString())
            .compose(this@SystemItemClassActivity.bindToLifecycle())
            .subscribeOn(Schedulers.io())//在io线程执行请求
            .observeOn(AndroidSchedulers.mainThread())//在主线程更新UI
            .subscribe(object : BaseObserver<SystemClassItemBean?>(this) {
                override fun onSuccess(beanBase: SystemClassItemBean?) {
                    // Records are appended and timestamp is updated only when code is 0 and the
                    // page has records.
                    if (beanBase?.code == 0) {
                        if (beanBase.data != null && beanBase.data.records != null
                            && beanBase.data.records.isNotEmpty()
                        ) {
                            if (beanBase.timestamp != null && beanBase.timestamp.isNotEmpty()){
                                timestamp = beanBase.timestamp.toLong()
                                timestampReadAt = SystemClock.elapsedRealtime()
                            }
                            systemList.addAll(beanBase.data.records)
                            loadingLayout.showContent()
                        } else {
                            // The empty view is shown only when the first page of a refresh has no
                            // records. An empty load-more page leaves the list as it was.
                            if (state == RefreshState.REFRESH && mPage == 1) {
                                loadingLayout.showEmpty()
                            }
                        }
                    }
                    // The adapter is redrawn on every success, including a non-zero code. After a
                    // REFRESH that list has already been cleared.
                    systemAdapter!!.refresh(systemList)
                    // 刷新
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        if (beanBase == null || beanBase.data == null || beanBase.data.records == null || beanBase.data.records.size <= 0) {
                            //没有更多数据
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

                // A failed load-more takes mPage back, so the next load-more asks for the same
                // page again. A failed refresh leaves mPage at 1 and the cleared list empty.
                override fun onFail(e: ApiException?) {
                    // 刷新
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        mPage--
                        refreshLayout.finishLoadMore()
                    }
                    systemAdapter!!.refresh(systemList)
                }
            })
    }

    // Every timer ever stored is cancelled; the SparseArray itself is kept.
    private fun cancelAllTimers() {
        if (countDownCounters == null) {
            return
        }
        for (i in 0 until countDownCounters.size()) {
            val cdt: CountDownTimer? = countDownCounters[countDownCounters.keyAt(i)]
            cdt?.cancel()
        }
    }

    // Timers started in onBindViewHolder keep ticking after the activity ends, so they are
    // cancelled here.
    override fun onDestroy() {
        super.onDestroy()
        cancelAllTimers()
    }
}
