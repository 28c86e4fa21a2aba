/*
 * Shows a paged list of exam classes fetched from a remote service, filtered by a relation id and
 * type read from the launching Intent. initView builds the RecyclerView adapter over the shared
 * systemList, initData reads the extras and loads the first page, and initListener wires
 * pull-to-refresh and load-more to getData. getData keeps mPage in step with the pages held in
 * systemList: a refresh resets it to 1 and replaces the rows, a load-more advances it and appends,
 * and a refused or failed load-more steps it back. Tapping a row opens CourseDetailActivity with
 * that row's id as "skuId".
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.SystemClassItemBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_exercises_course.*

class ExamCourseActivity : BaseActivity(){

    // Both stay empty strings and are still sent to listExamClass when the Intent lacks the
    // matching extra.
    private var relationId = ""
    private var relationType = ""

    // Backing list shared by systemAdapter and its click listener; the clicked position indexes
    // straight into it, so it must hold exactly the rows the adapter shows.
    var systemList: MutableList<SystemClassItemBean.DataBean.RecordsBean> = ArrayList()
    // One-based number of the last requested page; after a refresh and two successful load-mores
    // it is 3.
    var mPage = 1

    // Assigned in initView; getData's callbacks call refresh on it, so initView must run before
    // any response arrives.
    lateinit var systemAdapter: BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>

    override fun getContentView(): Int {
        return R.layout.activity_exercises_course;
    }

    override fun initView() {
        setTitle("系统班")
        isVisibleBack(true)
        exercisesRv.layoutManager = LinearLayoutManager(this)

        // The click listener reads the id from systemList at the clicked position rather than from
        // the bound model.
        systemAdapter = object :
            BaseRecyclerAdapter<SystemClassItemBean.DataBean.RecordsBean>(systemList,
                R.layout.item_system_class,
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    startActivity(
                        Intent(
                            this@ExamCourseActivity,
                            CourseDetailActivity::class.java
                        ).putExtra("skuId", systemList?.get(position)?.id)
                    )
                }) {
            // Holders are recycled, so every view is set or reset on each bind instead of only
            // when a field is present.
            override fun onBindViewHolder(
                holder: SmartViewHolder,
                model: SystemClassItemBean.DataBean.RecordsBean?,
                position: Int
            ) {
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@ExamCourseActivity,
                    holder.findViewById(R.id.bgIv),
                    model?.image, 5f,
                    RoundedCornersTransformation.CornerType.ALL
                )
                // Null fields fall back to an empty string, or to "0" for the buyer count.
                holder.text(R.id.titleTv, model?.skuName ?: "")
                holder.text(R.id.contentTv, "")
                holder.text(R.id.countTv, model?.buyers?.toString() ?: "0")
                holder.text(R.id.nowSaleTv, "￥" + (model?.priceSale ?: ""))
                // A non-empty priceView is shown as a struck-through original price; "199" becomes
                // "￥199" with the span covering indices 0 to 4.
                if (null != model?.priceView && model.priceView.isNotEmpty()) {
                    val price = "￥" + model.priceView
                    val spannableString = SpannableString(price)
                    val strikethroughSpan = StrikethroughSpan()
                    spannableString.setSpan(
                        strikethroughSpan,
                        0,
                        price.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.text(R.id.oldSaleTv, spannableString)

                } else {
                    holder.text(R.id.oldSaleTv, "")
                }

                // All three avatars are hidden first so a recycled row never keeps another row's
                // teachers; each is shown again below only if its photoUrl is not blank.
                holder.findViewById<View>(R.id.teacherOneRv).visibility = View.GONE
                holder.findViewById<View>(R.id.teacherTwoRv).visibility = View.GONE
                holder.findViewById<View>(R.id.teacherThreeRv).visibility = View.GONE

                // The background is set to one drawable for every tagged row and replaced only
                // when spuType is 1; values 2 to 6 change just the label.
                if (null != model?.spuType) {
                    holder.findViewById<TextView>(R.id.tagTv).visibility = View.VISIBLE
                    holder.findViewById<TextView>(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
                    //商品类型:   1:系统课    2:专题课    3:公开课    4:书籍    5:章节    6:试卷
                    when (model?.spuType) {
                        1 -> {
                            holder.text(R.id.tagTv, "系统班")
                            holder.findViewById<TextView>(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ffb400_5dp)
                        }
                        2 -> holder.text(R.id.tagTv, "专题课")
                        3 -> holder.text(R.id.tagTv, "公开课")
                        4 -> holder.text(R.id.tagTv, "书籍")
                        5 -> holder.text(R.id.tagTv, "章节习题")
                        6 -> holder.text(R.id.tagTv, "试卷习题")
                    }
                } else {
                    holder.findViewById<TextView>(R.id.tagTv).visibility = View.GONE
                }

                // At most the first three teachers are drawn, index 2 into teacherThreeRv, 1 into
                // teacherTwoRv and 0 into teacherOneRv; with two teachers the third avatar stays
                // gone.
                if (null != model?.teacherList && model?.teacherList?.isNotEmpty() == true) {
                    if (model?.teacherList!!.size >= 3) {
                        if (!model?.teacherList?.get(2)?.photoUrl.isNullOrBlank()) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(
                                this@ExamCourseActivity,
                                model?.teacherList?.get(2)?.photoUrl,
                                1, Color.parseColor("#ffffff"),
                                holder.findViewById(R.id.teacherThreeRv)
                            )
                            holder.findViewById<View>(R.id.teacherThreeRv).visibility = View.VISIBLE
                        }
                    }
                    if (model?.teacherList!!.size >= 2) {
                        if (!model?.teacherList?.get(1)?.photoUrl.isNullOrBlank()) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(
                                this@ExamCourseActivity,
                                model?.teacherList?.get(1)?.photoUrl,
                                1, Color.parseColor("#ffffff"),
                                holder.findViewById(R.id.teacherTwoRv)
                            )
                            holder.findViewById<View>(R.id.teacherTwoRv).visibility = View.VISIBLE
                        }
                    }
                    if (model?.teacherList!!.size >= 1) {
                        if (!model?.teacherList?.get(0)?.photoUrl.isNullOrBlank()) {
                            GlideImageLoader().displayCropCircleWithBorderTransformationForUser(
                                this@ExamCourseActivity,
                                model?.teacherList?.get(0)?.photoUrl,
                                1, Color.parseColor("#ffffff"),
                                holder.findViewById(R.id.teacherOneRv)
                            )
                            holder.findViewById<View>(R.id.teacherOneRv).visibility = View.VISIBLE
                        }
                    }
                }

            }
        }

        exercisesRv.adapter = systemAdapter

        // The content view is shown before the first response so the list area is visible while
        // loading.
        loadingLayout.showContent()

    }

    override fun initData() {
        if (intent.hasExtra("relationId")) {
            // The extra is read only when present, so a missing one leaves the empty default.
            relationId = intent?.getStringExtra("relationId")!!
        }
        if (intent.hasExtra("relationType")) {
            relationType = intent?.getStringExtra("relationType")!!
        }
        // The first load is a refresh, which sets mPage to 1.
        getData(RefreshState.REFRESH)
    }

    override fun initListener() {
        // RefreshLayout 刷新加载更多
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-to-refresh restarts from page 1 and replaces the list when rows come back.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the page after mPage and appends.
                getData(RefreshState.LOADMORE)
            }
        })
    }

    // Only the back button id finishes the activity; any other id is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }


    // mPage is changed before the request so the request carries the new number, and the callbacks
    // undo it for a load-more that is refused or fails.
    private fun getData(refreshState: RefreshState) {
        if (refreshState == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage += 1
        }
        // Requests pages of 10 rows; the relation filters are sent unchanged on every page.
        RetrofitFactory.getFactory()
            .createService()
            .listExamClass("10", mPage.toString(), relationId, relationType)
            .compose<SystemClassItemBean>(bindToLifecycle<SystemClassItemBean>())
            .subscribeOn(Schedulers.io())//在调度者的线程里面执行初始化和订阅
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SystemClassItemBean>(this@ExamCourseActivity) {
                override fun onSuccess(response: SystemClassItemBean?) {
                    // Only a non-null response with code 0 counts as accepted; rows are added only
                    // when records is non-empty.
                    if (null != response && response.code == 0) {
                        if (response.data?.records != null && response.data.records.isNotEmpty()) {
                            // The list is cleared only when a refresh brings rows, so an empty
                            // refresh shows the empty state while systemList keeps its earlier
                            // rows.
                            if (refreshState == RefreshState.REFRESH) {
                                systemList.clear()
                            }
                            systemList.addAll(response.data.records)
                            systemAdapter.refresh(systemList)
                            loadingLayout.showContent()

                        } else {
                            // After a refresh mPage is always 1 here, so the refresh check is what
                            // decides.
                            if (refreshState == RefreshState.REFRESH && mPage == 1) {
                                loadingLayout.showEmpty()
                            }
                        }
                    } else if (refreshState == RefreshState.LOADMORE) {
                        // A refused load-more asks for the same page again next time, as onFail.
                        mPage--
                    }

                    // A load-more ends with no-more-data only when response and data exist but
                    // records is null or empty; page 4 returning [] stops further load-mores,
                    // while a null response just ends the spinner.
                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        if (null != response && null != response.data && (null == response.data.records || response.data.records.isEmpty())) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

                // Runs instead of onSuccess when the request errors, so the spinner for the same
                // refreshState must be ended here.
                override fun onFail(e: ApiException?) {

                    if (refreshState == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // A failed page 3 puts mPage back to 2, so the next load-more asks for 3
                        // again.
                        mPage--
                        refreshLayout.finishLoadMore()
                    }

                    // On failure the current list is re-bound unchanged and a load-more's page is
                    // asked for again next time.
                    systemAdapter.refresh(systemList)
                }

            })
    }


}
