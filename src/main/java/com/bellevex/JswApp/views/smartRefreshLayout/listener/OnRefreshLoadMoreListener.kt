package com.bellevex.JswApp.views.smartRefreshLayout.listener

import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout

/** Called by SmartRefreshLayout when the user pulls down (refresh) or up at the end (load more). */
interface OnRefreshLoadMoreListener {
    fun onRefresh(refreshLayout: RefreshLayout)

    fun onLoadMore(refreshLayout: RefreshLayout)
}
