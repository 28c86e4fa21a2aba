package com.bellevex.JswApp.activitys

import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AskMessageBean
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout

/**
 * One page of the ask's messages. The server sends a page newest first and page 1 is the newest;
 * a pull-down (LOADMORE) page is older than the rows shown, so it goes in front of them, oldest
 * first. REFRESH replaces the rows with page 1, keeping the evaluation row at the end.
 */
class AskMegListObserver(private val askActivity: AskQuestionActivity, private val refreshState: RefreshState) : BaseObserver<AskMessageBean>(askActivity) {
    override fun onSuccess(t: AskMessageBean?) {
        askActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        if (t == null || t.code != 0) {
            pageBack()
            if (t != null && !t.message.isNullOrBlank()) {
                askActivity.toast(t.message)
            }
            return
        }
        val page = t.data?.records.orEmpty().reversed()
        if (refreshState == RefreshState.REFRESH) {
            askActivity.qaList.clear()
            askActivity.qaList.addAll(page)
            askActivity.commentBean?.let { askActivity.qaList.add(it) }
        } else {
            // An empty page means there is nothing older: the next pull asks for this page again.
            if (page.isEmpty()) pageBack()
            askActivity.qaList.addAll(0, page)
        }
        // The time shown last is the newest shown one, from which the next message decides whether
        // to show its own time.
        if (askActivity.lastShowDate.isBlank()) {
            askActivity.lastShowDate = page.lastOrNull { it.isShowDate == "1" }?.showDate ?: ""
        }
        askActivity.qaAdapter.refresh(askActivity.qaList)
        val qaDetailRv = askActivity.findViewById<RecyclerView>(R.id.qaDetailRv)
        if (askActivity.isFirst || refreshState == RefreshState.REFRESH) {
            // The first load opens at the newest message.
            askActivity.isFirst = false
            if (askActivity.qaList.isNotEmpty()) qaDetailRv.scrollToPosition(askActivity.qaList.size - 1)
        } else if (page.isNotEmpty()) {
            // An older page keeps its newest row in view, just above the rows read before.
            qaDetailRv.scrollToPosition(page.size - 1)
        }
    }

    override fun onFail(e: ApiException?) {
        askActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        pageBack()
    }

    /** A page that brought nothing is asked for again by the next pull-down. */
    private fun pageBack() {
        if (refreshState == RefreshState.LOADMORE && askActivity.mPage > 1) {
            askActivity.mPage -= 1
        }
    }
}
