package com.bellevex.JswApp.entity

/** Whether a list request reloads from the first page or appends the next one. */
enum class RefreshState { REFRESH, LOADMORE }
