/*
 * Shows the user's submitted feedback as a paged list: getData requests pages of 20 records,
 * appends them to feedbackList and hands that same list to the adapter, while pull-down and
 * pull-up on refreshLayout ask for page 1 or the next page. mPage and feedbackList are shared by
 * the refresh, load-more and EventBus paths, so every refresh resets both before requesting.
 * Tapping a row routes to the detail screen with the record id, and writeTv routes to the compose
 * screen. The activity registers with EventBus in initView and unregisters in onDestroy, and add
 * or comment events reload from page 1.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespQuestionListBean
import com.bellevex.JswApp.entity.requestbean.AppQuestionListBean
import com.bellevex.JswApp.event.AddFeedBackEvent
import com.bellevex.JswApp.event.CommentFeedBackEvent
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.decoration.LinearDividerDecoration
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_feedback_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 建议列表
 */
class FeedBackListActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_feedback_list
    }

    /**
     * Built in initView over feedbackList; getData calls refresh with that same list after every
     * response, whether it succeeded or failed.
     */
    var feedbackAdapter: BaseRecyclerAdapter<RespQuestionListBean.Data.Record>? = null
    /**
     * Holds every loaded page in request order: cleared by a refresh, appended to by a load-more.
     */
    var feedbackList: MutableList<RespQuestionListBean.Data.Record>? = mutableListOf()
    /**
     * 1-based number of the last requested page; a load-more raises it before sending, and a
     * failed load-more lowers it again so the next pull asks for the same page.
     */
    private var mPage = 1

    override fun initView() {
        // Pairs with the unregister in onDestroy; without it the add and comment handlers below
        // never run.
        EventBus.getDefault().register(this)
        feedbackRv.layoutManager = LinearLayoutManager(this)
        feedbackRv.addItemDecoration(LinearDividerDecoration(20))
        feedbackAdapter = object : BaseRecyclerAdapter<RespQuestionListBean.Data.Record>(feedbackList, R.layout.item_feedback_list, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespQuestionListBean.Data.Record, position: Int) {
                // Only the first row shows lineView; both branches set visibility because recycled
                // rows would otherwise keep the previous row's state.
                if(position==0){
                    holder?.findViewById<View>(R.id.lineView)!!.visibility = View.VISIBLE
                }else{
                    holder?.findViewById<View>(R.id.lineView)!!.visibility = View.GONE
                }
                // handleState "40" picks the second state icon; any other value, null included,
                // gets the first.
                if(model.handleState == "40"){
                    holder?.image(R.id.stateIv,R.drawable.icon_feedback_state_two)
                }else{
                    holder?.image(R.id.stateIv,R.drawable.icon_feedback_state_one)
                }
                // Each type code sets a label, a text colour and a pill background together; any
                // code other than "1" to "5", null included, falls to 其他.
                when (model.type) {
                    "1" -> {
                        holder?.text(R.id.typeTv, "建议类")
                        holder?.textColorId(R.id.typeTv,R.color.color_00c290)
                        holder?.backgroundResource(R.id.typeTv,R.drawable.shape_ellipse_solid_eaf1ff_2)
                    }
                    "2" -> {
                        holder?.text(R.id.typeTv, "投诉类")
                        holder?.textColorId(R.id.typeTv,R.color.color_2d72fe)
                        holder?.backgroundResource(R.id.typeTv,R.drawable.shape_ellipse_solid_e9fff9_2)
                    }
                    "3" -> {
                        holder?.text(R.id.typeTv, "咨询类")
                        holder?.textColorId(R.id.typeTv,R.color.color_f86734)
                        holder?.backgroundResource(R.id.typeTv,R.drawable.shape_ellipse_solid_ffeee8_2)
                    }
                    "4" -> {
                        holder?.text(R.id.typeTv, "合作类")
                        holder?.textColorId(R.id.typeTv,R.color.color_0ebbbd)
                        holder?.backgroundResource(R.id.typeTv,R.drawable.shape_ellipse_solid_e9fdff_2)
                    }
                    "5" -> {
                        holder?.text(R.id.typeTv, "感谢类")
                        holder?.textColorId(R.id.typeTv,R.color.color_fe2c2c)
                        holder?.backgroundResource(R.id.typeTv,R.drawable.shape_ellipse_solid_ffe8e8_2)
                    }
                    else -> {
                        holder?.text(R.id.typeTv, "其他")
                        holder?.textColorId(R.id.typeTv,R.color.color_e9ae2f)
                        holder?.backgroundResource(R.id.typeTv,R.drawable.shape_ellipse_solid_fff3df_2)
                    }
                }
                // The raw time string is formatted by ToolUtils.dateToYmd and shown after the
                // send-time label.
                holder?.text(R.id.timeTv,"发送时间："+ToolUtils.dateToYmd(model.timeQuestionStr))
                holder?.text(R.id.contentTv,model.questionContent)
                // The listener captures this row's model, so it is set again on every bind; the
                // record id travels to the detail route as the "id" extra.
                holder?.findViewById<LinearLayout>(R.id.itemLl)!!.setOnClickListener{
                    ARouter.getInstance().build("/app/feedback/FeedBackDetailActivity").withString("id",model.id).navigation()
                }
            }
        }

        feedbackRv.adapter = feedbackAdapter
        // Shows the content state at once; getData switches to the empty state later if nothing
        // has loaded.
        loadingLayout.showContent()
    }

    override fun initListener() {
        ll_back.setOnClickListener(this@FeedBackListActivity)
        writeTv.setOnClickListener(this@FeedBackListActivity)
        // Pull-down reloads from page 1, pull-up fetches the next page.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }
        })
    }


    /**
     * The first load takes the refresh path, so mPage starts at 1 and the list starts empty.
     */
    override fun initData() {
        getData(RefreshState.REFRESH)
    }


    override fun onClick(v: View?) {
        // ll_back and writeTv both arrive here because initListener sets the activity itself as
        // their click listener.
        when (v!!.id) {
            R.id.ll_back -> {
                finish()
            }
            R.id.writeTv -> {
                ARouter.getInstance().build("/app/feedback/FeedBackWriteActivity").navigation()
            }
        }
    }

    /**
     * Example: with pages 1 and 2 loaded mPage is 2, so a load-more sends page "3" with size "20";
     * if that fails onFail puts mPage back to 2, while a refresh clears the list and restarts at
     * page 1.
     */
    private fun getData(refreshState: RefreshState) {
        if (refreshState == RefreshState.REFRESH) {
            // A refresh discards all loaded pages and the page counter before asking for page 1.
            feedbackList?.clear()
            mPage = 1
        } else {
            mPage++
        }

        // Page number and page size both go out as strings, 20 records per page.
        val request = AppQuestionListBean(mPage.toString(), "20")

        // bindToLifecycle ties the stream to the activity's lifecycle; the request runs on the IO
        // scheduler and the callbacks run on the main thread, which the view calls inside them
        // need.
        RetrofitFactory.getFactory().createService().getZcyxQuestionlist(request).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQuestionListBean>(this) {
                    override fun onSuccess(t: RespQuestionListBean?) {
                        // Clearing again on success leaves a refresh showing only the page that
                        // this response carries.
                        if (refreshState == RefreshState.REFRESH) {
                            feedbackList?.clear()
                        }
                        // A page counts as data only when the response is non-null, code is 0,
                        // data is non-null and records is non-empty. Its records are appended to
                        // what is already loaded, which a refresh has emptied first.
                        if (t!= null && t.code==0 && t.data != null && !t.data?.records.isNullOrEmpty()) {
                            feedbackList!!.addAll(t.data?.records!!)
                            feedbackAdapter!!.refresh(feedbackList)
                            loadingLayout.showContent()
                        } else {
                            // When a response brings no records, the empty view appears only if
                            // nothing is loaded at all, so a load-more past the last page keeps
                            // the rows already shown.
                            if (feedbackList.isNullOrEmpty()) {
                                loadingLayout.showEmpty()
                            } else {
                                loadingLayout.showContent()
                            }
                        }
                        feedbackAdapter!!.refresh(feedbackList)
                        // refreshLayout is told that each operation has ended; a load-more that
                        // brought no records is finished as having no more data rather than as a
                        // normal load.
                        if (refreshState == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            if (t!= null && t.code==0 && t.data != null && !t.data?.records.isNullOrEmpty()) {
                                refreshLayout.finishLoadMore()
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }

                    // A failed request shows the list unchanged; for a load-more the page counter
                    // is rolled back so a retry asks for the same page.
                    override fun onFail(e: ApiException?) {
                        feedbackAdapter!!.refresh(feedbackList)
                        if (refreshState == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            mPage--
                            refreshLayout.finishLoadMore()
                        }
                    }

                })
    }

    /**
     * Runs on the main thread, where getData's view work must happen, and reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddFeedBackEvent(event: AddFeedBackEvent) {
        getData(RefreshState.REFRESH)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentFeedBackEvent(event: CommentFeedBackEvent) {
        getData(RefreshState.REFRESH)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from holding this destroyed activity and delivering events
        // to it.
        EventBus.getDefault().unregister(this)
    }
}
