/*
 * Lists the exam papers of one exercise bank, identified by the "execBankId" extra, in a
 * RecyclerView backed by a single shared list. Each load fetches the whole list through
 * listExecBankPaper, and pull-to-refresh repeats that fetch. Load-more pages nothing. The activity
 * registers on EventBus in initView and unregisters in onDestroy, and an ExercisesRefreshEvent
 * triggers a reload. Tapping a paper opens TakingExamActivity unless the paper's status is 1.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.BaseEntity
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespExecBankPaperBean
import com.bellevex.JswApp.event.ExercisesRefreshEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.decoration.LinearDividerDecoration
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_module_connection_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JobListActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private var adapter: BaseRecyclerAdapter<RespExecBankPaperBean.ListBean>? = null
    /**
     * The same list object is given to the adapter; every successful load clears it and refills it
     * in place.
     */
    private var list: MutableList<RespExecBankPaperBean.ListBean> = ArrayList()

    private var currpage = 1
    private var execBankId = ""

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_ff4e00)?.init()
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        title = intent.getStringExtra("title")
        // The extra is read as an Int defaulting to 0 and turned into a string, so a missing extra
        // requests bank "0".
        execBankId = intent.getIntExtra("execBankId", 0).toString()
        isVisibleBack(true, R.drawable.icon_back2)
        rv_moduleConnectionDetails.layoutManager = LinearLayoutManager(this)
        rv_moduleConnectionDetails.addItemDecoration(LinearDividerDecoration(20))
        adapter =
            object : BaseRecyclerAdapter<RespExecBankPaperBean.ListBean>(list, R.layout.item_module_connect_details, this) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: RespExecBankPaperBean.ListBean?,
                    position: Int
                ) {
                    holder?.text(R.id.tv_moduleTitle, model?.examName ?: "")
                    // Renders answered over total; for example, 3 answered of 10 shows "3/10".
                    holder?.text(R.id.tv_num, "${model?.answerNumber}/${model?.execTotal ?: null}")
                }
            }
        rv_moduleConnectionDetails.adapter = adapter
        // Content is shown before the first response arrives; onSuccess then switches to the empty
        // view if nothing comes back.
        loadingLayout.showContent()


    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Every load already brings the full list, so load-more ends at once with the
                // no-more-data footer.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    override fun initData() {
        getData(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
    }

    override fun getContentView(): Int {
        return R.layout.activity_module_connection_details
    }

    /***
     * @param boolean 判断上啦还是下拉
     */
    private fun getData(boolean: RefreshState) {
        RetrofitFactory.getFactory().createService().listExecBankPaper(execBankId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseEntity<RespExecBankPaperBean>>(this) {
                // Runs on the main thread because of observeOn, which is what allows the views to
                // be touched here.
                override fun onSuccess(t: BaseEntity<RespExecBankPaperBean>?) {
                    refreshLayout.finishRefresh()
                    list.clear()
                    // A non-zero code or null data leaves the list empty, so the empty view is
                    // shown rather than an error.
                    if (t != null && t.code == 0) t.data?.list?.let { list.addAll(it) }
                    adapter?.refresh(list)
                    if (list.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    refreshLayout.finishRefresh(false)
                    // The retry action of the no-network view calls getData again with the same
                    // RefreshState; the request itself does not use that state.
                    loadingLayout.showNoNetwork { getData(boolean) }
                }
            })
    }

    /** A paper handed in changes its answered count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent) {
        getData(RefreshState.REFRESH)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Papers with examPaperStatus 1 do nothing when tapped.
        if (list[position].examPaperStatus == 1) {
            return
        }
        // examPaperId is sent as both relationId and id with relationType "2", and subjectId comes
        // from the "exam_subject_id" preference in the "jswApp" file, defaulting to empty.
        startActivity(Intent(this, TakingExamActivity::class.java)
            .putExtra("relationId", list[position].examPaperId).putExtra("id", list[position].examPaperId)
            .putExtra("subjectId", SPUtils.getStringPreference(this, "jswApp", "exam_subject_id", "").toString())
            .putExtra("relationType", "2").putExtra("title", list[position].examName ?: ""))
    }

    override fun onDestroy() {
        // Matches the register call in initView, so no further refresh events reach this activity
        // once it is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
