/*
 * Shows a paged list of the user's question-and-answer records, filterable by state, and opens the
 * detail screen for a tapped record. initView builds the adapter over the shared qaList and
 * registers for EventBus events. initListener wires the filter group and the pull-to-refresh or
 * load-more gestures. All of these, together with initData and the two event handlers, go through
 * getList, which resets or advances mPage, requests one page, appends the records to qaList and
 * sets the refresh layout and status view from the result.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.MineAskMsgBean
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.event.AskRefreshHallListEvent
import com.bellevex.JswApp.event.AskRefreshQuestionListEvent
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/gather/AskStudentRecordActivity")
class AskStudentRecordActivity : BaseActivity() {

    /**
     * Owned by the activity and handed to the adapter: a refresh clears it, and each successful
     * page is appended to it.
     */
    private var qaList: MutableList<MineAskMsgBean.Data.Record>? = mutableListOf()
    private var qaAdapter: BaseRecyclerAdapter<MineAskMsgBean.Data.Record>? = null
    /**
     * Page number of the last requested page, starting at 1; getList raises it before a load-more
     * request, and onFail lowers it again if that request fails.
     */
    var mPage = 1
    /**
     * Sent to the list request as is; it stays empty until a filter button is checked, and an
     * unrecognised checked id sets it back to empty.
     */
    var askState = ""//1 待接单、2 已接单、3 待评价、4 已评价
    override fun getContentView() = R.layout.activity_gather_student_record

    override fun initView() {
        setTitle("问答记录")
        isVisibleBack(true, 0)
        EventBus.getDefault().register(this)

        qaAdapter = object :
            BaseRecyclerAdapter<MineAskMsgBean.Data.Record>(qaList, R.layout.item_gather_qa, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: MineAskMsgBean.Data.Record,
                position: Int
            ) {
                // Row views are recycled, so the tip is hidden first and only shown again for
                // states 2, 3 and 4; a state-1 row must not keep a tip from an earlier row.
                holder?.findViewById(R.id.tipTv)!!.visibility = View.GONE
                holder?.text(R.id.zzTv, model.askContent ?: "")
                holder?.text(R.id.statusTv, model.lastUpdateDate ?: "")
                holder?.text(R.id.nameTv, model.askNickname ?: "")
                GlideImageLoader().displayCircleCropWithDefault(
                    this@AskStudentRecordActivity,
                    model.askPhotoUrl ?: R.drawable.icon_jstx, R.drawable.icon_jstx,
                    holder?.findViewById(R.id.photoIv) as ImageView
                )
                // For states 2 and 4 the icon also depends on answerNewMsg: a value of 1 picks the
                // first image, and anything else picks the second.
                when (model.state) {
                    1 -> {
                        // 待接单
                        (holder?.findViewById(R.id.stateIv) as ImageView)
                            .setImageResource(R.drawable.icon_djdh)
                    }
                    2 -> {
                        // 已接单
                        if (model.answerNewMsg == 1) {
                            (holder?.findViewById(R.id.stateIv) as ImageView)
                                .setImageResource(R.drawable.icon_yjd)
                        } else {
                            (holder?.findViewById(R.id.stateIv) as ImageView)
                                .setImageResource(R.drawable.icon_yj)
                        }

                        holder?.findViewById(R.id.tipTv)!!.visibility = View.VISIBLE
                        holder?.text(R.id.tipTv, "查看回答")
                    }
                    3 -> {
                        // 待评价
                        (holder?.findViewById(R.id.stateIv) as ImageView)
                            .setImageResource(R.drawable.icon_dpj)
                        holder?.findViewById(R.id.tipTv)!!.visibility = View.VISIBLE
                        holder?.text(R.id.tipTv, "查看回答")
                    }
                    4 -> {
                        // 已评价
                        if (model.answerNewMsg == 1) {
                            (holder?.findViewById(R.id.stateIv) as ImageView)
                                .setImageResource(R.drawable.icon_ypj)
                        } else {
                            (holder?.findViewById(R.id.stateIv) as ImageView)
                                .setImageResource(R.drawable.icon_yp)
                        }
                        holder?.findViewById(R.id.tipTv)!!.visibility = View.VISIBLE
                        holder?.text(R.id.tipTv, "查看回答")
                    }
                }
                holder?.findViewById(R.id.itemLl)!!.setOnClickListener {
                    if (ButtonUtils.isFastDoubleClick()) return@setOnClickListener
                    // Marks the record as read locally and rebinds the row. For example, a state-2
                    // record with answerNewMsg 1 switches from icon_yjd to icon_yj before the
                    // detail screen opens.
                    model.answerNewMsg = 2
                    // Uses the position captured when this row was bound.
                    notifyItemChanged(position)
                    // Opens the detail screen with askIntentType 3 and this record's id.
                    ARouter.getInstance()
                        .build("/app/gather/AskQuestionActivity")
                        .withInt("askIntentType", 3)
                        .withString("mAskId", model.id)
                        .navigation()
                }
            }
        }

        findViewById<RecyclerView>(R.id.qaRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.qaRv).adapter = qaAdapter

        // The content view is shown straight away; getList switches it to the empty state later if
        // nothing arrives.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {

        findViewById<RadioGroup>(R.id.askGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.unAnswerRb -> askState = "1"
                R.id.answerRb -> askState = "2"
                R.id.unCommentRb -> askState = "3"
                R.id.commentRb -> askState = "4"
                else -> askState = ""
            }
            // Any filter change reloads from page 1, so records from the previous filter are
            // dropped.
            getList(RefreshState.REFRESH)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    override fun onClick(view: View?) {
        if (ButtonUtils.isFastDoubleClick()) return
        when (view?.id) {

        }
    }

    /**
     * A refresh clears the list and restarts at page 1; a load-more moves to the next page. The
     * request asks for 10 records per page with the current askState, and its result is handled on
     * the main thread. The subscription is bound to the activity lifecycle, so no callback runs
     * after the screen is gone.
     */
    private fun getList(refreshState: RefreshState) {
        if (refreshState == RefreshState.REFRESH) {
            // The list is emptied before the request, but the adapter is only told when the
            // response or failure arrives.
            qaList?.clear()
            mPage = 1
        } else {
            mPage++
        }
        RetrofitFactory.getFactory().createService()
            .getMineAskList("10", mPage.toString(), askState, "2")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MineAskMsgBean>(this) {
                override fun onSuccess(t: MineAskMsgBean?) {
                    // The records are appended only when the code is 0 and the records are
                    // non-empty; any other response leaves qaList unchanged.
                    if (t != null && t.code == 0 && t.data != null && t.data.records?.isNotEmpty() == true) {
                        qaList!!.addAll(t.data.records)
                        qaAdapter!!.refresh(qaList)
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    } else {
                        // An empty page shows the empty view only when nothing has been loaded so
                        // far. For example, an empty page 3 after two full pages keeps the content
                        // visible.
                        if (qaList.isNullOrEmpty()) findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        else findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    }
                    qaAdapter!!.refresh(qaList)
                    if (refreshState == RefreshState.REFRESH) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    else {
                        // A load-more that returns no records ends loading with no more data.
                        // mPage keeps the empty page number in this case and is not lowered.
                        if (t != null && t.code == 0 && t.data != null && t.data.records?.isNotEmpty() == true) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        else findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }

                // The adapter is refreshed here too, because a refresh already cleared qaList
                // before the request went out.
                override fun onFail(e: ApiException) {
                    qaAdapter!!.refresh(qaList)
                    if (refreshState == RefreshState.REFRESH) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        // On the refresh path getList has just set mPage to 1, so a failed refresh
                        // shows the empty view.
                        if (mPage == 1) findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                    } else {
                        // Rolls the page back so the next load-more asks for the same page again.
                        // For example, a failed page 2 returns mPage to 1, and the next gesture
                        // requests 2.
                        mPage--
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                }
            })
    }

    /**
     * Delivered on the main thread, so the reload and the view updates it triggers run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAskRefreshHallListEvent(event: AskRefreshHallListEvent) {
        getList(RefreshState.REFRESH)
    }

    /**
     * Like the handler above, this event reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnAskRefreshQuestionListEvent(event: AskRefreshQuestionListEvent) {
        getList(RefreshState.REFRESH)
    }

    override fun onDestroy() {
        // Pairs with the register call in initView, so the destroyed activity is no longer
        // subscribed for EventBus events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
