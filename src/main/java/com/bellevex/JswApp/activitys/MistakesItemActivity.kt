/*
 * Shows a paged list of exam papers that hold wrongly answered questions for one question bank,
 * with pull-to-refresh and load-more. getData picks the page number, requests ten items and passes
 * the result to success. success either replaces or extends list and tells the adapter. On
 * failure, the page counter is stepped back so the same page is requested again. The activity
 * registers with EventBus in initView and unregisters in onDestroy. Between those calls, an
 * ExercisesRefreshEvent reloads page 1. Tapping a row opens MistakesDetailsActivity with that
 * paper's id and name.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.BaseEntity
import com.bellevex.JswApp.entity.MistakesItemBeam
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.event.ExercisesRefreshEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mistakes.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MistakesItemActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * This same list object is handed to the adapter and indexed by onItemClick, so its order must
     * match the row positions.
     */
    private var list: MutableList<MistakesItemBeam.ListBean> = ArrayList()
    private var adapter: BaseRecyclerAdapter<MistakesItemBeam.ListBean>? = null
    /**
     * A 1-based number of the page last requested: refresh sets it to 1, and each load-more adds
     * one.
     */
    private var currpage = 1
    private var execBankId = ""


    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_ff4e00)
            ?.init()
    }

    override fun initView() {
        mistakesRv.visibility = View.GONE
        // Registration here is paired with the unregister call in onDestroy, so events are only
        // received while the activity exists.
        EventBus.getDefault().register(this)
        setTitle("我的错题")
        isVisibleBack(true, R.drawable.icon_back2)
        mistakesRv.layoutManager= LinearLayoutManager(this)
        adapter=object : BaseRecyclerAdapter<MistakesItemBeam.ListBean>(list,R.layout.item_mistakes,this){
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: MistakesItemBeam.ListBean?,
                position: Int
            ) {
                holder?.text(R.id.tv_moduleTitle,model?.examName ?: "")
                // The mistakesCountTv row shows the item's number value as its count of wrong
                // answers.
                holder?.text(R.id.mistakesCountTv,model?.number)
            }

        }
        mistakesRv.adapter=adapter
        loadingLayout.showContent()
    }

    override fun getContentView(): Int {
        return R.layout.activity_mistakes
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(RefreshState.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

        })
    }

    override fun initData() {
        // Without the bank id, no request is made until a refresh gesture or an event.
        if(intent.hasExtra("execBankId")){
            execBankId=intent.getStringExtra("execBankId")!!
            getData(RefreshState.REFRESH)
        }
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        // p2 indexes list directly, so the row position and list order must stay aligned.
        startActivity(Intent(this, MistakesDetailsActivity::class.java).putExtra("examPaperId",list[p2].examPaperId)
            .putExtra("title",list[p2].examName))
    }

    override fun onClick(p0: View?) {

    }

    private fun getData(requestState: RefreshState) {
        // For example: a refresh requests page 1, and two load-mores then request pages 2 and 3.
        if (requestState == RefreshState.REFRESH) {
            currpage = 1
        } else {
            currpage++
        }
        val map: MutableMap<String, String> = mutableMapOf(
            "currPage" to currpage.toString(),
            "execBankId" to execBankId,
            "pageSize" to "10"
        )
        RetrofitFactory.getFactory().createService().listErrorExamPaper(map)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseEntity<MistakesItemBeam>>(this) {
                override fun onSuccess(t: BaseEntity<MistakesItemBeam>?) {
                    // A non-zero code or null data becomes an empty list. On refresh this shows
                    // the empty state; on load-more it ends paging.
                    success(requestState, (if (t != null && t.code == 0) t.data?.list else null) ?: ArrayList())
                }

                override fun onFail(e: ApiException?) {
                    // A failed load-more of page 3 steps currpage back to 2, so the next load-more
                    // asks for page 3 again. A failed refresh keeps page 1.
                    if (requestState != RefreshState.REFRESH && currpage > 1) {
                        currpage--
                    }
                    // Both indicators are stopped, because the same handler serves refresh and
                    // load-more and only one of them is running.
                    refreshLayout.finishRefresh(false)
                    refreshLayout.finishLoadMore()
                }
            })
    }

    /** A paper handed in can change the wrong questions. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent) {
        // A paper handed in elsewhere may change the list, so the activity starts again from page
        // 1.
        getData(RefreshState.REFRESH)
    }

    private fun success(requestState: RefreshState, data: List<MistakesItemBeam.ListBean>) {
        if (requestState == RefreshState.REFRESH) {
            refreshLayout.finishRefresh(true)
            // Clearing before adding makes a refresh replace the earlier pages instead of
            // appending to them.
            list.clear()
            if (data.isNotEmpty()) {
                list.addAll(data)
                loadingLayout.showContent()
            } else {
                loadingLayout.showEmpty()
            }

            adapter?.refresh(list)
        } else {
            // A non-empty page is appended both to list and to the adapter. An empty page tells
            // the layout that no more data exists, which stops further load-more calls.
            if (data.isNotEmpty()) {
                list.addAll(data)
                adapter?.loadMore(data)
                refreshLayout.finishLoadMore()
            }else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
