package com.bellevex.JswApp.views.pinnedheader

/** Implemented by adapters whose section-title rows PinnedHeaderItemDecoration keeps on top. */
interface PinnedHeaderAdapter {
    fun isPinnedPosition(position: Int): Boolean
}
