/*
 * Connects the main fragment's refresh layout. Pull-to-refresh reloads the fragment's data, while
 * load-more finishes at once and is marked as having no more data.
 */
package com.bellevex.JswApp.fragments

import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

class InitRefreshListener(private val fragment: MainFragment) :
    OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

}
