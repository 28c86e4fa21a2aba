package com.bellevex.JswApp.views.smartRefreshLayout.api

/** What a refresh/load-more listener may do with the layout that called it. */
interface RefreshLayout {
    /** Hides the refresh indicator. */
    fun finishRefresh(): RefreshLayout

    /** Hides the refresh indicator after showing whether the refresh succeeded. */
    fun finishRefresh(success: Boolean): RefreshLayout

    /** Hides the refresh indicator after [delayed] milliseconds. */
    fun finishRefresh(delayed: Int): RefreshLayout

    fun finishLoadMore(): RefreshLayout

    fun finishLoadMore(delayed: Int): RefreshLayout

    /** Hides the load-more indicator and stops asking for more until the next refresh. */
    fun finishLoadMoreWithNoMoreData(): RefreshLayout

    fun setEnableRefresh(enabled: Boolean): RefreshLayout

    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
}
